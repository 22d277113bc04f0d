/*
 * Checks farm 1's album, opened from the detail picture. Each kind tab fills one grid, tapping a
 * photo opens the full-screen viewer, and an upload from the picker adds to the given-photos tab.
 * photos reads the grid adapter's items as maps and names takes their name field, so each
 * assertion compares names in adapter order.
 */
package com.ixtalix.activity.view.farm;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.common.ImageShow;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A farm's album by its four kinds of photos, and photos a user gives to it. */
public class AlbumTest extends AppTest {

    @Before
    public void login() {
        // Stores FarmTests' default user login before each test, and the uploaded photo later
        // shows under that user, u5.
        FarmTests.login();
    }

    @Test
    public void showsEachKindOfPhotoAndOneFullScreen() {
        Driver d = FarmTests.detail(1).tap("iv_farm_detail_pic");
        assertEquals(Album.class, d.current().getClass());
        assertEquals(Arrays.asList("院子", "客房"), names(d));
        d.tap("tv_farm_album_food");
        assertEquals(Arrays.asList("柴火鸡", "老腊肉"), names(d));
        d.tap("tv_farm_album_comment");
        assertEquals(Arrays.asList("u6"), names(d));
        d.tap("tv_farm_album_devote");
        assertEquals(Arrays.asList("u6"), names(d));

        // Position 1 of the environment grid opens ImageShow at index 1, with every photo of that
        // kind joined by commas into one pics extra.
        d.tap("tv_farm_album_environment").item("gv_farm_album", 1);
        assertEquals(ImageShow.class, d.current().getClass());
        assertEquals(1, d.current().getIntent().getIntExtra("currentPosition", -1));
        assertEquals(StubServer.base() + "/img/photo1_1.png," + StubServer.base() + "/img/photo1_2.png",
                d.current().getIntent().getStringExtra("pics"));
    }

    @Test
    public void anUploadedPhotoShowsInTheAlbum() throws Exception {
        Driver d = FarmTests.detail(1).tap("iv_farm_detail_pic");
        // The upload entry is found by its visible text, not by an id.
        d.text("上传");
        assertEquals(Upload.class, d.current().getClass());
        // nothing picked: nothing sent
        d.tap("btn_farm_upload_submit");
        assertEquals("请选择要上传的照片", FarmTests.toast());

        FarmTests.pickPicture(d, "gv_farm_upload_image");
        d.tap("btn_farm_upload_submit");
        assertEquals(Album.class, d.current().getClass());
        d.tap("tv_farm_album_devote");
        // The new photo comes after the one already given, so it is index 1 in photos below.
        assertEquals(Arrays.asList("u6", "u5"), names(d));
        String uploaded = (String) photos(d).get(1).get("imgPath");
        assertTrue(uploaded, uploaded.startsWith(StubServer.base() + "/upload/"));
    }

    /**
     * Items are taken as raw Maps; an adapter item of any other type would throw
     * ClassCastException at the cast.
     */
    private static List<Map> photos(Driver d) {
        ListAdapter adapter = ((GridView) d.view("gv_farm_album")).getAdapter();
        List<Map> photos = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            photos.add((Map) adapter.getItem(i));
        }
        return photos;
    }

    private static List<String> names(Driver d) {
        List<String> names = new ArrayList<>();
        for (Map photo : photos(d)) {
            names.add((String) photo.get("name"));
        }
        return names;
    }
}
