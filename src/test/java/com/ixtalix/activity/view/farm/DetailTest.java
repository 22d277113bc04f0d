/*
 * Drives farm 1's detail screen, opened through FarmTests.detail, and checks its actions against
 * StubServer's tables. The actions are collecting and uncollecting, a guest sent to Login, daily
 * check-in, SMS sending, navigation, and the entertainment page. Most tests tap a view by id, then
 * assert on the toast, the current activity class, its intent extras, or the rows the server
 * holds.
 */
package com.ixtalix.activity.view.farm;

import android.Manifest;
import android.content.Context;
import android.widget.LinearLayout;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.common.BaiduNavigation;
import com.ixtalix.activity.view.personal.Login;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A farm's detail and what it does itself: collect, check in, SMS, navigation, entertainments. */
public class DetailTest extends AppTest {

    @Before
    public void login() {
        FarmTests.login();
    }

    @Test
    public void showsTheFarmWithItsSections() {
        String texts = FarmTests.detail(1).texts();
        // the scores are the means of the comments' scores
        assertTrue(texts.contains("菜品：4.0   环境：4.0   服务：3.8"));
        assertTrue(texts.contains("免费停车  接送服务  无线网络  棋牌室  采摘  农家美食"));
        for (String shown : new String[]{"都江堰市某村1组", "54.7km", "果园采摘", "柴火鸡、老腊肉、时蔬", "老腊肉",
                "会议厅2个，最多60座", "山景标间", "2人签到", "评论(4)", "果子很甜，孩子玩得开心", "查看全部评论"}) {
            assertTrue(shown, texts.contains(shown));
        }
    }

    @Test
    public void collectsAndForgetsTheFarm() {
        Driver d = FarmTests.detail(1).tap("rl_farm_detail_collect");
        assertEquals("已收藏", FarmTests.toast());
        // The count is taken on the server, so the tap must reach it, not just change the icon;
        // the second tap removes that row again.
        assertEquals(1, collected("1"));

        d.tap("rl_farm_detail_collect");
        assertEquals("已取消收藏", FarmTests.toast());
        assertEquals(0, collected("1"));
    }

    /** The user's collections of the farm, as the server keeps them. */
    private static int collected(String farmhouseId) {
        // Both userId and farmhouseId must match, so collections by other users or of other farms
        // are not counted.
        return StubServer.where("farmCollections", c -> FarmTests.USER.equals(c.path("userId").asText())
                && farmhouseId.equals(c.path("farmhouseId").asText())).size();
    }

    @Test
    public void aGuestIsSentToLoginFirst() {
        // Clearing the stored login leaves no user, so the collect tap opens Login and the table
        // keeps its size.
        RuntimeEnvironment.getApplication().getSharedPreferences("personal.login", Context.MODE_PRIVATE).edit().clear().commit();
        int before = StubServer.table("farmCollections").size();
        Driver d = FarmTests.detail(1).tap("rl_farm_detail_collect");
        assertEquals(Login.class, d.current().getClass());
        assertEquals(before, StubServer.table("farmCollections").size());
    }

    @Test
    public void checksInOncePerDayAndShowsWhoCheckedIn() {
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_sign");
        assertEquals(SignSuccess.class, d.current().getClass());
        assertTrue(d.texts().contains("签到成功"));
        // Two check-ins exist already, so this user is the third, and the members page then totals
        // 3.
        assertTrue(d.texts().contains("您是第3位在这里签到的游客"));

        d.tap("tv_farm_sign_success_members");
        assertEquals(SignMembers.class, d.current().getClass());
        assertTrue(d.texts().contains("共3人签到"));
        assertTrue(d.texts().contains("u5"));

        d.back();
        // Back on the detail page the count reads 3. A second check-in on the same day shows the
        // failure text instead.
        assertTrue(d.texts().contains("3人签到"));
        d.tap("tv_farm_detail_sign");
        assertTrue(d.texts().contains("签到未成功"));
        assertTrue(d.texts().contains("今天已经在这里签过到了"));
    }

    @Test
    public void sendsTheFarmsInfoAndPreviewBySms() {
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_sms_info");
        // Both texts go to the logged-in user's phone, the one FarmTests.login stored.
        assertEquals("农家乐信息已发送到13800000005", FarmTests.toast());
        d.tap("tv_farm_detail_sms_preview");
        assertEquals("农家乐预览已发送到13800000005", FarmTests.toast());
    }

    @Test
    public void navigatesToTheFarm() {
        // Both location permissions are granted first, and the address tap then lands directly on
        // the navigation screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Driver d = FarmTests.detail(1).tap("ll_farm_detail_address");
        assertEquals(BaiduNavigation.class, d.current().getClass());
        // The detail page builds the same Serializable points list CommonTest builds by hand, here
        // with one point holding the farm's coordinates and name as strings.
        Map point = ((List<Map>) d.current().getIntent().getSerializableExtra("points")).get(0);
        assertEquals("30.9", point.get("latitude"));
        assertEquals("103.57", point.get("longitude"));
        assertEquals("青城山下农家乐", point.get("destination"));
    }

    @Test
    public void opensAnEntertainmentsSections() {
        Driver d = FarmTests.detail(1);
        ((LinearLayout) d.view("ll_farm_detail_play_container")).getChildAt(0).performClick();
        // performClick on the child starts the entertainment page outside Driver's tap, so
        // follow() moves the driver onto it.
        d.follow();
        assertEquals(Entertain.class, d.current().getClass());
        String texts = d.texts();
        assertTrue(texts.contains("果园采摘"));
        assertTrue(texts.contains("当季水果现摘现吃"));
        assertTrue(texts.contains("￥30/人"));
        assertTrue(texts.contains("园内有猕猴桃和李子，按斤称重"));
    }
}
