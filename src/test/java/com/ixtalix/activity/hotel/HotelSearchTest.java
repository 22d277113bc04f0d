/*
 * Searches hotels from the hotel module's form, setting city, star class and keyword and then
 * checking which hotel names the result list holds. A second test narrows an unfiltered result
 * with the area filter's district lists. hotels() reads the list's adapter items rather than the
 * rows on screen, so hotels scrolled out of view still count.
 */
package com.ixtalix.activity.hotel;

import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.model.MHotelInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HotelSearchTest extends OldFarmTest {

    @Test
    public void aCityAStarClassAndAKeywordFindTheirHotels() {
        Driver d = module("index_hotel").tap("cScenic").item("mylistview", 0);
        assertEquals("成都市", ((TextView) d.view("city")).getText().toString());
        // Position 7 in the price and star list is the entry whose label is 四星级; the next
        // assertion pins that down.
        d.tap("cPriceStar").item("price_star_list", 7);
        assertEquals("四星级", ((TextView) d.view("priceStar")).getText().toString());
        d.type("keyWord", "锦江").tap("searchHotelBtn");
        assertTrue(d.current() instanceof ActHotelViewList);
        assertTrue(d.texts().contains("锦江商务酒店"));
        // The keyword 锦江 keeps 锦江商务酒店 and drops 天府大酒店, so the keyword filter really applies.
        assertFalse(d.texts().contains("天府大酒店"));
    }

    @Test
    public void aDistrictPickedInTheAreaFilterNarrowsTheResults() {
        Driver d = module("index_hotel").tap("cScenic").item("mylistview", 0).tap("searchHotelBtn");
        // The result list fills in the background, so the test waits until a known hotel appears
        // before it opens the filter.
        waitFor(() -> hotels(d).contains("天府大酒店"));
        // The area filter is two lists: the first entry on the left picks the city, and the second
        // entry in the middle picks the district.
        d.tap("ll_area").item("left", 0).item("center", 1);
        assertEquals("成都市", ((TextView) d.view("tv_area")).getText().toString());
        // The whole list is compared as one string, so any extra hotel left over from before the
        // filter fails the check.
        assertEquals("[郫都林盘客栈]", hotels(d).toString());
    }

    /** The hotels listed (the list may be scrolled). */
    private static List<String> hotels(Driver d) {
        // follow() moves to the screen now in front, so the list read is the current result and
        // not an earlier one.
        ListView list = (ListView) d.follow().view("hotel_List");
        List<String> names = new ArrayList<>();
        // getCount includes footer views such as a loading row; they carry no MHotelInfo, so the
        // loop stops before them. For example, 3 hotels plus 1 footer gives a count of 4, and the
        // loop reads positions 0 to 2.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((MHotelInfo) list.getItemAtPosition(i)).getHotelName());
        }
        return names;
    }
}
