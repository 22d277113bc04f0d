/*
 * Fetches and reshapes farmhouse data from five POST endpoints: the detail page, a nearby search,
 * adding a collect, sending a correction and loading entertainment details. Each method builds
 * RequestParams, posts through RequestManager, and checks in an anonymous RequestListener that the
 * reply's "status" is "success". If it is, "result" is parsed into beans, maps or strings for
 * listener.onSuccess. Other statuses send the server's "result" text to onError, and network
 * failures go through HandleVolleyError. loadFarmDetailById does the most work, folding several
 * parts of one reply into a single map whose keys appear only when their data does. Consts.userId
 * is the one shared static value, and it is added only when non-null.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.activity.bean.EntertainBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.FoodBean;
import com.ixtalix.activity.bean.HotelBean;
import com.ixtalix.activity.bean.MealBean;
import com.ixtalix.activity.bean.MeetingBean;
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

public class FarmDetailModel extends BaseModel {
	
	/**
	 * Returns, through listener, one map that gathers the farmhouse details. The map uses its own
	 * key names ("play" for "enters", "signed" for the sign rows and so on). Each optional part is
	 * simply left out, so callers must check for every key.
	 */
	public void loadFarmDetailById(String id, String lat, String lng, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/farmdetail";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", id);
		params.put("lat", lat);
		params.put("lng", lng);
		if (Consts.userId != null) {
			params.put("userId", Consts.userId);
		}
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					// 成功获取到数据
					if ("success".equals(jo.getString("status"))) {
						JSONObject result = jo.getJSONObject("result");
						Map map = new HashMap();
						// 农家乐基础信息
						JSONObject farmobj = result.getJSONObject("farminfo");
						// An absent farm is marked by an "empty" key inside the object, so
						// "farminfo" itself is still required and only its contents are optional.
						if (!farmobj.has("empty")) {
							FarmBean farm = JSONUtils.toObject(farmobj, FarmBean.class);
							map.put("farm", farm);
						}
						// 农家乐项目活动信息
						JSONArray entertainobj = result.getJSONArray("enters");
						if (entertainobj.length() > 0) {
							List<Object> entertain = JSONUtils.toJSONArray(entertainobj, EntertainBean.class);
							map.put("play", entertain);
						}
						
						// 农家乐关联的餐饮信息
						JSONArray mealobj = result.getJSONArray("meals");
						if (mealobj.length() > 0) {
							List<Object> meal = JSONUtils.toJSONArray(mealobj, MealBean.class);
							map.put("meal", meal);
						}
						// 农家乐关联的菜品信息
						JSONArray foodobj = result.getJSONArray("foods");
						if (foodobj.length() > 0) {
							List<Object> food = JSONUtils.toJSONArray(foodobj, FoodBean.class);
							map.put("food", food);
						}
						// 农家乐关联的会议信息
						JSONObject meetingobj = result.getJSONObject("meetings");
						// "meetings" follows the same "empty" marker rule as "farminfo" and must
						// itself be present.
						if (!meetingobj.has("empty")) {
							MeetingBean meeting = JSONUtils.toObject(meetingobj, MeetingBean.class);
							map.put("meeting", meeting);
						}
						// 农家乐的评论
						JSONArray commentobj = result.getJSONArray("comments");
						if (commentobj.length() > 0) {
							List<Object> comment = JSONUtils.toJSONArray(commentobj, CommentBean.class);
							map.put("comment", comment);
							// 是否有更多
							map.put("commentMore", result.getBoolean("commentmore"));
							// 评论的个数
							map.put("commentCount", result.getString("commentcount"));
						}
						// 农家乐的住宿
						JSONObject hotelobj = result.getJSONObject("hotels");
						// "hotelPicMini" is required only when hotel rows exist. If rows are
						// present but that key is missing, the whole load fails; if there are no
						// rows, it is never read.
						if (hotelobj.has("rows") && hotelobj.getJSONArray("rows").length() > 0) {
							List<Object> hotel = JSONUtils.toJSONArray(hotelobj.getJSONArray("rows"), HotelBean.class);
							String hotelpic = hotelobj.getString("hotelPicMini");
							map.put("hotel", hotel);
							map.put("hotelPic", hotelpic);
						}
						// 农家乐的签到信息
						JSONObject signedobj = result.getJSONObject("qiandao");
						// Checking has("rows") first lets a sign object without rows pass
						// untouched. When rows exist, each is cut down to userId and headImage, as
						// in loadSign.
						if (signedobj.has("rows") && signedobj.getJSONArray("rows").length() > 0) {
							JSONArray ja = signedobj.getJSONArray("rows");
							List<Map> signed = new ArrayList();
							for (int i = 0; i < ja.length(); i++) {
								Map m = new HashMap();
								m.put("userId", ja.getJSONObject(i).getString("userId"));
								m.put("headImage", ja.getJSONObject(i).getString("headImage"));
								signed.add(m);
							}
							map.put("signed", signed);
						}
						// 签到是否有更多
						if (signedobj.has("more")) {
							// "more" is read as text and parsed with Boolean.parseBoolean, so the
							// text "true" in any letter case gives true and any other text gives
							// false.
							map.put("signedMore", Boolean.parseBoolean(signedobj.getString("more")));
						}
						// 签到个数
						if (signedobj.has("total")) {
							map.put("signedCount", signedobj.getString("total"));
						}
						// 是否有收藏
						if (result.has("collect")) {
							// collect and claim are optional flags. When either is absent, its key
							// is left out of the map rather than set to false.
							map.put("collect", result.getBoolean("collect"));
						}
						// 是否有认领
						if (result.has("claim")) {
							map.put("claim", result.getBoolean("claim"));
						}
						// The map is delivered only after every section has parsed, so one bad
						// section fails the whole detail load and nothing partial reaches
						// onSuccess.
						listener.onSuccess(map);
						
					} else {
						// 获取数据发生错误
						listener.onError(jo.getString("result"));
					}
					
				} catch (Exception e) {
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
			
		});
	}
	
	public void loadFarmNearby(String lat, String lng, String mile, String order, Integer p, Integer pc, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/farmhouse/searchnear";
		RequestParams params = new RequestParams();
		// Every search parameter is omitted when null, so a caller may pass null for any filter or
		// paging value.
		if (lat != null) {
			params.put("lat", lat);
		}
		if (lng != null) {
			params.put("lng", lng);
		}
		if (mile != null) {
			params.put("mile", mile);
		}
		if (order != null) {
			params.put("order", order);
		}
		if (p != null) {
			params.put("p", p);
		}
		if (pc != null) {
			params.put("pc", pc);
		}
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						JSONObject result = jo.getJSONObject("result");
						// "rows" is required, and each row is converted to a FarmBean by
						// JSONUtils.
						JSONArray rows = result.getJSONArray("rows");
						// 得到解析农家乐基本信息
						List<Object> lst = JSONUtils.toJSONArray(rows, FarmBean.class);
						listener.onSuccess(lst);
					} else {
						// 获取数据发生错误
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
			
		});
	}
	
	public void collectFarmhouse(String farmId, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/addFarmCollect";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmId);
		if (Consts.userId != null) {
			params.put("userId", Consts.userId);
		}
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						// Success passes the server's "result" string on unparsed.
						listener.onSuccess(jo.getString("result"));
					} else {
						// 获取数据发生错误
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
			
		});
	}
	
	/**
	 * Every field of the correction is optional, and only non-null values are sent. For example, a
	 * caller reporting just a new telephone passes null for the rest, and the request carries only
	 * "telephone" plus farmId and userId when those are set.
	 */
	public void correctFarmhouse(String farmId, String address, String email, String farmName, String hasstoped, 
			String lnglat, String newName, String qq, String telephone, String wechat, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/errorCorrection";
		RequestParams params = new RequestParams();
		if (farmId != null) {
			params.put("farmId", farmId);
		}
		if (address != null) {
			params.put("address", address);
		}
		if (email != null) {
			params.put("email", email);
		}
		if (farmName != null) {
			params.put("farmName", farmName);
		}
		if (hasstoped != null) {
			params.put("hasstoped", hasstoped);
		}
		if (lnglat != null) {
			params.put("lnglat", lnglat);
		}
		if (newName != null) {
			params.put("newName", newName);
		}
		if (qq != null) {
			params.put("qq", qq);
		}
		if (telephone != null) {
			params.put("telephone", telephone);
		}
		if (wechat != null) {
			params.put("wechat", wechat);
		}
		if (Consts.userId != null) {
			params.put("userId", Consts.userId);
		}
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.get("status"))) {
						listener.onSuccess(jo.getString("result"));
					} else {
						// 获取数据发生错误
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
			
		});
	}
	
	public void loadEntertainDetail(String entertainId, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/enterdetail";
		RequestParams params = new RequestParams();
		// With a null id no parameter is sent at all, and the outcome is left to the reply.
		if (entertainId != null) {
			params.put("entertainId", entertainId);
		}
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.get("status"))) {
						List<Map> list = new ArrayList();
						// Here "result" is the array itself, not an object with rows. Each entry
						// becomes a title/content map, and a missing field in any entry fails the
						// whole list.
						JSONArray ja = jo.getJSONArray("result");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jobj = ja.getJSONObject(i);
							Map map = new HashMap();
							map.put("title", jobj.getString("title"));
							map.put("content", jobj.getString("content"));
							list.add(map);
						}
						listener.onSuccess(list);
					} else {
						listener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
}
