/*
 * Wraps plain HTTP calls for the app: blocking GET through HttpURLConnection, background GET and
 * header lookups that report through listener interfaces, and form-encoded POSTs through the
 * Apache HttpClient. GET paths turn status codes and exceptions into short user-facing messages.
 * ajaxGet also reads a JSON envelope with "success" and "result" fields, which is the same shape
 * getExceptionStr builds for failed list-based posts. The one shared state is the HttpClient
 * field: doPost builds it on first use and reuses it for later posts on the same instance.
 */
package com.ixtalix.common;

import com.ixtalix.common.interf.IAjaxListener;
import com.ixtalix.common.interf.IHttpHeaderListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHandle {

	/**
	 * Created only by getHttpClient, which doPost calls when this is still null.
	 */
	private HttpClient httpClient;
	private HttpParams httpParams;

	/**
	 * get方式请求网络数据
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public String executeHttpGet(String url) throws Exception {
		return this.httpGet(url, null);
	}

	/**
	 * Each call opens a fresh connection with 15 s connect and read timeouts and no caching. A 200
	 * response returns the body. Statuses 408 and 404 throw marker messages that the catch below
	 * turns into readable text. Any other status returns null.
	 */
	public String httpGet(String url, HttpURLConnection conn) throws Exception {
		HttpURLConnection in_conn = null;
		URL u;
		String result = null;
		InputStreamReader in = null;
		BufferedReader buffer;
		StringBuffer strBuffer;
		InputStream is;
		try {
			u = new URL(url);
			in_conn = (HttpURLConnection) u.openConnection();
			in_conn.setConnectTimeout(15000);
			in_conn.setReadTimeout(15000);
			in_conn.setUseCaches(false);
			in_conn.connect();
			if (HttpURLConnection.HTTP_OK == in_conn.getResponseCode()) {
				is = in_conn.getInputStream();
				in = new InputStreamReader(is);
				buffer = new BufferedReader(in);
				strBuffer = new StringBuffer();
				String line = null;
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((line = buffer.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
			} else if (in_conn.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {// 超时
				throw new Exception("1");
			} else if (in_conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {// 资源不存在
				throw new Exception("2");
			}
		} catch (SocketTimeoutException e) {
			throw new Exception("对不起，请求超时");
		} catch (Exception e) {
			// Any other exception, such as a malformed URL or an I/O error, ends up as the generic
			// failure message.
			String msg = e.getMessage();
			if ("1".equals(msg)) {
				throw new Exception("对不起，请求超时");
			} else if ("2".equals(msg)) {
				throw new Exception("对不起，请求资源不存在");
			} else {
				throw new Exception("对不起，请求失败");
			}
		} finally {
			// Runs on success and on every thrown path. It frees the connection and closes the
			// reader if one was opened.
			if (in_conn != null) {
				in_conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * get方式请求网络数据并将执行结果放入回调函数的值里
	 * 
	 * @param url
	 * @param listener
	 */
	public void ajaxGet(final String url, final IAjaxListener listener) {
		// Works on a new thread, so the listener is called off the caller's thread. If the body
		// has a "success" field, true passes its "result" value to success(). False sends that
		// value to failure(); for example, {"success":false,"result":"x"} gives failure("x"). A
		// body without the field goes raw to callback(). A null or non-JSON body makes the parse
		// throw, which also leads to failure().
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				String result = null;
				try {
					result = httpGet(url, conn);
					JSONObject jo = new JSONObject(result);
					if (!jo.isNull("success")) {
						result = jo.getString("result");
						boolean success = jo.getBoolean("success");
						if (!success) {
							throw new Exception(result);
						}
						listener.success(result);
					} else {
						// 回调返回请求数据
						listener.callback(result);
					}
				} catch (Exception e) {
					listener.failure(e.getMessage());
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 功能：获取http响应的头信息
	 */
	public void getHttpHeader(final String urlStr, final IHttpHeaderListener listener) {
		// The listener receives a GET connection with a 5 s connect timeout that has not yet
		// connected. The listener opens it when it reads headers. Exceptions from setup or from
		// the listener are only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(urlStr);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(5 * 1000);// 5s超时
					urlConnection.setRequestMethod("GET");
					listener.connection(urlConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * post方式请求服务器(http协议)空异常抓取
	 * @param url
	 * @param params
	 * @return json
	 */
	public String doPost(String url, final List<NameValuePair> params) {
		// This variant never throws. A non-200 response returns text such as "Error Response:
		// HTTP/1.1 500 Internal Server Error". An exception returns the JSON failure envelope from
		// getExceptionStr.
		String strResult;
		HttpPost httpRequest = new HttpPost(url);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			if (httpClient == null) {
				getHttpClient();
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = "Error Response: " + httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			strResult = getExceptionStr();
		} catch (IOException e) {
			strResult = getExceptionStr();
		} catch (Exception e) {
			strResult = getExceptionStr();
		}
		return strResult;
	}
	
	/**
	 * Builds {"success":false,"result":...}, the envelope that ajaxGet also reads.
	 */
	private String getExceptionStr(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("success", false);
			jo.put("result", "服务器或网络异常");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * post方式请求服务器(http协议)
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doPost(String url, final Map<String, String> params) throws Exception {

		// Unlike the list variant, this one throws. A non-200 response uses the status line as the
		// message. A caught exception with a null message falls back to its toString().
		String strResult;
		HttpPost httpRequest = new HttpPost(url);

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(mapToNameValue(params), HTTP.UTF_8));
			if (httpClient == null) {
				getHttpClient();
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = httpResponse.getStatusLine().toString();
				throw new Exception(strResult);
			}
		} catch (Exception e) {
			strResult = e.getMessage() != null ? e.getMessage() : e.toString();
			throw new Exception(strResult);
		}
		return strResult;
	}

	private List<NameValuePair> mapToNameValue(Map<String, String> map) {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		// A null map gives an empty list, so the request is sent with an empty form body.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				pairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			return pairList;
		} else {
			return pairList;
		}
	}

	/**
	 * 请求对象实例化
	 * 
	 * @return
	 */
	public HttpClient getHttpClient() {
		// 初始化HttpParams对象，用于存储HTTP参数
		httpParams = new BasicHttpParams();
		// 设置连接超时(在服务器无应答时该方法才有效)
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		// 设置响应超时(在建立了连接后有效)
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		// 设置Socket缓冲区大小为8K
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		// 允许自动处理重定向
		HttpClientParams.setRedirecting(httpParams, true);
		// 设置HTTP客户端提交的浏览器信息
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		// 将HTTP参数存入DefaultHttpClient
		httpClient = new DefaultHttpClient(httpParams);
		// Every call replaces the shared client with a new one. doPost calls this only when the
		// field is null, so one client serves all later posts.
		return httpClient;
	}

}
