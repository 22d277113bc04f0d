/*
 * Drives the owner's home screen through the order list and detail, the visit list, the claim list
 * and the score page. Each test checks what the screens show and what StubServer's tables hold
 * afterwards. Tests start from OwnerTest's stored owner login and open a home row with home. From
 * there they tap views by id through a Driver, then read the latest toast and the intents sent
 * outside the app.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;

import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What waits for the owner: orders (confirm, call the guest), visit appointments, claims; the score page. */
public class OrdersTest extends OwnerTest {

    @Test
    public void confirmAnOrderAndCallTheGuest() {
        // paid by code: the stand-in takes no money
        row("orders", "orderNumber", "201703150001").put("status", "2").put("statusRes", "待确认");
        Driver d = home("ll_business_order");
        assertTrue(d.texts(), d.texts().contains("王小明"));
        d.item("lv_business_order", 1);
        assertTrue(d.texts(), d.texts().contains("待确认"));
        assertTrue(d.texts(), d.texts().contains("标准间"));
        d.tap("btn_business_order_detail_confirm");
        assertEquals("订单已确认", toast());
        assertTrue(d.texts(), d.texts().contains("已确认"));
        d.tap("iv_business_order_detail_phone_contact");
        // The phone icon sends an outside intent, and the last entry of d.outside is the one just
        // sent, so intents recorded earlier in the test do not matter.
        Intent call = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getDataString());

        // Once confirmed, the order is listed under the confirmed tab, which then holds two data
        // rows; rows() leaves out the header and footer.
        d.back().tap("ll_business_order_confirmed");
        assertEquals(2, rows(d, "lv_business_order"));
    }

    @Test
    public void onlyAPaidOrderIsConfirmed() {
        Driver d = home("ll_business_order").tap("ll_business_order_unpaid").item("lv_business_order", 1);
        d.tap("btn_business_order_detail_confirm");
        assertEquals("订单尚未付款", toast());
        // The refused confirmation leaves the stored status at "1", while the paid order of the
        // first test was set to "2" before it was confirmed.
        assertEquals("1", row("orders", "orderNumber", "201703160002").get("status").asText());
    }

    @Test
    public void confirmAVisitAppointment() {
        Driver d = home("ll_business_visit");
        assertTrue(d.texts(), d.texts().contains("13800000006"));
        d.tap("v_business_visit_dot");
        // The dot confirms on the server by writing orderlookStatus "2"; after going back, the
        // list text shows the status word followed by a newline.
        assertEquals("2", row("appointments", "orderlookId", "v1").get("orderlookStatus").asText());
        d.back();
        assertTrue(d.texts(), d.texts().contains("预约\n"));
    }

    @Test
    public void confirmAClaimAndCallTheClaimer() {
        Driver d = home("ll_business_getinfo");
        assertTrue(d.texts(), d.texts().contains("确认状态:未确认"));
        // The claim list uses the same dot id as the visit list, but the tap writes getStatus of
        // the draws table instead.
        d.tap("v_business_visit_dot");
        assertEquals("2", row("draws", "getId", "g1").get("getStatus").asText());
        d.tap("iv_business_visit_tel");
        assertEquals("tel:13900000011", d.outside.get(d.outside.size() - 1).getDataString());
    }

    @Test
    public void theScorePageTellsHowTheFarmRanks() {
        assertTrue(home("ll_business_score").texts().contains("系数与热度越高"));
    }
}
