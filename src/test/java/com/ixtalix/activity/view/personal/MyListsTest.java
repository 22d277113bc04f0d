/*
 * Opens each list under Personal for the logged-in u5 and checks that it shows only u5's rows,
 * what each tab filters and what a row opens. The rows come from the stub server's seed, plus rows
 * that some tests add first. open goes from MainActivity through Personal to one entry, and rows
 * from MessageTest counts the data rows of a list.
 */
package com.ixtalix.activity.view.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.farm.OrderPay;
import com.ixtalix.activity.view.play.ActiveDetail;
import com.ixtalix.activity.view.play.RouteDetail;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import static com.ixtalix.activity.view.personal.MessageTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's lists under Personal: what the other jobs stored for the user (seeded here). */
public class MyListsTest extends PersonalAppTest {

    @Before
    public void loggedIn() {
        loginAs("u5");
    }

    private static Driver open(String entry) {
        return Driver.start(MainActivity.class).tap("personal").tap(entry);
    }

    @Test
    public void activitiesJoinedPageOnAndLaunchedOnesShowOnTheirTab() {
        // Ten joined activities, a2 to a11, plus the seeded one make 11, one more than fits on a
        // page.
        for (int i = 2; i <= 11; i++) {
            StubServer.table("activityOrders").addObject().put("userId", "u5").put("activityId", "a" + i)
                    .put("activityTitle", "活动" + i).put("payRes", "已支付");
        }
        // One launched activity for u5, for the other tab.
        StubServer.table("activities").addObject().put("activityId", "9").put("userId", "u5")
                .put("activityTitle", "周末露营").put("statusRes", "报名中");
        Driver d = open("ll_personal_active");
        // The tab titles carry the totals, 11 joined and 1 launched, before the second page is
        // loaded.
        assertTrue(d.texts(), d.texts().contains("已参加(11)") && d.texts().contains("已发起(1)"));
        assertEquals(10, rows(d, "lv_personal_active_join"));
        assertEquals(11, rows(d.more("lv_personal_active_join"), "lv_personal_active_join"));

        // The launched tab reuses the same list id, so the row below is taken from
        // lv_personal_active_join.
        d.tap("ll_personal_active_launch");
        assertTrue(d.texts(), d.texts().contains("周末露营\n"));
        d.item("lv_personal_active_join", 1);
        assertTrue(d.current() instanceof ActiveDetail);
        // Row 1 opens ActiveDetail with activeId 1.
        assertEquals("1", d.current().getIntent().getStringExtra("activeId"));
    }

    @Test
    public void collectedFarmsAndRoutesShow() {
        Driver d = open("ll_personal_collection");
        assertTrue(d.texts(), d.texts().contains("锦江花乡农庄"));
        d.tap("ll_personal_collection_route");
        assertTrue(d.texts(), d.texts().contains("青城山两日游\n"));
    }

    @Test
    public void commentsCorrectionsAndVisitsAreTheUsersOwn() {
        // A comment by u1 is added to show that the list keeps to u5's own comments.
        StubServer.table("comments").addObject().put("userId", "u1").put("commentContent", "别人的点评").put("commentImg", "");
        Driver d = open("ll_personal_comment");
        assertTrue(d.texts(), d.texts().contains("环境很好，菜也新鲜") && !d.texts().contains("别人的点评"));
        d.back().tap("ll_personal_correct");
        assertTrue(d.texts(), d.texts().contains("已采纳\n") && d.texts().contains("纠正:郫都田园人家"));
        d.back().tap("ll_personal_visit");
        // The visit row shows the farm, the time and the state, each on its own line.
        assertTrue(d.texts(), d.texts().contains("郫都田园人家\n2026-01-08 15:00\n待确认\n"));
    }

    @Test
    public void couponsByStateAndARowOpensItsRoute() {
        // A used coupon, status 2, shows only on the used tab.
        StubServer.table("coupons").addObject().put("userId", "u5").put("forid", "2").put("forname", "已用券")
                .put("status", "2");
        Driver d = open("ll_personal_coupon");
        assertTrue(d.texts(), d.texts().contains("青城后山两日游立减20元") && !d.texts().contains("已用券"));
        d.tap("ll_personal_coupon_used");
        assertTrue(d.texts(), d.texts().contains("已用券") && !d.texts().contains("立减20元"));
        // Row 1 of the unused tab opens the route that the coupon is for.
        d.tap("ll_personal_coupon_unused").item("lv_personal_coupon", 1);
        assertTrue(d.current() instanceof RouteDetail);
        assertEquals("1", d.current().getIntent().getStringExtra("routeId"));
    }

    @Test
    public void anOrderShowsItsDetailAndCallsPaysOrOpensTheFarm() {
        Driver d = open("ll_personal_order");
        // The first tab lists the unpaid order and not the confirmed one.
        assertTrue(d.texts(), d.texts().contains("青城山下农家乐") && !d.texts().contains("锦江花乡农庄"));
        d.tap("ll_personal_order_confirmed");
        assertTrue(d.texts(), d.texts().contains("锦江花乡农庄") && d.texts().contains("商家已确认"));

        // tapRow finds the row by its order number, so the test does not depend on the row's
        // position.
        tapRow(d.tap("ll_personal_order_unpaid"), "lv_personal_order", "202601010001");
        assertTrue(d.current() instanceof MyOrderDetail);
        assertTrue(d.texts(), d.texts().contains("202601010001") && d.texts().contains("待支付")
                && d.texts().contains("农家套餐"));

        // the call, once the system grants the permission the screen asks for
        d.tap("iv_personal_order_detail_tel");
        // The tap asks for CALL_PHONE; the test answers the request itself with request code 111
        // and a grant, and follow then picks up the call made in reply.
        d.current().onRequestPermissionsResult(111, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        d.follow();
        // The call leaves the app, so it is read from the last intent the Driver keeps in outside.
        Intent call = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the seeded farm owner's phone.
        assertEquals("tel:13800000001", call.getDataString());

        // The title bar's right-hand control opens payment, with the order number and the price
        // passed as extras.
        tapTitleRight(d, "topbar");
        assertTrue(d.current() instanceof OrderPay);
        assertEquals("202601010001", d.current().getIntent().getStringExtra("orderNumber"));
        assertEquals("100", d.current().getIntent().getStringExtra("price"));

        // The title row of the order detail opens the farm's Detail.
        d.back().tap("rl_personal_order_detail_title");
        assertTrue(d.current() instanceof Detail);
        assertEquals("1", d.current().getIntent().getStringExtra("farmhouseId"));
    }
}
