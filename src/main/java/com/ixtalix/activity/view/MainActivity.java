/*
 * Hosts the five bottom tabs of the main screen. Each tab switch swaps fragments in one container
 * and restyles the tab icons, the labels and the status bar. onCreate runs initView before
 * initEvents, because initView creates the PersonalSettingPresenter and restores the saved login
 * into Consts, and initEvents then uses that presenter. Permission requests store their follow-up
 * runnables in BaseActivity's shared maps, keyed by request id, and onRequestPermissionsResult
 * looks them up again. onStart starts FloatViewService, asking for overlay permission once on API
 * 23 and above, and onStop stops the service when the app leaves the foreground.
 */
package com.ixtalix.activity.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.FloatViewService;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.utils.DensityUtil;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.commontools.utils.UpdateServiceComponent;
import com.ixtalix.activity.presenter.PersonalSettingPresenter;
import com.ixtalix.activity.view.business.Business;
import com.ixtalix.activity.view.farm.Farm;
import com.ixtalix.activity.view.home.Home;
import com.ixtalix.activity.view.meeting.Meeting;
import com.ixtalix.activity.view.personal.Personal;
import com.ixtalix.activity.view.play.Play;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页,底部切换
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{

    private FragmentManager fragmentManager;
    /**
     * The fragment now shown in R.id.fragmentPager. It is null until the first setSelection, and
     * switchContent compares against it to decide what to hide.
     */
    private Fragment contentFragment;

    private LinearLayout mTabHome;
    private LinearLayout mTabPlay;
    private LinearLayout mTabFarm;
    private LinearLayout mTabMeeting;
    private LinearLayout mTabPersonal;

    private ImageView mImgHome;
    private ImageView mImgPlay;
    private ImageView mImgFarm;
    private ImageView mImgMeeting;
    private ImageView mImgPersonal;

    private TextView mTvHome;
    private TextView mTvPlay;
    private TextView mTvFarm;
    private TextView mTvMeeting;
    private TextView mTvPersonal;

    /**
     * Non-null only once FloatViewService has been started. onStop needs it to stop the service.
     */
    private Intent overlayQQIntent;
    /**
     * Limits the overlay settings screen to one launch per activity instance, since startOverlayQQ
     * runs again on every onStart.
     */
    private boolean overlayRequested = false;
    /**
     * The tab fragments are created once with the activity and then reused. switchContent hides
     * and shows them instead of replacing them, so their state survives tab changes.
     */
    private Home home = new Home();
    private Farm farm = new Farm();
    private Meeting meeting = new Meeting();
    private Play play = new Play();
    public Personal personal = new Personal();
    private Business business = new Business();

    private PersonalSettingPresenter pSetting;

    /**
     * Picks the icon variants ending in 1 for the personal tab, in both focused and normal form.
     * It is set by setPersonalIcon and read by resetImg and setSelection.
     */
    private boolean hasMsg = false;

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_main);
        initView();
        initEvents();
        // Starts on tab 0, the home fragment; contentFragment is still null, so switchContent only
        // adds it.
        setSelection(0);
    }

    /**
     * 事件初始化
     */
    private void initEvents() {
        //获取版本信息
        pSetting.getVersionInfo(this);
        //加载关于熊猫指南
        pSetting.loadAboutus(this);
        // 底部tab 事件
        mTabHome.setOnClickListener(this);
        mTabPlay.setOnClickListener(this);
        mTabFarm.setOnClickListener(this);
        mTabMeeting.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        // On API 23 and above, screen size is set in onRequestPermissionsResult once
        // READ_PHONE_STATE is granted, or in the allow runnable when it was already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DensityUtil.setScreenSize(MainActivity.this);
        }

        // Request id 101 keys both runnables in BaseActivity's maps. The allow runnable checks
        // READ_PHONE_STATE again, because onRequestPermissionsResult runs it whenever the first
        // listed permission (coarse location) is granted, whatever happened to the others.
        requestPermission(101,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CALL_PHONE}, new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            DensityUtil.setScreenSize(MainActivity.this);
                        }
                    }
                }, new Runnable() {
                    // The denied runnable does nothing, but passing it still puts an entry for id
                    // 101 in the disallow map, and onRequestPermissionsResult runs that entry
                    // directly.
                    @Override
                    public void run() {

                    }
                });
    }

    /**
     * 全局布局初始化
     */
    private void initView() {
        pSetting = new PersonalSettingPresenter();
        fragmentManager = getSupportFragmentManager();
        pSetting.setMainActivity(this);

        // These layout ids are also the keys onClick switches on to map a tap to a tab index.
        mTabHome = (LinearLayout) findViewById(R.id.home);
        mTabPlay = (LinearLayout) findViewById(R.id.play);
        mTabFarm = (LinearLayout) findViewById(R.id.farm);
        mTabMeeting = (LinearLayout) findViewById(R.id.meeting);
        mTabPersonal = (LinearLayout) findViewById(R.id.personal);

        mImgHome = (ImageView) findViewById(R.id.img_home);
        mImgPlay = (ImageView) findViewById(R.id.img_play);
        mImgFarm = (ImageView) findViewById(R.id.img_farm);
        mImgMeeting = (ImageView) findViewById(R.id.img_meeting);
        mImgPersonal = (ImageView) findViewById(R.id.img_personal);

        mTvHome = (TextView) findViewById(R.id.tv_home);
        mTvPlay = (TextView) findViewById(R.id.tv_play);
        mTvFarm = (TextView) findViewById(R.id.tv_farm);
        mTvMeeting = (TextView) findViewById(R.id.tv_meeting);
        mTvPersonal = (TextView) findViewById(R.id.tv_personal);

        // Login data goes into Consts here, so Consts.userRole is set before setSelection(4) or
        // onResume decides between the personal and business fragments.
        loadLoginInfo();
    }

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast, since the current time minus 0 exceeds 1000.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat events from a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: a press at 5000 ms shows the toast and records 5000. A second press at 5600
            // ms (600 ≤ 1000) finishes the activity, but a press at 6200 ms would show the toast
            // again.
            if (System.currentTimeMillis() - exitTime > 1000){
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{
                finish();
            }
        }

        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent with isClose set to true finishes this activity. Any other new intent is
        // only passed to super.
        if(intent.getBooleanExtra("isClose", false)){
            finish();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // The ids map to indices 0 through 4, which match the cases in setSelection.
        switch (v.getId()) {
            case R.id.home:
                setSelection(0);
                break;
            case R.id.play:
                setSelection(1);
                break;
            case R.id.farm:
                setSelection(2);
                break;
            case R.id.meeting:
                setSelection(3);
                break;
            case R.id.personal:
                setSelection(4);
                break;
        }
    }

    private void setSelection(int flag) {
        // Everything is reset first, so only the tab chosen below stays highlighted.
        resetImg();
        switch (flag) {
            case 0:
                switchContent(home);
                mImgHome.setImageResource(R.drawable.img_home_focus);
                mTvHome.setTextColor(getResources().getColor(R.color.orange));
                setStatusBarColor(R.color.green);
                break;

            case 1:
                switchContent(play);
                mImgPlay.setImageResource(R.drawable.img_play_focus);
                mTvPlay.setTextColor(getResources().getColor(R.color.orange));
                setStatusBarColor(R.color.green);
                break;

            case 2:
                switchContent(farm);
                mImgFarm.setImageResource(R.drawable.img_farm_focus);
                mTvFarm.setTextColor(getResources().getColor(R.color.orange));
                setStatusBarColor(R.color.green);
                break;

            case 3:
                switchContent(meeting);
                mImgMeeting.setImageResource(R.drawable.img_meeting_focus);
                mTvMeeting.setTextColor(getResources().getColor(R.color.orange));
                setStatusBarColor(R.color.green);
                break;

            case 4:
                // Tab 4 shows the business fragment when Consts.userRole is "2", and the personal
                // fragment otherwise. The focused icon variant follows hasMsg.
                if("2".equals(Consts.userRole)) {
                    switchContent(business);
                }else{
                    switchContent(personal);
                }
                if(!hasMsg)
                    mImgPersonal.setImageResource(R.drawable.img_personal_focus);
                else
                    mImgPersonal.setImageResource(R.drawable.img_personal_focus1);
                mTvPersonal.setTextColor(getResources().getColor(R.color.orange));
                // Tab 4 is the only tab with a white status bar; the other four use green.
                setStatusBarColor(R.color.white);
                break;
        }
    }

    public void setPersonalIcon(boolean hasMsg){
        // Stores the flag for later resetImg and setSelection calls, and shows the unfocused icon
        // variant straight away.
        this.hasMsg = hasMsg;
        if(!hasMsg)
            mImgPersonal.setImageResource(R.drawable.img_personal_normal);
        else
            mImgPersonal.setImageResource(R.drawable.img_personal_normal1);
    }

    private void setStatusBarColor(int color){
        // Window.setStatusBarColor exists from API 21; older versions keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    /**
     * 设置窗口内容
     *
     * @param to
     */
    public void switchContent(Fragment to) {
        // Selecting the fragment already shown is a no-op, so no empty transaction is committed.
        if (contentFragment != to) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // The first time a fragment is shown it is added to R.id.fragmentPager. Later it is
            // only shown, and the previous fragment hidden, so all visited fragments stay attached
            // and keep their views.
            if (!to.isAdded()) {
                if (contentFragment == null)
                    transaction.add(R.id.fragmentPager, to).commit();
                else
                    transaction.hide(contentFragment).add(R.id.fragmentPager,
                            to).commit();
            } else {
                if (contentFragment == null)
                    transaction.show(to).commit();
                else
                    transaction.hide(contentFragment).show(to).commit();
            }
            // contentFragment is updated only after the commit, so the next switch hides this
            // fragment.
            contentFragment = to;
        }
    }

    /**
     * 重置底部tab图标和文字颜色
     */
    private void resetImg() {
        mImgHome.setImageResource(R.drawable.img_home_normal);
        mImgPlay.setImageResource(R.drawable.img_play_normal);
        mImgFarm.setImageResource(R.drawable.img_farm_normal);
        mImgMeeting.setImageResource(R.drawable.img_meeting_normal);
        // The personal icon keeps its message variant even when unselected, so resetting does not
        // hide the badge state.
        if(!hasMsg)
            mImgPersonal.setImageResource(R.drawable.img_personal_normal);
        else
            mImgPersonal.setImageResource(R.drawable.img_personal_normal1);

        mTvHome.setTextColor(getResources().getColor(R.color.textBlack));
        mTvPlay.setTextColor(getResources().getColor(R.color.textBlack));
        mTvFarm.setTextColor(getResources().getColor(R.color.textBlack));
        mTvMeeting.setTextColor(getResources().getColor(R.color.textBlack));
        mTvPersonal.setTextColor(getResources().getColor(R.color.textBlack));
    }

    //获取版本信息
    public void onSuccessVersion(Map map) {
        //判断是否更新
        if ((Boolean) map.get("update")) {
            // The url and msg are read only when update is true. The map must hold "update" as a
            // Boolean for the cast above.
            String url = (String) map.get("url");
            String msg = (String) map.get("msg");
            //显示更新提示
            showDialog(msg, url);
        }
    }

    //是否包含客服QQ号
    public void onSuccessQQ(Map map) {
        // If the map has no serviceQq key, Consts.serviceQq keeps its earlier value.
        if(map.containsKey("serviceQq")){
            Consts.serviceQq = (String)map.get("serviceQq");
        }
    }

    /**
     * 提示升级
     *
     * @param apkUrl
     */
    private void showDialog(final String message, final String apkUrl) {
        // The server message is shown under a fixed upgrade title line.
        final MyDialog dialog = new MyDialog(this, "升级提示\n" + message);
        dialog.show();
        dialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                // The dialog is dismissed before the download service starts. The service receives
                // the apk url, a file name and the same message as extras.
                dialog.dismiss();

                Intent intent = new Intent(MainActivity.this, UpdateServiceComponent.class);
                intent.putExtra("apkUrl", apkUrl);
                intent.putExtra("apkName", "PandaGuide.apk");
                intent.putExtra("updateMsg", message);
                startService(intent);
            }

            @Override
            public void onButtonCancel() {
                dialog.dismiss();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 每次进入页面，判断用户身份
     */
    @Override
    protected void onResume() {
        // Only the personal-to-business direction is checked. If a role "2" user is on the
        // personal fragment when the activity resumes, it is replaced by the business fragment,
        // and nothing switches back the other way.
        if(contentFragment==personal){
            if("2".equals(Consts.userRole))
                switchContent(business);
        }
        super.onResume();
    }

    /**
     * 权限申请
     * @param requestId
     * @param permission
     * @param allowableRunnable
     * @param disallowableRunnable
     */
    protected void requestPermission(int requestId,String permission,Runnable allowableRunnable,Runnable disallowableRunnable){
        // The allow runnable is required and the deny runnable is optional. Both are stored before
        // the request, so the result callback can find them by id; reusing an id overwrites the
        // earlier runnables.
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        BaseActivity.allowablePermissionRunnables.put(requestId, allowableRunnable);
        if (disallowableRunnable != null) {
            BaseActivity.disallowblePermissionRunnables.put(requestId, disallowableRunnable);
        }
        // The check uses the application context from App.getContext() rather than this activity.
        int checkPermission = ContextCompat.checkSelfPermission(App.getContext(), permission);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestId);
        } else {
            allowableRunnable.run();
        }
    }

    protected void requestPermission(int requestId, String[] permissions, Runnable allowableRunnable, Runnable disallowableRunnable) {

        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        BaseActivity.allowablePermissionRunnables.put(requestId, allowableRunnable);
        if (disallowableRunnable != null) {
            BaseActivity.disallowblePermissionRunnables.put(requestId, disallowableRunnable);
        }
        // One missing permission is enough to request the whole array again. The allow runnable
        // runs at once only when every permission is already granted.
        boolean needRequest = false;
        for (String permission : permissions) {
            int checkPermission = ContextCompat.checkSelfPermission(App.getContext(), permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
            }
        }
        if (needRequest) {
            ActivityCompat.requestPermissions(this, permissions, requestId);
        } else {
            allowableRunnable.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // returns before either runnable runs.
        if(grantResults.length==0) return;
        // The screen size is set whenever READ_PHONE_STATE is granted, wherever it sits in the
        // array.
        for(int i = 0;i<permissions.length;i++){
            if(Manifest.permission.READ_PHONE_STATE.equals(permissions[i])){
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    DensityUtil.setScreenSize(MainActivity.this);
                }
            }
        }
        // Only the first result decides which runnable runs. For request 101, coarse location
        // granted with the camera denied still runs the allow runnable.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable allowRun = BaseActivity.allowablePermissionRunnables.get(requestCode);
            allowRun.run();
        } else {

            Runnable disallowRun = BaseActivity.disallowblePermissionRunnables.get(requestCode);
            disallowRun.run();
        }
    }

    //读取本地保存的登录信息
    private void loadLoginInfo(){
        // An empty stored userId means no login. Only Consts.userId is cleared then, and the other
        // Consts user fields keep their earlier values.
        PreferenceUtils preferenceLogin = PreferenceUtils.getInstance("personal.login");
        String userId = preferenceLogin.getPrefString("userId","");
        if("".equals(userId)){
            Consts.userId = null;
        }else{
            String username = preferenceLogin.getPrefString("username",null);
            String phone = preferenceLogin.getPrefString("phone",null);
            String role = preferenceLogin.getPrefString("role", null);
            String farmhouseId = preferenceLogin.getPrefString("farmhouseId", null);
            String farmhouseName = preferenceLogin.getPrefString("farmhouseName", null);
            Consts.userId = userId;
            Consts.userName = username;
            Consts.userPhone = phone;
            Consts.userRole = role;
            Consts.farmhouseId = farmhouseId;
            Consts.farmhouseName = farmhouseName;
        }
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 is the overlay settings screen opened by startOverlayQQ. The result code is
        // ignored and the permission is checked again directly.
        if(requestCode == 10){
            if (Settings.canDrawOverlays(this)) {
                //启动Service
                overlayQQIntent = new Intent(this, FloatViewService.class);
                startService(overlayQQIntent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service is stopped only when the whole app has left the foreground, not when another
        // activity of this app covers this one.
        if (isApplicationBroughtToBackground(getApplicationContext()) && overlayQQIntent != null)
            stopService(overlayQQIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart tries to start the service again; on API 23 and above that depends on
        // overlay permission.
        startOverlayQQ();
    }

    @TargetApi(23)
    public void startOverlayQQ() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) { //没
                // If permission is still missing after one settings launch, later onStart calls do
                // nothing, and the service stays stopped until onActivityResult sees the
                // permission.
                if (overlayRequested) return;
                overlayRequested = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent,10);
            }else{ //有
                //启动Service
                overlayQQIntent = new Intent(this, FloatViewService.class);
                startService(overlayQQIntent);
            }
        } else { //运行低版本
            //启动Service
            overlayQQIntent = new Intent(this, FloatViewService.class);
            startService(overlayQQIntent);
        }
    }

    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and above, the process's own memory state decides: any importance other than
        // IMPORTANCE_FOREGROUND counts as background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        // On older versions the top activity of the top running task is compared with this
        // package. An empty task list returns false, which counts as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
