/*
 * These tests cover the recommended-route screens on stub data, starting RouteDetail directly by
 * routeId. They check the stops with their distances, navigation to one or all stops, and the
 * RouteContent booklet. They also check collecting with its mark icon, the one-time coupon, and
 * sending the route info by SMS from both screens. Tests that change the server log in with PHONE
 * first and then check the StubServer tables routeCollects, coupons and routes.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.widget.ImageView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.activity.view.common.BaiduNavigation;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recommended route: its stops, booklet, collecting it, its coupon, its info by SMS, navigation. */
public class RouteTest extends ViewTest {
    /**
     * One number serves for login and for the masked toast.
     */
    private static final String PHONE = "13800001234";

    private static Driver route(String routeId) {
        return Driver.start(new Intent(RuntimeEnvironment.getApplication(), RouteDetail.class)
                .putExtra("routeId", routeId));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDetailShowsTheStopsWithTheirDistanceAndTheBooklet() {
        Driver d = route("1");
        assertEquals("青城山两日游", text(d, "tv_play_route_detail_title"));
        assertEquals("兴趣标签:徒步", text(d, "tv_play_route_detail_tags"));
        assertEquals(Arrays.asList("青城山下农家乐", "郫都田园人家"),
                column(d, "lv_play_route_detail_plan", R.id.tv_play_route_plan_farm));
        // Each stop shows its distance in km with one decimal.
        assertEquals(Arrays.asList("54.7km", "22.4km"),
                column(d, "lv_play_route_detail_plan", R.id.tv_play_route_plan_distance));

        // Tapping stop 1 sends only that stop, so it is the first point.
        d.item("lv_play_route_detail_plan", 1);
        assertTrue(d.current() instanceof BaiduNavigation);
        List<Map<String, Object>> points = (List<Map<String, Object>>) d.current().getIntent().getSerializableExtra("points");
        assertEquals("郫都田园人家", points.get(0).get("destination"));
        // the first back closes the route's steps over the map
        d.back().back().tap("tv_play_route_detail_guide");
        points = (List<Map<String, Object>>) d.current().getIntent().getSerializableExtra("points");
        // The guide button sends both stops.
        assertEquals(2, points.size());

        d.back().back().tap("ll_play_route_detail_content");
        assertTrue(d.current() instanceof RouteContent);
        assertTrue(d.texts().contains("青城山下住一晚，第二天林盘漫步"));
        // Before any claim the booklet shows a count of 0.
        assertEquals("已领取：0次", text(d, "tv_play_route_content_count"));
    }

    @Test
    public void collectingTurnsTheMarkOrangeAndTakesItBackOnASecondTap() {
        login("u1", PHONE);
        Driver d = route("2").tap("rl_play_route_detail_collect");
        assertEquals("已收藏", toast());
        // The mark is checked by the drawable resource it was created from, orange once collected.
        assertEquals(R.drawable.icon_collection_orange, mark(d));
        // Collecting also writes a row for route 2 on the server.
        assertNotNull(StubServer.find("routeCollects", "recRouteId", "2"));
        d.tap("rl_play_route_detail_collect");
        assertEquals("已取消收藏", toast());
        assertEquals(R.drawable.icon_collection_grey, mark(d));
    }

    @Test
    public void theCouponIsClaimedOnce() {
        login("u1", PHONE);
        Driver d = route("1");
        assertEquals("领取优惠券", text(d, "tv_play_route_detail_getinfo_bottom"));
        d.tap("tv_play_route_detail_getinfo_bottom");
        // The code is read from the server's coupon row for u1 and must appear in the toast.
        String code = StubServer.find("coupons", "userId", "u1").get("code").asText();
        assertEquals("领取成功，券码" + code, toast());

        // Reopening the route shows the claimed state and a claim count of 1, both from the
        // server.
        d = route("1");
        assertEquals("已领取优惠券", text(d, "tv_play_route_detail_getinfo_bottom"));
        assertEquals("已领取：1次", text(d, "tv_play_route_detail_getcount"));
    }

    @Test
    public void theRoutesInfoIsTextedFromTheDetailAndTheBooklet() {
        login("u1", PHONE);
        Driver d = route("2").tap("tv_play_route_detail_getinfo_bottom");
        assertEquals("信息已发送至138****1234", toast());
        d.tap("ll_play_route_detail_content").tap("tv_play_route_content_getinfo");
        assertEquals("信息已发送至138****1234", toast());
        // Sending from the detail and then from the booklet raises the route's getCount to 2.
        assertEquals("2", StubServer.find("routes", "recRouteId", "2").get("getCount").asText());
    }

    /**
     * Reads the resource id the collect icon's drawable was created from, using the Robolectric
     * shadow.
     */
    private static int mark(Driver d) {
        return shadowOf(((ImageView) d.view("iv_play_route_detail_collect")).getDrawable()).getCreatedFromResId();
    }
}
