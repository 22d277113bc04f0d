/*
 * Wraps the user endpoints under ConstDefinition.HTTPURL: login, token check, registration,
 * password change and reset, profile query and edit, logout, profit history and user type lookup.
 * Every reply is JSON with a "success" flag and a "result" payload, and a literal "timeOutError"
 * body means the request timed out. checkLogin and register store the session token in the static
 * ConstDefinition.uuid (checkLogin also sets userid), and later calls read those globals. Most
 * later calls therefore need a prior login and throw "未登录" when userid is null. checkUserType
 * alone runs asynchronously and reports through resultListener.
 */
package com.ixtalix.service;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FormFile;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.common.HttpHelper;
import com.ixtalix.common.UploadUtil;
import com.ixtalix.model.MUser;
import com.ixtalix.model.MUserprofit;
import com.ixtalix.sqlite.UserHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户服务
 */
public class UserService {
	
	/**
	 * Only checkUserType calls this listener, and only when the user type turns out to be
	 * FARMHOUSE.
	 */
	private OnResultListener resultListener;

	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * 用户登陆
	 * @param id 用户名
	 * @param pswd 密码
	 */
	public boolean checkLogin(Context context, String id, String pswd)throws Exception {
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/user_login.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The JPush registration ID is sent as deviceId so the server can link this login to the
		// device's push channel.
		String registerId = JPushInterface.getRegistrationID(context);
		params.add(new BasicNameValuePair("userId", id));
		params.add(new BasicNameValuePair("password", pswd));
		params.add(new BasicNameValuePair("deviceId", registerId));
		String result = http.doPost(url, params);
		// HttpHandle reports a timeout as this literal body rather than an exception, so it must
		// be checked before JSON parsing, which would reject it.
		if (result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		} else {
			JSONObject jo = null;
			try {
				jo = new JSONObject(result);
			} catch (JSONException e) {
				throw e;
			}
			boolean success = jo.getBoolean("success");
			if (success) {
				// Here "result" is a nested object, unlike in register, where it is the token
				// itself; it is read as a string and parsed into a second JSONObject.
				JSONObject jobj = new JSONObject(jo.getString("result"));
				String serialUuid = jobj.getString("token");
				// The user type is stored globally; farmhouseId is copied only for FARMHOUSE users
				// with a non-null id, so any other login leaves the previous farmhouseId in place.
				ConstDefinition.TYPE_USER = jobj.getString("type");
				if(jobj.get("type").equals("FARMHOUSE") && !jobj.isNull("farmhouseId")){
					com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId = jobj.getInt("farmhouseId");
				}
				ConstDefinition.uuid = serialUuid;
				// The server's canonical userId is preferred; when it is absent, the id the user
				// typed is kept as the global userid.
				if(!jobj.isNull("userId")) {
					ConstDefinition.userid = jobj.getString("userId");
				} else {
					ConstDefinition.userid = id;
				}
				// The local UserHelper store is updated only after the server accepted the login
				// and all globals are set.
				UserHelper userHelper=new UserHelper(context);
				userHelper.replace();
				return true;
			} else {
				// On failure the server puts a readable message in "result", which becomes the
				// exception text.
				throw new Exception(jo.getString("result"));
			}
		}
	}
	/**
	 * 登陆状态下，通过token登录
	 */
	public boolean checkLoginByToken(Context context) throws Exception{
		String userId = null;
		try {
			if (ConstDefinition.userid != null) {
				// The id is URL-encoded because it is placed in a query string, e.g. "a b" becomes
				// "a+b"; the token is appended unencoded.
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_checkByToken.action" + "?userId="+userId +
				"&serialUuid="+ConstDefinition.uuid;
		String result = http.executeHttpGet(url);
		if(result.equals("timeOutError")){
			throw new Exception("请求超时，请检查网络");
		}else{
			JSONObject jo = new JSONObject(result);
			boolean success = jo.getBoolean("success");
			if(!success){
				throw new Exception(jo.getString("result"));
			}else{
				// The outer flag only says the request was handled, while the inner boolean says
				// whether the stored token is still valid, so an expired token returns false
				// instead of throwing.
				return jo.getBoolean("result");
			}
		}
	}
	/**
	 * 用户注册
	 * @param id 用户名
	 * @param pswd 密码
	 * @param securityCode 验证码
	 */
	public boolean register(Context context,String id,String pswd,String securityCode) throws Exception{
		HttpHandle http = new HttpHandle();
		String registerId = JPushInterface.getRegistrationID(context);
    	String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_register.action";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("userId", id));
    	params.add(new BasicNameValuePair("password", pswd));
    	params.add(new BasicNameValuePair("validateCode", securityCode));
    	// The number 4.4 is sent as the string "4.4" in the version field.
    	params.add(new BasicNameValuePair("version", String.valueOf(4.4)));
    	params.add(new BasicNameValuePair("deviceId", registerId));
    	String result = http.doPost(url, params);
    	// Unlike checkLogin, a timeout here yields false instead of an exception.
    	if(result.equals("timeOutError")){
    		return false;
    	}else{
    		JSONObject jo = null;
    		try {
    			jo = new JSONObject(result);
    		} catch (JSONException e) {
    			throw e;
    		}
    		boolean success = jo.getBoolean("success");
    		if(success){
    			// For registration "result" is the token string itself; userid is not set here, so
    			// calls that check userid still see no login until one is recorded.
    			String serialUuid = jo.getString("result"); 
    			ConstDefinition.uuid = serialUuid;
    			UserHelper userHelper=new UserHelper(context);
				userHelper.replace();
    			return true;
    		}else{
    			throw new Exception(jo.getString("result"));
    		}
    	}
	}
	/**
	 * 修改密码
	 * @param oldp 旧密码
	 * @param newp 新密码
	 */
	public boolean editpassword(String oldp,String newp) throws Exception{
		// The guard runs before any network work, so a missing login fails fast with "未登录".
		if(ConstDefinition.userid == null){
			throw new Exception("未登录");
		}
		String userId = null;
		try {
			if (ConstDefinition.userid != null) {
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_changePassword.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", oldp));
		params.add(new BasicNameValuePair("newpassword", newp));
		// The raw userid goes into the form body, where the name/value pair list handles encoding.
		params.add(new BasicNameValuePair("userId", ConstDefinition.userid));
		params.add(new BasicNameValuePair("serialUuid", ConstDefinition.uuid));
		String result = http.doPost(url, params);
		if(result.equals("timeOutError")){
			return false;
		}else{
			JSONObject jo = new JSONObject(result);
			boolean success = jo.getBoolean("success");
			if(success){
				JSONObject jobj = jo.getJSONObject("result");
				// The password change counts as done only if isLogin is present and true; a
				// missing or false isLogin means the token was refused and is reported as
				// "login-error".
				if(!jobj.isNull("isLogin") && jobj.getBoolean("isLogin")){
					return true;
				}else{
					throw new Exception("login-error");
				}
			}else{
				throw new Exception(jo.getString("result"));
			}
		}
	}
	/**
	 * 查询个人信息
	 */
	public MUser queryUser() throws Exception{
		if(ConstDefinition.userid == null){
			throw new Exception("未登录");
		}
		String userId = null;
		try {
			if (ConstDefinition.userid != null) {
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_query.action" + "?userId=" + userId+"&serialUuid="+ConstDefinition.uuid;
		// This call has no timeout check, so a "timeOutError" body makes the JSONObject
		// constructor throw a JSONException.
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		boolean success = jo.getBoolean("success");
		if(!success){
			throw new Exception(jo.getString("result"));
		}else {
			 JSONObject jobj = jo.getJSONObject("result");
			 if(!jobj.isNull("isLogin") && jobj.getBoolean("isLogin")){
				 JSONArray ja = null;
				 // The farmhouse array is optional, and MUser receives null when it is absent.
				 if(!jobj.isNull("farmhouse")) {
					 ja= jobj.getJSONArray("farmhouse");
				};
				 // The user record is nested twice, at result.result, next to the isLogin flag.
				 return new MUser(jobj.getJSONObject("result"),ja);
			 }else{
				 throw new Exception("login-error");
			 }
		}
	}
	/**
	 * 修改个人信息
	 * @param name 昵称
	 * @param tel 电话
	 * @param real 真实姓名
	 * @param email 邮箱
	 * @param sex 性别
	 * @param picPath 头像
	 */
	public boolean editUser(String name,String tel,String real,String email,String sex,String picPath) throws Exception{
		if(ConstDefinition.userid == null){
			throw new Exception("未登录");
		}
		
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/user_edit.action";
		
		// Fields go out as a multipart form through UploadUtil, so the avatar file can travel in
		// the same request.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userName", name);
		params.put("telephone", tel);
		params.put("realName", real);
		params.put("email", email);
		params.put("sex", sex);
		params.put("userId", ConstDefinition.userid);
		params.put("serialUuid", ConstDefinition.uuid);
		FormFile[] files = null;
		// An avatar part named "icon" is attached only for a non-null, non-empty path; otherwise
		// files stays null and only text fields are sent.
		if(picPath != null && !picPath.equals("")){
			files = new FormFile[1];
			files[0] = new FormFile("icon",new File(picPath),"icon",null);
		}
		
		return UploadUtil.postIdCard(url, params, files);
	}
	/**
	 * 注销
	 */
	public boolean logout(Context context) throws Exception{
		if(ConstDefinition.userid == null){
			throw new Exception("未登录");
		}
		String userId = null;
		try {
			if (ConstDefinition.userid != null) {
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		// Only the encoded userId is sent for logout.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/user_logout.action?userId="+userId;
		String result = http.executeHttpGet(url);
		if(result.equals("timeOutError")){
			return false;
		}else{
			JSONObject jo = new JSONObject(result);
			boolean success = jo.getBoolean("success");
			if(success){
				UserHelper userHelper=new UserHelper(context);
				// Local records are deleted only after the server confirms; the static userid and
				// uuid are left unchanged by this method.
				userHelper.deleteAll();
				return true;
			}
			// On failure the whole raw response, not just "result", becomes the exception message.
			throw new Exception(result);	
		}
	}
	/**
	 * 查询收益明细
	 * @param userId
	 * @param page
	 * @param limit
	 * @param uuid
	 */
	public List<MUserprofit> queryUserProfit(String userId,int page,int limit,String uuid)throws Exception {
		// The guard checks the global login, while the URL uses the userId and uuid passed in as
		// arguments.
		if(ConstDefinition.userid == null){
			throw new Exception("未登录");
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/userprofit_queryUserProfit.action?userId="+userId+"&&page="+page+"&&limit="+
		limit+"&&serialUuid="+uuid;
		String result = http.executeHttpGet(url);
		if(result.equals("timeOutError")){
			throw new Exception("对不起连接超时！");
		}else{
			JSONObject jo = new JSONObject(result);
			boolean success = jo.getBoolean("success");
			if(success){
				JSONObject job = jo.getJSONObject("result");
				boolean itlogin = job.getBoolean("isLogin");
				
				// An expired session returns null rather than throwing, so callers must tell null
				// (not logged in) apart from an empty list (no records).
				if(itlogin == false){
					return null;
				}else{
					List<MUserprofit> lst = new ArrayList<MUserprofit>();
					// Each array element becomes one MUserprofit in server order; an empty array
					// yields an empty list.
					JSONArray ja = job.getJSONArray("result");
					for(int i = 0;i < ja.length();i++){
						JSONObject jobj = ja.getJSONObject(i);
						MUserprofit profit = new MUserprofit(jobj);
						lst.add(profit);
					}
					return lst;
				}
			}
			throw new Exception(jo.getString("result"));	
		}
	}
	/**
	 * 找回密码获取
	 * @param phone 手机号码
	 */
	public String setDefaultPaword(String phone) throws Exception{
		// Returns a user-facing message instead of throwing: a timeout notice, "发送成功" on success,
		// or the server's "result" text on failure. The phone number goes into the query
		// unencoded.
		String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_setDefaultPassword.action"+"?userId="+phone;
		String result = new HttpHandle().executeHttpGet(url);
		if(result.equals("timeOutError")){
			return "请求超时，请检查网络";
		}
		JSONObject jo = new JSONObject(result);
		String returnStr = "";
		if(jo != null){
			if(jo.getBoolean("success")){
				returnStr = "发送成功";
			}else{
				returnStr = jo.getString("result");
			}
		}
		return returnStr;
		
	}
	/**
	 * 查看用户类型
	 * */
	public void checkUserType(String userId){
		HttpHelper helper = new HttpHelper();
		String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_checkUserType.action";
		Map<String,String> mp = new HashMap<String,String>();
		mp.put("userId", userId);
		mp.put("serialUuid", ConstDefinition.uuid);
		// Unlike the other methods, this request is asynchronous, and the outcome arrives only
		// through the IHttpListener callbacks.
		helper.doPost(url, mp);
		helper.setListener(new HttpHelper.IHttpListener() {
			
			@Override
			public void onError(String errorRes) {
			}
			
			@Override
			public void onComplete(String jsonRes) {
				try {
					JSONObject jo = new JSONObject(jsonRes);
					if(jo.getBoolean("success")){
						JSONObject jobj = jo.getJSONObject("result");
						ConstDefinition.TYPE_USER= jobj.getString("type");
						// Non-farmhouse types only update TYPE_USER, and resultListener is called
						// only after farmhouseId is stored.
						if("FARMHOUSE".equals(ConstDefinition.TYPE_USER)){
							com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId=jobj.getInt("farmhouseId");
							resultListener.onSuccess(null);
						}
					}
				} catch (Exception e) {
					// Any JSON or listener failure is printed and swallowed, so callers get no
					// error signal.
					e.printStackTrace();
				}
			}
		});
	}
}
