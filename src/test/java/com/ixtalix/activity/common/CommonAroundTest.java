/*
 * Seeds two scenic spots and one farmhouse in the stub tables, then opens CommonAround at a point
 * as the hotel detail would, with currentType 2 and firstType 1. It checks that scenic spots come
 * nearest first with their distance, then switches to farmhouses and back through the btnSelect
 * menu. Scenic rows hold numbers, while farmhouse rows hold their coordinates and price as
 * strings.
 */
package com.ixtalix.activity.common;

import android.content.Intent;
import android.widget.TextView;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What is around a place: scenic spots nearest first, then, picked from the menu, farmhouses. */
public class CommonAroundTest extends AppTest {

    @Test
    public void nearbyScenicSpotsThenFarmhouses() {
        // rows as the guide and farmhouse screens keep them
        StubServer.table("scenics").addObject().put("scenicNumber", 1).put("scenicName", "青城山")
                .put("scenicLatitude", 30.8996).put("scenicLongitude", 103.57);
        StubServer.table("scenics").addObject().put("scenicNumber", 2).put("scenicName", "望江楼公园")
                .put("scenicLatitude", 30.6320).put("scenicLongitude", 104.0860);
        StubServer.table("oldFarmhouses").addObject().put("farmhouseId", 1).put("farmhouseName", "锦江荷塘农家")
                .put("latitude", "30.6571").put("longitude", "104.0832").put("lowestPrice", "45");

        // as the hotel detail opens it at its hotel
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), CommonAround.class)
                .putExtra("latitude", 30.6601).putExtra("longitude", 104.0699)
                .putExtra("currentType", 2).putExtra("firstType", 1));
        assertEquals("周边景区", ((TextView) d.view("title")).getText().toString());
        String texts = d.texts();
        // The spot nearer the start point must come first, and its distance is shown with "Km".
        assertTrue(texts, texts.indexOf("望江楼公园") < texts.indexOf("青城山") && texts.contains("3.48Km"));

        d.tap("btnSelect").item("left", 1);
        assertEquals("周边农家乐", ((TextView) d.view("title")).getText().toString());
        // Farmhouse distances are shown with a lower-case "km", as asserted.
        assertTrue(d.texts(), d.texts().contains("锦江荷塘农家") && d.texts().contains("1.31km"));
        d.tap("btnSelect").item("left", 0);
        // Choosing menu item 0 brings the scenic list back.
        assertTrue(d.texts(), d.texts().contains("望江楼公园"));
    }
}
