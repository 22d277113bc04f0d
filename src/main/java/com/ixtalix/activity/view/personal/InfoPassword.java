/*
 * Password change screen: the user requests an SMS code for the phone passed in, types the new
 * password twice, and submits it through the presenter together with flag and the code. Validation
 * happens locally before any request is made. The presenter reports back through sendDxmCallback
 * and onSuccess. No result data goes back to the caller; onSuccess just shows the message and
 * closes the screen.
 */
package com.ixtalix.activity.view.personal;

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
 * 修改密码页面
 */
public class InfoPassword extends BaseActivity {

    private TextView tvPhone;
    private TextView tvSenddxm;
    private EditText etVerify;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private ImageView ivClear;
    private Button btnSubmit;

    private PersonalUserinfoPresenter pUserinfo;
    private String phone;
    /**
     * Fixed value passed as the flag argument of setPassword; nothing in this class changes it.
     */
    private String flag="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_password);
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
        // Registers this activity so the presenter can call its callbacks.
        pUserinfo.setInfoPassword(this);

        tvPhone = (TextView) findViewById(R.id.tv_personal_info_password_phone);
        tvSenddxm = (TextView) findViewById(R.id.tv_personal_info_password_senddxm);
        etVerify = (EditText) findViewById(R.id.et_personal_info_password_verify);
        etPassword = (EditText) findViewById(R.id.et_personal_info_password_new);
        etPasswordConfirm = (EditText) findViewById(R.id.et_personal_info_password_confirm);
        // Only one clear icon exists here, and it is wired to the verification field alone.
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        btnSubmit = (Button) findViewById(R.id.btn_personal_info_password_submit);

        // 获取从上一页面传过来的参数信息
        phone = this.getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
    }

    @Override
    protected void initEvents() {
        // 发送短信验证码
        tvSenddxm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pUserinfo.sendPasswordDxm(phone);
            }
        });

        // 注册EditText清除内容事件
        registerEditTextClearEvent(etVerify, ivClear);

        // 提交
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both passwords are trimmed before they are compared, so "abc " and "abc" match.
                // Checks run in the order code, password, confirmation, equality; the first
                // failure is reported and nothing is sent.
                String dxm = etVerify.getText().toString();
                String pswd = etPassword.getText().toString().trim();
                String confirm = etPasswordConfirm.getText().toString().trim();
                if ("".equals(dxm.trim())) {
                    showShortWarn("验证码不能为空");
                } else if ("".equals(pswd)) {
                    showShortWarn("密码不能为空");
                } else if ("".equals(confirm)) {
                    showShortWarn("确认密码不能为空");
                } else if(!pswd.equals(confirm)) {
                    showShortWarn("两次密码输入不一致");
                } else {
                    pUserinfo.setPassword(phone, pswd, flag, dxm);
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
        // Finishes without setResult, so the caller gets no data back.
        finish();
    }
}
