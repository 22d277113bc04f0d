/*
 * Binds the shared helper to the user table, creating the table on construction, and loads the
 * first stored user into static state.
 */
package com.ixtalix.farmhouseOrderManager.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.ixtalix.common.ConstDefinition;

public class UserDbHelper extends BaseDbHelper {

	private  String create_tal = "create table user(user_id text primary key, password text, farmhouse_id text);";
	public  String TABLE_NAME = "user";

	public UserDbHelper(Context context){
		super(context);
		open(create_tal, TABLE_NAME);
	}

	/**
	 * Returns true only if the first row has a user_id. That id and the trimmed farmhouse_id,
	 * parsed as an int, are then copied into static fields.
	 */
	public boolean queryLastedUser(){
		boolean flag=false;
		Cursor c = getDb().rawQuery("select * from user", null);
		if (c.getCount() == 0 ) {
			c.close();
			return flag;
		}
		
		if ( c.moveToFirst()) {
			String userid=c.getString(c.getColumnIndex("user_id"));
			int farmhouseId=Integer.valueOf(c.getString(c.getColumnIndex("farmhouse_id")).trim());
			c.close();
			if(userid != null){
				ConstDefinition.userid = userid;
				com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId = farmhouseId;
				flag=true;
				 
			}
		 
		} else {
			c.close();
		}

		return  flag;
	}
}
