/*
 * SQLiteOpenHelper for its own database file named Drafts, which holds one Drafts table of food
 * entries. The name argument is never passed on, since "Drafts" is fixed, and onUpgrade is empty,
 * so raising the version keeps the old schema.
 */
package com.ixtalix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 草稿箱数据
 */
public class FoodCreateTableDBHelper extends SQLiteOpenHelper{

	public FoodCreateTableDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, "Drafts", factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Drafts (_id integer primary key autoincrement,name text,rating text,cost text,feature text,address text,picture text,typename text,phone text,recommend text)");
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
