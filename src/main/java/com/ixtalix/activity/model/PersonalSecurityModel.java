/*
 * Sends account and profile requests: checking a mobile number with a verification value,
 * registering, logging in by password or by dxm, recovering a password, and loading the current
 * user's basic info. Each method posts its fields with RequestManager.post. The RequestListener
 * then reads "status" and reports success, error or warn to the caller's OnResultListener. On
 * success the methods deliver either the result as a plain String or the result object mapped to a
 * UserBean.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.utils.MD5Util;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import org.json.JSONObject;

/**
 * Has no fields. Only loadBaseUserinfo reads the shared Consts.userId; the other methods rely on
 * caller-supplied values alone.
 */
public class PersonalSecurityModel extends BaseModel{
    /**
     * 判断验证码是否正确，并返回api需要的校验码
     * checktel
     */
    public void sendRegisterDxm(String mobile ,String uuid, String yzm, final OnResultListener listener) {
        // Posts mobile, yzm and uuid to the checktel endpoint. All three are passed through
        // without validation.
        String url ="https://api.example//Mobile/Login/checktel";
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        params.put("yzm",yzm);
        params.put("uuid",uuid);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if("success".equals(jo.getString("status"))){
                        // On success the result field is delivered as a raw String rather than a
                        // bean. The caller decides what to do with it.
                        listener.onSuccess(jo.getString("result"));
                    }else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    }else if("warn".equals(jo.getString("status"))){
                        listener.onWarn(jo.getString("result"));
                    }
                } catch (Exception e) {
                    // JSON errors, and exceptions raised from the listener's callbacks, are
                    // reported as a fixed message string.
                    listener.onError("\u89e3\u6790\u51fa\u9519");
                }
            }
            @Override
            public void requestError(VolleyError volleyError) {
                // Network-level failures are converted to text by HandleVolleyError.handlerError
                // before reaching onError.
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }
    /**
     * 注册
     * register
     */
    public void register(String mobile ,String password, String dxm, final OnResultListener listener) {
        // register sends mobile, password and dxm to the register endpoint.
        String url ="https://api.example//Mobile/Login/register";
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        // The password is put into the params exactly as the caller passed it.
        params.put("password",password);
        params.put("dxm",dxm);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if("success".equals(jo.getString("status"))){
                        // The result object is mapped to UserBean, so a successful registration
                        // hands the caller a user bean rather than a string.
                        listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"),UserBean.class));
                    }else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    }else if("warn".equals(jo.getString("status"))){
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
     * 用户登录接口密码
     * loginbypwd
     */
    public void login(String mobile, String password, final OnResultListener listener) {
        String url ="https://api.example//Mobile/Login/loginbypwd";
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        // The password is replaced by MD5Util.EncoderByMd5(password, "utf-8") before being added.
        // The raw string passed in is never placed in the params here.
        params.put("password",MD5Util.EncoderByMd5(password,"utf-8"));
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if("success".equals(jo.getString("status"))){
                        // Login success yields a UserBean mapped from the result object, the same
                        // shape register produces.
                        listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"),UserBean.class));
                    }else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    }else if("warn".equals(jo.getString("status"))){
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
     * 用户登录接口验证码
     * loginbydxm
     */
    public void loginTemp(String mobile, String dxm, final OnResultListener listener) {
        // This login variant sends dxm in place of a password and does no hashing.
        String url ="https://api.example//Mobile/Login/loginbydxm";
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        params.put("dxm",dxm);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if("success".equals(jo.getString("status"))){
                        // Yields a UserBean on success, matching login.
                        listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"),UserBean.class));
                    }else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    }else if("warn".equals(jo.getString("status"))){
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
     * 忘记密码
     * getpwd
     */
    public void findPassword(String mobile,String dxm, final OnResultListener listener) {
        // Posts mobile and dxm to the getpwd endpoint.
        String url ="https://api.example//Mobile/Login/getpwd";
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        params.put("dxm",dxm);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if("success".equals(jo.getString("status"))){
                        // The success result is passed through as a String, as in sendRegisterDxm.
                        listener.onSuccess(jo.getString("result"));
                    }else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    }else if("warn".equals(jo.getString("status"))){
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
     * 我的基本信息
     * myinfo
     */
    public void loadBaseUserinfo(final OnResultListener listener) {
        String url = "https://api.example//Mobile/Hyzx/myinfo";
        RequestParams params = new RequestParams();
        // Consts.userId is the only parameter. Its value at call time decides whose info is
        // requested.
        params.put("userId",Consts.userId);
        RequestManager.post(url, "", params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if("success".equals(jo.getString("status"))){
                        // The result object is mapped to UserBean, giving the same bean type as
                        // the login methods.
                        listener.onSuccess(JSONUtils.toObject(jo.getJSONObject("result"), UserBean.class));
                    }else if("error".equals(jo.getString("status"))){
                        listener.onError(jo.getString("result"));
                    }else if("warn".equals(jo.getString("status"))){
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
