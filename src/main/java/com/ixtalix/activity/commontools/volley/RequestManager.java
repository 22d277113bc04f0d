/*
 * Static helpers that build Volley ByteArrayRequests, check connectivity first and route the
 * outcome to a RequestListener. Each request gets two adapters: responseListener decodes the body
 * bytes as UTF-8 and calls requestSuccess, and responseError forwards the VolleyError to
 * requestError. post also puts an encrypted token into the params; get and postHttp do not. When
 * NetworkUtil reports no connection, no request is built and requestError receives a
 * ConnectNoOpenError at once, on the caller's thread.
 */
package com.ixtalix.activity.commontools.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.utils.NetworkUtil;
import com.ixtalix.activity.view.common.RSA;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class RequestManager {
	/**
	 * This is opened once, when the class loads, and is read here only to build the SslHttpClient.
	 */
	public static InputStream keyStore = App.getContext().getResources()
			.openRawResource(R.raw.client);

	/**
	 * Every add and cancel method in this class uses this queue, the Http variants included. It is
	 * created when the class loads, from the application context.
	 */
	public static RequestQueue mRequestQueue = Volley.newRequestQueue(App
			.getContext());

	public static RequestQueue mRequestQueueHttps = Volley.newRequestQueue(App
			.getContext(), new ExtHttpClientStack(new SslHttpClient(keyStore,
			"KEYSTORE_PASSWORD", 8443)));

	/**
	 * @Description: get请求：param为null
	 * @param requestUrl
	 * @param tag
	 * @param resultListener
	 */
	public static void get(String requestUrl, Object tag,
			final RequestListener resultListener) {
		get(requestUrl, tag, null, resultListener);
	}

	/**
	 * Connectivity is checked before anything is built. params may be null, as the three-argument
	 * overload passes. Unlike post, no token is added.
	 */
	public static void get(String requestUrl, Object tag,
			RequestParams params, final RequestListener resultListener) {
		if (NetworkUtil.isNetworkConnected()) {
			ByteArrayRequest byteRequest = new ByteArrayRequest(Request.Method.GET,
					requestUrl, params, responseListener(resultListener),
					responseError(resultListener));
			addRequest(byteRequest, tag);
		} else {
			responseNetworkError(resultListener);
		}
	}

	/**
	 * @Description: Post请求：param为null
	 */
	public static void post(String requestUrl, Object tag,
			final RequestListener resultListener) {
		post(requestUrl, tag, null, resultListener);
	}

	public static void post(String requestUrl, Object tag,
			RequestParams params, final RequestListener resultListener) {
		if (NetworkUtil.isNetworkConnected()) {
			// If the token lookup throws, the exception is only printed and the request is still
			// sent, just without the token entry.
			try {
				// A null params is replaced so the token has somewhere to go. A caller's params
				// object is changed in place by the put.
				if (params == null) {
					params = new RequestParams();
				}

				params.put("token", RSA.getEncryptToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
					Request.Method.POST, requestUrl, params,
					responseListener(resultListener),
					responseError(resultListener));
			addRequest(byteArrayRequest, tag);
		} else {
			responseNetworkError(resultListener);
		}
	}

	/**
	 * @Description: 添加请求到请求队列 
	 */
	public static void addRequest(Request<?> byteRequest, Object tag) {
		// A null tag leaves the request untagged, so no cancelAll call can reach it. The models
		// pass "", which is non-null and so is set.
		if (tag != null) {
			byteRequest.setTag(tag);
		} 
		mRequestQueue.add(byteRequest);
	}

	/**
	 * Volley cancels every queued or running request whose tag is the same object as o.
	 */
	public static void cancelAll(Object o) {
		mRequestQueue.cancelAll(o);
	}

	public static void postHttp(String requestUrl, Object tag,
			final RequestListener resultListener) {
		postHttp(requestUrl, tag, null, resultListener);
	}

	/**
	 * Works the same as post, but no token is added, and the request goes through addRequestHttp.
	 */
	public static void postHttp(String requestUrl, Object tag,
			RequestParams params, final RequestListener resultListener) {
		if (NetworkUtil.isNetworkConnected()) {
			ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
					Request.Method.POST, requestUrl, params,
					responseListener(resultListener),
					responseError(resultListener));
			addRequestHttp(byteArrayRequest, tag);
		} else {
			responseNetworkError(resultListener);
		}
	}

	public static void addRequestHttp(Request<?> byteRequest, Object tag) {
		if (tag != null) {
			byteRequest.setTag(tag);
		} 
		mRequestQueue.add(byteRequest);
	}

	public static void cancelAllHttp(Object o) {
		mRequestQueue.cancelAll(o);
	}

	/**
	 * @Description: 统一处理返回数据 
	 * @param resultListener
	 * @return Response.Listener<byte[]>
	 */
	protected static Response.Listener<byte[]> responseListener(
			final RequestListener resultListener) {
		// Volley calls this on its delivery thread, which is the main thread by default, after
		// ByteArrayRequest has produced the body bytes.
		return new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {
				String buffer = null;
				try {
					// UTF-8 support is required of every JVM, so the catch is not expected to run.
					// If it did, requestSuccess would receive null.
					buffer = new String(response,"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				resultListener.requestSuccess(buffer);
			}
		};
	}

	/**
	 * @Description: 统一处理错误信息 
	 * @param errorListener
	 * @return Response.ErrorListener
	 */
	protected static Response.ErrorListener responseError(
			final RequestListener errorListener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorListener.requestError(error);
			}
		};
	}
	
	/**
	 * @Description: 处理无网络情况 
	 * @param errorListener
	 */
	protected static void responseNetworkError(final RequestListener errorListener) {
		// This is delivered synchronously, before get or post returns, while real responses arrive
		// later on the delivery thread.
		ConnectNoOpenError error = new ConnectNoOpenError("无网络连接,请检查网络!");
		errorListener.requestError(error);
	}
}
