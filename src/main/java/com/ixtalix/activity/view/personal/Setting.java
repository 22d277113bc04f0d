/*
 * Settings screen that opens the sub-setting screens, shows whether a newer build exists, clears
 * the Glide photo cache and stores the auto-download choice. onCreate calls initView,
 * onCreateTitleBar and initEvents in that order; initView must run first because initEvents uses
 * the presenter, the inflated popup view and the checkboxes it creates. initEvents asks the
 * presenter for version info, and onSuccess takes a map with "update", "url" and "msg" to decide
 * what the version row shows and does. The auto-download choice is kept under "autoDownload" in
 * the "common.setting" preferences as "wifi" or "never". The two popup rows keep the checkboxes,
 * the summary text and that preference in step.
 */
package com.ixtalix.activity.view.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.commontools.utils.FileUtils;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.commontools.utils.UpdateServiceComponent;
import com.ixtalix.activity.presenter.PersonalSettingPresenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 设置
 */
public class Setting extends BaseActivity {

    private LinearLayout llImage,llAbout,llVersion,llInstall;   //展示图片,关于我们,当前版本,自动下载安装
    private LinearLayout llMessage,llConsult,llFeedback,llCache;  //推送,聊天,意见反馈,清除缓存
    private TextView tvVersion,tvInstall;                          //版本号,自动下载安装
    /**
     * Created on the first tap of the install row and reused afterwards; the popup's cancel and
     * option rows dismiss it, and they can only be tapped once it has been shown.
     */
    private BasePopupWindow pWindowDownload;                       //弹出自动下载安装popupwindow
    private View popwinViewDownload;                                    //自动下载安装pop视图
    private CheckBox ckWifi,ckNever;

    private PersonalSettingPresenter pSetting;   //presenter
    private CheckLoginUtil checkLoginUtil;   //检测是否登录
    private PreferenceUtils preferenceCommon;       //通用属性设置
    /**
     * Read once in initView to set the initial checkbox state; the popup row handlers write the
     * preference directly and do not update this field.
     */
    private String download;     //在哪下载安装设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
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

        // Opens the shared preference group that holds app-wide settings; the same instance is
        // written by the popup row handlers.
        preferenceCommon = PreferenceUtils.getInstance("common.setting");
        // When nothing has been stored yet the default "wifi" applies, so a fresh install starts
        // with the Wi-Fi-only option checked.
        download = preferenceCommon.getPrefString("autoDownload","wifi");  //默认仅WIFI网络下自动下载

        pSetting = new PersonalSettingPresenter();    //presenter
        // The presenter keeps this activity so it can report version results back through
        // onSuccess.
        pSetting.setSetting(this);
        checkLoginUtil = new CheckLoginUtil(Setting.this);

        llImage = (LinearLayout) findViewById(R.id.ll_personal_setting_image);
        llMessage = (LinearLayout) findViewById(R.id.ll_personal_setting_message);
        llConsult = (LinearLayout) findViewById(R.id.ll_personal_setting_consult);
        llCache = (LinearLayout) findViewById(R.id.ll_personal_setting_cache);
        llFeedback = (LinearLayout) findViewById(R.id.ll_personal_setting_feedback);
        llVersion = (LinearLayout) findViewById(R.id.ll_personal_setting_version);
        tvVersion = (TextView) findViewById(R.id.tv_personal_setting_version);
        llInstall = (LinearLayout) findViewById(R.id.ll_personal_setting_install);
        tvInstall = (TextView) findViewById(R.id.tv_personal_setting_install);
        llAbout = (LinearLayout) findViewById(R.id.ll_personal_setting_about);

        final LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because it becomes the content of a popup window rather than
        // part of this layout.
        popwinViewDownload = inflater.inflate(R.layout.popwin_personal_setting_download,null);

