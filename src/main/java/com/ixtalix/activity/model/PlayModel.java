/*
 * Wraps a set of server endpoints for activities, routes, coupons and photo-voting events as
 * asynchronous POST calls, each reporting back through an OnResultListener. Every method builds
 * RequestParams, hands them to RequestManager.post, and parses the JSON reply in a RequestListener
 * whose success path checks the top-level "status" field before reading "result". Shared static
 * fields in Consts (userId, userPhone, cityName) are read at call time. The two verification-based
 * senders chain a second request inside the first request's success callback, so the outer reply
 * must arrive before the inner call is made.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.PhotoBean;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;
import com.ixtalix.activity.view.common.RSA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every method returns right after queuing its request, and the
 * outcome arrives later through the listener. The type passed to onSuccess differs by method (bean
 * list, single bean, String, List of Map, or Map), so callers must cast to match the method they
 * called.
 */
public class PlayModel extends BaseModel {

    // 加载玩乐列表
	public void loadPlay(String cityId,String interestId,Integer p, Integer pc,
            final OnResultListener listener) {
        // Page index p and page size pc are always sent; cityId and interestId are added only when
        // non-null, so a null filter is omitted entirely rather than sent empty.
        String url = "https://api.example//Mobile/wheretogo/haowanlist";
        RequestParams params = new RequestParams();
        params.put("p", p);
        params.put("pc", pc);
        if(cityId != null) {
            params.put("cityId", cityId);
        }
        // cityName does not come from the arguments: it is read from the global Consts at the
        // moment of the call, so its value then is what gets sent.
        if(Consts.cityName != null) {
            params.put("cityName", Consts.cityName);
        }
        if(interestId != null) {
            params.put("interestId", interestId);
        }
        // The request is asynchronous, so neither listener method has been called when loadPlay
        // returns; every outcome is reported later from one of the two callbacks below.
        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    // A missing "status" key makes getString throw, which the catch turns into the
                    // parse-error message. Any status other than "success" takes the else branch
                    // and forwards the server's "result" text as the error.
                    if("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // Reads result.rows and maps each element to an ActiveBean; an empty rows
                        // array still ends in onSuccess, with an empty list.
                        List<Object> activeList = JSONUtils.toJSONArray(rows, ActiveBean.class);
                        listener.onSuccess(activeList);
                    } else {
                        listener.onError(jo.getString("result"));
                    }
                } catch (Exception e) {
                    // The try also wraps the listener.onSuccess call, so an exception thrown
                    // inside the caller's own onSuccess lands here as well, and the listener can
                    // then receive onError after onSuccess.
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Transport-level failures never reach the JSON parsing; HandleVolleyError turns
                // the VolleyError into the message passed to onError.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    
	}
	
