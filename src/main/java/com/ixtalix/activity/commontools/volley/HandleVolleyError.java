/*
 * Turns a VolleyError into one user-facing message string. The cases are checked in order, and the
 * generic server-error text is the fallback.
 */
package com.ixtalix.activity.commontools.volley;

import java.net.HttpURLConnection;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class HandleVolleyError {	
	public static String handlerError(VolleyError volleyError){
		// This is the fallback when no branch matches, for example a 500 response or an error with
		// no networkResponse.
		String re = "内部服务器错误";		
		
		if(volleyError instanceof TimeoutError){
			re =  "请求超时,请检查网络";
		}
		else if(volleyError instanceof ConnectNoOpenError){
			re = volleyError.getMessage();		
		}else if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT){
			re =  "请求超时,请检查网络";
		}
	
		return re;
	}
}
