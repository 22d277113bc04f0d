/*
 * Keeps per-thread download progress for scenic packages. saveInfos writes one row per part,
 * updateInfo overwrites a part's completed size, getInfos reads a scenic's parts back, and delete
 * drops them. The database handle, DB_TABLE, insert and deleteByKey come from DownloadDbHelper.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.model.MDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of download_info (the table DownloadDbHelper creates): the parts of a scenic package
 * download and their progress.
 */
public class DownloadHelper extends DownloadDbHelper {

	public DownloadHelper(Context context) {
		super(context);
	}

	/** The parts of the scenic's download; empty when none is stored. */
	public List<MDownloadInfo> getInfos(int scenicId) {
		List<MDownloadInfo> list = new ArrayList<MDownloadInfo>();
		// The column order here must match cursor indexes 0 to 7 below and the parameter order of
		// the MDownloadInfo constructor.
		Cursor cursor = getDb().rawQuery(
				"select thread_id, start_pos, end_pos, compelete_size, url, scenic_id, scenic_name, pic_path from "
						+ DB_TABLE + " where scenic_id=?",
				new String[] { String.valueOf(scenicId) });
		try {
			while (cursor.moveToNext()) {
				list.add(new MDownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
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
	public void saveInfos(List<MDownloadInfo> infos) {
		for (MDownloadInfo info : infos) {
			ContentValues cv = new ContentValues();
			cv.put("thread_id", info.getThreadId());
			cv.put("start_pos", info.getStartPos());
			cv.put("end_pos", info.getEndPos());
			cv.put("compelete_size", info.getCompeleteSize());
			cv.put("url", info.getUrl());
			cv.put("scenic_id", info.getScenicId());
			cv.put("scenic_name", info.getScenicName());
			cv.put("pic_path", info.getPicPath());
			insert(cv, DB_TABLE);
		}
	}

	public void updateInfo(int threadId, int compeleteSize, String url) {
		ContentValues cv = new ContentValues();
		cv.put("compelete_size", compeleteSize);
		// A part is matched by thread id plus url, not by scenic id, and every row matching both
		// gets the new size.
		getDb().update(DB_TABLE, cv, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), url });
	}

	/** Forgets the scenic's download parts (when it is finished or dropped). */
	public void delete(int scenicId) {
		// Removes every row with this scenic_id; an id that has no rows removes nothing.
		deleteByKey(DB_TABLE, "scenic_id=?", new String[] { String.valueOf(scenicId) });
	}
}
