/*
 * Shows the state of the business application for the phone number held in Consts.userPhone.
 * initView creates the presenter and hands it this activity; initEvents then asks for the status
 * and shows a progress dialog that can't be dismissed by touch. The result arrives through
 * onSuccess, which fills the name, address, phone and status fields.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalBusinessPresenter;

import java.util.Map;

/**
 * 类说明: 申请状态
 */
public class BusinessStatus extends BaseActivity {

	private TextView tvName, tvAddress, tvPhone, tvStatus;
	private PersonalBusinessPresenter pBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_business_status);

		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(BusinessStatus.this, SettingAbout.class);
				startActivity(intent);
			}
			
			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		pBusiness = new PersonalBusinessPresenter();
		// Must come before initEvents, which calls the presenter that needs this activity to
		// report back to.
		pBusiness.setBusinessStatus(this);
		
		tvName = (TextView) findViewById(R.id.tv_personal_business_status_name);
		tvAddress = (TextView) findViewById(R.id.tv_personal_business_status_address);
		tvPhone = (TextView) findViewById(R.id.tv_personal_business_status_phone);

		tvStatus = (TextView) findViewById(R.id.tv_personal_business_status_status);
	}

	@Override
	protected void initEvents() {
		
		//Load status data:
		pBusiness.applyStatus(Consts.userPhone);
		showUnClickableProcessDialog(this);
	}
	
	/**
	 * Fills the four text views from the status map. The address joins city and country with no
	 * separator, then two spaces and the farm name: "A", "B", "C" become "AB  C". A missing city,
	 * country or phone value shows up as the text "null".
	 */
	public void onSuccess(Map map) {
		tvName.setText((String) map.get("farmName"));
		tvAddress.setText((String) map.get("cityName") + (String) map.get("countryName") + "  " + (String) map.get("farmName"));
		tvPhone.setText("法人手机:" + (String) map.get("userPhone"));
		tvStatus.setText((String) map.get("applyStatus"));
	}
	
}
