/*
 * Makes sure local_note exists for notes with title, content, date, picture path and the scenic
 * spot they belong to; all access goes through inherited methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class NoteDbHelper extends HotelDbHelper {

	public static final String TABLE = "local_note";

	public static final String create_tal = "create table if not exists "
			+ NoteDbHelper.TABLE
			+ "(_id integer primary key autoincrement, content text, title text, scenic_name text, scenic_id text, date text, picPath text)";

	public NoteDbHelper(Context context) {
		super(context);
		super.open(create_tal);
	}
}
