/*
 * Makes sure farmhouse_search_msg exists. It stores city, country and price names with their ids
 * plus a keyword; all access goes through inherited methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class FarmhouseSearchMsgDbHelper extends HotelDbHelper {
	public String TABLE_NAME = "farmhouse_search_msg";
	private static final String create_tal = "create table if not exists farmhouse_search_msg(_id integer primary key, city_name text, city_id text, country_name text, country_id text, price text, price_id text, keyword text)";

	public FarmhouseSearchMsgDbHelper(Context context) {
		super(context);
		super.open(create_tal);
	}
}
