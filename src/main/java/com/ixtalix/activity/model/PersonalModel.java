/*
 * Wraps the user-centre HTTP endpoints. Each public method builds a RequestParams from its
 * arguments and the shared static Consts.userId, then posts it with RequestManager.post. The
 * answer comes back through an anonymous RequestListener. That listener parses the JSON body and
 * reports to the caller's OnResultListener through one of onSuccess, onError or onWarn, chosen by
 * the body's "status" field. Most methods deliver a List of beans built from result.rows.
 * myOrderDetail delivers a single OrderBean. The two activity methods deliver a Map holding the
 * rows and the total.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.activity.bean.CouponBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so calls do not share state inside this class. The only shared input is
 * Consts.userId, which each method reads when it builds its params.
 */
public class PersonalModel extends BaseModel {
    /**
     * 我的评论
     * mycomment
     * 用户中心
     */
    public void myComment(Integer p, Integer pc, final OnResultListener listener) {
        // Every method posts to a fixed address under the same host, differing only in the last
        // path segments.
        String url = "https://api.example//Mobile/Hyzx/mycomment";
        RequestParams params = new RequestParams();
        // Consts.userId is read at this moment. Changing it afterwards does not alter a request
        // that has already been built.
        params.put("userId", Consts.userId);
        // p and pc are forwarded exactly as given under those keys. This method does no range or
        // null check on them.
        params.put("p", p);
        params.put("pc", pc);
        // The second argument is always an empty string in this class. The outcome arrives later
        // through requestSuccess or requestError, never as a return value.
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    // Only the three status values success, error and warn are handled. Any other
                    // value falls through every branch, so the listener is never called for that
                    // response.
                    if ("success".equals(jo.getString("status"))) {
                        // Expects result to be an object holding a rows array. A missing or
                        // wrongly typed key throws a JSONException, which lands in the catch block
                        // below.
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // JSONUtils.toJSONArray maps the rows array into CommentBean instances,
                        // and the list is handed to onSuccess unchanged.
                        List<CommentBean> list = JSONUtils.toJSONArray(rows, CommentBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        // On error or warn, the result field is read as a plain string and passed
                        // on as the message text.
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                // Transport failures never reach the JSON parsing above.
                // HandleVolleyError.handlerError turns the VolleyError into the message given to
                // onError.
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的藏家
     * mycollectfarm
     * 用户中心
     */
    public void myCollectionFarm(Integer p, Integer pc, final OnResultListener listener) {
        // Same request shape as myComment: userId, p and pc sent to the collected-farm endpoint.
        String url = "https://api.example//Mobile/Hyzx/mycollectfarm";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // Rows are mapped to FarmBean, so the listener receives a List of
                        // FarmBean.
                        List<FarmBean> list = JSONUtils.toJSONArray(rows, FarmBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的路线收藏
     * mycollectroute
     * 用户中心
     */
    public void myCollectionRoute(Integer p, Integer pc, final OnResultListener listener) {
        // Posts userId, p and pc to the collected-route endpoint.
        String url = "https://api.example//Mobile/Hyzx/mycollectroute";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // Rows are mapped to RouteBean.
                        List<RouteBean> list = JSONUtils.toJSONArray(rows, RouteBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的路线
     * mycollectroute
     * 用户中心
     */
    public void myRoute(Integer p, Integer pc, final OnResultListener listener) {
        // Uses the same endpoint, parameters and parsing as myCollectionRoute. Given the same
        // arguments and userId, the two methods send identical requests and deliver the same List
        // of RouteBean.
        String url = "https://api.example//Mobile/Hyzx/mycollectroute";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        List<RouteBean> list = JSONUtils.toJSONArray(rows, RouteBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的修正
     * changeaddr
     * 用户中心
     */
    public void myCorrect(Integer p, Integer pc, final OnResultListener listener) {
        // Posts to the changeaddr endpoint with the same userId, p and pc triple.
        String url = "https://api.example//Mobile/Hyzx/changeaddr";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // The changeaddr rows are parsed with FarmBean, the same bean used by the
                        // farm lists.
                        List<FarmBean> list = JSONUtils.toJSONArray(rows, FarmBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的富农券显示接口
     * cheaplist
     * 用户中心
     */
    public void myCouponList(Integer type, Integer p, Integer pc, final OnResultListener listener) {
        // Unlike the other list methods, this one targets the MakeCheap path rather than Hyzx.
        String url = "https://api.example//Mobile/MakeCheap/cheaplist";
        RequestParams params = new RequestParams();
        // type is an extra filter field sent ahead of the usual userId, p and pc. It is forwarded
        // as-is.
        params.put("type", type);
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // Rows are mapped to CouponBean.
                        List<CouponBean> list = JSONUtils.toJSONArray(rows, CouponBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的详细订单
     * orderdetail
     * 用户中心
     */
    public void myOrderDetail(String orderNum, final OnResultListener listener) {
        String url = "https://api.example//Mobile/Hyzx/orderdetail";
        RequestParams params = new RequestParams();
        // This is the only method in the class that guards userId. When Consts.userId is null, the
        // key is left out and the request carries only orderNumber.
        if (Consts.userId != null)
            params.put("userId", Consts.userId);
        // orderNum is the single caller-supplied key. This method takes no paging arguments.
        params.put("orderNumber", orderNum);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        // Here result is a single object rather than a wrapper with rows. It is
                        // mapped straight to one OrderBean, so onSuccess receives a bean, not a
                        // List.
                        JSONObject result = jo.getJSONObject("result");
                        listener.onSuccess(JSONUtils.toObject(result, OrderBean.class));
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的订单
     * myorderlist
     * 用户中心
     */
    public void myOrderList(Integer status, Integer p, Integer pc, final OnResultListener listener) {
        String url = "https://api.example//Mobile/Hyzx/myorderlist";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        // status is added after the paging keys and sent as given, alongside userId, p and pc.
        params.put("status", status);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // Rows are mapped to OrderBean, the same bean myOrderDetail produces for a
                        // single order.
                        List<OrderBean> list = JSONUtils.toJSONArray(rows, OrderBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我的访问
     * orderlook
     * 用户中心
     */
    public void myVisit(Integer p, Integer pc, final OnResultListener listener) {
        // Posts userId, p and pc to the orderlook endpoint.
        String url = "https://api.example//Mobile/Hyzx/orderlook";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
                        // orderlook rows are also parsed as FarmBean.
                        List<FarmBean> list = JSONUtils.toJSONArray(rows, FarmBean.class);
                        listener.onSuccess(list);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我参加的活动
     * inactivty
     * 用户中心
     */
    public void myActiveJoin(Integer p, Integer pc, final OnResultListener listener) {
        // Posts to the inactivty endpoint, spelled exactly as the path shows.
        String url = "https://api.example//Mobile/Hyzx/inactivty";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        // result is kept as an object because two of its fields are needed, rows
                        // and total.
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray rows = result.getJSONArray("rows");
                        // The map uses the fixed keys "rows" and "total", and callers read them
                        // back by those names. Example: result {"total":12,"rows":[a,b]} becomes
                        // {"rows": [ActiveBean a, ActiveBean b], "total": "12"}.
                        Map<String, Object> map = new HashMap();
                        List<ActiveBean> list = JSONUtils.toJSONArray(rows, ActiveBean.class);
                        map.put("rows", list);
                        // getString returns the text form of a numeric total, so callers receive
                        // "12" rather than 12. A missing total throws, and the catch block reports
                        // it through onError.
                        map.put("total", result.getString("total"));
                        listener.onSuccess(map);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }

    /**
     * 我发起的活动
     * myactivity
     * 用户中心
     */
    public void myActiveLaunch(Integer p, Integer pc, final OnResultListener listener) {
        // Posts to the myactivity endpoint with the same keys as myActiveJoin.
        String url = "https://api.example//Mobile/Hyzx/myactivity";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if ("success".equals(jo.getString("status"))) {
                        // Parsed exactly as in myActiveJoin, so the listener receives the same
                        // two-key Map of rows and string total.
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray rows = result.getJSONArray("rows");
                        Map<String, Object> map = new HashMap();
                        List<ActiveBean> list = JSONUtils.toJSONArray(rows, ActiveBean.class);
                        map.put("rows", list);
                        map.put("total", result.getString("total"));
                        listener.onSuccess(map);
                    } else if ("error".equals(jo.getString("status"))) {
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }
}
