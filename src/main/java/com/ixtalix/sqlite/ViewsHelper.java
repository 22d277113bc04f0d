/*
 * Stores scenic view records in the SQLite table views and maps them to and from MView objects,
 * including their video and PDF file names. Each instance takes the shared BaseDBHelper, creates
 * the table if it is missing, and keeps its database handle. Inserts and deletes go through
 * BaseDBHelper, while updates and queries use the handle directly. ScenicsHelper reads this table
 * to find which scenics have views and how many.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtalix.model.MVideo;
import com.ixtalix.model.MView;
import com.ixtalix.model.MWord;

import java.util.ArrayList;
import java.util.List;

public class ViewsHelper{
	
	/*数据库*/
	private static final String DB_CREATE =
		      "create table if not exists views (" +
		      "viewid integer primary key, scenicid integer,viewname TEXT,picpath TEXT,pdfpath TEXT," +
		      "videopath TEXT,iconpath TEXT,languages TEXT);";
	private static final String DB_TABLE = "views"; 
	
	/*表*/
	public static final String View_ID = "viewid";
    public static final String Scenic_ID = "scenicid";
    public static final String View_NAME = "viewname";
    public static final String Pic_NAME = "picpath";
    public static final String Pdf_NAME = "pdfpath";
    public static final String Video_NAME = "videopath";
    public static final String Icon_NAME = "iconpath";
    public static final String Language = "languages";
    
    private BaseDBHelper dbHelper;
    private SQLiteDatabase db;
    
    public ViewsHelper(Context _context)
	{
		dbHelper = BaseDBHelper.getInstance(_context);
		dbHelper.open(DB_CREATE);
		db = dbHelper.getDb();
	}
    
    /**
     * Returns whatever BaseDBHelper.insert reports. The pdf and video paths are put only when the
     * view has a word or video with a name; a column left out of an insert is stored as NULL.
     */
    public boolean insert(MView v){
    	ContentValues values = new ContentValues();
	    values.put(View_ID, v.getViewNumber());
	    values.put(Scenic_ID, v.getScenicNumber());
	    values.put(View_NAME, v.getViewName()); 
	    values.put(Pic_NAME, v.getPicsName());
	    if(v.getWord()!=null &&v.getWord().getWordName()!=null){
	    	values.put(Pdf_NAME,v.getWord().getWordName());
	    }
	    if(v.getVideo()!=null &&v.getVideo().getVideoName()!=null){ 
	      values.put(Video_NAME,v.getVideo().getVideoName());
	    }
	    values.put(Icon_NAME,v.getIconName());
	    return this.dbHelper.insert(values, DB_TABLE);
    }
    
    
    /**
     * Writes the same columns as insert, but as an update matched on viewid. It returns the count
     * of rows changed, which is 0 when no row has that id. When the pdf or video key is left out,
     * the stored path keeps its old value.
     */
    public int update( MView v){
    	ContentValues values = new ContentValues();
	    values.put(View_ID, v.getViewNumber());
	    values.put(Scenic_ID, v.getScenicNumber());
	    values.put(View_NAME, v.getViewName()); 
	    values.put(Pic_NAME, v.getPicsName());
	    if(v.getWord()!=null &&v.getWord().getWordName()!=null){ 
	      values.put(Pdf_NAME,v.getWord().getWordName());
	    }
	    if(v.getVideo()!=null &&v.getVideo().getVideoName()!=null){ 
	      values.put(Video_NAME,v.getVideo().getVideoName());
	    }
	    values.put(Icon_NAME,v.getIconName());
		return db.update(DB_TABLE, values, View_ID+"=?", new String[]{v.getViewNumber().toString()});
    }
    
    /**
	 * 批量删除场点
	 * @return Returns true if the deletion was successful.
	 */
	public boolean  deleteByIds(List<String> ids){
		// The ids are strings, and BaseDBHelper matches them against the viewid column.
		return dbHelper.deleteByKeys(View_ID, ids, DB_TABLE);
	}
	
	/**
	 * 按场景id查询其下的场点
	 * @param scenicid
	 */
	public List<MView> query(Integer scenicid){
		List<MView> lst = new ArrayList<MView>();
		// Returns every view of one scenic, with all columns read into each MView.
		Cursor cursor = db.rawQuery("select * from " + DB_TABLE + " where scenicid=?", new String[]{scenicid.toString()});   
		if(cursor.getCount() != 0){
			if(cursor.moveToFirst()){
				for(int i = 0; i<cursor.getCount(); i++){
					MView v = new MView();
					v.setIconName(cursor.getString(cursor.getColumnIndex(Icon_NAME)));
					v.setViewName(cursor.getString(cursor.getColumnIndex(View_NAME)));
					v.setViewNumber(cursor.getInt(cursor.getColumnIndex(View_ID)));
					// The video and word wrappers are always built from the stored path, even when
					// that path is NULL, with the other two constructor arguments passed as null.
					v.setVideo(new MVideo(null,cursor.getString(cursor.getColumnIndex(Video_NAME)), null));
					v.setPicsName(cursor.getString(cursor.getColumnIndex(Pic_NAME)));
					v.setWord(new MWord(null, cursor.getString(cursor.getColumnIndex(Pdf_NAME)),null));
					// The picture list is derived from the picpath string by MView's own
					// getPictures.
					v.setPictures(v.getPictures(v.getPicsName()));
					
					lst.add(v);
					cursor.moveToNext();
				}
				cursor.close();
				return lst;
			}else{
				cursor.close();
				return lst;
			}
		}else {
			cursor.close();
			return lst;
		}
		
	}
	
	/**
	 * 按场点id查询
	 */
	public List<MView> queryById(Integer viewId) {
		List<MView> list = new ArrayList<MView>();
		// Because viewid is the primary key, the returned list holds at most one view.
		Cursor cursor = db.rawQuery("select * from " + DB_TABLE + " where viewid=?", new String[]{viewId.toString()});   
		if(cursor.getCount() != 0){
			if (cursor.moveToFirst()) {
				for(int i = 0; i<cursor.getCount(); i++){
					MView v = new MView();
					v.setIconName(cursor.getString(cursor.getColumnIndex(Icon_NAME)));
					v.setViewName(cursor.getString(cursor.getColumnIndex(View_NAME)));
					v.setViewNumber(cursor.getInt(cursor.getColumnIndex(View_ID)));
					v.setVideo(new MVideo(null,cursor.getString(cursor.getColumnIndex(Video_NAME)), null));
					v.setPicsName(cursor.getString(cursor.getColumnIndex(Pic_NAME)));
					v.setWord(new MWord(null, cursor.getString(cursor.getColumnIndex(Pdf_NAME)),null));
					v.setPictures(v.getPictures(v.getPicsName()));
					
					list.add(v);
					cursor.moveToNext();
				}
			 } }        
			// The cursor is closed on every path, including when the result is empty.
			cursor.close();
			return list;
	    }

}
