/*
 * Sends the app's hotel and order requests to the server as HTTP GETs and turns the JSON replies
 * into model objects. Every reply is read as an object whose "success" flag picks between a
 * payload in "result" and an error text in that same "result" field. Methods that return a value
 * block the caller and throw an Exception carrying the server's text. The findsXxx and
 * getsRoomByHotel methods instead build the URL, start a worker thread, store the outcome in
 * resultList or error, and call sendMsg. The handler then hands that value to the listener, so
 * setResultListener must be called before any of these requests completes.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.model.MHotelRoom;
import com.ixtalix.model.MOrder;
import com.ixtalix.model.MRoom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店相关Service
 * 
 */
public class HotelService {
	/**
	 * Error text for the listener, written by a worker thread just before sendMsg(ERROR) and read
	 * by the handler when that message is handled.
	 */
	private String error;

	/**
	 * Last successful payload of an asynchronous request; its type depends on the request
	 * (MHotelRoom, MOrder, MHotelInfo or JSONArray), so the listener must cast it to match what it
	 * asked for.
	 */
	private Object resultList;

	private OnResultListener resultListener;

	/**
	 * Message codes placed in Message.what by sendMsg and switched on by the handler.
	 */
	private final int SUCESS = 1;

	private final int ERROR = 0;

	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this service, and listener callbacks run on that thread rather than on the
	 * worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other what values are ignored; only these two codes are ever sent by sendMsg.
			switch (msg.what) {
			// 通讯错误
			case ERROR:
				HotelService.this.resultListener.onError(error);
				break;
			case SUCESS:
				HotelService.this.resultListener.onSuccess(resultList);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 根据选定条件查询酒店
	 * 
	 * @param scenic
	 *            景区
	 * @param inDate
	 *            入住时间
	 * @param toDate
	 *            离开时间
	 * @param priceStar
	 *            价格
	 * @param keyWord
	 *            关键字
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param page
	 *            当前页数
	 * @param limit
	 *            每页显示条数
	 * @return
	 */
	public synchronized List<MHotelInfo> getHotelByCondition(String scenic,
			String inDate, String toDate, Integer priceStar, String keyWord,
			Double longitude, double latitude, int page, int limit)
			throws Exception {

		HttpHandle http = new HttpHandle();
		try {
			// URLEncoder.encode throws NullPointerException on null, so these four arguments must
			// be non-null; for example "a b" becomes "a+b", and non-ASCII text becomes %XX escapes
			// of its UTF-8 bytes. UTF-8 is always available in Java, so the catch is not reached
			// in practice.
			scenic = URLEncoder.encode(scenic, "utf-8");
			keyWord = URLEncoder.encode(keyWord, "utf-8");
			inDate = URLEncoder.encode(inDate, "utf-8");
			toDate = URLEncoder.encode(toDate, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// latitude, longitude, page and limit are appended as their text forms without encoding; a
		// null priceStar is appended as the text "null".
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_getHotelByCondition.action?"
				+ "scenic=" + scenic + "&&inDate=" + inDate + "&&toDate="
				+ toDate + "&&priceStar=" + priceStar + "&&keyWord=" + keyWord
				+ "&&page=" + page + "&&limit=" + limit + "&&latitude="
				+ latitude + "&&longitude=" + longitude;
		String result = http.executeHttpGet(url);

		// The HTTP helper's null reply and its "timeOutError" text are both reported as a timeout.
		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		// A reply that is not valid JSON is only logged here, leaving jo null so that the check
		// below turns it into the "连接服务器失败" exception.
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// getBoolean throws JSONException if "success" is missing, and that exception reaches the
		// caller as is.
		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}

		// An empty array gives an empty list; each element becomes one MHotelInfo in server order.
		JSONArray ja = jo.getJSONArray("result");
		List<MHotelInfo> lst = new ArrayList<MHotelInfo>();
		for (int i = 0; i < ja.length(); i++) {

			JSONObject jobj = ja.getJSONObject(i);
			MHotelInfo hotelInfo = new MHotelInfo(jobj);

			lst.add(hotelInfo);
		}

		return lst;

	}

	/**
	 * 查询酒店的房间及收藏状态，结果通过监听器返回
	 * 
	 * @param id
	 *            酒店id
	 * @param inDate
	 *            入住时间
	 * @param outDate
	 *            离开时间
	 */
	public synchronized void getsRoomByHotel(Integer id,String inDate,String outDate) {

		// userId stays null when nobody is logged in and is then sent as the text "null".
		String userId=null;

			// The dates are encoded only inside this branch, so with no logged-in user they go
			// into the URL exactly as passed.
			if (ConstDefinition.userid != null) {
				try {
					userId=URLEncoder.encode(ConstDefinition.userid, "utf-8");
				inDate = URLEncoder.encode(inDate, "utf-8");
					outDate = URLEncoder.encode(outDate, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			

			
		  // The URL is built on the calling thread while the lock is held; the network call itself
		  // runs unlocked on the worker thread, so the method returns immediately.
		  String url = ConstDefinition.HTTPURL
			+ "/MobileGuide/hotel/hotel_findRoomByHotel.action?"+
			"hotelId="+id+
			"&&userId="+userId+
			"&&uuid="+ConstDefinition.uuid+
			"&&inDate="+inDate+
			"&&toDate="+outDate;
		
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();

				try {

					String result = http
							.executeHttpGet(url);

					// A reply that is not JSON, such as the "timeOutError" text, throws here and
					// is reported through the catch block below.
					JSONObject jo = new JSONObject(result);
						// When success is false the server's result text is reported to the listener.
						if (jo.getBoolean("success")) {
							JSONArray ja = jo.getJSONArray("result");
							List<MRoom> lst = new ArrayList<MRoom>();
							for (int i = 0; i < ja.length(); i++) {

								JSONObject jobj = ja.getJSONObject(i);
								MRoom room = new MRoom(jobj);

								lst.add(room);
							}
							// The room list comes from "result", while the favourite flag and id
							// are read from the top level of the reply beside it.
							MHotelRoom hotelRoom= new MHotelRoom();
							hotelRoom.setList(lst);
							hotelRoom.setCollection(jo.getBoolean("isCollection"));
							hotelRoom.setCollectionId(jo.getInt("collectionId"));
							// 当成功获得数据后提交到首页进行展示
							resultList = hotelRoom;
							// resultList is set before posting, so the handler reads this payload
							// when it runs.
							sendMsg(SUCESS);
							return;
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}
					

				} catch (Exception e) {
					// A failure whose message is null or empty is reported with the exception's
					// description instead.
					error = e.getMessage();

					if (error == null || error.equals("")) {
						error = e.toString();
					}
					sendMsg(ERROR);
					return;

				}
			}
		}.start();

	}

	/**
	 * 提交酒店订单
	 * 
	 * @param inTime
	 *            入住时间
	 * @param outTime
	 *            离开时间
	 * @param roomCount
	 *            房间数
	 * @return 订单id
	 */
	public synchronized String submitOrder(String inTime, String outTime,
			String roomCount, String realName, String contactName,
			String contactPhone, String remark, String roomNumber,
			String userid, String toTime, String uuid) throws Exception {

		// roomCount, contactPhone, roomNumber and uuid go into the URL unencoded; every argument
		// encoded below must be non-null.
		HttpHandle http = new HttpHandle();
		try {
			realName = URLEncoder.encode(realName, "utf-8");
			contactName = URLEncoder.encode(contactName, "utf-8");
			remark = URLEncoder.encode(remark, "utf-8");
			inTime = URLEncoder.encode(inTime, "utf-8");
			outTime = URLEncoder.encode(outTime, "utf-8");
			userid = URLEncoder.encode(userid, "utf-8");
			toTime = URLEncoder.encode(toTime, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/orders_submitOrder.action?"
				+ "inTime="
				+ inTime
				+ "&&outTime="
				+ outTime
				+ "&&roomCount="
				+ roomCount
				+ "&&realName="
				+ realName
				+ "&&contactName="
				+ contactName
				+ "&&contactPhone="
				+ contactPhone
				+ "&&remark="
				+ remark
				+ "&&roomNumber="
				+ roomNumber
				+ "&&userId="
				+ userid
				+ "&&toTime="
				+ toTime
				+ "&&uuid=" + uuid;
		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}

		// On success, "result" is an object and its "orderId" field is returned as text.
		return jo.getJSONObject("result").getString("orderId");

	}

	/**
	 * 在此基础上得到周围酒店
	 * 
	 * @param distance
	 * @param pageNo
	 * @param currentDate
	 * @param nextDate
	 * @return
	 */
	public synchronized List<MHotelInfo> getAroundHotel(Double distance,
			int pageNo, String currentDate, String nextDate) throws Exception {
		HttpHandle http = new HttpHandle();
		// Position and page size come from the shared values in ConstDefinition rather than from
		// arguments; the dates are not encoded.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_getAroundHotel.action?"
				+ "latitude=" + ConstDefinition.latitude + "&&longitude="
				+ ConstDefinition.longitude + "&&distance=" + distance
				+ "&&page=" + pageNo + "&&limit=" + ConstDefinition.limit
				+ "&&inDate=" + currentDate + "&&toDate=" + nextDate;

		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}

		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}
		JSONArray ja = jo.getJSONArray("result");
		List<MHotelInfo> lst = new ArrayList<MHotelInfo>();
		for (int i = 0; i < ja.length(); i++) {

			JSONObject jobj = ja.getJSONObject(i);
			MHotelInfo hotelInfo = new MHotelInfo(jobj);
			lst.add(hotelInfo);
		}

		return lst;
	}

	/**
	 * 根据登录用户id，查询订单信息
	 * 
	 * @param userId
	 * @param page
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	public synchronized List<MOrder> findOrderByUser(String userId, int page,
			int limit, String uuid) throws Exception {
		// userId must be non-null here, since it is passed to URLEncoder.encode without a check.
		try {
			userId = URLEncoder.encode(userId, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/orders_findOrderByUser.action"
				+ "?userId=" + userId + "&&page=" + page + "&&limit=" + limit
				+ "&&uuid=" + uuid;

		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}

		List<MOrder> lst = new ArrayList<MOrder>();
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the failed success flag, which throws, a reply that cannot be parsed returns
		// null, so callers must handle a null list.
		if (jo == null) {

			lst = null;

		} else {
			if (!jo.getBoolean("success")) {
				throw new Exception(jo.getString("result"));
			}

			JSONObject jobj = jo.getJSONObject("result");
			// When the server reports the user as not logged in, the list holds one placeholder
			// MOrder with order number -1, which callers can test for.
			if (!jobj.getBoolean("isLogin")) {
				MOrder order = new MOrder();
				order.setOrderNumber(-1);
				lst.add(order);
			} else {
				// Orders sit in a second "result" array nested inside the outer "result" object.
				JSONArray ja = jobj.getJSONArray("result");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject job = ja.getJSONObject(i);
					MOrder order = new MOrder(job);
					lst.add(order);
				}
			}
		}
		return lst;
	}
	
	
	 /**
	  * Posts the flag to the handler's thread; the listener receives error or resultList there
	  * after this call returns, so the worker must set those fields first.
	  */
	 public void sendMsg(int flag) {
		// 将处理后的数据发送到主线程进行显示
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	} 
	 
	 

	/**
	 * 通过订单id查询订单
	 * @param orderId
	 */
	public synchronized void findsOrderById(int orderId) {
		
		// Only the order number and user id are sent; with no logged-in user the id is sent as the
		// text "null".
		String userId=null;
		try {
			if (ConstDefinition.userid != null) {
				userId=URLEncoder.encode(ConstDefinition.userid, "utf-8");
				}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		 String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/orders_findOrderById.action?"
				+ "orderNumber="+orderId+"&&userId="+userId;
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();

				try {

					String result = http.executeHttpGet(url);

					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						
								// The single order object in "result" is built into one MOrder and
								// handed to the listener.
								MOrder order =new MOrder(jobj);
							// 当成功获得数据后提交到首页进行展示
							resultList = order;
							sendMsg(SUCESS);
							return;
						
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}

				} catch (Exception e) {
					// A failure with a null or empty message falls back to the exception's
					// toString.
					error = e.getMessage();

					if (error == null || error.equals("")) {
						error = e.toString();
					}
					sendMsg(ERROR);

				}
			}
		}.start();
		
	}

