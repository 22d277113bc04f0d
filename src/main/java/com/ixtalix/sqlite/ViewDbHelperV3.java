/*
 * Reads and updates view records in the SQLite table view through its HotelDbHelper parent,
 * turning rows into MView objects. The constructor creates the table if it is missing; after that,
 * update, query and queryById all use the parent's database handle. query returns a few summary
 * fields for every view under one scenic, while queryById returns the full detail of a single
 * view.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.model.MView;

import java.util.ArrayList;
import java.util.List;

public class ViewDbHelperV3 extends HotelDbHelper  {
	/**
	 * This class never writes or reads the latitude and longitude columns, and it only reads
	 * viewInfo.
	 */
	private static final String DB_CREATE =
		      "create table if not exists view ("+
		              "viewid integer primary key, scenicid integer,viewname TEXT,picpath TEXT,viewInfo TEXT," +
		              "videopath TEXT,iconpath TEXT,languages TEXT, latitude text, longitude text);";
	
    public static final String DB_TABLE = "view";
    public static final String View_ID = "viewid";
    public static final String Scenic_ID = "scenicid";
    public static final String View_NAME = "viewname";
    public static final String Pic_NAME = "picpath";
    public static final String ViewInfo = "viewInfo";
    public static final String Video_NAME = "videopath";
    public static final String Icon_NAME = "iconpath";
    public static final String Language = "languages";
    
 
	
	public ViewDbHelperV3(Context context) {
		super(context);
		super.open(DB_CREATE);
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has that viewid. The video path
	 * is set only when the MView has a video with a name, so otherwise the stored path is kept.
	 * viewInfo and languages are left as they are.
	 */
	public int update( MView v){
		ContentValues values = new ContentValues();
	    values.put(View_ID, v.getViewNumber());
	    values.put(Scenic_ID, v.getScenicNumber());
	    values.put(View_NAME, v.getViewName()); 
	    values.put(Pic_NAME, v.getPicsName());
	    if(v.getVideo()!=null &&v.getVideo().getVideoName()!=null){ 
	      values.put(Video_NAME,v.getVideo().getVideoName());
	    }
	    values.put(Icon_NAME,v.getIconName());
	    return this.getDb().update(DB_TABLE, values, View_ID+"=?", new String[]{v.getViewNumber().toString()});
	}
	
	/**
	 * 按场景id查询其下的景点
	 * @param scenicid
	 */
	public List<MView> query(Integer scenicid){
		List<MView> lst = new ArrayList<MView>();
		// Only three columns are selected, so the loop reads only those three. Note that the icon
		// path is stored into viewPicPath, not iconName.
		Cursor cursor = getDb().rawQuery("select iconpath,viewname,viewid from " + DB_TABLE + " where scenicid=?", new String[]{scenicid.toString()});   
		if(cursor.getCount() != 0){
			if(cursor.moveToFirst()){
				for(int i = 0; i<cursor.getCount(); i++){
					MView v = new MView();
					v.setViewPicPath(cursor.getString(cursor.getColumnIndex(Icon_NAME)));
					v.setViewName(cursor.getString(cursor.getColumnIndex(View_NAME)));
					v.setViewNumber(cursor.getInt(cursor.getColumnIndex(View_ID)));
					
					lst.add(v);
					cursor.moveToNext();
				}
				cursor.close();
				return lst;
			}else{
				return lst;
			}
		}else {
			cursor.close();
			return lst;
		}
		
	}
	
	/**
	 * 按景点id查询，点击景点后显示信息
	 */
	public List<MView> queryById(Integer viewId) {
		List<MView> list = new ArrayList<MView>();
		// Because viewid is the primary key, the returned list holds at most one view.
		Cursor cursor = this.getDb().rawQuery("select * from " + DB_TABLE + " where viewid=?", new String[]{viewId.toString()});   
		if(cursor.getCount() != 0){
			if (cursor.moveToFirst()) {
				for(int i = 0; i<cursor.getCount(); i++){
					MView v = new MView();
					v.setIconName(cursor.getString(cursor.getColumnIndex(Icon_NAME)));
					v.setViewName(cursor.getString(cursor.getColumnIndex(View_NAME)));
					v.setViewNumber(cursor.getInt(cursor.getColumnIndex(View_ID)));
					v.setPicsName(cursor.getString(cursor.getColumnIndex(Pic_NAME)));
					// The picture list is derived from the stored picpath string by MView's own
					// getPictures.
					v.setPictures(v.getPictures(v.getPicsName()));
					v.setInfo(cursor.getString(cursor.getColumnIndex(ViewInfo)));
					v.setVideoPath(cursor.getString(cursor.getColumnIndex(Video_NAME)));
					list.add(v);
					cursor.moveToNext();
				}
				cursor.close();
				return list;
			}
		} cursor.close(); return list;
	}

}
