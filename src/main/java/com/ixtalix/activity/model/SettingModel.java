/*
 * Wraps the settings-related server calls: loading and changing two groups of message preferences,
 * fetching an about page, sending feedback and checking for a newer version. Each public method
 * builds RequestParams, posts them through RequestManager and turns the JSON reply into one call
 * on the given OnResultListener. Every reply is read the same way: the status field picks
 * onSuccess, onError or onWarn, and the result field carries the payload or the message. The
 * current user comes from the shared Consts.userId, read when each request is built, so it must be
 * set before calling the methods that send it.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SettingModel extends BaseModel {

    /**
     * First numbering set, 1 to 4. The business set below reuses 1 to 4 and adds 5, so a bare
     * number does not say which set it came from.
     */
    public static Integer TYPE_ACTIVE = 1;
    public static Integer TYPE_MSG = 2;
    public static Integer TYPE_SIGN = 3;
    public static Integer TYPE_CONSULT = 4;

    /**
     * Second numbering set, 1 to 5, kept apart from the set above even where the values match.
     */
    public static Integer TYPE_BUSINESS_GET = 1;
    public static Integer TYPE_BUSINESS_VISIT = 2;
    public static Integer TYPE_BUSINESS_ORDER = 3;
    public static Integer TYPE_BUSINESS_APPLY = 4;
    public static Integer TYPE_BUSINESS_MSG = 5;

    /**
     * 获取消息设置状态
     *
     * @param listener
     */
    public void loadSetting(final OnResultListener listener) {

        // The outcome reaches the caller only through the listener given here; the method itself
        // returns nothing.
        String url = "https://api.example//Mobile/SystemSet/hyuserSetList";

        RequestParams params = new RequestParams();
        // userId is read from the shared Consts at the moment of the call, not captured when the
        // model is created.
        params.put("userId", Consts.userId);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    // A reply that is not JSON, or has no status field, throws here and ends in
                    // the catch below.
                    JSONObject jo = new JSONObject(json);
                    // A status other than success, error or warn matches no branch, and then no
                    // listener method is called at all.
                    if ("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        // Copies every key of the result object into a flat string map; for
                        // example, a result of {"a":"1","b":"0"} gives a map with a=1 and b=0. An
                        // empty result object gives an empty map.
                        Iterator<String> ite = result.keys();
                        Map<String, String> map = new HashMap<>();
                        while (ite.hasNext()) {
                            String key = ite.next();
                            String value = result.getString(key);
                            map.put(key, value);
                        }
                        // This call sits inside the try, so an exception thrown by the listener's
                        // own onSuccess is also caught and produces a second call, to onError.
                        listener.onSuccess(map);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    // Every parse failure collapses to one fixed message; the exception's own
                    // detail is not passed on.
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // HandleVolleyError turns the transport failure into text, so on each failure path
                // the listener receives only a String.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * 设置消息
     *
     * @param type
     * @param status
     * @param listener
     */
    public void setSetting(Integer type, Integer status, final OnResultListener listener) {

        // Same request shape as loadSetting, but it also sends the chosen type and status, and a
        // success hands the listener the result as a single string instead of a map.
        String url = "https://api.example//Mobile/SystemSet/userhySet";

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("status", status);
        params.put("userId", Consts.userId);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // A missing result key throws here and ends in the catch with the fixed
                        // message.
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

    /**
     * 获取商家消息设置状态
     *
     * @param listener
     */
    public void loadBusinessSetting(final OnResultListener listener) {

        // Mirrors loadSetting step for step with only the endpoint changed, so a change to the
        // reply parsing has to be made in both copies.
        String url = "https://api.example//Mobile/SystemSet/sjuserSetList";

        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        Iterator<String> ite = result.keys();
                        Map<String, String> map = new HashMap<>();
                        while (ite.hasNext()) {
                            String key = ite.next();
                            String value = result.getString(key);
                            map.put(key, value);
                        }
                        // Same flattening as in loadSetting: each key of result becomes one string
                        // entry.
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
     * 设置商家消息
     *
     * @param type
     * @param status
     * @param listener
     */
    public void setBusinessSetting(Integer type, Integer status, final OnResultListener listener) {

        // Mirrors setSetting with the second endpoint; type and status are sent unchanged, with no
        // check against the constants above.
        String url = "https://api.example//Mobile/SystemSet/usersjSet";

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("status", status);
        params.put("userId", Consts.userId);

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

    /**
     * 获取关于我们
     */
    public void loadAboutus(final OnResultListener listener) {
        // Sends null instead of a RequestParams, so no user id or other field goes with this
        // request.
        String url = "https://api.example//Mobile/SystemSet/aboutXmdy";
        RequestManager.post(url, "", null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // The result object is flattened into a string map in the same way as in
                        // loadSetting.
                        JSONObject result = jo.getJSONObject("result");
                        Iterator<String> ite = result.keys();
                        Map<String, String> map = new HashMap<>();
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
     * 提交反馈
     */
    public void setFeedback(String content, String imgs, final OnResultListener listener) {
        // content and imgs are sent as given; imgs is a single String, so the caller decides how
        // several images are packed into it.
        String url = "https://api.example//Mobile/Common/feedbackM";

        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("imgs", imgs);
        params.put("userId", Consts.userId);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // On success the listener receives the result field as text.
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

    /**
     * 获取版本更新信息
     *
     * @param version
     * @param listener
     */
    public void getVersionInfo(Integer version, final OnResultListener listener) {

        // Sends the given version number together with a versionType that is always 2; no user id
        // is sent.
        String url = "https://api.example//Mobile/SystemSet/getAxmdysource";

        RequestParams params = new RequestParams();
        params.put("versionCode", version);
        params.put("versionType", 2);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // Unlike the other loaders, this one keeps only four named keys and stores
                        // update as a Boolean, which is why the map holds Object values.
                        JSONObject result = jo.getJSONObject("result");

                        Map<String, Object> map = new HashMap<>();
                        // Each key is copied only if present. A result of
                        // {"update":true,"url":"u"} gives update=true and url=u, while versionName
                        // and msg are left out, so get returns null for them.
                        if (result.has("update"))
                            map.put("update", result.getBoolean("update"));
                        if (result.has("url"))
                            map.put("url", result.getString("url"));
                        if (result.has("versionName"))
                            map.put("versionName", result.getString("versionName"));
                        if (result.has("msg"))
                            map.put("msg", result.getString("msg"));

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
}
