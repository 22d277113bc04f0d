/*
 * Drives merchant onboarding over HTTP POST: obtaining an SMS code, checking that code, checking a
 * phone number, submitting the application and querying its state. Each method dispatches on the
 * response's status string. success passes data from result to onSuccess, error passes result to
 * onError and warn passes it to onWarn, while any other status calls no listener method. Parsing
 * exceptions report one fixed message, and transport failures go through HandleVolleyError.
 * sendDxm chains two requests, the second built from the first one's answer.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;
import com.ixtalix.activity.view.common.RSA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalBusinessModel extends BaseModel {

    // 1、商家入驻 第一步 发送校验码
    public void sendDxm(final String mobile, final OnResultListener listener) {
        // The first request sends no parameters. Its answer supplies a uuid and a code that the
        // second request needs, so the steps must run in this order. The listener hears from the
        // second request unless the first one fails.
        String url = "https://api.service.example//Mobile/Verify/createNverify";
        RequestManager.post(url, "", null, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        String uuid = (String) result.get("uuid");
                        // The code is lower-cased and joined with characters 7 to 10 of mobile,
                        // which for an 11-digit number are its last four digits. mobile must hold
                        // at least 11 characters, otherwise substring throws and the outer catch
                        // reports the parse message. Characters beyond the eleventh are ignored in
                        // this derivation.
                        String verify = (String) result.get("code");
                        // 去除手机号的前七位
                        String yzm = RSA.getSmsYzm(verify.toLowerCase()
                                + mobile.substring(7, 11));

                        // 2、获取短信码
                        String url = "https://api.service.example//Mobile/UserCenter/isSend";
                        // The uuid from the first answer is sent back unchanged alongside mobile
                        // and the derived yzm.
                        RequestParams params = new RequestParams();
                        params.put("mobile", mobile);
                        params.put("yzm", yzm);
                        params.put("uuid", uuid);

                        RequestManager.post(url, "", params,
                                new RequestListener() {

                                    @Override
                                    public void requestSuccess(String json) {
                                        try {
                                            // This inner jo shadows the outer one and holds the
                                            // second response, whose result string is what
                                            // onSuccess receives.
                                            JSONObject jo = new JSONObject(json);

                                            if ("success".equals(jo
                                                    .getString("status"))) {
                                                listener.onSuccess(jo
                                                        .getString("result"));
                                            } else if ("error".equals(jo
                                                    .getString("status"))) {
                                                listener.onError(jo
                                                        .getString("result"));
                                            } else if ("warn".equals(jo
                                                    .getString("status"))) {
                                                listener.onWarn(jo
                                                        .getString("result"));
                                            }
                                        } catch (Exception e) {
                                            listener.onError("解析出错");
                                        }
                                    }

                                    @Override
                                    public void requestError(VolleyError error) {
                                        // A failure of the second request reaches the same
                                        // listener method as a failure of the first, so the
                                        // callback alone does not show which step failed.
                                        listener.onError(HandleVolleyError
                                                .handlerError(error));
                                    }
                                });

                    } else if ("error".equals(jo.getString("status"))) {
                        // An error or warn status on the first request stops here, and the second
                        // request is never made.
                        listener.onError(jo.getString("result"));
                    } else if ("warn".equals(jo.getString("status"))) {
                        listener.onWarn(jo.getString("result"));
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

    // 3、验证验证码
    public void validVerify(String mobile, String dxm,
                            final OnResultListener listener) {
        // mobile and dxm are sent as given with no local check, so an empty dxm still reaches the
        // server.
        String url = "https://api.service.example//Mobile/UserCenter/isCode";

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("dxm", dxm);

        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        // On success the server's result string is passed on unchanged.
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
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    // 4、检查手机号
    public void checkMobile(final String mobile, final OnResultListener listener) {
        String url = "https://api.service.example//Mobile/UserCenter/checkphone";

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);

        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    if ("success".equals(jo.getString("status"))) {
                        JSONObject result = jo.getJSONObject("result");
                        // Only the isUser field of result is passed on, as a string. A missing key
                        // throws and ends in onError.
                        listener.onSuccess(result.getString("isUser"));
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
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    // 5、商家入驻
    
    /**
     * @param cityId
     * @param cityName
     * @param countryId
     * @param countryName
     * @param farmId
     * @param farmName
     * @param manageName
     * @param managePhone
     * @param pwd
     * @param sceneryId
     * @param sceneryName
     * @param sfzNum      身份证
     * @param sfzPic      身份证照片
     * @param userPhone
     * @param zzNum
     * @param zzPic
     * @param listener
     */
    public void submitApply(String cityId, String cityName, String countryId,
                            String countryName, String farmId, String farmName,
                            String manageName, String managePhone, String pwd,
                            String sceneryId, String sceneryName, String sfzNum, String sfzPic,
                            String userPhone, String zzNum, String zzPic,
                            final OnResultListener listener) {
        // Most fields are sent unconditionally, pwd exactly as passed; only the two scenery fields
        // are optional.
        String url = "https://api.service.example//Mobile/UserCenter/sjruzhu";

        RequestParams params = new RequestParams();
        params.put("cityId", cityId);
        params.put("cityName", cityName);
        params.put("countryId", countryId);
        params.put("countryName", countryName);
        params.put("farmId", farmId);
        params.put("farmName", farmName);
        params.put("manageName", manageName);
        params.put("managePhone", managePhone);
        params.put("pwd", pwd);
        // sceneryId is left out when empty or "0", and sceneryName only when empty. sceneryId "0"
        // with a non-empty sceneryName sends sceneryName alone.
        if (!"".equals(sceneryId) && !"0".equals(sceneryId)) {
            params.put("sceneryId", sceneryId);
        }
        if (!"".equals(sceneryName)) {
            params.put("sceneryName", sceneryName);
        }

        params.put("sfzNum", sfzNum);
        params.put("sfzPic", sfzPic);
        params.put("userPhone", userPhone);
        params.put("zzNum", zzNum);
        params.put("zzPic", zzPic);

        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);

                    if ("success".equals(jo.getString("status"))) {
                        // The caller gets the result text as is; no structured data is parsed from
                        // this endpoint.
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
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    // 6、商家入住申请状态(以及商家相关信息)
    // status: true 已申请，false 未申请
    public void applyStatus(String mobile, final OnResultListener listener) {
        String url = "https://api.service.example//Mobile/UserCenter/checksj";

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);

        RequestManager.post(url, "", params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);

                    if ("success".equals(jo.getString("status"))) {

                        JSONObject result = jo.getJSONObject("result");
                        // A raw HashMap lets values of different types share one map: status is a
                        // Boolean and every other entry is a String.
                        Map map = new HashMap();
                        boolean status = result.getBoolean("status");
                        map.put("status", status);
                        // With status false, the map has exactly one entry and content is never
                        // read, so that response need not contain it.
                        if (status == false) {// 直接返回，否则解析
                            listener.onSuccess(map);
                        } else {
                            JSONObject content = result
                                    .getJSONObject("content");

                            // All six content keys are required. One missing key makes getString
                            // throw, and the catch reports the parse message instead of delivering
                            // a partial map.
                            map.put("cityName", content.getString("cityName"));
                            map.put("countryName",
                                    content.getString("countryName"));
                            map.put("farmName", content.getString("farmName"));
                            map.put("sceneryName",
                                    content.getString("sceneryName"));
                            map.put("userPhone", content.getString("userPhone"));
                            // content's own status is stored under applyStatus so it does not
                            // overwrite the Boolean already held under status.
                            map.put("applyStatus", content.getString("status"));
                            listener.onSuccess(map);
                        }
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
            public void requestError(VolleyError error) {
                // Transport failures are reported the same way in every method of this class.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

}
