/*
 * Checks the farmhouse orders of a logged-in user: calling and cancelling a waiting order from its
 * detail, and commenting on a finished one.
 */
package com.ixtalix.activity.farmhouse;

import com.ixtalix.activity.Driver;
import com.ixtalix.stub.StubServer;

import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseOrderTest extends OldFarmTest {

    @Test
    public void aWaitingOrderIsCalledAboutAndCancelledFromMyOrders() {
        login("13800000001");
        Driver d = module("index_farmhouse").tap("home_btn_config");
        assertTrue(d.texts().contains("2015-06-20"));
        // Position 1 of the order list is order 603, whose state on the server is checked at the
        // end.
        d.item("hotel_order", 1);
        assertTrue(d.current() instanceof ActFarmhouseOrderDetail);
        assertTrue(d.texts().contains("特色套餐"));
        d.tap("tel");
        assertEquals("tel:028-84561001", d.outside.get(0).getDataString());
        // button1 is the dialog's positive button; confirming it sets the server's state for order
        // 603 to "2" and the screen shows the cancelled status.
        d.tap("cancel_order").tap("button1");
        assertTrue(d.texts().contains("已取消"));
        assertEquals("2", StubServer.find("oldFarmhouseOrders", "farmhouseOrderId", "603").path("state").asText());
    }

    @Test
    public void aFinishedOrderIsCommentedOnce() {
        login("13800000001");
        // Position 4 is a finished order, whose detail offers the comment button.
        Driver d = module("index_farmhouse").tap("home_btn_config").item("hotel_order", 4).tap("farmhouse_comment");
        ((RatingBar) d.view("ratingBar")).setRating(4);
        d.type("etComment", "荷花宴很好吃").tap("send");
        assertTrue(d.current() instanceof ActFarmhouseOrderDetail);
        assertEquals("您的评论已上传成功。", ShadowToast.getTextOfLatestToast());
        // Once a comment is sent the button is hidden, so a second comment cannot be started from
        // this screen.
        assertFalse(d.view("farmhouse_comment").isShown());
        assertEquals("荷花宴很好吃", StubServer.find("oldComments", "number", "501").path("content").asText());
    }
}
