/*
 * Shows one message on its own screen. onCreate inflates the layout and finds the content view. It
 * then wires the top bar's left button to close the screen and copies the "title" and "content"
 * intent extras into the bar title and the text view. initView and onCreateTitleBar must run
 * before initEvents, because initEvents writes into both views they look up.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.TopBar;

public class MessageDetail extends AppCompatActivity {
    private TextView tvContent;
    private TopBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }
    /**
     * 初始化标题栏
     */
    protected void onCreateTitleBar() {
        titleBar = (TopBar) findViewById(R.id.topbar);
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

    /**
     * 初始化组件
     */
    protected void initView() {
        tvContent = (TextView) findViewById(R.id.tv_personal_message_detail_content);
    }

    /**
     * 初始化事件
     */
    protected void initEvents() {
        // getStringExtra returns null for an absent extra, and that null is passed straight to the
        // views.
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        titleBar.setTitle(title);
        tvContent.setText(content);
    }
}
