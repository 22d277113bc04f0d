/*
 * Wraps the farmhouse merchant's server calls: registration, verification codes, claiming, profile
 * and picture uploads, farmhouse create/edit/read, and removing pictures or meeting and dining
 * entries. Each public method builds a URL from ConstDefinition.HTTPURL and a form map. Plain
 * posts go through the shared httpHelper with a fresh IHttpListener; uploads run UploadUtil on a
 * new Thread. Most replies are JSON with a boolean "success" and a "result", which is routed to
 * the single resultListener as onSuccess or onError. Registration and the info lookup also write
 * global state in ConstDefinition, which findCheckUserIDcard later reads as its user id.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FormFile;
import com.ixtalix.common.HttpHelper;
import com.ixtalix.common.UploadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农庄管理服务
 * 
 */
public class FarmhouseManagerService {

	/**
	 * Receives every outcome of this service. It must be set before a response arrives, because
	 * most callbacks call it without a null check; only findFarmhouseById and
	 * deleteMeetingAndDining guard against null.
	 */
	private OnResultListener resultListener;

	/**
	 * Fallback message sent to onError when a reply from the first four request methods cannot be
	 * parsed or lacks "success" or "result".
	 */
	private String deflautError = "服务器异常";

	/**
	 * One helper is shared by all plain-post methods, and each call hands it a new listener.
	 */
	private HttpHelper httpHelper = new HttpHelper();

	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * 农庄注册
	 * 
	 * @param userId
	 *            用户ID
	 * @param password
	 *            密码
	 * @param telephone
	 *            电话号码
	 * @param email
	 *            电子邮箱
	 * @param userName
	 *            用户名
	 * @param validateCode
	 *            验证码
	 */
	public void farmhouseRegister(final String userId, String password,
			String telephone, String email, String userName, String validateCode) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/user/user_registMerchant.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("password", password);
		map.put("telephone", telephone);
		map.put("email", email);
		map.put("userName", userName);
		map.put("validateCode", validateCode);
		// The post is issued first and the listener is attached on the next line; later methods in
		// this class attach the listener before posting.
		httpHelper.doPost(url, map);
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
						// Remembers the registered id globally; findCheckUserIDcard sends this
						// value, so it sees the id only after a successful registration or another
						// writer of ConstDefinition.userid.
						ConstDefinition.userid = userId;
						resultListener.onSuccess(jo.getString("result"));
					} else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (JSONException e) {
					resultListener.onError(deflautError);
				}
			}
		});
	}

	/**
	 * 由服务端发送手机验证码到用户手机上
	 * 
	 * @param phone
	 *            电话号码
	 */
	public void setSecurityCode(String phone) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/user/user_sendValidateCode";
		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", phone);
		httpHelper.doPost(url, map);
		httpHelper.setListener(new HttpHelper.IHttpListener() {

			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}

			@Override
			public void onComplete(String jsonRes) {
				try {
					JSONObject jo = new JSONObject(jsonRes);
					// Success forwards the server's "result" text, and failure forwards the same
					// field as the error message.
					if (jo.getBoolean("success")) {
						resultListener.onSuccess(jo.getString("result"));
					} else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (JSONException e) {
					resultListener.onError(deflautError);
				}
			}
		});
	}

	/**
	 * 申请认领
	 * 
	 * @param farmhouseId
	 *            农庄ID
	 * @param userId
	 *            用户ID
	 */
	public void farmhouseClaim(String farmhouseId, String userId) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_myFarmhouseUser";
		Map<String, String> map = new HashMap<String, String>();
		map.put("farmhouseId", farmhouseId);
		map.put("userId", userId);
		httpHelper.doPost(url, map);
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
						// On success "result" is an object, not a string, and only its
						// "isFullInfo" value is passed on; if that key is missing, getString
						// throws and the catch reports deflautError.
						JSONObject jobj = jo.getJSONObject("result");
						resultListener
								.onSuccess(jobj.getString("isFullInfo"));
					} else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (JSONException e) {
					resultListener.onError(deflautError);
				}
			}
		});
	}

	/**
	 * 取消认领
	 * 
	 * @param farmhouseId
	 *            农庄ID
	 * @param userId
	 *            用户ID
	 */
	public void cancelClaim(String farmhouseId, String userId) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_cancelMyFarmhouseUser.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("farmhouseId", farmhouseId);
		map.put("userId", userId);
		httpHelper.doPost(url, map);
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
						// Same envelope handling as setSecurityCode: the server's "result" string
						// goes to onSuccess or onError depending on "success".
						resultListener.onSuccess(jo.getString("result"));
					} else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (JSONException e) {
					resultListener.onError(deflautError);
				}
			}
		});
	}

	/**
	 * 农商编辑信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param userName
	 *            会员的账户名
	 * @param realName
	 *            真实姓名
	 * @param sex
	 *            性别
	 * @param telephone
	 *            电话号码
	 * @param email
	 *            电子邮箱
	 * @param files
	 *            身份证的文件
	 */
	public void farmhouseEditInfo(String userId, String userName,
			String realName, String sex, String telephone, String email,
			final FormFile[] files) {
		final String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/user/user_updateMerchant.action";
		// Object-valued map because UploadUtil takes form fields alongside FormFile parts.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("realName", realName);
		map.put("sex", sex);
		map.put("telephone", telephone);
		map.put("email", email);
		// The upload runs off the calling thread, so resultListener is called on this background
		// thread rather than on the caller's thread.
		new Thread() {
			public void run() {
				try {
					// postIdCard reports only a boolean, so success carries a null payload and any
					// failure, thrown or returned, gets the same retry message.
					if (UploadUtil.postIdCard(url, map, files)) {
						resultListener.onSuccess(null);
					} else {
						resultListener.onError("提交失败，请重新提交");
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultListener.onError("提交失败，请重新提交");
				}
			};
		}.start();

	}

	/**
	 * 农商提交图片，成功时回调标签到图片地址的映射
	 * 
	 * @param files
	 *            图片文件列表
	 * @param userId
	 *            用户ID
	 */
	public void submitPic(final FormFile[] files, String userId) {
		final String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_uploadFarmhousePictureForMobile.action";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		new Thread() {
			public void run() {
				try {
					// Unlike postIdCard, postFood returns the raw response body, which is parsed
					// here.
					String result = UploadUtil.postFood(url, map, files);
					JSONObject jo = new JSONObject(result);
					if (jo.getBoolean("success")) {
						JSONObject jobj = jo.getJSONObject("result");
						// "tag" and "picturePath" are parallel arrays; getPicMap pairs them by
						// index into the tag-to-path map sent to onSuccess.
						JSONArray jaTag = jobj.getJSONArray("tag");
						JSONArray jaPicPath = jobj.getJSONArray("picturePath");
						resultListener
								.onSuccess(getPicMap(jaTag, jaPicPath));
					} else {
						resultListener.onError("提交失败，请重新提交");
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultListener.onError("提交失败，请重新提交");
				}
			};
		}.start();
	}

	/**
	 * 农商删除图片
	 * 
	 * @param picPath
	 *            图片地址
	 */
	public void deleteFarmhousePic(String picPath) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_manageFarmhousePictureForMobile.action";
		Map<String, String> map = new HashMap<String, String>();
		// The fixed "state" value of 2 is sent with every delete request made here.
		map.put("state", "2");
		map.put("picPath", picPath);
		httpHelper.doPost(url, map);
		httpHelper.setListener(new HttpHelper.IHttpListener() {

			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}

			@Override
			public void onComplete(String jsonRes) {
				// The reply body is not inspected; any completed request is reported as success
				// with a null payload, and only transport errors reach onError.
				resultListener.onSuccess(null);
			}
		});
	}

	/**
	 * 将图片标签和地址返回
	 * 
	 * @param tags
	 *            图片标签
	 * @param picPaths
	 *            图片地址
	 * @return 标签到图片地址的映射
	 * @throws JSONException
	 */
	private Map<String, String> getPicMap(JSONArray tags, JSONArray picPaths)
			throws JSONException {
		// Walks the tags and takes the path at the same index. For example, tags ["a","b"] and
		// paths ["p1","p2"] give {a=p1, b=p2}. A repeated tag keeps the later path. A picPaths
		// array shorter than tags throws JSONException at the first missing index, and extra paths
		// are ignored.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < tags.length(); i++) {
			map.put(tags.getString(i), picPaths.getString(i));
		}
		return map;
	}

	/**
	 * 农商提交农庄信息
	 * 
	 * @param params
	 *            参数
	 */
	public void submitFarmhouseInfo(Map<String, String> params) {
		// The caller builds the full form map; this method only picks the endpoint and interprets
		// the reply.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_addForMobile.action";
		httpHelper.setListener(new HttpHelper.IHttpListener() {

			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}

			@Override
			public void onComplete(String jsonRes) {
				// Writes the raw reply to standard output before parsing.
				System.out.print(jsonRes);
				try {
					JSONObject jo = new JSONObject(jsonRes);
					if (jo!=null&&jo.getBoolean("success")) {
						resultListener.onSuccess(null);
					} else {
						// On failure the server's "result" text becomes the error; if it is
						// absent, the catch below reports the fixed message instead.
						resultListener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultListener.onError("服务器异常，提交失败");
				}
			}
		});
		httpHelper.doPost(url, params);
	}

	/**
	 * 编辑农庄信息
	 * 
	 * @param params
	 *            参数
	 */
	public void editFarmhouseInfo(Map<String, String> params) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_updateForMobile.action";
		httpHelper.setListener(new HttpHelper.IHttpListener() {

			@Override
			public void onError(String errorRes) {
				resultListener.onError(errorRes);
			}

			@Override
			public void onComplete(String jsonRes) {
				// Unlike submitFarmhouseInfo, a failed edit always reports the fixed message and
				// never the server's "result" text.
				System.out.print(jsonRes);
				JSONObject jo;
				try {
					jo = new JSONObject(jsonRes);
					if (jo!=null&&jo.getBoolean("success")) {
						resultListener.onSuccess(null);
					} else {
						resultListener.onError("服务器异常，提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultListener.onError("服务器异常，提交失败");
				}
			}
		});
		httpHelper.doPost(url, params);
	}

	/**
	 * 获得农庄信息
	 * 
	 * @param farmhouseId
	 *            农庄ID
	 */
	public void findFarmhouseById(String farmhouseId) {
		// Sends the farmhouse id under the key "id". On success, onSuccess receives a Map<String,
		// String> built by farmhouseJsonToMap.
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_findFarmhouseById.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", farmhouseId);
		httpHelper.setListener(new HttpHelper.IHttpListener() {

			@Override
			public void onError(String errorRes) {
				if (resultListener != null) {
					resultListener.onError(errorRes);
				}
			}

			@Override
			public void onComplete(String jsonRes) {
				if (resultListener != null) {
					Map<String, String> resultMap = new HashMap<String, String>();
					// A null or empty body is rejected before parsing, so the JSONObject
					// constructor only sees non-empty text.
					if(jsonRes==null||jsonRes.equals("")){
						resultListener.onError("服务器异常");
						return;
					}
					try {
						JSONObject jo = new JSONObject(jsonRes);
						if (jo.getBoolean("success")) {
							// Any missing required farmhouse field makes farmhouseJsonToMap throw;
							// the catch then reports the generic error and no partial map is
							// delivered.
							resultMap = farmhouseJsonToMap(jo
									.getJSONObject("result"));
							resultListener.onSuccess(resultMap);
						} else {
							resultListener.onError("服务器异常");
						}

					} catch (Exception e) {
						e.printStackTrace();
						resultListener.onError("服务器异常");
					}
				}
			}
		});
		httpHelper.doPost(url, params);
	}

	/**
	 * 删除会议或者餐饮
	 * 
	 * @param id
	 *            id
	 * @param type
	 *            类型
	 */
	public void deleteMeetingAndDining(String id, String type) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/farmhouse_deleteFarmhouseDMForMobile.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The caller's type is sent as the "state" field, which selects what kind of entry the
		// server removes.
		params.put("state", type);
		httpHelper.setListener(new HttpHelper.IHttpListener() {

			@Override
			public void onError(String errorRes) {
				if (resultListener != null) {
					resultListener.onError(errorRes);
				}
			}

			@Override
			public void onComplete(String jsonRes) {
				if (resultListener != null) {
					// As with picture deletion, the reply is not parsed; any completed request
					// counts as success.
					resultListener.onSuccess(null);
				}
			}
		});
		httpHelper.doPost(url, params);
	}

	/**
	 * 农商信息 审核信息
	 */
	public void findCheckUserIDcard() {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/user/user_findCheckUserIDcard.action";
		Map<String, String> params = new HashMap<String, String>();
		// Uses the global id rather than a parameter; it is whatever ConstDefinition.userid holds
		// when this runs, such as the value stored by farmhouseRegister.
		params.put("userId", ConstDefinition.userid);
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
						resultListener.onSuccess(jo.getString("result"));
					} else {
						resultListener.onError(jo.getString("result"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					resultListener.onError("服务器异常");
				}
			}
		});
		httpHelper.doPost(url, params);
	}

	/**
	 * 获得用户是否提交信息
	 */
	public void findUserIsFullInfo(String userId) {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/user/user_findIsFullInfo.action";
		Map<String, String> params = new HashMap<String, String>();
		// The request sends the given userId.
		params.put("userId", userId);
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
						JSONObject jobj = jo.getJSONObject("result");
						// Both "infoState" and "type" are required; a missing one throws and ends
						// in the generic error, and TYPE_USER is then left unchanged.
						String infoState = jobj.getString("infoState");
						String type = jobj.getString("type");
						// Stores the account type globally before reporting, so listeners that
						// read TYPE_USER in onSuccess see the new value.
						ConstDefinition.TYPE_USER = type;
						// The farmhouse id is copied into the order-manager's own ConstDefinition
						// only when present and not JSON null; otherwise that global keeps its
						// earlier value.
						if(!jobj.isNull("farmhouseId")){
							com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId = jobj.getInt("farmhouseId");
						}
						// The caller receives only infoState; type and farmhouseId are delivered
						// through the globals above.
						resultListener.onSuccess(infoState);
					} else {
						resultListener.onError(jo.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultListener.onError("服务器异常");
				}
			}
		});
		httpHelper.doPost(url, params);
	}

	/**
	 * 将农庄 json 解析成map
	 * 
	 * @param jo
	 *            农庄 json
	 * @return 农庄信息
	 * @throws Exception 
	 */
	private Map<String, String> farmhouseJsonToMap(JSONObject jo) throws Exception {
		// Flattens the "result" object into strings: farmhouse fields come from its nested
		// "farmhouse" object, while pictures, dinings and meetings come from the result object
		// itself.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject joFarmhouse = jo.getJSONObject("farmhouse");
		// These five fields are required: getString throws when one is absent, and the exception
		// goes up to findFarmhouseById's catch.
		map.put("farmhouseName", joFarmhouse.getString("farmhouseName"));
		map.put("info", joFarmhouse.getString("info"));
		map.put("latitude", joFarmhouse.getString("latitude"));
		map.put("longitude", joFarmhouse.getString("longitude"));
		map.put("farmhouseAddress", joFarmhouse.getString("farmhouseAddress"));
		// Optional fields are copied only when isNull is false, which covers both an absent key
		// and a JSON null, so callers must handle missing keys.
		if(!joFarmhouse.isNull("parkingCount")){
			map.put("parkingCount", joFarmhouse.getString("parkingCount"));
		}
		if(!joFarmhouse.isNull("roomCount")){
			map.put("roomCount", joFarmhouse.getString("roomCount"));
		}
		if(!joFarmhouse.isNull("playEquipment")){
			map.put("playEquipment", joFarmhouse.getString("playEquipment"));
		}
		if(!joFarmhouse.isNull("special")){
		    map.put("special", joFarmhouse.getString("special"));
		}
		if(!joFarmhouse.isNull("averageCost")){
			map.put("averageCost", joFarmhouse.getString("averageCost"));
		}
		if(!joFarmhouse.isNull("telephone1")){
		    map.put("telephone1", joFarmhouse.getString("telephone1"));
		}
		if(!joFarmhouse.isNull("telephone2")){
		    map.put("telephone2", joFarmhouse.getString("telephone2"));
		}
		if(!joFarmhouse.isNull("receiveCount")){
		    map.put("receiveCount", joFarmhouse.getString("receiveCount"));
		}
		if(!joFarmhouse.isNull("cityId")){
		    map.put("cityId", joFarmhouse.getString("cityId"));
		}
		if(!joFarmhouse.isNull("cityName")){
		    map.put("cityName", joFarmhouse.getString("cityName")); 
		}
		if(!joFarmhouse.isNull("countryId")){
		    map.put("countryId", joFarmhouse.getString("countryId"));
		}
		if(!joFarmhouse.isNull("countryName")){
		    map.put("countryName", joFarmhouse.getString("countryName"));
		}
		if(!joFarmhouse.isNull("chessCount")){
		    map.put("chessCount", joFarmhouse.getString("chessCount"));
		}
		// These three lists sit beside "farmhouse", not inside it, and are passed on as one string
		// each for the caller to parse.
		if (!jo.isNull("pictures")) {
			map.put("pictures", jo.getString("pictures"));
		}
		if (!jo.isNull("dinings")) {
			map.put("dinings", jo.getString("dinings"));
		}
		if (!jo.isNull("meetings")) {
			map.put("meetings", jo.getString("meetings"));
		}
		return map;
	}
}
