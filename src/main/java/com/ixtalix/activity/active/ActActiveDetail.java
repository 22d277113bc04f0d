/*
 * Shows one activity's details and handles signing up for it. Each resume reloads the activity by
 * the "activeId" extra through ActiveService. The result fills the header views and sets the
 * sign-up button from the activity's date state and sign-up state, and the first load also builds
 * the four tab fragments. The sign-up button leads to login, to the ActAlipy payment page, or to a
 * popup form whose values are saved in the "sponsor" preferences and sent by SignUp. Each request
 * sets its own listener on the shared service right before the call. Upward swipes shrink the
 * static detail layout.
 */
package com.ixtalix.activity.active;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.DownLoadImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MActive;
import com.ixtalix.model.MPicture;
import com.ixtalix.service.ActiveService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.sqlite.UserHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ActActiveDetail extends FragmentActivity {
	private LinearLayout mLTab;
	private RadioGroup mMainRadio;
	private ViewPager viewPager;// 页卡内容
	private LinearLayout mLAddress;
	private Fragment introduction;
	private Fragment added;
	private Fragment comments;// 留言
	private Fragment report;
	private DownLoadImageView mIvPic;
	private ImageView mIvOfficial;
	private TextView mTvTitle;
	private TextView mTvDate;
	private TextView mTvMoney;
	private TextView mTvAddress;
	private Button mBtnAddIn;
	private Button mBtnComment;
	private List<Fragment> fragmentList;
	private ProgressBar progress;
	private String activityId;
	private ActiveService service;
	private List<MPicture> mPictureList;
	private double mLatitude;
	private double mLongitude;
	private BaseActivity ba;
	private TextView mTitleText;
	private TextView mTvIsPay;
	private SharedPreferences shared;
	/**
	 * Applicant count shown in the popup. It is reloaded from the saved value, or reset to 1, each
	 * time the popup is built, and the minus button never takes it below 1.
	 */
	private int count = 1;
	private FrameLayout mTitle;
	/**
	 * Public and static so it can be reached without an instance; onDestroy clears it only when it
	 * still belongs to this activity.
	 */
	public static LinearLayout lDetail;
	/**
	 * Sign-up state code matched against the constants below; getData, the SignUp result and
	 * onActivityResult all overwrite it.
	 */
	private int state;// 报名状态
	private String alipayurl;
	private String mPeopleCount;
	private String stateStr;
	/**
	 * Height of the detail layout after its first layout pass, captured by the post() in initView.
	 */
	public static int initDetailHeight;
	/**
	 * Makes initTabView run once, on the first success or error; later resumes only refresh the
	 * header and the button.
	 */
	private boolean isFirstLoad = true;
	private static final int OFFICAL = 1;// 官方活动
	private static final int NOT_OFFICAL = 2;// 非官方活动

	// ///////活动状态////////
	public static final int SUCCESS = 1;// 报名成功
	public static final int NOT_SUCCESS = 0;// 报名不成功
	public static final int WAITING_APLI = 10;// 待支付
	public static final int APPLIY_SUCCESS = 11;// 支付成功
	public static final int UN_CHECK = -1;// 待审核
	public static final int CANCEL = 12;// 取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actvie_detail);
		mTitle = (FrameLayout) findViewById(R.id.titlebar);
		mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));

		service = new ActiveService();
		ba = new BaseActivity();
		ImageView comeBack = (ImageView) findViewById(R.id.comeBack);
		comeBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();

		// Read after initView because the id is first needed in onResume and in the click
		// handlers. The comment button parses it with Integer.valueOf, so it must be numeric.
		activityId = getIntent().getStringExtra("activeId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the button state after returning from login, payment
		// or the comment page.
		getData();
	}

	/**
	 * Starts the progress bar, installs a listener that fills the views from the returned MActive,
	 * then requests the activity for the current user id. That id may be null when nobody is
	 * logged in.
	 */
	private void getData() {
		BaseActivity.startProgress(progress);
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				BaseActivity.endProgress(progress);
				MActive active = (MActive) resultList;
				// Only 1 shows the official badge; any other value shows the self-organised one.
				if (active.isOfficial == OFFICAL)
					mIvOfficial.setImageDrawable(getResources().getDrawable(R.drawable.official));
				else mIvOfficial.setImageDrawable(getResources().getDrawable(R.drawable.self));
				mTvTitle.setText(active.title);
				mTvDate.setText(active.activityTimeStart + "至" + active.activityTimeEnd);
				mTvMoney.setText(active.cost);
				mTvAddress.setText(active.address);
				mLatitude = active.latitude;
				mLongitude = active.longitude;
				mPeopleCount = active.peopleCount;
				// Any positive price shows the pay marker; zero or negative hides it.
				if (active.pay > 0) mTvIsPay.setVisibility(View.VISIBLE);
				else mTvIsPay.setVisibility(View.GONE);
				if (isFirstLoad) initTabView(active);
				// ///////设置图片
				String path = ConstDefinition.HTTPURL + active.imagePath;
				// The image cache key is the hash of the full URL, so the same path always maps to
				// the same cached file.
				mIvPic.setImage(path, String.valueOf(path.hashCode()));
				// ////////改变报名按钮
				stateStr = active.stateStr;
				mPictureList = active.pictures;
				// A non-empty server label replaces the button text, but the date and state checks
				// below can overwrite it again.
				if (stateStr != null && !stateStr.equals("")) {
					mBtnAddIn.setText(active.stateStr);
				}
				state = active.state;
				alipayurl = active.alipayurl;
				// ///查看状态时根据状态码重写显示文字
				if ("已过期".equals(active.actState)) {
					mBtnAddIn.getBackground().setAlpha(100);
					mBtnAddIn.setClickable(false);
					mBtnAddIn.setText("已过期");
				} else if ("未开始".equals(active.actState)) {
					mBtnAddIn.getBackground().setAlpha(100);
					mBtnAddIn.setClickable(false);
					mBtnAddIn.setText("未开始");
				} else {
					switch (active.state) {
						case UN_CHECK :
							mBtnAddIn.getBackground().setAlpha(100);
							mBtnAddIn.setClickable(false);
							mBtnAddIn.setText("待审核");
							break;
						case SUCCESS :
							mBtnAddIn.getBackground().setAlpha(100);
							mBtnAddIn.setClickable(false);
							mBtnAddIn.setText("已报名");
							break;
						case APPLIY_SUCCESS :
							mBtnAddIn.getBackground().setAlpha(100);
							mBtnAddIn.setClickable(false);
							mBtnAddIn.setText("已报名");
							break;
					}
				}
				isFirstLoad = false;
			}

			@Override
			public void onError(String error) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				BaseActivity.endProgress(progress);
				// On failure before any successful load the tabs are built with no fragment
				// arguments.
				if (isFirstLoad) initTabView(null);
			}
		});
		service.findActivityById(activityId, ConstDefinition.userid);
	}

	private void initView() {
		lDetail = (LinearLayout) findViewById(R.id.detail);
		// post() defers the read until after layout, because getHeight() returns 0 before the view
		// is measured.
		lDetail.post(new Runnable() {
			@Override
			public void run() {
				initDetailHeight = lDetail.getHeight();
			}
		});
		progress = (ProgressBar) findViewById(R.id.progress);
		mIvPic = (DownLoadImageView) findViewById(R.id.pic);
		mIvOfficial = (ImageView) findViewById(R.id.official);
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvDate = (TextView) findViewById(R.id.date);
		mTvMoney = (TextView) findViewById(R.id.money);
		mTvAddress = (TextView) findViewById(R.id.address);
		mBtnAddIn = (Button) findViewById(R.id.addin);
		mBtnComment = (Button) findViewById(R.id.comment);
		mLAddress = (LinearLayout) findViewById(R.id.lAddress);
		mTitleText = (TextView) findViewById(R.id.title_bar);
		mTvIsPay = (TextView) findViewById(R.id.isPay);
		mLAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActActiveDetail.this, ActNavigation.class);
				i.putExtra("desLatitude", mLatitude);
				i.putExtra("desLongitude", mLongitude);
				i.putExtra("desName", "活动地点");
				startActivity(i);
			}
		});
		mBtnAddIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserHelper hHelper = new UserHelper(getApplicationContext());
				// Opens login only when there is no in-memory user id and no stored user can be
				// restored.
				if (ConstDefinition.userid == null && !hHelper.queryLastedUser()) {
					Intent i = new Intent(ActActiveDetail.this, ActPersonalLogin.class);
					i.addFlags(6);
					startActivity(i);
				} else {
					// State 10 means the user already signed up but has not paid, so the stored
					// alipayurl is reopened. The returned state arrives in onActivityResult.
					if (state == WAITING_APLI) {
						Intent i = new Intent(ActActiveDetail.this, ActAlipy.class);
						i.putExtra("url", alipayurl);
						startActivityForResult(i, 0);
					} else {
						showDialog();
					}
				}
			}
		});
		mBtnComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActActiveDetail.this, ActActiveSubmitComment.class);
				i.putExtra("type", 17);
				i.putExtra("number", Integer.valueOf(activityId));
				startActivity(i);
			}
		});
		mIvPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPictureList stays null until the first successful load, so a tap before then
				// shows the toast.
				if (mPictureList == null || mPictureList.isEmpty()) {
					Toast.makeText(getApplicationContext(), "没有更多图片", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(ActActiveDetail.this, ActImageShow.class);
					i.putExtra("pictureList", (Serializable) mPictureList);
					startActivity(i);
				}
			}
		});
		// On the release of an upward swipe, touchMethod returns true and consumes the release, so
		// the picture's click does not fire. Otherwise it returns the activity's default result,
		// normally false, so the click still goes through.
		mIvPic.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return touchMethod(event);
			}
		});
	}

	/**
	 * Inflates the form into a popup below the title bar and swaps the title text while it is
	 * shown. The dismiss listener restores the title whether the popup closes by cancel, success
	 * or error.
	 */
	private void showDialog() {
		View v1 = LayoutInflater.from(ActActiveDetail.this).inflate(R.layout.act_user_info, null);
		final ActPopupWindow window = new ActPopupWindow(getApplicationContext(), v1);
		mTitleText.setText("填写申请信息");
		window.showAsDropDown(mTitle);
		initDilogView(v1, window);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mTitleText.setText("活动详情");
			}
		});
	}

	private void initDilogView(View view, final ActPopupWindow window) {
		final EditText etName = (EditText) view.findViewById(R.id.name);
		final EditText etPhone = (EditText) view.findViewById(R.id.phone);
		final TextView etApplyCount = (TextView) view.findViewById(R.id.applyCount);
		final EditText etQQ = (EditText) view.findViewById(R.id.qq);
		final EditText etRemark = (EditText) view.findViewById(R.id.remark);
		// Loaded lazily; the Ok handler checks again before writing.
		if (shared == null) shared = getSharedPreferences("sponsor", MODE_PRIVATE);
		etName.setText(shared.getString("name", ""));
		etPhone.setText(shared.getString("phone", ""));
		String countStr = shared.getString("applyCount", "");
		// The saved count comes from the count label on a previous submit, and code only ever sets
		// that label to a number.
		if (!countStr.equals("")) {
			// count is a field, so the +/- buttons start from the saved value.
			count = Integer.valueOf(countStr);
			etApplyCount.setText(countStr);
		} else {
			count = 1;
			etApplyCount.setText("1");
		}
		etQQ.setText(shared.getString("qq", ""));
		etRemark.setText(shared.getString("remark", ""));
		final Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				count++;
				etApplyCount.setText(String.valueOf(count));
			}
		});
		final ImageView iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
		iv_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count > 1) {
					count--;
					etApplyCount.setText(String.valueOf(count));
				}
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etName.getText().toString();
				String phone = etPhone.getText().toString();
				String applyCount = etApplyCount.getText().toString();
				String qq = etQQ.getText().toString();
				String remark = etRemark.getText().toString();
				// Checks run in order and stop at the first failure, which focuses the field and
				// shows a toast. For example, name "A" with phone "1380013800" passes the empty
				// checks but fails the 11-character length check.
				if (name.equals("")) {
					etName.requestFocus();
					Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				} else
					if (phone.equals("")) {
						etPhone.requestFocus();
						Toast.makeText(getApplicationContext(), "电话不能为空", Toast.LENGTH_SHORT).show();
					} else
						if (applyCount.equals("")) {
							etApplyCount.requestFocus();
							Toast.makeText(getApplicationContext(), "申请人数不能为空", Toast.LENGTH_SHORT).show();
						} else
							if (Integer.valueOf(applyCount) == 0) {
								etApplyCount.requestFocus();
								Toast.makeText(getApplicationContext(), "申请人数不能为0", Toast.LENGTH_SHORT).show();
							} else
								if (etPhone.length() != 11) {
									etPhone.requestFocus();
									Toast.makeText(getApplicationContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
								} else {
									BaseActivity.showUnClickableProcessDialog(ActActiveDetail.this, "报名中");
									// The form is saved before the request is sent, so the next
									// popup is pre-filled even if sign-up fails.
									if (shared == null) shared = getSharedPreferences("sponsor", MODE_PRIVATE);
									Editor editor = shared.edit();
									editor.putString("name", name);
									editor.putString("phone", phone);
									editor.putString("applyCount", applyCount);
									editor.putString("qq", qq);
									editor.putString("remark", remark);
									editor.commit();
									service.setResultListener(new OnResultListener() {
										@Override
										public void onSuccess(Object resultList) {
											BaseActivity.closeProcessDialog1();
											Map<String, String> map = (Map<String, String>) resultList;
											state = Integer.valueOf(map.get("state"));
											alipayurl = map.get("alipayurl");
											// A positive price opens the payment page at once, and
											// the switch still updates the button. For example,
											// state "10" with pay "20.0" opens ActAlipy and the
											// button shows "待支付" and stays clickable.
											if (Float.valueOf(map.get("pay")) > 0) {
												Intent i = new Intent(ActActiveDetail.this, ActAlipy.class);
												i.putExtra("url", alipayurl);
												startActivityForResult(i, 0);
											}
											switch (state) {
												case UN_CHECK :
													mBtnAddIn.getBackground().setAlpha(100);
													mBtnAddIn.setClickable(false);
													mBtnAddIn.setText("待审核");
													Toast.makeText(getApplicationContext(), "报名成功待审核", Toast.LENGTH_SHORT).show();
													break;
												case SUCCESS :
													mBtnAddIn.getBackground().setAlpha(100);
													mBtnAddIn.setClickable(false);
													mBtnAddIn.setText("已报名");
													Toast.makeText(getApplicationContext(), "报名成功", Toast.LENGTH_SHORT).show();
													break;
												case APPLIY_SUCCESS :
													mBtnAddIn.getBackground().setAlpha(100);
													mBtnAddIn.setClickable(false);
													mBtnAddIn.setText("已报名");
													Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
													break;
												case WAITING_APLI :
													mBtnAddIn.setText("待支付");
													mBtnAddIn.setClickable(true);
													Toast.makeText(getApplicationContext(), "报名成功请支付", Toast.LENGTH_SHORT).show();
													break;
											}
											// The popup closes on both success and error.
											window.dismiss();
										}

										@Override
										public void onError(String error) {
											Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
											BaseActivity.closeProcessDialog1();
											window.dismiss();
										}
									});
									service.SignUp(activityId, ConstDefinition.userid, name, phone, applyCount, qq, remark);
								}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/**
	 * Builds the fragments and pager. With a null activity, such as after a failed first load, the
	 * fragments get no arguments. List index i must match both the i-th radio child and the i-th
	 * underline child of the tab strip, because both listeners map positions by index.
	 */
	private void initTabView(MActive active) {
		mMainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mLTab = (LinearLayout) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		RadioButton rbWeight = (RadioButton) findViewById(R.id.home_btn_weight);
		rbWeight.setChecked(true);
		introduction = new FragmentIntroduction();
		added = new FragmentAdded();
		comments = new FragmentComments();
		report = new FragmentReport();
		if (active != null) {
			Bundle b = new Bundle();
			b.putString("introduction", active.introduction);
			introduction.setArguments(b);
			Bundle bAdded = new Bundle();
			bAdded.putInt("activityid", active.activityId);
			bAdded.putString("peopleCount", mPeopleCount);
			added.setArguments(bAdded);
			Bundle bc = new Bundle();
			bc.putInt("activityid", active.activityId);
			comments.setArguments(bc);
			Bundle rb = new Bundle();
			rb.putInt("activityid", active.activityId);
			report.setArguments(rb);
		}
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(introduction);
		fragmentList.add(added);
		fragmentList.add(comments);
		fragmentList.add(report);
		viewPager.setAdapter(new PagerAdapterActive(fragmentList, getSupportFragmentManager()));

		// The "currentItem" extra picks the opening tab, with 0 as the default. The radio is
		// checked before the listeners are attached, so this first selection does not run
		// OnCheckedListener's recolouring.
		int currentItem = getIntent().getIntExtra("currentItem", 0);
		viewPager.setCurrentItem(currentItem);
		RadioButton radio = (RadioButton) mMainRadio.getChildAt(currentItem);
		radio.setChecked(true);
		viewPager.setOnPageChangeListener(new OnPagerListener());
		mMainRadio.setOnCheckedChangeListener(new OnCheckedListener());
	}

	class OnCheckedListener implements OnCheckedChangeListener {
		int currentTab;

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Resets every tab to black text with no underline, then highlights the checked tab,
			// underlines it and moves the pager to its index.
			for (int i = 0; i < mMainRadio.getChildCount(); i++) {
				RadioButton v = (RadioButton) mMainRadio.getChildAt(i);
				v.setTextColor(getResources().getColor(R.color.textblack));
				View view = mLTab.getChildAt(i);
				view.setBackground(null);
				if (v.getId() == checkedId) {
					v.setTextColor(getResources().getColor(R.color.lightb));
					viewPager.setCurrentItem(i);
					view.setBackground(getResources().getDrawable(R.drawable.bottom));
				}
			}
		}
	}

	class OnPagerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) mMainRadio.getChildAt(position)).setChecked(true);
		}
	}

	float	startY	= 0;
	float	endY	= 0;
	float	padding;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchMethod(event);
	}

	/**
	 * DOWN records the start Y. Each upward MOVE past 10px shrinks the detail layout by the whole
	 * distance from the start point, stopping at 0. An upward release past 20px collapses it
	 * fully. For example, with startY 300 and a height of 400, a move to 280 sets the height to
	 * 380, and a move to 270 then sets it to 350. Downward moves never make it taller.
	 */
	private boolean touchMethod(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				startY = event.getY();
				break;
			case MotionEvent.ACTION_UP :
				endY = event.getY();
				if (endY - startY < -20) {
					// The cast requires the detail view's parent to be a LinearLayout.
					LayoutParams lpDetail = (LayoutParams) lDetail.getLayoutParams();
					lpDetail.height = 0;
					lDetail.setLayoutParams(lpDetail);
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE :
				endY = event.getY();
				float padding = endY - startY;
				if (padding < -10) {
					LayoutParams lpDetail = (LayoutParams) lDetail.getLayoutParams();
					int height;
					if (lDetail.getHeight() >= 0) {
						height = (int) (lDetail.getHeight() - Math.abs(padding));
						if (height < 0) height = 0;
						lpDetail.height = height;
						lDetail.setLayoutParams(lpDetail);
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from both payment launches, which use request code 0. Without returned
		// data, such as a back press, the button is left as it is.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String state = data.getStringExtra("state");
			this.state = Integer.valueOf(state);
			// Compared as strings, so the extra must be the plain decimal form of STATE_NO_PAY.
			// Any other value is treated as signed up.
			if (state.equals(String.valueOf(ConstDefinition.STATE_NO_PAY))) {
				mBtnAddIn.setText("待支付");
				mBtnAddIn.setClickable(true);
			} else {
				mBtnAddIn.setText("已报名");
				mBtnAddIn.setClickable(false);
				mBtnAddIn.getBackground().setAlpha(100);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the callback releases the drawable's reference to the title view.
		mTitle.getBackground().setCallback(null);
		// Cleared only when it still holds this instance's view, so a newer instance's reference
		// is kept.
		if (lDetail != null && lDetail.getContext() == this) lDetail = null;
	}
}
