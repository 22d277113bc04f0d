package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HotelScenicSearchTest extends OldFarmTest {

    @Test
    public void aScenicSpotTappedOnTheMapIsHandedBack() {
        // scenic spots as the guide part's table holds them
        StubServer.table("scenics").addObject().put("scenicNumber", 1).put("scenicName", "青城山")
                .put("scenicLatitude", 30.8996).put("scenicLongitude", 103.57);
        StubServer.table("scenics").addObject().put("scenicNumber", 3).put("scenicName", "天府广场")
                .put("scenicLatitude", 30.663469).put("scenicLongitude", 104.07223);
        Driver d = Driver.start(ActHotelScenicSearch.class);
        // 天府广场 lies where the map is centred
        MapView map = (MapView) d.view("scenic_map_view");
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        Intent picked = shadowOf(d.current()).getResultIntent();
        assertEquals("天府广场", picked.getStringExtra("scenicName"));
        assertEquals(3, picked.getIntExtra("scenicId", 0));
    }
}
