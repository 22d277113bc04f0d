/*
 * Real-name verification screen: the user enters a name and an SMS code, picks one ID photo from
 * the album, and submits these with the phone number passed in by the previous screen. initView
 * must run before initEvents, because the listeners use the presenter and the two inflated popup
 * views that it creates. The presenter calls back into sendDxmCallback and onSuccess. The chosen
 * photo comes back through onActivityResult, which compresses it and keeps the new path in
 * authPath. Submit is refused while authPath is unset, and onSuccess deletes that compressed file
 * before closing.
 */
package com.ixtalix.activity.view.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixtalix.activity.presenter.PersonalUserinfoPresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 实名认证页面
 */
public class InfoAuth extends BaseActivity {

    private TextView tvPhone;
    private TextView tvSenddxm;
    private EditText etVerify;
    private EditText etName;
    private ImageView ivClearVerify;
    private ImageView ivClearName;
    private ImageView ivAuth;
    private ImageView ivSample;
    private Button btnSubmit;

    private BasePopupWindow pWindowSample;
    private BasePopupWindow pWindowAuth;
    private View popwinViewSample;
    private View popwinViewAuth;

    private PersonalUserinfoPresenter pUserinfo;
    /**
     * Request code for the album picker; onActivityResult matches on it to recognise the photo
     * result.
     */
    private Integer WAY_VIEW_IMAGE_AUTH=1; //认证图片
    private String phone;
    /**
     * Path of the compressed ID photo. It stays null until a picture is chosen, and the submit
     * handler tests it against null to require a photo.
     */
    private String authPath = null; //认证图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_auth);
        // initView comes first: initEvents reads the views, the presenter and the popup views that
        // it sets up.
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
        // The presenter keeps this activity so it can call sendDxmCallback and onSuccess on it
        // later.
        pUserinfo.setInfoAuth(this);

        tvPhone = (TextView) findViewById(R.id.tv_personal_info_auth_phone);
        tvSenddxm = (TextView) findViewById(R.id.tv_personal_info_auth_senddxm);
        etVerify = (EditText) findViewById(R.id.et_personal_info_auth_verify);
        etName = (EditText) findViewById(R.id.et_personal_info_auth_name);
        ivClearVerify = (ImageView) findViewById(R.id.iv_clear_verify);
        ivClearName = (ImageView) findViewById(R.id.iv_clear_name);
        ivAuth = (ImageView) findViewById(R.id.iv_personal_info_auth_image);
        ivSample = (ImageView) findViewById(R.id.iv_personal_info_auth_simple);
        btnSubmit = (Button) findViewById(R.id.btn_personal_info_auth_submit);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Popup contents are inflated once, with no parent, and reused every time a popup is
        // shown; the popup windows themselves are only built on the first tap.
        popwinViewAuth = inflater.inflate(R.layout.popwin_common_photo_way_album, null);
        popwinViewSample = inflater.inflate(R.layout.popwin_personal_info_auth_sample, null);

        // 获取从上一页面传过来的参数信息
        phone = this.getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
    }

    @Override
    protected void initEvents() {
        // 注册EditText清除内容事件
        registerEditTextClearEvent(etVerify, ivClearVerify);
        registerEditTextClearEvent(etName, ivClearName);

        // 发送短信验证码
        tvSenddxm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pUserinfo.sendAuthDxm(phone);
            }
        });

        // 本人手持身份证参照图片
        ivSample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sample popup is created on the first tap and kept in pWindowSample, so later
                // taps only show it again.
                if (pWindowSample != null) {
                    pWindowSample.showAtLocation(ivSample, Gravity.CENTER, 0, 0);
                } else {
                    pWindowSample = new BasePopupWindow(InfoAuth.this, popwinViewSample, R.style.AnimBottom,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    pWindowSample.showAtLocation(ivSample, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // pWindow for ivSampl dismiss
        popwinViewSample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindowSample.dismiss();
            }
        });

        // 提交
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so whitespace-only text counts as empty. Checks run in
                // the order name, code, photo, and only the first failure is reported; nothing is
                // sent until all three pass.
                String name= etName.getText().toString().trim();
                String dxm = etVerify.getText().toString().trim();
                if ("".equals(name)) {
                    showShortWarn("姓名不能为空");
                } else if ("".equals(dxm)) {
                    showShortWarn("验证码不能为空");
                } else if(authPath==null){
                    showShortWarn("身份证照片不能为空");
                } else {
                    pUserinfo.setAuthentic(name, dxm, authPath, phone);
                }
            }
        });

        // 上传身份证照片
        ivAuth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy pattern as the sample popup: build pWindowAuth once, then just show it
                // again.
                if (pWindowAuth != null) {
                    pWindowAuth.showAtLocation(ivAuth, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pWindowAuth = new BasePopupWindow(InfoAuth.this, popwinViewAuth, R.style.AnimBottom,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    pWindowAuth.showAtLocation(ivAuth, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // pWindow for ivAuth album
        // cancel
        LinearLayout llCancel = (LinearLayout) popwinViewAuth.findViewById(R.id.ll_common_photo_cancel);
        llCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindowAuth.dismiss();
            }
        });
        // album
        TextView tvAlbum = (TextView) popwinViewAuth.findViewById(R.id.tv_common_photo_album);
        tvAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is opened from the first Runnable passed to requestPermission, with
                // Consts.code_write_storage as the request code.
                requestPermission(Consts.code_write_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        // NativeImageLoader keeps its selection in static fields, so the old
                        // selection is cleared and allPicNum set to 1 before ImageGroup starts;
                        // onActivityResult later reads only mSelectList.get(0).
                        NativeImageLoader.mSelectList.clear();
                        NativeImageLoader.allPicNum = 1;
                        Intent intent = new Intent(InfoAuth.this, ImageGroup.class);
                        startActivityForResult(intent, WAY_VIEW_IMAGE_AUTH);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // 无权限时的操作
                    }
                });
                // The chooser is dismissed right after the permission request, without waiting for
                // its outcome.
                pWindowAuth.dismiss();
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

        // 删除本地图片文件
        new FileHandle().delSDFile(authPath);

        finish();
    }

    /**
     * onActivityResult回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and an empty mSelectList all leave authPath and the
        // preview as they were.
        if (resultCode == Activity.RESULT_OK) {
            // 选择认证图片
            if (requestCode == WAY_VIEW_IMAGE_AUTH && NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0); //获取成功选择的文件标识
                // Example: a picked path p becomes authPath = CompressImgUtil.autoCompress(p,
                // 1200, 1200), and that returned path is both previewed here and uploaded on
                // submit.
                authPath = CompressImgUtil.autoCompress(path, 1200, 1200); //获取新的本地地址
                ivAuth.setImageBitmap(getLoacalBitmap(authPath)); //重新给图片设置一下地址
            }
        }
        // super runs after the local handling, so BaseActivity still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
