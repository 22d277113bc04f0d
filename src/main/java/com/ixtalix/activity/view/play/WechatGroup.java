/*
 * Shows a single image whose path or URL comes from the launching Intent's "imagePath" extra,
 * loaded by Glide into the screen's only ImageView. The title bar's left button closes the screen
 * and the right one does nothing. initView runs after setContentView because it looks up the image
 * view, and there are no other events to wire.
 */
package com.ixtalix.activity.view.play;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

public class WechatGroup extends BaseActivity {
    private ImageView ivWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_active_wechat_group);
        // Must follow setContentView, since initView finds the ImageView in the inflated layout.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener(){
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
        ivWechat = (ImageView) findViewById(R.id.iv_play_active_wechat);
        String imagePath = getIntent().getStringExtra("imagePath");
        // The image loads once, when the screen is created; there is nothing to refresh it
        // afterwards.
        Glide.with(App.getContext()).load(imagePath).into(ivWechat);
    }

    @Override
    protected void initEvents() {

    }
}
