/*
 * Adds banquet halls to a new farmhouse through the create screen and checks them in the farmhouse
 * the server stores. Each test logs in an owner with ID cards, opens the apply form from
 * RegisterSuccess and fills a hall. For the picture tests, the helper also puts one picture in the
 * media store album and picks it through the image chooser before confirming the hall.
 */
package com.ixtalix.activity.farmhouseManager;

import android.view.View;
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

public class AddMeetingTest extends OldFarmTest {

    @Test
    public void aBanquetHallAddedIsSentWithTheNewFarmhouse() {
        loginOwnerWithIdCards();
        Driver d = Driver.start(RegisterSuccess.class).tap("apply").tap("ll_meeting").tap("btn_add_ballroom")
                .type("et_name", "桃花厅").type("et_table", "8").type("et_lowest_price", "60").type("et_area", "120")
                .tap("btn_ok");
        // The new hall shows in the hall list before returning to the form.
        assertTrue(d.texts().contains("桃花厅"));
        d.tap("comeBack");
        // The form counts the halls added so far.
        assertEquals("已添加1个", ((TextView) d.view("meeting_ballroom_num")).getText().toString());
        d.type("et_name", "桃园人家").tap("tv_submit");
        JsonNode hall = StubServer.find("oldFarmhouses", "farmhouseName", "桃园人家").path("dinings").path(0);
        assertEquals("桃花厅", hall.path("diningName").asText());
        assertEquals("8", hall.path("diningTableCount").asText());
        // The stored hall must carry a non-null diningId.
        assertTrue(hall.hasNonNull("diningId"));
    }

    /** A hall edited without a new picture keeps its own. */
    @Test
    public void aBanquetHallKeepsItsPictureWhenEditedWithoutANewOne() throws Exception {
        // A 40 by 30 picture in the cache's camera folder, the only one in the album.
        Driver d = hallWithAlbumPicture(MediaStoreAlbum.png(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/hall.png"), 40, 30));
        // Reopening the listed hall and changing only its table count must keep the uploaded
        // picture path.
        d.item("listView", 0).type("et_table", "10").tap("btn_ok").tap("comeBack");
        d.type("et_name", "桃园人家").tap("tv_submit");
        JsonNode hall = StubServer.find("oldFarmhouses", "farmhouseName", "桃园人家").path("dinings").path(0);
        assertEquals("10", hall.path("diningTableCount").asText());
        assertTrue(hall.path("diningPicturePath").asText().startsWith("/upload/"));
    }

    /** A picture that stays over 100 KB at the lowest quality is sent as it is then. */
    @Test
    public void aBanquetHallTakesAPictureTooDetailedToShrinkTo100KB() throws Exception {
        // A picture too detailed to get under 100 KB must still upload.
        Driver d = hallWithAlbumPicture(MediaStoreAlbum.detailedPng(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/hall.png")));
        d.tap("comeBack").type("et_name", "桃园人家").tap("tv_submit");
        JsonNode hall = StubServer.find("oldFarmhouses", "farmhouseName", "桃园人家").path("dinings").path(0);
        assertTrue(hall.path("diningPicturePath").asText().startsWith("/upload/"));
    }

    /** A new farmhouse's hall form filled in, the album's one picture picked for it and OK pressed. */
    private static Driver hallWithAlbumPicture(String picture) {
        // Created up front so the folder exists before a picture is picked.
        new File("/sdcard/img_interim").mkdirs();
        MediaStoreAlbum.list(picture);
        loginOwnerWithIdCards();
        Driver d = Driver.start(RegisterSuccess.class).tap("apply").tap("ll_meeting").tap("btn_add_ballroom")
                .type("et_name", "桃花厅").type("et_table", "8").type("et_lowest_price", "60").type("et_area", "120");
        // Taken now, while the hall form is current, and clicked once the chooser has returned to
        // it.
        View ok = d.view("btn_ok");
        // Bottom menu item 1 opens the album, then its first group.
        d.tap("iv_ballroom").item("bottom", 1).item("lv_image_group", 0);
        GridView photos = (GridView) d.view("child_grid");
        // The first photo's checkbox comes from a view the adapter builds, and clicking it selects
        // that photo.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.child_checkbox).performClick();
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        // After the title bar's right text confirms the choice, follow brings the Driver back to
        // the hall form.
        d.follow();
        ok.performClick();
        return d.follow();
    }
}
