/*
 * Adds a hotel to the favourites from its room screen, finds it again from the module's local tab,
 * then removes it there. After each step it checks the hotelCollections table in StubServer and
 * which of the two buttons, collection or cancel, is shown.
 */
package com.ixtalix.activity.hotel;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HotelCollectionTest extends OldFarmTest {

    @Test
    public void aFavouriteHotelIsListedThenTakenOff() {
        login("13800000001");
        Driver d = module("index_hotel").tap("cScenic").item("mylistview", 0).tap("searchHotelBtn")
                .item("hotel_List", 0).tap("roomBtn").tap("collection");
        // Exactly one row shows the tap reached the server once, and the cancel button taking over
        // shows the screen knows the hotel is now a favourite.
        assertEquals(1, StubServer.table("hotelCollections").size());
        assertTrue(d.view("cancel").isShown());

        // the rooms show their first-run guide over themselves, which a back closes first
        d.back().back().back().back().tap("home_btn_local");
        assertTrue(d.texts().contains("天府大酒店"));
        d.item("hotel_List", 1).tap("roomBtn");
        assertTrue(d.view("cancel").isShown());
        d.tap("cancel");
        // Cancelling from this second visit empties the table again and brings the collection
        // button back.
        assertEquals(0, StubServer.table("hotelCollections").size());
        assertTrue(d.view("collection").isShown());
    }
}
