/*
 * Books a stay from a farm's detail with a logged-in user and checks the stub server's "orders"
 * table and the pay page. fillIn goes from the detail to the booking form, picks dates, fills in a
 * name and phone, asks for a code and ticks the agreement; each test then submits or opens the pay
 * page. The valid code is read from the last SMS the stub recorded for that phone. The last test
 * marks a stored order paid and opens the pay page directly with the extras it expects.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.widget.Button;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Booking a stay at a farm, and the pay page of the order. */
public class OrderTest extends AppTest {

    @Before
    public void login() {
        FarmTests.login();
    }

    @Test
    public void booksAStayThatThePayPageLeavesUnpaid() throws Exception {
        Driver d = fillIn("王游");
        // The code typed is the one the stub last sent to that phone, so the submit goes through.
        d.type("et_farm_order_verify", StubServer.lastSms("13800000006")).tap("tv_farm_order_submit");

        assertEquals(OrderPay.class, d.current().getClass());
        ArrayNode booked = StubServer.where("orders", o -> "13800000006".equals(o.path("contactPhone").asText()));
        assertEquals(1, booked.size());
        JsonNode order = booked.get(0);
        // The four fields are joined so one failure shows them all.
        assertEquals("王游 13800000006 1 200", order.path("contactName").asText() + " " + order.path("contactPhone").asText()
                + " " + order.path("status").asText() + " " + order.path("payment").asText());
        assertTrue(d.texts().contains(order.path("orderNumber").asText()));
        assertTrue(d.texts().contains("￥200"));

        // Tapping pay and then coming back through "返回" without paying must keep the page open,
        // show the failure toast and leave the button enabled.
        d.tap("btn_farm_order_pay_sure");
        d.link("返回");
        assertEquals(OrderPay.class, d.current().getClass());
        assertEquals("支付未成功，请重新支付", FarmTests.toast());
        assertTrue(((Button) d.view("btn_farm_order_pay_sure")).isEnabled());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        // The count taken first lets the refused submit be checked as adding no order.
        int before = StubServer.table("orders").size();
        Driver d = fillIn("王游");
        // A code other than the one sent must be refused, leaving the form open.
        d.type("et_farm_order_verify", "000000").tap("tv_farm_order_submit");
        assertEquals("短信验证码错误", FarmTests.toast());
        assertEquals(Order.class, d.current().getClass());
        assertEquals(before, StubServer.table("orders").size());
    }

    @Test
    public void anOrderPaidShowsAsPaid() throws Exception {
        // paid by code: the stand-in takes no money
        ((com.fasterxml.jackson.databind.node.ObjectNode) StubServer.table("orders").get(0)).put("status", "2");
        // as the user's order detail opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPay.class);
        // The order number is expected to be that of the first stored row, the one just marked.
        intent.putExtra("orderNumber", "F2016050700001");
        intent.putExtra("price", "200");
        intent.putExtra("telephone", "13800000005");
        intent.putExtra("farmhouseId", "1");
        intent.putExtra("title", "青城山下农家乐");
        // For an order already paid, coming back from pay gives the success toast and disables the
        // button.
        Driver d = Driver.start(intent).tap("btn_farm_order_pay_sure");
        d.link("返回");
        assertEquals("支付成功", FarmTests.toast());
        assertFalse(((Button) d.view("btn_farm_order_pay_sure")).isEnabled());
    }

    /** From a farm's detail to its booking form, filled in for two nights from tomorrow, code asked for. */
    private static Driver fillIn(String name) {
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_order");
        assertEquals(Order.class, d.current().getClass());
        // Dates count from today, so the arrival is always in the future; arriving in one day and
        // leaving in three is a stay of two nights.
        pickDate(d, "tv_farm_order_arrive", LocalDate.now().plusDays(1));
        pickDate(d, "tv_farm_order_leave", LocalDate.now().plusDays(3));
        d.type("et_farm_order_name", name).type("et_farm_order_phone", "13800000006");
        // The code must be asked for before submitting, and the toast confirms that it was sent.
        d.tap("tv_farm_order_verify_get");
        assertEquals("短信验证码已发送", FarmTests.toast());
        return d.tap("ck_farm_order_agreement");
    }

    private static void pickDate(Driver d, String id, LocalDate date) {
        // LocalDate.toString gives the yyyy-MM-dd form; "button1" is the id Android gives a
        // dialog's positive button.
        d.tap(id).date(date.toString()).tap("button1");
    }
}
