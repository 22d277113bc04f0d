/*
 * Makes sure the city_info table (city_id primary key, city_name) exists; all access goes through
 * inherited HotelDbHelper methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class CityDbHelper extends HotelDbHelper {

	public String TABLE_NAME = "city_info";
	private static final String create_tal = "create table if not exists city_info(city_id integer primary key, city_name text)";

	public CityDbHelper(Context context) {
		super(context);
		super.open(create_tal);
	}
}
