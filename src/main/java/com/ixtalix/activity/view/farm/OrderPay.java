/*
 * Shows a saved farm order's number, contact phone and deposit, and pays it in Alipay, opened for
 * a result with a pay address built from the order number. The returned state either marks the
 * order paid on this screen and disables the button, or asks for the payment to be made again.
 * Tapping the farm's name opens its Detail.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.view.common.Alipay;

/**
 * Pays the deposit of a farm order (extras orderNumber, price, telephone, farmhouseId, title) in
 * the pay web page; the farm's name opens its detail.
 */
public class OrderPay extends BaseActivity {
	private TextView tvTitle, tvPrice, tvSn, tvTelephone;
	private Button btnPay;
	private String orderNumber;
	private String price;
	private String farmhouseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_order_pay);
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
		tvTitle = (TextView) findViewById(R.id.tv_farm_order_pay_title);
		tvPrice = (TextView) findViewById(R.id.tv_farm_order_pay_price);
		tvSn = (TextView) findViewById(R.id.tv_farm_order_pay_sn);
		tvTelephone = (TextView) findViewById(R.id.tv_farm_order_pay_telephone);
		btnPay = (Button) findViewById(R.id.btn_farm_order_pay_sure);
		orderNumber = getIntent().getStringExtra("orderNumber");
		price = getIntent().getStringExtra("price");
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvSn.setText(orderNumber);
		tvTelephone.setText(getIntent().getStringExtra("telephone"));
		// The price text is shown as received, with the currency sign before it here and the yuan
		// label after it on the button.
		tvPrice.setText("￥" + price);
		btnPay.setText(price + "元  确认支付");
	}

	@Override
	protected void initEvents() {
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPay.this, Alipay.class);
				// type 1 = farm order (CommonModel.PAY_FARM_ORDER).
				intent.putExtra("url", "https://pay.example/MobilePay/toindex?orderNumber=" + orderNumber + "&type=1");
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
			}
		});
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPay.this, Detail.class);
				intent.putExtra("farmhouseId", farmhouseId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay page answers with its state: 11 paid, 9 or 10 not paid.
		if (requestCode == 0 && resultCode == 1 && data != null) {
			String state = data.getStringExtra("state");
			if ("11".equals(state)) {
				showShortSuccess("支付成功");
				btnPay.setText("已支付");
				// Disabling the button after payment stops the same order from being paid twice
				// from this screen.
				btnPay.setEnabled(false);
			} else if ("9".equals(state) || "10".equals(state)) {
				showShortWarn("支付未成功，请重新支付");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
