/*
 * Makes sure the country_info table exists, linking each country_id to a city_id; all access goes
 * through inherited methods.
 */
package com.ixtalix.sqlite;

import android.content.Context;

public class CountryDbHelper extends HotelDbHelper {

	public String TABLE_NAME = "country_info";
	private static final String create_tal = "create table if not exists country_info(country_id integer primary key, city_id text, country_name text)";

	public CountryDbHelper(Context context) {
		super(context);
		super.open(create_tal);
	}
}
