/*
 * Opens the local shopcart.db database and creates the cart and address tables. Every column is
 * text, and no column is declared as a key.
 */
package com.norlatec.CloudBase.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShopCartSQLHelper extends SQLiteOpenHelper {
	public static final String DBName = "shopcart.db";//数据库名称

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public static final int DBVersion = 5;
	public static final String cart_table = "T_SHOPCART_4";//购物车表名
	public static final String address_table = "T_ADDRESS_4";  //地址表名


	public ShopCartSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public ShopCartSQLHelper(Context context) {
		super(context, DBName, null, DBVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		try {
			// The cart table keys nothing by itself. ShopCartDB.insert treats uid plus productid
			// as unique.
			sql = String.format("create table if not exists %s (id text not null,name text not null,number text not null,price text not null,imagepath text,uid text not null,productid text not null)", cart_table);
            db.execSQL(sql);

			sql = String.format("create table if not exists %s (id text not null,shipName text not null,shipAddress text not null,shipZipCode text not null," +
							"shipPhone text not null,sid text not null,isdefault text not null)",
					address_table);

			db.execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because both creates use "if not exists", existing tables keep their old columns. A
		// changed column list takes effect only under a new table name.
		onCreate(db);
	}

}
