/*
 * Drives the farm owner's order manager screens under the test harness. A Driver taps views by id,
 * picks list items and reads the shown texts, while StubServer tables hold the orders, users and
 * profits that the screens read and write. Every test starts with nobody logged in, so owner tests
 * go through manager() to log in first. State changes are checked twice: in the text on the screen
 * and in the stored order row. The guest's view is then checked by logging in as the guest.
 */
package com.ixtalix.farmhouseOrderManager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.farmhouse.MenuFragment;
import com.ixtalix.activity.personal.ActFarmhouseOrder;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.activity.personal.OldUsers;
import com.ixtalix.farmhouseOrderManager.activity.ActDealOrderActivity;
import com.ixtalix.farmhouseOrderManager.activity.ActFarmhouseOrderDetail;
import com.ixtalix.farmhouseOrderManager.activity.ActLogin;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The farm owner's order manager: log in, today's and all orders by state, accept, refuse, finish, call the guest. */
public class OrderManagerTest extends AppTest {

    /**
     * Runs before every test, so no login from an earlier test or from a guest switch carries
     * over.
     */
    @Before
    public void nobodyLoggedIn() {
        OldUsers.logout();
    }

    /** An order a guest booked today at farmhouse 1, as the farmhouse screens store it. */
    private static ObjectNode bookedToday() {
        ObjectNode o = StubServer.table("oldFarmhouseOrders").addObject();
        // State "0" is the unhandled state that lists show as 待确认. userId and phone are the
        // guest's number, which is later dialled and used to log in as the guest.
        o.put("farmhouseOrderId", 700).put("orderSerial", "F700").put("userId", "13800000001").put("farmhouseId", 1)
                .put("realName", "王小明").put("phone", "13800000001").put("remark", "靠窗").put("state", "0")
                .put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("arriveDate", "2015-07-01").put("serviceCount", 3).put("serviceTitle", "荷花宴")
                .put("totalMoney", "204").put("backMoney", "15").put("cardsCount", 0).put("farmhouseName", "锦江荷塘农家");
        return o;
    }

    /**
     * The asserts fail fast unless login lands on the farmhouse start screen showing the
     * deal-order fragment, so tests can rely on that starting point.
     */
    private static Driver manager() {
        Driver d = Driver.start(ActLogin.class);
        d.type("userId", "13800000002").type("password", "123456").tap("btn_login");
        assertSame(ActFarmhouseStart.class, d.current().getClass());
        assertSame(ActDealOrderActivity.class, ((FragmentActivity) d.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getClass());
        return d;
    }

    @Test
    public void anOrderBookedTodayIsAcceptedThenFinished() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Pinning the time to 12:30 today keeps the order in today's list and lets the detail date
        // be checked exactly; the screen adds seconds, giving today + " 12:30:00".
        ObjectNode order = bookedToday().put("orderDate", today + " 12:30");
        Driver d = manager();
        assertTrue(d.texts(), d.texts().contains("待确认\n总价:\n204\n到店日期:\n2015-07-01"));
        d.item("today_order", 0);
        assertSame(ActFarmhouseOrderDetail.class, d.current().getClass());
        assertEquals("靠窗", ((TextView) d.view("remark")).getText().toString());
        assertEquals(today + " 12:30:00", ((TextView) d.view("order_date")).getText().toString());

        // Accepting is the first entry of the bottom menu; it changes the stored state from "0" to
        // "1", shown as 已确认.
        d.tap("deal_order").item("bottom", 0);
        assertEquals("已确认", ((TextView) d.view("state")).getText().toString());
        assertEquals("1", order.get("state").asText());
        // an accepted order is finished from the list of handled orders
        d.tap("comeBack").tap("home_btn_all").tap("btnSelect").item("left", 2).item("order_list", 0).tap("confir_order");
        assertEquals("已成交", ((TextView) d.view("state")).getText().toString());
        assertEquals("3", order.get("state").asText());
        // the guest's cash-back for it
        assertEquals("15", StubServer.table("oldProfits").get(2).get("gold").asText());

        d.tap("lPhone");
        // The call is handed to another app, so the newest outside intent must be a tel: URI with
        // the guest's phone.
        assertEquals("tel:13800000001", d.outside.get(d.outside.size() - 1).getDataString());

        // the guest's own farmhouse orders show the new state
        OldUsers.logout();
        // As the guest, personal menu item 2 opens their farmhouse orders, where the finished
        // order reads 已完成.
        OldUsers.login("13800000001");
        Driver guest = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActFarmhouseStart.class)
                .addFlags(MenuFragment.PERSONAL_TYPE)).item("personal_list", 2);
        assertSame(ActFarmhouseOrder.class, guest.current().getClass());
        assertTrue(guest.texts(), guest.texts().contains("已完成\n总价:\n204"));
    }

    @Test
    public void allOrdersByStateAndARefusal() {
        Driver d = manager().tap("home_btn_all");
        assertEquals("未处理订单", ((TextView) d.view("title")).getText().toString());
        assertTrue(d.texts(), d.texts().contains("408\n到店日期:\n2015-06-14") && d.texts().contains("2015-06-20"));
        assertFalse(d.texts().contains("2015-06-13"));

        // Refusing is the second bottom menu entry; it stores state "4" on order 602, shown as
        // 已拒绝.
        d.item("order_list", 1).tap("deal_order").item("bottom", 1);
        assertEquals("已拒绝", ((TextView) d.view("state")).getText().toString());
        assertEquals("4", StubServer.find("oldFarmhouseOrders", "farmhouseOrderId", "602").get("state").asText());

        // Filter position 4 is the cancelled list, which now holds the refused 408 order; position
        // 2 shows the 160 order but no longer the 408 one.
        d.back().tap("btnSelect").item("left", 4);
        assertEquals("已取消订单", ((TextView) d.view("title")).getText().toString());
        assertTrue(d.texts(), d.texts().contains("已拒绝\n总价:\n408"));
        d.tap("btnSelect").item("left", 2);
        assertTrue(d.texts(), d.texts().contains("已确认\n总价:\n160"));
        assertFalse(d.texts().contains("408"));
    }

    @Test
    public void onlyAFarmOwnerGetsIn() {
        Driver d = Driver.start(ActLogin.class);
        // The number logged in here has no farmhouse, so login is refused with a toast and the
        // login screen stays.
        d.type("userId", "13800000001").type("password", "123456").tap("btn_login");
        assertEquals("您还不是农家乐商家", ShadowToast.getTextOfLatestToast());
        assertSame(ActLogin.class, d.current().getClass());
    }

    @Test
    public void anEndedSessionSendsTheOwnerToLogIn() {
        OldUsers.login("13800000002");
        // The owner stays logged in locally while the server row's token is changed, so opening
        // the order manager must lead to the personal login screen.
        StubServer.find("oldUsers", "userId", "13800000002").put("token", "ended");
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActFarmhouseStart.class)
                .addFlags(MenuFragment.ORDERMANAGER_TYPE));
        assertSame(ActPersonalLogin.class, d.current().getClass());
    }
}
