/*
 * Loads and saves the current farmhouse's business info, certification, signing and detail data,
 * and loads the option lists, all through RequestManager.post, which also adds the token. Every
 * method except loadService sends Consts.farmhouseId, and some also send Consts.userId. A reply is
 * a JSON object with a "status" of success, error or warn and a "result". On success the caller's
 * onSuccess gets a bean, a string or a list; for error and warn, onError or onWarn gets the result
 * text; and a parse failure or missing key becomes onError with CONVERT_ERROR. Network failures
 * are turned into text by HandleVolleyError.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.BusinessInfoBean;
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

public class BusinessInfoModel extends BaseModel {

	/**
	 * Sends farmhouseId and, on success, converts the result object into a BusinessInfoBean
	 * through JSONUtils.
	 */
	public void loadBusinessInfo(final OnResultListener listener) {
		String url = "https://api.example//Mobile/HosterCenter/farminfo";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					// A body that is not a JSON object throws here and ends in onError with
					// CONVERT_ERROR.
					JSONObject jo = new JSONObject(resources);
					// Each branch reads "status" again with getString. A missing "status" key
					// throws JSONException and leads to CONVERT_ERROR.
					if (SUCCESS.equals(jo.getString("status"))) {
						JSONObject result = jo.getJSONObject("result");
						listener.onSuccess(JSONUtils.toObject(result,
								BusinessInfoBean.class));
						return;
					}

					else if (ERROR.equals(jo.getString("status"))) {
						// For error and warn the result is read as a string, so the server's own
						// message text goes straight to the caller.
						listener.onError(jo.getString("result"));
						return;
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
						return;
					}

				} catch (Exception e) {
					// This is also reached when JSONUtils.toObject or the listener's own
					// onSuccess, onError or onWarn throws, since they run inside the try, so a
					// listener can then be called twice.
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				// Timeouts, the no-network error and other failures arrive here already turned
				// into message text by HandleVolleyError.
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}
		});
	}
	
	/**
	 * Sends each argument under a key with the same name, plus farmhouseId. The arguments are
	 * passed to put unchanged, null included.
	 */
	public void saveBusinessInfo(String farmManagerName,
			String farmhouseAddress, String lngAndlat, String managerPhone,
			String officialWebsite, String serviceEmail, String serviceQq,
			String serviceTelephone, String serviceWechat,
			String servicerWechat, final OnResultListener listener) {
		String url = "https://api.example//Mobile/SjzxFarmdetail/farminfodetail";
		// Each save builds a fresh RequestParams, and post then adds the token to this same
		// object.
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("farmManagerName", farmManagerName);
		params.put("farmhouseAddress", farmhouseAddress);
		params.put("lngAndlat", lngAndlat);
		params.put("managerPhone", managerPhone);
		params.put("officialWebsite", officialWebsite);
		params.put("serviceEmail", serviceEmail);
		params.put("serviceQq", serviceQq);
		params.put("serviceTelephone", serviceTelephone);
		params.put("serviceWechat", serviceWechat);
		params.put("servicerWechat", servicerWechat);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						// Save replies hand the result over as a string, not parsed into a bean.
						listener.onSuccess(jo.getString("result"));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}
	
	/**
	 * Requests the certification data with farmhouseId and userId. The result object becomes a
	 * BusinessInfoBean, the same type that loadBusinessInfo produces.
	 */
	public void loadAuth(final OnResultListener listener) {
		String url = "https://api.example//Mobile/HosterCenter/renzhengzizhi";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"), BusinessInfoBean.class));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}
	
	/**
	 * Sends the ID card number and path and the licence number and picture, with farmhouseId and
	 * userId. On success the result string is passed on.
	 */
	public void saveAuth(String idcardNumber, String idcardPath, String licenseNumber, String licensePic, final OnResultListener listener) {
		String url = "https://api.example//Mobile/SjzxFarmdetail/farmlicensedetail";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("userId", Consts.userId);
		params.put("idcardNumber", idcardNumber);
		params.put("idcardPath", idcardPath);
		params.put("licenseNumber", licenseNumber);
		params.put("licensePic", licensePic);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						listener.onSuccess(jo.getString("result"));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}

	/**
	 * Built like loadAuth but sent to the sign endpoint, and its result is also decoded into a
	 * BusinessInfoBean.
	 */
	public void loadSign(final OnResultListener listener) {
		String url = "https://api.example//Mobile/HosterCenter/farmsign";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"), BusinessInfoBean.class));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}

	/**
	 * Sends dxm, mobile and signPic with farmhouseId. userId is not included in this request.
	 */
	public void saveSign(String dxm, String mobile, String signPic, final OnResultListener listener) {
		String url = "https://api.example//Mobile/SjzxFarmdetail/farmsigndetail";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("mobile", mobile);
		params.put("dxm", dxm);
		params.put("signPic", signPic);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						listener.onSuccess(jo.getString("result"));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}

	/**
	 * Loads the detail settings. Unlike the other loads, the result object is converted into a
	 * FarmBean.
	 */
	public void loadDetail(final OnResultListener listener) {
		String url = "https://api.example//Mobile/HosterCenter/farmset";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"), FarmBean.class));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}

	/**
	 * Ten string fields plus farmhouseId are sent. Only content goes under a key that differs from
	 * its parameter name, namely farmhouseContent.
	 */
	public void saveDetail(String envirPictureGroup, String facilityType, String farmReminder, 
			String farmhouseBrief, String farmhouseSubtitle, String interestType, String oneWord, 
			String content, String orderGift, String serviceType, final OnResultListener listener) {
		String url = "https://api.example//Mobile/SjzxFarmdetail/farmsetdetail";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", Consts.farmhouseId);
		params.put("envirPictureGroup", envirPictureGroup);
		params.put("facilityType", facilityType);
		params.put("farmReminder", farmReminder);
		params.put("farmhouseBrief", farmhouseBrief);
		params.put("farmhouseSubtitle", farmhouseSubtitle);
		params.put("interestType", interestType);
		params.put("oneWord", oneWord);
		params.put("farmhouseContent", content);
		params.put("orderGift", orderGift);
		params.put("serviceType", serviceType);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						listener.onSuccess(jo.getString("result"));
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}
	
	/**
	 * A type of 1, 2 or 3 picks one of three option-list endpoints. Any other value leaves url as
	 * the empty string, which is still posted.
	 */
	public void loadService(final int type, final OnResultListener listener) {
		String url = "";
		switch(type) {
		case 1:
			url = "https://api.example//Mobile/Common/gethosterinterest";
			break;
		case 2:
			url = "https://api.example//Mobile/Common/gethosterfacility";
			break;
		case 3:
			url = "https://api.example//Mobile/Common/gethosterservice";
			break;
		}
		// No params are passed here, so RequestManager.post creates them and the token is still
		// sent.
		RequestManager.post(url, "", null, new RequestListener() {

			@Override
			public void requestSuccess(String resources) {
				try {
					final JSONObject jo = new JSONObject(resources);
					if (SUCCESS.equals(jo.getString("status"))) {
						// result.rows must be an array of objects with id and name, and each
						// becomes a map with the keys id and text. For example,
						// {"id":3,"name":"Parking"} gives {id="3", text="Parking"}, because
						// getString turns the number into a string.
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Map> list = new ArrayList<Map>();
						for(int i = 0; i < rows.length(); i++) {
							Map map = new HashMap();
							JSONObject jobj = rows.getJSONObject(i);
							map.put("id", jobj.getString("id"));
							map.put("text", jobj.getString("name"));
							list.add(map);
						}
						// An empty rows array gives an empty list, which is still passed to
						// onSuccess.
						listener.onSuccess(list);
					}
					else if (ERROR.equals(jo.getString("status"))) {
						listener.onError(jo.getString("result"));
					} else if (WARN.equals(jo.getString("status"))) {
						listener.onWarn(jo.getString("result"));
					}
				} catch (Exception e) {
					// A missing key in any row aborts the whole list, so the caller gets
					// CONVERT_ERROR instead of a partial result.
					listener.onError(CONVERT_ERROR);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				listener.onError(HandleVolleyError.handlerError(volleyError));
			}

		});
	}
}
