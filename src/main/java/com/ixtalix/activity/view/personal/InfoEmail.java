/*
 * Security email screen: it shows the phone passed in, lets the user request an SMS code for it,
 * and submits that code with the new email. The presenter calls sendDxmCallback after a send and
 * onSuccess after the change. onSuccess returns the submitted email to the caller as the "email"
 * extra with RESULT_OK. Leaving through the top bar finishes without setting a result.
 */
package com.ixtalix.activity.view.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalUserinfoPresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;

/**
 * 安全邮箱页面
 */
public class InfoEmail extends BaseActivity {

    private TextView tvPhone;
    private TextView tvSenddxm;
    private EditText etEmail;
    private EditText etVerify;
    private ImageView ivClearEmail;
    private ImageView ivClearVerify;
    private Button btnSubmit;

    private PersonalUserinfoPresenter pUserinfo;
    private String phone;
    /**
     * Set on each submit tap, before validation, so onSuccess returns the same text that was sent.
     */
    private String userEmail; //提交成功后回传给上一页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_email);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        // 顶部标题栏设置
        TopBar titleBar = (TopBar) this.findViewById(R.id.topbar);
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
        pUserinfo = new PersonalUserinfoPresenter();
        // Registers this activity so the presenter can call sendDxmCallback and onSuccess on it.
        pUserinfo.setInfoEmail(this);

        tvPhone = (TextView) findViewById(R.id.tv_personal_info_email_phone);
        tvSenddxm = (TextView) findViewById(R.id.tv_personal_info_email_senddxm);
        etEmail = (EditText) findViewById(R.id.et_personal_info_email_email);
        etVerify = (EditText) findViewById(R.id.et_personal_info_email_verify);
        ivClearVerify = (ImageView) findViewById(R.id.iv_clear_verify);
        ivClearEmail= (ImageView) findViewById(R.id.iv_clear_email);
        btnSubmit = (Button) findViewById(R.id.btn_personal_info_email_submit);

        // 获取从上一页面传过来的参数信息
        phone = this.getIntent().getStringExtra("phone");
        // The current email from the caller prefills the field; the user may edit it or submit it
        // unchanged.
        String email = this.getIntent().getStringExtra("email");
        etEmail.setText(email);
        tvPhone.setText(phone);
    }

    @Override
    protected void initEvents() {
        // 发送短信验证码
        tvSenddxm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pUserinfo.sendEmailDxm(phone);
            }
        });

        // 注册EditText清除内容事件
        registerEditTextClearEvent(etVerify, ivClearVerify);
        registerEditTextClearEvent(etEmail, ivClearEmail);

        // 提交
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked on the trimmed text, but the code and email are passed on
                // untrimmed. The code is checked before the email, and the first failure stops the
                // submit.
                String dxm = etVerify.getText().toString();
                userEmail = etEmail.getText().toString();
                if ("".equals(dxm.trim())) {
                    showShortWarn("验证码不能为空");
                } else if ("".equals(userEmail.trim())) {
                    showShortWarn("安全邮箱不能为空");
                } else {
                    pUserinfo.setEmail(dxm, userEmail, phone);
                }
            }
        });
    }

    /**
     * 发送短信验证码的回调函数
     */
    public void sendDxmCallback(String info) {
        showShortSuccess(info);
        // Called by the presenter once the send succeeds: shows its message, then runs
        // VerifyGetUtil.startTimimg on the send view.
        new VerifyGetUtil(tvSenddxm, null).startTimimg();
    }

    /**
     * 提交信息回调函数
     */
    public void onSuccess(String info) {
        showShortSuccess(info);
        // The caller reads the new address from the "email" extra of this RESULT_OK intent.
        Intent data = new Intent();
        data.putExtra("email", userEmail);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
