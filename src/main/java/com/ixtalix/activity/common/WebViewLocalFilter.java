/*
 * WebView client that serves jQuery and ECharts script requests from the app's bundled assets
 * instead of the network. It also cancels loads that hit certificate errors and swaps in a local
 * failure page when loading fails.
 */
package com.ixtalix.activity.common;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalix.activity.commontools.App;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class WebViewLocalFilter extends WebViewClient {
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse response = null;
		// Below API 11 nothing is intercepted, and the null result lets the WebView load the URL
		// normally.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			response = super.shouldInterceptRequest(view, url);
			if (url.contains("/resources/jquery")) {
				String target = url.substring(url.indexOf("/resources/jquery")
						+ "/resources".length() + 1);
				InputStream inputStream;
				try {
					inputStream = App.getContext().getAssets().open(target);
					response = new WebResourceResponse("text/javascript",
							"UTF-8", inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Not chained to the jQuery check with else, so both tests run; the else-if below is
			// reached only when the URL has no "/resources/echarts".
			if (url.contains("/resources/echarts")) {
				String target = url.substring(url.indexOf("/resources/echarts")
						+ "/resources".length() + 1);
				InputStream inputStream;
				try {
					inputStream = App.getContext().getAssets().open(target);
					response = new WebResourceResponse("text/javascript",
							"UTF-8", inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (url.contains("activity://echarts/echarts.js")) {
				// The custom-scheme URL always maps to this one fixed asset, whatever else the URL
				// holds.
				String target = "echarts/echarts.js";
				InputStream inputStream;
				try {
					inputStream = App.getContext().getAssets().open(target);
					response = new WebResourceResponse("text/javascript",
							"UTF-8", inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书无效时拒绝加载
		handler.cancel();
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
		Log.v("webViewFilter", failingUrl);
		     // The failing URL is logged at verbose level and the bundled fail_page.html is loaded
		     // into the same view.
		     view.loadUrl("file:///android_asset/fail_page.html"); 
	    super.onReceivedError(view, errorCode, description, failingUrl); 
	}
}
