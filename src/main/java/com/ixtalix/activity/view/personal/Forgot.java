/*
 * Password-recovery screen that loads an image captcha through PersonalSecurityPresenter, checks
 * the phone number and captcha before asking the presenter to send an SMS code, then submits phone
 * and SMS code to get a new password. The presenter is bound to this activity in initView and
 * answers through getVerifyImage, sendDxmCallback and onSuccess, so initView must run before
 * initEvents. The uuid field is state shared between the captcha load and the SMS request: each
 * image load replaces it, and it stays null until the first image arrives.
 */
package com.ixtalix.activity.view.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalSecurityPresenter;
import com.ixtalix.activity.view.common.RSA;
import com.ixtalix.activity.view.common.VerifyGetUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Forgot extends BaseActivity {
    /** 图形验证码的uuid */
    private String uuid = null;
    // 手机号码，验证码
    private TextView tvVerifyGet, tvGo;
    private EditText etPhone, etVerify, etImageCode;
    private ImageView ivVerify;
    private PersonalSecurityPresenter pSecurity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_forgot);
        // initView creates the presenter and finds the views that initEvents uses, so this order
        // cannot be swapped.
        initView();// 初始化View
        onCreateTitleBar();// 设置标题栏
        initEvents();// 每个控件赋予动作
    }

    @Override
    protected void onCreateTitleBar() {
        // 初始化标题栏
        TopBar titleBar = findViewById(R.id.topbar);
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
        pSecurity = new PersonalSecurityPresenter();
        pSecurity.setForgot(this);
        // 初始化控件
        tvVerifyGet = findViewById(R.id.tv_personal_forgot_verify_get);
        tvGo = findViewById(R.id.tv_personal_forgot_go);
        etPhone = findViewById(R.id.et_personal_forgot_phone);
        etVerify = findViewById(R.id.et_personal_forgot_verify);
        ivVerify = findViewById(R.id.iv_personal_forget_verify);
        etImageCode = findViewById(R.id.et_personal_forgot_image_code);
    }

    @Override
    protected void initEvents() {
        // Requests the first captcha as soon as the screen opens; the image and uuid arrive later
        // through getVerifyImage.
        pSecurity.getVerifyImage(this);
        // 获取验证码事件
        tvVerifyGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取手机号码
                final String phone = etPhone.getText().toString();
                // 判断手机号码是否为空
                if ("".equals(phone.trim())) {
                    // 如果手机号码为空
                    showShortWarn("手机号码不能为空");
                } else {
                    // 校验验证码
                    final String verify = etImageCode.getText() == null ? null : etImageCode.getText().toString()
                            .trim();
                    // The checks run in order (empty phone, missing captcha, phone format), so
                    // only the first problem found is reported.
                    if (verify == null || "".equals(verify)) {
                        showShortWarn("请先输入图形验证码");
                    } else {
                        // 判断手机号码是否合法
                        String check = "^1\\d{10}$";
                        // The pattern needs exactly 11 digits starting with 1, and it is matched
                        // against the untrimmed text. For example, "13812345678 " with a trailing
                        // space passes the empty check but fails here.
                        Pattern regex = Pattern.compile(check);
                        Matcher matcher = regex.matcher(phone);
                        if (matcher.matches()) {
                            // 如果手机号码合法，开始请求
                            // 获取smsYzm
                            String smsYzm = RSA.getSmsYzm(verify.toLowerCase() + phone.substring(7, 11));
                            // smsYzm is the lower-cased captcha followed by the phone's last four
                            // digits (indexes 7 to 10, which exist because the regex guaranteed 11
                            // characters). For example, captcha "AbC1" with 13812345678 gives
                            // "abc15678" for RSA.getSmsYzm, and the result is sent with the phone
                            // and the current uuid.
                            pSecurity.sendFindPasswordDxm(phone, uuid, smsYzm);
                        } else {
                            // 如果手机号码不合法
                            showShortWarn("手机号码格式不正确");
                        }

                    }
                }
            }
        });

        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image loads a fresh captcha, which also replaces uuid once the
                // callback fires.
                pSecurity.getVerifyImage(Forgot.this);
            }
        });
        // 提交后转activity事件
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etVerify.getWindowToken(), 0);
                // 获取手机号码
                final String phone = etPhone.getText().toString();
                // 获取验证码
                final String dxm = etVerify.getText().toString();
                // Only the SMS code is checked for emptiness here; the phone is sent as typed,
                // without the format check used when the code was requested.
                if ("".equals(dxm)) {
                    // 如果验证码为空，提示
                    showShortWarn("验证码不能为空");
                } else {
                    // 如果验证码不为空，去验证验证码
                    pSecurity.getNewPassword(phone, dxm);
                }
            }
        });
    }

    /**
     * Presenter callback for a captcha: it stores the new uuid and loads the image path or URL
     * into ivVerify with Glide. The map must hold String values under "uuid" and "image", or the
     * casts throw.
     */
    public void getVerifyImage(Map result) {
        uuid = (String) result.get("uuid");
        String imagePath = (String) result.get("image");
        Glide.with(this).load(imagePath).into(ivVerify);
    }

    /**
     * Called after the SMS code has been sent: it shows the returned text and calls startTimimg on
     * a VerifyGetUtil bound to the send button.
     */
    public void sendDxmCallback(String text) {
        showShortSuccess(text);
        new VerifyGetUtil(tvVerifyGet, null).startTimimg();
    }

    /**
     * Called when the new-password request succeeds; it shows the message and finishes this
     * activity.
     */
    public void onSuccess(String text) {
        showShortSuccess(text);
        finish();
    }
}
