/*
 * Serves the search screen by fetching hot search words and searching farms by keyword, each
 * posting to its endpoint and reporting through the listener passed to that call. Replies count as
 * successful when status equals "success"; otherwise the server's result string, a fixed
 * parse-error message or HandleVolleyError's text goes to onError.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearchModel extends BaseModel {
	
	private OnResultListener listener;
	
	public void setResultListener(OnResultListener listener){
		this.listener=listener;
	}
	
	
	public void getHotSearchWord(final OnResultListener listener){
		String url = "https://api.example//Mobile/Index/hotsearch";
		RequestParams params = new RequestParams();
		// The word list is requested with p 1 and pc 6, plus location and city from Consts.
		params.put("p", 1);
		params.put("pc", 6);
		params.put("lat", Consts.latitude);
		params.put("lng", Consts.longitude);
		params.put("cityName", Consts.cityName);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						JSONArray ja = jo.getJSONObject("result").getJSONArray("rows");
						List<Map<String,Object>> lst = new ArrayList<Map<String,Object>>();
						for(int i=0;i<ja.length();i++){
							Map<String,Object> map = new HashMap<String,Object>();
							// Each row's content becomes a map under key name; a row without
							// content throws and fails the whole list with the parse-error
							// message.
							map.put("name", ja.getJSONObject(i).getString("content"));
							lst.add(map);
						}
						listener.onSuccess(lst);
					}else{
						listener.onError(jo.getString("result"));
					}
				}catch(Exception e){
					listener.onError("解析出错");
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				listener.onError(HandleVolleyError.handlerError(e));
			}
		});
	}
	
	/**
	 * The keyword goes out as searchcon and is omitted when null, as are lat and lng, but p and pc
	 * are put without checks. Location comes from the caller rather than Consts, and no cityName
	 * is sent.
	 */
	public void loadFarmByKeyword(
			String searchWord,
			String lat,
			String lng,
			Integer p,
			Integer pc,
			final OnResultListener listener){
		String url = "https://api.example//Mobile/Index/getmobilesearch";
		RequestParams params = new RequestParams();
		if(searchWord!=null){
			params.put("searchcon", searchWord);
		}
		if(lat!=null){
			params.put("lat", lat);
		}
		if(lng!=null){
			params.put("lng", lng);
		}
		params.put("p", p);
		params.put("pc", pc);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						// Matches are FarmBean rows, the same element type
						// FarmModel.loadFarmByFilter returns.
						List<Object> lst = JSONUtils.toJSONArray(rows, FarmBean.class);
						listener.onSuccess(lst);
					}else{
						listener.onError(jo.getString("result"));
					}
				}catch(Exception e){
					listener.onError("解析出错");
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				listener.onError(HandleVolleyError.handlerError(e));
			}
		});
	}
	
}
