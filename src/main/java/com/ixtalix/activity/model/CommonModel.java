/*
 * Wraps several server endpoints (city lists, SMS verification, image uploads, payment submission
 * and image captchas) as methods that post through RequestManager and answer through an
 * OnResultListener. Each response handler parses the JSON reply and maps its status field to
 * onSuccess, onError or onWarn. A parsing exception becomes onError with a fixed message, and
 * network failures are passed through HandleVolleyError. The only shared state is the static city
 * cache, which loadCitys both reads and writes. sendDxm chains two requests, and its second call
 * needs the uuid and code returned by the first.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;
import com.ixtalix.activity.view.common.RSA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonModel extends BaseModel {

	/**
	 * 加密用的公钥
	 */
	public static final String SMS_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC"
			+ "3DEz51Fo0T3eUaJgIFQ2y6hww\r" + "2r9OMGeLBA8wNPTukMtQ5TSX25ysJyIOcsFUV4wdZGurEutF2+I5QrYOv2bU0/fg\r"
			+ "LGeNt2zzXELu8EuYZlVi9BG0/XoplSRy8LGmLMTalzsGjGmd7rjBY+DjnzILYMgc\r"
			+ "CkNnOSk233YnwYDP6wIDAQAB\r";

	// 点小秒登陆
	public static final Integer TYPE_DXM_LOGIN = 5;
	// 点小秒找回密码
	public static final Integer TYPE_DXM_FIND_PASSWORD = 6;
	// 点小秒修改密码
	public static final Integer TYPE_DXM_CHANGE_PASSWORD = 8;
	// 点小秒注册
	public static final Integer TYPE_DXM_REGISTER = 9;
	// 点小秒旧号码
	public static final Integer TYPE_DXM_PHONE_OLD = 12;
	// 点小秒报名成功
	public static final Integer TYPE_DXM_SIGN = 13;
	// 点小秒普通
	public static final Integer TYPE_DXM_PHONE_COMMON = 16;
	// 点小秒认养
	public static final Integer TYPE_DXM_FARM_INFO = 19;
	// 点小秒活动
	public static final Integer TYPE_DXM_ACTIVE_ORDER = 23;
	// 点小秒农庄预约
	public static final Integer TYPE_DXM_FARM_PREVIEW = 24;

	// 图片上传 玩法图片
	public static final Integer UPLOAD_PLAY = 1;
	// 图片上传 路线图标
	public static final Integer UPLOAD_ROUTE = 2;
	public static final Integer UPLOAD_USERINFO = 5;
	// 图片上传农庄商家证件图标
	public static final Integer UPLOAD_FARM = 7;
	public static final Integer UPLOAD_PHOTO = 9;
	// 图片上传评论图标
	public static final Integer UPLOAD_COMMENT = 10;
	// 图片上传反馈图标
	public static final Integer UPLOAD_FEEDBACK = 11;

	// 提交到支付 农庄
	public static final Integer PAY_FARM_ORDER = 1;
	// 提交到支付 活动
	public static final Integer PAY_ACTIVE_ORDER = 2;

	/**
	 * Shared by all instances and set only by loadCitys. It holds the list the most recent response
	 * built, for the needAll value in cachedAll; it is not keyed by needCount.
	 */
	public static List cityCountryScenery = null;
	/**
	 * The needAll value the list in cityCountryScenery was built with; loadCitys compares it with
	 * the caller's needAll to decide whether the cached list fits.
	 */
	private static boolean cachedAll;

	/**
	 * 加载数据
	 * 
	 * @param needAll
	 *            是否显示“全部”
	 */
	public void loadCitys(String needCount, final boolean needAll, final OnResultListener listener) {
		// A cached list built with the same needAll is delivered at once, but the request below
		// still runs. The listener can therefore get onSuccess twice: first the cached list, then
		// a newly built one.
		if (cityCountryScenery != null && cachedAll == needAll)
			listener.onSuccess(cityCountryScenery);
		String url = "https://api.example//Mobile/Common/getcity";
		RequestParams params = new RequestParams();
		// needCount is sent as the flag form field, but the cache ignores it, so a list cached
		// under another flag can still be delivered first.
		params.put("flag", needCount);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					// Any status other than success goes to onError with the result text. A reply
					// without result or rows throws and ends as the parse-error message.
					if ("success".equals(jo.get("status"))) {
						List<Object> lst = new ArrayList<Object>();
						JSONObject result = jo.getJSONObject("result");
						JSONArray rows = result.getJSONArray("rows");
						for (int i = 0; i < rows.length(); i++) {
							Map map = new HashMap();
							JSONObject city = rows.getJSONObject(i);
							// A synthetic 全部 city with id "0" is put in front once, before the
							// first row. It carries one-item 全部 country and scenery lists, so both
							// keys are present on it. With two rows and needAll true, lst ends
							// with three entries.
							if (i == 0 && needAll) {// 第一个是“全部”
								Map allcity = new HashMap();
								// country
								List countrylst = new ArrayList();
								Map allcountry = new HashMap();
								allcountry.put("id", "0");
								allcountry.put("text", "全部");
								allcountry.put("count", "");
								countrylst.add(allcountry);
								// scenery
								List scenerylst = new ArrayList();
								Map allscenery = new HashMap();
								allscenery.put("id", "0");
								allscenery.put("text", "全部");
								allscenery.put("count", "");
								scenerylst.add(allscenery);

								allcity.put("id", "0");
								allcity.put("text", "全部");
								allcity.put("country", countrylst);
								allcity.put("scenery", scenerylst);
								lst.add(allcity);

							}
							// id and text are copied as raw JSON values, so their types follow the
							// server's. The country and scenery keys are set only when the row has
							// them.
							map.put("id", city.get("cityId"));
							map.put("text", city.get("cityName"));
							if (city.has("country")) {
								List<Map> countrylst = new ArrayList<Map>();
								JSONArray countryArray = city.getJSONArray("country");
								for (int j = 0; j < countryArray.length(); j++) {
									// The 全部 entry is added just before the first real country, so
									// an empty country array yields an empty list with no 全部
									// entry.
									if (j == 0 && needAll) {
										Map allcountry = new HashMap();
										allcountry.put("id", "0");
										allcountry.put("text", "全部");
										allcountry.put("count", "");
										countrylst.add(allcountry);
									}
									Map countrymap = new HashMap();
									JSONObject country = countryArray.getJSONObject(j);
									countrymap.put("id", country.get("id"));
									countrymap.put("text", country.get("name"));
									// count is copied only when the server sends it; 全部 entries
									// always hold an empty string instead.
									if (country.has("count"))
										countrymap.put("count", country.get("count"));
									countrylst.add(countrymap);
								}
								map.put("country", countrylst);
							}
							if (city.has("scenery")) {
								List<Map> scenerylst = new ArrayList<Map>();
								JSONArray sceneryArray = city.getJSONArray("scenery");
								for (int j = 0; j < sceneryArray.length(); j++) {
									// Same rule as for countries: an empty scenery array gives an
									// empty list with no 全部 entry.
									if (j == 0 && needAll) {
										Map allscenery = new HashMap();
										allscenery.put("id", "0");
										allscenery.put("text", "全部");
										allscenery.put("count", "");
										scenerylst.add(allscenery);
									}
									Map scenerymap = new HashMap();
									JSONObject scenery = sceneryArray.getJSONObject(j);
									scenerymap.put("id", scenery.get("id"));
									scenerymap.put("text", scenery.get("name"));
									if (scenery.has("count"))
										scenerymap.put("count", scenery.get("count"));
									scenerylst.add(scenerymap);
								}
								map.put("scenery", scenerylst);
							}
							lst.add(map);
							// The cache points at the list still being filled and is reassigned on
							// every row. An empty rows array never reaches this line, so the
							// earlier cache and cachedAll stay as they were.
							cityCountryScenery = lst;
							cachedAll = needAll;
						}
						// Delivered even when rows is empty, as an empty list.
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
	 * 点小秒
	 */
	public void sendDxm(final String mobile, final Integer type, final String id,
			final OnResultListener listener) {
		String url = "https://api.example//Mobile/Verify/createNverify";
		// The first request sends no parameters; it only fetches a uuid and a code from which yzm
		// is derived for the second request.
		RequestManager.post(url, "", null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.getString("status"))) {
						JSONObject result = jo.getJSONObject("result");
						String uuid = (String) result.get("uuid");
						String verify = (String) result.get("code");
						// The input to RSA.getSmsYzm is the lowercased code followed by characters
						// 7 to 10 of mobile. For mobile 13800001234 and code AbC, the input is
						// abc1234. A mobile shorter than 11 characters throws here, and the
						// listener gets the parse-error message.
						String yzm = RSA.getSmsYzm(verify.toLowerCase() + mobile.substring(7, 11));
						String url = "https://api.example//Mobile/Common/sendsms";
						RequestParams params = new RequestParams();
						params.put("mobile", mobile);
						params.put("type", type);
						params.put("yzm", yzm);
						params.put("id", id);
						params.put("uuid", uuid);
						// The nested request's reply is handled separately, and both its results
						// and its network failures reach the same listener.
						RequestManager.post(url, "", params, new RequestListener() {

							@Override
							public void requestSuccess(String json) {
								try {
									JSONObject jo = new JSONObject(json);
									if ("success".equals(jo.getString("status"))) {
										listener.onSuccess(jo.getString("result"));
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

	/**
	 * Sends id as null.
	 */
	public void sendDxm(final String mobile, final Integer type, final OnResultListener listener) {
		sendDxm(mobile, type, null, listener);
	}

	/**
	 * 单独的上传图片
	 */
	public void uploadImageOne(int foldertype, String path, final OnResultListener listener) {
		String url = "https://api.example//Mobile/MeituXiuxiu/meituupload";
		RequestParams params = new RequestParams();
		// thumbtype and foldertype go as ints here, while uploadImageMultiple sends both as
		// strings.
		params.put("thumbtype", 0);
		params.put("foldertype", foldertype);
		params.put("photo", new File(path));
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.getString("status"))) {
						JSONObject result = jo.getJSONObject("result");
						// Every field of result is read with getString, so numbers and nested
						// objects reach the map as their string forms.
						Iterator<String> ite = result.keys();
						Map map = new HashMap();
						while (ite.hasNext()) {
							String key = ite.next();
							String value = result.getString(key);
							map.put(key, value);
						}
						listener.onSuccess(map);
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

	/**
	 * Builds one File per path, in order, and sends them together under photo[]. If foldertype is
	 * null, toString throws before any request is made. The result array gives one string map per
	 * entry, in array order.
	 */
	public void uploadImageMultiple(Integer foldertype, List<String> paths, String water, final OnResultListener listener) {
		String url = "https://api.example//Mobile/MeituXiuxiu/meituuploads";
		List<File> filelst = new ArrayList<File>();
		for (int i = 0; i < paths.size(); i++)
			filelst.add(new File(paths.get(i)));

		RequestParams params = new RequestParams();
		params.put("thumbtype", "0");
		params.put("foldertype", foldertype.toString());
		params.put("photo[]", filelst);
		params.put("water", water);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					List<Map> lst = new ArrayList<Map>();
					if ("success".equals(jo.getString("status"))) {
						JSONArray ja = jo.getJSONArray("result");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject result = ja.getJSONObject(i);
							Iterator<String> ite = result.keys();
							Map map = new HashMap();
							while (ite.hasNext()) {
								String key = ite.next();
								String value = result.getString(key);
								map.put(key, value);
							}
							lst.add(map);
						}
						listener.onSuccess(lst);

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

	/**
	 * 提交到支付
	 */
	public void submitPay(String orderNumber, final Integer type, final OnResultListener listener) {
		String url = "https://api.example//MobilePay/toindex";
		RequestParams params = new RequestParams();
		params.put("orderNumber", orderNumber);
		// type is sent as its decimal text, so a null type throws before the post.
		params.put("type", type.toString());
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					// Status here is a numeric code: "11" gives onSuccess, "10" gives onWarn and
					// anything else onError. Each carries fixed text rather than the server's
					// message.
					if ("11".equals(jo.getString("status"))) {
						listener.onSuccess("支付成功");
					} else if ("10".equals(jo.getString("status"))) {
						listener.onWarn("支付失败");
					} else {
						listener.onError("支付异常");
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
	 * 获取图片验证码
	 */
	public void getVerifyImage(final OnResultListener listener) {
		String url = "https://api.example//Mobile/Verify/createVerify";
		RequestManager.post(url, "", null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.getString("status"))) {
						Map map = new HashMap();
						JSONObject result = jo.getJSONObject("result");
						map.put("uuid", result.getString("uuid"));
						// imagecontent is exposed under the key image, next to the uuid that
						// sendVerifySms takes as a parameter.
						map.put("image", result.getString("imagecontent"));
						listener.onSuccess(map);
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

	/**
	 * 发送验证短信
	 */
	public void sendVerifySms(String mobile, int type, String uuid, String yzm, final OnResultListener listener) {
		String url = "https://api.example//Mobile/Verify/smsSend";
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("type", type);
		params.put("yzm", yzm);
		params.put("uuid", uuid);
		// Unlike sendDxm, the caller supplies uuid and yzm directly, and the result string is
		// passed on unchanged.
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if ("success".equals(jo.getString("status"))) {
						listener.onSuccess(jo.getString("result"));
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
}
