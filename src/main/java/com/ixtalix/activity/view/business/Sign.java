/*
 * Runs the merchant signing form. The user asks the presenter to text a verification code to the
 * stored phone number, picks one photo through ImageGroup, and the photo is compressed and
 * uploaded. The user then submits the code, the phone number and the server path of the photo.
 * BusinessInfoPresenter, registered through setSign, calls back sendDxmCallback, onUploadSuccess
 * and onSaveSuccess. Only two fields are shared between the pick, upload and submit steps:
 * signPath holds the local compressed file, and signPathServer holds the value the upload
 * returned.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;
import com.ixtalix.activity.view.common.Webview;
import com.ixtalix.activity.view.personal.SettingAbout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class Sign extends BaseActivity {
    /**
     * Registered through setSign in initView so it can call the public callback methods of this
     * activity.
     */
    private BusinessInfoPresenter pBusiness;

    private TextView tvPhone;
    private TextView tvVerifyGet;
    private EditText etVerify;
    private ImageView ivClear;
    private ImageView ivSample;
    private ImageView ivSign;
    private CheckBox ckAgreement;
    private TextView tvAgreement;
    private Button btnSubmit;
    private BasePopupWindow pWindowSample;
    private View popwinViewSample;
    private FileHandle fileHandle;
    /**
     * Set in onActivityResult before the upload starts. onUploadSuccess reads it to show the
     * preview, and it is deleted when a newer photo replaces it.
     */
    private String signPath;
    /**
     * Stays null until an upload succeeds, and submitting is refused while it is null.
     */
    private String signPathServer;  //上传照片服务器返回值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_sign);

        // initView must run first, because the title bar and initEvents use the views and the
        // presenter it creates.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(Sign.this, SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        pBusiness = new BusinessInfoPresenter();
        pBusiness.setSign(this);
        fileHandle = new FileHandle();

        tvPhone = findViewById(R.id.tv_business_sign_phone);
        tvVerifyGet = findViewById(R.id.tv_business_sign_verify_get);
        etVerify = findViewById(R.id.et_business_sign_verify);
        ivClear = findViewById(R.id.iv_clear);
        ivSample = findViewById(R.id.iv_business_sign_sample);
        ivSign = findViewById(R.id.iv_business_sign);
        ckAgreement = findViewById(R.id.ck_business_sign_agreement);
        tvAgreement = findViewById(R.id.tv_business_sign_agreement);
        btnSubmit = findViewById(R.id.btn_business_sign_submit);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent. The sample popup is built around this view the first time
        // it is shown.
        popwinViewSample = inflater.inflate(R.layout.popwin_personal_info_auth_sample, null);

        // The same Consts.userPhone value is used for the code request and for the submission.
        tvPhone.setText(Consts.userPhone);
    }

    @Override
    protected void initEvents() {
        registerEditTextClearEvent(etVerify, ivClear);

        //验证码
        tvVerifyGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pBusiness.sendSignDxm(Consts.userPhone);
            }
        });

        //签约照片
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection list and the count are static fields shared with the picker, so
                // they are reset before each launch. onActivityResult reads the first entry of
                // this list rather than the returned Intent.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;
                Intent intent = new Intent(Sign.this,
                        ImageGroup.class);
                startActivityForResult(intent, 1);
            }
        });

        //样板展开
        ivSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap swaps in this inner listener, and performClick then runs it at
                // once. The first tap therefore already shows the popup, and every later tap goes
                // straight to the inner listener.
                ivSample.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pWindowSample != null)
                            pWindowSample.showAtLocation(ivSample, Gravity.CENTER, 0, 0);
                        else {
                            // The first show anchors the new window at the bottom centre. Later
                            // shows reuse the same window with Gravity.CENTER.
                            pWindowSample = new BasePopupWindow(Sign.this, popwinViewSample, R.style.AnimBottom,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            pWindowSample.showAtLocation(ivSample, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                });
                ivSample.performClick();
            }
        });

        //查看协议书
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Sign.this, Webview.class);
                intent.putExtra("title", "熊猫导游签约商家协议书");
                intent.putExtra("url", "https://agreement.example//Mobile/Index/xieyi.html");
                startActivity(intent);
            }
        });

        //签约商家提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: code, then photo, then agreement. The first one that
                // fails warns and returns, so only one warning is ever shown.
                String verify = etVerify.getText().toString();
                if ("".equals(verify)) {
                    showShortWarn("验证码不能为空");
                    return;
                }
                if (signPathServer == null) {
                    showShortWarn("签约照片不能为空");
                    return;
                }
                if (!ckAgreement.isChecked()) {
                    showShortWarn("请先阅读并同意熊猫导游商家协议书");
                    return;
                }

                pBusiness.saveSign(verify,Consts.userPhone,signPathServer);
                // The tap-blocking dialog appears after the request is sent, and onSaveSuccess
                // finishes the activity.
                showUnClickableProcessDialog(Sign.this);
            }
        });
    }

    //发送短信返回结果
    public void sendDxmCallback(String result){
        showShortSuccess(result);
        // Each successful send creates and starts a new VerifyGetUtil bound to the get-code text
        // view.
        new VerifyGetUtil(tvVerifyGet,null).startTimimg();
    }

    //图片上传返回结果
    public void onUploadSuccess(Map map) {
        // The server value stored under the key "server" is what submit sends. The preview is
        // decoded from the local compressed file, not from the server.
        signPathServer = (String) map.get("server");
        ivSign.setImageBitmap(getLoacalBitmap(signPath));
        closeProcessDialog();
    }

    //签约申请提交
    public void onSaveSuccess(String result){
        showShortSuccess(result);
        finish();
    }

    //返回选择的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // An OK result with nothing selected starts no upload, though super is still
                // called.
                if (NativeImageLoader.mSelectList.size() > 0) {
                    String signPathLocal = NativeImageLoader.mSelectList.get(0);

                    //清除上次压缩产生的临时文件
                    if (null != signPath) {
                        fileHandle.delSDFile(signPath);
                    }

                    // The compressed copy replaces signPath before the upload, so onUploadSuccess
                    // previews the same file that was sent.
                    signPath = CompressImgUtil.autoCompress(signPathLocal, 1200, 1200);

                    pBusiness.uploadImage(signPath);
                    showUnClickableProcessDialog(Sign.this);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened, after printing the stack trace.
        // BitmapFactory.decodeStream also returns null for data it cannot decode, so callers can
        // receive null either way.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not decoding succeeded. A failure to close is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}
