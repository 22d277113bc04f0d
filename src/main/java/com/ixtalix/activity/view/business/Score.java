/*
 * Shows the score layout with a title bar whose left button closes the screen and whose right
 * button opens SettingAbout. initView and initEvents do nothing here.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.view.personal.SettingAbout;

@SuppressWarnings("all")
public class Score extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_score);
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
                // SettingAbout is started on top of this screen, so going back from it returns
                // here rather than closing both.
                Intent intent=new Intent(Score.this,SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvents() {
    }
}
