/*
 * These tests cover the Play tab and the interest screens, where one list mixes activities (type
 * 1) and routes (type 2) filtered by city or interest. The tab test reads the city list, loads the
 * second page if offered, checks ids, types and the footer state, then filters by city. Tapping a
 * row opens ActiveDetail or RouteDetail according to its type. The interest tests go through the
 * popup grid into InterestPlay, or start InterestPlayWithFarm directly and switch between its farm
 * and activity tabs. The private helpers read list rows through the adapter.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.activity.view.farm.Detail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Play tab and the interest screens: activities (type 1) and routes (type 2) by city and interest. */
public class PlayTest extends ViewTest {

    @Test
    public void thePlayTabListsTheCitysActivitiesAndRoutesPageByPage() {
        Driver d = Driver.start(MainActivity.class).tap("play");
        // The city list puts 全部 before the cities.
        assertEquals(Arrays.asList("全部", "成都市", "绵阳市", "雅安市"), column(d, "lv_play_city", R.id.tv_simple_text));
        // The first page may already show everything; only when the footer offers more is it
        // clicked once to load the second page.
        if ("点击加载更多".equals(footer(d).getText().toString())) {
            footer(d).performClick();
            d.follow();
        }
        // five a page: the city's four activities and first route, then the other two routes
        assertEquals(Arrays.asList("1", "2", "3", "4", "1", "2", "3"), column(d, "lv_play_active", R.id.tv_play_id, 1));
        // The type column tells the kinds apart: 1 for an activity, 2 for a route.
        assertEquals(Arrays.asList("1", "1", "1", "1", "2", "2", "2"), column(d, "lv_play_active", R.id.tv_play_type, 1));
        assertEquals("已加载全部", footer(d).getText().toString());

        // Mianyang has one activity and one route, listed activity first.
        pick(d, "lv_play_city", "绵阳市");
        assertEquals(Arrays.asList("安州湖畔烧烤节", "安州湖畔之旅"), titles(d));
        d.item("lv_play_active", 2);
        // Row 2 is the route, so it opens RouteDetail; row 1 is the activity, so it opens
        // ActiveDetail.
        assertTrue(d.current() instanceof RouteDetail);
        assertEquals("安州湖畔之旅", text(d, "tv_play_route_detail_title"));
        d.back();
        d.item("lv_play_active", 1);
        assertTrue(d.current() instanceof ActiveDetail);
        assertEquals("安州湖畔烧烤节", text(d, "tv_play_active_detail_title"));
    }

    @Test
    public void anInterestOfThePopupListsItsActivitiesAndRoutes() {
        Driver d = Driver.start(MainActivity.class).tap("play").tap("iv_play_intrest");
        pick(d, "grid_view", "垂钓");
        // Picking 垂钓 in the popup grid opens InterestPlay filtered to that interest.
        assertTrue(d.current() instanceof InterestPlay);
        assertEquals(Arrays.asList("都江堰垂钓大会", "安州湖畔烧烤节", "安州湖畔之旅"), titles(d));

        pick(d, "lv_play_interest", "徒步");
        // The side list marks the chosen interest by its white background, which is how selected()
        // finds it.
        assertEquals("徒步", selected(d));
        assertEquals(Arrays.asList("郫都林盘徒步", "青城山两日游", "郫都林盘骑行"), titles(d));
        // every interest of every city, five a page
        pick(d, "lv_play_interest", "全部");
        assertEquals(Arrays.asList("青城山采摘一日游", "锦江花田亲子营", "郫都林盘徒步", "都江堰垂钓大会", "安州湖畔烧烤节"),
                titles(d));
    }

    @Test
    public void theHomeMenusInterestShowsItsFarmsOrItsActivities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestPlayWithFarm.class)
                .putExtra("interestId", "2").putExtra("position", 1);
        Driver d = Driver.start(intent);
        assertEquals(Arrays.asList("锦江花乡农庄", "安州湖畔山庄"), column(d, "lv_play_farm", R.id.tv_farm_title, 1));
        tapText(d, "tci_play_with_farm", "体验活动");
        assertEquals(Arrays.asList("都江堰垂钓大会", "安州湖畔烧烤节", "安州湖畔之旅"), titles(d));
        d.item("lv_play_active", 1);
        assertTrue(d.current() instanceof ActiveDetail);
        // Activity row 1 carries activity id "4" to ActiveDetail.
        assertEquals("4", d.current().getIntent().getStringExtra("activeId"));
        d.back();
        tapText(d, "tci_play_with_farm", "农家乐").item("lv_play_farm", 2);
        // The exact class is compared because a farm row must open farm Detail and no other
        // screen.
        assertEquals(Detail.class, d.current().getClass());
        assertEquals("4", d.current().getIntent().getStringExtra("farmhouseId"));
    }

    /** The titles of the rows of lv_play_active, activities and routes alike. */
    private static java.util.List<String> titles(Driver d) {
        // Skips row 0 and the last row, the load-state footer read by footer(), and takes the
        // activity title or, when that view is missing, the route title, since the two row layouts
        // differ.
        java.util.List<String> titles = new java.util.ArrayList<>();
        ListView list = (ListView) d.view("lv_play_active");
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.tv_play_active_title);
            if (title == null) {
                title = (TextView) row.findViewById(R.id.tv_play_route_title);
            }
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The interest of the side list shown as chosen (its row is white). */
    private static String selected(Driver d) {
        // Only laid-out children are scanned, so it returns null when no white row is on screen.
        ListView list = (ListView) d.view("lv_play_interest");
        int white = list.getResources().getColor(R.color.white);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == white) {
                return ((TextView) row.findViewById(R.id.tv_simple_text)).getText().toString();
            }
        }
        return null;
    }

    private static TextView footer(Driver d) {
        // The last adapter position is the footer, a TextView whose text gives the load state.
        ListView list = (ListView) d.view("lv_play_active");
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
