/*
 * Loads scenic spots (MView) from the server's scenic endpoints. The two list queries block the
 * caller and turn the reply's "result" array into MView objects, while getViewFromList picks one
 * spot out of such a list. getViewById instead runs on a new thread, leaves its outcome in the
 * resultList or error field, and posts ERROR or SUCESS to the handler. The handler then calls the
 * OnResultListener on the thread that created this object, so a listener must be set before the
 * reply arrives.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewService extends MView{
	
	/**
	 * serial id
	 */
	private static final long serialVersionUID = 1L;
	

	/**
	 * The worker thread in getViewById writes resultList and error just before posting its
	 * message, and handleMessage reads them; overlapping calls share these two fields.
	 */
	private Object resultList;
	
	private String error;

	private final int ERROR = 0x0000;
	
	private final int SUCESS = 0x0001;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so a
	 * ViewService must be constructed on a thread with a Looper, such as the main thread, or
	 * construction throws.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				resultListener.onError(error);
				break;
			case SUCESS:
				resultListener.onSuccess(resultList);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private OnResultListener resultListener;
	
	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}
	
	
	
	/**
	 * 根据景区编号 获取景点
	 * 
	 * @param sNumber
	 *            景区编号
	 * @return List<MView>
	 */
	public List<MView> getViewsByScenicNumber(Integer sNumber) throws Exception {
		HttpHandle http = new HttpHandle();
		// The current ConstDefinition latitude and longitude are sent with the scenic number.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/scenic/view_getViewsByScenic.action?"
				+ "scenicNumber=" + sNumber + "&latitude=" + ConstDefinition.latitude + "&longitude=" + ConstDefinition.longitude;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			// A body that is not JSON (a timeout text, for example) is logged and rethrown to the
			// caller.
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		boolean suc = jo.getBoolean("success");
		if (suc) {
			// Each array element becomes one MView in server order; an empty array gives an empty
			// list.
			JSONArray ja = jo.getJSONArray("result");
			List<MView> lst = new ArrayList<MView>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jobj = ja.getJSONObject(i);
				MView view = new MView(jobj);
				lst.add(view);
			}
			return lst;
		} else {
			throw new Exception(jo.getString("result"));
		}

	}
	
	/**
	 * 根据景区名称 获取景点
	 * 
	 * @param name
	 *            景区名称
	 * @return List<MView>
	 */
	public List<MView> getViewsByScenicName(String name) throws Exception {
		HttpHandle http = new HttpHandle();
		try {
			// The name is encoded for the query string; if encoding fails, the raw name is used.
			name = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ConstDefinition.HTTPURL + "/MobileGuide/scenic/view_getViewsByScenicName.action?"
				+ "scenicName=" + name;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		boolean suc = jo.getBoolean("success");
		if (suc) {
			JSONArray ja = jo.getJSONArray("result");
			List<MView> lst = new ArrayList<MView>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jobj = ja.getJSONObject(i);
				MView view = new MView(jobj);
				lst.add(view);
			}
			return lst;
		} else {
			throw new Exception(jo.getString("result"));
		}

	}
	/**
	 * 从景点数组集里获取相应景点信息
	 * @param viewList
	 * @param vNumber
	 * @return
	 */
	public MView getViewFromList(List<MView> viewList,int vNumber){
		// A linear scan returns the first spot whose view number matches, or null if none does;
		// viewList must not be null.
		MView view = null;
		for(int i = 0;i < viewList.size();i++){
			view = viewList.get(i);
			if(view.getViewNumber() == vNumber){
				return view;
			}
		}
		return null;
	}
	
	
	/**
	 * On success the listener gets the raw result JSONObject, not an MView. A false success flag
	 * or an exception is reported to the listener through onError.
	 */
	public void getViewById(final Integer viewId) {
		// Each call starts its own thread, so the blocking HTTP request stays off the caller's
		// thread.
		new Thread(){
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL + "/MobileGuide/scenic/view_findViewDetailByViewId.action?"
						+ "viewNumber=" + viewId;
				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					boolean suc = jo.getBoolean("success");
					if (suc) {
						resultList = jo.getJSONObject("result");
						handler.sendEmptyMessage(SUCESS);
					} else {
						// optString yields "" when "result" is missing, so onError still receives
						// a string.
						error = jo.optString("result");
						handler.sendEmptyMessage(ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					// Some exceptions carry no message, so the exception's toString is used
					// instead; a NullPointerException without text, for example, reports its class
					// name.
					if(error == null || error.equals("")){
						error = e.toString();
					}
					handler.sendEmptyMessage(ERROR);
				} 
			};
		}.start();
	}
	
	/**
	 * The SUCESS path passes the raw result JSONObject as onSuccess's Object, and every failure
	 * reaches onError as text.
	 */
	public interface OnResultListener{
		void onSuccess(Object result);
		void onError(String error);
	}
}
