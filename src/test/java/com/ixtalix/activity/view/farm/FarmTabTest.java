/*
 * Tests the Farm tab of MainActivity against the stub server's "farms" table, with no login
 * stored. Filters are opened from their bars, rows are picked by index, and the farm names and the
 * footer are read straight from the list's adapter. The names and footer helpers are shared with
 * NearbyTest. Paging is judged by the count of farm rows and by the footer text, where "点击加载更多"
 * means more remain and "已加载全部" means the end. Server failure is simulated around a single load.
 */
package com.ixtalix.activity.view.farm;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Farm tab: its list, filters, refresh and paging, as the server answers them. */
public class FarmTabTest extends AppTest {

    @Test
    public void listsTheFarmsAndOpensOne() {
        Driver d = Driver.start(MainActivity.class).tap("farm");
        assertEquals(Arrays.asList("青城山下农家乐", "锦江花乡农庄", "郫都田园人家", "安州湖畔山庄"), names(d, "lv_farm"));
        assertTrue(d.texts().contains("6.0km"));

        // Rows count from 1, so row 2 is the second farm listed, whose detail must show its own
        // address.
        d.item("lv_farm", 2);
        assertEquals(Detail.class, d.current().getClass());
        assertTrue(d.texts().contains("锦江区某村2组"));
    }

    @Test
    public void eachFilterNarrowsTheList() {
        Driver d = Driver.start(MainActivity.class).tap("farm");
        // area: 成都市 (row 1, after "全部"), then its county 郫都区 (row 2, after "全部")
        d.tap("ll_farm_filter_area").item("lv_farm_filter_area_city", 1).item("lv_farm_filter_area_country", 2);
        assertEquals(Arrays.asList("郫都田园人家"), names(d, "lv_farm"));
        // the county's "全部" row: the whole city
        d.tap("ll_farm_filter_area").item("lv_farm_filter_area_country", 0);
        // Going back to the whole city lists three of the four farms from the first test.
        assertEquals(3, names(d, "lv_farm").size());

        // interest 垂钓 (rows: 全部, 采摘, 垂钓, 农家美食) within 成都市
        d.tap("ll_farm_filter_interest").item("lv_farm_filter_interest", 2);
        assertEquals(Arrays.asList("锦江花乡农庄"), names(d, "lv_farm"));
        // The interest is reset so the next filter is judged with only the area in force.
        d.tap("ll_farm_filter_interest").item("lv_farm_filter_interest", 0);

        // scenery: 成都市's (rows: 全部, 田园风光, ...)
        d.tap("ll_farm_filter_scenery").item("lv_farm_filter_area_city", 1).item("lv_farm_filter_scenery", 1);
        assertEquals(Arrays.asList("锦江花乡农庄", "郫都田园人家"), names(d, "lv_farm"));
        d.tap("ll_farm_filter_scenery").item("lv_farm_filter_scenery", 0);

        // conditions (rows: nearest first, services 免费停车/可刷卡/接送服务, facilities 无线网络/棋牌室/游泳池)
        d.tap("ll_farm_filter_condition");
        // Row 0 is "nearest first", and row 1 is 免费停车.
        d.check("lv_farm_filter_condition", 0);
        d.check("lv_farm_filter_condition", 1);
        d.tap("btn_farm_filter_condition_ok");
        // The two farms are in distance order, which is why 郫都田园人家 comes before 青城山下农家乐.
        assertEquals(Arrays.asList("郫都田园人家", "青城山下农家乐"), names(d, "lv_farm"));

        // a city tapped with no county picked leaves the area as it was
        d.tap("ll_farm_filter_area").item("lv_farm_filter_area_city", 2);
        // The conditions are confirmed again so the list is asked for anew; an unchanged result
        // shows that the lone city tap kept the old area.
        d.tap("ll_farm_filter_condition").tap("btn_farm_filter_condition_ok");
        assertEquals(Arrays.asList("郫都田园人家", "青城山下农家乐"), names(d, "lv_farm"));
    }

