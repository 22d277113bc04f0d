/*
 * Generic in-app page viewer. The title bar shows the "title" extra, and the WebView, with
 * JavaScript and DOM storage on, loads the "url" extra after it passes through
 * ByteArrayRequest.serverUrl. The top bar's left button closes the screen.
 */
package com.ixtalix.activity.view.common;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.volley.ByteArrayRequest;

/**
 * Shows a web page: the title bar reads the extra "title", the page is the extra "url".
 */
public class Webview extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        // initView must run before initEvents, since loadUrl needs the webView it sets.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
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
        webView = (WebView) findViewById(R.id.wv_common_webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage, which WebView keeps off
        // unless enabled.
        ws.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initEvents() {
        webView.loadUrl(ByteArrayRequest.serverUrl(getIntent().getStringExtra("url")));
    }
}
