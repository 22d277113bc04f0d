/*
 * Confirmation screen that shows the title, order number and amount passed in the intent. When the
 * detail row is tapped, it opens ActiveDetail for the stored activity id. initView reads the
 * extras and must run before initEvents, which attaches the listener to the row that initView
 * finds.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

public class ActivePaySuccess extends BaseActivity {
	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvSn;
	private LinearLayout llDetail;
	private String activityId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_active_order_pay_success);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	/** 创建顶部标题栏 */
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
		tvTitle = (TextView) findViewById(R.id.tv_play_active_order_pay_success_title);
		tvPrice = (TextView) findViewById(R.id.tv_play_active_order_pay_success_price);
		tvSn = (TextView) findViewById(R.id.tv_play_active_order_pay_success_sn);
		llDetail = (LinearLayout) findViewById(R.id.ll_play_active_order_pay_success_detail);
		String title = getIntent().getStringExtra("title");
		String price = getIntent().getStringExtra("price");
		String orderNumber = getIntent().getStringExtra("orderNumber");
		// Only the id is kept in a field, because the click handler needs it later. The other
		// extras are used once for display.
		activityId = getIntent().getStringExtra("activityId");
		tvTitle.setText(title);
		tvSn.setText(orderNumber);
		// Prepends the currency sign to the price string as received, with no number formatting.
		tvPrice.setText("￥" + price);
	}

	@Override
	protected void initEvents() {
		llDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is passed under activeId. This screen stays open beneath the detail
				// screen.
				Intent intent = new Intent(ActivePaySuccess.this, ActiveDetail.class);
				intent.putExtra("activeId", activityId);
				startActivity(intent);
			}
		});
	}

}
