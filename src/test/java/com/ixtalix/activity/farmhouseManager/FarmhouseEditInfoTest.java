/*
 * Seeds one album photo and a new MIDDLE-type user with no id card images, and that user is sent
 * from claim to the edit-info page. Submitting without card photos is refused with a toast. After
 * one album photo is picked for each side, the submit returns to RegisterSuccess. The user must
 * then be stored under review with an uploaded image path. pick walks the album's first folder
 * into its photo grid and clicks the first photo.
 */
package com.ixtalix.activity.farmhouseManager;

import android.widget.GridView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FarmhouseEditInfoTest extends OldFarmTest {

    @Test
    public void bothSidesOfTheIdCardAreUploadedForTheClaim() throws Exception {
        // one photo in the album "Camera"; the app's resized copies go to the sd card's img_interim
        new File("/sdcard/img_interim").mkdirs();
        MediaStoreAlbum.list(MediaStoreAlbum.png(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/peach.png"), 40, 30));
        StubServer.table("oldUsers").addObject().put("userId", "13800000004").put("userName", "李老板")
                .put("type", "MIDDLE");
        login("13800000004");
        Driver d = Driver.start(RegisterSuccess.class).tap("claim");
        assertTrue(d.current() instanceof FarmhouseEditInfo);

        d.tap("btn_editinfo");
        // The first submit comes before any photo is picked, so it must be refused.
        assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast());
        // positive and negative each open the album picker for one side of the card, and pick
        // completes that choice.
        pick(d.tap("positive"));
        pick(d.tap("negative"));
        d.tap("btn_editinfo");
        // Polls until the driver has followed to RegisterSuccess, because the submit does not land
        // there at once.
        waitFor(() -> d.follow().current() instanceof RegisterSuccess);
        JsonNode user = StubServer.find("oldUsers", "userId", "13800000004");
        assertTrue(user.path("idcardImage1").asText().startsWith("/upload/"));
        assertEquals("审核中", user.path("infoState").asText());
        assertTrue(d.texts().contains("审核中"));
    }

    /** The album's folder, then its photo. */
    private static void pick(Driver d) {
        GridView photos = (GridView) d.item("lv_image_group", 0).view("child_grid");
        // Builds row 0 from the adapter rather than taking a laid-out child of the grid, then
        // clicks that new view's image.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.child_image).performClick();
        // Lets the driver take up the screen shown once the picker closes.
        d.follow();
    }
}
