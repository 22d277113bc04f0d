/*
 * Stores scenic records in the SQLite table scenics and reads them back as MScenic objects or as
 * maps keyed by scenic number. Each instance takes the shared BaseDBHelper, creates the table if
 * it is missing, and then keeps that helper's database handle, so the constructor must run before
 * any query. Deletes and inserts go through BaseDBHelper, while the queries run raw SQL on the
 * handle. queryHasView also reads the views table that ViewsHelper creates, to count the views
 * under each scenic.
 */
package com.ixtalix.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtalix.model.MScenic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenicsHelper{
	/**
	 * Longitude and latitude are declared TEXT but are read back with getDouble. This class never
	 * writes or reads pointx or pointy.
	 */
	private static final String DB_CREATE =
		      "create table if not exists scenics (scenicid integer primary key, scenicname TEXT,iconpath TEXT,language TEXT,longitude TEXT,latitude TEXT,pointx TEXT,pointy Text);";
	private static final String DB_TABLE = "scenics"; 
	
	public static final String Scenic_ID = "scenicid";
    public static final String Scenic_NAME = "scenicname";
    public static final String Icon_Path = "iconpath";
    public static final String Language = "language";
    public static final String Longitude = "longitude";
    public static final String Latitude = "latitude";
    public static final String Pointx = "pointx";
    public static final String Pointy = "pointy";
    
    private SQLiteDatabase db;
    
    private BaseDBHelper dbHelper;
    
	/**
	 * Because DB_CREATE uses "if not exists", opening it again on later constructions leaves
	 * existing rows untouched.
	 */
	public ScenicsHelper(Context _context){
		dbHelper = BaseDBHelper.getInstance(_context);
		dbHelper.open(DB_CREATE);
		db=dbHelper.getDb();
	}
	
	/**
	 * 批量删除场景
	 * @return Returns true if the deletion was successful.
	 */
	public boolean  deleteByIds(List<String> ids){
		// The ids are strings, and BaseDBHelper matches them against the scenicid column.
		return dbHelper.deleteByKeys(Scenic_ID, ids, DB_TABLE);
	}
	
	/**
	 * 查找有场点的场景
	 */
	public List<MScenic> queryHasView()  
	{ 
		List<MScenic> lst = new ArrayList<MScenic>();
		Cursor cursor = null;
		try{
			// The subquery keeps only scenics that at least one views row refers to, so a scenic
			// with no views is left out of the list.
			cursor = db.rawQuery("select * from scenics where scenicid in (select distinct scenicid from views)", null);   
			if(cursor.getCount() != 0){
				if(cursor.moveToFirst()){
					// The loop starts on the first row and runs getCount times; the cursor
					// advances inside the inner try.
					for(int i = 0; i<cursor.getCount();i++){
						MScenic s = new MScenic();
						s.setScenicPicPath(cursor.getString(cursor.getColumnIndex(Icon_Path)));
						s.setScenicName(cursor.getString(cursor.getColumnIndex(Scenic_NAME)));
						s.setScenicNumber(cursor.getInt(cursor.getColumnIndex(Scenic_ID)));
						s.setScenicLatitude(cursor.getDouble(cursor.getColumnIndex(Latitude)));
						s.setScenicLongitude(cursor.getDouble(cursor.getColumnIndex(Longitude)));
						String id = cursor.getString(cursor.getColumnIndex(Scenic_ID));
						Cursor c = null;
						try{
							// One count query runs per scenic. For example, a scenic referenced by
							// three views rows gets countview 3.
							c = db.rawQuery("select count(*) count from views where scenicid=?", new String[]{id});				
							c.moveToFirst();
							int count = c.getInt(0);
							s.setCountview(count);
							lst.add(s);
							cursor.moveToNext();
						}catch(Exception e){
							
						}finally{
							c.close();
						}
					}
				}
			}
		}catch(Exception ex){
			
		}finally{
			cursor.close();
		}
		return lst;
	}
	
	/**
	 * 查找全部场景的经纬度和名称，按场景编号索引；没有记录时返回null
	 */
	public Map<Integer,Map> queryAll()  
	{ 
		// Each value map holds the latitude, longitude and name of one scenic. Because scenicid is
		// the primary key, no entry overwrites another.
		Map<Integer,Map> map = new HashMap<Integer,Map>();
		Cursor cursor = db.rawQuery("select * from scenics", null);   
		if(cursor.getCount() != 0){
			if(cursor.moveToFirst()){
				for(int i = 0; i<cursor.getCount();i++){
					Map<String,Object> smap = new HashMap<String,Object>();
					Double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				    Double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				    Integer id= cursor.getInt(cursor.getColumnIndex("scenicid"));
				    String name= cursor.getString(cursor.getColumnIndex("scenicname"));
				    if(latitude!=null&&longitude!=null){
				    	smap.put("latitude",latitude);
				    	smap.put("longitude",longitude);
				    	smap.put("name",name);
				    	map.put(id, smap);
				    }	
					cursor.moveToNext();
				}
			}
		}else{
			map = null;
		}
		
			
		return map;
	}
	
	/**
	 * 查找场景最大的编号
	 */
	public int queryMaxScenicNumber()  
	{ 
		int number = -1;
		// Without an alias, SQLite names the result column by the expression itself, which is why
		// the lookup below uses the literal text max(scenicid).
		Cursor cursor = db.rawQuery("select max(scenicid) from scenics", null); 
		try{
			if(cursor.moveToFirst()){
				number = cursor.getInt(cursor.getColumnIndex("max(scenicid)"));
			}else{
				number = -1;
			}
		}catch(Exception ex){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return number;
	}
	
	/**
	 * Each MScenic becomes one insert through BaseDBHelper. Language, pointx and pointy are not
	 * set. A null list inserts nothing.
	 */
	public void batchInsert(List<MScenic> list){
		if(null != list){
			for(MScenic scenic : list){
				ContentValues cv = new ContentValues();
				cv.put(Scenic_NAME, scenic.getScenicName());
				cv.put(Latitude, scenic.getScenicLatitude());
			    cv.put(Longitude, scenic.getScenicLongitude());
			    cv.put(Scenic_ID, scenic.getScenicNumber());
			    cv.put(Icon_Path, scenic.getScenicPicPath());
			    dbHelper.insert(cv, DB_TABLE);
			}
		}
		
	}
}