    // 获取玩乐详细信息
    public void loadActivityDetail(String activityId, final OnResultListener listener) {
        // Unlike loadPlay, "result" is a single object here, converted to one ActiveBean rather
        // than a list.
        String url = "https://api.example//Mobile/wheretogo/activityDetail";
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        listener.onSuccess(JSONUtils.toObject(result, ActiveBean.class));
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
    
    // 获取验证码后发送玩乐信息
    public void sendActivityInfo(String activityId, final OnResultListener listener) {
        // The first request is posted with null params and only obtains a uuid and code; the
        // actual send happens in a second request made from inside this one's success callback.
        String url = "https://api.example//Mobile/Verify/createNverify";
        RequestManager.post(url, "", null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        // If "uuid" or "code" is present but not a String, the cast throws
                        // ClassCastException and the outer catch reports the parse-error message.
                        final String uuid = (String) result.get("uuid");
                        final String verify = (String) result.get("code");
                        // The phone check runs only after the first request has succeeded, so a
                        // code is requested even when no phone is bound. Requiring at least 11
                        // characters keeps substring(7, 11) below from throwing.
                        if(Consts.userPhone == null || Consts.userPhone.length() < 11) {
                            listener.onError("请先绑定手机号");
                            return;
                        }
                        // substring(7, 11) takes the characters at indexes 7 to 10, which for an
                        // 11-character number are its last four: for "13812345678" it gives
                        // "5678", so a code "AbC1" becomes "abc15678" before it is passed to
                        // RSA.getSmsYzm.
                        final String yzm = RSA.getSmsYzm(verify.toLowerCase() + Consts.userPhone.substring(7, 11));
                        String url = "https://api.example//Mobile/wheretogo/sendActivityInfo";
                        RequestParams params = new RequestParams();
                        params.put("mobile", Consts.userPhone);
                        params.put("yzm", yzm);
                        params.put("uuid", uuid);
                        params.put("activityId", activityId);
                        // userPhone was already checked for null above, so telnumber always
                        // carries the same value as mobile here.
                        if(Consts.userPhone != null) {
                            params.put("telnumber", Consts.userPhone);
                        }
                        if(Consts.userId != null) {
                            params.put("userId", Consts.userId);
                        }
                        // The nested request reuses the same listener, so the final outcome of the
                        // whole two-step call is reported from this inner callback.
                        RequestManager.post(url, "", params, new RequestListener() {
                            @Override
                            public void requestSuccess(String json) {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    // Three statuses are handled: "success" goes to onSuccess with
                                    // the result text, "error" to onError, and "warn" to onWarn.
                                    // Any other status value leaves the listener without a call.
                                    if("success".equals(jo.getString("status"))) {
                                        listener.onSuccess(jo.getString("result"));
                                    } else if("error".equals(jo.getString("status"))){
                                        listener.onError(jo.getString("result"));
                                    } else if("warn".equals(jo.getString("status"))){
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
                        
                    } else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    } else if("warn".equals(jo.getString("status"))){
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
    
    // 加载玩乐的电子手册
    public void loadActivityContent(String activityId, final OnResultListener listener) {
        // Reads result.activityDetail, an array of sections, and passes the caller a List of raw
        // Maps instead of beans.
        String url = "https://api.example//Mobile/wheretogo/getActivityPicContent";
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("activityDetail");
                        // Each Map holds exactly the "title" and "content" strings of one section,
                        // in server order. An element missing either key throws, and the whole
                        // load becomes the parse-error message with no partial list.
                        List<Map> list = new ArrayList<Map>();
                        for(int i = 0; i < rows.length(); i++) {
                            Map map = new HashMap();
                            JSONObject jobj = rows.getJSONObject(i);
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
            public void requestError(VolleyError e) {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }
    
    // 保存玩乐的预订信息
    public void saveActivityOrder(String activityId, String childCount, String code, String linkmanMail, String linkmanName, String linkmanQq,
            String linkmanTel, String manCount, final OnResultListener listener) {
        // Every booking field is sent exactly as given, including null; only userId is guarded and
        // taken from Consts.
        String url = "https://api.example//Mobile/wheretogo/saveActivityOrder";
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        params.put("childCount", childCount);
        params.put("code", code);
        params.put("linkmanMail", linkmanMail);
        params.put("linkmanName", linkmanName);
        params.put("linkmanQq", linkmanQq);
        params.put("linkmanTel", linkmanTel);
        params.put("manCount", manCount);
        if(Consts.userId != null) {
            params.put("userId", Consts.userId);
        }
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        // Only applyMoney and applyNumber are copied out of the result, both read
                        // as strings, so the caller gets a two-entry Map and not the full result
                        // object.
                        Map map = new HashMap();
                        map.put("applyMoney", result.getString("applyMoney"));
                        map.put("applyNumber", result.getString("applyNumber"));
                        listener.onSuccess(map);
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
    
    // 查看路线信息
    public void loadRouteDetail(String recRouteId, String lat, String lng, final OnResultListener listener) {
        // Coordinates are passed through as strings, unparsed; userId is added only when one is
        // stored in Consts.
        String url = "https://api.example//Mobile/wheretogo/routeDetail";
        RequestParams params = new RequestParams();
        params.put("recRouteId", recRouteId);
        params.put("lat", lat);
        params.put("lng", lng);
        if(Consts.userId != null) {
            params.put("userId", Consts.userId);
        }
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        // The result object is converted to a single RouteBean.
                        listener.onSuccess(JSONUtils.toObject(result, RouteBean.class));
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
    
    // 获取验证码后发送路线信息
    public void getRouteInfo(String recRouteId, final OnResultListener listener) {
        // Follows the same two-step flow as sendActivityInfo: fetch uuid and code, derive the yzm
        // value, then post the route id to sendRouteInfo. Unlike the activity version, no
        // telnumber parameter is added.
        String url = "https://api.example//Mobile/Verify/createNverify";
        RequestManager.post(url, "", null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        final String uuid = (String) result.get("uuid");
                        final String verify = (String) result.get("code");
                        if(Consts.userPhone == null || Consts.userPhone.length() < 11) {
                            listener.onError("请先绑定手机号");
                            return;
                        }
                        // Same derivation as for activities: the lowercased code followed by the
                        // characters at indexes 7 to 10 of the stored phone, which for an 11-digit
                        // number are its last four.
                        final String yzm = RSA.getSmsYzm(verify.toLowerCase() + Consts.userPhone.substring(7, 11));
                        String url = "https://api.example//Mobile/wheretogo/sendRouteInfo";
                        RequestParams params = new RequestParams();
                        params.put("mobile", Consts.userPhone);
                        params.put("yzm", yzm);
                        params.put("uuid", uuid);
                        params.put("recRouteId", recRouteId);
                        if(Consts.userId != null) {
                            params.put("userId", Consts.userId);
                        }
                        // The inner reply is split on "success", "error" and "warn" as in the
                        // activity flow; any other status produces no callback.
                        RequestManager.post(url, "", params, new RequestListener() {
                            @Override
                            public void requestSuccess(String json) {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if("success".equals(jo.getString("status"))) {
                                        listener.onSuccess(jo.getString("result"));
                                    } else if("error".equals(jo.getString("status"))){
                                        listener.onError(jo.getString("result"));
                                    } else if("warn".equals(jo.getString("status"))){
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
                        
                    } else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    } else if("warn".equals(jo.getString("status"))){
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
    
    // 加载路线的电子手册
    public void loadRouteContent(String recRouteId, final OnResultListener listener) {
        // Mirrors loadActivityContent, but the section array is read from the "routeDetail" key
        // and the request sends recRouteId.
        String url = "https://api.example//Mobile/wheretogo/getRoutePicContent";
        RequestParams params = new RequestParams();
        params.put("recRouteId", recRouteId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("routeDetail");
                        List<Map> list = new ArrayList<Map>();
                        for(int i = 0; i < rows.length(); i++) {
                            Map map = new HashMap();
                            JSONObject jobj = rows.getJSONObject(i);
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
            public void requestError(VolleyError e) {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }
    
	// 收藏路线信息
	public void collectRoute(String recRouteId, final OnResultListener listener) {
		// The result text is passed straight to onSuccess; no bean is built for a collect.
		String url = "https://api.example//Mobile/wheretogo/addRouteCollect";
		RequestParams params = new RequestParams();
		params.put("recRouteId", recRouteId);
        if(Consts.userId != null) {
            params.put("userId", Consts.userId);
        }
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
	            try {
	                JSONObject jo = new JSONObject(json);
	                if("success".equals(jo.getString("status"))) {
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

    // 发送路线信息
    public void sendRouteInfo(String recRouteId, String code, String telnumber, String userId, final OnResultListener listener) {
        // Posts to the same endpoint as the second step of getRouteInfo, but with caller-supplied
        // code, telnumber and userId and without the uuid/yzm pair, and with no verification
        // request first.
        String url = "https://api.example//Mobile/wheretogo/sendRouteInfo";
        RequestParams params = new RequestParams();
        params.put("recRouteId", recRouteId);
        params.put("code", code);
        params.put("telnumber", telnumber);
        // userId comes from the argument here, not from Consts, and is sent even when it is null.
        params.put("userId", userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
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
	
    // 领取优惠券
    public void getCoupon(String cheapId, final OnResultListener listener) {
        // Posts the coupon id together with the stored user id; on success the result text is
        // handed to onSuccess as a String.
        String url = "https://api.example//Mobile/MakeCheap/makecode";
        RequestParams params = new RequestParams();
        params.put("cheapId", cheapId);
        // Unlike most methods above, userId is put without a null check, so whatever Consts.userId
        // holds is passed to RequestParams.
        params.put("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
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
    
    // 加载参赛详情
    public void loadPhotoDetail(String voteActivityId, final OnResultListener listener) {
        // Sends the vote-activity id and the stored userId; on success the reply is turned into
        // title/content sections.
        String url = "https://api.example//Mobile/VoteActivity/index";
        RequestParams params = new RequestParams();
        params.put("voteActivityId", voteActivityId);
        params.put("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        // Here "result" is itself the array, not an object wrapping "rows" or a
                        // detail key, so a reply shaped like the other endpoints throws and is
                        // reported as the parse-error message.
                        JSONArray rows = jo.getJSONArray("result");
                        List<Map> list = new ArrayList<Map>();
                        for(int i = 0; i < rows.length(); i++) {
                            Map map = new HashMap();
                            JSONObject jobj = rows.getJSONObject(i);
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
            public void requestError(VolleyError e) {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    
    }
    
    // 加载参赛图片
    public void loadPhotosById(String voteActivityId, Integer p, Integer pc,
            final OnResultListener listener) {
        // Pages through an event's photos using the same p/pc paging as loadPlay.
        String url = "https://api.example//Mobile/VoteActivity/piclist";
        RequestParams params = new RequestParams();
        params.put("voteActivityId", voteActivityId);
        // p and pc are converted with toString before any request is made, so a null page index or
        // page size throws NullPointerException to the caller right away instead of reaching the
        // listener.
        params.put("p", p.toString());
        params.put("pc", pc.toString());
        params.put("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // Each element of result.rows becomes a PhotoBean; onSuccess receives them
                        // as a List of Object.
                        List<Object> photoList = JSONUtils.toJSONArray(rows, PhotoBean.class);
                        listener.onSuccess(photoList);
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

    // 上传参赛图片
    public void uploadPhotos(String voteActivityId, String workPic, String workSub, final OnResultListener listener) {
        // workPic is sent as a plain string parameter alongside the caption workSub, so whatever
        // the caller prepared for the picture is posted as is; the stored userId identifies the
        // uploader.
        String url = "https://api.example//Mobile/VoteActivity/uploadpic";
        RequestParams params = new RequestParams();
        params.put("voteActivityId", voteActivityId);
        params.put("workPic", workPic);
        params.put("workSub", workSub);
        params.put("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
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
    
    // 给图片投票
    public void votePhoto(String workId,final OnResultListener listener) {
        // Casts a vote for one work as the stored user; on success the result text is passed to
        // onSuccess as a String.
        String url = "https://api.example//Mobile/VoteActivity/voteforpic";
        RequestParams params = new RequestParams();
        params.put("workId", workId);
        params.put("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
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
    
    // 获取分享的文本
    public void getShareWord(String voteActivityId,final OnResultListener listener) {
        // Needs only the vote-activity id; no user id is sent, and the share text comes back as
        // the String passed to onSuccess.
        String url = "https://api.example//Mobile/VoteActivity/getshare";
        RequestParams params = new RequestParams();
        params.put("voteActivityId", voteActivityId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if("success".equals(jo.getString("status"))) {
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
