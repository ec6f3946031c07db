/*
 * Creates and versions the local SQLite database that holds the pending-upload table; onCreate
 * builds the eight-column table and onUpgrade rebuilds it.
 */
package cn.pritatia.utils.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待上传数据库，表T_updatedata；列的顺序即UploadDB插入与CheckforuploadService读取的顺序
 */
public class SQLiteHelperOfUploadData extends SQLiteOpenHelper {
	private static final String DB_NAME = "uploaddata.db";
	/**
	 * Raising this runs onUpgrade, which drops the table, so any queued rows are lost.
	 */
	private static final int DB_VERSION = 1;

	public SQLiteHelperOfUploadData(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// weight defaults to 0 when an insert leaves it out.
		db.execSQL("create table if not exists T_updatedata ("
				+ "id text,"
				+ "funcname text,"
				+ "url text,"
				+ "params text,"
				+ "uploadtype integer,"
				+ "weight integer default 0,"
				+ "createtime text,"
				+ "filenames text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists T_updatedata");
		onCreate(db);
	}
}
