/*
 * Fetches a farmhouse's photo lists by category and saves a devote image, posting through
 * RequestManager and reporting through an OnResultListener. loadImageEnvironment picks its
 * endpoint from the four TYPE_IMAGE constants and flattens each reply row into a map of strings.
 * saveDevoteImage also sends the global user id and phone from Consts when they are set.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmAlbumModel extends BaseModel {
	public static final int TYPE_IMAGE_ENVIRONMENT = 1;
	public static final int TYPE_IMAGE_FOOD = 2;
	public static final int TYPE_IMAGE_COMMENT = 3;
	public static final int TYPE_IMAGE_DEVOTE = 4;

	public void loadImageEnvironment(String farmhouseId, int type, final OnResultListener listener) {
		String url = "";
		// A type outside 1 to 4 matches no case, so url stays empty and the post is still made
		// with it.
		switch (type) {
			case TYPE_IMAGE_ENVIRONMENT:
				url = "https://api.example//Mobile/farmhouse/getfarmphoto";
				break;
			case TYPE_IMAGE_FOOD:
				url = "https://api.example//Mobile/farmhouse/getfoodphoto";
				break;
			case TYPE_IMAGE_COMMENT:
				url = "https://api.example//Mobile/farmhouse/getcommphoto";
				break;
			case TYPE_IMAGE_DEVOTE:
				url = "https://api.example//Mobile/farmhouse/getdevotephoto";
				break;
		}
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmhouseId);
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.getString("status"))) {
						JSONObject result = jo.getJSONObject("result");
						List<Map> list = new ArrayList<Map>();
						JSONArray rows = result.getJSONArray("rows");
						for (int i = 0; i < rows.length(); i++) {
							JSONObject jobj = rows.getJSONObject(i);
							// Each row's fields are read with getString, so every value in the map
							// is a string, and rows keep their server order.
							Iterator<String> ite = jobj.keys();
							Map map = new HashMap();
							while (ite.hasNext()) {
								String key = ite.next();
								String value = jobj.getString(key);
								map.put(key, value);
							}
							list.add(map);
						}
						listener.onSuccess(list);
					} else if ("error".equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if ("warn".equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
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

	public void saveDevoteImage(String devoteImg, String farmhouseId, final OnResultListener listener) {
		String url = "https://api.example//Mobile/farmhouse/savedevoteimg";
		RequestParams params = new RequestParams();
		// Each field is added only when it is non-null, so a missing value is left out of the form
		// rather than sent.
		if (devoteImg != null) {
			params.put("devoteImg", devoteImg);
		}
		if (farmhouseId != null) {
			params.put("farmhouseId", farmhouseId);
		}
		if (Consts.userId != null) {
			params.put("userId", Consts.userId);
		}
		if (Consts.userPhone != null) {
			params.put("userPhone", Consts.userPhone);
		}
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					// Any status other than success goes to onError with the server's result text.
					if ("success".equals(jo.get("status"))) {
						listener.onSuccess(jo.getString("result"));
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
}
