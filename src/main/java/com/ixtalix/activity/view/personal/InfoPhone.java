/*
 * Phone number change screen with two verification codes: one sent to the current phone passed in,
 * one sent to the new number the user types. Both sends go through sendPhoneDxm with a type
 * constant, and sendDxmCallback uses that same constant to pick which send view gets
 * VerifyGetUtil. Submit checks the new number and both codes, then passes all four values to
 * setMobile. onSuccess returns the new number to the caller as the "phone" extra.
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
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.presenter.PersonalUserinfoPresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;

/**
 * 修改手机页面
 */
public class InfoPhone extends BaseActivity {

    private TextView tvPhoneCurrent;
    private TextView tvSenddxmCurrent;
    private TextView tvSenddxmNew;
    private EditText etPhoneNew;
    private EditText etVerifyCurrent;
    private EditText etVerifyNew;
    private ImageView ivClearCurrent;
    private ImageView ivClearNew;
    private Button btnSubmit;

    private PersonalUserinfoPresenter pUserinfo;
    private String phone;
    /**
     * Refreshed from the input on every new-number send and every submit, so onSuccess returns the
     * number from the last submit.
     */
    private String userPhone; //提交成功后回传给上一页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_phone);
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
        pUserinfo.setInfoPhone(this);
        tvPhoneCurrent = (TextView) findViewById(R.id.tv_personal_info_phone_current);
        tvSenddxmCurrent = (TextView) findViewById(R.id.tv_personal_info_phone_current_senddxm);
        etVerifyCurrent = (EditText) findViewById(R.id.et_personal_info_phone_current_verify);
        ivClearCurrent = (ImageView) findViewById(R.id.iv_clear_current);
        etPhoneNew = (EditText) findViewById(R.id.et_personal_info_phone_new);
        tvSenddxmNew = (TextView) findViewById(R.id.tv_personal_info_phone_new_senddxm);
        etVerifyNew = (EditText) findViewById(R.id.et_personal_info_phone_new_verify);
        ivClearNew = (ImageView) findViewById(R.id.iv_clear_new);
        btnSubmit = (Button) findViewById(R.id.btn_personal_info_phone_submit);

        // 获取从上一页面传过来的参数信息
        phone = this.getIntent().getStringExtra("phone");
        tvPhoneCurrent.setText(phone);
    }

    @Override
    protected void initEvents() {
        // 注册EditText清除内容事件
        registerEditTextClearEvent(etVerifyCurrent, ivClearCurrent);
        // Clear icons cover only the two code fields; the new-number field has none.
        registerEditTextClearEvent(etVerifyNew, ivClearNew);

        // 发送短信验证码.旧手机号
        tvSenddxmCurrent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TYPE_DXM_PHONE_OLD tags this send so the callback starts VerifyGetUtil on
                // tvSenddxmCurrent.
                pUserinfo.sendPhoneDxm(phone, CommonModel.TYPE_DXM_PHONE_OLD);
            }
        });

        // 发送短信验证码.新手机号
        tvSenddxmNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new number is trimmed and must be non-empty before a code is requested; no
                // other format check happens here.
                userPhone=etPhoneNew.getText().toString().trim();
                if("".equals(userPhone)){
                    showShortError("新手机不能为空");
                }else{
                    pUserinfo.sendPhoneDxm(userPhone, CommonModel.TYPE_DXM_PHONE_COMMON);
                }
            }
        });

        // 提交
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order new number, current code, new code. The first empty one
                // is reported and nothing is sent.
                userPhone=etPhoneNew.getText().toString().trim();
                if("".equals(userPhone)){
                    showShortError("新手机不能为空");
                }else{
                    String dxmCurrent = etVerifyCurrent.getText().toString().trim();
                    if("".equals(dxmCurrent)){
                        showShortError("当前手机验证码不能为空");
                    }else{
                        String dxmNew = etVerifyNew.getText().toString().trim();
                        if("".equals(dxmNew)){
                            showShortError("新手机验证码不能为空");
                        }else{
                            pUserinfo.setMobile(dxmCurrent, phone, dxmNew, userPhone);
                        }
                    }
                }
            }
        });
    }

    /**
     * 发送短信验证码的回调函数
     */
    public void sendDxmCallback(String info, Integer flag) {
        showShortSuccess(info);
        // flag is the type constant that was given to sendPhoneDxm. A value matching neither
        // constant shows the message without starting VerifyGetUtil.
        if(flag == CommonModel.TYPE_DXM_PHONE_OLD){
            new VerifyGetUtil(tvSenddxmCurrent, null).startTimimg();
        }else if(flag == CommonModel.TYPE_DXM_PHONE_COMMON){
            new VerifyGetUtil(tvSenddxmNew, null).startTimimg();
        }
    }

    /**
     * 提交信息回调函数
     */
    public void onSuccess(String info) {
        showShortSuccess(info);

        // The caller reads the new number from the "phone" extra of this RESULT_OK intent.
        Intent data = new Intent();
        data.putExtra("phone", userPhone);
        setResult(Activity.RESULT_OK, data);

        finish();
    }
}
