/*
 * Makes sure the farmhouse_order_msg table exists, holding arrival date, service count, contact
 * details and remark; access goes through inherited methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class FarmhouseOrderMsgDbHelper extends HotelDbHelper {
	public String TABLE_NAME = "farmhouse_order_msg";
	private static final String create_tal = "create table if not exists farmhouse_order_msg(_id integer primary key, arrive_date text, service_count text, contact_name text, contact_phone text, remark text)";

	public FarmhouseOrderMsgDbHelper(Context context) {
		super(context);
		super.open(create_tal);
	}
}
