/*
 * Opens farmhouse 1's detail info screen and checks its video length, its text and its picture
 * gallery, then that picking a gallery item opens the full-size image screen.
 */
package com.ixtalix.activity.farmhouse;

import android.widget.Gallery;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.common.ConstDefinition;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FarmhouseDetailInfoTest extends OldFarmTest {

    @Test
    public void theIntroShowsTheFarmhousesPicturesVideoAndText() {
        // the media player device: the farmhouse's video lasts 95 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ConstDefinition.HTTPURL + "/video/farmhouse1.mp4"),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        // The 95000 ms registered above is shown as minutes and seconds: 95 s is 1 min 35 s, hence
        // 01:35.
        Driver d = module("index_farmhouse").item("farmhouse_List", 1).tap("btn_detail");
        assertTrue(d.current() instanceof ActFarmhouseDetailInfo);
        assertTrue(d.texts().contains("01:35"));
        assertTrue(d.texts().contains("荷塘边的老院子，可钓鱼、打麻将"));
        // The gallery holds two pictures, so item 1 picked below is the second one.
        assertEquals(2, ((Gallery) d.view("gallery")).getCount());
        d.item("gallery", 1);
        assertTrue(d.current() instanceof ActImageShow);
    }
}
