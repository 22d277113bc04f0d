/*
 * Shared helpers for the screens, with all state in static fields so it reaches across activities.
 * One Toast is reused and given a new view on every call. Every progress dialog opened goes into a
 * list, so one static call closes them all. Permission callbacks are stored by request code and
 * read back in onRequestPermissionsResult once the system answers.
 */
package com.ixtalix.activity.commontools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity of the screens. Subclasses call onCreateTitleBar, initView and initEvents
 * themselves from onCreate. Toasts, process dialogs and the permission helper work as in
 * BaseFragment; the permission callbacks are kept in the static maps below, which
 * BaseFragment and MainActivity fill too.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Keyed by request code; an entry stays after it has run, and a later request with the same
     * code replaces it.
     */
    public static Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<Integer, Runnable>();
    /**
     * Filled only when a request passes a non-null refusal callback, so otherwise one stored
     * earlier under the same code stays in place.
     */
    public static Map<Integer, Runnable> disallowblePermissionRunnables = new HashMap<Integer, Runnable>();

    private static Toast mToast;
    private static ProgressDialog processBar;//等待框
    /**
     * Every dialog opened and not yet closed, in opening order; processBar holds only the latest
     * one.
     */
    private static List<ProgressDialog> listDialog = new ArrayList<ProgressDialog>();

    protected abstract void initView();

    protected abstract void onCreateTitleBar();

    protected abstract void initEvents();

    public void showShortSuccess(String text) {
        showToast(R.layout.myview_success, text);
    }

    public void showShortWarn(String text) {
        showToast(R.layout.myview_warn, text);
    }

    public void showShortError(String text) {
        showToast(R.layout.myview_error, text);
    }

    private void showToast(int layout, String text) {
        View view = LayoutInflater.from(App.getContext()).inflate(layout, null);
        TextView tv = (TextView) view.findViewById(R.id.pop_view);
        tv.setText(text);
        // Created once and reused for every message; each call gives it a new view.
        if (mToast == null) {
            mToast = new Toast(App.getContext());
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mToast.setView(view);
        // Placed at the top, pushed down by the title bar height so it sits just under the bar.
        mToast.setGravity(Gravity.TOP, 0, (int) App.getContext().getResources().getDimension(R.dimen.titlebarHeight));
        mToast.show();
    }

    public void showProcessDialog(Context context) {
        showProcessDialog(context, "加载中...");
    }

    public void showProcessDialog(Context context, int tipsId) {
        showProcessDialog(context, context.getResources().getString(tipsId));
    }

    public void showProcessDialog(Context context, String tips) {
        // Each call opens a new dialog and records it, so nested calls stack dialogs that
        // closeProcessDialog dismisses together.
        processBar = new ProgressDialog(context);
        listDialog.add(processBar);
        // Window features have to be requested before the dialog is shown.
        processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processBar.setMessage(tips);
        processBar.show();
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
        // The back key can still cancel it, since only touches outside are turned off.
        processBar.setCanceledOnTouchOutside(false);//点击其他区域不消失
        processBar.show();
    }

    /**
     * Closes every dialog the show methods opened, in any activity.
     */
    public static void closeProcessDialog() {
        // Takes dialogs from the head until the list is empty; ones already dismissed are just
        // dropped.
        while (!listDialog.isEmpty()) {
            processBar = listDialog.remove(0);
            if (processBar != null && processBar.isShowing()) {
                processBar.dismiss();
            }
        }
    }

    /**
     * Shows the clear icon while the field holds text; tapping it empties the field.
     */
    protected void registerEditTextClearEvent(final EditText editText, final ImageView clear) {
        // Set once here because the watcher reacts only to later changes; INVISIBLE keeps the
        // icon's space so the field does not shift.
        clear.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the icon.
                editText.setText("");
            }
        });
    }

    protected void requestPermission(int requestCode, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        requestPermission(requestCode, new String[]{permission}, allowableRunnable, disallowableRunnable);
    }

    protected void requestPermission(int requestCode, String[] permissions, Runnable allowableRunnable, Runnable disallowableRunnable) {
        // The grant callback is required; the refusal callback may be null.
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowablePermissionRunnables.put(requestCode, allowableRunnable);
        if (disallowableRunnable != null) {
            disallowblePermissionRunnables.put(requestCode, disallowableRunnable);
        }
        // The grant callback runs at once only if every permission is already granted.
        boolean allowed = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(App.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                allowed = false;
            }
        }
        // Before Android 6.0 there is no runtime prompt, so the grant callback runs directly,
        // whatever the check found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !allowed) {
            // The answer arrives in onRequestPermissionsResult under the same requestCode.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            allowableRunnable.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted; neither callback runs.
        if (grantResults.length == 0) {
            return;
        }
        // One refused permission sends the whole request to the refusal callback; if none was
        // stored, nothing runs.
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        Runnable run = granted ? allowablePermissionRunnables.get(requestCode)
                : disallowblePermissionRunnables.get(requestCode);
        if (run != null) {
            run.run();
        }
    }
}
