/*
 * Static helpers for the cart table. queryAll lists one user's rows, ordered by id descending, and
 * returns null if the query throws. insert adds an item, or merges its quantity into an existing
 * row with the same uid and productid. delete removes rows by uid and productid. insert and delete
 * close the handle they are given. Neither table declares a key, so the lookup in insert is the
 * only thing that keeps one row per user and product.
 */
package com.norlatec.CloudBase.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlatec.CloudBase.bean.ShopCartItem;

public class ShopCartDB {

    public static Cursor queryAll(SQLiteDatabase db,String uid) {
        Cursor cursor = null;
        try {
            cursor = db.query(ShopCartSQLHelper.cart_table, null, "uid=?", new String[]{uid}, null, null, "id desc");
        }catch (Exception e){
            e.printStackTrace();
        }
        return (cursor);
    }

    //添加
    public static void insert(SQLiteDatabase db,ShopCartItem item) {
        db.beginTransaction();	//开始事务
        try {
                ContentValues values=new ContentValues();
                values.put("id", item.getId());
                values.put("name", item.getName());
                values.put("number", item.getNumber());
                values.put("price", item.getPrice());
                values.put("imagepath",item.getImagepath() );
                values.put("uid", item.getUid());
                values.put("productid",item.getProductid());
                // Looks for a row with the same user and product. The values built above are used
                // only when no such row exists.
                Cursor cursor = db.query(ShopCartSQLHelper.cart_table, null,"uid=? and productid=?", new String[]{String.valueOf(item.getUid()),String.valueOf(item.getProductid())}, null, null, "id");
                if (cursor.moveToNext()) {
                    // update
                    String sql = String.format("update %s set number = ? where uid = ? and productid= ? ",
                            ShopCartSQLHelper.cart_table);
                    // Adds the new quantity to the stored one. For example, adding 2 to a stored
                    // "3" writes 5. The stored number is text, and getInt reads it as a number.
                    // Name, price and image of the existing row stay unchanged.
                    db.execSQL(sql, new Object[]{
                            item.getNumber()+cursor.getInt(cursor.getColumnIndex("number")),
                            String.valueOf(item.getUid()),
                            String.valueOf(item.getProductid())});
                } else {
                    // insert
                    db.insert(ShopCartSQLHelper.cart_table, null, values);
                }
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Commits the lookup and the write together as one transaction.
        db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction();		//处理完成
        db.close();
    }

    //删除

    public static void delete(SQLiteDatabase db, ShopCartItem item){
        try {
            // Removes every row of this user for this product, whatever the quantity.
            db.delete(ShopCartSQLHelper.cart_table, "uid =? and productid=?", new String[]{String.valueOf(item.getUid()),String.valueOf(item.getProductid())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
