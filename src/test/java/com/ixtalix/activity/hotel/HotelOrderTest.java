/*
 * Covers a user's hotel orders, reached from the hotel module's home_btn_config tab. One test
 * cancels a waiting order and follows it back to the list; the other rates and comments on a
 * finished stay, then checks the comment button goes away. Each result is checked both on screen
 * and in the row StubServer stored.
 */
package com.ixtalix.activity.hotel;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import android.view.KeyEvent;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HotelOrderTest extends OldFarmTest {

    @Test
    public void aWaitingOrderIsCancelledFromMyOrders() {
        login("13800000001");
        Driver d = module("index_hotel").tap("home_btn_config");
        assertTrue(d.texts().contains("天府大酒店") && d.texts().contains("锦江商务酒店"));
        // The second row of the list is the waiting order that gets cancelled.
        d.item("hotel_order", 1);
        assertTrue(d.current() instanceof ActHotelOrderDetail);
        assertTrue(d.texts().contains("2015-06-20至2015-06-22"));
        // button1 is the positive button of the confirm dialog, so the cancel only goes through
        // once it is confirmed.
        d.tap("cancel_order").tap("button1");
        assertTrue(d.texts().contains("已取消"));
        // Order 702 is the one opened here; "2" is the state value the cancel leaves on the
        // server.
        assertEquals("2", StubServer.find("hotelOrders", "orderNumber", "702").path("state").asText());
        // the back key hands the order back to the list in the host's tab
        d.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // follow() is needed because the back key moves to another screen, and the list there must
        // already show the new state.
        assertTrue(d.follow().texts().contains("已取消"));
    }

    @Test
    public void aStayIsCommentedOnce() {
        login("13800000001");
        // The third row is a stay already checked into, the only kind this test comments on.
        Driver d = module("index_hotel").tap("home_btn_config").item("hotel_order", 2);
        assertTrue(d.texts().contains("已入住"));
        d.tap("hotel_comment");
        ((RatingBar) d.view("ratingBar")).setRating(5);
        d.type("etComment", "离广场很近").tap("send");
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // The comment button hides once the comment is sent, which is what keeps a stay from being
        // commented twice.
        assertFalse(d.view("hotel_comment").isShown());
        // The comment is stored under order number 701 with type "2", which ties it to this hotel
        // order.
        assertEquals("2", StubServer.find("oldComments", "number", "701").path("type").asText());
    }
}
