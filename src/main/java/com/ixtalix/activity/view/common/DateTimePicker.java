/*
 * Shows a date selection screen. onCreate runs initView, onCreateTitleBar and initEvents in that
 * order. Only onCreateTitleBar does any work: it passes mToolbar to setSupportActionBar and sets
 * the title "选择日期".
 */
package com.ixtalix.activity.view.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixtalix.activity.R;

/**
 * desc: 日期选择
 */

public class DateTimePicker extends AppCompatActivity {
    private TextView mTitle;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_datetime_picker);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    protected void onCreateTitleBar() {
        setSupportActionBar(mToolbar);
        mTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        mTitle.setText("选择日期");
    }

    protected void initView() {
    }

    protected void initEvents() {
    }
}
