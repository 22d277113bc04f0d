/*
 * Initializes process-wide state when the application starts. It stores the application context in
 * a static field for getContext, records the default display's width and height in Consts, starts
 * Universal Image Loader if it is not yet running, and copies the saved login from preferences
 * into Consts. loadLoginInfo has to run before the userId test, which starts PushService only when
 * a user id was loaded.
 */
package com.ixtalix.activity.commontools;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.PushService;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application{
    /**
     * Set at the start of onCreate; getContext returns null before that.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        // Assigned before anything else here, since the window service lookup below reads it.
        mContext = getApplicationContext();
        super.onCreate();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Consts.screenWidth = wm.getDefaultDisplay().getWidth();
        Consts.screenHeight = wm.getDefaultDisplay().getHeight();
        // Universal Image Loader, which the older screens call directly, is started once here.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
        }
        loadLoginInfo();
        // A null or empty id means no stored login, so no push service is started.
        if(Consts.userId != null && !"".equals(Consts.userId)) {
            Intent it = new Intent(this, PushService.class);
            super.startService(it);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Reads the "personal.login" preferences; an empty userId means logged out and sets only
     * Consts.userId to null, leaving the other Consts fields as they were.
     */
    private void loadLoginInfo(){
        PreferenceUtils preferenceLogin = PreferenceUtils.getInstance("personal.login");
        String userId = preferenceLogin.getPrefString("userId","");
        if("".equals(userId)){
            Consts.userId = null;
        }
        else {
            String username = preferenceLogin.getPrefString("username","");
            String phone = preferenceLogin.getPrefString("phone","");
            String role = preferenceLogin.getPrefString("role", "");
            Consts.userId = userId;
            Consts.userName = username;
            Consts.userPhone = phone;
            Consts.userRole = role;
        }

    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup fails, so callers get 0 instead of an exception.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm
                    .getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
