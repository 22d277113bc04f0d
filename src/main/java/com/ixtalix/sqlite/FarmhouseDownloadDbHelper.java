/*
 * Makes sure farmhouse_download_info exists. Each row stores one download thread's start_pos,
 * end_pos and compelete_size, plus its url and farmhouse details; all access goes through
 * inherited HotelDbHelper methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class FarmhouseDownloadDbHelper extends HotelDbHelper {

	// download table
		public static String DB_TABLE = "farmhouse_download_info";
		private static final String DB_CREATE = "create table if not exists "
			+ DB_TABLE
			+ "(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, "
			+ "start_pos integer, end_pos integer, compelete_size integer,url char, farmhouse_id integer, farmhouse_name text, pic_path text)";

	public FarmhouseDownloadDbHelper(Context context) {
		super(context);
		super.open(DB_CREATE);
	}
}
