/*
 * Makes sure reservation_info exists. It holds room count, guest and contact names, phone, remark
 * and the from/to times; all access goes through inherited HotelDbHelper methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ReservationDbHelper extends HotelDbHelper {
	private SQLiteDatabase db;
	private static final String create_tal = "create table if not exists reservation_info(_id integer primary key autoincrement, room_count text, real_name text, contact_name text, contact_phone text, remark text, from_time text, to_time text)";

	public ReservationDbHelper(Context context) {
		super(context);
		super.open(create_tal);
	}
}
