/*
 * Wraps the farmhouse endpoints of the MobileGuide HTTP server. Each method builds a URL from
 * ConstDefinition.HTTPURL plus query values, fetches it through HttpHandle, reads the JSON reply
 * and turns its result field into model objects. The reply carries a boolean success flag: when
 * true, result holds the payload; when false, result holds a message that is thrown as an
 * Exception. Most methods block and return or throw to the caller. getFarmhouseById and
 * findByFarmhouseIdWithState instead run on a new thread and report through the error and
 * resultList fields, sendMsg and the Handler to the registered OnResultListener.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MCityOrCountry;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MFarmhouseDetail;
import com.ixtalix.model.MFarmhouseOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//农家乐消息
public class FarmhouseService {
	/**
	 * Message codes for the Handler: sendMsg(ERROR) leads to onError and sendMsg(SUCESS) leads to
	 * onSuccess.
	 */
	private final int ERROR = 0;
	private final int SUCESS = 1;
	
	//回调函数
	private OnResultListener resultListener;
	
	//错误返回
	private String error;
	
	//成功返回
	private Object resultList;
	
	//回调
	public interface OnResultListener{
		/**
		 * Called on the Handler's thread with the error text stored by the two async methods,
		 * which replace a null or empty text with a default before posting.
		 */
		void onError(String error);
		/**
		 * Receives the MFarmhouse built by getFarmhouseById or findByFarmhouseIdWithState, typed
		 * as Object.
		 */
		void onSuccess(Object resultList);
	}
	
	/**
	 * Must be set before an async request finishes, because handleMessage calls the listener
	 * without a null check.
	 */
	public void setResultListener(OnResultListener resultListener){
		this.resultListener = resultListener;
	}
	
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the service and runs callbacks there; constructing on a thread without a Looper
	 * throws.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// error and resultList are read when the message is handled rather than carried in it,
			// so they hold whatever a worker thread last wrote.
			switch(msg.what){
			case ERROR:
				resultListener.onError(error);
				break;
			case SUCESS:
				resultListener.onSuccess(resultList);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//获取农家乐信息
	public synchronized List<MFarmhouse> getFarmhouseByCondition(String city_id,String country_id,String price_id,String keyWord,int page) throws Exception{
		HttpHandle http = new HttpHandle();
		// A null keyword is sent as an empty value. The keyword is URL-encoded as UTF-8, so "farm
		// stay" goes out as "farm+stay".
		if (keyWord == null) {
			keyWord = "";
		}
		try {			
			keyWord = URLEncoder.encode(keyWord, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Each id string must parse as an int; Integer.valueOf throws NumberFormatException for
		// null or non-numeric text before any request is sent.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/farmhouse/farmhouse_getFarmhouseByConditionNew.action?"+
				"cityId="+Integer.valueOf(city_id)+"&&countryId="+Integer.valueOf(country_id)+"&&priceId="+Integer.valueOf(price_id)+
				"&&keyWord="+keyWord + "&&page=" + page + "&&limit=" + ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		// A null body or the timeOutError text from HttpHandle becomes a timeout exception, and a
		// body that is not JSON becomes a server-error exception.
		if(result == null || result.equals("timeOutError"))
			throw new Exception("请求超时,请检查网络");
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("服务器错误");
		}
		// On success each element of the result array becomes an MFarmhouse in server order, and
		// an empty array yields an empty list; on failure the server's result text becomes the
		// exception message.
		if(jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			List<MFarmhouse> lst = new ArrayList<MFarmhouse>();
			for(int i=0;i<ja.length();i++){
				JSONObject jobj = ja.getJSONObject(i);
				MFarmhouse farmhouse = new MFarmhouse(jobj);
				lst.add(farmhouse);
			}
			return lst;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}


	/***根据坐标获取周边的农家乐*/
	public synchronized List<MFarmhouse> getFarmhousesByLocation(Double maxRange, int pageNo)throws Exception {
		HttpHandle http = new HttpHandle();
		// Position comes from the static ConstDefinition.latitude and longitude, so those must be
		// set before the call; the page size comes from ConstDefinition.limit.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/farmhouse/farmhouse_findByLocation.action?"+ "latitude="+ConstDefinition.latitude+"&&longitude="+ConstDefinition.longitude+
				"&&maxRange="+maxRange+"&&page="+pageNo+"&&limit="+ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		// Only the timeout text is checked here, so a body that is not JSON throws JSONException
		// from the JSONObject constructor.
		if(result.equals("timeOutError"))
    		throw new Exception("请求超时,请检查网络"); 
		JSONObject jo = new JSONObject(result);
		if(jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			List<MFarmhouse> lst = new ArrayList<MFarmhouse>();
			for(int i=0;i<ja.length();i++){
				JSONObject jobj = ja.getJSONObject(i);
				MFarmhouse farm = new MFarmhouse(jobj);
				lst.add(farm);
			}
			return lst;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	/**根据筛选条件获取农家乐列表*/
	public synchronized List<MFarmhouse> getFarmhousesByFilter(String city_id,String country_id,String price_id,String keyWord,int page,String sort_id) throws Exception{
		HttpHandle http = new HttpHandle();
		if (keyWord == null) {
			keyWord = "";
		}
		// This encoding call is not wrapped in a try, so any encoding exception reaches the
		// caller.
		keyWord = URLEncoder.encode(keyWord, "utf-8");
		// Combines the stored location with the same filters plus a sort id; city, country, price
		// and sort ids must all parse as ints, so sort_id "2" is sent as orderTypeId=2.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/farmhouse/farmhouse_findFarmhouseByFilter.action?"+
				"latitude="+ConstDefinition.latitude+"&&longitude="+ConstDefinition.longitude+"&&cityId="+Integer.valueOf(city_id)+
				"&&countryId="+Integer.valueOf(country_id)+"&&priceId="+Integer.valueOf(price_id)+"&&keyWord="+keyWord+"&&orderTypeId="+Integer.valueOf(sort_id)+
				"&&page="+page+"&&limit="+ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		if(result.equals("timeOutError"))
    		throw new Exception("请求超时,请检查网络"); 
		JSONObject jo = new JSONObject(result);
		if(jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			List<MFarmhouse> lst = new ArrayList<MFarmhouse>();
			for(int i=0;i<ja.length();i++){
				JSONObject jobj = ja.getJSONObject(i);
				MFarmhouse farm = new MFarmhouse(jobj);
				lst.add(farm);
			}
			return lst;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	
	/**根据农家乐Id获取农家乐信息，结果通过回调返回*/
	public synchronized void getFarmhouseById(final String id){
		// The request runs on a new thread, so the method returns at once and synchronized covers
		// only starting that thread; the outcome arrives later through the listener.
		new Thread(){
			@Override
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL +
						"/MobileGuide/farmhouse/farmhouseService_findByFarmhouseId.action" 
						+"?farmhouseId=" + id;
				try{
					// A false success flag, a parse error and a missing field all end in the catch
					// below.
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if(jo.getBoolean("success")){
						JSONObject jobj = jo.getJSONObject("result");
						MFarmhouse farm = new MFarmhouse(jobj);
						// The farmhouse is stored in the shared field before the message is
						// posted, so the Handler can read it.
						resultList = farm;
						sendMsg(SUCESS);
					}else{
						throw new Exception(jo.getString("result"));
					}
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					// A null or empty exception message is replaced by a generic server-error
					// text, so onError always gets some text from this path.
					if(error == null || error.equals("")){
						error = "服务器错误";
					}
					sendMsg(ERROR);
				}
			}
		}.start();
	}

	/**农家乐详细介绍，带用户登陆状态*/
	public synchronized void findByFarmhouseIdWithState(final String id,final String userId){
		new Thread(){
			@Override
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL +
						"/MobileGuide/farmhouse/farmhouseService_findByFarmhouseIdWithState.action" 
						+"?farmhouseId=" + id +"&userId="+userId;
				try{
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if(jo.getBoolean("success")){
						JSONObject jobj = jo.getJSONObject("result");
						resultList = new MFarmhouse(jobj);
						sendMsg(SUCESS);
					}else{
						throw new Exception(jo.getString("result"));
					}
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					if(error == null || error.equals("")){
						error = "服务器错误";
					}
					sendMsg(ERROR);
				}
			}
		}.start();
	}


	/**获取农家乐子信息*/
	public synchronized List<MFarmhouseDetail> getDetailById(int farmhouseId,int serviceId) throws Exception{
		HttpHandle http = new HttpHandle();
		// Fetches the sub-entries of one farmhouse for one service id; both ids are ints placed
		// directly in the URL.
		String url = ConstDefinition.HTTPURL +"/MobileGuide/farmhouse/farmhouseService_findServiceByFarmhouseId.action?"
				+"farmhouseId=" + farmhouseId +"&&farmhouseServiceId="+serviceId;
		String result = http.executeHttpGet(url);
		if(result.equals("timeOutError"))
    		throw new Exception("请求超时,请检查网络"); 
		JSONObject jo = new JSONObject(result);
		if(jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			int jaLength = ja.length();
			List<MFarmhouseDetail> list = new ArrayList<MFarmhouseDetail>();
			for(int i=0;i<jaLength;i++){
				JSONObject jobj = ja.getJSONObject(i);
				MFarmhouseDetail farm = new MFarmhouseDetail(jobj);
				list.add(farm);
			}
			return list;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	
	//提交订单，返回订单号
	public synchronized String submitOrder(String arriveDate,String serviceCount,String contactName,String contactPhone,String remark,int farmhouseServiceId,int farmhouseId,int type,int cardCount) throws Exception{
		// userId stays null when ConstDefinition.userid is null, and that null is then passed as
		// the userId form value.
		String userId = null;
		try {
			if (ConstDefinition.userid != null) {
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/farmhouse/farmhouseOrder_submitOrder.action" ;
		// The order is sent as POST form fields. uuid comes from ConstDefinition.uuid, and the int
		// arguments are sent as their decimal text.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("arriveDate",arriveDate));
		params.add(new BasicNameValuePair("serviceCount",serviceCount));
		params.add(new BasicNameValuePair("realName",contactName));
		params.add(new BasicNameValuePair("phone",contactPhone));
		params.add(new BasicNameValuePair("remark",remark));	
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("farmhouseServiceId",String.valueOf(farmhouseServiceId)));
		params.add(new BasicNameValuePair("uuid", ConstDefinition.uuid));
		params.add(new BasicNameValuePair("type",String.valueOf(type)));
		params.add(new BasicNameValuePair("farmhouseId",String.valueOf(farmhouseId)));
		params.add(new BasicNameValuePair("cardsCount",String.valueOf(cardCount)));
		String result = http.doPost(url,params);
		if(result == null || result.equals("timeOutError"))
			throw new Exception("请求超时，请检查网络");
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("服务器错误");
		}
		if(jo.getBoolean("success")){
			// The order number is read as a string from the orderId field of the result object.
			return jo.getJSONObject("result").getString("orderId");
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	
	//查询用户的农家乐订单，未登录时返回一个Id为-1的订单
	public synchronized List<MFarmhouseOrder> findFarmhouseOrderByUser(String userId,int page,int limit,String uuid) throws Exception{
		try {
			// Any encoding failure is caught, including the NullPointerException from a null
			// userId, and the unencoded value is then used in the URL.
			userId = URLEncoder.encode(userId, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/farmhouse/farmhouseOrder_findFarmhouseOrderByUser.action?" +
				"userId="+userId+"&&page="+page+"&&limit="+limit+"&&uuid="+uuid;
		String result = http.executeHttpGet(url);
		if(result == null || result.equals("timeOutError"))
			throw new Exception("请求超时，请检查网络");
		// The list is created before parsing so that the not-logged-in branch can add to it.
		List<MFarmhouseOrder> lst = new ArrayList<MFarmhouseOrder>();
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A body that is not JSON does not throw here; the method returns null instead of a list,
		// so callers must check for null.
		if(jo == null){
			lst = null;
		}else{
			if(jo.getBoolean("success")){
				JSONObject jobj = jo.getJSONObject("result");
				// When isLogin is false, the list holds a single placeholder order whose id is -1.
				// Logged-in users get the orders from the nested result array inside the result
				// object.
				if(!jobj.getBoolean("isLogin")){
					MFarmhouseOrder order = new MFarmhouseOrder();
					order.setFarmhouseOrderId(-1);
					lst.add(order);
				}else{
					JSONArray ja = jobj.getJSONArray("result");
					for(int i=0;i<ja.length();i++){
						JSONObject job = ja.getJSONObject(i);
						MFarmhouseOrder order = new MFarmhouseOrder(job);
						lst.add(order);
					}
				}
			}else{
				throw new Exception(jo.getString("result"));
			}
		}
		return lst;
	}
	
	
	//取消订单
	public synchronized boolean cancelOrder(int orderId) throws Exception{
		// userId stays null when no user is stored, and is then appended to the URL as it is.
		String userId = null;
		try {
			if(ConstDefinition.userid != null){
				userId = URLEncoder.encode(ConstDefinition.userid,"utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/farmhouse/farmhouseOrder_cancelOrder.action?" +
				"farmhouseOrderId="+orderId+"&&uuid="+ConstDefinition.uuid+"&&userId="+userId;
		String result = http.executeHttpGet(url);
		if(result == null || result.equals("timeOutError"))
			throw new Exception("请求超时，请检查网络");
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("服务器错误");
		}
		// The outer flag means the server handled the request, and the return value is the inner
		// result.success; for example, {"success":true,"result":{"success":false}} returns false
		// rather than throwing.
		if(jo != null && jo.getBoolean("success")){
			return jo.getJSONObject("result").getBoolean("success");
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	/**加载城市和国家信息*/
	public synchronized List<MCityOrCountry> loadCityAndCountry() throws Exception{
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/farmhouse/farmhouse_findCityAndCountry.action";
		// There is no null or timeout check here; the body goes straight to the JSONObject
		// constructor, which throws on text that is not JSON.
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(jo != null&&jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			List<MCityOrCountry> list = new ArrayList<MCityOrCountry>();
			for(int i=0;i<ja.length();i++){
				JSONObject jobj = ja.getJSONObject(i);
				MCityOrCountry mcc = new MCityOrCountry(jobj);
				list.add(mcc);
			}
			return list;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	/** 根据类型type和城市或国家的id值，查询相应的农家乐*/
	public synchronized List<MFarmhouse> findFarmhouseByCityOrCo(int type,int cityId,int page,int limit) throws Exception{
		HttpHandle http = new HttpHandle();
		// Parameters are joined with single ampersands, and the page size comes from the caller
		// rather than from ConstDefinition.limit.
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/farmhouse/farmhouse_findFarmhouseByCityOrCo.action?" +
				"type="+type+"&cityId="+cityId+"&page="+page+"&limit="+limit;
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(jo != null&&jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			List<MFarmhouse> lst = new ArrayList<MFarmhouse>();
			for(int i=0;i<ja.length();i++){
				JSONObject job = ja.getJSONObject(i);
				MFarmhouse farmhouse = new MFarmhouse(job);
				lst.add(farmhouse);
			}
			return lst;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
	
	//消息推送
	public void sendMsg(int flag){
		// Only the code travels in the message; the payload stays in the error or resultList
		// field. A code other than ERROR or SUCESS reaches handleMessage but matches no case.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
}
