/*
 * Maps one JSON object describing a farm-stay service into a serializable bean. The constructor
 * copies each key that is present and not JSON null into the matching field, so an absent key
 * leaves its field null. The nested picture array is handed to getPictures, which builds one
 * MPicture per element. After construction the fields are read and replaced through getters and
 * setters.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农家乐服务详细
 */
public class MFarmhouseDetail implements Serializable{
	private Integer farmhouseServiceId;
	private Double price;
	private String picPath;
	private String content;
	private String remind;
	private String backMoney;
	private List<MPicture> picture;
	private String title;
	
	/**
	 * A value that cannot be read as a number, such as a non-numeric price, makes getInt or
	 * getDouble throw JSONException, and no object is produced.
	 */
	public MFarmhouseDetail(JSONObject jo) throws JSONException {
		if(!jo.isNull("farmhouseServiceId")){
			farmhouseServiceId = jo.getInt("farmhouseServiceId");
		}
		if(!jo.isNull("price")){
			price = jo.getDouble("price");
		}
		if(!jo.isNull("picPath")){
			picPath = jo.getString("picPath");
		}
		if(!jo.isNull("content")){
			content = jo.getString("content");
		}
		if(!jo.isNull("remind")){
			remind = jo.getString("remind");
		}
		if(!jo.isNull("backMoney")){
			backMoney = jo.getString("backMoney");
		}
		if(!jo.isNull("picture")){
			JSONArray ja = jo.getJSONArray("picture");
			// An empty array is skipped, so picture stays null rather than becoming an empty list,
			// and getPicture can return null.
			if(ja.length() > 0){
				picture = getPictures(jo.getJSONArray("picture"));
			}
		}
		if(!jo.isNull("title")){
			title = jo.getString("title");
		}
	}
	//decode获取照片列表
		private List<MPicture> getPictures(JSONArray ja) throws JSONException{
			// Reads each element as an object, so a non-object element throws JSONException. A
			// missing per-element key leaves that MPicture property unset, and list order follows
			// array order.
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
				if(!jo.isNull("pictureNumber")){
					picture.setPictureNumber(jo.getInt("pictureNumber"));
				}
				lst.add(picture);
			}
			return lst;
		}
	/**
	 * The accessors from here through setRemind lock on the instance, while those from getPicture
	 * onward take no lock.
	 */
	public synchronized Integer getFarmhouseServiceId() {
		return farmhouseServiceId;
	}
	public synchronized void setFarmhouseServiceId(Integer farmhouseServiceId) {
		this.farmhouseServiceId = farmhouseServiceId;
	}
	public synchronized Double getPrice() {
		return price;
	}
	public synchronized void setPrice(Double price) {
		this.price = price;
	}
	public synchronized String getPicPath() {
		return picPath;
	}
	public synchronized void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public synchronized String getContent() {
		return content;
	}
	public synchronized void setContent(String content) {
		this.content = content;
	}
	public synchronized String getRemind() {
		return remind;
	}
	public synchronized void setRemind(String remind) {
		this.remind = remind;
	}
	public List<MPicture> getPicture() {
		return picture;
	}
	public void setPicture(List<MPicture> picture) {
		this.picture = picture;
	}
	public String getBackMoney() {
		return backMoney;
	}
	public void setBackMoney(String backMoney) {
		this.backMoney = backMoney;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	

}
