/*
 * Wraps the server's farmhouse order endpoints: two list queries, a state change and an
 * asynchronous lookup of one order. The three synchronous methods wait on HttpHandle for the body
 * and parse a reply envelope of success and result. When success is false they throw an Exception
 * carrying the server's result text; queryOrders and dealOrders also throw "unLogin" when a nested
 * isLogin flag is false. findOrderByFarmhouseOrderId instead reports through the listener given to
 * setResultListener, so that setter must be called first. Device and user identity come from the
 * uuid and userid statics in ConstDefinition.
 */
package com.ixtalix.farmhouseOrderManager.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.common.HttpHelper;
import com.ixtalix.farmhouseOrderManager.model.MFarmhouseOrder;
import com.ixtalix.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDealService {
	/**
	 * Created eagerly; the null checks at the top of each synchronous method only matter if this
	 * package-visible field is set to null from outside.
	 */
	HttpHandle http = new HttpHandle();
	/**
	 * Used only by findOrderByFarmhouseOrderId; the other methods return values or throw.
	 */
	private OnResultListener resultListener;
	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}
	/**
	 * 根据农家乐Id和订单状态查询订单
	 * @param page 
	 * @param limit
	 * @param farmhouseId 农家乐ID
	 * @param state 订单状态
	 * @param userId 用户id
	 * @throws Exception
	 */
	public List<MFarmhouseOrder> queryOrders(int page,int limit,int farmhouseId,String state,String userId) throws Exception{
		if(http==null){
			http = new HttpHandle();
		}
		String url =ConstDefinition.HTTPURL+"/MobileGuide/farmhouse/farmhouseOrder_queryOrders.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("farmhouseId", String.valueOf(farmhouseId)));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("uuid", ConstDefinition.uuid));//手机唯一标识码
		// doPost hands back the response body itself, so this call waits for the reply.
		String result = http.doPost(url,params);
		List<MFarmhouseOrder> lst = new ArrayList<MFarmhouseOrder>();;
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A reply that is not valid JSON gives null rather than an exception, so callers must tell
		// null (an unreadable reply) apart from an empty list (no orders).
		if(jo==null){
			lst = null;
		}else{
			boolean isSuccess = jo.getBoolean("success");
			if(isSuccess){
				// The result value is read as text and parsed again as its own object, which holds
				// isLogin and the order array under a second result key.
				JSONObject jobj = new JSONObject(jo.getString("result"));
				boolean isLogin = jobj.getBoolean("isLogin");
				if(isLogin){
					JSONArray ja = jobj.getJSONArray("result");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject job = ja.getJSONObject(i);
						MFarmhouseOrder order = new MFarmhouseOrder(job);
						lst.add(order);
					}
				}else{
					// The message is the fixed text unLogin, unlike the failure branch below,
					// which passes on the server's own result text.
					throw new Exception("unLogin");
				}
			}else{
				throw new Exception(jo.getString("result"));
			}
		}
		return lst;
	}
	/**
	 * 查询今日的订单
	 * @param page
	 * @param limit
	 * @param farmhouseId
	 * @param userId
	 * @return 订单列表
	 * @throws Exception
	 */
	public List<MFarmhouseOrder> queryTodayOrders(int page,int limit,int farmhouseId,String userId) throws Exception{
		if(http==null){
			http = new HttpHandle();
		}
		// Uses GET with the values appended to the address and sends no uuid, unlike queryOrders.
		String url =ConstDefinition.HTTPURL+"/MobileGuide/farmhouse/farmhouseOrder_queryTodayOrders.action?"
				+"page="+page
				+"&&limit="+limit
				+"&&farmhouseId="+farmhouseId
				+"&&userId="+userId;
		String result = http.executeHttpGet(url);
		List<MFarmhouseOrder> lst = new ArrayList<MFarmhouseOrder>();;
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jo==null){
			lst = null;
		}else{
			boolean isSuccess = jo.getBoolean("success");
			if(isSuccess){
				// Here result is the order array itself, with no isLogin layer in between.
				JSONArray ja = jo.getJSONArray("result");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject job = ja.getJSONObject(i);
					MFarmhouseOrder order = new MFarmhouseOrder(job);
					lst.add(order);
				}
			}else{
				throw new Exception(jo.getString("result"));
			}
		}
		return lst;
	}
	/**
	 * 处理订单
	 * @param farmhouseOrderId 订单Id
	 * @param state 订单状态
	 * @param userId 用户id
	 * @return 是否成功
	 * @throws Exception
	 */
	public boolean dealOrders(int farmhouseOrderId,String state,String userId) throws Exception{
		if(http==null){
			http = new HttpHandle();
		}
		String url =ConstDefinition.HTTPURL+"/MobileGuide/farmhouse/farmhouseOrder_dealOrders.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("farmhouseOrderId", String.valueOf(farmhouseOrderId)));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("uuid", ConstDefinition.uuid));
		String result = http.doPost(url,params);
		boolean flag = false;
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the queries, an unparseable reply is rethrown, so this method either returns
			// the server's boolean or throws.
			throw e;
		}
		boolean isSuccess = jo.getBoolean("success");
		if(isSuccess){
			JSONObject jobj = jo.getJSONObject("result");
			boolean isLogin = jobj.getBoolean("isLogin");
			if(isLogin){
				// flag comes from the nested result boolean, so a logged-in request can still
				// return false when the server declines the change.
				flag = jobj.getBoolean("result");
			}else{
				throw new Exception("unLogin");
			}
		}else{
			throw new Exception(jo.getString("result"));
		}
		return flag;
	}
	/**
	 * 根据订单编号查询订单，结果通过resultListener返回
	 * @param farmhouseOrderId 订单编号
	 */
	public void findOrderByFarmhouseOrderId(String farmhouseOrderId){
		// This local HttpHelper shadows the field, so the shared HttpHandle is not used here.
		HttpHelper http = new HttpHelper();
		String url =ConstDefinition.HTTPURL+"/MobileGuide/farmhouse/farmhouseOrder_findOrderByFarmhouseOrderId.action";
		Map<String, String> map = new HashMap<String, String>();
		// userId comes from the static that UserService.login sets, not from a parameter.
		map.put("userId", ConstDefinition.userid);
		map.put("uuid", ConstDefinition.uuid);
		map.put("farmhouseOrderId", farmhouseOrderId);
		// The listener is registered before doPost so that the callbacks exist when the reply
		// arrives.
		http.setListener(new HttpHelper.IHttpListener() {
			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}
			@Override
			public void onComplete(String jsonRes) {
				try {
					JSONObject jo = new JSONObject(jsonRes);
					if(jo.getBoolean("success")){
						JSONObject jobj = jo.getJSONObject("result");
						boolean isLogin = jobj.getBoolean("isLogin");
						if(isLogin){
							MFarmhouseOrder order = new MFarmhouseOrder(jobj.getJSONObject("result"));
							resultListener.onSuccess(order);
						}else{
							resultListener.onError("unLogin");
						}
					}else{
						resultListener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultListener.onError("服务器异常");
				}
			}
		});
		http.doPost(url, map);
	}
	
}
