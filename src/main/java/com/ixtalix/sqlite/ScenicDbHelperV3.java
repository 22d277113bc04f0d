/*
 * Creates the scenicV3 table and answers lookups keyed by scenic_id, which is not the primary key,
 * so several rows can share one id. A row counts as downloaded only when is_download holds the
 * text "true"; isAlreadyDownload and getScenicById filter on that. isDownloading, findPicPath and
 * getFileNameById match any row with the id. Every query runs through excuteSql and closes its
 * cursor before returning.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.model.MScenic;

public class ScenicDbHelperV3 extends HotelDbHelper {

	public static final String TABLE_NAME = "scenicV3";

	private static final String create_tal = 
		"create table if not exists " 
			+ TABLE_NAME + "(" 
			+ "_id integer PRIMARY KEY AUTOINCREMENT, " 
			+ "scenic_id integer, " 
			+ "scenic_name text," 
			+ "icon_path text, " 
			+ "longitude text, " 
			+ "latitude text, " 
			+ "address text, " 
			+ "ticket text, " 
			+ "type text," 
			+ "level text, " 
			+ "file_size text, " 
			+ "is_download text, " 
			+ "city text, " 
			+ "country text, " 
			+ "busline text,"
			+ "info text, " 
			+ "file_name" 
			+ " text)";

	public ScenicDbHelperV3(Context context) {
		super(context);
		super.open(create_tal);
	}

	/**
	 * 检查指定景点是否已经下载过
	 * 
	 * @param id
	 *            景点ID
	 * @return true:该景点已经下载过，false:该景点未下载，是首次下载
	 */
	public boolean isAlreadyDownload(int id) {
		String sql = "select count(*) from scenicV3 where is_download=? and scenic_id=?";
		Cursor c = excuteSql(sql, new String[] { "true", String.valueOf(id) });
		int count = 0;
		// count(*) always yields exactly one row, so this loop reads it once.
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		if(count == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * 检查指定景点是否正在下载
	 * @param id 景点ID
	 * @return true：正在下载，false：未下载
	 */
	public boolean isDownloading(int id) {
		// True when any row for the id exists, whatever is_download holds, so a finished download
		// also reports true here.
		String sql = "select count(*) from " + TABLE_NAME + " where scenic_id=?";
		Cursor c = excuteSql(sql, new String[] { String.valueOf(id) });
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		if(count == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * 更新景点信息
	 * @param id 景点ID cv 更新数据
	 */
	public void updateScenic(int id, ContentValues cv) {
		// Updates every row with this scenic_id; an id with no row changes nothing and inserts
		// nothing.
		getDb().update("scenicV3", cv, "scenic_id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * 根据景点Id获取景点信息
	 * 
	 * @param id
	 *            景点ID
	 * @return MScenic 景点
	 */
	public MScenic getScenicById(int id) {
		String sql = "select * from scenicV3 where is_download=? and scenic_id=?";
		Cursor c = excuteSql(sql, new String[] { "true", String.valueOf(id) });
		// Unlike the farmhouse lookup, this returns a fresh MScenic with no fields set when no
		// downloaded row matches, never null; with several matches, the last row read wins.
		MScenic scenic = new MScenic();
		while (c.moveToNext()) {
			scenic.setAddress(c.getString(c
					.getColumnIndex("address")));
			scenic.setBusLine(c.getString(c
					.getColumnIndex("busline")));
			// city is kept as a String here, while latitude and longitude text is converted by
			// getDouble, for example "120.1" becomes 120.1.
			scenic.setCityId(c.getString(c
					.getColumnIndex("city")));
			scenic.setScenicLatitude(c.getDouble(c.getColumnIndex("latitude")));
			scenic.setScenicLongitude(c.getDouble(c.getColumnIndex("longitude")));
			scenic.setScenicName(c.getString(c
					.getColumnIndex("scenic_name")));
			scenic.setScenicLevel(c.getString(c
					.getColumnIndex("level")));
			scenic.setScenicNumber(c.getInt(c
					.getColumnIndex("scenic_id")));
			scenic.setTicket(c.getString(c
					.getColumnIndex("ticket")));
			scenic.setScenicType(c.getString(c
					.getColumnIndex("type")));
			scenic.setInfo(c.getString(c
					.getColumnIndex("info")));
			// The icon_path column supplies the scenic picture path.
			scenic.setScenicPicPath(c.getString(c
					.getColumnIndex("icon_path")));
		}
		c.close();
		return scenic;
	}
	
	/**
	 * 查找景点图片路径
	 * @param id 景点ID
	 * @return 景点图片路径
	 */
	public String findPicPath(int id) {
		String sql = "select icon_path from scenicV3 where scenic_id=?";
		Cursor c = excuteSql(sql, new String[] { String.valueOf(id) });
		// Stays empty when no row matches; with several rows, the last one's icon_path is
		// returned.
		String s = "";
		while (c.moveToNext()) {
			s = c.getString(c.getColumnIndex("icon_path"));
		}
		c.close();
		return s;
	}
	
    /**
    * 删除
    * @param id 景点ID
    * @return
    */
	public boolean deleteByScenicId(int id) {
	    int i = deleteByKey(TABLE_NAME, "scenic_id=?", new String[] { String.valueOf(id) });
		// delete returns the count of removed rows, so this is true even when zero rows matched.
		return (i == -1 ? false : true);
	}
	
	/**
	 * 根据scenicID 获取文件名
	 * @param id
	 * @return
	 */
	public String getFileNameById(int id) {
		String sql = "select file_name from " + TABLE_NAME + " where scenic_id=?";
		Cursor cursor = excuteSql(sql, new String[] { String.valueOf(id) });
		String s = "";
		// Only the first matching row's file_name is used; an empty string is returned when none
		// match.
		if (cursor.moveToFirst())
			s = cursor.getString(0);
		cursor.close();
		return s;
	}
}
