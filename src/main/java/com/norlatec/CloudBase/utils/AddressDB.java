/*
 * Static helpers over the address table created by ShopCartSQLHelper: list one salesman's
 * addresses, insert one, and delete one or all. insert and delete close the database handle they
 * are given, so a caller needs a fresh handle for each call. queryAll and deleteALL leave the
 * handle open. queryAll returns null if the query throws, so callers must check for null before
 * reading the cursor.
 */
package com.norlatec.CloudBase.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlatec.CloudBase.bean.AddressBean;

public class AddressDB {

    public static Cursor queryAll(SQLiteDatabase db,String sid) {
        Cursor cursor = null;
        try {
            // The boolean isdefault is stored as 1 or 0, so sorting descending lists the default
            // address first.
            cursor = db.query(ShopCartSQLHelper.address_table, null, "sid=?", new String[]{sid}, null, null, "isdefault desc");
        }catch (Exception e){
            e.printStackTrace();
        }
        return (cursor);
    }

    //添加
    public static void insert(SQLiteDatabase db,AddressBean item) {
        db.beginTransaction();	//开始事务
        try {
                ContentValues values=new ContentValues();
                values.put("shipName", item.getShipName());
                values.put("shipAddress", item.getShipAddress());
                values.put("shipZipCode", item.getShipZipCode());
                values.put("shipPhone", item.getShipPhone());
                values.put("sid",item.getSid() );
                values.put("isdefault",item.isIsdefault());
                values.put("id", item.getId());
                db.insert(ShopCartSQLHelper.address_table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction();		//处理完成
        // Closes the caller's handle once the transaction ends.
        db.close();
    }


    //删除

    public static void delete(SQLiteDatabase db, AddressBean item){
        try {
            // Matches on id alone, so rows with that id are removed whatever their sid.
            db.delete(ShopCartSQLHelper.address_table, "id =? ", new String[]{item.getId()});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteALL(SQLiteDatabase db){
        try {
            // A null where clause removes every address row for all salesmen.
            db.delete(ShopCartSQLHelper.address_table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
