/*
 * Searches farms from Home through the Search and SearchResult screens. Results and history are
 * read as columns of their lists, with results starting at row 1. A search by typed keyword or by
 * hot word adds to the history, newest first, and the history is seen again after going back. A
 * blank keyword stays on Search and records nothing, and Nearby lists the farms nearest first.
 */
package com.ixtalix.activity.view.home;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.activity.view.farm.Detail;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching farms from Home: hot words of the city, the history kept, results by keyword or nearby. */
public class SearchTest extends ViewTest {

    @Test
    public void aKeywordFindsItsFarmsAndStaysInTheHistory() {
        Driver d = Driver.start(MainActivity.class).tap("rl_toolbar_segment");
        assertTrue(d.current() instanceof Search);
        assertEquals(Arrays.asList("青城山", "采摘", "花乡"), column(d, "gv_home_search_hot", R.id.tv_name));

        d.type("et_toolbar_home_search", "林盘").tap("rl_toolbar_home_search_launch");
        assertTrue(d.current() instanceof SearchResult);
        // 林盘 matches only the farm with id "3".
        assertEquals(Collections.singletonList("3"), column(d, "lv_home_search_result", R.id.tv_farm_id, 1));
        d.item("lv_home_search_result", 1);
        assertTrue(d.current() instanceof Detail);
        assertEquals("3", d.current().getIntent().getStringExtra("farmhouseId"));

        // Going back twice, from detail to results to Search, shows the keyword now kept.
        d.back().back();
        assertEquals(Collections.singletonList("林盘"), column(d, "lv_home_search_history", R.id.tv_simple_text));
        // a hot word searches too, and goes first in the history
        pick(d, "gv_home_search_hot", "花乡");
        assertEquals(Collections.singletonList("2"), column(d, "lv_home_search_result", R.id.tv_farm_id, 1));
        d.back();
        assertEquals(Arrays.asList("花乡", "林盘"), column(d, "lv_home_search_history", R.id.tv_simple_text));
        // a word inside one already kept is kept as well
        d.type("et_toolbar_home_search", "林").tap("rl_toolbar_home_search_launch").back();
        assertEquals(Arrays.asList("林", "花乡", "林盘"), column(d, "lv_home_search_history", R.id.tv_simple_text));
    }

    @Test
    public void anEmptyKeywordSearchesNothingAndNearbyListsTheNearestFarms() {
        // A keyword of only spaces does not leave Search, nor does an empty one, and neither goes
        // into the history.
        Driver d = Driver.start(Search.class).type("et_toolbar_home_search", "   ")
                .tap("rl_toolbar_home_search_launch");
        assertTrue(d.current() instanceof Search);
        d.type("et_toolbar_home_search", "").tap("rl_toolbar_home_search_launch");
        assertTrue(d.current() instanceof Search);
        assertEquals(Collections.emptyList(), column(d, "lv_home_search_history", R.id.tv_simple_text));

        d.tap("tv_home_search_nearby");
        assertTrue(d.current() instanceof SearchResult);
        // Nearby orders all four farms by distance, giving ids 2, 3, 1, 4.
        assertEquals(Arrays.asList("2", "3", "1", "4"), column(d, "lv_home_search_result", R.id.tv_farm_id, 1));
    }
}
