/*
 * Two tests feed uploadedForTheNewFarmhouse: one with a small 40 by 30 PNG, one with a detailed
 * PNG that stays over 100 KB. The helper seeds the album and goes from RegisterSuccess through
 * apply and the photo page into the album. It checks the first photo, confirms it with the title
 * bar's right text, and waits for the added grid to hold one photo. It then names and submits the
 * farmhouse, and the stub's stored picture path must start with /upload/.
 */
package com.ixtalix.activity.farmhouseManager;

import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FarmhousePicturesTest extends OldFarmTest {

    @Test
    public void aPhotoFromTheAlbumIsUploadedForTheNewFarmhouse() throws Exception {
        uploadedForTheNewFarmhouse(MediaStoreAlbum.png(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/peach.png"), 40, 30));
    }

    /** One that stays over 100 KB at the lowest quality is sent as it is then. */
    @Test
    public void aPhotoTooDetailedToShrinkTo100KBIsUploadedToo() throws Exception {
        uploadedForTheNewFarmhouse(MediaStoreAlbum.detailedPng(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/field.png")));
    }

    private static void uploadedForTheNewFarmhouse(String photo) {
        // one photo in the album "Camera"; the app's resized copies go to the sd card's img_interim
        new File("/sdcard/img_interim").mkdirs();
        MediaStoreAlbum.list(photo);
        loginOwnerWithIdCards();
        Driver d = Driver.start(RegisterSuccess.class).tap("apply").tap("ll_add_pic").tap("tv_add_pic")
                .item("bottom", 1).item("lv_image_group", 0);
        GridView photos = (GridView) d.view("child_grid");
        // This page selects with the checkbox, unlike the single-click pick used for id cards.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.child_checkbox).performClick();
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        GridView added = (GridView) d.follow().view("pic_gridView");
        // Polls until the added grid's adapter reports exactly one photo.
        waitFor(() -> added.getAdapter().getCount() == 1);

        d.tap("comeBack");
        assertEquals("已添加1张", ((TextView) d.view("pic_num")).getText().toString());
        d.type("et_name", "桃园人家").tap("tv_submit");
        // The record is found by the name typed here, so the name must be unique in the stub
        // table.
        JsonNode picture = StubServer.find("oldFarmhouses", "farmhouseName", "桃园人家").path("picture").path(0);
        assertTrue(picture.path("picturePath").asText().startsWith("/upload/"));
    }
}
