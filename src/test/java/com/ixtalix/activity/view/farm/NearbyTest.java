/*
 * Opens the nearby list from the first farm's detail, switches distance tabs and pages to the end,
 * reading rows with FarmTabTest's helpers. The paging test adds copies of the table's first farm,
 * which share its location.
 */
package com.ixtalix.activity.view.farm;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Farms near a farm, by distance, paged. */
public class NearbyTest extends AppTest {

    @Test
    public void listsTheFarmsWithinTheChosenDistanceNearestFirst() {
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_nearby");
        assertEquals(Nearby.class, d.current().getClass());
        // The farm opened appears in its own list; the default range holds two farms, and the
        // distance shown must include 33.4km.
        assertEquals(Arrays.asList("青城山下农家乐", "郫都田园人家"), FarmTabTest.names(d, "lv_farm_nearby"));
        assertTrue(d.texts().contains("33.4km"));
        d.tap("tv_farm_nearby_100");
        assertEquals(Arrays.asList("青城山下农家乐", "郫都田园人家", "锦江花乡农庄"), FarmTabTest.names(d, "lv_farm_nearby"));
        // At 10 km only the farm itself is left.
        d.tap("tv_farm_nearby_10");
        assertEquals(Arrays.asList("青城山下农家乐"), FarmTabTest.names(d, "lv_farm_nearby"));

        // Back at 50 km, row 2 is the second farm listed, whose detail shows its own address.
        d.tap("tv_farm_nearby_50").item("lv_farm_nearby", 2);
        assertEquals(Detail.class, d.current().getClass());
        assertTrue(d.texts().contains("郫都区某村3组"));
    }

    @Test
    public void pagesToTheEnd() {
        // Nine copies plus the two farms already in range make 11: a first page of 10, then one.
        for (int i = 0; i < 9; i++) {
            ObjectNode farm = StubServer.table("farms").get(0).deepCopy();
            StubServer.table("farms").add(farm.put("farmhouseId", "10" + i).put("farmhouseName", "邻近农庄" + i));
        }
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_nearby");
        assertEquals(10, FarmTabTest.names(d, "lv_farm_nearby").size());
        assertEquals("点击加载更多", FarmTabTest.footer(d, "lv_farm_nearby"));
        d.more("lv_farm_nearby");
        assertEquals(11, FarmTabTest.names(d, "lv_farm_nearby").size());
        // The 11th row is still 郫都田园人家, so every copy sorts no farther away than it.
        assertEquals("郫都田园人家", FarmTabTest.names(d, "lv_farm_nearby").get(10));
        assertEquals("已加载全部", FarmTabTest.footer(d, "lv_farm_nearby"));
    }
}
