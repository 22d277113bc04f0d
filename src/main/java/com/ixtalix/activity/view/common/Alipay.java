package com.ixtalix.activity.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.volley.ByteArrayRequest;

/**
 * The pay page: a WebView on the extra "url". When the page goes to "android:back?state=NN" the
 * screen hands NN back as the extra "state" with result code 1 and closes (11 paid, 9 or 10
 * failed, as the caller reads it).
 */
public class Alipay extends BaseActivity {

    private static final String BACK = "android:back";

    /**
     * The page keeps its result in the field "state" and its back control as "back"; this wires
     * that control to the back address once the page has loaded.
     */
    private static final String BACK_SCRIPT = "javascript:(function(){"
            + "var obj = document.getElementById('back');"
            + "var value = document.getElementById('state').value; "
            + "obj.onclick = function() {"
            + "window.location='" + BACK + "?state='+value" + "}" + "})()";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_alipay);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
            }
        });
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.wv_common_alipay);
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayWebViewClient());
    }

    @Override
    protected void initEvents() {
        webView.loadUrl(ByteArrayRequest.serverUrl(getIntent().getStringExtra("url")));
    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(BACK)) {
                // The page is done: its state goes back to the caller. Without a state the
                // payment was left, and the caller gets no result.
                int at = url.indexOf("state=");
                if (at > -1) {
                    Intent intent = new Intent();
                    intent.putExtra("state", url.substring(at + "state=".length()));
                    setResult(1, intent);
                }
                finish();
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl(BACK_SCRIPT);
        }
    }
}
