/*
 * Drives the start of the older screens, from ActWelcome through the first-run pages to ActIndex,
 * with nobody logged in before each test. Every module button opens ActFarmhouseStart, which hosts
 * the chosen screen as a fragment in content_frame; shown() checks the host and returns that
 * fragment's class. Stub server data sets the adverts, the version offered and, after a login, the
 * user type. Things that come true only later, such as the end of the splash, picture loads and
 * the order button, are waited for with waitFor.
 */
package com.ixtalix.activity.common;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.active.ActActiveList;
import com.ixtalix.activity.farmhouse.ActFarmhouseMain;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.guide.ActGuideSearch;
import com.ixtalix.activity.hotel.ActHotelMain;
import com.ixtalix.activity.note.ActNoteMain;
import com.ixtalix.activity.personal.ActPersonalMain;
import com.ixtalix.activity.personal.OldUsers;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.farmhouseOrderManager.activity.ActDealOrderActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the older screens: splash, first-run pages, the home screen and its module buttons. */
public class ActIndexTest extends AppTest {

    @Before
    public void nobodyLoggedIn() {
        // The logout keeps a user from an earlier test from showing the order manager button.
        OldUsers.logout();
    }

    @Test
    public void splashFirstRunPagesThenHomeWithAdsAndEachModuleButtonOpensItsScreen() {
        Driver d = Driver.start(ActWelcome.class);
        // the splash stays a second
        waitFor(() -> d.follow().current().getClass() == ActCommonNavigation.class);
        d.tap("btn_start");
        assertSame(ActIndex.class, d.current().getClass());
        ViewGroup banner = (ViewGroup) d.view("banner");
        // one picture per advert (the default one goes when a first picture loads; a picture an
        // earlier screen loaded is answered from the cache, and then the default one stays)
        for (int i = 1; i <= 3; i++) {
            String url = ConstDefinition.HTTPURL + "/img/ad_main_" + i + ".png";
            waitFor(() -> banner.findViewWithTag(url) != null);
        }
        // With nobody logged in, the order manager button is hidden.
        assertEquals(View.GONE, d.view("index_ordermanagement").getVisibility());

        // Each entry pairs a button id with the fragment class it must show.
        Object[][] modules = {{"index_guide", ActGuideSearch.class}, {"index_hotel", ActHotelMain.class},
                {"index_farmhouse", ActFarmhouseMain.class}, {"index_nong", ActActiveList.class},
                {"index_note", ActNoteMain.class}, {"index_personal", ActPersonalMain.class}};
        for (Object[] module : modules) {
            d.tap((String) module[0]);
            assertSame(module[0] + " opens", module[1], shown(d));
            // Back returns to the home screen for the next button.
            d.back();
        }
        // a later start goes straight to the home screen
        Driver later = Driver.start(ActWelcome.class);
        waitFor(() -> later.follow().current().getClass() == ActIndex.class);
    }

    @Test
    public void aMiddleUserTheServerNowCallsAFarmOwnerSeesTheOrderManager() {
        OldUsers.login("13800000002");
        // The user type is set after the login, so the home screen sees a farm owner and shows the
        // button, which it does only after waitFor.
        ConstDefinition.TYPE_USER = "MIDDLE";
        Driver d = Driver.start(ActIndex.class);
        waitFor(() -> d.view("index_ordermanagement").getVisibility() == View.VISIBLE);
        d.tap("index_ordermanagement");
        assertSame(ActDealOrderActivity.class, shown(d));
    }

    @Test
    public void onlyANewerVersionIsOffered() {
        Driver.start(ActIndex.class);
        // With the stub's default version, no update dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
        // Raising the stub version to 2 makes the next start offer it, with the stub's message as
        // the dialog text.
        StubServer.object("oldVersion").put("vercode", 2).put("updateMsg", "2.0：农家乐订单管理");
        Driver.start(ActIndex.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("2.0：农家乐订单管理", shadowOf(offer).getMessage().toString());
    }

    private static Class<?> shown(Driver d) {
        // Fails unless the module opened inside ActFarmhouseStart.
        assertSame(ActFarmhouseStart.class, d.current().getClass());
        return ((FragmentActivity) d.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getClass();
    }
}
