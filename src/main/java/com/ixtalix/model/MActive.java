/*
 * Builds an activity record from a server JSON object by copying each key that is present and
 * non-null into the public field of the same name. Absent or null keys leave Java defaults: null,
 * 0, 0.0 or false. The pictures array becomes a list of MPicture objects through getPictures.
 */
package com.ixtalix.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MActive {

	public String applyTimeEnd;
	public String applyTimeStart;
	public int activityId;
	public String activityTimeStart;
	public String activityTimeEnd;
	public double longitude;
	public double latitude;
	public String cost;
	public String content;
	public int commentCount;
	public String peopleCount;
	public int scanCount;
	public int isOfficial;
	public String title;
	public String imagePath;
	public String actState;
	public String address;
	public String introduction;
	public boolean isSignUp;
	public int state;
	public String stateStr;
	public String alipayurl;
	public double pay;
	public String realMoney;
	public String applyTime;
	public String payway;
	public String signUpCount;
	public String theme;
	public List<MPicture> pictures;
	public String tags;
	/**
	 * A present value of the wrong type makes getInt, getString, getDouble or getBoolean throw,
	 * which ends construction. Only longitude and latitude catch that error.
	 */
	public MActive(JSONObject jo) throws Exception {
		
		if(!jo.isNull("activityId")){
			this.activityId=jo.getInt("activityId");
		}
		
		if(!jo.isNull("activityTimeStart")){
			this.activityTimeStart=jo.getString("activityTimeStart");
		}
		
		if(!jo.isNull("activityTimeEnd")){
			this.activityTimeEnd=jo.getString("activityTimeEnd");
		}
		
		// A bad coordinate is only logged, so the object still builds, with 0.0 for that
		// coordinate.
		if(!jo.isNull("longitude")){
			try {
				this.longitude=jo.getDouble("longitude");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(!jo.isNull("latitude")){
			try {
				this.latitude=jo.getDouble("latitude");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(!jo.isNull("cost")){
			this.cost=jo.getString("cost");
		}
		
		if(!jo.isNull("content")){
			this.content=jo.getString("content");
		}
		
		if(!jo.isNull("commentCount")){
			this.commentCount=jo.getInt("commentCount");
		}
		
		// peopleCount and signUpCount are kept as text, unlike commentCount and scanCount, which
		// are read as ints.
		if(!jo.isNull("peopleCount")){
			this.peopleCount=jo.getString("peopleCount");
		}
		
		if(!jo.isNull("scanCount")){
			this.scanCount=jo.getInt("scanCount");
		}
		
		if(!jo.isNull("isOfficial")){
			this.isOfficial=jo.getInt("isOfficial");
		}
		
		if(!jo.isNull("title")){
			this.title=jo.getString("title");
		}
		
		if(!jo.isNull("imagePath")){
			this.imagePath=jo.getString("imagePath");
		}
		
		if(!jo.isNull("actState")){
			this.actState=jo.getString("actState");
		}
		
		
		if(!jo.isNull("address")){
			this.address=jo.getString("address");
		}
		
		if(!jo.isNull("introduction")){
			this.introduction=jo.getString("introduction");
		}
		
		if(!jo.isNull("isSignUp")){
			this.isSignUp=jo.getBoolean("isSignUp");
		}
		
		if(!jo.isNull("state")){
			this.state=jo.getInt("state");
		}
		
		if(!jo.isNull("stateStr")){
			this.stateStr=jo.getString("stateStr");
		}
		
		if(!jo.isNull("alipayurl")){
			this.alipayurl=jo.getString("alipayurl");
		}
		
		// pay is read as a double, while realMoney and cost stay text.
		if(!jo.isNull("pay")){
			this.pay=jo.getDouble("pay");
		}
		
		if(!jo.isNull("realMoney")){
			this.realMoney=jo.getString("realMoney");
		}
		
		if(!jo.isNull("applyTime")){
			this.applyTime=jo.getString("applyTime");
		}
		
		if(!jo.isNull("payway")){
			this.payway=jo.getString("payway");
		}
		
		if(!jo.isNull("signUpCount")){
			this.signUpCount=jo.getString("signUpCount");
		}
		
		// Each element of pictures is read as a plain string path rather than as an object.
		if(!jo.isNull("pictures")){
			JSONArray ja=jo.getJSONArray("pictures");
			this.pictures=getPictures(ja);
			
		}
		
		
		
	}
	
	/**
	 * Returns a new list with one MPicture per path, in array order, and an empty list for an
	 * empty array.
	 */
	private List<MPicture> getPictures(JSONArray ja) throws JSONException {
		List<MPicture> lst = new ArrayList<MPicture>();
		for (int i = 0; i < ja.length(); i++) {

			String path= ja.getString(i);
			MPicture mp=new MPicture(path);
			lst.add(mp);
		}
		return lst;
	}

}
