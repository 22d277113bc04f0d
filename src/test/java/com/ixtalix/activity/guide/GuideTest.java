package com.ixtalix.activity.guide;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The scenic guide: search, nearby, map, a scenic's detail, its views and pictures. */
public class GuideTest extends OldAppTest {

    /** Guide tab (flag 0): pick a type and a keyword, search, open the scenic found. */
    @Test
    public void searchByTypeAndKeywordOpensTheScenic() {
        Driver d = Driver.start(ActFarmhouseStart.class);
        d.tap("cType").item("mylistview", 2).type("et_keyWord", "黄龙");
        assertTrue(d.texts().contains("古镇"));
        d.tap("btn_search_guide");
        assertEquals(ActSearchResultScenicList.class, d.current().getClass());
        String list = d.texts();
        assertTrue(list, list.contains("黄龙溪古镇"));
        assertFalse(list, list.contains("青城山"));
        d.item("scene_list", 0);
        assertEquals(ActScenicDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("千年古镇，临江的吊脚楼与石板街。"));
    }

    /** A view's page: its text and gallery; a picture opens full screen and swipes to the next. */
    @Test
    public void viewDetailShowsTextAndPicturesThatSwipe() {
        Driver d = openScenic("青城山").tap("scenic_layout");
        assertTrue(d.texts().contains("天师洞"));
        d.item("gvScenicView", 0);
        assertEquals(ActViewDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("青城山顶的道观，可望日出与云海。"));
        d.item("gallery", 0);
        assertEquals(ActImageShow.class, d.current().getClass());
        assertEquals("1", ((TextView) d.view("current_pic")).getText().toString());
        swipeLeft(d.view("view_pager"));
        d.follow();
        assertEquals("2", ((TextView) d.view("current_pic")).getText().toString());
    }

    private static Driver openScenic(String keyword) {
        Driver d = Driver.start(ActFarmhouseStart.class);
        d.type("et_keyWord", keyword).tap("btn_search_guide");
        d.item("scene_list", 0);
        return d;
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float from = v.getWidth() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    from - i * (v.getWidth() - 20) / 10f, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
