/*
 * Fetches a report for the activity id in the fragment arguments through ActiveService and shows
 * the returned HTML in a WebView. Image sources beginning with "##" are rewritten to start with
 * ConstDefinition.HTTPURL. The request starts in onCreateView after the WebView is found and
 * configured, and the success callback loads the page into that WebView. The same pull-down
 * gesture as in the introduction fragment restores ActActiveDetail.lDetail to
 * ActActiveDetail.initDetailHeight.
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
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.service.ActiveService;
import com.ixtalix.service.OnResultListener;

public class FragmentReport extends Fragment {
	private String activityId;
	WebView webView;
	private ActiveService service;
	private float startY;
	private View mView;

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_report, null);
		final Bundle bdl = getArguments();
		if (bdl != null) {
			// The id arrives as an int under "activityid" and is kept as a string for
			// findReportById.
			activityId = String.valueOf(bdl.getInt("activityid"));
		}
		webView = (WebView) mView.findViewById(R.id.webView);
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

		// Must run after webView is assigned, because onSuccess loads the report into it.
		getData();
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
					// Fires only on a downward drag of more than 30 pixels while the page is
					// scrolled to its top.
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
				return false;
			}
		});
		return mView;
	}

	private void getData() {
		service = new ActiveService();
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(final Object resultList) {
				// The result is cast to String, so the service must deliver the report HTML as a
				// String.
				String content = (String) resultList;
				content = content.replaceAll("src='##", "src='"
						+ ConstDefinition.HTTPURL);
				webView.loadDataWithBaseURL("about:blank", content,
						"text/html", "utf-8", null);
			}

			@Override
			public void onError(final String error) {
				// getActivity() is null once the fragment is detached, so a late error reply shows
				// no toast.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		service.findReportById(activityId);
	}

}
