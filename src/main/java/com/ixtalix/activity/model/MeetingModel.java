/*
 * Fetches meeting-venue data over HTTP POST: a filtered, paged list of venues, the filter options
 * and the sort options. Each method posts through RequestManager and reports only through the
 * supplied OnResultListener, never by return value. A response whose status string equals success
 * has its data read from result. Any other status passes result to onError, and any exception
 * while parsing ends in onError with one fixed message. loadMeetingByFilter also reads the shared
 * Consts.cityName at call time.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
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

/**
 * 会议
 *
 */
public class MeetingModel extends BaseModel {

    /**
     * 热门会议筛选
     *
     * @param cityId
     * @param countryId
     * @param facilityId
     * @param order
     * @param mtype      会议类型
     * @param lat
     * @param lng
     * @param sceneryId
     * @param p          页码
     * @param pc         每页条数
     * @param listener
     */
    public void loadMeetingByFilter(String cityId, String countryId,
                                    String facilityId, String order, String mtype, String lat, String lng, String sceneryId,
                                    Integer p, Integer pc, final OnResultListener listener) {
        // Builds the form from the arguments and skips absent ones. Nothing is validated here, so
        // lat, lng and the ids go out exactly as the caller formats them.
        String url = "https://api.service.example//Mobile/Farmhouse/meetinglist";

        RequestParams params = new RequestParams();
        // The three place ids treat null and "0" alike as no filter. cityId "0" sends no cityId
        // key, while cityId "12" sends cityId=12. An empty string is not skipped and is sent as
        // is.
        if (cityId != null && !"0".equals(cityId)) {
            params.put("cityId", cityId);
        }
        if (countryId != null && !"0".equals(countryId)) {
            params.put("countryId", countryId);
        }

        if (sceneryId != null && !"0".equals(sceneryId)) {
            params.put("sceneryId", sceneryId);
        }
        // facilityId, order, lat and lng are dropped only when null, so an empty string or "0"
        // still goes out.
        if (facilityId != null) {
            params.put("facilityId", facilityId);
        }
        // mtype is the one field that also drops the empty string; "0" is still sent.
        if (mtype != null && !"".equals(mtype)) {
            params.put("mtype", mtype);
        }
        if (order != null) {
            params.put("order", order);
        }
        if (lat != null) {
            params.put("lat", lat);
        }
        if (lng != null) {
            params.put("lng", lng);
        }

        // p and pc are boxed so that null leaves them out; zero or negative values are sent
        // unchanged.
        if (p != null) {
            params.put("p", p);
        }
        if (pc != null) {
            params.put("pc", pc);
        }
        // Consts.cityName is global state, so the request carries whatever value was set last,
        // alongside cityId if both are present.
        if (Consts.cityName != null) {
            params.put("cityName", Consts.cityName);
        }

        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestError(VolleyError error) {
                // HandleVolleyError.handlerError turns the transport failure into the value given
                // to onError, so network failures reach the caller through the same method as bad
                // statuses.
                listener.onError(HandleVolleyError.handlerError(error));
            }

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    // status is read with get, so a missing key throws and lands in the catch. A
                    // non-string status never equals success and is handled as an error.
                    if ("success".equals(jo.get("status"))) {
                        // Each row under result.rows is mapped by JSONUtils.toJSONArray with
                        // FarmBean as the target class, and that list goes to onSuccess.
                        JSONArray ja = jo.getJSONObject("result").getJSONArray("rows");
                        List<Object> lst = JSONUtils.toJSONArray(ja, FarmBean.class);
                        listener.onSuccess(lst);
                    } else {
                        listener.onError(jo.getString("result"));
                    }
                } catch (Exception e) {
                    // Any exception reports the fixed message rather than the server's text,
                    // including a missing result or rows key and an exception thrown from
                    // onSuccess itself.
                    listener.onError("解析出错");
                }

            }
        });
    }


    // 会议 搜索 类型（方式）
    public void loadConditions(final OnResultListener listener) {
        String url = "https://api.service.example//Mobile/common/getmeetingpickup";

        RequestManager.post(url, "", null, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.get("status"))) {
                        // All three arrays must exist under result; if one is missing,
                        // getJSONArray throws and no partial list is delivered. Example: 2 type
                        // entries, 3 facility entries and 1 room give 6 maps: indices 0-1
                        // highlight, 2-4 normal, 5 room.
                        List<Object> lst = new ArrayList<Object>();
                        JSONObject result = jo.getJSONObject("result");
                        // Entries from type are tagged facility like the next group and differ
                        // only by type highlight; both groups read their label from
                        // facilityTagName.
                        JSONArray services = result.getJSONArray("type");
                        for (int i = 0; i < services.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject service = services.getJSONObject(i);
                            map.put("id", service.get("id"));
                            map.put("text", service.get("facilityTagName"));
                            map.put("tag", "facility");
                            map.put("type", "highlight");
                            lst.add(map);
                        }
                        JSONArray facilitys = result.getJSONArray("facility");
                        for (int i = 0; i < facilitys.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject facility = facilitys.getJSONObject(i);
                            map.put("id", facility.get("id"));
                            map.put("text", facility.get("facilityTagName"));
                            map.put("tag", "facility");
                            map.put("type", "normal");
                            lst.add(map);
                        }

                        // Room maps carry no id or type key. Instead, list holds one map per
                        // content item, whose id comes from the item's type field.
                        JSONArray rooms = result.getJSONArray("room");
                        for (int i = 0; i < rooms.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject room = rooms.getJSONObject(i);
                            JSONArray contents = room.getJSONArray("content");
                            List<Map<String, Object>> list = new ArrayList<>();
                            for (int j = 0; j < contents.length(); j++) {
                                JSONObject content = contents.getJSONObject(j);
                                Map<String, Object> o = new HashMap<>();
                                o.put("id", content.getString("type"));
                                o.put("text", content.getString("text"));
                                list.add(o);
                            }
                            map.put("list", list);
                            map.put("text", room.get("name"));
                            map.put("tag", "room");
                            lst.add(map);
                        }
                        listener.onSuccess(lst);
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

    //会议 筛选 排序
    public void loadOrders(final OnResultListener listener) {
        String url = "https://api.service.example//Mobile/Common/getmeetingorder";

        RequestManager.post(url, "", null, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.get("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray ja = result.getJSONArray("rows");
                        // Raw Map types leave the element types unchecked; callers read the values
                        // by the keys id, text and type.
                        List<Map> lst = new ArrayList<Map>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            Map map = new HashMap<String, String>();
                            // The casts require id, name and type to be JSON strings. A numeric id
                            // comes back from get as a number, the cast throws ClassCastException,
                            // and the catch reports the parse message.
                            map.put("id", (String) obj.get("id"));
                            map.put("text", (String) obj.get("name"));
                            map.put("type", (String) obj.get("type"));
                            lst.add(map);
                        }
                        listener.onSuccess(lst);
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
