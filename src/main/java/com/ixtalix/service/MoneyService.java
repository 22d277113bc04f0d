/*
 * Reads and changes a user's earnings and withdrawal data on the server through HTTP GET requests
 * that return JSON. Every method lazily creates the shared HttpHandle, builds a URL under
 * ConstDefinition.HTTPURL with the UTF-8 encoded user id, and throws an Exception with the result
 * text when success is false. The user-specific calls then read a nested result object whose
 * isLogin flag decides the outcome: a logged-out user gives null from the two queries and false
 * from applyCash. The platform list needs no user and reads result directly as an array.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MMoneyOut;
import com.ixtalix.model.MPlatform;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyService {
	/**
	 * Left null until the first call; each method creates it on demand.
	 */
	private HttpHandle http;
	
	public Map<String,String> findUserMoney(String userId,String uuid) throws Exception {
		Map<String,String> map;
		if (http == null) {
			http = new HttpHandle();
		}
		String encodedUserId = URLEncoder.encode(userId, "utf-8");
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/userprofit_findUserMoney.action" + 
				"?userId=" + encodedUserId + "&serialUuid=" + uuid;
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(!jo.getBoolean("success")){
			throw new Exception(jo.getString("result"));
		}
		JSONObject jobj = jo.getJSONObject("result");
		// When logged in, gold, goldIn and goldOut are copied as strings from the inner result
		// object; getString throws if any is absent, and a logged-out session replaces the map
		// with null.
		map = new HashMap<String,String>();
		if(!jobj.getBoolean("isLogin")){//未登录
			map = null;
		}
		else{//已登录
			JSONObject job = jobj.getJSONObject("result");
			map.put("gold", job.getString("gold"));
			map.put("goldIn", job.getString("goldIn"));
			map.put("goldOut", job.getString("goldOut"));
		}
		return map;
	}
	
	public List<MMoneyOut> queryUserExtract(String userId,String uuid,int page,int limit)throws Exception {
		List<MMoneyOut> list = new ArrayList<MMoneyOut>();
		if (http == null) {
			http = new HttpHandle();
		}
		String encodedUserId = URLEncoder.encode(userId, "utf-8");
		// payOrGain is fixed at 0 in every request, while page and limit are passed through
		// unchanged.
		String url =ConstDefinition.HTTPURL + "/MobileGuide/user/userprofit_queryUserExtract.action" + 
				"?userId=" + encodedUserId + "&serialUuid=" + uuid + "&page=" + page + "&limit=" + limit + "&payOrGain=0";		
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(!jo.getBoolean("success")){
			throw new Exception(jo.getString("result"));
		}
		JSONObject jobj = jo.getJSONObject("result");
		if(!jobj.getBoolean("isLogin")){//未登录
			// Null here means not logged in, which differs from an empty list when a logged-in
			// user has no records.
			list = null;
		}
		else{//已登录
			JSONArray ja = jobj.getJSONArray("result");
			for(int i=0;i<ja.length();i++){
				JSONObject job = ja.getJSONObject(i);
				MMoneyOut moneyout = new MMoneyOut(job);
				list.add(moneyout);
			}
		}
		return list;
	}
	
	public boolean applyCash(String userId,String serialUuid,String bankType,String accountName,String account,String balance) throws Exception{
		if (http == null) {
			http = new HttpHandle();
		}
		String encodedUserId = URLEncoder.encode(userId, "utf-8");
		String encodedAccountName = URLEncoder.encode(accountName, "utf-8");
		// the account is URL-encoded twice
		String encodedAccount = URLEncoder.encode(URLEncoder.encode(account, "utf-8"),"utf-8");
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/userprofit_applyCash.action?" +
				"userId=" + encodedUserId + "&serialUuid=" + serialUuid + "&bankType=" + bankType +
				"&accountName=" + encodedAccountName + "&account=" + encodedAccount + "&balance=" + balance;
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(!jo.getBoolean("success")){
			throw new Exception(jo.getString("result"));
		}
		// Returns the isLogin flag of the inner result; success was already checked above, so
		// false here means a logged-out session.
		return jo.getJSONObject("result").getBoolean("isLogin");
	}
	
	public List<MPlatform> queryPlatforms() throws Exception{
		if (http == null) {
			http = new HttpHandle();
		}
		String url = ConstDefinition.HTTPURL + "/MobileGuide/user/userprofit_queryPlatforms.action";
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(!jo.getBoolean("success")){
			throw new Exception(jo.getString("result"));
		}
		// Here result is the array itself, with no isLogin wrapper around it.
		JSONArray ja = jo.getJSONArray("result");
		List<MPlatform> lst = new ArrayList<MPlatform>();
		for(int i=0;i<ja.length();i++){
			JSONObject job = ja.getJSONObject(i);
			MPlatform mf = new MPlatform(job);
			lst.add(mf);
		}
		return lst;
	}
}
