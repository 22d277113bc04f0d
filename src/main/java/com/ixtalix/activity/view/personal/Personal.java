/*
 * Shows the account tab as a fragment built from one layout holding a logged-out panel (login and
 * register links), a logged-in panel (avatar, name, role, contribution value, unread-message
 * badge) and rows that open other screens. User state lives in two places, the static fields of
 * Consts and the "personal.login" preference file. onResume picks the panel from both and fills
 * the logged-in panel from cached preferences. PersonalSecurityPresenter fetches fresh user data
 * and calls back onSuccess, which rewrites the cache and the views. Many rows go through
 * CheckLoginUtil first, and logout empties both stores and stops PushService.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.common.PushService;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.ui.GlideCircleTransform;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.PersonalSecurityPresenter;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.common.Webview;

/**
 * 我的
 */
public class Personal extends BaseFragment{

    /**
     * Root view kept for the fragment's lifetime so inflation, view lookup and listener setup run
     * once per instance.
     */
    private View mView;

    private LinearLayout llUnlogin;
    private RelativeLayout rlLogined;
    private TextView tvLogin, tvRegister,tvMailerCount;
    private LinearLayout llComment, llCollection, llCorrect, llCoupon, llOrder, llVisit, llActive, llInfo, llSetting, llBusiness, llShare;
    private TextView tvLogout, tvUsername,tvRole;
    private ImageView ivHead,ivEdit,ivMailer;
    private TextView tvDevote;
    private TextView tvBusiness;

