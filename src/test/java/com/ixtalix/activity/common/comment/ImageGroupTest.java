/*
 * Goes through the picture picker: from the album list to one folder's pictures, ticking a picture
 * and confirming with the title bar. The media store is seeded with three paths in two folders,
 * and the static NativeImageLoader fields are reset first. The album list starts ShowImageActivity
 * for a result with the folder's paths, and the ticked path ends up in mSelectList. Handing the
 * picker's result back makes the album list finish with RESULT_OK.
 */
package com.ixtalix.activity.common.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.ui.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Picking a picture: album list -> a folder's pictures -> tick one -> "完成"; the pick is in
 * NativeImageLoader.mSelectList and the album list ends with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGroupTest {

    @Test
    public void pickAPictureFromAnAlbum() {
        // the device's pictures, as the media store lists them (newest first)
        MediaStoreAlbum.list("/sdcard/DCIM/Camera/b.jpg", "/sdcard/Pictures/Screenshots/s.png",
                "/sdcard/DCIM/Camera/a.jpg");
        // These fields are static and outlive a single test, so they are set before the screen
        // starts.
        NativeImageLoader.mSelectList.clear();
        NativeImageLoader.allPicNum = 1;

        ImageGroup groups = Robolectric.buildActivity(ImageGroup.class).setup().get();
        ListView lvGroups = (ListView) groups.findViewById(R.id.lv_image_group);
        assertEquals(2, lvGroups.getAdapter().getCount());
        View camera = lvGroups.getAdapter().getView(0, null, lvGroups);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_image_group_name)).getText().toString());
        assertEquals("2张", ((TextView) camera.findViewById(R.id.tv_image_group_count)).getText().toString());

        // The folder's paths are passed in their listed order, b before a.
        lvGroups.performItemClick(camera, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(groups).getNextStartedActivityForResult();
        ArrayList<String> paths = opened.intent.getStringArrayListExtra("data");
        assertEquals("[/sdcard/DCIM/Camera/b.jpg, /sdcard/DCIM/Camera/a.jpg]", paths.toString());

        ShowImageActivity images = Robolectric.buildActivity(ShowImageActivity.class, opened.intent).setup().get();
        GridView grid = (GridView) images.findViewById(R.id.child_grid);
        // Cell 1 is a.jpg, the second path passed in.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.child_checkbox).performClick();
        // Idling runs the work the tick posted before the confirm reads the selection.
        shadowOf(Looper.getMainLooper()).idle();
        TopBar bar = (TopBar) images.findViewById(R.id.titlebar);
        bar.getRightTextView().performClick();
        assertTrue(images.isFinishing());
        assertEquals("[/sdcard/DCIM/Camera/a.jpg]", NativeImageLoader.mSelectList.toString());

        // The album list gets the picker's result intent and must finish with RESULT_OK itself.
        shadowOf(groups).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        assertTrue(groups.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
    }
}
