/*
 * Queries the server's scenic endpoints in two styles. The getScenics* methods block the calling
 * thread and return parsed MScenic lists. The find* methods each start a worker thread, store the
 * raw JSON payload in resultList or the message in error, and post a SUCESS or ERROR code to
 * handler. The handler then calls the OnResultListener on its own looper thread. Because the
 * outcome travels through these shared fields rather than in the Message, overlapping find* calls
 * on one instance let the listener read whichever value was written last.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MScenic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicService {
	/**
	 * Written by worker threads and read in handleMessage; reset by nothing, so each write
	 * replaces the previous value.
	 */
	private String error;
	private OnResultListener resultListener;
	private Object resultList;
	/**
	 * Codes carried in Message.what to choose between the listener's error and success callbacks.
	 */
	private final int ERROR = 0;
	private final int SUCESS = 1;	
	
	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * The Message carries only the code; the payload is read from the shared fields when it is
	 * handled.
	 */
	public void sendMsg(int flag){
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	

	// Delivers results from the worker threads to the listener
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A listener must be set before a result arrives, or these calls throw
			// NullPointerException. Codes other than the two are ignored.
			switch (msg.what) {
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
	
	public List<MScenic> getScenicsByLocation(Double maxRange, int page) throws Exception
	{
		
		HttpHandle http = new HttpHandle();
		// Position comes from the shared ConstDefinition.latitude and longitude, not from
		// parameters.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/scenic/scenicv2_0_7_getScenicByLocation.action?" +
				"latitude=" +ConstDefinition.latitude + "&&longitude=" + ConstDefinition.longitude + "&&maxRange="+ maxRange + "&&page=" + page + "&&limit=" +ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false)
		{
			throw new Exception(jo.getString("result"));
		}
		
		JSONArray ja = jo.getJSONArray("result");
		List<MScenic> lst = new ArrayList<MScenic>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jobj = ja.getJSONObject(i);
			MScenic scenic = new MScenic(jobj);
			lst.add(scenic);
		}
		
		return lst;
	}
	
	public List<MScenic> getScenicsBySame(String sameStr) throws Exception
	{
		HttpHandle http = new HttpHandle();
		try {
			sameStr = URLEncoder.encode(sameStr, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ConstDefinition.HTTPURL + "/MobileGuide/scenic/scenicv2_0_7_getByKeyword.action?"
				+ "scenicName=" + sameStr;
		String result = http.executeHttpGet(url);
		// The timeOutError marker returns null, while success false returns an empty list. Callers
		// can tell a timeout from "no match" this way.
		if (result.equals("timeOutError"))
			return null;
		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		List<MScenic> lst = new ArrayList<MScenic>();
		if (jo.getBoolean("success") == false)
		{
			return lst;
		}
		
		JSONArray ja = jo.getJSONArray("result");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jobj = ja.getJSONObject(i);
			MScenic scenic = new MScenic(jobj);
			lst.add(scenic);
		}
		
		return lst;
	}
	
	
	
	
	/**
	 * When success is false the server's result text is reported to the listener.
	 */
	public void findScenicType(){
		 // Each call starts a new thread, so the listener may receive several results if it is
		 // called repeatedly.
		 Thread thread=new Thread(){
			 @Override
			public void run() {
				 HttpHandle http = new HttpHandle();
				 String url =ConstDefinition.HTTPURL + "/MobileGuide/scenic/scenicv2_0_7_getScenicType.action";
				 try {
					String result = http.executeHttpGet(url);
					JSONObject jo=new JSONObject(result);
					if (jo.getBoolean("success")) {
						// The listener receives this JSONArray as a plain Object and must cast it
						// itself.
						resultList=jo.getJSONArray("result");
						sendMsg(SUCESS);
					}else{
						error=jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					// An exception with a null or empty message is reported with a fixed text.
					error=e.getMessage();
					if(error==null || error.equals("")) error="服务器异常";
					sendMsg(ERROR);
				}
			}
		 };
		 thread.start();
	}

	public void findScenicByCondition(final String typeId, final String cityId, final String countryId,
			String keyword, final int page,final String sortId, final double lat,
			final double log) {
		try {
			// Only keyword is encoded; the other values are appended as given. A null keyword
			// throws NullPointerException on the calling thread before any worker starts.
			keyword=URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		 final String url=ConstDefinition.HTTPURL+"/MobileGuide/scenic/scenicv2_0_7_getScenicByFilter.action?"
				 	+"page="+page+"&limit="+ConstDefinition.limit+"&cityId="+cityId+"&countryId="+countryId
				 	+"&orderTypeId="+sortId+"&keyWord="+keyword+"&typeId="+typeId+"&longitude="+log+"&latitude="+lat;
		 Thread thread=new Thread(){
			 @Override
			public void run() {
				 HttpHandle http = new HttpHandle();
				 try {
					String result = http.executeHttpGet(url);
					JSONObject jo=new JSONObject(result);
					if (jo.getBoolean("success")) {
						resultList=jo.getJSONArray("result");  //得到景点列表JSONArray
						sendMsg(SUCESS);
					}else{
						error=jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					error=e.getMessage();
					if(error==null || error.equals("")) error="服务器异常";
					sendMsg(ERROR);
				}
			}
		 };
		 thread.start();
	}
	
	public void findScenicById(int scenicId){
		final String url=ConstDefinition.HTTPURL+"/MobileGuide/scenic/scenicv2_0_7_findByIdForMobile.action?"+
			"scenicNumber="+scenicId;
		Thread thread=new Thread(){
			public void run() {
				HttpHandle httpHandle=new HttpHandle();
				try {
					String result=httpHandle.executeHttpGet(url);
					JSONObject jo=new JSONObject(result);
					if (jo.getBoolean("success")) {
						// Here resultList holds a JSONObject, unlike the JSONArray stored by the
						// other two find* methods. The listener must cast it to match the call it
						// made.
						resultList=jo.getJSONObject("result");
						sendMsg(SUCESS);
					}else{
						error=jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					error=e.getMessage();
					if(error==null || error.equals("")) error="服务器异常";
					sendMsg(ERROR);
				}
			};
		};
		thread.start();
	}
}