        ckWifi = (CheckBox) popwinViewDownload.findViewById(R.id.ck_personal_setting_download_wifi);
        ckNever = (CheckBox) popwinViewDownload.findViewById(R.id.ck_personal_setting_download_never);
        // The checkboxes neither take focus nor consume clicks, so a tap falls through to the
        // enclosing row LinearLayout, whose listener sets both boxes so that exactly one stays
        // checked.
        ckWifi.setFocusable(false);
        ckNever.setFocusable(false);
        ckWifi.setClickable(false);
        ckNever.setClickable(false);
        // Any stored value other than "wifi", including "never" or an unknown string, is shown as
        // the never option.
        if ("wifi".equals(download)) {
            ckWifi.setChecked(true);
            ckNever.setChecked(false);
            tvInstall.setText("仅WIFI网络");
        }else{
            ckWifi.setChecked(false);
            ckNever.setChecked(true);
            tvInstall.setText("从不");
        }

    }

    @Override
    protected void initEvents() {

        // Starts the version lookup before the listeners are attached; the version row gets a
        // click listener only if onSuccess later reports an update.
        pSetting.getVersionInfo(Setting.this);    //获取apk版本信息

        //展示图片
        llImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this,SettingImage.class);
                startActivity(intent);
            }
        });

        //推送
        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push and chat settings go through the login check, while the image, feedback and
                // about screens open without it.
                checkLoginUtil.checkLoginAndStartActivity(SettingMessage.class,null);
            }
        });

        //聊天
        llConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginUtil.checkLoginAndStartActivity(SettingConsult.class,null);
            }
        });

        //意见反馈
        llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this,SettingFeedback.class);
                startActivity(intent);
            }
        });

        //关于我们
        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this,SettingAbout.class);
                startActivity(intent);
            }
        });

        //清除缓存
        llCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is computed at tap time, so the prompt reflects the cache as it is now;
                // for example 3,145,728 bytes of cached files show as "3.00M".
                final MyDialog dialog = new MyDialog(Setting.this,"您可以清除应用缓存"+getCacheSize()+"M");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        //删除Glide图片缓存目录
                        File diskCacheDir = Glide.getPhotoCacheDir(App.getContext());
                        // Only Glide's photo cache directory is removed; the dialog closes after
                        // the deletion call returns.
                        FileUtils.deleteDirectory(diskCacheDir);
                        dialog.dismiss();
                    }
                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });

        //自动下载安装
        llInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built lazily on the first tap, sized to fill the parent and using
                // the bottom animation style, and then centred over the install row.
                if(pWindowDownload != null) {
                    pWindowDownload.showAtLocation(llInstall, Gravity.CENTER,0,-0);
                } else {
                    pWindowDownload = new BasePopupWindow(Setting.this,popwinViewDownload,R.style.AnimBottom,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    pWindowDownload.showAtLocation(llInstall,Gravity.CENTER,0,-0);
                }
            }
        });

        //自动下载安装 取消
        TextView cancel = (TextView) popwinViewDownload.findViewById(R.id.tv_personal_setting_download_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindowDownload.dismiss();
            }
        });

        //自动下载安装 wifi
        LinearLayout llWifi = (LinearLayout) popwinViewDownload.findViewById(R.id.ll_personal_setting_download_wifi);
        llWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAutoDownloadInstall runs only when the choice actually changes; tapping the
                // already-checked row still rewrites the preference and closes the popup.
                if(!ckWifi.isChecked()) {
                    setAutoDownloadInstall(true);
                }
                ckWifi.setChecked(true);
                ckNever.setChecked(false);
                preferenceCommon.setPrefString("autoDownload","wifi");
                tvInstall.setText("仅WIFI网络");
                pWindowDownload.dismiss();
            }
        });
        //自动下载安装 从不
        LinearLayout llNever = (LinearLayout) popwinViewDownload.findViewById(R.id.ll_personal_setting_download_never);
        llNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the Wi-Fi row: the hook is called with false only when switching from
                // Wi-Fi, then "never" is stored and shown.
                if(!ckNever.isChecked()) {
                    setAutoDownloadInstall(false);
                }
                ckWifi.setChecked(false);
                ckNever.setChecked(true);
                preferenceCommon.setPrefString("autoDownload","never");
                tvInstall.setText("从不");
                pWindowDownload.dismiss();
            }
        });

    }

    /**
     * Sums the length of each entry listed directly under Glide's photo cache directory and
     * formats the total in megabytes with two decimals.
     */
    private String getCacheSize(){

        File diskCacheDir = Glide.getPhotoCacheDir(App.getContext());

        File[] childFile =diskCacheDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which is
        // reported as an empty cache.
        if(childFile == null){
            return "0.00";
        }
        long totalSize = 0L;
        for(int i=0;i<childFile.length;i++){
            totalSize += childFile[i].length();
        }
        // Dividing by 1024*1024.0 keeps the fraction; for example 1,572,864 bytes gives 1.5,
        // formatted as "1.50".
        double cacheSize = totalSize / (1024*1024.0);
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(cacheSize);
    }

    /**
     * 自动下载安装
     */
    private void setAutoDownloadInstall(Boolean auto) {

    }

    /**
     * Receives the version-check result; "update" selects the branch, and in the update case "url"
     * and "msg" are passed on to the download dialog.
     */
    public void onSuccess(Map map) {
        if (!(Boolean)map.get("update")) {
            tvVersion.setText("当前已是最新版本");
        } else {
            tvVersion.setText("新版发布，立刻更新");
            final String  versionName = (String)map.get("versionName");
            final String url = (String)map.get("url");
            final String msg = (String)map.get("msg");
            // The version row becomes clickable only when an update exists; otherwise it only
            // shows the up-to-date text.
            llVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(msg,url);
                }
            });
        }
    }

    /**
     * 更新下载弹窗
     */
    private void showDialog(final String message, final String apkUrl){
        final MyDialog dialog = new MyDialog(Setting.this,"升级提示\n" + message);
        dialog.show();
        dialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                dialog.dismiss();
                // On confirm, the update service is started with the download URL, a fixed APK
                // file name and the update message as extras.
                Intent intent = new Intent(Setting.this,UpdateServiceComponent.class);
                intent.putExtra("apkUrl",apkUrl);
                intent.putExtra("apkName","PandaGuide.apk");
                intent.putExtra("updateMsg",message);
                startService(intent);
            }
            @Override
            public void onButtonCancel() {
                dialog.dismiss();
            }
        });
    }

}
