/*
 * Holds a serializable farmhouse record, built either empty or from a server JSON object. The JSON
 * constructor copies each present, non-null key and turns the service, picture and specialPicture
 * arrays into MFarmhouseService and MPicture lists. It also derives picsName from the picture
 * array through createPicsname and reads the first video entry. Last, it fills comments through
 * parseComments, which turns each comment's picArr into lists of full and shrunk URLs.
 */
package com.ixtalix.model;

import com.ixtalix.common.ConstDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFarmhouse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed numeric fields stay null when their key is missing, unlike state, which defaults to 0.
	 */
	private Integer farmhouseId;
	private Integer cityId;
	private Integer countryId;
	private String farmhouseName;
	private String picPath;
	private String farmhouseAddress;
	private String farmhousePhone;
	private String lowestPrice;
	private String telephone1;
	private String telephone2;
	private String registerTime;
	private String remark;
	private Double distance;
	private List<MFarmhouseService>farmhouseServices;
	private List<MPicture> pictures=new ArrayList<MPicture>();
	private List<MPicture> specialPicture=new ArrayList<MPicture>();
	private List<CommentData> comments=new ArrayList<CommentData>();
	private String picsName;
	private String commentScore;
	private String commentCount;
	private String special;
	public int state;
	private String isBackMoney;
	private String info;
	private String zipPath;
	public String type;
	private MVideo video;
	private String videoPath;
	private Double longitude;
	private Double latitude;
	/**
	 * Leaves every field at its default except the three lists, which are created empty; values
	 * then come from the setters.
	 */
	public MFarmhouse (){
		
	}
	
	
	/**
	 * A JSONException from any typed getter given an unsuitable value ends construction. The
	 * exception is inside parseComments, which catches its own errors.
	 */
	public MFarmhouse (JSONObject jo) throws JSONException{
		if(!jo.isNull("farmhouseId")){
			this.farmhouseId=jo.getInt("farmhouseId");
		}
		
		
		if(!jo.isNull("cityId")){
			this.cityId=jo.getInt("cityId");
		}
		
		if(!jo.isNull("countryId")){
			this.countryId=jo.getInt("countryId");
		}
		
		if(!jo.isNull("farmhouseName")){
			this.farmhouseName=jo.getString("farmhouseName");
		}
		
		if(!jo.isNull("picPath")){
			this.picPath=jo.getString("picPath");
		}
		
		if(!jo.isNull("farmhouseAddress")){
			this.farmhouseAddress=jo.getString("farmhouseAddress");
		}
		
		if(!jo.isNull("lowestPrice")){
			this.lowestPrice=jo.getString("lowestPrice");
		}
		
		if(!jo.isNull("remark")){
			this.remark=jo.getString("remark");
		}
		
		if(!jo.isNull("distance")){
			this.distance=jo.getDouble("distance");
		}
		
		if(!jo.isNull("telephone1")){
			this.telephone1=jo.getString("telephone1");
		}
		
		if(!jo.isNull("telephone2")){
			this.telephone2=jo.getString("telephone2");
		}
		
		// farmhouseServices is set only here, so it stays null when service is absent.
		if(!jo.isNull("service")){
			JSONArray service=jo.getJSONArray("service");
			this.farmhouseServices=getServices(service);
		}
		
		// Only a non-empty picture array replaces the empty default list. The same array also
		// produces picsName, which otherwise stays null.
		if(!jo.isNull("picture")&&jo.getJSONArray("picture").length()>0){
			this.pictures=getPictures(jo.getJSONArray("picture"));
			this.picsName=createPicsname(jo.getJSONArray("picture"));
		}
		
		// An empty or missing specialPicture array keeps the initial empty list.
		if(!jo.isNull("specialPicture")&&jo.getJSONArray("specialPicture").length()>0){
			this.specialPicture=getSpecialPictures(jo.getJSONArray("specialPicture"));
		}
		
		if(!jo.isNull("commentScore")){
			this.commentScore=jo.getString("commentScore");
		}
		
		if(!jo.isNull("commentCount")){
			this.commentCount=jo.getString("commentCount");
		}
		
		if(!jo.isNull("special")){
			this.special=jo.getString("special");
		}
		
		if(!jo.isNull("isBackMoney")){
			this.isBackMoney=jo.getString("isBackMoney");
		}
		if(!jo.isNull("info")){
			this.info=jo.getString("info");
		}
		
		if(!jo.isNull("zipPath")){
			this.zipPath=jo.getString("zipPath");
		}
		
		// The video key must be an array here, or getJSONArray throws. Only its first object
		// becomes the MVideo, and an empty array leaves video null.
		if(!jo.isNull("video")&&jo.getJSONArray("video").length()>0){
			video=new MVideo(jo.getJSONArray("video").getJSONObject(0));
		}
		
		// videoPath receives the same key's value through getString.
		if(!jo.isNull("video")){
			this.videoPath=jo.getString("video");
		}
		
		// Coordinates are taken as text and trimmed before Double.valueOf, so " 120.5 " becomes
		// 120.5. Text that is not a number throws NumberFormatException, which is not caught here.
		if(!jo.isNull("longitude")){
			String lo=jo.getString("longitude").trim();
			this.longitude=Double.valueOf(lo);
		}
		
		if(!jo.isNull("latitude")){
			String la=jo.getString("latitude").trim();
			this.latitude=Double.valueOf(la);
		}
		
		if(!jo.isNull("state")){
			this.state=jo.getInt("state");
		}
		
		if(!jo.isNull("type")){
			this.type=jo.getString("type");
		}
		
		// Runs after every other key and adds to the comments list. Its own failures are caught
		// inside, so they never abort construction.
		parseComments(jo);
		
	}
	
	/**
	 * Returns a new list with one MFarmhouseService per object element, in array order.
	 */
	public List<MFarmhouseService> getServices(JSONArray services) throws JSONException{
		List<MFarmhouseService>lst=new ArrayList<MFarmhouseService>();
		for(int i=0;i<services.length();i++){
			JSONObject jo = services.getJSONObject(i);
			MFarmhouseService service= new MFarmhouseService(jo);
			lst.add(service);
		}
		return  lst;
	}

	/**
	 * Each element must be an object, which is handed to MPicture's JSON constructor; the list
	 * keeps the array's order.
	 */
	private List<MPicture> getPictures(JSONArray ja) throws JSONException {
		List<MPicture> lst = new ArrayList<MPicture>();
		for (int i = 0; i < ja.length(); i++) {

			JSONObject jo = ja.getJSONObject(i);
			MPicture picture= new MPicture(jo);
			lst.add(picture);
		}
		return lst;
	}
	
	private List<MPicture> getSpecialPictures(JSONArray ja) throws JSONException {
		List<MPicture> lst = new ArrayList<MPicture>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			MPicture picture= new MPicture(jo);
			lst.add(picture);
		}
		return lst;
	}
	
	/**
	 * Each entry is a signed int hash followed by .jpg, and entries are joined with commas, so a
	 * name can begin with a minus sign. With two pictures hashing to 12 and -7, the first pass
	 * gives "12.jpg," and the second gives "12.jpg,-7.jpg,". The final comma is then cut, leaving
	 * "12.jpg,-7.jpg". An empty array returns the empty string.
	 */
	private String createPicsname(JSONArray ja) throws JSONException{
		String picsname="";
		for (int i = 0; i < ja.length(); i++) {
			
			JSONObject jo = ja.getJSONObject(i);
			MPicture picture= new MPicture(jo);
			// local file name is the hash of the full picture URL
			picsname+=(ConstDefinition.HTTPURL+picture.getPicturePath()).hashCode()+".jpg"+",";
			// The trailing comma is removed only on the last element, so the string never ends
			// with a separator.
			if(i==ja.length()-1)
				picsname=picsname.substring(0, picsname.length()-1);
		}
		return picsname;
	}
	
	/**
	 * Splits a comma-joined list such as "a.jpg,b.jpg" into two MPicture objects, each given only
	 * its middle constructor argument. A null argument returns null. An empty string yields one
	 * picture with an empty piece, since split keeps a single empty element.
	 */
	public List<MPicture> getPictures(String paths){
		List<MPicture> lst = null;
		if(paths==null)
			return lst;
		lst= new ArrayList<MPicture>();
		String ss[]=paths.split(",");
		for(int i=0;i<ss.length;i++){
			MPicture pic=new MPicture(null,ss[i],null);
			lst.add(pic);
		}
		return lst;
	}
	/**
	 * Appends to the existing comments list rather than replacing it, so a second call adds
	 * duplicates. Each element's values reset to empty strings and 0.0 first, so a missing key in
	 * one comment never inherits the previous comment's value. Any exception, such as a missing
	 * picArr, ends the loop and is only logged; comments already added are kept.
	 */
	public void  parseComments(JSONObject jo){
		String comment;
		String commentTime;
		double grade;
		String userId;
		try {
			if(!jo.isNull("comments")){
				JSONArray arrayComment=jo.getJSONArray("comments");
				for(int i=0;i<arrayComment.length();i++){
					comment="";
					commentTime="";
					grade=0.0;
					userId="";
					CommentData c=new CommentData();
					JSONObject jobj=arrayComment.getJSONObject(i);
					if(!jobj.isNull("content")){
						comment=jobj.getString("content");
					}
					if(!jobj.isNull("commentTime")){
						commentTime=jobj.getString("commentTime");
					}
					if(!jobj.isNull("score")){
						grade=jobj.getDouble("score");
					}
					if(!jobj.isNull("userId")){
						userId=jobj.getString("userId");
					}
					// Each comment must have picArr. When it is absent, the outer catch stops
					// processing all remaining comments.
					JSONArray arrayPicture=jobj.getJSONArray("picArr");
					// The two lists stay parallel: index i in both refers to the same picture, at
					// full size and shrunk.
					ArrayList<String> picUrlList=new ArrayList<String>();
					ArrayList<String> picUrlShrinkList=new ArrayList<String>();
					String url;
					String urlShrink;
					for(int j=0;j<arrayPicture.length();j++){
						JSONObject joPicture= arrayPicture.getJSONObject(j);
						url=joPicture.getString("picturePath");
						// Only the last literal ".jpg" in the path is replaced. For example,
						// "a.jpg" becomes "a_shrink.jpg".
						urlShrink=url.replaceAll("\\.jpg(?!.*\\.jpg)", "_shrink.jpg");
						picUrlList.add(url);
						picUrlShrinkList.add(urlShrink);
					}
					c.setComment(comment);
					c.setCommentTime(commentTime);
					c.setUserId(userId);
					c.setGrade(grade);
					c.setPicUrl(picUrlList);
					c.setPicUrlShrink(picUrlShrinkList);
					comments.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public MVideo getVideo() {
		return video;
	}


	public void setVideo(MVideo video) {
		this.video = video;
	}


	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}


	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getFarmhouseId() {
		return farmhouseId;
	}

	public void setFarmhouseId(Integer farmhouseId) {
		this.farmhouseId = farmhouseId;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public String getFarmhouseName() {
		return farmhouseName;
	}

	public void setFarmhouseName(String farmhouseName) {
		this.farmhouseName = farmhouseName;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getFarmhouseAddress() {
		return farmhouseAddress;
	}

	public void setFarmhouseAddress(String farmhouseAddress) {
		this.farmhouseAddress = farmhouseAddress;
	}

	public String getFarmhousePhone() {
		return farmhousePhone;
	}

	public void setFarmhousePhone(String farmhousePhone) {
		this.farmhousePhone = farmhousePhone;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getTelephone1() {
		return telephone1;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	public String getTelephone2() {
		return telephone2;
	}

	public void setTelephone2(String telephone2) {
		this.telephone2 = telephone2;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<MFarmhouseService> getFarmhouseServices() {
		return farmhouseServices;
	}

	public void setFarmhouseServices(List<MFarmhouseService> farmhouseServices) {
		this.farmhouseServices = farmhouseServices;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show in this object.
	 */
	public List<MPicture> getPictures() {
		return pictures;
	}

	public void setPictures(List<MPicture> pictures) {
		this.pictures = pictures;
	}

	/**
	 * Null unless a non-empty picture array or setPicsName supplied it.
	 */
	public String getPicsName() {
		return picsName;
	}

	public void setPicsName(String picsName) {
		this.picsName = picsName;
	}

	public String getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(String commentScore) {
		this.commentScore = commentScore;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public List<MPicture> getSpecialPicture() {
		return specialPicture;
	}

	public void setSpecialPicture(List<MPicture> specialPicture) {
		this.specialPicture = specialPicture;
	}

	public String getIsBackMoney() {
		return isBackMoney;
	}

	public void setIsBackMoney(String isBackMoney) {
		this.isBackMoney = isBackMoney;
	}

	/**
	 * Returns the same list that parseComments appends to.
	 */
	public List<CommentData> getComments() {
		return comments;
	}

	public void setComments(List<CommentData> comments) {
		this.comments = comments;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
