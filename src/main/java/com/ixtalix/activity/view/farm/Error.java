/*
 * Collects a user's corrections to one farm and sends them through FarmDetailPresenter. Each text
 * field is trimmed and becomes null when blank, and the closed checkbox gives "1" or null. The map
 * position comes back from BaiduPick through onActivityResult and is kept in lnglat as
 * "longitude,latitude". Submit refuses when every value is null; otherwise correctFarmhouse gets
 * them all with the id and the name from the intent. The presenter's onSuccess callback then shows
 * its message and closes the screen.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmDetailPresenter;
import com.ixtalix.activity.view.common.BaiduPick;

/**
 * Reports corrections to a farm's info ("farmhouseId", "title", "latitude", "longitude" extras):
 * name, address, phone, QQ, wechat, email, position on the map, or that it has closed. Only the
 * fields filled in are sent. (Inside this package the name Error means this class, not
 * java.lang.Error.)
 */
public class Error extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to recognise the map picker's answer.
	 */
	private static final int INTENT_MAP = 1;

	private TextView tvName, tvMap;
	private EditText etNewName, etAddress, etTelephone, etQQ, etWechat, etEmail;
	private LinearLayout llMap;
	private CheckBox ckStopped;
	private Button btnSubmit;
	private FarmDetailPresenter pDetail;
	private String farmhouseId;
	private String farmName;
	/**
	 * latitude and longitude start from the intent and are replaced by a picked point. lnglat
	 * stays null until a point is picked, and the submit check relies on that.
	 */
	private String latitude, longitude, lnglat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_error);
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
		pDetail = new FarmDetailPresenter();
		pDetail.setError(this);
		tvName = (TextView) findViewById(R.id.tv_farm_error_name);
		etNewName = (EditText) findViewById(R.id.et_farm_error_new_name);
		etAddress = (EditText) findViewById(R.id.et_farm_error_address);
		etTelephone = (EditText) findViewById(R.id.et_farm_error_telephone);
		etQQ = (EditText) findViewById(R.id.et_farm_error_qq);
		etWechat = (EditText) findViewById(R.id.et_farm_error_wechat);
		etEmail = (EditText) findViewById(R.id.et_farm_error_email);
		llMap = (LinearLayout) findViewById(R.id.ll_farm_error_map);
		tvMap = (TextView) findViewById(R.id.tv_farm_error_map);
		ckStopped = (CheckBox) findViewById(R.id.ck_farm_error_stopped);
		btnSubmit = (Button) findViewById(R.id.btn_farm_error_submit);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		farmName = getIntent().getStringExtra("title");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		tvName.setText(farmName);
	}

	@Override
	protected void initEvents() {
		llMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts at the farm, or at the user ("" makes it use Consts).
				Intent intent = new Intent(Error.this, BaiduPick.class);
				intent.putExtra("latitude", latitude == null ? "" : latitude);
				intent.putExtra("longitude", longitude == null ? "" : longitude);
				startActivityForResult(intent, INTENT_MAP);
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = text(etNewName);
				String address = text(etAddress);
				String telephone = text(etTelephone);
				String qq = text(etQQ);
				String wechat = text(etWechat);
				String email = text(etEmail);
				// An unchecked box gives null, so on its own it does not count as a correction.
				String hasstoped = ckStopped.isChecked() ? "1" : null;
				// Example: with only the address filled and no point picked, address is non-null,
				// so the request goes out with every other value null.
				if (newName == null && address == null && telephone == null && qq == null && wechat == null && email == null
						&& lnglat == null && hasstoped == null) {
					showShortWarn("请填写需要纠正的信息");
					return;
				}
				// The arguments follow the presenter's parameter order, not the form's. farmName
				// is the title from the intent, not the new name typed here.
				pDetail.correctFarmhouse(farmhouseId, address, email, farmName, hasstoped, lnglat, newName, qq, telephone, wechat);
			}
		});
	}

	/** The trimmed text, or null when empty, so that the field is not sent. */
	private static String text(EditText et) {
		// Text made only of spaces also counts as empty: "  " trims to "" and returns null.
		String s = et.getText().toString().trim();
		return "".equals(s) ? null : s;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one with no data, leaves the previous point and lnglat unchanged.
		if (requestCode == INTENT_MAP && resultCode == RESULT_OK && data != null) {
			latitude = data.getStringExtra("latitude");
			longitude = data.getStringExtra("longitude");
			// Longitude first, as the business info form sends it.
			lnglat = longitude + "," + latitude;
			// The label shows the same pair, longitude first. For latitude 30.5 and longitude
			// 114.3, lnglat holds "114.3,30.5".
			tvMap.setText("经度：" + longitude + " 纬度：" + latitude);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** presenter callback: the correction was received. */
	public void onSuccess(String msg) {
		// The message text comes from the presenter, and closing here ends the form, so another
		// correction needs the screen opened again.
		showShortSuccess(msg);
		finish();
	}
}
