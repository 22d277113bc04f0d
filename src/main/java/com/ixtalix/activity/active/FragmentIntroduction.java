/*
 * Shows an HTML introduction from the fragment arguments (key "introduction") in a WebView. Image
 * sources that begin with "##" are rewritten to start with ConstDefinition.HTTPURL. A touch
 * listener watches for a downward swipe while the page is at its top, then resets
 * ActActiveDetail.lDetail to ActActiveDetail.initDetailHeight.
 */
package com.ixtalix.activity.active;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;

public class FragmentIntroduction extends Fragment {
	private View mView;
	/**
	 * Y position of the last ACTION_DOWN, compared with the ACTION_UP position to measure the
	 * swipe.
	 */
	private float startY;

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_introduction, null);
		final Bundle bdl = getArguments();
		String introduction = "";
		if (bdl != null) {
			introduction = bdl.getString("introduction");
		}
		// The page is loaded against about:blank, so relative image paths would not resolve on
		// their own; only single-quoted src attributes are rewritten.
		introduction = introduction.replaceAll("src='##", "src='"
				+ ConstDefinition.HTTPURL);
		final WebView webView = (WebView) mView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		final WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setUseWideViewPort(true);
		ws.setDisplayZoomControls(false);
		// 允许访问文件
		ws.setAllowFileAccess(true);
		// 支持自动缩放
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);

		webView.loadDataWithBaseURL("about:blank", introduction, "text/html",
				"utf-8", null);
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				final int scrollY = webView.getScrollY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					final float endY = event.getY();
					// Only a downward drag of more than 30 pixels counts: down at y=100 and up at
					// y=150 passes, up at y=120 does not.
					if (endY - startY > 30) {
						if (scrollY <= 0) {
							final LinearLayout.LayoutParams lpDetail = (LinearLayout.LayoutParams) ActActiveDetail.lDetail
									.getLayoutParams();
							lpDetail.height = ActActiveDetail.initDetailHeight;
							ActActiveDetail.lDetail.setLayoutParams(lpDetail);
						}
					}
					break;
				default:
					break;

				}
				// Returning false leaves the event to the WebView so it still scrolls and zooms.
				return false;
			}
		});

		return mView;
	}
}
