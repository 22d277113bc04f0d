/*
 * Collects a merchant application form: farm name, area, scenery, legal-person phone and SMS code.
 * The area, scenery and farm values come back from picker screens through onActivityResult under
 * request codes 1 to 3. PersonalBusinessPresenter sends and checks the code and calls back
 * onSendSuccess and onValidSuccess. On a valid code the form is written to the "business.apply"
 * preference store and BusinessUpload is opened; onResume reads that store back while userPhone is
 * still null. A "close_submit" broadcast finishes the screen; onResume registers the receiver and
 * onDestroy unregisters it.
 */
package com.ixtalix.activity.view.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.PersonalBusinessPresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;
import com.ixtalix.activity.view.common.Webview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/******************************************************************************************
 * 
 * @title : 申请商户页面
 * 
 ******************************************************************************************/
public class BusinessApply extends BaseActivity {

	private TopBar titleBar;

	private LinearLayout llArea;
	private LinearLayout llScenery;
	private EditText etName;
	private EditText etPhone;
	private EditText etVerify;
	private ImageView ivSearchName;
	private ImageView ivClearPhone;

	/**
	 * The presenter is given this activity in initView, so its results come back through
	 * onSendSuccess and onValidSuccess.
	 */
	private PersonalBusinessPresenter pBusiness;
	private TextView tvArea;
	private TextView tvScenery;
	/**
	 * The selected area, scenery and farm can come from three sources: launch extras, picker
	 * results or the stored form. onValidSuccess writes all of them to the store.
	 */
	private String cityId;
	private String cityName;
	private String countryId;
	private String countryName;
	private String farmId;
	private String farmName;
	private String sceneryId;
	private String sceneryName;
	/**
	 * Stays null until a tap on "next" reads the phone field, even an empty one, or onResume
	 * restores it. onResume uses null as its cue to restore.
	 */
	private String userPhone;

	private TextView tvVerifyGet;
	private CheckBox ckAgreement;
	private TextView tvAgreement;
	private Button btnNext;

	/**
	 * Holds the form between this screen and BusinessUpload under fixed keys such as "cityId" and
	 * "userPhone".
	 */
	private PreferenceUtils preferenceUtils;
	
	/**
	 * These request codes let onActivityResult tell which picker answered: 1 for area, 2 for
	 * scenery, 3 for farm search.
	 */
	private int INTENT_AREA=1;
	private int INTENT_SCENERY=2;
	private int INTENT_SEARCH=3;
	
