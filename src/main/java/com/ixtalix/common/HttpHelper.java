/*
 * Runs HttpHandle GET and POST requests on worker threads and delivers the outcome to an
 * IHttpListener on the thread that created this helper. The worker stores the body or error text
 * in fields and then posts a message whose code is OK_STATE or ERROR_STATE. The Handler reads
 * those fields when it handles the message. Because of that, a listener set after a request starts
 * still receives the result.
 */
package com.ixtalix.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 网络请求帮助类（通过http方式（采用异步机制）请求服务器并返回数据）
 */

public class HttpHelper {

	private IHttpListener listener;

	/*****************************************************************************************
	 * handler管理回抛数据
	 *****************************************************************************************/
	private int OK_STATE = 1, ERROR_STATE = 2;

	/**
	 * 请求完成回调接口
	 * 
	 */
	public interface IHttpListener {

		/**
		 * 请求完成回调
		 */
		void onComplete(String json);

		/**
		 * 请求起异常回调
		 * 
		 * @param msg
		 */
		void onError(String msg);
	}

	/**
	 * 设置请求完成回调
	 * 
	 * @param listener
	 *            IHttpListener
	 */
	public void setListener(IHttpListener listener) {
		this.listener = listener;
	}

	/**
	 * The worker thread writes these fields and the Handler reads them. Every request on this
	 * instance shares them.
	 */
	private String result;
	private String error;
	private HttpHandle http = new HttpHandle();

	/**
	 * get请求方式
	 * 
	 * @param url
	 */
	public void doGet(final String url) {
		if (http == null) {
			http = new HttpHandle();
		}
		// HttpHandle returns null for some statuses, such as 500, without throwing. That null is
		// still sent as OK_STATE and reaches onComplete.
		new Thread() {
			public void run() {
				try {
					// 该方式在网络链接不通的情况下会超时
					result = http.executeHttpGet(url);
					// 利用消息处理机制适时的将请求状态回调到请求发起线程中
					sendMsg(OK_STATE);
				} catch (Exception e) {
					error = e.getMessage();
					sendMsg(ERROR_STATE);
				}
			}
		}.start();
	}

	/**
	 * post方式
	 * 
	 * @param url
	 * @param params
	 */
	public void doPost(final String url, final Map<String, String> params) {
		if (http == null) {
			http = new HttpHandle();
		}
		new Thread() {
			public void run() {
				try {
					// 该方式在网络链接不通的情况下会超时
					result = http.doPost(url, params);
					// The map-based doPost throws on failure rather than returning null, so this
					// branch only guards against a null body.
					if (result != null) {
						sendMsg(OK_STATE);
					} else {
						error = "服务器异常";
						sendMsg(ERROR_STATE);
					}
				} catch (Exception e) {
					error = e.getMessage();
					sendMsg(ERROR_STATE);
				}

			}
		}.start();
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs HttpHelper. That
	 * thread needs a Looper, and the listener callbacks run on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any code other than OK_STATE, including ERROR_STATE, is reported through onError.
			if (msg.what == OK_STATE) {
				if (listener != null) {
					listener.onComplete(result);
				}
			} else {
				if (listener != null) {
					listener.onError(error);
				}
			}
			super.handleMessage(msg);
		}

	};

}