    private PersonalSecurityPresenter pPersonal;
    private PreferenceUtils preferenceUtils;
    private CheckLoginUtil checkLoginUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the tree; later calls return the same view, listeners and
        // loaded images unchanged.
        if(mView == null){
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against a container.
            mView = inflater.inflate(R.layout.fragment_personal, null);
            // initView must run before initEvents, which dereferences the views, presenter and
            // checkLoginUtil that initView assigns; the title bar only binds the mail icon and
            // badge.
            onCreateTitleBar();
            initView();
            initEvents();
        }
        return mView;
    }

    /**
     * 创建标题栏
     */
    @Override
    protected void onCreateTitleBar(){
        ivMailer = (ImageView) mView.findViewById(R.id.iv_personal_mailer);
        tvMailerCount = (TextView) mView.findViewById(R.id.tv_personal_mailer_count);
        TextView tvContact = (TextView) mView.findViewById(R.id.tv_personal_contact);
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Login gate used by the guarded rows below; it is given this fragment to start activities
        // from.
        checkLoginUtil = new CheckLoginUtil(this);
        pPersonal = new PersonalSecurityPresenter();
		// The presenter keeps a reference back to this fragment so it can deliver results to
		// onSuccess.
		pPersonal.setPersonal(this);
		// Same preference file name that Register writes and that onResume and onSuccess read, so
		// all of them share one cache.
		preferenceUtils = PreferenceUtils.getInstance("personal.login");
        llUnlogin = (LinearLayout) mView.findViewById(R.id.ll_personal_unlogin);
        rlLogined = (RelativeLayout) mView.findViewById(R.id.rl_personal_logined);
        tvLogin = (TextView) mView.findViewById(R.id.tv_personal_login);
        tvRegister = (TextView) mView.findViewById(R.id.tv_personal_register);
        llComment = (LinearLayout) mView.findViewById(R.id.ll_personal_comment);
        llCollection = (LinearLayout) mView.findViewById(R.id.ll_personal_collection);
        llCorrect = (LinearLayout) mView.findViewById(R.id.ll_personal_correct);
        llCoupon = (LinearLayout) mView.findViewById(R.id.ll_personal_coupon);
        llOrder = (LinearLayout) mView.findViewById(R.id.ll_personal_order);
        llVisit = (LinearLayout) mView.findViewById(R.id.ll_personal_visit);
        llActive = (LinearLayout) mView.findViewById(R.id.ll_personal_active);
        llInfo = (LinearLayout) mView.findViewById(R.id.ll_personal_info);
        llSetting = (LinearLayout) mView.findViewById(R.id.ll_personal_setting);
        llBusiness = (LinearLayout) mView.findViewById(R.id.ll_personal_business);
        llShare = (LinearLayout) mView.findViewById(R.id.ll_personal_share);
        tvLogout = (TextView) mView.findViewById(R.id.tv_personal_logout);
        tvUsername = (TextView) mView.findViewById(R.id.tv_personal_username);
        ivHead = (ImageView) mView.findViewById(R.id.iv_personal_head);
        tvRole = (TextView) mView.findViewById(R.id.tv_personal_role);
        ivEdit = (ImageView) mView.findViewById(R.id.iv_personal_edit);
        tvDevote = (TextView) mView.findViewById(R.id.tv_personal_devote);
        tvBusiness = (TextView) mView.findViewById(R.id.tv_personal_business);

        // Placeholder avatar, cropped to a circle, shown until a real head image is loaded.
        Glide.with(App.getContext())
                .load(R.drawable.icon_head_grey)
                .bitmapTransform(new GlideCircleTransform(App.getContext()))
                .into(ivHead);
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents(){
		// Fetches user info only when an id is held in memory; with none, the panels stay as
		// onResume sets them.
		if (Consts.userId != null) {
            pPersonal.loadBaseUserinfo();
		}

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Register.class);
                startActivity(intent);
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Info.class);
                startActivity(intent);
            }
        });

        // The mail icon, like the comment through info rows below, goes through
        // checkLoginAndStartActivity with no extras instead of starting the activity directly.
        ivMailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(Message.class,null);
            }
        });

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyComment.class,null);
            }
        });

        llCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyCollection.class,null);
            }
        });

        llCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyCorrect.class,null);
            }
        });

        llCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyCoupon.class,null);
            }
        });

        llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyOrder.class,null);
            }
        });

        llVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyVisit.class,null);
            }
        });

        llActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(MyActive.class,null);
            }
        });
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(Info.class,null);
            }
        });
        // Settings, business, share and both business links start their screens directly with no
        // login check.
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Setting.class);
                startActivity(intent);
            }
        });

        llBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessIndex.class);
                startActivity(intent);
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Webview takes its page from the "title" and "url" extras.
                Intent intent = new Intent(getActivity(), Webview.class);
                intent.putExtra("title","下载熊猫导游");
                intent.putExtra("url","http://www.tourguide.example/Mobile/Index/about.html");
                startActivity(intent);
            }
        });

        tvBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessIndex.class);
                startActivity(intent);
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until the user confirms in this dialog; cancel just dismisses
                // it.
                final MyDialog dialog = new MyDialog(getActivity(), getActivity().getResources().getString(R.string.logout_tips));
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        // Clearing Consts.userId is what makes onResume's login test fail, so
                        // later resumes keep the logged-out panel.
                        Consts.userId=null;
                        Consts.userName = null;
                        Consts.userPhone = null;
                        Consts.userRole = null;

                        llUnlogin.setVisibility(View.VISIBLE);
                        rlLogined.setVisibility(View.GONE);
                        tvLogout.setVisibility(View.GONE);
                        tvMailerCount.setVisibility(View.GONE);
                        // Empties the whole personal.login file, cached name, avatar and msgNum
                        // included, so the next login starts without cached profile data.
                        preferenceUtils.clearPreference();
                        dialog.dismiss();
                        // Logout also stops PushService.
                        Intent intent = new Intent(getActivity(), PushService.class);
                        getActivity().stopService(intent);//若用户退出，则停止推送服务
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });

        mView.findViewById(R.id.ll_personal_disclaimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Webview.class);
                intent.putExtra("title","免责声明");
                intent.putExtra("url","http://www.tourguide.example/Mobile/Index/declaimer.html");
                startActivity(intent);
            }
        });
    }

    /**
     * 当前界面可见
     */
    @Override
    public void onResume() {
        // Each time the tab becomes visible, the panels are rebuilt from Consts and the preference
        // cache.
        super.onResume();
        preferenceUtils.getPrefString("userId", "");
        // When Consts.userRole is "2" the whole refresh is skipped and the views keep their
        // previous state.
        if (!"2".equals(Consts.userRole)) {
            // Starts a background fetch; the cached render below runs meanwhile and onSuccess
            // overwrites it when data arrives.
            if (Consts.userId != null) {
                pPersonal.loadBaseUserinfo();
            }

            preferenceUtils = PreferenceUtils.getInstance("personal.login");
            String userName = preferenceUtils.getPrefString("username", "");
            String userPhone = preferenceUtils.getPrefString("phone", "");
            String verifyStatus = preferenceUtils.getPrefString("verifyStatus", "");
            String userId = preferenceUtils.getPrefString("userId", "");
            String headImagePath = preferenceUtils.getPrefString("headImage", "");
            String devote = preferenceUtils.getPrefString("devote", "");
            String msgNum = preferenceUtils.getPrefString("msgNum", "");

            // Both the stored id and the in-memory id are required: with "15" stored but
            // Consts.userId null, the logged-out panel is shown and Consts.userId stays null. When
            // both exist, the in-memory fields are reloaded from the cache.
            if (!"".equals(userId) && Consts.userId != null) { // 用户已经登录
                Consts.userId = userId;
                Consts.userName = userName;
                Consts.userPhone = userPhone;
                llUnlogin.setVisibility(View.GONE);
                rlLogined.setVisibility(View.VISIBLE);
                tvLogout.setVisibility(View.VISIBLE);
                // msgNum exists only after onSuccess has stored it; right after Register, which
                // writes no msgNum, this is false and the server is asked instead.
                if(preferenceUtils.hasKey("msgNum")){  //判断配置文件中是否存在指定关键字
                    if (headImagePath != null && !"".equals(headImagePath)) {
                        Glide.with(App.getContext())
                                .load(headImagePath)
                                .bitmapTransform(new GlideCircleTransform(App.getContext()))
                                .into(ivHead);
                    } else {
                        Glide.with(App.getContext())
                                .load(R.drawable.icon_head_grey)
                                .bitmapTransform(new GlideCircleTransform(App.getContext()))
                                .into(ivHead);
                    }
                    // Name falls back to phone; if both are blank the label keeps whatever it
                    // showed before.
                    if (!"".equals(userName)) {
                        tvUsername.setText(userName);
                    } else if (!"".equals(userPhone)) {
                        tvUsername.setText(userPhone);
                    }
                    if (!"".equals(verifyStatus)) {
                        tvRole.setText(verifyStatus);
                    }
                    tvDevote.setText("贡献值" + devote);
                    // The badge is hidden for "" or "0"; any other string, e.g. "3", is shown as
                    // is.
                    if ("".equals(msgNum) || "0".equals(msgNum)) {
                        tvMailerCount.setVisibility(View.GONE);
                    } else {
                        tvMailerCount.setVisibility(View.VISIBLE);
                        tvMailerCount.setText(msgNum);
                    }
				} else { //若配置文件中不存在指定关键字，则重新从服务器获取数据
					pPersonal.loadBaseUserinfo();
				}
            } else {
                // Any other case resets the in-memory id and shows the logged-out panel with the
                // badge hidden.
                Consts.userId = null;
                llUnlogin.setVisibility(View.VISIBLE);
                rlLogined.setVisibility(View.GONE);
                tvLogout.setVisibility(View.GONE);
                tvMailerCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Presenter callback with fresh user data. Every field is cached first so a later onResume can
     * render without the network; the stored userId is not touched, so the login test is
     * unchanged.
     */
    public void onSuccess(UserBean result) {
        preferenceUtils.setPrefString("headImage", result.getHeadImagePath());
        preferenceUtils.setPrefString("username", result.getUserName());
        preferenceUtils.setPrefString("phone", result.getUserPhone());
        preferenceUtils.setPrefString("msgNum", result.getMsgNum());
        preferenceUtils.setPrefString("devote", result.getDevote());
        preferenceUtils.setPrefString("verifyStatus", result.getVerifyStatus());
        preferenceUtils.setPrefInt("verifyStatusCode", result.getVerifyStatusCode());
        preferenceUtils.setPrefString("msgNum", result.getMsgNum());

        // The avatar is replaced only when a path is returned. On null or "", the current image stays.
        if (result.getHeadImagePath() != null && !"".equals(result.getHeadImagePath())) {
            Glide.with(App.getContext())
                    .load(result.getHeadImagePath())
                    .bitmapTransform(new GlideCircleTransform(App.getContext()))
                    .into(ivHead);
        }
        // Same name, role, contribution and badge rules as the cached render in onResume.
        if (!"".equals(result.getUserName())) {
            tvUsername.setText(result.getUserName());
        } else if (!"".equals(result.getUserPhone())) {
            tvUsername.setText(result.getUserPhone());
        }
        if (!"".equals(result.getVerifyStatus())) {
            tvRole.setText(result.getVerifyStatus());
        }
        tvDevote.setText("贡献值" + result.getDevote());
        // Besides the badge, the host activity is cast to MainActivity and told through
        // setPersonalIcon whether there are unread messages, so this fragment expects to live in
        // MainActivity.
        if ("".equals(result.getMsgNum()) || "0".equals(result.getMsgNum())) {
            tvMailerCount.setVisibility(View.GONE);
            ((MainActivity)getActivity()).setPersonalIcon(false);
        } else {
            tvMailerCount.setVisibility(View.VISIBLE);
            tvMailerCount.setText(result.getMsgNum());
            ((MainActivity)getActivity()).setPersonalIcon(true);
        }
    }
}
