/*
 * "About us" screen that shows the installed version name and the service phone, QQ and email, and
 * can call the service number. The version comes from PackageManager in initView, while the
 * contact fields and serviceTel are filled when onSuccess receives the map the presenter is asked
 * for in initEvents. Tapping the phone icon on Android M and above requests CALL_PHONE with
 * request code 111, and the call is placed from onRequestPermissionsResult once that permission is
 * granted. On older versions the call intent is started directly.
 */
package com.ixtalix.activity.view.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalSettingPresenter;

import java.util.Map;

/**
 * 关于我们
 */
public class SettingAbout extends BaseActivity {

    private TextView tvTel,tvQQ,tvEmail,tvVersion;   //电话,qq,email,当前版本
    private ImageView ivTel;   //打电话
    /**
     * Set from "servicePhone" in onSuccess and used to build the "tel:" URI for the call intent.
     */
    private String serviceTel;

    private PersonalSettingPresenter pSetting;   //presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_about);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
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
        pSetting = new PersonalSettingPresenter();    //presenter
        pSetting.setSettingAbout(SettingAbout.this);

        tvTel = (TextView) findViewById(R.id.tv_personal_setting_about_tel);
        tvQQ = (TextView) findViewById(R.id.tv_personal_setting_about_qq);
        tvEmail = (TextView) findViewById(R.id.tv_personal_setting_about_email);
        tvVersion = (TextView) findViewById(R.id.tv_personal_setting_about_version);
        ivTel = (ImageView) findViewById(R.id.iv_personal_setting_about_tel);

        PackageManager pm = App.getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            // If the lookup throws, pi stays null and the version label keeps its layout text.
            pi = pm.getPackageInfo(App.getContext().getPackageName(), 0);
        } catch (Exception e) {

        }

        if (pi != null) {
            String versionName = pi.versionName;
            tvVersion.setText("熊猫导游 " + versionName);
        }
    }

    @Override
    protected void initEvents() {
        // Asks the presenter for the contact details; they arrive later through onSuccess.
        pSetting.loadAboutus(SettingAbout.this);

        //打电话
        ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and above the call is never placed from this click; the request result
                    // is delivered to onRequestPermissionsResult under code 111, which starts the
                    // call.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},111);
                }else{
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceTel));
                    try {
                        // A SecurityException from a call without permission is caught and
                        // ignored, so the tap then does nothing.
                        startActivityForResult(intent, 1);
                    }catch (SecurityException e){}
                }
            }
        });
    }

    public void onSuccess(Map map) {
        serviceTel = (String)map.get("servicePhone");
        tvTel.setText((String)map.get("servicePhone"));
        tvQQ.setText((String)map.get("serviceQq"));
        tvEmail.setText((String)map.get("serviceEmail"));
    }

    /**
     * 动态申请电话权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for code 111, the code used by the phone icon, are handled here; all
        // results are still passed to super afterwards.
        if (requestCode == 111) {
            // An empty grantResults array, which the platform can deliver when the request is
            // interrupted, falls into the denied branch and no call is made.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceTel));
                try {
                    startActivityForResult(intent, 1);
                }catch (SecurityException e){}
            }else{
                L.e("no");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
