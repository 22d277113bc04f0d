/*
 * Wraps the host-side HTTP endpoints as asynchronous POST calls that report back through an
 * OnResultListener: home data, refresh, coupon listing and checking, and listing and confirming
 * orders, appointments and pickups. Each method builds a RequestParams map and hands it with its
 * URL to RequestManager.post; several fill identity from the static Consts.userId or
 * Consts.farmhouseId, read when the request is built, so those must already hold the current
 * values. Every reply is a JSON envelope whose "status" chooses onSuccess, onError or onWarn, with
 * "result" carrying a message, one object, or an object with a "rows" array that JSONUtils turns
 * into beans.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.BusinessHomeBean;
import com.ixtalix.activity.bean.CouponBean;
import com.ixtalix.activity.bean.GetinfoBean;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.bean.VisitBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields of its own, so calls do not share state through this class and may be issued in
 * any order.
 */
public class BusinessModel extends BaseModel {

    /**
     * 房东首页
     *
     * @param listener 回调
     */
    public void loadBusinessHome(final OnResultListener listener) {
        // The host home endpoint; it needs both the farmhouse and the user identity, unlike the
        // other calls, which send one or neither.
        String url = "https://server.example//Mobile/HosterCenter/farmdetail";
        RequestParams params = new RequestParams();
        // Consts values are read here at call time, so a login or farmhouse switch made afterwards
        // does not affect a request already built.
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("userId", Consts.userId);
        // The listener fires later from the request callback, never before this method returns, so
        // callers must not expect a result right after calling.
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    // A body that is not valid JSON throws here and ends in the catch below,
                    // giving onError with the fixed parse message.
                    JSONObject ja = new JSONObject(response);
                    // A missing "status" key also throws, landing in the catch. A status other
                    // than success, error or warn matches no branch, so the listener gets no
                    // callback at all for that reply.
                    if ("success".equals(ja.getString("status"))) {
                        JSONObject jo = ja.getJSONObject("result");
                        // On success "result" must be a JSON object, which JSONUtils maps onto
                        // BusinessHomeBean; if "result" is a plain string, getJSONObject throws
                        // and the caller sees onError instead.
                        listener.onSuccess(JSONUtils.toObject(jo, BusinessHomeBean.class));
                    } else if ("error".equals(ja.getString("status"))) {
                        // For error and warn the server's "result" text is passed straight to the
                        // listener as the message to show.
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        // Warn is kept apart from error so the listener can treat it as a softer,
                        // non-fatal outcome.
                        listener.onWarn(ja.getString("result"));
                    }
                } catch (Exception e) {
                    // Catches every Exception in the try, including one thrown by the listener's
                    // own onSuccess, so a listener may get onSuccess followed by onError for one
                    // reply.
                    listener.onError("解析出错");
                }

            }

            @Override
            public void requestError(VolleyError error) {
                // Network, timeout or HTTP-level failures never reach the JSON parsing;
                // HandleVolleyError turns the VolleyError into a message for onError.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });

    }

    /**
     * 刷新
     *
     * @param listener 回调
     */
    public void refresh(final OnResultListener listener) {
        // Sends only the user id; whatever the server refreshes is reported back as text, not as a
        // bean.
        String url = "https://server.example//Mobile/HosterCenter/refresh";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // Success yields the raw "result" string rather than a parsed object, so
                        // the listener receives a String here.
                        listener.onSuccess(ja.getString("result"));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 优惠劵列表
     *
     * @param p        页数
     * @param pc       页大小
     * @param listener 回调
     */
    public void couponList(Integer p, Integer pc, final OnResultListener listener) {
        // Paged list of coupons already used, scoped by the current user id.
        String url = "https://server.example//Mobile/CheckCheap/usedcheaplist";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        // p is the page number and pc the page size, passed through unchanged; paging rules such
        // as whether pages start at 0 or 1 are the server's.
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // A list reply nests the items one level down, as result.rows; a reply
                        // lacking either key throws and becomes the parse-error callback.
                        JSONArray array = ja.getJSONObject("result").getJSONArray("rows");
                        // The listener receives the converted CouponBean collection; an empty
                        // "rows" array is not an error and is passed on as an empty result.
                        listener.onSuccess(JSONUtils.toJSONArray(array, CouponBean.class));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 验证优惠劵
     *
     * @param code     优惠码
     * @param listener 回调
     */
    public void validCoupon(String code, final OnResultListener listener) {
        // Checks a coupon code for the current user; the code string is sent as given, with no
        // trimming or format check here.
        String url = "https://server.example//Mobile/CheckCheap/checkcode";
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("code", code);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // The outcome of the check arrives as the "result" text; a rejected code
                        // arrives through the error or warn branch, not as an exception.
                        listener.onSuccess(ja.getString("result"));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 订单列表
     *
     * @param status   订单状态
     * @param p        页数
     * @param pc       页大小
     * @param listener 回调
     */
    public void orderList(Integer status, Integer p, Integer pc, final OnResultListener listener) {
        // Paged order list scoped by farmhouse, not by user, so it reflects whichever farmhouse
        // Consts holds when called.
        String url = "https://server.example//Mobile/SjzxOrderdetail/farmorder";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("p", p);
        params.put("pc", pc);
        // status filters the orders by order state, using the server's numeric codes; it is added
        // after the paging fields, but parameter order does not change the request meaning.
        params.put("status", status);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // Same result.rows shape as the coupon list, converted here into OrderBean
                        // items.
                        JSONArray array = ja.getJSONObject("result").getJSONArray("rows");
                        listener.onSuccess(JSONUtils.toJSONArray(array, OrderBean.class));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 订单详情
     *
     * @param orderNum 订单号
     * @param listener 回调
     */
    public void orderDetail(String orderNum, final OnResultListener listener) {
        // Fetches one order by its order number alone; no user or farmhouse id is sent, so the
        // number must identify the order on its own.
        String url = "https://server.example//Mobile/SjzxOrderdetail/orderdetail";
        RequestParams params = new RequestParams();
        params.put("orderNumber", orderNum);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        JSONObject jo = ja.getJSONObject("result");
                        // The detail reply is a single object mapped onto the same OrderBean type
                        // the list uses, so one bean class serves both screens.
                        listener.onSuccess(JSONUtils.toObject(jo, OrderBean.class));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 确认订单
     *
     * @param orderNumber 订单号
     * @param listener    回调
     */
    public void confirmOrder(String orderNumber, final OnResultListener listener) {
        // Confirms an order by its number; success only carries the server's message, so callers
        // wanting fresh data must call orderList or orderDetail again.
        String url = "https://server.example//Mobile/SjzxOrderdetail/orderConfirm";
        RequestParams params = new RequestParams();
        params.put("orderNumber", orderNumber);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // Passing the message string on lets the screen show the server's own
                        // confirmation text.
                        listener.onSuccess(ja.getString("result"));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 预约列表
     *
     * @param status   状态
     * @param p        页数
     * @param pc       页大小
     * @param listener 回调
     */
    public void visitList(Integer status, Integer p, Integer pc, final OnResultListener listener) {
        // Paged appointment list for the current farmhouse, filtered by an appointment status
        // code.
        String url = "https://server.example//Mobile/SjzxOrderdetail/appointlist";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        // Here status is added before paging fields; the server reads them by name, so the
        // differing order from orderList is harmless.
        params.put("status", status);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        JSONArray array = ja.getJSONObject("result").getJSONArray("rows");
                        // Each row becomes a VisitBean; the listener gets the converted collection
                        // in the order the server sent the rows.
                        listener.onSuccess(JSONUtils.toJSONArray(array, VisitBean.class));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 确认预约
     */
    public void confirmVisit(String orderlookId, final OnResultListener listener) {
        // Confirms one appointment, identified only by the id sent below.
        String url = "https://server.example//Mobile/SjzxOrderdetail/appointConfirm";
        RequestParams params = new RequestParams();
        // The id is passed as a String and sent as-is; it is expected to come from a VisitBean
        // returned by visitList.
        params.put("orderlookId", orderlookId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // As with confirmOrder, success yields just a message, so the appointment
                        // list has to be reloaded to show the new state.
                        listener.onSuccess(ja.getString("result"));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 领取列表
     *
     * @param status   状态
     * @param p        页数
     * @param pc       页大小
     * @param listener 回调
     */
    public void getinfoList(Integer status, Integer p, Integer pc, final OnResultListener listener) {
        // Paged pickup list for the current farmhouse, with the same status and paging parameters
        // as visitList.
        String url = "https://server.example//Mobile/SjzxOrderdetail/drawlist";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("status", status);
        params.put("p", p);
        params.put("pc", pc);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        JSONArray array = ja.getJSONObject("result").getJSONArray("rows");
                        // Rows are converted to GetinfoBean; a malformed row that JSONUtils cannot
                        // convert surfaces as the parse-error callback, not as a partial list.
                        listener.onSuccess(JSONUtils.toJSONArray(array, GetinfoBean.class));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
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
     * 确认领取
     */
    public void confirmGetinfo(String getId, final OnResultListener listener) {
        // Confirms one pickup by id; it follows the same envelope handling as the other confirm
        // calls.
        String url = "https://server.example//Mobile/SjzxOrderdetail/drawConfirm";
        RequestParams params = new RequestParams();
        // The key sent is getId, matching the id the pickup list supplies for each entry.
        params.put("getId", getId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject ja = new JSONObject(response);
                    if ("success".equals(ja.getString("status"))) {
                        // The server's confirmation text is the only success payload; the listener
                        // must refresh getinfoList itself to see the change.
                        listener.onSuccess(ja.getString("result"));
                    } else if ("error".equals(ja.getString("status"))) {
                        listener.onError(ja.getString("result"));
                    } else if ("warn".equals(ja.getString("status"))) {
                        listener.onWarn(ja.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // As everywhere in this class, a transport failure reports through onError, so the
                // listener cannot tell it apart from a server error except by the message text.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }
}
