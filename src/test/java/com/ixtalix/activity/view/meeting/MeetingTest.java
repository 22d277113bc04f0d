/*
 * Tests the Meeting tab of MainActivity, which lists only some of the stub farms as venues. Area,
 * scenery, order and condition filters are opened from their bars and picked by the text shown,
 * and the result is read from lv_meeting starting at row 1. A row opens the farm's Detail.
 */
package com.ixtalix.activity.view.meeting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.activity.view.farm.Detail;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Meeting tab: venues (farms with halls) by area, scenery, order and room conditions. */
public class MeetingTest extends ViewTest {

    private static Driver meeting() {
        return Driver.start(MainActivity.class).tap("meeting");
    }

    @Test
    public void theTabListsTheVenuesAndARowOpensItsFarm() {
        Driver d = meeting();
        // Only three of the four farms are venues; 郫都田园人家 is not listed.
        assertEquals(Arrays.asList("青城山下农家乐", "锦江花乡农庄", "安州湖畔山庄"), venues(d));
        d.item("lv_meeting", 2);
        assertTrue(d.current() instanceof Detail);
        assertEquals("2", d.current().getIntent().getStringExtra("farmhouseId"));
    }

    @Test
    public void theAreaAndSceneryFiltersNarrowTheVenues() {
        // the Play tab has loaded the cities before: the area list holds each city once
        Driver d = Driver.start(MainActivity.class).tap("play").tap("meeting").tap("ll_meeting_filter_area");
        assertEquals(Arrays.asList("全部", "成都市", "绵阳市", "雅安市"),
                column(d, "lv_farm_filter_area_city", R.id.tv_simple_text));
        pick(d, "lv_farm_filter_area_city", "绵阳市");
        pick(d, "lv_farm_filter_area_country", "安州区");
        assertEquals(Arrays.asList("安州湖畔山庄"), venues(d));

        d.tap("ll_meeting_filter_area");
        pick(d, "lv_farm_filter_area_city", "成都市");
        // The county's "全部" widens the area to the whole city, which holds two venues.
        pick(d, "lv_farm_filter_area_country", "全部");
        assertEquals(Arrays.asList("青城山下农家乐", "锦江花乡农庄"), venues(d));
        d.tap("ll_meeting_filter_scenery");
        // The scenery filter asks for the city again before its own list.
        pick(d, "lv_farm_filter_area_city", "成都市");
        pick(d, "lv_farm_filter_scenery", "田园风光");
        assertEquals(Arrays.asList("锦江花乡农庄"), venues(d));
    }

    @Test
    public void theOrderAndTheConditionsApply() {
        Driver d = meeting().tap("ll_meeting_filter_order");
        // Order row 1 puts 安州湖畔山庄 first.
        d.item("lv_meeting_filter_order", 1);
        assertEquals(Arrays.asList("安州湖畔山庄", "青城山下农家乐", "锦江花乡农庄"), venues(d));

        d.tap("ll_meeting_filter_condition");
        check(d, "投影仪");
        // Together with the projector, the under-100㎡ room size leaves one venue.
        pick(d, "lv_meeting_filter_condition", "100㎡以下");
        d.tap("btn_meeting_filter_condition_ok");
        assertEquals(Arrays.asList("锦江花乡农庄"), venues(d));

        // Reset clears only the conditions; the chosen order stays, so the list returns in the
        // order set above.
        d.tap("ll_meeting_filter_condition").tap("btn_meeting_filter_condition_reset")
                .tap("btn_meeting_filter_condition_ok");
        assertEquals(Arrays.asList("安州湖畔山庄", "青城山下农家乐", "锦江花乡农庄"), venues(d));
    }

    private static java.util.List<String> venues(Driver d) {
        // Rows are read from 1, and only rows with a tv_farm_title count as venues.
        return column(d, "lv_meeting", R.id.tv_farm_title, 1);
    }

    /** Ticks the box of the condition row showing the text. */
    private static void check(Driver d, String text) {
        // Only the rows the list has laid out are children, so the wanted row must be on screen;
        // rows without a text view are skipped.
        ViewGroup list = (ViewGroup) d.view("lv_meeting_filter_condition");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_simple_text);
            if (name != null && text.contentEquals(name.getText())) {
                row.findViewById(R.id.ck_simple_check).performClick();
                d.follow();
                return;
            }
        }
        // Reaching here means no row showed the text, so the test fails with that text named.
        throw new AssertionError("no condition " + text);
    }
}
