package com.ixtalix.activity.farmhouse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.hotel.ActHotelSuccess;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FarmhouseBookingTest extends OldFarmTest {

    @Test
    public void bookingAPackageFromTheDetailCreatesTheOrder() {
        login("13800000001");
        Driver d = module("index_farmhouse").item("farmhouse_List", 1);
        ((ViewGroup) d.view("farmhouse_service_list")).getChildAt(0).performClick();
        d.follow().tap("orderBn");
        for (int i = 0; i < 9; i++) {
            d.tap("iv_add");
        }
        d.type("contact_name", "王小明").type("contact_phone", "13800000001").tap("submitOrder");

        // the first post through Apache's client takes a while to start
        waitFor(() -> d.follow().current() instanceof ActHotelSuccess);
        JsonNode order = StubServer.find("oldFarmhouseOrders", "farmhouseOrderId", 
                ((TextView) d.view("reservationId")).getText().toString());
        assertEquals(1, order.path("farmhouseId").asInt());
        assertEquals("荷花宴", order.path("serviceTitle").asText());
        assertEquals(10, order.path("serviceCount").asInt());
        assertEquals("680", order.path("totalMoney").asText());
    }
}
