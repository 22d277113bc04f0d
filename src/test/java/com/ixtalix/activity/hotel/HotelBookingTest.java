/*
 * Books a hotel room through the hotel module, from the check-in date picked in the calendar
 * through search, hotel detail, room and order form, then reads the order StubServer stored and
 * checks its dates, room count and total. The dates are built from today's date by day(), so the
 * expected values move with the day the test runs.
 */
package com.ixtalix.activity.hotel;

import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HotelBookingTest extends OldFarmTest {

    @Test
    public void aRoomIsBookedForTheNightPickedInTheCalendar() {
        login("13800000001");
        Driver d = module("index_hotel").tap("cScenic").item("mylistview", 0).tap("cInDate");
        // The check-in is three days from today; with one night the check-out label must read
        // day(4), the date after it.
        d.date(day(3));
        d.tap("button3");
        assertEquals("1晚 " + day(4) + "离店", ((TextView) d.view("outDate")).getText().toString());

        d.tap("searchHotelBtn").item("hotel_List", 0);
        assertTrue(d.current() instanceof ActHotelDetail);
        assertTrue(d.texts().contains("天府大酒店"));
        d.tap("roomBtn");
        assertTrue(d.texts().contains("豪华大床房"));
        d.tap("orderBn").tap("iv_add").type("real_name", "王小明").type("contact_name", "王小明")
                .type("contact_phone", "13800000001").tap("submitOrder");
        waitFor(() -> d.follow().current() instanceof ActHotelSuccess);

        // The order is looked up by the reservation number the success screen shows, which ties
        // what the user saw to the row the server kept.
        JsonNode order = StubServer.find("hotelOrders", "orderNumber", ((TextView) d.view("reservationId")).getText().toString());
        assertEquals(day(3), order.path("inTime").asText());
        assertEquals(day(4), order.path("outTime").asText());
        // Two rooms are expected here because iv_add was tapped once on the order form.
        assertEquals(2, order.path("roomCount").asInt());
        assertEquals("1376", order.path("totalMoney").asText());
    }

    /**
     * Calendar.add rolls over month and year ends, so a run on the 30th still gives a real date a
     * few days later.
     */
    static Date inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /**
     * Uses the same yyyy-MM-dd pattern as the screen labels and the stored inTime and outTime, so
     * the values compare as plain strings.
     */
    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(inDays(days));
    }
}
