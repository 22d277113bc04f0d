/*
 * Registration screen: the user enters a phone number, types the characters from a server-issued
 * image captcha to request an SMS code, then submits phone, password and SMS code.
 * PersonalSecurityPresenter performs the requests and calls back getVerifyImage, sendDxmCallback
 * and registerCallback. The uuid from the image response is kept in a field and sent with the SMS
 * request. On success the new user is written to Consts and to the "personal.login" preferences
 * that the account fragment reads, and the screen closes.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.PersonalSecurityPresenter;
import com.ixtalix.activity.view.common.RSA;
import com.ixtalix.activity.view.common.VerifyGetUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class Register extends BaseActivity {

    private EditText etPhone, etPassword, etVerifyCode, etImageCode;
    private ImageView ivVerify,ivEye;
    private TextView tvSend, tvGo;

    private PersonalSecurityPresenter pPersonal;
    private PreferenceUtils preferenceUtils;
    /**
     * Tracks which input type the password field has, toggled by the eye icon.
     */
    private boolean isPasswordVisible = false;
    /**
     * Server id of the captcha image currently shown; stays null until the first image response
     * arrives.
     */
    private String uuid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_register);
        // initView must come first because initEvents uses the presenter and views it assigns.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    /**
     * 创建标题栏
     */
    @Override
    protected void onCreateTitleBar(){
        TopBar topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }
            @Override
            public void rightButtonOnClick() {
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        preferenceUtils = PreferenceUtils.getInstance("personal.login");
        pPersonal = new PersonalSecurityPresenter();
        // Registers this activity with the presenter so results come back to the callback methods
        // below.
        pPersonal.setRegister(this);
        etPhone = (EditText) findViewById(R.id.et_personal_register_phone);
        etPassword = (EditText) findViewById(R.id.et_personal_register_password);
        etVerifyCode = (EditText) findViewById(R.id.et_personal_register_verify_code);
        ivVerify = (ImageView) findViewById(R.id.iv_personal_register_verify);
        etImageCode = (EditText) findViewById(R.id.et_personal_register_image_code);
        tvSend = (TextView) findViewById(R.id.tv_personal_register_send);
        tvGo = (TextView) findViewById(R.id.tv_personal_register_go);
        ivEye = (ImageView) findViewById(R.id.iv_personal_register_eye);
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        //向服务器请求返回图形验证码
        pPersonal.getVerifyImage(this);
        // Checks run in order: phone not blank, captcha text entered, then phone format. The first
        // failure shows a warning and sends nothing.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                if ("".equals(phone.trim())) {
                    showShortWarn("手机号码不能为空");
                    return;
                }
                String imageCode = null;
                if (etImageCode.getText() != null) {
                    imageCode = etImageCode.getText().toString().trim();
                }
                if (imageCode == null || "".equals(imageCode)) {
                    showShortWarn("请先输入图形验证码");
                    return;
                }
                // Accepts exactly 11 digits starting with 1, which also guarantees that
                // substring(7, 11) below is in range.
                Pattern pattern = Pattern.compile("^1\\d{10}$");
                Matcher matcher = pattern.matcher(phone);
                if (matcher.matches()) {
                    // Example: captcha "AbCd" and phone 13800001234 give the key "abcd1234", the
                    // lowercased captcha followed by the phone's last four digits.
                    String key = imageCode.toLowerCase() + phone.substring(7, 11);
                    String verifyCode = RSA.getSmsYzm(key);
                    pPersonal.sendRegisterDxm(phone, uuid, verifyCode);
                } else {
                    showShortWarn("手机号码格式不正确");
                }
            }
        });

        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image requests a new captcha; its response replaces uuid, so the
                // typed text must match the newest image.
                pPersonal.getVerifyImage(Register.this);
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone format is checked here; an empty password or SMS code is
                // forwarded to the presenter as is.
                String phone = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                String verifyCode = etVerifyCode.getText().toString();
                Pattern pattern = Pattern.compile("^1\\d{10}$");
                Matcher matcher = pattern.matcher(phone);
                if (matcher.matches()) {
                    pPersonal.register(phone, password, verifyCode);
                } else {
                    showShortWarn("手机号码格式不正确");
                }
            }
        });

        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPasswordVisible) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isPasswordVisible = true;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPasswordVisible = false;
                }
            }
        });
    }

    /**
     * Presenter callback for a captcha: the map's "uuid" is kept for the SMS request and its
     * "image" string is loaded into the captcha view.
     */
    public void getVerifyImage(Map result){
        uuid = (String)result.get("uuid");
        String image = (String)result.get("image");
        Glide.with(this).load(image).into(ivVerify);
    }


    /**
     * Shows the server's message and hands tvSend to VerifyGetUtil to start its timer.
     */
    public void sendDxmCallback(String result) {
        showShortSuccess(result);
        new VerifyGetUtil(tvSend, null).startTimimg();
    }

    /**
     * Stores the new user in Consts and the shared preferences so the account tab's onResume sees
     * a login; msgNum is not written, so that tab fetches profile data from the server.
     */
    public void registerCallback(UserBean result) {
        showShortSuccess("恭喜，注册成功！");
        Consts.userId = result.getUserId();
        Consts.userName = result.getUserName();
        Consts.userPhone = result.getUserPhone();
        Consts.userRole = result.getRole();
        preferenceUtils.setPrefString("phone", result.getUserPhone());
        preferenceUtils.setPrefString("userId", result.getUserId());
        preferenceUtils.setPrefString("headImage", result.getHeadImagePath());
        preferenceUtils.setPrefString("role", result.getRole());
        finish();
    }
}
