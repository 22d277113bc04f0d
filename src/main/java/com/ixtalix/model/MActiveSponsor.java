/*
 * Builds a sponsor summary from a server JSON object. Scalar keys become string fields, the applys
 * array becomes appleyUser and the sponsor object becomes sponsorUser, and both users are built by
 * parseUser. Several JSON keys differ from the field names: headIcon fills picPath and
 * activitySponsor fills name.
 */
package com.ixtalix.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MActiveSponsor {
	
	public String picPath;
	public String name;
	public String applyCount;
	public String activityCount;
	public String influence;
	public String degree;
	public List<MUser> appleyUser;
	public MUser sponsorUser;
	public String peopleCount;
	
	public MActiveSponsor(JSONObject jo) throws Exception{
		
		if(!jo.isNull("headIcon")){
			this.picPath=jo.getString("headIcon");
		}
		
		if(!jo.isNull("activitySponsor")){
			this.name=jo.getString("activitySponsor");
		}
		
		if(!jo.isNull("applyCount")){
			this.applyCount=jo.getString("applyCount");
		}
		
		if(!jo.isNull("activityCount")){
			this.activityCount=jo.getString("activityCount");
		}
		
		if(!jo.isNull("influence")){
			this.influence=jo.getString("influence");
		}
		
		if(!jo.isNull("degree")){
			this.degree=jo.getString("degree");
		}
		
		// appleyUser stays null when applys is missing or null, and becomes an empty list for an
		// empty array.
		if(!jo.isNull("applys")){
			JSONArray ja=jo.getJSONArray("applys");
			this.readAppleyUsers(ja);
		}
		
		if(!jo.isNull("sponsor")){
			JSONObject job=jo.getJSONObject("sponsor");
			this.sponsorUser=parseUser(job);
		}
		
		
		if(!jo.isNull("peopleCount")){
			this.peopleCount=jo.getString("peopleCount");
		}
		
	}
	
	/**
	 * Each element must be an object; otherwise getJSONObject throws and the whole constructor
	 * fails.
	 */
	private void readAppleyUsers(JSONArray ja) throws Exception{
		
		appleyUser=new ArrayList<MUser>();
		for(int i=0;i<ja.length();i++){
			JSONObject jo=ja.getJSONObject(i);
			MUser user=parseUser(jo);
			appleyUser.add(user);
		}
	}
	
	/**
	 * Calls a setter only for keys that are present and non-null. headImage feeds the picture
	 * path, and every value is taken as a string.
	 */
	private MUser parseUser(JSONObject jo) throws Exception{
		
		MUser user=new MUser();
		if(!jo.isNull("userName")){
			user.setUserName(jo.getString("userName"));
		}
		
		if(!jo.isNull("headImage")){
			user.setPicPath(jo.getString("headImage"));
		}
		
		if(!jo.isNull("telephone")){
			user.setTelephone(jo.getString("telephone"));
		}
		
		if(!jo.isNull("userId")){
			user.setUserId(jo.getString("userId"));
		}
		
		if(!jo.isNull("userInfluence")){
			user.setUserInfluence(jo.getString("userInfluence"));
		}
		
		if(!jo.isNull("sendActivity")){
			user.setSendActivity(jo.getString("sendActivity"));
		}
		
		if(!jo.isNull("partInActivity")){
			user.setPartInActivity(jo.getString("partInActivity"));
		}
		
		if(!jo.isNull("userRegistTime")){
			user.setUserRegistTime(jo.getString("userRegistTime"));
		}
		
		return user;
		
	}

}
