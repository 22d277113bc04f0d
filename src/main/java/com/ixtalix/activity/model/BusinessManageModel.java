/*
 * Sends POST requests for a farmhouse's meal, food, entertainment, hotel and meeting entries, and
 * turns each JSON reply into a callback on an OnResultListener. Each of the five kinds has three
 * methods: a load that fetches entries, a save that posts an entry's fields with an optional id,
 * and an online call that posts an id with a manage value. Loads are paged for every kind but
 * meetings, which return a single object. Every method fills a fresh RequestParams and passes it
 * to RequestManager.post. Its anonymous RequestListener reads the reply's status field to choose
 * onSuccess, onError or onWarn. The static Consts.farmhouseId and Consts.farmhouseName are read at
 * call time, so they carry the farmhouse context across calls.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.EntertainBean;
import com.ixtalix.activity.bean.FoodBean;
import com.ixtalix.activity.bean.HotelBean;
import com.ixtalix.activity.bean.MealBean;
import com.ixtalix.activity.bean.MeetingBean;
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
 * All fifteen methods return void, keep no fields of their own and report only through the
 * listener argument, which the anonymous callbacks capture as final.
 */
public class BusinessManageModel extends BaseModel {
    /**
     * Requests one page of meal entries for whatever Consts.farmhouseId holds at call time. For
     * example, loadMeal(2, 10, l) posts farmhouseId, p=2 and pc=10.
     */
    public void loadMeal(Integer page, Integer limit, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/HosterCenter/mealdetail";
        // The params object is local to this call, so values from one request never carry into the
        // next.
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("p", page);
        params.put("pc", limit);
        // requestSuccess receives the raw reply body and requestError a Volley failure, and both
        // report to the same listener.
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // JSONObject throws on a body that is not a JSON object, and that failure falls to
                // the catch below.
                try {
                    JSONObject jo = new JSONObject(json);
                    // Status is compared exactly and case-sensitively with success, error and
                    // warn. Any other string value matches no branch, and the listener hears
                    // nothing for that request.
                    if ("success".equals(jo.getString("status"))) {
                        // getJSONArray throws if result is missing or is not an array, so an empty
                        // page must still arrive as an empty array to reach onSuccess.
                        JSONArray result = jo.getJSONArray("result");
                        // JSONUtils.toJSONArray receives the result array and MealBean.class, and
                        // whatever it returns goes straight to onSuccess.
                        listener.onSuccess(JSONUtils.<MealBean>toJSONArray(result, MealBean.class));
                    } else if ("error".equals(jo.getString("status"))) {
                        // On error and warn replies the result field holds message text rather
                        // than data, and it is forwarded as a plain string.
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    // Any exception in the try block ends here. That includes unparsable text, a
                    // missing status or result, a failed bean conversion, or an exception thrown
                    // by a listener callback. The caller then gets onError with this fixed
                    // literal.
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Transport and HTTP failures never reach the status checks. The value
                // HandleVolleyError.handlerError derives from the VolleyError is what onError
                // receives.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Creates or updates a meal entry under the current farmhouseId. mealMenu and mealPrice are
     * sent exactly as given, and a success reply's result string goes to onSuccess unchanged.
     */
    public void saveMeal(String id, String mealMenu, String mealPrice, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/farmmealdetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        // A null or empty id leaves id out entirely. saveMeal(null, m, p, l) and saveMeal("", m,
        // p, l) both send only farmhouseId, mealMenu and mealPrice.
        if (id != null && !"".equals(id))
            params.put("id", id);
        params.put("mealMenu", mealMenu);
        params.put("mealPrice", mealPrice);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // Save replies carry a string in result rather than an array, so no bean
                        // mapping happens here.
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
     * Identifies the meal entry by id alone, since no farmhouseId is added. mealManage is the only
     * other value sent.
     */
    public void onlineMeal(String id, String mealManage, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/dishidmeal";
        RequestParams params = new RequestParams();
        // Only the exact empty string is skipped here; any other id, including null, is handed to
        // params.put.
        if (!"".equals(id))
            params.put("id", id);
        params.put("mealManage", mealManage);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // A success reply's result is read with getString, so the caller gets text
                        // even where the server answers with another JSON type.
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
     * Fetches a page of food entries with the same p and pc scheme as loadMeal. For example,
     * loadFood(1, 20, l) posts farmhouseId, p=1 and pc=20.
     */
    public void loadFood(Integer page, Integer limit, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/HosterCenter/fooddetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("p", page);
        params.put("pc", limit);
        // The page and limit Integers were added as objects, so their text form depends on
        // RequestParams.
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray result = jo.getJSONArray("result");
                        // Each element of the result array is mapped to a FoodBean, and the
                        // collection that comes back is what the listener receives.
                        listener.onSuccess(JSONUtils.<FoodBean>toJSONArray(result, FoodBean.class));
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
     * Saves a food entry together with both Consts.farmhouseId and Consts.farmhouseName, each read
     * at the moment of the call. foodName and foodPictureMini are passed through as strings.
     */
    public void saveFood(String id, String foodName, String foodPictureMini, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/farmfooddetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("farmhouseName", Consts.farmhouseName);
        // As in saveMeal, both null and "" leave id out of the request.
        if (id != null && !"".equals(id))
            params.put("id", id);
        params.put("foodName", foodName);
        params.put("foodPictureMini", foodPictureMini);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // On success the listener gets the reply's result string, not a FoodBean.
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
     * Sends foodManage for the food entry named by id, without any farmhouse value.
     */
    public void onlineFood(String id, String foodManage, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/dishidfood";
        RequestParams params = new RequestParams();
        // An id of "" sends foodManage alone.
        if (!"".equals(id))
            params.put("id", id);
        params.put("foodManage", foodManage);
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
     * Pages entertainment entries for the current farmhouse and maps the result array to
     * EntertainBean items.
     */
    public void loadEntertain(Integer page, Integer limit, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/HosterCenter/enterdetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("p", page);
        params.put("pc", limit);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray result = jo.getJSONArray("result");
                        // getJSONArray already rejected a non-array result before this line runs,
                        // so conversion only ever sees an array.
                        listener.onSuccess(JSONUtils.<EntertainBean>toJSONArray(result, EntertainBean.class));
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
     * Posts six entertainment fields, from entertainContent to forSeason, plus farmhouseId and
     * farmhouseName. Every value is a caller-supplied string, so price and unit are neither parsed
     * nor checked here.
     */
    public void saveEntertain(String id, String entertainContent, String entertainName,
                              String entertainPrice, String entertainMpic, String entertainUnit,
                              String forSeason, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/farmfooddetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("farmhouseName", Consts.farmhouseName);
        // Only "" skips id. For example, saveEntertain("", c, n, p, m, u, s, l) sends the two
        // farmhouse values and the six fields but no id.
        if (!"".equals(id))
            params.put("id", id);
        params.put("entertainContent", entertainContent);
        params.put("entertainName", entertainName);
        params.put("entertainPrice", entertainPrice);
        params.put("entertainMpic", entertainMpic);
        params.put("entertainUnit", entertainUnit);
        params.put("forSeason", forSeason);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // The result string from a success reply is forwarded unchanged.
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
     * Sends entertainManage for the entry named by id. As with every online call in this class, no
     * farmhouse value goes with it.
     */
    public void onlineEntertain(String id, String entertainManage, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/dishidenter";
        RequestParams params = new RequestParams();
        if (!"".equals(id))
            params.put("id", id);
        params.put("entertainManage", entertainManage);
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
     * Pages hotel entries and maps the result array to HotelBean items. A warn reply gives onWarn
     * the result text instead.
     */
    public void loadHotel(Integer page, Integer limit, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/HosterCenter/hoteldetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("p", page);
        params.put("pc", limit);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        JSONArray result = jo.getJSONArray("result");
                        // The HotelBean class token decides the element type that JSONUtils
                        // produces for the listener.
                        listener.onSuccess(JSONUtils.<HotelBean>toJSONArray(result, HotelBean.class));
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
     * Saves a hotel entry with its name, mini picture, picture group, type and price range, all as
     * strings. minprice and maxprice are sent independently, and nothing here compares them.
     */
    public void saveHotel(String id, String hotelName, String hotelPicMini, String hotelPictureGroup,
                          String hotelType, String maxprice, String minprice, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/farmhoteldetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("farmhouseName", Consts.farmhouseName);
        // An empty id is left out, and any other value is sent as id.
        if (!"".equals(id))
            params.put("id", id);
        params.put("hotelName", hotelName);
        params.put("hotelPicMini", hotelPicMini);
        params.put("hotelPictureGroup", hotelPictureGroup);
        params.put("hotelType", hotelType);
        params.put("maxprice", maxprice);
        params.put("minprice", minprice);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // On success only the result string reaches the listener, with no
                        // HotelBean built.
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
     * Sends hotelManage for the hotel entry named by id.
     */
    public void onlineHotel(String id, String hotelManage, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/dishidhotel";
        RequestParams params = new RequestParams();
        if (!"".equals(id))
            params.put("id", id);
        params.put("hotelManage", hotelManage);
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
     * Takes no paging arguments and sends only farmhouseId. The reply's result is read as one
     * object rather than a list.
     */
    public void loadMeeting(final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/HosterCenter/meetingdetail/";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // getJSONObject throws when result is an array, missing or null. The catch
                        // then reports onError with the fixed literal instead of onSuccess.
                        JSONObject result = jo.getJSONObject("result");
                        // JSONUtils.toObject maps the single result object to one MeetingBean,
                        // which is passed to onSuccess.
                        listener.onSuccess(JSONUtils.toObject(result, MeetingBean.class));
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
     * Saves meeting facilities with ten fields, from feastCount to meetingPictureGroup, plus both
     * farmhouse values. Counts and sizes such as hallArea, maxSeat and maxTable travel as the
     * caller's text without parsing.
     */
    public void saveMeeting(String id, String feastCount, String hallArea, String hallCount,
                            String maxCar, String maxSeat, String maxTable, String meetingCount,
                            String meetingEquip, String meetingMpic, String meetingPictureGroup,
                            final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/farmmeetingdetail";
        RequestParams params = new RequestParams();
        params.put("farmhouseId", Consts.farmhouseId);
        params.put("farmhouseName", Consts.farmhouseName);
        // The exact empty string omits id, and anything else is sent as id.
        if (!"".equals(id))
            params.put("id", id);
        params.put("feastCount", feastCount);
        params.put("hallArea", hallArea);
        params.put("hallCount", hallCount);
        params.put("maxCar", maxCar);
        params.put("maxSeat", maxSeat);
        params.put("maxTable", maxTable);
        params.put("meetingCount", meetingCount);
        params.put("meetingEquip", meetingEquip);
        params.put("meetingMpic", meetingMpic);
        params.put("meetingPictureGroup", meetingPictureGroup);

        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // A success reply's result string goes to onSuccess unchanged.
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
     * Sends meetingManage for the meeting entry named by id. The listener gets the result string
     * on success and the message text on error or warn.
     */
    public void onlineMeeting(String id, String meetingManage, final OnResultListener listener) {
        String url = "https://farmstay.example//Mobile/SjzxFarmdetail/dishidmeeting";
        RequestParams params = new RequestParams();
        if (!"".equals(id))
            params.put("id", id);
        params.put("meetingManage", meetingManage);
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
                // Here too, a failed request skips the status parsing and reports only the text
                // derived from the VolleyError.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }
}
