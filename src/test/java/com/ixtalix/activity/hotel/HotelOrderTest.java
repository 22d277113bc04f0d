package com.ixtalix.activity.hotel;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HotelOrderTest extends OldFarmTest {

    @Test
    public void aWaitingOrderIsCancelledFromMyOrders() {
        login("13800000001");
        Driver d = module("index_hotel").tap("home_btn_config");
        assertTrue(d.texts().contains("天府大酒店") && d.texts().contains("锦江商务酒店"));
        d.item("hotel_order", 1);
        assertTrue(d.current() instanceof ActHotelOrderDetail);
        assertTrue(d.texts().contains("2015-06-20至2015-06-22"));
        d.tap("cancel_order").tap("button1");
        assertTrue(d.texts().contains("已取消"));
        assertEquals("2", StubServer.find("hotelOrders", "orderNumber", "702").path("state").asText());
    }
}
