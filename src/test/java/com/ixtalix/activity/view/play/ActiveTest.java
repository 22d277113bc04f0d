/*
 * These tests cover the activity screens on stub data: the ActiveDetail page with its booklet,
 * contacts, QR screens and navigation, the info SMS, and booking. Each test starts ActiveDetail,
 * ActiveOrder or ActivePay directly from an intent, so it needs no list screens. Booking runs
 * through ActiveOrder, then ActivePay, then Alipay, and ends either back at the form or at
 * ActivePaySuccess. The server side is checked through StubServer tables. Activity "1" has full
 * data, "4" has empty sections and no group QR, and "2" has only two places left. Tests that need
 * a user call login with PHONE first.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.activity.view.common.Alipay;
import com.ixtalix.activity.view.common.BaiduNavigation;
import com.ixtalix.activity.view.common.Webview;
import com.ixtalix.activity.view.personal.Login;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An activity: its detail and booklet, contacts, navigation, and booking and paying for it. */
public class ActiveTest extends ViewTest {
    /**
     * One number serves for logging in, for the order form and for StubServer.lastSms, so the
     * masked toast and the verification code both match it.
     */
    private static final String PHONE = "13800001234";

    /**
     * Opens the detail screen with only the activeId extra, the way a list row would.
     */
    private static Driver detail(String activeId) {
        return Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActiveDetail.class)
                .putExtra("activeId", activeId));
    }

    @Test
    public void theDetailShowsTheActivityAndItsBooklet() {
        Driver d = detail("1");
        assertEquals("青城山采摘一日游", text(d, "tv_play_active_detail_title"));
        assertEquals("成人￥128元 / 儿童￥68元", text(d, "tv_play_active_detail_price"));
        assertEquals("出团人数:30人 / 剩余名额:20", text(d, "tv_play_active_detail_peoplecount"));
        assertEquals("集合时间： 2030-05-03 08:00", text(d, "tv_gather_time"));
        assertEquals("往返大巴、午餐、保险", text(d, "tv_play_active_detail_cost_include"));
        // column collects one text view from each row of the plan list, giving one destination per
        // itinerary stop.
        assertEquals(Arrays.asList("目的地:青城山下农家乐", "目的地:都江堰景区"),
                column(d, "lv_play_active_detail_plan", R.id.tv_play_active_plan_destination));

        d.tap("ll_play_active_detail_content");
        assertTrue(d.current() instanceof ActiveContent);
        assertTrue(d.texts(), d.texts().contains("山里摘果子，农家吃午饭"));
        assertTrue(d.texts().contains("08:00 集合出发"));
    }

    @Test
    public void emptySectionsAndAMissingGroupQrAreLeftOut() {
        Driver d = detail("4");
        // Activity 4 has empty sections, and each one is hidden with GONE rather than shown blank.
        assertEquals(View.GONE, d.view("ll_play_active_detail_cost_notinclude").getVisibility());
        assertEquals(View.GONE, d.view("ll_play_active_detail_remainder").getVisibility());
        assertEquals(View.GONE, d.view("ll_play_active_detail_plan").getVisibility());
        assertEquals(View.GONE, d.view("ll_play_active_detail_guide").getVisibility());
        d.tap("iv_play_active_detail_wechat_group");
        assertTrue(d.current() instanceof ActiveDetail);
        // With no group QR the tap stays on ActiveDetail and only shows a toast.
        assertEquals("本活动暂未上传群聊微信", toast());
    }

    @Test
    public void theLeaderIsCalledAndTheQrCodesOpen() {
        Driver d = detail("1").tap("ll_play_active_detail_info_tel");
        Intent call = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight out as ACTION_CALL with the leader's number, taken as the newest
        // outgoing intent.
        assertEquals("tel:13900000001", call.getDataString());

        d.tap("iv_play_active_detail_wechat_leader");
        assertTrue(d.current() instanceof WechatLeader);
        // The detail gives a server-relative image path, and WechatLeader receives it joined to
        // the stub server's base.
        assertEquals("{server}/img/wechat_leader1.png".replace("{server}", StubServer.base()),
                d.current().getIntent().getStringExtra("imagePath"));
        d.back().tap("iv_play_active_detail_wechat_group");
        assertTrue(d.current() instanceof WechatGroup);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void navigationTakesTheStopsOfTheItinerary() {
        Driver d = detail("1").tap("tv_play_active_detail_guide");
        assertTrue(d.current() instanceof BaiduNavigation);
        // The guide sends every itinerary stop in the points extra, a serialized list of maps
        // keyed by field name.
        List<Map<String, Object>> points = (List<Map<String, Object>>) d.current().getIntent().getSerializableExtra("points");
        assertEquals(2, points.size());
        assertEquals("都江堰景区", points.get(1).get("destination"));
        // the first back closes the route's steps over the map
        d.back().back().item("lv_play_active_detail_plan", 1);
        points = (List<Map<String, Object>>) d.current().getIntent().getSerializableExtra("points");
        assertEquals(1, points.size());
        // Coordinates travel as strings, so latitude is compared as "31.0".
        assertEquals("31.0", points.get(0).get("latitude"));
    }

    @Test
    public void theActivitysInfoIsTextedToTheUser() {
        Driver d = detail("1").tap("tv_play_active_detail_getinfo");
        // Logged out, asking for the info opens Login instead of sending anything.
        assertTrue(d.current() instanceof Login);

        login("u1", PHONE);
        d = detail("1").tap("tv_play_active_detail_getinfo");
        // The toast masks the middle four digits: 13800001234 becomes 138****1234.
        assertEquals("信息已发送至138****1234", toast());
    }

    @Test
    public void bookingCreatesTheOrderAndAnUnpaidPageLeadsBackToTheForm() throws IOException {
        login("u1", PHONE);
        Driver d = detail("1").tap("tv_play_active_detail_join");
        assertTrue(d.current() instanceof ActiveOrder);
        d.tap("iv_play_active_order_add_adult").tap("iv_play_active_order_add_child");
        // The form starts at one adult and no child, so after one tap on each the total is 2 × 128
        // + 68 = 324.
        assertEquals("￥324.0", text(d, "tv_play_active_order_price_total"));
        d.type("et_play_active_order_name", "张三").type("et_play_active_order_phone", PHONE)
                .tap("tv_play_active_order_verify_get");
        assertEquals("短信验证码已发送", toast());
        // The code is read from the stub's last SMS to PHONE, the same one the server will check.
        d.type("et_play_active_order_verify", StubServer.lastSms(PHONE))
                .tap("ck_play_active_order_agreement").tap("tv_play_active_order_pay");

        assertTrue(d.current() instanceof ActivePay);
        // Orders are found by contact phone, and exactly one proves the pay tap created one order.
        ArrayNode booked = StubServer.where("activityOrders", o -> PHONE.equals(o.path("linkmanTel").asText()));
        assertEquals(1, booked.size());
        JsonNode order = booked.get(0);
        assertEquals(order.get("applyNumber").asText(), text(d, "tv_play_active_order_pay_sn"));
        assertEquals("￥324", text(d, "tv_play_active_order_pay_price"));
        // Remaining places drop from the 20 shown on the detail by the three people booked,
        // leaving 17.
        assertEquals("17", StubServer.find("activities", "activityId", "1").get("remainderCount").asText());

        d.tap("btn_play_active_order_pay_sure");
        assertTrue(d.current() instanceof Alipay);
        // The payment page's back link carries state=10, and following it returns to the filled
        // form as an unpaid booking.
        assertEquals("android:back?state=10", d.links().get("返回"));
        d.link("返回");
        assertTrue(d.current() instanceof ActiveOrder);
        assertEquals("青城山采摘一日游", text(d, "tv_play_active_order_title"));
    }

    @Test
    public void aPaidResultShowsTheConfirmation() {
        // ActivePay is started directly with the extras the form would pass, one adult at 128.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), ActivePay.class)
                .putExtra("orderNumber", "HD1").putExtra("price", "128").putExtra("title", "青城山采摘一日游")
                .putExtra("activityId", "1").putExtra("adultPay", "128").putExtra("childPay", "68").putExtra("payType", "1");
        Driver d = Driver.start(pay).tap("btn_play_active_order_pay_sure");
        // the payment service's page comes back paid (11)
        WebView web = (WebView) d.view("wv_common_alipay");
        // Passing state=11 to the web view client stands for the payment page reporting success,
        // and follow() lets the resulting screen change run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "android:back?state=11");
        d.follow();
        assertTrue(d.current() instanceof ActivePaySuccess);
        assertEquals("HD1", text(d, "tv_play_active_order_pay_success_sn"));
        assertEquals("￥128", text(d, "tv_play_active_order_pay_success_price"));
        d.tap("ll_play_active_order_pay_success_detail");
        assertTrue(d.current() instanceof ActiveDetail);
        assertEquals("青城山采摘一日游", text(d, "tv_play_active_detail_title"));
    }

    @Test
    public void theFormsRules() {
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActiveDetail.class)
                .putExtra("activeId", "2")).tap("tv_play_active_detail_join");
        // logged out: the login screen, which goes on to the form
        assertTrue(d.current() instanceof Login);
        // Login is told to go on to ActiveOrder through its target extra.
        assertEquals(ActiveOrder.class.getName(), d.current().getIntent().getStringExtra("target"));

        login("u1", PHONE);
        // The extras Login received are reused to open the form for activity 2 as a logged-in
        // user.
        d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActiveOrder.class)
                .putExtras(d.current().getIntent()));
        d.tap("iv_play_active_order_reduce_adult");
        // The adult count cannot go below one: the tap is refused and the count stays "1".
        assertEquals("成人数量不能低于一个", toast());
        assertEquals("1", text(d, "tv_play_active_order_count_adult"));
        d.type("et_play_active_order_phone", "1380000123").tap("tv_play_active_order_verify_get");
        // A ten-digit number is refused before any code is sent.
        assertEquals("手机号码格式不正确", toast());
        // the pay button answers once the terms are accepted
        assertFalse(d.view("tv_play_active_order_pay").isClickable());
        d.tap("tv_play_active_order_agreement");
        assertTrue(d.current() instanceof Webview);
        // The terms page is loaded from the stub server.
        assertTrue(shadowOf((WebView) d.view("wv_common_webview")).getLastLoadedUrl()
                .startsWith(StubServer.base()));
        d.back().tap("ck_play_active_order_agreement");
        assertTrue(d.view("tv_play_active_order_pay").isClickable());
    }

    @Test
    public void theServerRefusesAWrongCodeAndMorePeopleThanPlacesLeft() {
        login("u1", PHONE);
        // The table size taken here is compared at the end, proving that neither refused attempt
        // created an order.
        int before = StubServer.table("activityOrders").size();
        Driver d = detail("2").tap("tv_play_active_detail_join");
        d.type("et_play_active_order_name", "张三").type("et_play_active_order_phone", PHONE)
                .tap("tv_play_active_order_verify_get").tap("ck_play_active_order_agreement")
                .type("et_play_active_order_verify", "000000").tap("tv_play_active_order_pay");
        assertTrue(d.current() instanceof ActiveOrder);
        // A wrong code keeps the user on the form, and the server's refusal shows as a toast.
        assertEquals("验证码错误", toast());

        d.type("et_play_active_order_verify", StubServer.lastSms(PHONE))
                .tap("iv_play_active_order_add_adult").tap("iv_play_active_order_add_child")
                .tap("tv_play_active_order_pay");
        assertTrue(d.current() instanceof ActiveOrder);
        // With the right code, two adults and one child make three people, more than the two
        // places left, so the server refuses.
        assertEquals("剩余名额不足，仅剩2个", toast());
        assertEquals(before, StubServer.table("activityOrders").size());
    }
}