	/**
	 * 通过orderId取消订单
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean cancelOrder(int orderId) throws Exception{
		
		String userId=null;
		try {
			if (ConstDefinition.userid != null) {
				userId=URLEncoder.encode(ConstDefinition.userid, "utf-8");
				}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpHandle http = new HttpHandle();
		// The user id is null, and sent as "null", when ConstDefinition.userid is not set.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/orders_cancelOrder.action"
				+ "?orderNumber=" + orderId + "&&uuid="+ConstDefinition.uuid+"&&userId="+userId;
		

		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}
		
		// The outer "success" only means that the request was handled; this inner flag is the
		// cancellation outcome returned to the caller.
		return jo.getJSONObject("result").getBoolean("success");
	}
	
	
	/**
	 * 收藏酒店
	 * 
	 * @param hotelId 酒店id
	 * @param userId  登陆用户id
	 * @return 收藏id
	 * 
	 * @throws Exception
	 */
	public synchronized String collectionHotel(
			Integer hotelId, String userId,String uuid) throws Exception {

		// A null userId skips encoding and is sent as the text "null".
		if (userId != null) {
			try {
				
				userId = URLEncoder.encode(userId, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		HttpHandle http = new HttpHandle();

		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_collectionHotel.action?"
				+ "hotelId=" + hotelId+ "&&userId="+userId+"&&uuid="+uuid;

		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}

		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}
		
		// The new favourite's id is returned as text; it is the value cancleCollectionHotel later
		// expects.
		return jo.getJSONObject("result").getString("collectionId");
	}
	
	
	/**
	 * 查看已收藏酒店
	 * 
	 * @param userId
	 * @param pageNo
	 * @param uuid
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized List<MHotelInfo> getCollectionHotel(String userId, int pageNo,
			int limit,String uuid, String inDate, String outDate) throws Exception {
		
		if (userId != null) {
			try {
				
				userId = URLEncoder.encode(userId, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		HttpHandle http = new HttpHandle();
		// The page size is taken from ConstDefinition.limit, and the leave date is sent as outDate
		// where the other hotel actions use toDate.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_getCollectionHotel.action?"
				+ "page=" + pageNo + "&&limit=" +ConstDefinition.limit
				+ "&&userId=" + userId + "&&uuid=" + uuid+"&&inDate=" + inDate + "&&outDate=" + outDate;

		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}

		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}
		List<MHotelInfo> lst = new ArrayList<MHotelInfo>();
		JSONObject job = jo.getJSONObject("result");
		// If the user is not logged in, the list holds one placeholder MHotelInfo with hotel
		// number -1, the same marker pattern findOrderByUser uses for orders.
		if (job != null && !job.getBoolean("isLogin")) {
			MHotelInfo hotel = new MHotelInfo();
			hotel.setHotelNumber(-1);
			lst.add(hotel);
		} else {

			// Hotels sit in a "result" array nested inside the outer "result" object.
			JSONArray ja = job.getJSONArray("result");
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jobj = ja.getJSONObject(j);
				MHotelInfo hotelInfo = new MHotelInfo(jobj);
				lst.add(hotelInfo);
			}
		}

		return lst;

	}
	
	/**
	 * 取消收藏酒店
	 * @param collectionId 收藏id
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean cancleCollectionHotel(int collectionId) throws Exception{
		
		HttpHandle http = new HttpHandle();
		// Only the favourite id is sent; no user or uuid goes with it.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_cancleCollectionHotel.action"
				+ "?collectionId=" + collectionId;
		

		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo == null || !jo.getBoolean("success")) {
			throw new Exception(jo == null ? "连接服务器失败" : jo.getString("result"));
		}
		
		// As in cancelOrder, the nested "success" carries the outcome of the removal.
		return jo.getJSONObject("result").getBoolean("success");
	}
	
	
	
	/**
	 * 根据登录用户id，查询已经完成状态订单信息
	 * 
	 * @param userId
	 * @param page
	 * @param limit
	 * @return
	 * @throws Exception
	 */
	public synchronized List<MOrder>  findDoneOrderByUser(String userId, int page,int limit,String uuid)
			throws Exception {
		
		if (userId != null) {
			try {
				
				userId = URLEncoder.encode(userId, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		HttpHandle http = new HttpHandle();
		// The request always carries state=3 in addition to the caller's paging values.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/orders_findDoneOrderByUser.action?"
				+ "userId=" + userId + "&&page=" +page 
				+ "&&limit=" + limit + "&&uuid=" + uuid+"&&state="+3;

		// This method has no timeout check; a reply that does not parse as JSON leaves jo null,
		// and the method then returns null.
		String result = http.executeHttpGet(url);

		List<MOrder> lst = new ArrayList<MOrder>();
		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (jo == null) {

			lst = null;

		} else {
			// Here "isLogin" and the order array are read from the top level of the reply, not
			// from inside "result" as in findOrderByUser, and the success flag is not read.
			if (!jo.getBoolean("isLogin")) {
				MOrder order = new MOrder();
				order.setOrderNumber(-1);
				lst.add(order);
			} else {
				JSONArray ja = jo.getJSONArray("result");
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jobj = ja.getJSONObject(j);
					MOrder order = new MOrder(jobj);
					lst.add(order);
				} 
			}
		}
		return lst;

	}
	
	
	/** 通过酒店id获取酒店基本信息
	 * <p>Title:findHotelInfoById</p> 
	 * @return
	 */
	public synchronized MHotelInfo findHotelInfoById(int hotelId) throws Exception{

		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_findHotelInfoById.action?"
				+ "hotelId="+hotelId;

		// A null or "timeOutError" reply is reported with the connection-failure text rather than
		// the timeout text used elsewhere.
		String result = http.executeHttpGet(url);

		if (result == null || result.equals("timeOutError")) {
			throw new Exception("连接服务器失败");
		}

		
		// Parse errors are not caught here, so a reply that is not JSON reaches the caller as
		// JSONException.
		JSONObject jo = new JSONObject(result);

		if (!jo.getBoolean("success")) {
			throw new Exception(jo.getString("result"));
		}

		return new MHotelInfo(jo.getJSONObject("result"));
	
	}
	
	/**
	 * 通过酒店id获取酒店基本信息，结果通过监听器返回
	 * 
	 */
	public synchronized void findsHotelInfoById(int hotelId) {

		// The hotel id is an int, so no encoding is needed; the request matches findHotelInfoById,
		// but its result goes to the listener.
		String 	url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_findHotelInfoById.action?"
				+ "hotelId=" + hotelId;
			new Thread(){
				public void run(){
					HttpHandle http = new HttpHandle();

					try {
				
						String result = http.executeHttpGet(url);

						JSONObject jo = new JSONObject(result);
						// Like getsRoomByHotel and findsOrderById, this reports success false to
						// the listener, passing the server's result text.
						if (jo.getBoolean("success")) {
							JSONObject jobj = jo.getJSONObject("result");
							// The "result" object becomes one MHotelInfo, stored for the handler
							// before the success message is posted.
							MHotelInfo hotelInfo = new MHotelInfo(jobj);
							// 当成功获得数据后提交到首页进行展示
							resultList = hotelInfo;
							sendMsg(SUCESS);
						} else {
							error = jo.getString("result");
							sendMsg(ERROR);
						}

					} catch (Exception e) {
						error = e.getMessage();

						if (error == null || error.equals("")) {
							error = e.toString();
						}
						sendMsg(ERROR);
						return;

					}
				}
				}.start();
		
		
			
	}
	

	
	/**
	 * 根据选定条件查询酒店，并提交您到首页
	 * @param cityId    城市id
	 * @param countryId 县城id
	 * @param inDate    入住时间
	 * @param toDate    离开时间
	 * @param priceStar 价格
	 * @param keyWord   关键字
	 * @param latitude  纬度
	 * @param longitude 经度
	 * @param page      当前页数
	 * @param limit     每页显示条数
	 * @param orderTypeId   排序方式
	 * @param cityName  城市名称
	 */
	public synchronized void findsHotelByCondition(String cityId,String countryId,
			String inDate, String toDate, Integer priceStar, String keyWord,
			float longitude, float latitude, int page, int limit,String orderTypeId,String cityName) { 

		// All four encoded arguments must be non-null; cityId, countryId and orderTypeId go into
		// the URL unencoded, and the float coordinates are appended as their text forms.
		try {
			keyWord = URLEncoder.encode(keyWord, "utf-8");
			inDate = URLEncoder.encode(inDate, "utf-8");
			toDate = URLEncoder.encode(toDate, "utf-8");
			cityName=URLEncoder.encode(cityName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/hotel/hotel_findHotelByCondition.action?"
				+  "cityId=" + cityId + "&&countryId="+ countryId+ "&&inDate=" + inDate+ "&&toDate="
				+ toDate + "&&priceStar=" + priceStar + "&&keyWord=" + keyWord
				+ "&&page=" + page + "&&limit=" + limit + "&&latitude="
				+ latitude + "&&longitude=" + longitude+"&&orderTypeId="+orderTypeId+"&&cityName="+cityName;

			new Thread(){
				public void run(){
					HttpHandle http = new HttpHandle();

					try {

						String result = http.executeHttpGet(url);

						JSONObject jo = new JSONObject(result);
						if (jo.getBoolean("success")){
							JSONArray ja = jo.getJSONArray("result");
							// 当成功获得数据后提交到首页进行展示
							resultList =ja;
							sendMsg(SUCESS);
						} else {
							error = jo.getString("result");
							sendMsg(ERROR);
						}

					} catch (Exception e) {
						// Any exception, parse errors included, is reported through the listener;
						// an empty message is replaced by the exception's toString.
						error = e.getMessage();
						
						if (error == null || error.equals("")) {
							error = e.toString();
						}
						sendMsg(ERROR);
						return;

					}
				}
				}.start();
		

	}
	
	
}
