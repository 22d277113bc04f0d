/*
 * Wraps one shared SQLiteOpenHelper for the database "sqlite.db" at version 1, with thin helpers
 * for delete, insert, query, update and raw SQL. onCreate and onUpgrade do nothing, so tables
 * exist only through SQL passed to open or excuteSql. Most helpers work on the db field, which
 * only open and getDb assign; one of those must be called first or the helpers hit a null handle.
 * deleteByKey alone asks for a writable database itself.
 */
package com.ixtalix.activity.commontools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class BaseDBHelper extends SQLiteOpenHelper {
    /**
     * The handle used by the helpers; it can be writable or, after a failed open, readable.
     */
    protected SQLiteDatabase db;
    public static final String DB_NAME = "sqlite.db";// 数据库名称
    private static final int DB_VERSION = 1; // 版本
    private static BaseDBHelper dbHelper = null;

    // singleton
    private BaseDBHelper(Context _context) {
        super(_context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static BaseDBHelper getInstance(Context _context) {
        if (dbHelper == null) {
            dbHelper = new BaseDBHelper(_context);
        }
        return dbHelper;
    }

    //打开数据库
    public void open(String SQL) throws SQLiteException {
        // If opening writable or running the statement fails, db becomes a readable handle and the
        // statement is not retried; only a failure of getReadableDatabase itself reaches the
        // caller.
        try {
            db = getWritableDatabase();
            db.execSQL(SQL);
        } catch (SQLiteException e) {
            db = getReadableDatabase();
        }
    }



    @Override
    public void close() {
        // Closes only the handle in db; getDb opens a new writable one when it finds it closed.
        if (db != null) {
            db.close();
        }
    }

    public void deleteAll(String table) {
        db.delete(table, null, null);
    }

    /**
     * Each key is parsed as an int and deleted with a where clause "str=id": str "_id" with keys
     * "3" and "7" runs "_id=3" then "_id=7". A non-numeric key throws NumberFormatException,
     * leaving earlier deletions done; otherwise it returns true.
     */
    public boolean deleteByKeys(String str, List<String> key, String table) {
        int id;
        for (int i = 0; i < key.size(); i++) {
            id = Integer.parseInt(key.get(i));
            db.delete(table, str + "=" + id, null);
        }
        return true;
    }

    /**
     * str is the whole where clause with one ? placeholder bound to key, e.g. "name=?"; it returns
     * true whatever was deleted.
     */
    public boolean deleteByKey(String str, String key, String table) {
        String[] id = new String[1];
        id[0] = key;
        getWritableDatabase().delete(table, str, id);
        return true;
    }

    public void deleteById(String table, int _id) {
        db.delete(table, "_id=?", new String[]{String.valueOf(_id)});
    }

    public boolean insert(ContentValues values, String table) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was
        // inserted.
        return db.insert(table, null, values) > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDb() {
        // Opens a new writable handle when none exists yet or the last one was closed.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    public Cursor query(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public Cursor excuteSql(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(sql,selectionArgs);
    }
    public void excuteSql(String sql){
        db.execSQL(sql);
    }
    public void update(String table,ContentValues newvalues,String condition,String[] args){
        db.update(table, newvalues, condition, args);
    }
    public void update(String sql ,String[] args){
        db.execSQL(sql, args);
    }
    public void clear(String table){
        // Does the same as deleteAll: removes every row of the table.
        db.delete(table,null,null);
    }
}
