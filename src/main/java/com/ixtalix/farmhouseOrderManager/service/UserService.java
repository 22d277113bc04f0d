/*
 * Logs in a farmhouse user by posting the user id and password. On success it stores the returned
 * farmhouse id and the user id in the statics of the two ConstDefinition classes, and writes them
 * with the password through UserDbHelper. It then returns what
 * com.ixtalix.service.UserService.checkLogin reports. When the server's success flag is false, it
 * throws with the server's message.
 */
package com.ixtalix.farmhouseOrderManager.service;

import android.content.ContentValues;
import android.content.Context;

import com.ixtalix.farmhouseOrderManager.sqlite.UserDbHelper;
import com.ixtalix.farmhouseOrderManager.util.ConstDefinition;
import com.ixtalix.common.HttpHandle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserService {
	private HttpHandle http;
	/**
	 * 判断是否是农家乐客户
	 * @param userId 用户id
	 * @param password 用户密码
	 * @param context 当前上下文
	 * @return 是否成功登录
	 * @throws Exception 
	 */
	public boolean login(String userId,String password,Context context) throws Exception{
		boolean loginSuccess = false;
		if(http==null){
			http = new HttpHandle();
		}
		String url = ConstDefinition.HTTPURL+"/MobileGuide/user/user_checkFarmMobile.action";
		// Sent in the body of a POST, so the password stays out of the address and its logs.
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null argument into the text "null", so a null id is sent as that
		// word rather than failing here.
		params.put("userId", String.valueOf(userId));
		params.put("password", String.valueOf(password));
		String result = http.doPost(url, params);
		JSONObject jo = new JSONObject(result);
		boolean isSuccess = jo.getBoolean("success");
		if(isSuccess){
			// On success result holds the farmhouse id as an int; on failure it holds the error
			// text read below.
			ConstDefinition.farmhouseId = jo.getInt("result");
			com.ixtalix.common.ConstDefinition.userid = userId;
			UserDbHelper helper = new UserDbHelper(context);
			// The finally block closes the helper even when clear or insert throws.
			try {
				helper.clear();
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				values.put("farmhouse_id", ConstDefinition.farmhouseId);
				values.put("password", password);
				helper.insert(values);
			} finally {
				helper.close();
			}
			// The method returns this second check's answer, not the server's flag, so a
			// successful server reply can still give false.
			loginSuccess = new com.ixtalix.service.UserService().checkLogin(context, userId, password);
		}else{
			throw new Exception(jo.getString("result"));
		}
		return loginSuccess;
	}
}