	/**
	 * Mirrors the agreement checkbox, and "next" is refused while it is false.
	 */
	private boolean agreement=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_business_apply);

		// initView must run first, because initEvents attaches listeners to the views it looks up.
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {
				// The right title button opens SettingAbout, and the left one closes this screen.
				Intent intent = new Intent(BusinessApply.this, SettingAbout.class);
				BusinessApply.this.startActivity(intent);
			}

			@Override
			public void leftButtonOnClick() {
				BusinessApply.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		pBusiness = new PersonalBusinessPresenter();
		pBusiness.setBusinessApply(this);
		
		// The store is named, so it can be shared with other screens that open the same name.
		preferenceUtils=PreferenceUtils.getInstance("business.apply");

		llArea = (LinearLayout) findViewById(R.id.ll_personal_business_apply_area);
		llScenery = (LinearLayout) findViewById(R.id.ll_personal_business_apply_scenery);
		tvArea = (TextView) findViewById(R.id.tv_personal_business_apply_area);
		tvScenery = (TextView) findViewById(R.id.tv_personal_business_apply_scenery);
		ivSearchName = (ImageView) findViewById(R.id.iv_clear_name);
		ivClearPhone = (ImageView) findViewById(R.id.iv_clear_phone);
		etName = (EditText) findViewById(R.id.et_personal_business_apply_name);
		etPhone = (EditText) findViewById(R.id.et_personal_business_apply_phone);
		etVerify = (EditText) findViewById(R.id.et_personal_business_apply_verify);
		tvVerifyGet = (TextView) findViewById(R.id.tv_personal_business_apply_verify_get);
		ckAgreement = (CheckBox) findViewById(R.id.ck_personal_business_apply_agreement);
		tvAgreement = (TextView) findViewById(R.id.tv_personal_business_apply_agreement);
		btnNext = (Button) findViewById(R.id.btn_personal_business_apply_next);

		// Empties the store on every creation, before the first onResume reads it back, so values
		// saved by an earlier application are not restored into a new form.
		preferenceUtils.clearPreference();
		
		// With no extras, farmId stays null and the form starts blank.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			farmId=bundle.getString("farmhouseId");
		}

		// A farm passed in at launch fixes the name, which is shown but cannot be focused or
		// edited. The area shows as city and country joined by a space, for example "A" and "B"
		// give "A B". The scenery is shown only when its id is non-empty.
		if(farmId!=null){
			farmName=bundle.getString("farmhouseName");
			etName.setText(farmName);
			etName.setFocusable(false);
			etName.setEnabled(false);
			cityId=bundle.getString("cityId");
			cityName=bundle.getString("cityName");
			countryId=bundle.getString("countryId");
			countryName=bundle.getString("countryName");
			tvArea.setText(cityName+" "+countryName);
			sceneryId=bundle.getString("sceneryId");
			sceneryName=bundle.getString("sceneryName");
			if(sceneryId!=null&&!"".equals(sceneryId)){
				tvScenery.setText(sceneryName);
			}
		}

	}

	@Override
	protected void initEvents() {
		// Both rows open a picker for a result, and onActivityResult matches the answer by request
		// code.
		llArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BusinessApply.this,BusinessArea.class);
				startActivityForResult(intent,INTENT_AREA);
			}
		});
		
		llScenery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BusinessApply.this,BusinessScenery.class);
				startActivityForResult(intent,INTENT_SCENERY);
			}
		});

		// The search icon shows only while the name field has text, so a search is never started
		// with an empty word.
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !"".equals(s.toString())) {
					ivSearchName.setVisibility(View.VISIBLE);
				} else {
					ivSearchName.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// In the same way, the clear icon shows only while the phone field has text.
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !"".equals(s.toString())) {
					ivClearPhone.setVisibility(View.VISIBLE);
				} else {
					ivClearPhone.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivSearchName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the typed name as "word" to BusinessApplySearch. The chosen farm then
				// fills the name, area and scenery together.
				String word=etName.getText().toString();
				Intent intent=new Intent(BusinessApply.this,BusinessApplySearch.class);
				intent.putExtra("word", word);
				startActivityForResult(intent,INTENT_SEARCH);
			}
		});
		
		ivClearPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etPhone.setText("");
				ivClearPhone.setVisibility(View.GONE);
			}
		});

		tvVerifyGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// Accepts exactly eleven digits beginning with 1. For example, "13800000000"
				// passes, while a ten-digit number or one beginning with 2 gets the warning and no
				// code is sent.
				Pattern p = Pattern.compile("^1\\d{10}$");
				Matcher m = p.matcher(phone);
				if (m.matches()) {
					pBusiness.sendTakeinDxm(phone);
				} else {
					showShortWarn("手机号码格式不正确");
				}
			}
		});

		ckAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreement=isChecked;
			}
		});
		
		tvAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the agreement in the in-app Webview, passing the title and page address as
				// extras.
				Intent intent=new Intent(BusinessApply.this,Webview.class);
				intent.putExtra("title", "熊猫导游商户协议");
				intent.putExtra("url", "https://merchant.example//Mobile/Index/sjxieyiinfo.html");
				startActivity(intent);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: agreement first, then name, phone and code. Only the
				// first failure is reported, and only a form that passes all of them reaches the
				// presenter.
				if(!agreement){
					showShortWarn("请先阅读并同意熊猫导游商户协议");
				}else{
					// userPhone is assigned before the checks, so a failed attempt with an empty
					// field still makes it non-null, and from then on onResume stops restoring.
					userPhone=etPhone.getText().toString();
					String verify=etVerify.getText().toString();
					
					// The typed name replaces any picked name, while farmId keeps the last picked
					// or launch value.
					farmName=etName.getText().toString();
					if("".equals(farmName)){
						showShortWarn("农家乐名称不能为空");
					}else if("".equals(userPhone)){
						showShortWarn("法人手机号不能为空");
					}else if("".equals(verify)){
						showShortWarn("手机验证码不能为空");
					}else{
						// The phone format is not checked again here, only that it is non-empty. A
						// valid code leads to onValidSuccess.
						pBusiness.validVerify(userPhone,verify);
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers change the form, so backing out of a picker keeps the current
		// values.
		if(resultCode==RESULT_OK&&requestCode==INTENT_AREA){
			cityId=data.getStringExtra("cityId");
			cityName=data.getStringExtra("cityName");
			countryId=data.getStringExtra("countryId");
			countryName=data.getStringExtra("countryName");
			tvArea.setText(cityName+" "+countryName);
		}else if(resultCode==RESULT_OK&&requestCode==INTENT_SCENERY){
			// The scenery picker answers under "id" and "text", unlike the search screen, which
			// uses "sceneryId" and "sceneryName".
			sceneryId=data.getStringExtra("id");
			sceneryName=data.getStringExtra("text");
			tvScenery.setText(sceneryName);
		}else if(resultCode==RESULT_OK&&requestCode==INTENT_SEARCH){
			// A search result replaces the farm, area and scenery at once. Unlike a launch preset,
			// the name stays editable. The scenery label is kept when the result carries no
			// scenery id.
			farmId=data.getStringExtra("farmhouseId");
			farmName=data.getStringExtra("farmhouseName");
			etName.setText(farmName);
			cityId=data.getStringExtra("cityId");
			cityName=data.getStringExtra("cityName");
			countryId=data.getStringExtra("countryId");
			countryName=data.getStringExtra("countryName");
			tvArea.setText(cityName+" "+countryName);
			sceneryId=data.getStringExtra("sceneryId");
			sceneryName=data.getStringExtra("sceneryName");
			if(sceneryId!=null&&!"".equals(sceneryId)){
				tvScenery.setText(sceneryName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the presenter's message, then calls startTimimg on a VerifyGetUtil bound to the "get
	 * code" text.
	 */
	public void onSendSuccess(String str) {
		showShortSuccess(str);
		new VerifyGetUtil(tvVerifyGet, null).startTimimg();
	}

	/**
	 * Saves all nine form values under their own keys, then opens BusinessUpload on top of this
	 * screen. Coming back to this screen runs onResume again.
	 */
	public void onValidSuccess() {
		preferenceUtils.setPrefString("cityId", cityId);
		preferenceUtils.setPrefString("cityName", cityName);
		preferenceUtils.setPrefString("countryId", countryId);
		preferenceUtils.setPrefString("countryName", countryName);
		preferenceUtils.setPrefString("sceneryId", sceneryId);
		preferenceUtils.setPrefString("sceneryName", sceneryName);
		preferenceUtils.setPrefString("farmName", farmName);
		preferenceUtils.setPrefString("farmId", farmId);
		preferenceUtils.setPrefString("userPhone", userPhone);

		Intent intent=new Intent(this,BusinessUpload.class);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void notNull(String messge, String title) {
		if ("".equals(messge)) {
			this.showShortError(title + "不能为空");
		}
	}
	
	/**
	 * Finishes this screen when an Intent with action "close_submit" is broadcast, which lets a
	 * later screen in the flow close it.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BusinessApply.this.finish();
		}
	};
	
	@Override
	protected void onResume() {
		// On return from a picker this runs after onActivityResult. The stored form is read back
		// only until the first "next" sets userPhone: from then on the fields hold the newer
		// values, and a value picked or typed since is not replaced by the stored one. A field
		// keeps its value when nothing was stored for it; views are rewritten only for non-null
		// values.
		if(userPhone==null){
			cityId=preferenceUtils.getPrefString("cityId", cityId);
			cityName=preferenceUtils.getPrefString("cityName", cityName);
			countryId=preferenceUtils.getPrefString("countryId", countryId);
			countryName=preferenceUtils.getPrefString("countryName", countryName);
			sceneryId=preferenceUtils.getPrefString("sceneryId", sceneryId);
			sceneryName=preferenceUtils.getPrefString("sceneryName", sceneryName);
			farmName=preferenceUtils.getPrefString("farmName", farmName);
			farmId=preferenceUtils.getPrefString("farmId", farmId);
			userPhone=preferenceUtils.getPrefString("userPhone", userPhone);
		
			if(farmName!=null){
				etName.setText(farmName);
			}
			if(countryName!=null){
				tvArea.setText(cityName+" "+countryName);
			}
			if(userPhone!=null){
				etPhone.setText(userPhone);
			}
			if(sceneryId!=null&&!"".equals(sceneryId)){
				tvScenery.setText(sceneryName);
			}
		}
		
		// A new filter is built and the same receiver is registered on each resume.
		IntentFilter filter=new IntentFilter();
		filter.addAction("close_submit");
		registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// One call removes the receiver with every filter that onResume registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
