/*
 * Drives the correction form reached from a farm's detail and checks what lands in the stub
 * server's "corrections" table. A login is stored before each test, so the stored record can carry
 * the user id. An empty submit must be refused with a toast and add no row. A phone number, the
 * stopped box and a map point are then filled in and submitted. The coordinates the form shows are
 * read back and must appear unchanged in the stored record.
 */
package com.ixtalix.activity.view.farm;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Corrections a user sends for a farm's info. */
public class ErrorTest extends AppTest {

    @Before
    public void login() {
        FarmTests.login();
    }

    @Test
    public void sendsTheFieldsFilledInAndTheServerKeepsThem() {
        // The count is taken first, so the refused submit is judged by adding no row, whatever
        // rows the stub already holds.
        int before = StubServer.table("corrections").size();
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_error");
        assertEquals(Error.class, d.current().getClass());
        d.tap("btn_farm_error_submit");
        assertEquals("请填写需要纠正的信息", FarmTests.toast());
        assertEquals(before, StubServer.table("corrections").size());

        d.type("et_farm_error_telephone", "13900000009").tap("ck_farm_error_stopped");
        // a point east of the farm, tapped on the map picker (it starts at the farm)
        d.tap("ll_farm_error_map");
        View map = d.view("map_view");
        long t = SystemClock.uptimeMillis();
        // The touch lands 100 pixels right of the map's centre, so the chosen point is east of
        // where the picker starts; the longitude check further down relies on that.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f + 100, map.getHeight() / 2f, 0));
        // The UP has the same coordinates as the DOWN, so there is no movement between the two
        // events.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f + 100, map.getHeight() / 2f, 0));
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        d.follow();
        // Group 1 is the longitude and group 2 the latitude, exactly as shown; the stored lnglat
        // must be these two strings joined by a comma.
        Matcher shown = Pattern.compile("经度：(\\S+) 纬度：(\\S+)").matcher(d.texts());
        assertTrue(shown.find());
        assertTrue(Double.parseDouble(shown.group(1)) > 103.57);
        d.tap("btn_farm_error_submit");

        assertEquals("感谢您的纠错，我们会尽快核实", FarmTests.toast());
        assertEquals(Detail.class, d.current().getClass());
        ArrayNode mine = StubServer.where("corrections", c -> "1".equals(c.path("farmId").asText())
                && FarmTests.USER.equals(c.path("userId").asText()));
        assertEquals(1, mine.size());
        JsonNode sent = mine.get(0);
        // The fields are joined into one string so a single failure shows them all; hasstoped is
        // "1" because the box was ticked, and "u5" is FarmTests.USER.
        assertEquals("1 青城山下农家乐 13900000009 1 " + shown.group(1) + "," + shown.group(2) + " u5", sent.path("farmId").asText() + " "
                + sent.path("farmName").asText() + " " + sent.path("telephone").asText() + " "
                + sent.path("hasstoped").asText() + " " + sent.path("lnglat").asText() + " " + sent.path("userId").asText());
        // The address was left blank, and the record must not hold the field at all, not even as
        // an empty value.
        assertTrue(sent.path("address").isMissingNode());
    }
}
