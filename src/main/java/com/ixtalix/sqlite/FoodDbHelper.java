/*
 * Saves, edits, reads and deletes food-shop drafts in the Drafts table through a
 * FoodCreateTableDBHelper. Writes go through values, which stores rating as text. queryInfo reads
 * a draft back into ContentValues, with rating and cost converted to floats. queryTheCursor hands
 * its open cursor to the caller.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The food-shop drafts kept on the device (table Drafts of FoodCreateTableDBHelper).
 */
public class FoodDbHelper {

	private static final String TABLE = "Drafts";
	private final FoodCreateTableDBHelper helper;

	public FoodDbHelper(Context context) {
		helper = new FoodCreateTableDBHelper(context, TABLE, null, 1);
	}

	public void addInfo(String name, float rating, String cost, String feature, String address,
			String picture, String typeName, String phone, String recommend) {
		helper.getWritableDatabase().insert(TABLE, null,
				values(name, rating, cost, feature, address, picture, typeName, phone, recommend));
	}

	public void update(String name, float rating, String cost, String feature, String address,
			String picture, String typeName, String id, String phone, String recommend) {
		// Matches on _id only, so an id with no draft changes nothing. Every field is overwritten,
		// and a null argument clears its column.
		helper.getWritableDatabase().update(TABLE,
				values(name, rating, cost, feature, address, picture, typeName, phone, recommend),
				"_id=?", new String[] { id });
	}

	/** The draft with the given _id (empty values when there is none). */
	public ContentValues queryInfo(String[] id) {
		ContentValues cv = new ContentValues();
		// id is the argument array for "_id=?", so it must hold exactly one value.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "_id=?", id, null, null,
				null);
		try {
			// With no matching row, cv stays empty, so callers find the keys missing rather than
			// null.
			if (cursor.moveToFirst()) {
				for (String column : new String[] { "name", "rating", "cost", "feature",
						"address", "picture", "typename", "phone", "recommend" }) {
					// The first pass copies every column as text.
					cv.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				// ActEditFood reads these two as numbers; an empty cost is 0.
				cv.put("rating", cursor.getFloat(cursor.getColumnIndex("rating")));
				// Replaces the text rating and cost with floats. SQLite converts the text, so
				// "25.5" reads as 25.5 and an empty or non-numeric cost reads as 0.0.
				cv.put("cost", cursor.getFloat(cursor.getColumnIndex("cost")));
			}
		} finally {
			cursor.close();
		}
		return cv;
	}

	/** Every draft, in the order they were saved. */
	public Cursor queryTheCursor() {
		// Ordered by _id, which is the order of saving. The caller owns the returned cursor and
		// must close it.
		return helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
	}

	public void delete(String id) {
		// Deletes only the draft with this _id; an unknown id deletes nothing.
		helper.getWritableDatabase().delete(TABLE, "_id=?", new String[] { id });
	}

	private static ContentValues values(String name, float rating, String cost, String feature,
			String address, String picture, String typeName, String phone, String recommend) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		// Stored as text, so 4.5f becomes "4.5"; queryInfo turns it back into a float.
		cv.put("rating", String.valueOf(rating));
		cv.put("cost", cost);
		cv.put("feature", feature);
		cv.put("address", address);
		cv.put("picture", picture);
		cv.put("typename", typeName);
		cv.put("phone", phone);
		cv.put("recommend", recommend);
		return cv;
	}
}
