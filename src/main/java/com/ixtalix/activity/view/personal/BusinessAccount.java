/*
 * Final step of a merchant application. The screen shows the applicant's phone number, asks the
 * presenter whether that phone already has an account, and asks for a password only from new
 * users. The other application fields are read from the "business.apply" preferences and sent,
 * with the password, to PersonalBusinessPresenter.submitApply. The presenter calls back
 * onCheckSuccess and onSubmitSuccess. After a successful submit, the local image files and the
 * preferences are deleted, and a "close_submit" broadcast finishes this screen and reaches any
 * other receiver registered for that action.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.PersonalBusinessPresenter;

/**
 * 商家申请-帐号设置
 * 
 *
 */
public class BusinessAccount extends BaseActivity {
	/**
	 * Stays false until onCheckSuccess reports an existing account; while it is false, Next
	 * requires the two password fields to match.
	 */
	private boolean isUser = false;
	private TextView tvName;
	private LinearLayout llPassword;
	private LinearLayout llPasswordConfirm;
	private EditText etPassword;
	private EditText etPasswordConfirm;
	private ImageView ivClearPassword;
	private ImageView ivClearConfirm;
	private Button btnNext;
	private PreferenceUtils preferenceUtils;
	private PersonalBusinessPresenter pBusiness;
	private String userPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_business_account);
		// initView must run before initEvents, because initEvents uses the presenter and views
		// that initView creates, and sends userPhone to checkMobile.
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar)findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				// The right title button opens SettingAbout on top of this screen without closing
				// it.
				Intent intent = new Intent(BusinessAccount.this, SettingAbout.class);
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
		// Every application field, including the local image paths that are deleted after a
		// submit, lives in this one preference file.
		preferenceUtils = PreferenceUtils.getInstance("business.apply");
		pBusiness = new PersonalBusinessPresenter();
		pBusiness.setBusinessAccount(this);
		tvName = (TextView)findViewById(R.id.tv_personal_business_account_name);
		llPassword = (LinearLayout)findViewById(R.id.ll_personal_business_account_password);
		llPasswordConfirm = (LinearLayout) findViewById(R.id.ll_personal_business_account_password_confirm);
		etPassword = (EditText)findViewById(R.id.et_personal_business_account_password);
		etPasswordConfirm = (EditText)findViewById(R.id.et_personal_business_account_password_confirm);
		ivClearPassword = (ImageView)findViewById(R.id.iv_clear_password);
		ivClearConfirm = (ImageView)findViewById(R.id.iv_clear_confirm);
		btnNext = (Button)findViewById(R.id.btn_personal_business_account_next);
		// Defaults to an empty string, which is then both shown and sent to checkMobile.
		userPhone = preferenceUtils.getPrefString("userPhone", "");
		tvName.setText(userPhone);
	}

	@Override
	protected void initEvents() {
		// isUser keeps its false default until onCheckSuccess runs with the answer.
		pBusiness.checkMobile(userPhone);
		etPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the field holds text; a null or empty sequence
				// hides it.
				if (s != null && !"".equals(s.toString())) {
					ivClearPassword.setVisibility(View.VISIBLE);
				} else {
					ivClearPassword.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		etPasswordConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The confirm field follows the same rule with its own clear icon.
				if (s != null && !"".equals(s.toString())) {
					ivClearConfirm.setVisibility(View.VISIBLE);
				} else {
					ivClearConfirm.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		ivClearPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text also fires onTextChanged, which hides the icon as well; the
				// explicit GONE gives the same result.
				etPassword.setText("");
				ivClearPassword.setVisibility(View.GONE);
			}
		});
		
		ivClearConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etPasswordConfirm.setText("");
				ivClearConfirm.setVisibility(View.GONE);
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = etPassword.getText().toString();
				String confirm = etPasswordConfirm.getText().toString();
				// 新用户才需要设置并确认密码
				if (!isUser && !password.equals(confirm)) {
					showShortError("密码不一致");
				} else {
					// For an existing user, the hidden password field's current content is sent as
					// the password. Values missing from the preferences are passed as null.
					pBusiness.submitApply(preferenceUtils.getPrefString("cityId", null),
										  preferenceUtils.getPrefString("cityName", null),
										  preferenceUtils.getPrefString("countryId", null),
										  preferenceUtils.getPrefString("countryName", null),
										  preferenceUtils.getPrefString("farmId", null),
										  preferenceUtils.getPrefString("farmName", null),
										  preferenceUtils.getPrefString("manageName", null),
										  preferenceUtils.getPrefString("managePhone", null),
										  password,
										  preferenceUtils.getPrefString("sceneryId", null),
										  preferenceUtils.getPrefString("sceneryName", null),
										  preferenceUtils.getPrefString("idcard", null),
										  preferenceUtils.getPrefString("idcardServer", null),
										  preferenceUtils.getPrefString("userPhone", null), 
										  preferenceUtils.getPrefString("license", null),
										  preferenceUtils.getPrefString("licenseServer", null));
				}
			}
		});
	}
	
	/**
	 * 检查用户手机是否存在View回调方法
	 * @param isuser "true":存在;其他:不存在
	 */
	public void onCheckSuccess(String isuser) {
		// Only the exact string "true" counts as an existing account; null or any other value
		// shows both password rows and resets isUser to false.
		if ("true".equals(isuser)) {
			llPassword.setVisibility(View.GONE);
			llPasswordConfirm.setVisibility(View.GONE);
			isUser = true;
		} else {
			llPassword.setVisibility(View.VISIBLE);
			llPasswordConfirm.setVisibility(View.VISIBLE);
			isUser = false;
		}
	}
	
	/**
	 * 提交资料及帐号View回调方法
	 * @param text 反馈信息
	 */
	public void onSubmitSuccess(String text) {
		// 显示反馈信息
		showShortWarn(text);
		// 删除本地图片
		String idcardPath = preferenceUtils.getPrefString("idcardClient", "");
		// Both paths default to empty strings when not stored, and they must be read before
		// clearPreference below wipes them.
		String licensePath = preferenceUtils.getPrefString("licenseClient", "");
		FileHandle fh = new FileHandle();
		fh.delSDFile(idcardPath);
		fh.delSDFile(licensePath);
		// 清除本地资料
		preferenceUtils.clearPreference();
		// The broadcast reaches this activity's own receiver, which finishes the screen.
		Intent i = new Intent();
		i.setAction("close_submit");
		sendBroadcast(i);
	}
	
	@Override
	protected void onResume() {
		// 广播关闭页面
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_submit");
		// Registering in onResume makes the receiver active while the screen is in front, which is
		// where the submit is started.
		registerReceiver(receiver, filter);
		super.onResume();
	}
	
	/**
	 * Finishes the activity on any broadcast that matches the filter, whatever extras it carries.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// One call removes the receiver with every filter that onResume registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
