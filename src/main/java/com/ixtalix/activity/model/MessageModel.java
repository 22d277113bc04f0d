/*
 * Handles the current user's system messages over HTTP POST: fetching a page of them, marking one
 * as read and getting the unread count. The list and count calls take the user id from the shared
 * Consts.userId at call time and report through an OnResultListener. A non-success status passes
 * the server's result text to onError, and a parsing exception passes one fixed message. Marking
 * as read takes no listener and ignores both outcomes.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.MessageBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageModel extends BaseModel {

    /**
     * 根据传递的page获取该页数下的消息
     *
     * @param page
     * @param listener
     */
    // 获取消息列表
    public void getMessageList(int page, final OnResultListener listener) {
        String url = "https://api.service.example//Mobile/SystemSet/sysmsglist";

        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        // The page size is fixed at 10 and page is not checked, so zero or negative values go to
        // the server as given.
        params.put("p", Integer.valueOf(page));
        params.put("pc", Integer.valueOf(10));

        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if ("success".equals(jsonObject.get("status"))) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONArray rows = result.getJSONArray("rows");
                        @SuppressWarnings("rawtypes")
                        List<Object> list = JSONUtils.toJSONArray(rows, MessageBean.class);
                        listener.onSuccess(list);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    // Only this method prints the stack trace before reporting the fixed message.
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });

    }

    // 设置消息已读
    public void setPushRead(String pushId) {
        String url = "https://api.service.example//Mobile/SystemSet/setpushread";

        RequestParams params = new RequestParams("pushId", pushId);

        // Both callbacks are empty, so the caller never learns whether the server accepted the
        // change, and calling again simply repeats the request.
        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {

            }

            @Override
            public void requestError(VolleyError error) {
            }
        });
    }

    // 获取未读消息数
    public void queryUnReadCount(final OnResultListener listener) {
        String url = "https://api.service.example//Mobile/SystemSet/sysmsgjsoncount";

        RequestParams params = new RequestParams("userId", Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);

                    if ("success".equals(jo.get("status"))) {

                        JSONObject result = jo.getJSONObject("result");
                        String countStr = result.getString("count");
                        // count starts at 0 and stays 0 when the text does not parse as an
                        // integer: "7" gives 7, while "7.0" or "" gives 0. A missing count key
                        // instead makes getString throw, which ends in onError.
                        Integer count = Integer.valueOf(0);
                        if (countStr != null) {
                            try {
                                count = Integer.parseInt(countStr);
                            } catch (Exception e) {
                            }
                        }
                        // onSuccess receives an Integer here, while getMessageList passes a list.
                        listener.onSuccess(count);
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
