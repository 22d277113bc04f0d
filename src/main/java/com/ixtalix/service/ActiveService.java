/*
 * Calls the server's activity endpoints and hands parsed model objects back through an
 * OnResultListener. Most request methods start a thread that sends a GET or POST through
 * HttpHandle and checks the JSON success flag. The thread stores the parsed data in resultList or
 * the message in error, then calls sendMsg. The handler then calls the listener on the thread that
 * constructed the service, since a no-argument Handler binds to that thread's Looper. The last two
 * methods instead use a shared, lazily created HttpHelper whose callback calls the listener
 * directly.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.common.HttpHelper;
import com.ixtalix.model.CommentData;
import com.ixtalix.model.MActive;
import com.ixtalix.model.MActiveSponsor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveService {
	/**
	 * Message codes that handler understands; any other what value falls through the switch and is
	 * ignored.
	 */
	private final int ERROR = 0, SUCESS = 1;
	private final String ERROR_MSG = "服务器异常";
	/**
	 * Written by worker threads just before sendMsg and read later on the handler's thread. The
	 * listener sees whatever value is here when the message is handled.
	 */
	private String error;
	/**
	 * Holds the last parsed result of any request. Its type depends on the method: a List of
	 * MActive, an MActive, an MActiveSponsor, a List of CommentData, a String or a Map.
	 */
	private Object resultList;
	private HttpHelper httpHelper;
	private OnResultListener resultListener;

	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Posts only the code. The payload travels through error or resultList, not through the
	 * Message.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				// Both branches skip the call when no listener is set, so results arriving before
				// setResultListener are dropped.
				if (resultListener != null)
					resultListener.onError(error);
				break;
			case SUCESS:
				if (resultListener != null) {
					resultListener.onSuccess(resultList);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取活动
	 * 
	 * @param page
	 */
	public void getActiveData(final int page) {
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();
				// page is passed through unchanged, and the page size comes from
				// ConstDefinition.limit.
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/activity/activity_findAllActivity.action?page="
						+ page + "&&limit=" + ConstDefinition.limit;
				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONArray ja = jo.getJSONArray("result");
						List<MActive> aList = new ArrayList<MActive>();
						// Each element of the result array becomes one MActive. An empty array
						// yields an empty list, which is still reported as success.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jobj = ja.getJSONObject(i);
							MActive a = new MActive(jobj);
							aList.add(a);
						}
						resultList = aList;
						sendMsg(SUCESS);
					} else {
						// When success is false, the server's result field is used as the error
						// text; the other thread-based methods do the same.
						error = jo.getString("result");
						sendMsg(ERROR);
					}

				} catch (Exception e) {
					// If the exception has a null or empty message, ERROR_MSG is reported instead.
					error = e.getMessage();
					if (error == null || error.equals("")) {
						error = ERROR_MSG;
					}
					sendMsg(ERROR);
				}
			};
		}.start();

	}

	/**
	 * 查询指定id的活动
	 * 
	 * @param activityId
	 * @param userId
	 */
	public void findActivityById(final String activityId, final String userId) {
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();
				// Parameters are appended as given, so a null userId becomes the text null in the
				// query.
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/activity/activity_findActivityById.action?activityId="
						+ activityId + "&userId=" + userId + "&version="
						+ "4.3";
				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						resultList = new MActive(jobj);
						sendMsg(SUCESS);
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					error = e.getMessage();
					if (error == null || error.equals("")) {
						error = ERROR_MSG;
					}
					sendMsg(ERROR);
				}
			};
		}.start();

	}

	/**
	 * 
	 * @Title: findApplyById
	 * @Description: 查询指定id的活动发起人
	 * @param: @param activityId
	 * @return: void
	 */
	public void findApplyById(final String activityId) {
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/activity/activity_findApplyById.action?activityId="
						+ activityId + "&userId=" + ConstDefinition.userid;
				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						resultList = new MActiveSponsor(jobj);
						sendMsg(SUCESS);
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					error = e.getMessage();
					if (error == null || error.equals("")) {
						error = ERROR_MSG;
					}
					sendMsg(ERROR);
				}
			};
		}.start();
	}

	/**
	 * 获取指定活动的评论
	 * 
	 * @param activityId
	 * @param page
	 */
	public void findReplyById(final String activityId, final int page) {
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/activity/activity_findReplyById.action?activityId="
						+ activityId + "&&page=" + page + "&&limit="
						+ ConstDefinition.limit;
				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						// Comments sit under result.comments, unlike the top-level result array of
						// getActiveData. A missing picArr, userName or other key throws and is
						// reported through the catch.
						JSONArray ja = jobj.getJSONArray("comments");
						List<CommentData> commentList = new ArrayList<CommentData>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject job = ja.getJSONObject(i);
							CommentData comment = new CommentData();
							comment.setComment(job.getString("content"));
							comment.setCommentTime(job.getString("commentTime"));
							comment.userName = job.getString("userName");// 用户姓名
							JSONArray arrayPicture = job.getJSONArray("picArr");
							ArrayList<String> picUrlList = new ArrayList<String>();
							for (int j = 0; j < arrayPicture.length(); j++) {
								JSONObject joPicture = arrayPicture
										.getJSONObject(j);
								String purl = joPicture
										.getString("picturePath");
								// Server paths are made absolute by prefixing
								// ConstDefinition.HTTPURL; for example, /pic/a.jpg becomes HTTPURL
								// followed by /pic/a.jpg.
								picUrlList.add(ConstDefinition.HTTPURL + purl);
							}
							comment.setPicUrl(picUrlList);
							commentList.add(comment);
						}
						resultList = commentList;
						sendMsg(SUCESS);
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}

				} catch (Exception e) {
					error = e.getMessage();
					if (error == null || error.equals("")) {
						error = ERROR_MSG;
					}
					sendMsg(ERROR);
				}
			};
		}.start();
	}

	/**
	 * 
	 * @Title: findReportById
	 * @Description: 查询指定id的报告活动
	 * @param: @param activityId
	 * @return: void
	 */
	public void findReportById(final String activityId) {
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/activity/activity_findReportById.action?activityId="
						+ activityId;
				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						// Only the report's content string is delivered, not a model object.
						resultList = jobj.getString("content");
						sendMsg(SUCESS);
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					error = e.getMessage();
					if (error == null || error.equals("")) {
						error = ERROR_MSG;
					}
					sendMsg(ERROR);
				}
			};
		}.start();
	}

	/**
	 * 
	 * @Title: SignUp
	 * @Description: 报名参加线上活动
	 * @param: @param activityId
	 * @param: @param userId
	 * @return: void
	 */
	public void SignUp(final String activityId, final String userId,
			final String name, final String phone, final String applyCount,
			final String qq, final String remark) {
		new Thread() {
			@Override
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/activity/activity_signUp.action";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// String.valueOf on a null String yields the text null, so absent activityId,
				// userId or applyCount values are sent as that text. name, qq, phone and remark
				// are passed as given.
				params.add(new BasicNameValuePair("activityId", String
						.valueOf(activityId)));
				params.add(new BasicNameValuePair("userId", String
						.valueOf(userId)));
				params.add(new BasicNameValuePair("applyCount", String
						.valueOf(applyCount)));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("qq", qq));
				// The phone argument is sent under the field name telephone.
				params.add(new BasicNameValuePair("telephone", phone));
				params.add(new BasicNameValuePair("remark", remark));
				try {
					String result = http.doPost(url, params);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						String alipayurl = jobj.getString("alipayurl");
						String pay = jobj.getString("pay");
						String state = jobj.getString("state");
						// The three fields are copied into a map keyed by their JSON names, so the
						// listener receives them as strings.
						Map<String, String> map = new HashMap<String, String>();
						map.put("alipayurl", alipayurl);
						map.put("pay", pay);
						map.put("state", state);
						resultList = map;
						sendMsg(SUCESS);
					} else {
						error = jo.getString("result");
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					error = e.getMessage();
					// As in the other calls, a null or empty exception message becomes ERROR_MSG.
					if (error == null || error.equals("")) {
						error = ERROR_MSG;
					}
					sendMsg(ERROR);
				}
			}
		}.start();
	}

	/**
	 * 获取用户参与的活动
	 * 
	 * @param page
	 * @param userId
	 * @param state
	 */
	public void findMyParticipate(int page, String userId, int state) {
		// One HttpHelper is created on first use and shared with updateMyParticipate, and each
		// call replaces its listener.
		if(httpHelper == null){
			httpHelper = new HttpHelper();
		}
		String url = "";
		// state 1 picks the findMyParticipate endpoint and state 2 the findMyLaunch endpoint. Any
		// other value leaves url empty, and it is still posted.
		if(state == 1){
			url = ConstDefinition.HTTPURL
					+ "/MobileGuide/activity/activity_findMyParticipate.action";
		}else if (state == 2) {
			url = ConstDefinition.HTTPURL
					+ "/MobileGuide/activity/activity_findMyLaunch.action";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(ConstDefinition.limit));
		map.put("userId", userId);
		httpHelper.doPost(url, map);
		// These callbacks call resultListener directly, bypassing handler and any null check, so
		// setResultListener must be called before this method.
		httpHelper.setListener(new HttpHelper.IHttpListener() {
			
			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}
			
			@Override
			public void onComplete(String jsonRes) {
				try {
					JSONObject jo = new JSONObject(jsonRes);
					if (jo.getBoolean("success")) {
						JSONArray ja = jo.getJSONArray("result");
						// Unlike the thread-based methods, the list goes straight to the listener
						// and resultList is not updated.
						List<Object> list = new ArrayList<Object>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jobj = ja.getJSONObject(i);
							MActive active = new MActive(jobj);
							list.add(active);
						}
						
						resultListener.onSuccess(list);
					}else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					// Parse failures report the fixed ERROR_MSG rather than the exception text
					// that the thread-based methods use.
					error = ERROR_MSG;
					resultListener.onError(error);
				}				
			}
		});
	}

	/**
	 * 更新用户参与的活动
	 * 
	 * @param activityId
	 * @param userId
	 */
	public void updateMyParticipate(String activityId, String userId) {
		String url = ConstDefinition.HTTPURL			
				+ "/MobileGuide/activity/activity_updateMyParticipate.action";
		if(httpHelper == null){
			httpHelper = new HttpHelper();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("activityId", activityId);
		// The listener is registered before doPost, so the reply has its callback in place.
		httpHelper.setListener(new HttpHelper.IHttpListener() {
			
			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}
			
			@Override
			public void onComplete(String jsonRes) {
				try {
					JSONObject jo = new JSONObject(jsonRes);
					if (jo.getBoolean("success")) {
						// Success carries no data, so the listener receives null.
						resultListener.onSuccess(null);
					}else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					resultListener.onError(ERROR_MSG);
				}				
			}
		});
		httpHelper.doPost(url, map);
	}
}
