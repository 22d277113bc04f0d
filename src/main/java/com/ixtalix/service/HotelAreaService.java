/*
 * Asks the server, on a background thread, for the areas of the city named by cityName. The worker
 * stores either the raw result array or an error text in shared fields. sendMsg then posts a code
 * to a Handler, which calls onSuccess or onError on that Handler's thread, so setResultListener
 * must run before a response can arrive.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

//加载区域
public class HotelAreaService {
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
		void onError(String error);
		void onSuccess(Object resultList);
	}
	
	public void setResultListener(OnResultListener resultListener){
		this.resultListener = resultListener;
	}
	
	/**
	 * Bound to the Looper of the constructing thread, so the service must be created on a thread
	 * that has one, and callbacks run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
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

	
	//获取城市区域
	public synchronized void getAreaByCity(final String cityId,final String cityName){
		new Thread(){
			@Override
			public void run() {
				String cityNameStr = "";
				 try {
					 // cityName is URL-encoded as UTF-8; if an UnsupportedEncodingException
					 // occurs, the name sent stays empty.
					 cityNameStr = URLEncoder.encode(cityName, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				 HttpHandle http = new HttpHandle();
				 String url = ConstDefinition.HTTPURL +
				 		"/MobileGuide/common/city_getAreaByCity.action?cityName=" + cityNameStr;
				 try{
					 String result = http.executeHttpGet(url);
					 JSONObject jo = new JSONObject(result);
					 // When success is false, the server's result text is passed to onError.
					 if(jo.getBoolean("success")){
						 // onSuccess receives the org.json JSONArray itself rather than model
						 // objects, so callers parse its entries.
						 resultList = jo.getJSONArray("result");
						 sendMsg(SUCESS);
					 }else{
						 error = jo.getString("result");
						 sendMsg(ERROR);
					 }
				 }catch(Exception e){
					 error = e.getMessage();
					 // An exception without a message is reported with a general text.
					 if(error == null || error.equals("")){
						 error = "服务器或网络异常";
					 }
					 sendMsg(ERROR);
				 }
			}
		}.start();
	}
	
	//消息推送
	 public void sendMsg(int flag){
			// Only the code goes in the message; handleMessage reads error or resultList when it
			// runs.
			Message msg = new Message();
			msg.what = flag;
			handler.sendMessage(msg);
		}
	
}
