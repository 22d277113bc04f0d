/*
 * Picks the third price range and checks that the results screen lists one farmhouse and leaves
 * out another.
 */
package com.ixtalix.activity.farmhouse;

import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseSearchTest extends OldFarmTest {

    @Test
    public void searchByPriceListsTheFarmhousesInThatRange() {
        Driver d = module("index_farmhouse").tap("home_btn_search").tap("cPrice").item("mylistview", 2);
        d.tap("searchFarmhouseBtn");
        assertTrue(d.current() instanceof ActFarmhouseViewlist);
        assertTrue(d.texts().contains("三圣花乡人家"));
        assertFalse(d.texts().contains("锦江荷塘农家"));
    }
}
