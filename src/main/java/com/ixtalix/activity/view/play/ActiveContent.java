/*
 * Shows one activity's sign-up deadline, adult and child price and a list of content sections,
 * taking its values from the launching Intent's string extras. onCreate sets the layout, then
 * calls initView, onCreateTitleBar and initEvents in that order. initEvents depends on the
 * presenter, activeId and tvJoin that initView prepares. Content rows reach the screen through
 * onSuccess, which fills the list shared with the adapter. The join button packs six of the extras
 * into a Bundle and hands it, with ActiveOrder, to checkLoginUtil.
 */
package com.ixtalix.activity.view.play;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.presenter.PlayActivePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 玩旅活动内容
 */
public class ActiveContent extends BaseActivity {
    private CheckLoginUtil checkLoginUtil;
    private PlayActivePresenter pActive;
    private TextView tvTime, tvPrice, tvJoin;
    private NoScrollListView lvContent;
    private ActiveContentAdapter adtContent;
    /**
     * Backing list for adtContent; the adapter holds this same instance, so rows added here show
     * up after notifyDataSetChanged.
     */
    private List<Map> contentList;

    private String activeId, payType, leftCount, adultPay, childPay, endSignTime, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_active_content);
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

            // The right button has no action on this screen.
            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initView() {
        checkLoginUtil = new CheckLoginUtil(ActiveContent.this);

        pActive = new PlayActivePresenter();
        // Hands this activity to the presenter before initEvents requests any load.
        pActive.setActiveContent(ActiveContent.this);

        tvTime = (TextView) findViewById(R.id.tv_play_active_content_time);
        tvPrice = (TextView) findViewById(R.id.tv_play_active_content_price);
        tvJoin = (TextView) findViewById(R.id.tv_play_active_content_join);
        lvContent = (NoScrollListView) findViewById(R.id.lv_play_active_content);

        contentList = new ArrayList<>();
        adtContent = new ActiveContentAdapter(this, contentList);
        lvContent.setAdapter(adtContent);

        activeId = getIntent().getStringExtra("activeId");
        payType = getIntent().getStringExtra("payType");
        leftCount = getIntent().getStringExtra("leftCount");
        title = getIntent().getStringExtra("title");
        adultPay = getIntent().getStringExtra("adultPay");
        childPay = getIntent().getStringExtra("childPay");
        endSignTime = getIntent().getStringExtra("endSignTime");

        // A missing extra yields null from getStringExtra, which string concatenation renders as
        // the word null.
        tvPrice.setText("成人￥" + adultPay + "元 / 儿童￥" + childPay + "元");
        tvTime.setText("报名截止：" + endSignTime);
    }

    @Override
    protected void initEvents() {
        pActive.loadActiveContent(activeId);

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType and leftCount are passed along although this screen never shows them;
                // endSignTime is not forwarded.
                Bundle bundle = new Bundle();
                bundle.putString("activeId", activeId);
                bundle.putString("title", title);
                bundle.putString("adultPay", adultPay);
                bundle.putString("childPay", childPay);
                bundle.putString("payType", payType);
                bundle.putString("leftCount", leftCount);
                checkLoginUtil.checkLoginAndStartActivity(ActiveOrder.class, bundle);
            }
        });
    }

    public void onSuccess(List<Map> list) {
        // Rows are appended, not replaced, so a second call adds to what is already listed;
        // notifyDataSetChanged then redraws the list.
        contentList.addAll(list);
        adtContent.notifyDataSetChanged();
    }
}
