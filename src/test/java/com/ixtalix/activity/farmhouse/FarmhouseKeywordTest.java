/*
 * Covers the keyword picker of the farmhouse search: browsing keywords by type to narrow the
 * results, and typing letters to be offered the keywords that contain them.
 */
package com.ixtalix.activity.farmhouse;

import android.widget.TextView;

import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseKeywordTest extends OldFarmTest {

    @Test
    public void aKeywordOfATypeNarrowsTheSearch() {
        Driver d = module("index_farmhouse").tap("home_btn_search").tap("cKeyWord");
        assertTrue(d.texts().contains("荷花宴"));
        d.item("keyword_type_list", 1);
        assertTrue(d.current() instanceof ActFarmhouseKeywordList);
        // The slice runs from the first keyword to the end of the last one (+2 covers its two
        // characters), so the type's three keywords must appear in this order, one per line.
        assertEquals("钓鱼\n采摘\n麻将", d.texts().substring(d.texts().indexOf("钓鱼"), d.texts().indexOf("麻将") + 2));
        d.item("keyword_list", 0);
        assertEquals("钓鱼", ((TextView) d.view("tv_keyWord")).getText().toString());

        // The picked keyword narrows the results: one farmhouse is listed and another is not.
        d.tap("searchFarmhouseBtn");
        assertTrue(d.texts().contains("锦江荷塘农家"));
        assertFalse(d.texts().contains("三圣花乡人家"));
    }

    @Test
    public void typedLettersOfferTheKeywordsHoldingThem() {
        Driver d = module("index_farmhouse").tap("home_btn_search").tap("cKeyWord").tap("keyword_edit");
        d.type("keyword_edit", "土");
        assertTrue(d.texts().contains("土鸡"));
        assertFalse(d.texts().contains("钓鱼"));
        // clearing the text clears the offers
        d.type("keyword_edit", "");
        assertFalse(d.texts().contains("土鸡"));
        // Typed again so the offers are back before their first entry is picked.
        d.type("keyword_edit", "土");
        d.item("search_keyword_list", 0);
        assertEquals("土鸡", ((TextView) d.view("tv_keyWord")).getText().toString());
    }
}
