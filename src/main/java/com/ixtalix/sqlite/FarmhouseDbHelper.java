/*
 * Creates the farmhouseDb table and answers lookups keyed by farmhouse_id, which is not the
 * primary key, so several rows can share one id. A row counts as downloaded only when its
 * is_download column holds the text "true"; isAlreadyDownload and getFarmhouseById filter on that.
 * isDownloading, findPicPath and getFileNameById match any row with the id. Each query goes
 * through excuteSql and closes its cursor before returning.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.model.MFarmhouse;

public class FarmhouseDbHelper extends HotelDbHelper {

	public static final String TABLE_NAME = "farmhouseDb";
	private static final String create_tal = 
		"create table if not exists " 
			+ TABLE_NAME + "(" 
			+ "_id integer PRIMARY KEY AUTOINCREMENT, " 
			+ "farmhouse_id integer, " 
			+ "farmhouse_name text," 
			+ "icon_path text, " 
			+ "longitude text, " 
			+ "latitude text, " 
			+ "address text, " 
			+ "vedio_path text, " 
			+ "pic_path text, " 
			+ "lowest_price text, " 
			+ "type text,"
			+ "special_pic_path text, " 
			+ "special text, " 
			+ "remark text, " 
			+ "telephone1 text, " 
			+ "telephone2 text, " 
			+ "isBack_money text, " 
			+ "file_size text, " 
			+ "is_download text, " 
			+ "city text, " 
			+ "country text, " 
			+ "busline text,"
			+ "info text, "
			+ "file_name"
			+ " text)";

	private Context context;

	public FarmhouseDbHelper(Context context) {
		super(context);
		this.context = context;
		super.open(create_tal);
	}

	/**
	 * 检查指定农家乐是否已经下载过
	 * 
	 * @param id
	 *            农家乐ID
	 * @return true:该农家乐已经下载过，false:该农家乐未下载，是首次下载
	 */
	public boolean isAlreadyDownload(int id) {
		String sql = "select count(*) from " + TABLE_NAME + " where is_download=? and farmhouse_id=?";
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
	 * 检查指定农家乐是否正在下载过
	 * @param id 农家乐ID
	 * @return true：正在下载，false：未下载
	 */
	public boolean isDownloading(int id) {
		// True when any row for the id exists, whatever is_download holds, so a finished download
		// also reports true here.
		String sql = "select count(*) from " + TABLE_NAME + " where farmhouse_id=?";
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
	 * 更新农家乐信息
	 * @param id 农家乐ID
	 * cv 更新数据
	 */
	public void updateFarmhouse(int id, ContentValues cv) {
		// Updates every row carrying this farmhouse_id; an id with no row changes nothing and
		// inserts nothing.
		getDb().update(TABLE_NAME, cv, "farmhouse_id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * 根据农家乐Id获取农家乐信息
	 * 
	 * @param id
	 *            农家乐ID
	 * @return MFarmhouse 农家乐
	 */
	public MFarmhouse getFarmhouseById(String id) {
		String sql = "select * from " + TABLE_NAME + " where is_download=? and farmhouse_id=?";
		Cursor c = excuteSql(sql, new String[] { "true", id });
		// Stays null when no downloaded row matches; with several matches, the last row read wins.
		MFarmhouse farmhouse = null;
		while (c.moveToNext()) {
			farmhouse = new MFarmhouse();
			farmhouse.setFarmhouseAddress(c.getString(c.getColumnIndex("address")));
			// city, latitude and longitude are text columns read through getInt/getDouble, so
			// SQLite converts the stored text, for example "30.5" becomes 30.5.
			farmhouse.setCityId(c.getInt(c.getColumnIndex("city")));
			farmhouse.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
			farmhouse.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
			farmhouse.setFarmhouseName(c.getString(c.getColumnIndex("farmhouse_name")));
			farmhouse.setFarmhouseId(c.getInt(c.getColumnIndex("farmhouse_id")));
			farmhouse.setLowestPrice(c.getString(c.getColumnIndex("lowest_price")));
			farmhouse.setInfo(c.getString(c.getColumnIndex("info")));
			// The icon_path column feeds setPicPath, while the pic_path column feeds setPictures
			// further down.
			farmhouse.setPicPath(c.getString(c.getColumnIndex("icon_path")));
			farmhouse.setTelephone1(c.getString(c.getColumnIndex("telephone1")));
			farmhouse.setTelephone2(c.getString(c.getColumnIndex("telephone2")));
			farmhouse.setIsBackMoney(c.getString(c.getColumnIndex("isBack_money")));
			farmhouse.setRemark(c.getString(c.getColumnIndex("remark")));
			farmhouse.setSpecial(c.getString(c.getColumnIndex("special")));
			// Both picture columns are converted by MFarmhouse.getPictures before being stored on
			// the object.
			farmhouse.setSpecialPicture(farmhouse.getPictures(c.getString(c.getColumnIndex("special_pic_path"))));
			farmhouse.setPictures(farmhouse.getPictures(c.getString(c.getColumnIndex("pic_path"))));
			farmhouse.setVideoPath(c.getString(c.getColumnIndex("vedio_path")));
		}
		c.close();
		return farmhouse;
	}
	
	/**
	 * 查找农家乐图片路径
	 * @param id 农家乐ID
	 * @return 农家乐图片路径
	 */
	public String findPicPath(int id) {
		String sql = "select icon_path from " + TABLE_NAME + " where farmhouse_id=?";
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
    * @param id 农家乐ID
    * @return
    */
	public boolean deleteByFarmhouseId(int id) {
	    int i = deleteByKey(TABLE_NAME, "farmhouse_id=?", new String[] { String.valueOf(id) });
		// delete returns the count of removed rows, so this is true even when zero rows matched.
		return (i == -1 ? false : true);
	}
	
	/**
	 * 根据农家乐ID 获取文件名
	 * @param id
	 * @return
	 */
	public String getFileNameById(int id) {
		String sql = "select file_name from " + TABLE_NAME + " where farmhouse_id=?"; 
		Cursor cursor = excuteSql(sql, new String[] {String.valueOf(id)});
		String s = "";
		// Only the first matching row's file_name is used; an empty string is returned when none
		// match.
		if(cursor.moveToFirst())
			s = cursor.getString(0);
		cursor.close();
		return s;
	}
}
