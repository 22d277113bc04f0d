/*
 * Handles two ways of logging in: account and password, or phone number with an SMS dynamic
 * password. Sending the SMS first needs an image verification code. A TwiceChoiceItem switches
 * between the two layouts and sets isAccount, which decides what the login button validates and
 * sends to PersonalSecurityPresenter. getVerifyImage stores the uuid that later SMS requests
 * carry, sendDxmCallback reacts to a sent code, and loginCallback restarts the push service.
 * loginCallback also stores the user in the static Consts fields and the "personal.login"
 * preferences, optionally opens a target activity, and closes the screen.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.PushService;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.ui.TwiceChoiceItem;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.PersonalSecurityPresenter;
import com.ixtalix.activity.view.common.RSA;
import com.ixtalix.activity.view.common.VerifyGetUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends BaseActivity {
    private TwiceChoiceItem tciLogin;// 栏目选择
    private LinearLayout llAccount, llDynamic;// 账号、验证码登录布局
    // 账号登录
    private EditText etUsername, etPassword;// 账号、密码
    private TextView tvForgot;// 忘记密码
    private TextView tvGo;// 登录
    // 验证码登录
    private EditText etPhone, etPasswordDynamic, etVerifyCode;// 手机号、动态密码、图形验证码
    private ImageView ivDynamicVerify;// 图形验证码刷新
    private TextView tvDynamicSend;// 发送动态密码
    // 注册布局
    private TextView tvRegister;// 注册

    private PersonalSecurityPresenter pPersonal;// UI控制器
    private PreferenceUtils preferenceUtils;// 内存本地存储
    // ------------------------------------------------------------
    // 登录类型
    private boolean isAccount = true;// 是否为账号登录
    // 动态验证码相关属性
    private String uuid = null;// 获取动态密码的uuid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_login);

        this.initView();
        this.onCreateTitleBar();
        this.initEvents();
    }

    /**
     * 创建TitleBar
     */
    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) this.findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {}

            @Override
            public void leftButtonOnClick() {
                Login.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        pPersonal = new PersonalSecurityPresenter();
        pPersonal.setLogin(this);
        // The "personal.login" store holds the user data that loginCallback writes, and the
        // message screen also keeps its "msgNum" counter there.
        preferenceUtils = PreferenceUtils.getInstance("personal.login");

        tciLogin = (TwiceChoiceItem) this.findViewById(R.id.tci_personal_login);
        // 账号登录
        llAccount = (LinearLayout) this.findViewById(R.id.ll_personal_login_account);
        etUsername = (EditText) this.findViewById(R.id.et_personal_login_username);
        etPassword = (EditText) this.findViewById(R.id.et_personal_login_account_password);
        // 验证码登录
        llDynamic = (LinearLayout) this.findViewById(R.id.ll_personal_login_dynamic);
        etPhone = (EditText) this.findViewById(R.id.et_personal_login_phone);
        etPasswordDynamic = (EditText) this.findViewById(R.id.et_personal_login_dynamic_password);
        tvDynamicSend = (TextView) this.findViewById(R.id.tv_personal_login_dynamic_send);
        etVerifyCode = (EditText) this.findViewById(R.id.et_personal_login_image_code);
        ivDynamicVerify = (ImageView) this.findViewById(R.id.iv_personal_login_dynamic_verify);

        tvForgot = (TextView) this.findViewById(R.id.tv_personal_login_forgot);
        tvRegister = (TextView) this.findViewById(R.id.tv_personal_login_register);
        tvGo = (TextView) this.findViewById(R.id.tv_personal_login_go);
    }

    @Override
    protected void initEvents() {
        // 登录方式切换
        tciLogin.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {
            @Override
            public void rightButtonClick() {
                // Each switch to the phone tab requests a fresh image code, which also replaces
                // the stored uuid when its response arrives.
                llAccount.setVisibility(View.GONE);
                llDynamic.setVisibility(View.VISIBLE);
                isAccount = false;
                // 获取图形验证码
                pPersonal.getVerifyImage(Login.this);
            }

            @Override
            public void leftButtonClick() {
                // Going back to the account tab leaves the phone fields and uuid as they were.
                llAccount.setVisibility(View.VISIBLE);
                llDynamic.setVisibility(View.GONE);
                isAccount = true;
            }
        });
        // 注册
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Register.class);
                Login.this.startActivity(intent);
            }
        });
        // 获取图形验证码
        ivDynamicVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新
                pPersonal.getVerifyImage(Login.this);
            }
        });
        // 忘记密码
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Forgot.class);
                Login.this.startActivity(intent);
            }
        });
        // 登录
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden through both password fields, since either layout may be
                // the one in use.
                imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etPasswordDynamic.getWindowToken(), 0);
                // isAccount is changed only by the tab buttons and picks which half of the form is
                // checked. Empty or whitespace-only values stop with a warning, and values that
                // pass are sent untrimmed.
                if (isAccount) {// 账号登录
                    String username = etUsername.getText().toString();
                    if ("".equals(username.trim())) {
                        Login.this.showShortWarn("账号不能为空");
                        return;
                    }
                    String password = etPassword.getText().toString();
                    if ("".equals(password.trim())) {
                        Login.this.showShortWarn("密码不能为空");
                        return;
                    }
                    pPersonal.loginNormal(username, password);
                } else {// 验证码登录
                    String phone = etPhone.getText().toString();
                    if ("".equals(phone.trim())) {
                        Login.this.showShortWarn("手机号码不能为空");
                        return;
                    }
                    String dxm = etPasswordDynamic.getText().toString();
                    if ("".equals(dxm.trim())) {
                        Login.this.showShortWarn("动态密码不能为空");
                        return;
                    }
                    // Here only emptiness is checked; the phone format is checked only when the
                    // SMS code is requested.
                    pPersonal.loginDynamic(phone, dxm);
                }
            }
        });
        // 获取登录短信验证码
        tvDynamicSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                if ("".equals(phone.trim())) {
                    Login.this.showShortWarn("手机号码不能为空");
                    return;
                }

                // A null getText() and a blank entry both end in the same warning.
                String imageCode = null;
                if (etVerifyCode.getText() == null) {
                    imageCode = null;
                } else {
                    imageCode = etVerifyCode.getText().toString().trim();
                }
                if (imageCode == null || "".equals(imageCode)) {
                    Login.this.showShortWarn("请先输入图形验证码");
                } else {
                    Pattern pattern = Pattern.compile("^1\\d{10}$");
                    Matcher matcher = pattern.matcher(phone);
                    // The pattern accepts exactly 11 digits starting with 1, so substring(7, 11)
                    // below always takes the last four digits in range. For example, image code
                    // "AbCd" with phone 13812345678 gives "abcd5678" as the input to
                    // RSA.getSmsYzm.
                    if (matcher.matches()) {
                        // 由图形验证码和手机号后四位生成yzm
                        String yzm = RSA.getSmsYzm(imageCode.toLowerCase() + phone.substring(7, 11));
                        pPersonal.sendLoginDxm(phone, uuid, yzm);
                    } else {
                        Login.this.showShortWarn("手机号码格式不正确");
                    }
                }
            }
        });
    }

    /**
     * 获取图形验证码回调
     */
    public void getVerifyImage(Map maps) {
        // Reads the "uuid" and "image" entries of the map. The uuid is kept for each later
        // sendLoginDxm call and stays null until the first image response. Glide loads the image
        // path into the same view the user taps to refresh it.
        this.uuid = (String) maps.get("uuid");
        String imagePath = (String) maps.get("image");
        Glide.with(this).load(imagePath).into(ivDynamicVerify);
    }

    /**
     * 发送动态密码回调
     */
    public void sendDxmCallback(String returnInfo) {
        this.showShortSuccess(returnInfo);
        // A new VerifyGetUtil is made for each successful send, given the button and its default
        // label text.
        new VerifyGetUtil(tvDynamicSend, "发送动态密码").startTimimg();
    }

    /**
     * 登录回调
     */
    public void loginCallback(UserBean userBean) {
        // 启动推送service
        Intent pushService = new Intent(this, PushService.class);
        // Stopping first means a PushService still running from before is started again after this
        // login, not left as it was.
        this.stopService(pushService);
        this.startService(pushService);
        // 刷新user数据
        Consts.userId = userBean.getUserId();
        Consts.userName = userBean.getUserName();
        Consts.userPhone = userBean.getUserPhone();
        Consts.userRole = userBean.getRole();
        // 缓存至本地
        preferenceUtils.setPrefString("userId", userBean.getUserId());
        preferenceUtils.setPrefString("headImage", userBean.getHeadImagePath());
        preferenceUtils.setPrefString("role", userBean.getRole());
        preferenceUtils.setPrefString("username", userBean.getUserName());
        preferenceUtils.setPrefString("phone", userBean.getUserPhone());
        // farmhouse
        if ("2".equals(userBean.getRole())) {
            // Only role "2", the farmhouse merchant account, gets farmhouse id and name set. For
            // other roles, any earlier Consts.farmhouse values are left untouched.
            Consts.farmhouseId = userBean.getFarmhouseId();
            Consts.farmhouseName = userBean.getFarmhouseName();
            preferenceUtils.setPrefString("farmhouseId", userBean.getFarmhouseId());
            preferenceUtils.setPrefString("farmhouseName", userBean.getFarmhouseName());
        }

        // ----判断来源，跳转至来源页---------------------------------------------------
        String target = this.getIntent().getStringExtra("target");// 目标类
        Bundle bundle = getIntent().getExtras();// 传递的参数
        // When the caller named a target activity by class name, the user is sent there with all
        // original extras, "target" included; role "2" accounts are never redirected. For example,
        // a target with role "1" opens that activity, while with role "2" the screen just closes.
        if (target != null && !"2".equals(Consts.userRole)) {// 不是农家乐商家
            try {
                Class<?> intentClass = Class.forName(target);
                Intent intent = new Intent(this, intentClass);
                intent.putExtras(bundle);
                this.startActivity(intent);
            } catch (Exception e) {
                // A class name that cannot be loaded or started is only printed; the login screen
                // still finishes below.
                e.printStackTrace();
            }
        }
        // ------------------------------------------------------------------------------
        this.finish();
    }
}
