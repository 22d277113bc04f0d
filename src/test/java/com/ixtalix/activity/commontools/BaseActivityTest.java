/*
 * Checks the BaseActivity behaviour the screens rely on, using an ImageGroup started through
 * Robolectric. The first test opens two kinds of process dialog, closes both with one static call,
 * then checks that an error toast carries its text in the pop_view view. The second stores a grant
 * runnable and a deny runnable under request code 103. It then answers twice, deny then grant, and
 * expects each answer to run its matching runnable in order, so the pair stays stored after the
 * first answer.
 */
package com.ixtalix.activity.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.ImageGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens rely on in BaseActivity (shown on ImageGroup, a BaseActivity of the base
 * layer): one static call closes every process dialog, a toast shows its text, and a permission
 * answer runs the runnable stored for its request code.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void closeProcessDialogClosesEveryDialogOpened() {
        ImageGroup activity = Robolectric.buildActivity(ImageGroup.class).setup().get();
        activity.showProcessDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        // The unclickable dialog is a second dialog, not the first one reused, so both must close.
        activity.showUnClickableProcessDialog(activity, "上传中...");
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing() && second.isShowing());

        // A static call with no activity closes both dialogs, the clickable one and the
        // unclickable one.
        BaseActivity.closeProcessDialog();
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());

        activity.showShortError("网络错误");
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses its own view, so the text is read from pop_view, not the default toast
        // text.
        assertEquals("网络错误", ((TextView) toast.getView().findViewById(R.id.pop_view)).getText().toString());
    }

    @Test
    public void permissionAnswerRunsTheStoredRunnable() {
        ImageGroup activity = Robolectric.buildActivity(ImageGroup.class).setup().get();
        final List<String> ran = new ArrayList<String>();
        // Request code 103 keys the two runnables until an answer arrives.
        activity.requestPermission(103, Manifest.permission.CAMERA, new Runnable() {
            @Override
            public void run() {
                ran.add("allowed");
            }
        }, new Runnable() {
            @Override
            public void run() {
                ran.add("denied");
            }
        });
        // Asking alone runs neither runnable; only an answer does.
        assertTrue(ran.isEmpty());
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The order shows each answer ran its own runnable, and the second answer found the pair
        // still stored.
        assertEquals("[denied, allowed]", ran.toString());
    }
}
