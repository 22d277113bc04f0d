/*
 * Carries one user's account and profile data, built either through setters or from a JSON object
 * plus an optional JSON array. The constructor copies each known key that is present and non-null.
 * It then takes the farmhouse, if there is one, from the first element of the array through a
 * private helper. Other accessors are plain field reads and writes. icon is a public field with no
 * accessors, and picPath is never read from JSON.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MUser implements Serializable{

	private static final long serialVersionUID = 1L;

	private String userId;/** 用户id*/
    private String password;/** 密码*/
    private String userName;/** 用户名*/
    private String telephone;/** 电话号码*/
    private String email;/** 邮箱*/
    private String sex;/** 性别*/
    private String realName;/** 真实名字*/
    private String serialUuid;/** 生成的UUID*/
    private String picPath;/** 图片路径*/
    
    private String userInfluence;/** 用户影响力*/
    private String sendActivity;	/**发起活动***/
	private String	partInActivity;/**参与活动**/      
    private String userRegistTime;/** 注册时间**/
    /**
     * A primitive, so it reads as false until the JSON carries isValidate or setValidate is
     * called.
     */
    private boolean isValidate;/** 账号是否验证**/
    private String infoState;/** 账号状态，如:提供农家乐**/
    private MFarmhouse farmhouse;/**用户所提供农家乐*/
    /**
     * Public and filled from the icon key, with no getter or setter.
     */
    public String icon;
    
    public MUser(){
    	
    }
    
    
    /**
     * The array is optional: a null array leaves farmhouse null, and so does an empty one, through
     * the helper. A present value that getString or getBoolean cannot convert raises
     * JSONException, so no object is returned.
     */
    public MUser(JSONObject jo,JSONArray ja) throws JSONException{
    	if (!jo.isNull("userId")){
    		this.userId = jo.getString("userId");
    	}
    	if (!jo.isNull("password")){
    		this.password = jo.getString("password");
    	}
    	if (!jo.isNull("userName")){
    		this.userName = jo.getString("userName");
    	}
    	if (!jo.isNull("telephone")){
    		this.telephone = jo.getString("telephone");
    	}
    	if (!jo.isNull("email")){
    		this.email = jo.getString("email");
    	}
    	if (!jo.isNull("sex")){
    		this.sex = jo.getString("sex");
    	}
    	if (!jo.isNull("realName")){
    		this.realName = jo.getString("realName");
    	}
    	if (!jo.isNull("serialUuid")){
    		this.serialUuid = jo.getString("serialUuid");
    	}
    	if (!jo.isNull("userInfluence")){
    		this.userInfluence = jo.getString("userInfluence");
    	}
    	if (!jo.isNull("sendActivity")){
    		this.sendActivity = jo.getString("sendActivity");
    	}
    	if (!jo.isNull("partInActivity")){
    		this.partInActivity = jo.getString("partInActivity");
    	}
    	if (!jo.isNull("userRegistTime")){
    		this.userRegistTime = jo.getString("userRegistTime");
    	}
    	if (!jo.isNull("isValidate")){
    		this.isValidate = jo.getBoolean("isValidate");
    	}
    	if (!jo.isNull("infoState")){
    		this.infoState = jo.getString("infoState");
    	}
    	if (ja != null){
    		this.farmhouse = getFarmhouse(ja);
    	}
    	if(!jo.isNull("icon")){
    		this.icon = jo.getString("icon");
    	}
    }
    
    /**
     * Private overload of getFarmhouse that takes the array. It returns null for an empty array,
     * otherwise an MFarmhouse built from element 0. For example, a three-element array yields a
     * farmhouse from its first object, and the other two are ignored.
     */
    private MFarmhouse getFarmhouse(JSONArray ja) throws JSONException {
		MFarmhouse farmhouse = null;
		if (ja.length() != 0) {
			farmhouse = new MFarmhouse(ja.getJSONObject(0));
		}
		return farmhouse;
	}
    
    public MFarmhouse getFarmhouse() {
		return farmhouse;
	}


	public void setFarmhouse(MFarmhouse farmhouse) {
		this.farmhouse = farmhouse;
	}

    /**
     * GET和SET方法
     */
    public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getSerialUuid() {
		return serialUuid;
	}

	public void setSerialUuid(String serialUuid) {
		this.serialUuid = serialUuid;
	}


	public String getPicPath() {
		return picPath;
	}


	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}


	public String getUserInfluence() {
		return userInfluence;
	}


	public void setUserInfluence(String userInfluence) {
		this.userInfluence = userInfluence;
	}


	public String getSendActivity() {
		return sendActivity;
	}


	public void setSendActivity(String sendActivity) {
		this.sendActivity = sendActivity;
	}


	public String getPartInActivity() {
		return partInActivity;
	}


	public void setPartInActivity(String partInActivity) {
		this.partInActivity = partInActivity;
	}


	public String getUserRegistTime() {
		return userRegistTime;
	}


	public void setUserRegistTime(String userRegistTime) {
		this.userRegistTime = userRegistTime;
	}


	/**
	 * Named isValidate and setValidate, which matches the bean pattern for a boolean property
	 * called validate.
	 */
	public boolean isValidate() {
		return isValidate;
	}


	public void setValidate(boolean isValidate) {
		this.isValidate = isValidate;
	}


	public String getInfoState() {
		return infoState;
	}


	public void setInfoState(String infoState) {
		this.infoState = infoState;
	}

    
}
