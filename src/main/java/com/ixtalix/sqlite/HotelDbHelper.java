/*
 * Base that every table helper extends. The constructor fetches the shared BaseDBHelper, has it
 * create search_msg, then caches its database handle. Subclass constructors then call open with
 * their own CREATE TABLE IF NOT EXISTS statement. Every other method passes straight through to
 * that handle, and callers must close the returned cursors.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * sqlite database access
 */
public class HotelDbHelper {
	private static final String create_tal = "create table if not exists search_msg(_id integer primary key autoincrement, scenic text, inDate text, toDate text, priceStar text, keyWord text, city_id text, latitude text, longitude text, is_location text)";
	private BaseDBHelper dbHelper;
	private SQLiteDatabase db;

	public HotelDbHelper(Context _context) {
		dbHelper = BaseDBHelper.getInstance(_context);
		dbHelper.open(create_tal);
		db = dbHelper.getDb();
	}

	public void open(String sql) throws SQLiteException {
		try {
			// SQL errors are printed and swallowed, so a failed create leaves the table missing
			// without any exception reaching the subclass.
			db.execSQL(sql);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		}
	}

	public void insert(ContentValues cv, String tableName) {
		db.insert(tableName, null, cv);
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public Cursor query(String tableName) {
		return db.query(tableName, null, null, null, null, null, null);
	}
	
	public Cursor excuteSql(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}
	
	public int  deleteByKey(String tableName, String whereClause, String[] whereArgs) {
		// Returns the number of rows removed.
		return db.delete(tableName, whereClause, whereArgs);
	}

	public Cursor queryOrderByNoteId(String tableName, String orderBy) {
		return db.query(tableName, null, null, null, null, null, orderBy);
	}

	public Cursor queryByNoteID(String tableName, String[] ms, String[] id) {
		// Filters on a column named id, not the _id primary key used by update and delete.
		return db.query(tableName, ms, "id=?", id, null, null, null);
	}

	public void update(String tableName, ContentValues cv, String id) {
		// Both update and delete match the _id primary key, passed as a string argument.
		db.update(tableName, cv, "_id=?", new String[] { id });
	}
	
	public void delete(String tableName, String id) {
		db.delete(tableName, "_id=?", new String[] { id });
	}

	public void clear(String tableName) {
		db.delete(tableName, null, null);
	}
}
