/*
 * Checks farmhouse 1's detail screen: its comment count and text, the dial intent for its phone,
 * and the coordinates the around and navigation screens receive in their extras.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.CommonAround;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FarmhouseDetailTest extends OldFarmTest {

    @Test
    public void theDetailShowsCommentsOnItsOrdersCallsShowsAroundAndNavigates() {
        // A comment row added to the server before the screen opens; the count of three below
        // includes it.
        StubServer.table("oldComments").addObject().put("type", 3).put("number", 501).put("userId", "13800000001")
                .put("content", "荷花宴很好吃").put("score", 4.0).put("commentTime", "2015-06-04");
        Driver d = module("index_farmhouse").item("farmhouse_List", 1);
        // two on the farmhouse, one on an order of it
        assertTrue(d.texts().contains("查看全部3条评价"));
        assertTrue(d.texts().contains("荷花宴很好吃"));

        d.tap("tel_layout");
        // The first intent in the Driver's outside list is the dial request for the farmhouse's
        // number.
        Intent call = d.outside.get(0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:028-84561001", call.getDataString());

        d.tap("around");
        assertTrue(d.current() instanceof CommonAround);
        assertEquals(104.0832, d.current().getIntent().getDoubleExtra("longitude", 0), 1e-6);
        // back returns to the detail screen before the address row is tapped.
        d.back().tap("addr_layout");
        assertTrue(d.current() instanceof ActNavigation);
        assertEquals(30.6571, d.current().getIntent().getDoubleExtra("desLatitude", 0), 1e-6);
    }
}
