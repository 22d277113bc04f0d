/*
 * Shows a payment page in a WebView and returns its result to the caller. onCreate URL-encodes the
 * subject part of the url extra and loads the url under ConstDefinition.HTTPURL. After each page
 * load a script is injected that makes the back element navigate to an android:back URL carrying
 * the page's state field. The WebView client intercepts that URL, returns the state with result
 * code 1 and finishes.
 */
package com.ixtalix.activity.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActAlipy extends Activity {
	private WebView webView;
	/**
	 * Injected script; it expects elements with the ids back and state on the loaded page.
	 */
	private String js = "javascript:(function(){"
			+ "var obj = document.getElementById('back');"
			+ "var value = document.getElementById('state').value; "
			+ "obj.onclick = function() {"
			+ "window.location='android:back?state='+value" + "}" + "})()";

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_alipy);

		webView = (WebView) findViewById(R.id.webView);

		String url = this.getIntent().getStringExtra("url");
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(true);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		// Takes the text between WIDsubject= and &&WIDtotal_fee; for example WIDsubject=A
		// B&&WIDtotal_fee=5 gives A B, which encodes to A+B and replaces the raw text in the url.
		String name = url.substring(
				url.indexOf("WIDsubject=") + "WIDsubject=".length(),
				url.indexOf("&&WIDtotal_fee"));
		String encodeName = "";
		try {
			encodeName = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = url.replace(name, encodeName);

		webView.loadUrl(ConstDefinition.HTTPURL + url);
		webView.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
		}
		return false;
	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same view, and the last two characters of the url are
			// taken as the state, so android:back?state=01 yields 01.
			view.loadUrl(url);
			int length = url.length();
			String state = url.substring(length - 2, length);
			if (url.contains("android:back")) {// 拦截页面返回请求，带回支付状态并关闭
				// The caller receives result code 1 with the state in the state extra.
				Intent intent = new Intent();
				intent.putExtra("state", state);
				ActAlipy.this.setResult(1, intent);
				ActAlipy.this.finish();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Injects the back handler again after every finished page, so each newly loaded page
			// gets it.
			injectImgClick();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.v("ActAlipy", "跳转失败");
		}

	}

	public void injectImgClick() {
		// 注入js函数监听
		webView.loadUrl(js);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定要退出支付");
		builder.setTitle(R.string.tips_2);
		builder.setPositiveButton(R.string.sys_3,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActAlipy.this.finish();
					}
				});

		builder.setNegativeButton(R.string.sys_2,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	@SuppressWarnings("unused")
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			Log.d("HTML", html);
		}

		@Override
		@JavascriptInterface
		public String toString() {
			return js;
		}

		public void back() {
			ActAlipy.this.finish();
		}
	}
}
