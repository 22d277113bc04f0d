/*
 * Makes sure download_info exists. Each row holds one download thread's start_pos, end_pos and
 * compelete_size, along with its url and scenic details; all access goes through inherited
 * HotelDbHelper methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class DownloadDbHelper extends HotelDbHelper {

	// download table
	public static String DB_TABLE = "download_info";
	private static final String DB_CREATE = "create table if not exists "
		+ DB_TABLE
		+ "(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, "
		+ "start_pos integer, end_pos integer, compelete_size integer,url char, scenic_id integer, scenic_name text, pic_path text)";

	public DownloadDbHelper(Context context) {
		super(context);
		super.open(DB_CREATE);
	}
}
