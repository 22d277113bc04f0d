/*
 * Loads the blocks of the home screen: recommended routes, farms and activities, nearby
 * activities, banner adverts, interest tiles, hot search words and a single advert. Each method
 * posts to its own endpoint, most with location and city read from the shared Consts fields at
 * call time, and parses the reply in the callback. Most replies are accepted when status equals
 * "success" and are read from result.rows, either mapped to beans by JSONUtils or copied into maps
 * with keys renamed for the view. Refusals forward the server's result string, parse failures a
 * fixed message and network errors HandleVolleyError's text.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.RouteBean;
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

public class HomeModel extends BaseModel {

	/**
	 * p and pc are put without null checks, together with lat, lng and cityName from Consts.
	 */
	public void getRecommendRoutes(
			Integer p,
			Integer pc,
			final OnResultListener listener) {
		String url = "https://api.example//Mobile/Index/indexRecommend";
		RequestParams params = new RequestParams();
		params.put("p", p);
		params.put("pc", pc);
		params.put("lat", Consts.latitude);
		params.put("lng", Consts.longitude);
		params.put("cityName", Consts.cityName);
		RequestManager requestManager = new RequestManager();
		requestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						// Rows become RouteBean objects; getRecommendFarms and getRecommendActives
						// repeat this flow with FarmBean and ActiveBean.
						List<Object> lst = JSONUtils.toJSONArray(rows, RouteBean.class);
						listener.onSuccess(lst);
					} else {
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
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
	 * Same request shape as getRecommendRoutes against the recommended-farm endpoint.
	 */
	public void getRecommendFarms(
			Integer p,
			Integer pc,
			final OnResultListener listener) {
		String url = "https://api.example//Mobile/Index/indextjfarm";
		RequestParams params = new RequestParams();
		params.put("p", p);
		params.put("pc", pc);
		params.put("lat", Consts.latitude);
		params.put("lng", Consts.longitude);
		params.put("cityName", Consts.cityName);
		RequestManager requestManager = new RequestManager();
		requestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Object> lst = JSONUtils.toJSONArray(rows,
								FarmBean.class);
						listener.onSuccess(lst);
					} else {
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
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
	 * Rows from the activity endpoint become ActiveBean objects, the same element type
	 * getNearbyActive returns.
	 */
	public void getRecommendActives(
			Integer p,
			Integer pc,
			final OnResultListener listener) {
		String url = "https://api.example//Mobile/Index/indexActivity";
		RequestParams params = new RequestParams();
		params.put("p", p);
		params.put("pc", pc);
		params.put("lat", Consts.latitude);
		params.put("lng", Consts.longitude);
		params.put("cityName", Consts.cityName);
		RequestManager requestManager = new RequestManager();
		requestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Object> lst = JSONUtils.toJSONArray(rows,
								ActiveBean.class);
						listener.onSuccess(lst);
					} else {
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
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
	 * Builds banner maps with forid, imagePath and type keys, copying the server's imgPath under
	 * imagePath; only cityName is sent.
	 */
	public void getCommendNews(
			final OnResultListener listener) {
		String url = "https://api.example//Mobile/Index/getadvert";
		RequestParams params = new RequestParams();
		params.put("cityName", Consts.cityName);
		RequestManager requestManager = new RequestManager();
		requestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Map> lst = new ArrayList<>();
						for (int i = 0; i < rows.length(); i++) {
							Map map = new HashMap();
							JSONObject jobj = rows.getJSONObject(i);
							map.put("forid", jobj.getString("forid"));
							map.put("imagePath", jobj.getString("imgPath"));
							// getInt needs a number or numeric string; any other type value
							// throws, and the whole list gives way to the parse-error message.
							map.put("type", jobj.getInt("type"));
							lst.add(map);
						}
						listener.onSuccess(lst);
					} else {
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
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
	 * Sends only location and city, with no p or pc, and maps rows to ActiveBean as
	 * getRecommendActives does.
	 */
	public void getNearbyActive(
			final OnResultListener listener){
		String url = "https://api.example//Mobile/Index/nearheadline";
		RequestParams params = new RequestParams();
		params.put("lat", Consts.latitude);
		params.put("lng", Consts.longitude);
		params.put("cityName", Consts.cityName);
		RequestManager requestManager = new RequestManager();
		requestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Object> lst = JSONUtils.toJSONArray(rows,
								ActiveBean.class);
						listener.onSuccess(lst);
					} else {
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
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
	 * Posts with no parameters and returns maps with id, img and text, where text comes from
	 * interestName; unlike FarmModel.loadInterests, no catch-all entry is prepended.
	 */
	public void getInterests(
			final OnResultListener listener){
		String url = "https://api.example//Mobile/index/returnInterst";
		RequestManager.post(url, "", null, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Map<String,Object>> lst = new ArrayList<>();
						for(int i=0;i<rows.length();i++){
							JSONObject jobj = rows.getJSONObject(i);
							Map<String,Object> map = new HashMap<>();
							map.put("id", jobj.get("id"));
							map.put("img", jobj.get("img"));
							map.put("text", jobj.get("interestName"));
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
	 * The list holds maps under the single key name, six copies of one word, the same shape
	 * HomeSearchModel.getHotSearchWord produces from its rows.
	 */
	public void getHotSearchWord(final OnResultListener listener){
		String url = "https://api.example//healthy/news/getCommendNews.action";
		RequestManager.post(url, "", null, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					// Success is read from a boolean success field rather than the status string
					// the other methods compare; a missing or non-boolean value throws and ends in
					// the parse-error message.
					if(jo.getBoolean("success")){
						JSONArray ja = jo.getJSONObject("result").getJSONArray("rows");
						int len = ja.length();
						// fixed placeholder words; the returned rows are not used
						List<Map<String,Object>> lst = new ArrayList<Map<String,Object>>();
						for(int i=0;i<6;i++){
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("name", "都江堰");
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
	 * Reads one advert object from result rather than rows and copies only the keys present,
	 * storing miniPic under image and forid under id; if none is present the listener gets an
	 * empty map.
	 */
	public void getAdver(OnResultListener listener) {
		String url = "https://api.example//Mobile/CheckCheap/advcheap";
		RequestParams params = new RequestParams();
		params.put("cityName", Consts.cityName);
		RequestManager.post(url, "", params, new RequestListener(){
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						JSONObject result = jo.getJSONObject("result");
						Map map = new HashMap();
						if(result.has("miniPic")){
							map.put("image", result.get("miniPic"));
						}
						if(result.has("forid")){
							map.put("id", result.get("forid"));
						}
						if(result.has("type")){
							map.put("type", result.get("type"));
						}
						listener.onSuccess(map);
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
