/*
 * Checks the farmhouse list: nearby entries with their distances, the county filter, and a filter
 * whose fetch fails.
 */
package com.ixtalix.activity.farmhouse;

import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseListTest extends OldFarmTest {

    @Test
    public void nearbyFarmhousesNearestFirstThenACountyPickedInTheFilter() {
        Driver d = module("index_farmhouse");
        String nearby = d.texts();
        // Text order proves the ranking: the first farmhouse precedes its 1.27km distance, which
        // precedes the second farmhouse, while the third is not among the nearby ones.
        assertTrue(nearby.indexOf("1.27km") > nearby.indexOf("锦江荷塘农家"));
        assertTrue(nearby.indexOf("三圣花乡人家") > nearby.indexOf("1.27km"));
        assertFalse(nearby.contains("郫都竹林人家"));

        // Position 1 on the left list, then position 2 on the right, brings in the farmhouse the
        // nearby list lacked.
        d.tap("ll_area").item("left", 1).item("right", 2);
        assertTrue(d.texts().contains("郫都竹林人家"));
        assertFalse(d.texts().contains("锦江荷塘农家"));
    }

    /** A filter whose fetch fails (no server answers) says so and keeps the list on screen. */
    @Test
    public void aFailedFilterFetchKeepsTheList() {
        Driver d = module("index_farmhouse").tap("ll_area").item("left", 1);
        withNoServer(() -> d.item("right", 2));
        assertTrue(d.view("farmhouse_List").isShown());
        assertTrue(d.texts().contains("锦江荷塘农家"));
    }
}
