/*
 * Keeps the current user's identity in the SQLite table user and copies it to and from static
 * fields of two ConstDefinition classes. insert writes those fields as one row. replace clears the
 * table before inserting, so the table ends with just the new row. queryLastedUser reads the first
 * row back into the same fields. Callers therefore set the static fields before insert and use
 * queryLastedUser to restore them.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtalix.common.ConstDefinition;

public class UserHelper{
	private static final String DB_CREATE = "create table if not exists user" +
			"(userId TEXT primary key," +
			"uuid TEXT, type text, farmhouse_id Interger);";
	private static final String DB_TABLE = "user"; 
	
	private static final String USERID = "userId";
	private static final String UUID = "uuid";
	
	private BaseDBHelper dbHelper;
    private SQLiteDatabase db;
    
    
    public UserHelper(Context _context){
		dbHelper = BaseDBHelper.getInstance(_context);
		dbHelper.open(DB_CREATE);
		db = dbHelper.getDb();
	}
    
    public void insert(){
    	ContentValues values = new ContentValues();
    	values.put(USERID, ConstDefinition.userid);
    	values.put(UUID, ConstDefinition.uuid);
    	values.put("type", ConstDefinition.TYPE_USER);
    	// The farmhouse id comes from the ConstDefinition in the farmhouseOrderManager util
    	// package, not from the common one imported above.
    	values.put("farmhouse_id", Integer.valueOf(com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId));
    	dbHelper.insert(values, DB_TABLE);
    }
    
    public void replace(){
    	dbHelper.deleteAll(DB_TABLE);
    	this.insert();
    }
    
    public void deleteAll(){
    	dbHelper.deleteAll(DB_TABLE);
    }
    
    public boolean queryLastedUser() {
		boolean flag = false; 
	    Cursor cursor = db.rawQuery("select * from " + DB_TABLE, null);   
	    // Only the first row is read. The static fields change, and true is returned, only when
	    // both userId and uuid in that row are non-null.
	    if(cursor.getCount() != 0 && cursor.moveToFirst()){
	    		String userid = cursor.getString(cursor.getColumnIndex(USERID));
	    		String uuid = cursor.getString(cursor.getColumnIndex(UUID));
	    		String type = cursor.getString(cursor.getColumnIndex("type"));
	    		int farmhouseId = cursor.getInt(cursor.getColumnIndex("farmhouse_id"));
	    		// The cursor is closed as soon as the four values are read, before the static
	    		// fields are assigned.
	    		cursor.close();
	    		if(userid != null && uuid != null){
	    			ConstDefinition.userid = userid;
		    		ConstDefinition.uuid = uuid;
		    		ConstDefinition.TYPE_USER = type;
		    		com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId = farmhouseId;
		    		flag = true;
	    		}	    		
			}else{
				cursor.close();
				flag = false;
			}
	    return flag;
	}
}
