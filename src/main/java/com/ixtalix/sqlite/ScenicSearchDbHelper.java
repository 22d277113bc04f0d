/*
 * Makes sure scenic_search_msg exists. It stores city, country and type names with their ids plus
 * a keyword; all access goes through inherited methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class ScenicSearchDbHelper extends HotelDbHelper {
	public String TABLE_NAME = "scenic_search_msg";
	/**
	 * createSql is an instance field, so it is built after super(context) returns and before open
	 * runs. TABLE_NAME must stay declared above it.
	 */
	private String createSql = "create table if not exists " + TABLE_NAME
			+ "(_id integer primary key autoincrement, city_name text, city_id text, country_name text, country_id text, type_name text, type_id text, keyword text)";

	public ScenicSearchDbHelper(Context context) {
		super(context);
		super.open(createSql);
	}
}
