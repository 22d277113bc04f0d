/*
 * Process-wide singleton SQLiteOpenHelper for the database file DB_NAME at schema version 3. open
 * runs a caller-supplied CREATE statement on the writable database and keeps the handle in db.
 * deleteAll, deleteByKeys and insert work through that db field, so open or getDb must have run
 * first. onUpgrade adds two columns to the user table.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class BaseDBHelper extends SQLiteOpenHelper {
	protected SQLiteDatabase db;
	public static final String DB_NAME = "scmobileguide.db";
	private static final int DB_VERSION = 3;
	/**
	 * The one instance handed out by getInstance, built from the Context of the first call; later
	 * calls ignore their Context.
	 */
	private static BaseDBHelper dbHelper;

	private BaseDBHelper(Context _context) {
		super(_context, DB_NAME, null, DB_VERSION);
	}

	public static BaseDBHelper getInstance(Context _context) {
		if (dbHelper == null)
			dbHelper = new BaseDBHelper(_context);
		return dbHelper;
	}

	/**
	 * 打开一个数据库
	 * 
	 * @param createTable
	 * @throws SQLiteException
	 */
	public void open(String createTable) throws SQLiteException {
		// If the writable open or the create statement throws SQLiteException, db is reopened
		// read-only and the create statement is not retried.
		try {
			db = this.getWritableDatabase();
			db.execSQL(createTable);// 执行创建表语句
		} catch (SQLiteException ex) {
			db = this.getReadableDatabase();// 以只读形式打开
		}
	}

	@Override
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 清空表
	 * 
	 * @param tableName
	 */
	public void deleteAll(String tableName) {
		// A null where clause removes every row of the table.
		db.delete(tableName, null, null);
	}

	/**
	 * 删除
	 * 
	 * @param key
	 *            属性
	 * @param valueStr
	 *            "这个属性等于多少"
	 * @return
	 */
	public boolean deleteByKeys(String key, List<String> valueStr,
			String tableName) {
		int value = 0;
		// Each entry is parsed and deleted by its own statement, so ["3","x"] deletes key=3 and
		// then throws NumberFormatException; any normal return is true.
		for (int i = 0; i < valueStr.size(); i++) {
			value = Integer.parseInt(valueStr.get(i));
			db.delete(tableName, key + "=" + value, null);
		}
		return true;
	}

	public boolean deleteByKey(String key, String valueStr, String tableName) {
		int value = Integer.parseInt(valueStr);
		// Uses a local writable handle rather than the db field, so this works even if open was
		// never called.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, key + "=" + value, null);
		return true;
	}

	/**
	 * @param cv
	 *            存入数据
	 * @param tableName
	 *            表名称
	 * @return true if the row was inserted, otherwise false
	 */
	public boolean insert(ContentValues cv, String tableName) {
		long rowId = db.insert(tableName, null, cv);
		// SQLiteDatabase.insert returns the new row ID or -1 on failure, so only a positive ID
		// counts as success.
		if (rowId > 0) {
			return true;
		} else {
			return false;
		}
	}

	public SQLiteDatabase getDb() {
		// Opens the writable database on demand when open has not set db yet.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Tables are created on demand by each helper through open rather than here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		//修改数据库文件中的user表
		String sql="alter table user add column type TEXT";
		String sql2="alter table user add column farmhouse_id Interger";
		// Both ALTER statements share one try, so if the first fails (for example the column
		// already exists) the second is skipped and the error is only printed; oldVersion is not
		// checked.
		try {
			db.execSQL(sql);
			db.execSQL(sql2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
}
