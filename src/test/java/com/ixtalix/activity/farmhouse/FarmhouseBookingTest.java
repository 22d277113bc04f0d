/*
 * Drives the farmhouse booking flow from the index screen through the Driver helper and checks the
 * rows StubServer keeps in its oldFarmhouseOrders table. Each booking test logs in, opens
 * farmhouse 1 from the list, fills the reservation and waits for the success screen, whose
 * reservation ID is then used to find the stored order. The other two tests cover the redirect to
 * login when logged out and a form sent without a contact name.
 */
package com.ixtalix.activity.farmhouse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.hotel.ActHotelSuccess;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FarmhouseBookingTest extends OldFarmTest {

    @Test
    public void bookingAPackageFromTheDetailCreatesTheOrder() {
        login("13800000001");
        // Position 1 of the list is the farmhouse whose farmhouseId the logged-out test reads back
        // as 1.
        Driver d = module("index_farmhouse").item("farmhouse_List", 1);
        ((ViewGroup) d.view("farmhouse_service_list")).getChildAt(0).performClick();
        d.follow().tap("orderBn");
        // Nine taps on the add button, starting from one, give the serviceCount of 10 checked
        // below; with a total of 680 that is 68 per item.
        for (int i = 0; i < 9; i++) {
            d.tap("iv_add");
        }
        d.type("contact_name", "王小明").type("contact_phone", "13800000001").tap("submitOrder");

        // the first post through Apache's client takes a while to start
        waitFor(() -> d.follow().current() instanceof ActHotelSuccess);
        // The reservationId text on the success screen is the key the stored order row is looked
        // up by.
        JsonNode order = StubServer.find("oldFarmhouseOrders", "farmhouseOrderId", 
                ((TextView) d.view("reservationId")).getText().toString());
        assertEquals(1, order.path("farmhouseId").asInt());
        assertEquals("荷花宴", order.path("serviceTitle").asText());
        assertEquals(10, order.path("serviceCount").asInt());
        assertEquals("680", order.path("totalMoney").asText());
    }

    @Test
    public void theSpecialMenuIsBookedForPeopleWithNoPrice() {
        login("13800000001");
        // The special menu carries no price, so the total label stays INVISIBLE and the stored
        // order has no totalMoney node at all.
        Driver d = module("index_farmhouse").item("farmhouse_List", 1).tap("submit_special");
        assertEquals(View.INVISIBLE, d.view("label_total_money").getVisibility());
        // One add tap from the starting count of one gives the serviceCount of 2.
        d.tap("iv_add").type("contact_name", "王小明").type("contact_phone", "13800000001").tap("submitOrder");
        waitFor(() -> d.follow().current() instanceof ActHotelSuccess);
        JsonNode order = StubServer.find("oldFarmhouseOrders", "farmhouseOrderId",
                ((TextView) d.view("reservationId")).getText().toString());
        assertEquals(1, order.path("type").asInt());
        assertEquals(2, order.path("serviceCount").asInt());
        assertTrue(order.path("totalMoney").isMissingNode());
    }

    @Test
    public void bookingWhenLoggedOutAsksForTheLogin() {
        // No login here, so submitting opens the login screen with the farmhouseId in its extras.
        Driver d = module("index_farmhouse").item("farmhouse_List", 1).tap("submit_special");
        assertTrue(d.current() instanceof ActPersonalLogin);
        assertEquals(1, d.current().getIntent().getExtras().getInt("farmhouseId"));
    }

    @Test
    public void aReservationWithoutItsContactIsNotSent() {
        login("13800000001");
        // The row count before the attempt, so the last assertion proves no order was added.
        int orders = StubServer.table("oldFarmhouseOrders").size();
        Driver d = module("index_farmhouse").item("farmhouse_List", 1).tap("submit_special")
                .type("contact_phone", "13800000001").tap("submitOrder");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, StubServer.table("oldFarmhouseOrders").size());
    }
}
