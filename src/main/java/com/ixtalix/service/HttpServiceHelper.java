package com.ixtalix.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtalix.common.HttpHandle;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of the services that answer through a listener: get_Asyn sends a GET with the map as its
 * query, post_Asyn runs the subclass's postMethod; either runs off the main thread and hands the
 * answer (null when the request failed) to the listener on the main thread.
 */
public abstract class HttpServiceHelper {

	public interface IOnHttpRequeseListener {
		void finished(String jsonRes);
	}

	protected Context context;
	private IOnHttpRequeseListener requestListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpServiceHelper(Context context) {
		this.context = context;
	}

	public void setRequestListener(IOnHttpRequeseListener requestListener) {
		this.requestListener = requestListener;
	}

	public void get_Asyn(final String url, final Map<String, Object> params) {
		final IOnHttpRequeseListener listener = requestListener;
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					result = new HttpHandle().executeHttpGet(url + query(params));
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				deliver(listener, result);
			}
		}.start();
	}

	public void post_Asyn() {
		final IOnHttpRequeseListener listener = requestListener;
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					result = postMethod();
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				deliver(listener, result);
			}
		}.start();
	}

	/** Does the post of the subclass on a worker thread; its answer goes to the listener. */
	protected abstract String postMethod();

	private void deliver(final IOnHttpRequeseListener listener, final String result) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.finished(result);
			}
		});
	}

	private static String query(Map<String, Object> params) throws Exception {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("?");
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (sb.length() > 1) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
