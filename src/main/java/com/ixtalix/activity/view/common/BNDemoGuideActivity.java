/*
 * Shows the start of a planned route as text. initView finds the label. initEvents then reads the
 * BNRoutePlanNode from the extras and writes its latitude and longitude, or a no-route message
 * when the extras or the node are missing.
 */
package com.ixtalix.activity.view.common;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

/**
 * Guidance screen that BaiduNavigation opens once the navigation engine has planned the route.
 * It shows the route node it is given in the extras under BaiduNavigation.ROUTE_PLAN_NODE.
 */
public class BNDemoGuideActivity extends BaseActivity {

    private TextView tvNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bn_guide);
        // initView runs before initEvents, because initEvents writes into tvNode.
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
        tvNode = (TextView) findViewById(R.id.tv_common_bn_guide_node);
    }

    @Override
    protected void initEvents() {
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras at all, so it is checked before
        // the lookup; a missing key then gives a null node.
        BNRoutePlanNode node = extras == null ? null
                : (BNRoutePlanNode) extras.getSerializable(BaiduNavigation.ROUTE_PLAN_NODE);
        if (node == null) {
            tvNode.setText("没有可导航的线路");
        } else {
            tvNode.setText("从 " + node.getLatitude() + ", " + node.getLongitude() + " 出发，沿规划线路行驶");
        }
    }
}
