/*
 * Shows a business account's summary and links to its sub-screens, as a fragment whose view is
 * built once and reused. The first onCreateView inflates the layout, wires the title bar, then
 * initView looks up views and creates a BusinessPresenter, then initEvents requests the summary
 * and registers click handlers. The presenter reports back through onSuccess, which fills the
 * labels, saves fields to the "personal.login" preferences and sets the authed and signed flags
 * that later clicks read. Logout and onResume share the static Consts user fields, and both switch
 * MainActivity to its personal content once no user id is left.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.BusinessHomeBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.ui.GlideCircleTransform;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.BusinessPresenter;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.common.Webview;
import com.ixtalix.activity.view.personal.Message;
import com.ixtalix.activity.view.personal.SettingAbout;

public class Business extends BaseFragment {
	/**
	 * Created in initView and given this fragment through setBusiness, so its results can come
	 * back to onSuccess and onRefreshSuccess.
	 */
	private BusinessPresenter pBusiness;
	/**
	 * Created in initView, so onResume and the logout handler rely on onCreateView having run
	 * first.
	 */
	private PreferenceUtils preferenceUtils;

	/**
	 * Kept across onCreateView calls so that views, listeners and the first load request are set
	 * up only once per fragment instance.
	 */
	private View mView;

	private TextView tvOrder;
	private TextView tvVisit;
	private TextView tvGetinfo;
	private TextView tvScore;
	private TextView tvSign;
	private TextView tvLogout;
	private TextView tvUsername;
	private TextView tvRole;
	private TextView tvFarm;
	private TextView tvWarn;
	private TextView tvRefresh;

	private LinearLayout llOrder;
	private LinearLayout llVisit;
	private LinearLayout llGetinfo;
	private LinearLayout llScore;
	private LinearLayout llCoupon;
	private LinearLayout llInfo;
	private LinearLayout llAuth;
	private LinearLayout llSign;
	private LinearLayout llMealFood;
	private LinearLayout llEntertain;
	private LinearLayout llHotel;
	private LinearLayout llMeeting;
	private LinearLayout llSetting;
	private LinearLayout llSettingSystem;
	private LinearLayout llSecurity;
	private LinearLayout llShare;

	private ImageView ivMailer;
	private TextView tvMailerCount;
	private ImageView ivHead;
	private ImageView ivEdit;

	/**
	 * Stays false until the first onSuccess, and the auth click passes its current value to Auth.
	 */
	private boolean authed = false;// 认证标志
	/**
	 * Decides whether both sign entries open SignSuccess or Sign, and stays false until the first
	 * onSuccess.
	 */
	private boolean signed = false;// 签约标志

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls skip every step below and hand back the cached view with its listeners
		// already attached.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_business, null);

			// The order matters: onCreateTitleBar sets tvMailerCount for onSuccess and logout, and
			// initView creates pBusiness and the views that initEvents uses.
			onCreateTitleBar();

			initView();

			initEvents();
		}
		return mView;
	}

	@Override
	protected void onCreateTitleBar() {

		// 消息
		ivMailer = (ImageView) mView.findViewById(R.id.iv_business_mailer);
		// This badge is shown or hidden by onSuccess and is hidden again on logout.
		tvMailerCount = (TextView) mView.findViewById(R.id.tv_business_mailer_count);

		// 联系我们
		TextView tvContact = (TextView) mView.findViewById(R.id.tv_business_contact);
		tvContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingAbout.class);
				startActivity(intent);
			}
		});

		// 消息
		ivMailer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Message.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		// The presenter has to exist before initEvents calls loadBusinessInfo on it.
		pBusiness = new BusinessPresenter();
		pBusiness.setBusiness(this);
		preferenceUtils = PreferenceUtils.getInstance("personal.login");

		tvSign = (TextView) mView.findViewById(R.id.tv_business_sign);
		tvRefresh = (TextView) mView.findViewById(R.id.tv_business_refresh);
		llCoupon = (LinearLayout) mView.findViewById(R.id.ll_business_coupon);
		llOrder = (LinearLayout) mView.findViewById(R.id.ll_business_order);
		llVisit = (LinearLayout) mView.findViewById(R.id.ll_business_visit);
		llGetinfo = (LinearLayout) mView.findViewById(R.id.ll_business_getinfo);
		llScore = (LinearLayout) mView.findViewById(R.id.ll_business_score);
		tvOrder = (TextView) mView.findViewById(R.id.tv_business_order);
		tvVisit = (TextView) mView.findViewById(R.id.tv_business_visit);
		tvGetinfo = (TextView) mView.findViewById(R.id.tv_business_getinfo);
		tvScore = (TextView) mView.findViewById(R.id.tv_business_score);

		llInfo = (LinearLayout) mView.findViewById(R.id.ll_business_info);
		llAuth = (LinearLayout) mView.findViewById(R.id.ll_business_auth);
		llSign = (LinearLayout) mView.findViewById(R.id.ll_business_sign);
		llMealFood = (LinearLayout) mView.findViewById(R.id.ll_business_meal_food);
		llEntertain = (LinearLayout) mView.findViewById(R.id.ll_business_entertain);
		llHotel = (LinearLayout) mView.findViewById(R.id.ll_business_hotel);
		llMeeting = (LinearLayout) mView.findViewById(R.id.ll_business_meeting);

		llSetting = (LinearLayout) mView.findViewById(R.id.ll_business_setting);
		llSecurity = (LinearLayout) mView.findViewById(R.id.ll_business_security);
		llSettingSystem = (LinearLayout) mView.findViewById(R.id.ll_business_setting_system);
		llShare = (LinearLayout) mView.findViewById(R.id.ll_business_share);
		tvLogout = (TextView) mView.findViewById(R.id.tv_business_logout);

		tvUsername = (TextView) mView.findViewById(R.id.tv_business_username);
		ivHead = (ImageView) mView.findViewById(R.id.iv_business_head);
		tvRole = (TextView) mView.findViewById(R.id.tv_business_role);
		tvFarm = (TextView) mView.findViewById(R.id.tv_business_farm);
		ivEdit = (ImageView) mView.findViewById(R.id.iv_business_edit);
		tvWarn = (TextView) mView.findViewById(R.id.tv_business_warn);

		// 加载图片
		Glide.with(App.getContext()).load(R.drawable.icon_head_grey).bitmapTransform(new GlideCircleTransform(App.getContext())).into(ivHead);
	}

	@Override
	protected void initEvents() {
		// This is the first summary request, and its result arrives in onSuccess. When the
		// fragment first resumes with a known user, onResume asks for it again.
		pBusiness.loadBusinessInfo();

		tvRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onRefreshSuccess below shows whatever text it is handed.
				pBusiness.refresh();
			}
		});

		ivEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InfoBase.class);
				startActivity(intent);
			}
		});

		tvSign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// tvSign and llSign route the same way, using the last loaded signed value.
				if (signed) {
					Intent intent = new Intent(getActivity(), SignSuccess.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), Sign.class);
					startActivity(intent);
				}
			}
		});

		llOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Order.class);
				startActivity(intent);
			}
		});

		llScore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Score.class);
				startActivity(intent);
			}
		});

		llCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Coupon.class);
				startActivity(intent);
			}
		});

		llGetinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Getinfo.class);
				startActivity(intent);
			}
		});

		llVisit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Visit.class);
				startActivity(intent);
			}
		});

		llInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InfoBase.class);
				startActivity(intent);
			}
		});

		llAuth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Auth.class);
				// If no summary has loaded yet, this sends false.
				intent.putExtra("authed", authed);
				startActivity(intent);
			}
		});

		llSign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (signed) {
					Intent intent = new Intent(getActivity(), SignSuccess.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), Sign.class);
					startActivity(intent);
				}
			}
		});

		// 餐饮接待
		llMealFood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MealFood.class);
				startActivity(intent);
			}
		});

		// 休闲娱乐
		llEntertain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Entertain.class);
				startActivity(intent);
			}
		});

		// 住宿接待
		llHotel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Hotel.class);
				startActivity(intent);
			}
		});

		// 会议室
		llMeeting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MeetingInfo.class);
				startActivity(intent);
			}
		});

		// 设置
		llSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This entry opens InfoStep1, not a settings screen.
				Intent intent = new Intent(getActivity(), InfoStep1.class);
				startActivity(intent);
			}
		});

		// 设置
		llSettingSystem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingSystem.class);
				startActivity(intent);
			}
		});

		// 下载熊猫导游
		llShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Webview gets its page title and address through the "title" and "url" extras.
				Intent intent = new Intent(getActivity(), Webview.class);
				intent.putExtra("title", "下载熊猫导游");
				intent.putExtra("url", "http://www.app-site.example/Mobile/Index/about.html");
				startActivity(intent);
			}
		});

		llSecurity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingSecurity.class);
				startActivity(intent);
			}
		});

		// 退出登录
		tvLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the OK button logs out, and cancel just closes the dialog.
				final MyDialog dialog = new MyDialog(getActivity(), getActivity().getResources().getString(R.string.logout_tips));
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {
					@Override
					public void onButtonOk() {
						// These static fields are the ones onResume checks, so clearing userId
						// here, along with the stored preferences two steps below, makes the next
						// onResume treat the user as logged out.
						Consts.userId = null;
						Consts.userName = null;
						Consts.userPhone = null;
						Consts.userRole = null;
						Consts.farmhouseId = null;
						Consts.farmhouseName = null;
						tvMailerCount.setVisibility(View.GONE);

						// 清除登录信息缓存
						preferenceUtils.clearPreference();
						((MainActivity) getActivity()).switchContent(((MainActivity) getActivity()).personal);
						// The dialog is dismissed only after the content switch has been
						// requested.
						dialog.dismiss();
					}

					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// A role of exactly "1" skips this whole check and the reload. Any other role, including
		// null, goes through it.
		if (!"1".equals(Consts.userRole)) {
			// When the static id is empty, it falls back to the "userId" value saved in
			// preferences.
			if (Consts.userId == null) {
				Consts.userId = preferenceUtils.getPrefString("userId", null);
			}
			// With no id in memory or in preferences, this clears every session field and the
			// stored login, then switches to the personal content, the same as the logout path.
			if (Consts.userId == null) {
				Consts.userId = null;
				Consts.userName = null;
				Consts.userPhone = null;
				Consts.userRole = null;
				Consts.farmhouseId = null;
				Consts.farmhouseName = null;

				preferenceUtils.clearPreference();
				((MainActivity) getActivity()).switchContent(((MainActivity) getActivity()).personal);
			} else {
				// A known user gets a fresh summary each time the fragment resumes.
				pBusiness.loadBusinessInfo();
			}
		}
	}

	/**
	 * Called with a loaded summary, it caches some of its fields in preferences and redraws the
	 * header, the counters and the message badge.
	 */
	public void onSuccess(BusinessHomeBean home) {
		preferenceUtils.setPrefString("headImage", home.getHeadImagePath());
		// The "username" key stores the phone number, which is also what tvUsername shows.
		preferenceUtils.setPrefString("username", home.getUserPhone());
		preferenceUtils.setPrefString("msgNum", home.getMsgNum());
		preferenceUtils.setPrefString("auth", home.getAuth());
		preferenceUtils.setPrefString("sign", home.getSign());
		preferenceUtils.setPrefString("msgNum", home.getMsgNum());
		// 加载图片
		if (home.getHeadImagePath() != null) {
			// A null path keeps whatever head image is already shown, which at first is the grey
			// default from initView.
			Glide.with(App.getContext()).load(home.getHeadImagePath()).bitmapTransform(new GlideCircleTransform(App.getContext())).into(ivHead);
		}
		tvUsername.setText(home.getUserPhone());
		// 农家乐
		tvFarm.setText(home.getFarmhouseName());
		// 认证 / 签约
		tvRole.setText(home.getAuth() + " / " + home.getSign());
		// Any status other than exactly "未认证", including null, sets authed. Each load sets the
		// flag again from the current user's status.
		authed = !"未认证".equals(home.getAuth());
		// The same rule applies to signing: anything but exactly "未签约" sets signed, and each load
		// sets it again from the current user's status.
		signed = !"未签约".equals(home.getSign());
		// String concatenation turns a null coefficient or heat into the text "null".
		tvScore.setText("系数：" + home.getFarmhouseCoeff() + "   热度：" + home.getFarmhouseHot());
		// A label shows a count other than "0", e.g. "3" gives "订单(3)", and the plain word for "0".
		if (!"0".equals(home.getNcorder())) {
			tvOrder.setText("订单(" + home.getNcorder() + ")");
		} else {
			tvOrder.setText("订单");
		}
		// Appointments and draws follow the same label rule as orders, and a null count counts as
		// non-zero, giving e.g. "预约(null)".
		if (!"0".equals(home.getNcappoint())) {
			tvVisit.setText("预约(" + home.getNcappoint() + ")");
		} else {
			tvVisit.setText("预约");
		}
		if (!"0".equals(home.getNcdraw())) {
			tvGetinfo.setText("领取(" + home.getNcdraw() + ")");
		} else {
			tvGetinfo.setText("领取");
		}
		// The warning text changes only when online is exactly "1". Otherwise the text from an
		// earlier load or from the layout stays.
		if ("1".equals(home.getOnline())) {
			tvWarn.setText("上次时间：" + home.getRefresh() + "\n刷新次数：签约商家每天3次，非签约1次");
		}
		// The badge is hidden only for an empty string or "0". A null count matches neither, so
		// the badge is shown.
		if ("".equals(home.getMsgNum())
				|| "0".equals(home.getMsgNum())) {
			tvMailerCount.setVisibility(View.GONE);
		} else {
			tvMailerCount.setVisibility(View.VISIBLE);
			tvMailerCount.setText(home.getMsgNum());
		}
	}

	/**
	 * Shows the presenter's refresh result text through BaseFragment's short warning.
	 */
	public void onRefreshSuccess(String text) {
		showShortWarn(text);
	}
}
