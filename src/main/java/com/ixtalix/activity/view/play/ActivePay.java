/*
 * Shows a saved order's title, number and amount and starts payment through the Alipay activity
 * for a result. onActivityResult reads the returned state: state 11 moves on to ActivePaySuccess,
 * and states 9 and 10 reopen ActiveOrder with the same activity extras. Both of these paths close
 * this screen. The adultPay, childPay and payType extras are kept only for that reopening.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.view.common.Alipay;

public class ActivePay extends BaseActivity {
	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvSn;
	private Button btnPay;
	private String title;
	private String price;
	private String orderNumber;
	private String activityId;
	private String payType;
	private String adultPay;
	private String childPay;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_active_order_pay);
		// initView must run first, since initEvents attaches the listener to btnPay, which
		// initView looks up.
		initView();
		onCreateTitleBar();
		initEvents();
	}
	/**
	 * 创建顶部标题栏
	 */
	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar)findViewById(R.id.topbar);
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
		tvTitle = (TextView) findViewById(R.id.tv_play_active_order_pay_title);
		tvPrice = (TextView) findViewById(R.id.tv_play_active_order_pay_price);
		tvSn = (TextView) findViewById(R.id.tv_play_active_order_pay_sn);
		btnPay = (Button) findViewById(R.id.btn_play_active_order_pay_sure);
		title = getIntent().getStringExtra("title");
		price = getIntent().getStringExtra("price");
		orderNumber = getIntent().getStringExtra("orderNumber");
		activityId = getIntent().getStringExtra("activityId");
		payType = getIntent().getStringExtra("payType");
		adultPay = getIntent().getStringExtra("adultPay");
		childPay = getIntent().getStringExtra("childPay");
		tvTitle.setText(title);
		tvSn.setText(orderNumber);
		tvPrice.setText("￥"+price);
		btnPay.setText(price+"元  确认支付");
	}
	@Override
	protected void initEvents() {
		btnPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivePay.this, Alipay.class);
				intent.putExtra("url", "https://pay.example/MobilePay/toindex?orderNumber="+orderNumber+"&type=2");
				// Request code 0 is the one onActivityResult checks for. The URL carries the order
				// number.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Starts ActivePaySuccess without any extras, unlike the state 11 path, and leaves this screen
	 * open.
	 */
	public void onSuccess(String msg) {
		showShortWarn(msg);
		Intent intent = new Intent(ActivePay.this, ActivePaySuccess.class);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付结果返回
		if (requestCode == 0 && resultCode == 1) {
			String stateStr = data.getStringExtra("state");//支付返回的状态。
			Integer state = Integer.parseInt(stateStr);
			if (state == 11) {
				// 支付成功
				Intent intent = new Intent(ActivePay.this, ActivePaySuccess.class);
				intent.putExtra("orderNumber", orderNumber);
				intent.putExtra("price", price);
				intent.putExtra("title", title);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
				finish();
			}else if (state == 9 || state == 10) {
				// 支付未成功
				Intent intent = new Intent(ActivePay.this, ActiveOrder.class);
				// ActiveOrder reads the id under activeId, so the stored activityId is put back
				// under that key.
				intent.putExtra("activeId", activityId);
				intent.putExtra("title", title);
				intent.putExtra("adultPay", adultPay);
				intent.putExtra("childPay", childPay);
				intent.putExtra("payType", payType);
				startActivity(intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