    @Test
    public void conditionsThatNoFarmMeetsLeaveTheListEmptyUntilReset() {
        Driver d = Driver.start(MainActivity.class).tap("farm");
        d.tap("ll_farm_filter_condition");
        // Counting from the nearest-first row at 0, rows 3 and 6 are 接送服务 and 游泳池, a pair no farm
        // offers.
        d.check("lv_farm_filter_condition", 3);
        d.check("lv_farm_filter_condition", 6);
        d.tap("btn_farm_filter_condition_ok");
        assertEquals(new ArrayList<String>(), names(d, "lv_farm"));
        // An empty result still ends with the end-of-list footer.
        assertEquals("已加载全部", footer(d, "lv_farm"));

        // Reset clears the ticks, and confirming loads all four farms again.
        d.tap("ll_farm_filter_condition").tap("btn_farm_filter_condition_reset").tap("btn_farm_filter_condition_ok");
        assertEquals(4, names(d, "lv_farm").size());
    }

    @Test
    public void pagesToTheEndAndRefreshesFromTheFirstPage() {
        // Eight farms are added to the four, making 12 in all: a first page of 10, then 2 more.
        for (int i = 0; i < 8; i++) {
            addFarm("10" + i, "新农庄" + i);
        }
        Driver d = Driver.start(MainActivity.class).tap("farm");
        assertEquals(10, names(d, "lv_farm").size());
        assertEquals("点击加载更多", footer(d, "lv_farm"));

        d.more("lv_farm");
        assertEquals(12, names(d, "lv_farm").size());
        assertEquals("已加载全部", footer(d, "lv_farm"));
        // past the end nothing more is asked for
        d.more("lv_farm");
        assertEquals(12, names(d, "lv_farm").size());

        // A farm is added after the two pages are loaded; the pull must return to the first page
        // rather than append.
        addFarm("200", "刚开业农庄");
        d.pull("lv_farm");
        List<String> names = names(d, "lv_farm");
        // Only 10 rows after the pull shows that the refresh replaced the loaded list and did not
        // add to it.
        assertEquals(10, names.size());
        assertEquals("青城山下农家乐", names.get(0));
        assertEquals("点击加载更多", footer(d, "lv_farm"));
    }

    @Test
    public void aFailedLoadStopsAndARefreshRecovers() {
        for (int i = 0; i < 8; i++) {
            addFarm("10" + i, "新农庄" + i);
        }
        Driver d = Driver.start(MainActivity.class).tap("farm");
        // The page that fails leaves the 10 rows already loaded, shows a toast and sets the footer
        // to the end text.
        withServerDown(() -> d.more("lv_farm"));
        assertEquals(10, names(d, "lv_farm").size());
        assertEquals("已加载全部", footer(d, "lv_farm"));
        assertTrue(FarmTests.toast().length() > 0);

        // A pull resets the end state, so paging resumes and "新农庄7", the last farm added, ends the
        // second page.
        d.pull("lv_farm");
        assertEquals("点击加载更多", footer(d, "lv_farm"));
        d.more("lv_farm");
        List<String> names = names(d, "lv_farm");
        assertEquals(12, names.size());
        assertEquals("新农庄7", names.get(11));
    }

    /** The farm names a list holds, header and footer left out. */
    static List<String> names(Driver d, String listId) {
        // The adapter count includes any header and footer, so only items that are FarmBean are
        // kept.
        ListAdapter adapter = ((ListView) d.view(listId)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FarmBean) {
                names.add(((FarmBean) adapter.getItem(i)).getFarmhouseName());
            }
        }
        return names;
    }

    /** The list's footer ("点击加载更多", "已加载全部"...). */
    static String footer(Driver d, String listId) {
        ListView lv = (ListView) d.view(listId);
        // The last adapter position holds the footer; the view is built with no view to reuse, and
        // the cast needs that footer to be a TextView.
        return ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getText().toString();
    }

    private static void addFarm(String id, String name) {
        // deepCopy keeps the stored row unchanged; the copy keeps all of the table's second farm
        // except the id and the name set next.
        ObjectNode farm = StubServer.table("farms").get(1).deepCopy();
        StubServer.table("farms").add(farm.put("farmhouseId", id).put("farmhouseName", name));
    }
}
