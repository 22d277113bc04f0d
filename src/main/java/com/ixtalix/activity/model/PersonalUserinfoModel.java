/*
 * Sends the current user's profile reads and edits to a remote service, one POST per method, each
 * tagged with the static Consts.userId read at call time, so that value must be set before any
 * call. Every method fills a RequestParams map (images as File objects, the rest as strings),
 * hands it to RequestManager.post and returns at once; results arrive only through the
 * OnResultListener. The success callback parses the reply as JSON and routes on its status field:
 * success, error and warn go to onSuccess, onError and onWarn with the result field. Transport
 * failures reach onError via HandleVolleyError, and any exception while parsing becomes onError
 * with a fixed message.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.utils.MD5Util;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.io.File;

import org.json.JSONObject;

/**
 * Declares no fields of its own, so its methods are independent and may be called in any order or
 * concurrently; each reply is delivered asynchronously to the listener passed with that call.
 */
public class PersonalUserinfoModel extends BaseModel {
	
	/**
	 * Only this method turns the result into an object: result must be a JSON object, which
	 * JSONUtils.toObject maps to a UserBean for onSuccess; if result is a plain string,
	 * getJSONObject throws and the listener gets onError instead.
	 */
	public void loadUserinfo(final OnResultListener listener){
		
		String url ="https://service.example//Mobile/Hyzx/userinfo";
		
		RequestParams params=new RequestParams();
		// userId is the only parameter, so the server can tell which user to load solely from
		// Consts.userId.
		params.put("userId", Consts.userId);
		
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject object=new JSONObject(response);
					// Status is read again in each branch; a missing status key throws
					// JSONException, caught below. A status other than these three values triggers
					// no callback at all, so the caller hears nothing for that request.
					if ("success".equals(object.getString("status"))) {
						UserBean userBean=JSONUtils.toObject(object.getJSONObject("result"), UserBean.class);
						listener.onSuccess(userBean);
					}else if ("error".equals(object.getString("status"))) {
						listener.onError(object.getString("result"));
					}else if ("warn".equals(object.getString("status"))) {
						listener.onWarn(object.getString("result"));
					}
				} catch (Exception e) {
					// Catches anything thrown in the try block: a body that is not JSON, a missing
					// status or result key, and also any exception thrown by the listener's own
					// callback.
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				// Network and HTTP failures never reach the JSON parsing;
				// HandleVolleyError.handlerError converts the VolleyError into the message string
				// passed to onError.
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
	
	/**
	 * Uploads the image at filepath under the photo key; onSuccess receives the result field as a
	 * string rather than as a parsed object.
	 */
	public void setHeadImage(String filepath,final OnResultListener listener){
		String url="https://service.example//Mobile/Hyzx/sethead";
		RequestParams params=new RequestParams();
		// Constructing a File does not check that the path exists or is readable.
		File file = new File(filepath);
		params.put("photo", file);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * Sends the qq value as given; no format check happens on this side.
	 */
	public void setQq(String qq,final OnResultListener listener){
		String url="https://service.example//Mobile/Hyzx/setqq";
		RequestParams params=new RequestParams();
		params.put("qq", qq);
		params.put("userId", Consts.userId);
		
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * Same request shape as setHeadImage, including the photo key, but posted to a different
	 * endpoint, so only the endpoint distinguishes which image is being set.
	 */
	public void setWechatQrcode(String filepath,final OnResultListener listener){
		String url="https://service.example//Mobile/Hyzx/setwechat";
		RequestParams params=new RequestParams();
		File file = new File(filepath);
		params.put("photo", file);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * Sends name, dxm, mobile and userId as text plus the image at filepath under sfzpic in one
	 * request; the phone argument travels under the key mobile.
	 */
	public void setAuthentic(String name,String dxm,String filepath,String phone,final OnResultListener listener){
		String url="https://service.example//Mobile/Hyzx/renzheng";
		RequestParams params=new RequestParams();
		params.put("name", name);
		params.put("dxm", dxm);
		// The File is built inline from filepath; as with the other uploads, nothing here checks
		// that the path exists.
		params.put("sfzpic", new File(filepath));
		params.put("userId", Consts.userId);
		params.put("mobile", phone);
		
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * Passes gender through unchanged; no mapping or validation of its value happens here.
	 */
	public void setGender(String gender,final OnResultListener listener){
		String url="https://service.example//Mobile/Hyzx/setgender";
		RequestParams params=new RequestParams();
		params.put("gender", gender);
		params.put("userId", Consts.userId);
		
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	
	public void setUsername(String username,final OnResultListener listener){
		String url="https://service.example//Mobile/Hyzx/setUsername";
		RequestParams params=new RequestParams();
		// The key is userName with a capital N, unlike userId; renaming it would change the
		// request the server receives.
		params.put("userName", username);
		params.put("userId", Consts.userId);
		
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * Unlike the profile setters, posts to a Login path and sends mobile and dxm alongside the new
	 * address and userId.
	 */
	public void setEmail(String mobile,String email,String dxm,final OnResultListener listener){
		String url="https://service.example//Mobile/Login/saveemail";
		RequestParams params=new RequestParams();
		params.put("mobile", mobile);
		params.put("userEmail", email);
		params.put("userId", Consts.userId);
		params.put("dxm", dxm);
		
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * The flag argument is forwarded verbatim; this method attaches no meaning to it.
	 */
	public void setPassword(String mobile,String password,String flag,String dxm,final OnResultListener listener){
		String url="https://service.example//Mobile/Login/savepassword";
		RequestParams params=new RequestParams();
		params.put("mobile", mobile);
		// The password is not sent as typed: MD5Util.EncoderByMd5 with the utf-8 charset encodes
		// it first, so changing the encoder or charset changes what the server receives for the
		// same password.
		params.put("password", MD5Util.EncoderByMd5(password,"utf-8"));
		params.put("flag", flag);
		params.put("userId", Consts.userId);
		params.put("dxm", dxm);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
	 * Takes the old number with its dxm and the new number with its dxm, sent under omobile, odxm,
	 * nmobile and ndxm; swapping the arguments silently swaps old and new.
	 */
	public void setMobile(String oldmobile,String olddxm,String newmobile,String newdxm,final OnResultListener listener){
		String url="https://service.example//Mobile/Login/savetelephone";
		RequestParams params=new RequestParams();
		params.put("omobile", oldmobile);
		params.put("odxm", olddxm);
		params.put("nmobile", newmobile);
		params.put("ndxm", newdxm);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					if ("success".equals(jsonObject.getString("status"))) {
						listener.onSuccess(jsonObject.getString("result"));
					}else if ("error".equals(jsonObject.getString("status"))) {
						listener.onError(jsonObject.getString("result"));
					}else if ("warn".equals(jsonObject.getString("status"))) {
						listener.onWarn(jsonObject.getString("result"));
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
