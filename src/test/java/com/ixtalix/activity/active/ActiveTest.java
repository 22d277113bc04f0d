/*
 * Drives the older app's event screens through Driver against the StubServer tables. Each test
 * starts either at the farmhouse start screen with the events flag or straight at ActActiveDetail
 * through detail(). Most tests check both what the screen shows and the rows the stub server
 * stored, so a test covers the UI and what it sent. Tests that sign up or comment set the static
 * ConstDefinition.userid before any screen starts. The helpers tab, fragment and page find the tab
 * radio group, the fragment of a given class, and the HTML that fragment's web view last loaded.
 */
package com.ixtalix.activity.active;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.farmhouse.MenuFragment;
import com.ixtalix.activity.guide.OldAppTest;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: the list, an event's page and tabs, signing up and paying, the user's own events. */
public class ActiveTest extends OldAppTest {

    /** Events tab (MenuFragment.NONG_TYPE): an event's page shows its introduction, sponsor and report. */
    @Test
    public void eventPageAndItsTabs() {
        // NONG_TYPE is passed as intent flags, and with it the start screen opens on the events
        // list, which the title check confirms.
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActFarmhouseStart.class).addFlags(MenuFragment.NONG_TYPE));
        assertTrue(d.texts().contains("郫都农家采摘节"));
        // The item at list position 2 opens the event whose title is checked on the next screen.
        d.item("active_List", 2);
        assertEquals(ActActiveDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("黄龙溪端午龙舟赛"));
        assertTrue(page(d, FragmentIntroduction.class).contains("去年的龙舟赛。"));
        // Tab index 1 holds the sponsor and tab index 3 the report, as the texts checked after
        // each click show.
        tab(d, 1);
        assertTrue(d.texts(), d.texts().contains("李家农庄") && d.texts().contains("王小明"));
        tab(d, 3);
        assertTrue(page(d, FragmentReport.class).contains("十二支龙舟参赛，郫都队夺冠。"));
        // Tapping the address leaves the detail for the route screen.
        d.tap("lAddress");
        assertEquals(ActNavigation.class, d.current().getClass());
    }

    /** A full first page of events shows the more button, which loads the next page. */
    @Test
    public void theMoreButtonLoadsTheNextPage() {
        // Row 0 is copied with ids 4 to 11, giving eight more events so the first page is full and
        // the more button shows.
        for (int i = 4; i <= 11; i++) {
            // deepCopy matters: putting an id and title on row 0's own node would change row 0 and
            // add the same node again.
            StubServer.table("activeList").add(((ObjectNode) StubServer.table("activeList").get(0)).deepCopy()
                    .put("activityId", i).put("title", "采摘节" + i));
        }
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActFarmhouseStart.class).addFlags(MenuFragment.NONG_TYPE));
        ListView list = (ListView) d.view("active_List");
        int shown = list.getAdapter().getCount();
        d.tap("btn_load");
        // The assertion expects the next page to add exactly one row to the adapter.
        assertEquals(shown + 1, list.getAdapter().getCount());
    }

    /** Signing up for a paid event leads to the pay page; back from it unpaid, the event waits for payment. */
    @Test
    public void signUpThenPayPageLeavesItUnpaid() throws Exception {
        // Set before the screen starts so the sign-up is made as this user.
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(detail("1")).tap("addin");
        // One tap on iv_add raises the count from 1 to 2, as reopenedSignUpFormCountsFromOne
        // shows, so the stored pay of 60.0 is the amount for two people.
        d.type("name", "王小明").type("phone", "13800000001").tap("iv_add").tap("btn_ok");
        assertEquals(ActAlipy.class, d.current().getClass());
        // get(0) fails the test if no sign-up for event 1 was stored.
        JsonNode s = StubServer.where("activeApplys", a -> a.get("activityId").asText().equals("1")).get(0);
        // State 10 is the sign-up waiting for payment; the other tests use 11 for paid and 12 for
        // cancelled.
        assertEquals(10, s.get("state").asInt());
        assertEquals(60.0, s.get("pay").asDouble(), 0);
        // Going back from the pay page without paying must leave the sign-up unpaid, and the
        // button shows that.
        d.link("返回");
        assertEquals(ActActiveDetail.class, d.current().getClass());
        assertEquals("待支付", ((TextView) d.view("addin")).getText().toString());
    }

    /** The sign-up form wants a name and an 11-digit phone; a free event is then joined at once. */
    @Test
    public void signUpFormRulesAndAFreeEvent() {
        ConstDefinition.userid = "13800000001";
        int before = StubServer.table("activeApplys").size();
        // With the name empty, the form's first check fires and a toast names the missing field.
        Driver d = Driver.start(detail("2")).tap("addin").tap("btn_ok");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A three-digit phone fails the 11-digit rule, with a different toast.
        d.type("name", "王小明").type("phone", "138").tap("btn_ok");
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        // The unchanged table size shows neither rejected form reached the server.
        assertEquals(before, StubServer.table("activeApplys").size());
        // Event 2 is free, so a valid form returns straight to the detail, with no pay page.
        d.type("phone", "13800000001").tap("btn_ok");
        assertEquals(ActActiveDetail.class, d.current().getClass());
        assertEquals("已报名", ((TextView) d.view("addin")).getText().toString());
    }

    /** A sign-up form opened again counts from 1, and sends the count it shows. */
    @Test
    public void reopenedSignUpFormCountsFromOne() {
        ConstDefinition.userid = "13800000001";
        // Opening the form, adding one, cancelling, then reopening and adding again shows 2, not
        // 3, so each opening starts from 1.
        Driver d = Driver.start(detail("2")).tap("addin").tap("iv_add").tap("btn_cancel").tap("addin").tap("iv_add");
        assertEquals("2", ((TextView) d.view("applyCount")).getText().toString());
        d.type("name", "王小明").type("phone", "13800000001").tap("btn_ok");
        // The stored count matches the one the form showed.
        assertEquals(2, StubServer.find("activeApplys", "activityId", "2").get("applyCount").asInt());
    }

    /** Once paid (set here: the payment is outside), the event shows signed up. */
    @Test
    public void paidSignUpShowsSignedUp() {
        ConstDefinition.userid = "13800000001";
        // A paid row, state 11, is written straight into the stub, because paying happens outside
        // the app.
        StubServer.table("activeApplys").addObject().put("activityId", "1").put("userId", "13800000001")
                .put("applyCount", 1).put("state", 11).put("pay", 30.0);
        Driver d = Driver.start(detail("1"));
        assertEquals("已报名", ((TextView) d.view("addin")).getText().toString());
        // A signed-up event's button is disabled, so no second sign-up can start.
        assertFalse(d.view("addin").isClickable());
    }

    /** My events: joined ones, cancelling a sign-up, and the ones I launched. */
    @Test
    public void myEventsCancelASignUpAndLaunched() {
        ConstDefinition.userid = "13800000001";
        // a sign-up that waits for payment
        StubServer.find("activeApplys", "userId", "13800000001").put("state", 10).put("pay", 60.0);
        // ActPersonalActive opens on the events the user joined.
        Driver d = Driver.start(ActPersonalActive.class);
        assertTrue(d.texts().contains("黄龙溪端午龙舟赛"));
        // btn_cancel asks first, and button_right confirms the cancel.
        d.tap("btn_cancel");
        d.tap("button_right");
        assertEquals(12, StubServer.find("activeApplys", "userId", "13800000001").get("state").asInt());
        // After a cancel, the row shows as cancelled with an amount paid of 0.0.
        assertTrue(d.texts(), d.texts().contains("已取消") && d.texts().contains("实付金额：\n0.0\n"));
        // The menu's item at index 1 switches to the events the user launched, so the joined event
        // is no longer listed.
        d.tap("btnSelect").item("left", 1);
        assertTrue(d.texts().contains("青城后山徒步"));
        assertFalse(d.texts().contains("黄龙溪端午龙舟赛"));
    }

    /** A comment written on an event shows under its "留言" tab. */
    @Test
    public void commentOnAnEvent() {
        ConstDefinition.userid = "13800000001";
        // The comment button opens a separate screen, which returns to the detail after sending.
        Driver d = Driver.start(detail("2")).tap("comment");
        assertEquals(ActActiveSubmitComment.class, d.current().getClass());
        d.type("etComment", "报名了，带上孩子一起").tap("send");
        assertEquals(ActActiveDetail.class, d.current().getClass());
        // Event comments go to the shared comments table with type "17".
        assertEquals("17", StubServer.find("oldComments", "content", "报名了，带上孩子一起").get("type").asText());
        // A fresh start of the detail makes the comments tab load the new comment.
        d = Driver.start(detail("2"));
        tab(d, 2);
        // Row 0 is built straight from the adapter, so the check does not need the list to have
        // been laid out.
        ListView list = (ListView) fragment(d, FragmentComments.class).getView().findViewById(com.ixtalix.activity.R.id.comments_list);
        TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(com.ixtalix.activity.R.id.usr_comment_poiDetail);
        assertEquals("报名了，带上孩子一起", text.getText().toString());
    }

    private static Intent detail(String id) {
        // The event id goes in as a String extra under "activeId".
        return new Intent(RuntimeEnvironment.getApplication(), ActActiveDetail.class).putExtra("activeId", id);
    }

    private static void tab(Driver d, int i) {
        // Tab i is the radio group's child i; follow() runs before the caller reads the new tab.
        RadioGroup tabs = (RadioGroup) d.view("main_radio");
        tabs.getChildAt(i).performClick();
        d.follow();
    }

    /** The HTML the tab's web view was given. */
    private static String page(Driver d, Class<? extends Fragment> tab) {
        WebView web = (WebView) fragment(d, tab).getView().findViewById(com.ixtalix.activity.R.id.webView);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data
        // field holds the HTML.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static Fragment fragment(Driver d, Class<? extends Fragment> tab) {
        // The first fragment of the given class wins; if none is found, the AssertionError names
        // the class.
        for (Fragment f : ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
