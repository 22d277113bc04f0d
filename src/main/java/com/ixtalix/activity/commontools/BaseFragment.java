/*
 * Base class for fragments that collects shared UI helpers, all kept in static fields shared by
 * every fragment. onCreateView calls initView, onCreateTitleBar and initEvents in that order
 * before returning the parent's view. It offers three styles of top toast sharing one Toast,
 * progress dialogs that are tracked so closeProcessDialog dismisses every one, timer-driven
 * progress on a ProgressBar between startProgress and endProgress, and runtime permission requests
 * whose callbacks are stored under the request code in BaseActivity's maps.
 */
package com.ixtalix.activity.commontools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragment extends Fragment {

    /**
     * One Toast is reused, so a new message replaces the one on screen.
     */
    private static Toast mToast;
    /**
     * The dialog most recently created or dismissed.
     */
    private static ProgressDialog processBar;//等待框
    /**
     * Every dialog created since the last closeProcessDialog.
     */
    private static List<ProgressDialog> listDialog = new ArrayList<ProgressDialog>();
    /**
     * Binds to the Looper of the thread that loads this class; it must be the main thread so the
     * posted visibility change runs on the UI thread.
     */
    private static Handler mHandler = new Handler();//创建一个handler

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView();
        onCreateTitleBar();
        initEvents();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract void onCreateTitleBar();

    protected abstract void initView();

    protected abstract void initEvents();

    /**
     * A canceled Timer accepts no more tasks, so startProgress swaps in a new one whenever no task
     * is saved.
     */
    private static Timer timer = new Timer();
    private static List<TimerTask> taskList = new ArrayList<TimerTask>();

    /**
     * The shared timer is replaced only when no task is saved. Every 100 ms the bar gains 2 up to 80, then 1 up to 90,
     * then holds. From 0 that is 4 s to reach 80, 1 s more to reach 90, and then it waits at 90
     * for endProgress.
     */
    public static synchronized void startProgress(final ProgressBar progress) {
        // Resets the bar on each call, even when tasks from an earlier call are still running.
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        if (taskList.isEmpty()) {
            timer.cancel();
            timer = new Timer();
        }
        // A new task each time, because a TimerTask that was already scheduled cannot be scheduled
        // again.
        TimerTask task = new TimerTask() {//不能多次复用此task,否则不能重复定时
            @Override
            public void run() {

                int progressed = progress.getProgress();
                if (progressed < 80) {
                    progress.incrementProgressBy(2);
                } else if (progressed >= 80 && progressed < 90) {
                    progress.incrementProgressBy(1);
                } else {
                    progress.incrementProgressBy(0);
                }

            }
        };
        // Runs at once and then every 100 ms on the timer thread.
        timer.schedule(task, 0, 100);
        taskList.add(task);//保存以备取消，否则定时器将不停止
    }

    /**
     * Adds 20 every 100 ms on top of any running start task; once the bar reads 100 or more, with
     * a maximum of 100, it posts GONE to the handler and cancels every saved task, including
     * itself. From 90 the first tick fills the bar and the next hides it.
     */
    public static synchronized void endProgress(final ProgressBar progress) {

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (progress.getProgress() >= 100) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }

                    });
                    // Locks the same monitor as the two static synchronized methods, so neither
                    // can add a task while the list is being emptied.
                    synchronized (BaseFragment.class) {
                        while (!taskList.isEmpty()) {
                            taskList.remove(0).cancel();//一个个取消定时器
                        }
                    }

                    // Drops the canceled tasks from the timer's queue.
                    timer.purge();


                }
                progress.incrementProgressBy(20);
            }
        };
        timer.schedule(task, 0, 100);
        // Saved too, so the cancel loop stops this task once the bar is full.
        taskList.add(task);
    }


    /**
     * 由于toast的特殊性，把toast专门抽出来
     * Toast的好处就是可以创建一个全局的静态变量进行管理
     */
    public void showShortSuccess(String text) {

        // Shows the success layout at the top, offset down by the title bar height; the warn and
        // error versions differ only in the layout they inflate.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.myview_success, null);
        TextView tv = (TextView) view.findViewById(R.id.pop_view);
        tv.setText(text);
        if (mToast == null) {
            mToast = new Toast(App.getContext());
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mToast != null) {
            mToast.setView(view);
            mToast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources().getDimension(R.dimen.titlebarHeight));
            mToast.show();
        }
    }

    public void showShortWarn(String text) {

        // Same as showShortSuccess with the warning layout.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.myview_warn, null);
        TextView tv = (TextView) view.findViewById(R.id.pop_view);
        tv.setText(text);
        if (mToast == null) {
            mToast = new Toast(App.getContext());
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mToast != null) {
            mToast.setView(view);
            mToast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources().getDimension(R.dimen.titlebarHeight));
            mToast.show();
        }
    }

    public void showShortError(String text) {

        // Same as showShortSuccess with the error layout.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.myview_error, null);
        TextView tv = (TextView) view.findViewById(R.id.pop_view);
        tv.setText(text);
        if (mToast == null) {
            mToast = new Toast(App.getContext());
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mToast != null) {
            mToast.setView(view);
            mToast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources().getDimension(R.dimen.titlebarHeight));
            mToast.show();
        }
    }

    public void showProcessDialog(Context context) {
        showProcessDialog(context, "加载中...");
    }

    public void showProcessDialog(Context context, int tipsId) {
        showProcessDialog(context, context.getResources().getString(tipsId));
    }

    public void showProcessDialog(Context context, String tips) {
        // Each call creates and tracks a new dialog, so repeated calls stack dialogs until
        // closeProcessDialog; a new dialog is not showing yet, so the first branch shows it.
        processBar = new ProgressDialog(context);
        listDialog.add(processBar);
        processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processBar.setMessage(tips);
                /*创建完了先让他不显示*/
        processBar.dismiss();
        if (!processBar.isShowing()) {
            processBar.show();
        } else {
            processBar.dismiss();
            processBar.show();
        }
    }

    public void showUnClickableProcessDialog(Context context) {
        showUnClickableProcessDialog(context, "加载中...");
    }

    public void showUnClickableProcessDialog(Context context, int tipsId) {
        showUnClickableProcessDialog(context, context.getResources().getString(tipsId));
    }

    public void showUnClickableProcessDialog(Context context, String tips) {
        processBar = new ProgressDialog(context);
        listDialog.add(processBar);
        processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processBar.setMessage(tips);
        // Unlike showProcessDialog, touches outside this dialog do not dismiss it.
        processBar.setCanceledOnTouchOutside(false);//点击其他区域不消失
        /*创建完了先让他不显示*/
        processBar.dismiss();

        if (!processBar.isShowing()) {
            processBar.show();
        } else {
            processBar.dismiss();
            processBar.show();
        }
    }

    public static void closeProcessDialog() {
        // The size is read once and the list is emptied from the front, dismissing each dialog
        // still showing; afterwards processBar holds the last one removed.
        int len = listDialog.size();
        for (int i = 0; i < len; i++) {
            processBar = listDialog.remove(0);
            if (processBar != null && processBar.isShowing()) {
                processBar.dismiss();
            }
        }

    }

    protected void requestPermission(int requestCode, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        // A null allowed callback is refused; a null denied callback leaves any earlier one saved
        // under the same request code in place.
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        BaseActivity.allowablePermissionRunnables.put(requestCode, allowableRunnable);
        if (disallowableRunnable != null) {
            BaseActivity.disallowblePermissionRunnables.put(requestCode, disallowableRunnable);
        }
        // Below API 23 permissions are granted at install time, so the allowed callback runs at
        // once; it also runs at once when the permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissonResult = ContextCompat.checkSelfPermission(App.getContext(), permission);
            if (permissonResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            } else {// 有权限该怎么做
                allowableRunnable.run();
            }
        } else {// 低于api 23，说明没有运行时权限
            allowableRunnable.run();
        }

    }


    protected void requestPermission(int requestCode, String[] permissions, Runnable allowableRunnable, Runnable disallowableRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        BaseActivity.allowablePermissionRunnables.put(requestCode, allowableRunnable);
        if (disallowableRunnable != null) {
            BaseActivity.disallowblePermissionRunnables.put(requestCode, disallowableRunnable);
        }

        // Any permission not yet granted makes the whole array be requested again, e.g. with one
        // of two held, both are asked for; an empty array counts as allowed.
        boolean allowed = true;
        for (String permission : permissions) {
            // Checked on every API level, though the result is used only from API 23 on.
            int permissonResult = ContextCompat.checkSelfPermission(App.getContext(), permission);
            if (permissonResult != PackageManager.PERMISSION_GRANTED) {
                allowed = false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!allowed) {
                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            } else {// 有权限该怎么做
                allowableRunnable.run();
            }
        } else {// 低于api 23，说明没有运行时权限
            allowableRunnable.run();
        }

    }
}
