/*
 * Tests the Home tab as the launcher opens it, against the feed the stub server returns for the
 * located city. A feed row's adapter position is FIRST_ROW plus its index, and the headline sits
 * at position 3. The tests check banner dots, the interest menu, route, farm and activity tabs
 * with their own paging, switching city, where banners, rows, the headline and the menu lead, the
 * city's ad dialog and the more popup. The text, column, pick and scroll helpers come from
 * ViewTest.
 */
package com.ixtalix.activity.view.home;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.personal.Login;
import com.ixtalix.activity.view.play.ActiveDetail;
import com.ixtalix.activity.view.play.InterestPlayWithFarm;
import com.ixtalix.activity.view.play.PhotoDetail;
import com.ixtalix.activity.view.play.RouteDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: the feed of the located city from the server, and where its parts lead. */
public class HomeTest extends ViewTest {
    /** Rows of lv_home before the first route, farm or activity: pull header, banner, menu, headline, tabs. */
    private static final int FIRST_ROW = 5;

    private static Driver launch() {
        // Starting from the package's launch intent also covers the launcher entry, not just
        // MainActivity.
        Application app = RuntimeEnvironment.getApplication();
        return Driver.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void theLauncherOpensHomeWithTheFeedOfTheLocatedCity() {
        Driver d = launch();
        assertTrue(d.current() instanceof MainActivity);
        assertEquals("成都市", text(d, "tv_toolbar_home_city"));
        // one dot a banner of the city, the interests as the menu, routes nearest first
        assertEquals(4, ((ViewGroup) d.view("tap_home")).getChildCount());
        assertEquals(Arrays.asList("采摘", "垂钓", "农家美食", "亲子", "徒步"), shown(d, "vp_home_menu", R.id.tv_menu_home_text));
        assertEquals(Arrays.asList("锦江花乡半日游", "郫都林盘骑行", "青城山两日游"),
                column(d, "lv_home", R.id.tv_home_route_title, FIRST_ROW));
        // the headline shows in turn what is nearest, with the distance
        View headline = ((ListView) d.view("lv_home")).getAdapter().getView(3, null, null);
        String nearest = ((TextView) headline.findViewById(R.id.tv_home_nearby_active_title)).getText().toString();
        // The headline rotates, so any of the three nearest items is accepted, each at 6.0km.
        assertTrue(nearest, nearest.matches("(锦江花乡农庄|锦江花乡半日游|锦江花田亲子营) 距您6.0km"));
    }

    @Test
    public void theFeedTabsShowTheCitysFarmsAndActivitiesAndPageOnTheirOwn() {
        // Scrolling to FIRST_ROW - 1 brings up the tabs row before its tab is tapped.
        Driver d = scroll(launch(), "lv_home", FIRST_ROW - 1).tap("ll_home_tab_farm");
        assertEquals(Arrays.asList("锦江花乡农庄", "郫都田园人家", "青城山下农家乐"),
                column(d, "lv_home", R.id.tv_home_farm_title, FIRST_ROW));
        // back to the routes: the rows loaded before; the next page is past the last one
        d.tap("ll_home_tab_route");
        // The routes tab keeps the rows it loaded, and asking for its next page adds nothing
        // because the three routes are all there are.
        footer(d).performClick();
        d.follow();
        assertEquals(Arrays.asList("锦江花乡半日游", "郫都林盘骑行", "青城山两日游"),
                column(d, "lv_home", R.id.tv_home_route_title, FIRST_ROW));
        assertEquals("已加载全部", footer(d).getText().toString());
        // the activities start at their own first page
        d.tap("ll_home_tab_active");
        assertEquals(Arrays.asList("锦江花田亲子营", "郫都林盘徒步", "青城山采摘一日游", "都江堰垂钓大会"),
                column(d, "lv_home", R.id.tv_home_active_title, FIRST_ROW));
    }

    @Test
    public void anotherCityReloadsTheFeedForThatCity() {
        Driver d = launch().tap("ll_toolbar_home_select_city");
        assertEquals(View.VISIBLE, d.view("gv_home_city").getVisibility());
        // 绵阳市 has one route, one farm and a single banner, so the dot row stays empty.
        pick(d, "gv_home_city", "绵阳市");
        assertEquals("绵阳市", text(d, "tv_toolbar_home_city"));
        assertEquals(View.VISIBLE, d.view("lv_home").getVisibility());
        assertEquals(Arrays.asList("安州湖畔之旅"), column(d, "lv_home", R.id.tv_home_route_title, FIRST_ROW));
        // one banner: no dots
        assertEquals(0, ((ViewGroup) d.view("tap_home")).getChildCount());
        scroll(d, "lv_home", FIRST_ROW - 1).tap("ll_home_tab_farm");
        assertEquals(Arrays.asList("安州湖畔山庄"), column(d, "lv_home", R.id.tv_home_farm_title, FIRST_ROW));
    }

    @Test
    public void bannersRowsTheHeadlineAndTheMenuOpenTheirScreens() {
        Driver d = launch();
        // the banner shown (its dot is the selected one) opens the screen of its kind
        ViewGroup dots = (ViewGroup) d.view("tap_home");
        // The selected dot gives the banner shown; the loop needs one dot to have the selected
        // drawable, or it runs past the last child.
        int shown = 0;
        while (shadowOf(dots.getChildAt(shown).getBackground()).getCreatedFromResId() != R.drawable.banner_dot_selected) {
            shown++;
        }
        View banner = d.view("banner_home");
        long now = SystemClock.uptimeMillis();
        // A tap at (10, 10) falls on whichever banner is showing.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        d.follow();
        // Index by banner position: the assertion needs the banners in the order farm, route,
        // activity, photo.
        Class<?>[] byType = {Detail.class, RouteDetail.class, ActiveDetail.class, PhotoDetail.class};
        assertEquals(byType[shown], d.current().getClass());
        d.back();

        // The first route row is 锦江花乡半日游, which opens with routeId "2".
        d.item("lv_home", FIRST_ROW);
        assertTrue(d.current() instanceof RouteDetail);
        assertEquals("2", d.current().getIntent().getStringExtra("routeId"));
        d.back();

        // the headline opens what it shows now: type 1 a farm, 2 a route, 3 an activity
        View headline = ((ListView) d.view("lv_home")).getAdapter().getView(3, null, null);
        // The headline's type runs from 1 to 3, so type - 1 indexes byType; for example, type 2
        // expects RouteDetail.
        int type = Integer.parseInt(((TextView) headline.findViewById(R.id.tv_home_nearby_active_type)).getText().toString());
        d.item("lv_home", 3);
        assertEquals(byType[type - 1], d.current().getClass());
        d.back();

        // 亲子 is the fourth menu item after 采摘, 垂钓 and 农家美食, and it opens with interestId "4".
        pick(d, "vp_home_menu", "亲子");
        assertTrue(d.current() instanceof InterestPlayWithFarm);
        assertEquals("4", d.current().getIntent().getStringExtra("interestId"));
    }

    @Test
    public void theCitysAdOpensWhatItAdvertises() {
        Driver d = launch();
        // The ad dialog is already showing at launch; its image opens route "1".
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        d.tap("iv_adver");
        assertTrue(d.current() instanceof RouteDetail);
        assertEquals("1", d.current().getIntent().getStringExtra("routeId"));
        assertEquals("青城山两日游", text(d, "tv_play_route_detail_title"));
    }

    @Test
    public void theMorePopupOpensLogin() {
        // The more popup opens first, and its login entry leads to Login.
        Driver d = launch().tap("iv_toolbar_home_more");
        assertEquals(View.VISIBLE, d.view("iv_toolbar_home_open").getVisibility());
        d.tap("tv_home_more_login");
        assertTrue(d.current() instanceof Login);
    }

    private static TextView footer(Driver d) {
        ListView list = (ListView) d.view("lv_home");
        // The last adapter position holds the footer, which must be a TextView.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
