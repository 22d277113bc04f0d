/*
 * Wraps six farmhouse-related POST endpoints for comments, the sign list and consult
 * conversations, and turns each JSON reply into values for an OnResultListener. Every method fills
 * a RequestParams, calls RequestManager.post, and handles the reply in an anonymous
 * RequestListener. A reply whose "status" equals "success" has its "result" parsed and passed to
 * onSuccess. Any other status passes the "result" text to onError, and a network failure is
 * converted by HandleVolleyError before reaching onError. The only shared state is the static
 * Consts.userId and Consts.userPhone, which are read at the moment each request is built, so they
 * must be set before calling a method that sends them.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.activity.bean.ConsultBean;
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

public class FarmCommentModel extends BaseModel {

	/**
	 * 读取农家乐里的评论
	 * @param farmhouseId 农家乐ID
	 * @param type 评论类型
	 * @param hasimage 是否有图
	 * @param p 页码
	 * @param pc 每页条数
	 * @param listener
	 */
	public void loadComment(String farmhouseId, String type, String hasimage, Integer p, Integer pc, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/allcomment";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmhouseId);
		params.put("type", type);
		params.put("hasimage", hasimage);
		// The user id is optional here: when no user is known, the request goes out without that
		// key at all.
		if (Consts.userId != null) {
			params.put("userId", Consts.userId);
		}
		params.put("p", p);
		params.put("pc", pc);
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				// Any exception inside this try ends in onError with the fixed parse-error text.
				// That includes a missing key, a wrong JSON type or a throw from
				// listener.onSuccess itself.
				try {
					JSONObject jo = new JSONObject(result);
					// jo.get throws when "status" is absent, and the catch turns that into the
					// parse error. A status that is present but not the string "success" takes the
					// error branch.
					if ("success".equals(jo.get("status"))) {
						JSONObject result2 = jo.getJSONObject("result");
						// 获取到解析类型所需要的数据
						Map map = new HashMap();
						// 我的评论
						if (result2.has("mycomments")) {
							JSONArray my = result2.getJSONArray("mycomments");
							if (my.length() > 0) map.put("my", JSONUtils.toJSONArray(my, CommentBean.class));
						}
						// 其它人评论
						if (result2.has("othercomments")) {
							JSONArray other = result2.getJSONArray("othercomments");
							if (other.length() > 0) map.put("other", JSONUtils.toJSONArray(other, CommentBean.class));
						}
						if (result2.has("content")) {
							JSONArray content = result2.getJSONArray("content");
							if (content.length() > 0) map.put("content", JSONUtils.toJSONArray(content, CommentBean.class));
						}
						// 各等级评论的个数
						map.put("negative", result2.getString("negativecount"));
						map.put("normal", result2.getString("normalcount"));
						map.put("good", result2.getString("goodcount"));
						map.put("fine", result2.getString("finecount"));
						map.put("verygood", result2.getString("verygoodcount"));
						listener.onSuccess(map);
					} else {
						// On failure the server's "result" is used as the message. If it is
						// absent, getString throws and the caller gets the parse-error text
						// instead.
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
	 * 保存评论
	 * @param farmhouseId
	 * @param farmhouseName
	 * @param content
	 * @param pics
	 * @param dishes
	 * @param envir
	 * @param service
	 * @param listener
	 */
	public void saveComment(String farmhouseId, String farmhouseName, String content, String pics, String dishes, String envir, String service, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/writeconmment";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmhouseId);
		params.put("farmhouseName", farmhouseName);
		params.put("content", content);
		params.put("pics", pics);
		// The form keys here and for service differ from the Java parameter names, so renaming a
		// parameter does not change what is sent.
		params.put("dished", dishes);
		params.put("envir", envir);
		params.put("server", service);
		// Both values are read from Consts without a null check, unlike loadComment, so they carry
		// whatever is set at the moment of the call.
		params.put("userId", Consts.userId);
		params.put("userPhone", Consts.userPhone);
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.get("status"))) {
						// Success yields the raw "result" string, not a parsed object.
						listener.onSuccess(jo.getString("result"));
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
	/**
	 * 签到
	 * @param farmhouseId
	 * @param listener
	 */
	public void signFarmhouse(String farmhouseId, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/qiandao";
		RequestParams params = new RequestParams();
		// This endpoint takes the farmhouse id under "farmId", not "farmhouseId" as the comment
		// endpoints do.
		params.put("farmId", farmhouseId);
		params.put("userId", Consts.userId);
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.get("status"))) {
						// Here "result" must be an object holding its own "status" and "content"
						// strings. They are copied into a new map under the same keys, so the
						// caller sees the inner status, not the outer one.
						JSONObject result2 = jo.getJSONObject("result");
						Map data = new HashMap();
						data.put("status", result2.getString("status"));
						data.put("content", result2.getString("content"));
						listener.onSuccess(data);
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
	/**
	 * 加载签到的会员
	 * @param farmhouseId
	 * @param listener
	 */
	public void loadSign(String farmhouseId, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/qiandaomember";
		RequestParams params = new RequestParams();
		params.put("farmId", farmhouseId);
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.get("status"))) {
						Map map = new HashMap();
						JSONObject result2 = jo.getJSONObject("result");
						// "rows" and "total" are both required. An empty rows array still succeeds
						// and yields an empty "rows" list alongside the given total.
						JSONArray rows = result2.getJSONArray("rows");
						String total = result2.getString("total");
						List<Map> heads = new ArrayList();
						// Each row is cut down to just userId and headImage, both required per
						// row. One row missing either field turns the whole reply into a parse
						// error.
						for (int i = 0; i < rows.length(); i++) {
							Map m = new HashMap();
							JSONObject jobj = rows.getJSONObject(i);
							m.put("userId", jobj.getString("userId"));
							m.put("headImage", jobj.getString("headImage"));
							heads.add(m);
						}
						map.put("total", total);
						map.put("rows", heads);
						listener.onSuccess(map);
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
	/**
	 * 加载咨询会话的内容
	 * @param farmhouseId
	 * @param fromid
	 * @param toid
	 * @param createTime
	 * @param listener
	 */
	public void loadConversation(String farmhouseId, String fromid, String toid, String createTime, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/getconversation";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmhouseId);
		params.put("fromId", fromid);
		params.put("toId", toid);
		params.put("createTime", createTime);
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.get("status"))) {
						// The conversation rows sit under result.rows and are converted in one
						// call to a list of ConsultBean objects.
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						listener.onSuccess(JSONUtils.toJSONArray(rows, ConsultBean.class));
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
	/**
	 * 发送咨询的内容
	 * @param farmhouseId
	 * @param fromid
	 * @param toid
	 * @param content
	 * @param listener
	 */
	public void sendConversation(String farmhouseId, String fromid, String toid, String content, final OnResultListener listener) {
		String url = "https://api.service.example//Mobile/Farmhouse/sendcontent";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmhouseId);
		params.put("fromId", fromid);
		params.put("toId", toid);
		params.put("content", content);
		
		RequestManager.post(url, "", params, new RequestListener(){

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.get("status"))) {
						// Unlike loadConversation, the reply here is a single object, turned into
						// one ConsultBean rather than a list.
						listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"), ConsultBean.class));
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
