/*
 * Keeps per-thread download progress for farmhouse packages. saveInfos writes one row per part,
 * updateInfo overwrites a part's completed size, getInfos reads a farmhouse's parts back, and
 * delete drops them. The database handle, DB_TABLE, insert and deleteByKey come from
 * FarmhouseDownloadDbHelper.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.model.MFarmhouseDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of farmhouse_download_info (the table FarmhouseDownloadDbHelper creates): the parts of a
 * farmhouse package download and their progress.
 */
public class FarmhouseDownloadHelper extends FarmhouseDownloadDbHelper {

	public FarmhouseDownloadHelper(Context context) {
		super(context);
	}

	/** The parts of the farmhouse's download; empty when none is stored. */
	public List<MFarmhouseDownloadInfo> getInfos(int farmhouseId) {
		List<MFarmhouseDownloadInfo> list = new ArrayList<MFarmhouseDownloadInfo>();
		// The column order here must match cursor indexes 0 to 7 below and the parameter order of
		// the MFarmhouseDownloadInfo constructor.
		Cursor cursor = getDb().rawQuery(
				"select thread_id, start_pos, end_pos, compelete_size, url, farmhouse_id, farmhouse_name, pic_path from "
						+ DB_TABLE + " where farmhouse_id=?",
				new String[] { String.valueOf(farmhouseId) });
		try {
			while (cursor.moveToNext()) {
				list.add(new MFarmhouseDownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
						cursor.getInt(3), cursor.getString(4), cursor.getInt(5),
						cursor.getString(6), cursor.getString(7)));
			}
		} finally {
			// Closed in finally, so a failed read still releases the cursor.
			cursor.close();
		}
		return list;
	}

	/**
	 * One insert per part, in list order; an empty list writes nothing.
	 */
	public void saveInfos(List<MFarmhouseDownloadInfo> infos) {
		for (MFarmhouseDownloadInfo info : infos) {
			ContentValues cv = new ContentValues();
			cv.put("thread_id", info.getThreadId());
			cv.put("start_pos", info.getStartPos());
			cv.put("end_pos", info.getEndPos());
			cv.put("compelete_size", info.getCompeleteSize());
			cv.put("url", info.getUrl());
			cv.put("farmhouse_id", info.getFarmhouseId());
			cv.put("farmhouse_name", info.getFarmhouseName());
			cv.put("pic_path", info.getPicPath());
			insert(cv, DB_TABLE);
		}
	}

	public void updateInfo(int threadId, int compeleteSize, String url) {
		ContentValues cv = new ContentValues();
		cv.put("compelete_size", compeleteSize);
		// A part is matched by thread id plus url, not by farmhouse id, and every row matching
		// both gets the new size.
		getDb().update(DB_TABLE, cv, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), url });
	}

	/** Forgets the farmhouse's download parts (when it is finished or dropped). */
	public void delete(int farmhouseId) {
		// Removes every row with this farmhouse_id; an id that has no rows removes nothing.
		deleteByKey(DB_TABLE, "farmhouse_id=?", new String[] { String.valueOf(farmhouseId) });
	}
}
