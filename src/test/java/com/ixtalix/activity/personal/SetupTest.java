/*
 * Covers the settings screen opened from row 5 of the personal tab with a user logged in: the push
 * switch, clearing the cache folder, the version toast and help page, feedback checks and storage,
 * and the support page's location and hotline. Each test starts from a fresh login, and results
 * are checked through views, toasts, files under ConstDefinition.CacheRoot, StubServer tables and
 * the intents sent outside the app.
 */
package com.ixtalix.activity.personal;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.active.ActActiveDetail;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The settings screen: push on/off, clearing the cache, about and version, feedback, the support page. */
public class SetupTest extends AppTest {

    @Before
    public void loggedIn() {
        // The logout first clears any user left from an earlier test before the seeded one is
        // logged in.
        OldUsers.logout();
        OldUsers.login("13800000001");
    }

    private static Driver setup() {
        Driver d = PersonalAccountTest.personal().item("personal_list", 5);
        assertSame(ActSetup.class, d.current().getClass());
        return d;
    }

    @Test
    public void pushTurnedOffStaysOff() {
        Driver d = setup();
        assertTrue(((CompoundButton) d.view("control_pull")).isChecked());
        // Leaving and opening settings again must show the switch still off, so the choice is kept
        // and not just shown.
        d.tap("control_pull").back();
        assertFalse(((CompoundButton) d.item("personal_list", 5).view("control_pull")).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws IOException {
        // An event's page keeps its picture in the cache.
        Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActActiveDetail.class).putExtra("activeId", "1"));
        // The cached file is named after the hashCode of the picture's full URL, written as a
        // decimal string.
        File picture = new File(ConstDefinition.CacheRoot, String.valueOf((ConstDefinition.HTTPURL + "/img/active1.png").hashCode()));
        // The picture downloads in the background, so the test waits for the file before it
        // measures the cache.
        AppTest.waitFor(picture::exists);
        File cached = new File(ConstDefinition.CacheRoot, "pic.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 × 1048576 bytes is 2 MB counted in 1024-byte kilobytes, which is what the size
            // label must show.
            out.write(new byte[2 * 1048576]);
        }
        Driver d = setup().item("setting_list", 1);
        assertEquals("缓存大小：2.00 MB", ((TextView) d.view("cache_size")).getText().toString());
        d.tap("btn_clear");
        // Clearing removes both the hand-made file and the downloaded picture, not only the files
        // the screen created.
        assertFalse(cached.exists() || picture.exists());
    }

    @Test
    public void aboutUsAndTheVersion() {
        // Row 3 only shows the version as a toast and stays in settings, so the next item call can
        // open row 2, the help screen.
        Driver d = setup().item("setting_list", 3);
        assertEquals("当前版本号为：V 1.0", ShadowToast.getTextOfLatestToast());
        assertSame(ActHelp.class, d.item("setting_list", 2).current().getClass());
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        Driver d = setup().item("setting_list", 0).tap("suggestionSubmit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // 141 characters is one over the 140-character limit named in the toast.
        d.type("suggestion", "x".repeat(141)).tap("suggestionSubmit");
        assertEquals("反馈内容不能超过140个字", ShadowToast.getTextOfLatestToast());
        d.type("suggestion", "订单页希望能显示农家乐电话").tap("suggestionSubmit");
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertSame(ActSetup.class, d.current().getClass());
        // Only one suggestion was accepted, so the stored one is the first and only row in
        // oldSuggestions.
        assertEquals("订单页希望能显示农家乐电话", StubServer.table("oldSuggestions").get(0).get("content").asText());
    }

    @Test
    public void supportPageShowsWhereTheUserIsAndDialsTheHotline() {
        // Row 4 opens the support page, whose class is ActPasswordBack.
        Driver d = setup().item("setting_list", 4);
        assertSame(ActPasswordBack.class, d.current().getClass());
        // The location text fills in once a fix arrives, so the test waits for the latitude to
        // appear.
        waitFor(() -> ((TextView) d.view("location")).getText().toString().contains("纬度 30.6"));
        d.tap("telephone");
        // The hotline tap sends a dial intent outside the app, the last one recorded, with the
        // number as its tel: data.
        Intent dial = d.outside.get(d.outside.size() - 1);
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
