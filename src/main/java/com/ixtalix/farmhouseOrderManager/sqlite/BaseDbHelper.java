/*
 * Wraps one SQLite database file shared by every subclass, each bound to a single table whose name
 * open stores. open must run before insert, the queries, update, delete, clear or getDb, since all
 * of them use the stored table name and handle. The version is fixed at 1 and onCreate and
 * onUpgrade do nothing, so the SQL passed to open is the only schema setup.
 */
package com.ixtalix.farmhouseOrderManager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "farmhouse.db";
	private String tableName;
	private SQLiteDatabase db;
	 
	public BaseDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Opens a writable handle on the first call only and reuses it afterwards. If running the
	 * create SQL throws SQLiteException, the stored handle is replaced by a readable one.
	 */
	public void open(String sql, String tableName) {
		this.tableName = tableName;
		if (db == null)
			db = this.getWritableDatabase();

		try {
			if (!tabbleIsExist(tableName))
				db.execSQL(sql);
		} catch (SQLiteException e) {
			db = this.getReadableDatabase();
		}

	}

	public SQLiteDatabase getDb() {
		return db;
	}
 

	/**
	 * Returns false for a null name, when no table row matches the trimmed name, and on any
	 * exception. It opens its own readable handle, so it can run before open.
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public void insert(ContentValues values) {
		db.insert(tableName, null, values);
	}

	 

	public Cursor query() {
		return db.query(tableName, null, null, null, null, null, null);
	}

	public Cursor queryOrderByNoteId(String orderby) {
		return db
				.query(tableName, null, null, null, null, null, orderby);
	}

	public Cursor queryByNoteID(String[] columns, String args[]) {
		return db.query(tableName, columns, "id=?", args, null, null, null);
	}

	 

	public void update(ContentValues values, String noteID) {
		db.update(tableName, values, "_id=?", new String[] { noteID });
	}

	public void delete(String noteID) {

		db.delete(tableName, "_id=?", new String[] { noteID });
	}

	// 清空
	public void clear() {
		// A null where clause removes every row, but the table itself stays.
		db.delete(tableName, null, null);
	}

	@Override
	public void close() {
		if (db != null)
			db.close();
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion)  {
		 

	}
 

}
