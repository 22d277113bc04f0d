/*
 * Holds one hotel's basic data, filled either through setters or from a JSON object whose keys
 * match the field names. The JSON constructor copies each present, non-null key, then turns a
 * non-empty picture array into MPicture objects through getPictures. Room data is not read from
 * JSON, so rooms starts as an empty set and changes only through setRooms. collectionId likewise
 * stays 0 until its setter runs.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHotelInfo  implements Serializable{
     //-----------------------酒店基本数据    begin-------------------------------
	
	 //酒店ID
     private Integer hotelNumber;
     private String hotelName;
     /**
      * The coordinates stay strings, and this class parses neither them nor lowestPrice.
      */
     private String hotelLongitud;
     private String hotelLatitude;
     private String hotelAddress;
     private String hotelPhone;
     private String hotelPinyin;
     private String hotelPy;
     private String remark;
     private String lowestPrice;
     private String hotelTitlePic;
     
     private int distance;          //距离当前经纬度的距离
     private String typeName;

     private float commentScore;//酒店评分
     private int commentCount;  //评分人数
     private int collectionId;//是否收藏
     private String enable;//酒店状态：1:可用;0:不可用;
     private String isBackMoney;  //是否可返现
     //-----------------------酒店基本数据    end-------------------------------
     
    
     private Set<MRoom> rooms = new HashSet<MRoom>(0);
     
 	private List<MPicture> picture;
     
	/**
	 * All fields except rooms start null or 0.
	 */
	public MHotelInfo() {
		super();
	}
	/**
	 * Keys read with getInt or getDouble throw JSONException when their value is not numeric, and
	 * the partly built object is discarded.
	 */
	public MHotelInfo(JSONObject jo) throws JSONException {
	    
		 if (!jo.isNull("hotelNumber")) {
			 hotelNumber = jo.getInt("hotelNumber");
		 }    
		 if (!jo.isNull("hotelName")) {
			 hotelName = jo.getString("hotelName");
		 }    
		 if (!jo.isNull("hotelLongitud")) {	
			 hotelLongitud = jo.getString("hotelLongitud");
		 }    	
		 if (!jo.isNull("hotelLatitude")) {
			 hotelLatitude = jo.getString("hotelLatitude");
		 }    
		 if (!jo.isNull("hotelAddress")) {
			 hotelAddress = jo.getString("hotelAddress");
		 }    
		 if (!jo.isNull("hotelPhone")) {
			 hotelPhone = jo.getString("hotelPhone");
		 }    
   	 
		 if (!jo.isNull("hotelPinyin")) {
			 hotelPinyin = jo.getString("hotelPinyin");
		 }    
		 if (!jo.isNull("hotelPy")) {
			 hotelPy = jo.getString("hotelPy");
		 }    
		 if (!jo.isNull("remark")) {
			 remark = jo.getString("remark");
		 }    
	            
		 if (!jo.isNull("lowestPrice")) {
			 lowestPrice = jo.getString("lowestPrice");
		 }    
		 if (!jo.isNull("hotelTitlePic")) {
			 hotelTitlePic = jo.getString("hotelTitlePic");
		 }    
		 
		 // distance is a primitive int, so an absent key and a real distance of 0 both read back
		 // as 0.
		 if (!jo.isNull("distance")) {
			 distance = jo.getInt("distance" );
		 }    
		 
		 if (!jo.isNull("typeName")) {
			 typeName = jo.getString("typeName");	
		 }    
		 
		 // The double from JSON is narrowed to float, which drops extra precision, so 4.35 becomes
		 // the nearest float, about 4.3499999.
		 if (!jo.isNull("commentScore")) {
			 commentScore = (float) jo.getDouble("commentScore");		
		 }    
		 // Like distance, a missing count leaves 0.
		 if (!jo.isNull("commentCount")) {
			 commentCount = jo.getInt("commentCount");
		 }    
		 if (!jo.isNull("enable")) {
			 enable = jo.getString("enable");
		 }    
		 if (!jo.isNull("isBackMoney")) {
			 isBackMoney = jo.getString("isBackMoney");
		 }  
		 // An empty array is skipped and picture stays null, so only a non-empty array yields a
		 // list.
		 if(!jo.isNull("picture")){
			 JSONArray ja = jo.getJSONArray("picture");
			 if(ja.length() > 0){
				 picture = getPictures(jo.getJSONArray("picture"));
		 	}
		}
	 		
	}
//	decode获取照片列表
	private List<MPicture> getPictures(JSONArray ja) throws JSONException{
		// Builds one MPicture per array element in array order, taking only picturePath and
		// pictureName and leaving pictureNumber unset. An element that is not an object throws
		// JSONException.
		List<MPicture> lst = new ArrayList<MPicture>();
		for(int i=0;i<ja.length();i++){
			MPicture picture = new MPicture();
			JSONObject jo = ja.getJSONObject(i);
			if(!jo.isNull("picturePath")){
				picture.setPicturePath(jo.getString("picturePath"));
			}
			if(!jo.isNull("pictureName")){
				picture.setPictureName(jo.getString("pictureName"));
			}
			lst.add(picture);
		}
		return lst;
	}
	public List<MPicture> getPicture() {
		return picture;
	}
	public void setPicture(List<MPicture> picture) {
		this.picture = picture;
	}
	/**
	 * Returns the enable string as given, where the field note marks 1 as available and 0 as
	 * unavailable, and no check restricts it to those values.
	 */
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public float getCommentScore() {
		return commentScore;
	}
	public void setCommentScore(float commentScore) {
		this.commentScore = commentScore;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * Neither constructor fills this, so only setCollectionId gives it a value.
	 */
	public int getCollectionId() {
		return collectionId;
	}
	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getHotelTitlePic() {
		return hotelTitlePic;
	}
	public void setHotelTitlePic(String hotelTitlePic) {
		this.hotelTitlePic = hotelTitlePic;
	}
	public Integer getHotelNumber() {
		return hotelNumber;
	}
	public void setHotelNumber(Integer hotelNumber) {
		this.hotelNumber = hotelNumber;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	public String getHotelLongitud() {
		return hotelLongitud;
	}
	public void setHotelLongitud(String hotelLongitud) {
		this.hotelLongitud = hotelLongitud;
	}
	public String getHotelLatitude() {
		return hotelLatitude;
	}
	public void setHotelLatitude(String hotelLatitude) {
		this.hotelLatitude = hotelLatitude;
	}
	public String getHotelAddress() {
		return hotelAddress;
	}
	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}
	public String getHotelPhone() {
		return hotelPhone;
	}
	public void setHotelPhone(String hotelPhone) {
		this.hotelPhone = hotelPhone;
	}
	public String getHotelPinyin() {
		return hotelPinyin;
	}
	public void setHotelPinyin(String hotelPinyin) {
		this.hotelPinyin = hotelPinyin;
	}
	public String getHotelPy() {
		return hotelPy;
	}
	public void setHotelPy(String hotelPy) {
		this.hotelPy = hotelPy;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLowestPrice() {
		return lowestPrice;
	}
	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	/**
	 * rooms is initialized for every constructor, so this returns an empty set rather than null
	 * unless setRooms(null) was called. It returns the field itself, so adding to it changes this
	 * hotel's rooms, and membership depends on MRoom's equals and hashCode.
	 */
	public Set<MRoom> getRooms() {
		return rooms;
	}
	public void setRooms(Set<MRoom> rooms) {
		this.rooms = rooms;
	}
	public String getIsBackMoney() {
		return isBackMoney;
	}
	public void setIsBackMoney(String isBackMoney) {
		this.isBackMoney = isBackMoney;
	}
 
     
     
 
}
