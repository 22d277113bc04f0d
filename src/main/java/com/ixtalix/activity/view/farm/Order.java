/*
 * Collects a farm booking and sends it through FarmOrderPresenter. Dates come from a date dialog
 * and are written as zero-padded text. The phone must be 1 followed by ten digits before a code is
 * sent or the order is saved. The submit button stays unclickable and grey until the terms
 * checkbox is ticked. The presenter calls back sendDxmCallback after sending the code, and
 * onSaveSuccess with the saved order, which opens OrderPay and closes this screen.
 */
package com.ixtalix.activity.view.farm;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmOrderPresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;
import com.ixtalix.activity.view.common.Webview;

import java.util.Calendar;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Books a stay at a farm ("farmhouseId", "title" extras): arrival and leaving dates, contact name,
 * phone checked by an SMS code, and a note. The saved order goes on to OrderPay.
 */
public class Order extends BaseActivity {
	private TextView tvTitle, tvArrive, tvLeave, tvVerifyGet, tvAgreement, tvSubmit;
	private EditText etName, etPhone, etVerify, etInfo;
	private CheckBox ckAgreement;
	private FarmOrderPresenter pOrder;
	private String farmhouseId;
	private String farmhouseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_order);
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
		pOrder = new FarmOrderPresenter();
		pOrder.setOrder(this);
		tvTitle = (TextView) findViewById(R.id.tv_farm_order_title);
		tvArrive = (TextView) findViewById(R.id.tv_farm_order_arrive);
		tvLeave = (TextView) findViewById(R.id.tv_farm_order_leave);
		etName = (EditText) findViewById(R.id.et_farm_order_name);
		etPhone = (EditText) findViewById(R.id.et_farm_order_phone);
		etVerify = (EditText) findViewById(R.id.et_farm_order_verify);
		tvVerifyGet = (TextView) findViewById(R.id.tv_farm_order_verify_get);
		etInfo = (EditText) findViewById(R.id.et_farm_order_info);
		ckAgreement = (CheckBox) findViewById(R.id.ck_farm_order_agreement);
		tvAgreement = (TextView) findViewById(R.id.tv_farm_order_agreement);
		tvSubmit = (TextView) findViewById(R.id.tv_farm_order_submit);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		farmhouseName = getIntent().getStringExtra("title");
		// The title extra is both shown here and sent with the order as the farm's name.
		tvTitle.setText(farmhouseName);
	}

	@Override
	protected void initEvents() {
		tvArrive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(tvArrive);
			}
		});
		tvLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(tvLeave);
			}
		});
		tvVerifyGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// The same check as on submit, so a code is only requested for a number that could
				// be saved.
				if (isPhone(phone)) {
					pOrder.sendOrderDxm(phone);
				} else {
					showShortWarn("手机号码格式不正确");
				}
			}
		});
		ckAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Submitting is possible only while the terms are accepted; the colours show it.
				tvSubmit.setTextColor(getResources().getColor(isChecked ? R.color.white : R.color.text_color_normal));
				tvSubmit.setBackgroundColor(getResources().getColor(isChecked ? R.color.orange : R.color.greyc));
				tvSubmit.setClickable(isChecked);
			}
		});
		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Order.this, Webview.class);
				intent.putExtra("title", "服务条款");
				intent.putExtra("url", "https://portal.example//Mobile/Index/agreement.html");
				startActivity(intent);
			}
		});
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String arrive = tvArrive.getText().toString();
				String leave = tvLeave.getText().toString();
				String name = etName.getText().toString().trim();
				// The phone is not trimmed, so a number with surrounding spaces fails isPhone.
				String phone = etPhone.getText().toString();
				String verify = etVerify.getText().toString().trim();
				// The checks run in this order, and only the first failure is shown.
				if ("".equals(arrive) || "".equals(leave)) {
					showShortError("请选择到店和离店日期");
				} else if (leave.compareTo(arrive) < 0) {
					showShortError("离店日期不能早于到店日期");
				} else if ("".equals(name)) {
					showShortError("联系人姓名不能为空");
				} else if (!isPhone(phone)) {
					showShortError("手机号码格式不正确");
				} else if ("".equals(verify)) {
					showShortError("验证码不能为空");
				} else {
					// The note is sent as typed, untrimmed and possibly empty.
					pOrder.saveOrder(farmhouseId, farmhouseName, verify, arrive, etInfo.getText().toString(), leave, name, phone);
				}
			}
		});
		// After setOnClickListener, which makes the view clickable again.
		tvSubmit.setClickable(false);
	}

	private static boolean isPhone(String phone) {
		// Exactly eleven digits beginning with 1; e.g. a ten-digit number or one with a leading
		// plus sign fails.
		return Pattern.compile("^1\\d{10}$").matcher(phone).matches();
	}

	/** Dates are written yyyy-MM-dd, so they compare as text. */
	private void pickDate(final TextView tv) {
		// The dialog opens on today's date.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based, hence month + 1; padding to 4, 2 and 2 digits
				// keeps every date the same length, so text order equals date order.
				tv.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** presenter callback: the code was sent; the button counts down before it can resend. */
	public void sendDxmCallback(String msg) {
		showShortSuccess(msg);
		new VerifyGetUtil(tvVerifyGet, null).startTimimg();
	}

	/** presenter callback: the order is saved; its number and deposit go on to payment. */
	public void onSaveSuccess(Map<String, Object> map) {
		Intent intent = new Intent(this, OrderPay.class);
		// "payment" becomes the price shown and paid on OrderPay.
		intent.putExtra("orderNumber", (String) map.get("orderNumber"));
		intent.putExtra("price", (String) map.get("payment"));
		// The phone is read from the field at the moment the save succeeds.
		intent.putExtra("telephone", etPhone.getText().toString());
		intent.putExtra("farmhouseId", farmhouseId);
		intent.putExtra("title", farmhouseName);
		startActivity(intent);
		// Closing the form means going back from payment does not return to the filled-in booking.
		finish();
	}
}
