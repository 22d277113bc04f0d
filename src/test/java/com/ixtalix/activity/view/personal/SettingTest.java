/*
 * These Robolectric tests drive the Personal settings screens through Driver and check what each
 * step leaves behind. Each test reaches Setting, either from MainActivity through the personal tab
 * or by starting it directly, then taps views by id name. It checks the screen text, toasts,
 * stored preferences and the rows StubServer has recorded. Tests whose results land in a user's
 * server row call loginAs first. In the switch test the order of the taps matters, because a
 * reopened switch starts from the value the server saved before.
 */
package com.ixtalix.activity.view.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.commontools.utils.UpdateServiceComponent;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings pages under Personal. */
public class SettingTest extends PersonalAppTest {

    /**
     * Reaches Setting the way a user does, from the personal tab and the settings row, and fails
     * at once if another screen opens, so later taps start from Setting.
     */
    private static Driver setting() {
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("ll_personal_setting");
        assertTrue(d.current() instanceof Setting);
        return d;
    }

    @Test
    public void switchesAreSavedByTheServerAndReadBack() {
        loginAs("u5");
        Driver d = setting().tap("ll_personal_setting_image").tap("iv_personal_setting_image_switch");
        // The preference is read with a default of true, so reading false shows the tap wrote a
        // value and did not just leave it unset.
        assertFalse(Consts.isShowImageIn234G);
        assertFalse(PreferenceUtils.getInstance("common.setting").getPrefBoolean("isShowImageIn234G", true));

        d.back().tap("ll_personal_setting_message").tap("iv_personal_setting_message_msg");
        d.back().tap("ll_personal_setting_consult").tap("iv_personal_setting_consult_switch");
        // Only the message and consult switches were tapped, so sysmsg and talkmsg read "0" while
        // activitymsg, left alone, reads "1"; the asserts below read this same node again.
        JsonNode saved = StubServer.find("settings", "userId", "u5");
        assertEquals("0", saved.get("sysmsg").asText());
        assertEquals("0", saved.get("talkmsg").asText());
        assertEquals("1", saved.get("activitymsg").asText());

        // opened again, the switch starts from the server's "off": a tap turns it on
        d.back().tap("ll_personal_setting_message").tap("iv_personal_setting_message_msg");
        // The reopened message switch starts from the saved "0", so one tap gives "1"; the
        // activity switch starts from "1", so its tap gives "0".
        assertEquals("1", saved.get("sysmsg").asText());
        d.tap("iv_personal_setting_message_active");
        assertEquals("0", saved.get("activitymsg").asText());
    }

    @Test
    public void aboutShowsTheServersContactsAndCallsTheServicePhone() {
        Driver d = setting().tap("ll_personal_setting_about");
        // The assertion message is the whole screen text, so a failure shows what was actually
        // displayed.
        assertTrue(d.texts(), d.texts().contains("028-80000000\n") && d.texts().contains("800123456\n")
                && d.texts().contains("service@ixtalix.example\n"));
        d.tap("iv_personal_setting_about_tel");
        // Dialing waits for the CALL_PHONE permission, so a granted result under request code 111
        // is fed back by hand; follow() then lets the dial step run before the outgoing intent is
        // read.
        d.current().onRequestPermissionsResult(111, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        d.follow();
        // The last entry in d.outside is the most recent intent sent out of the app, here the dial
        // to the contact number.
        assertEquals("tel:028-80000000", d.outside.get(d.outside.size() - 1).getDataString());
    }

    @Test
    public void feedbackIsSentWithoutAndWithPictures() {
        loginAs("u5");
        Driver d = setting().tap("ll_personal_setting_feedback").tap("btn_personal_setting_feedback_submit");
        // An empty feedback body is refused with a toast, and the screen stays on feedback.
        assertEquals("反馈内容不能为空", toast());
        d.type("et_personal_setting_feedback_content", "希望多些亲子活动").tap("btn_personal_setting_feedback_submit");
        assertEquals("感谢您的反馈", toast());
        assertTrue(d.current() instanceof Setting);
        JsonNode first = StubServer.table("feedback").get(0);
        assertEquals("希望多些亲子活动", first.get("content").asText());
        // A submission without pictures stores an empty imgs value.
        assertEquals("", first.get("imgs").asText());

        d.tap("ll_personal_setting_feedback").type("et_personal_setting_feedback_content", "停车场不好找");
        // Focus is placed on the content field before the picker opens, so the typed text is in
        // place when the picture comes back.
        shadowOf(d.current()).setCurrentFocus(d.view("et_personal_setting_feedback_content")); // where the user typed
        // Grid cell 0 is the add cell; choosing the album option hands over to the inherited
        // pickPhoto to choose the picture.
        pickPhoto(d.item("gv_personal_setting_feedback_image", 0).tap("tv_common_photo_album"));
        // the picture and the cell that adds one more
        assertEquals(2, ((GridView) d.view("gv_personal_setting_feedback_image")).getAdapter().getCount());
        d.tap("btn_personal_setting_feedback_submit");
        JsonNode second = StubServer.table("feedback").get(1);
        assertEquals("u5", second.get("userId").asText());
        // An imgs value containing /upload/ shows the picture was uploaded before the feedback was
        // saved.
        assertTrue(second.get("imgs").asText(), second.get("imgs").asText().contains("/upload/"));
    }

    @Test
    public void cacheAutoDownloadAndANewVersion() throws IOException {
        // An empty file in Glide's photo cache directory gives clear cache something to delete,
        // and its absence afterwards proves the clear happened.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "picture.0");
        assertTrue(cached.createNewFile());
        // A server version code of 2 makes Setting show the new-version notice as soon as it
        // opens.
        StubServer.object("system").put("versionCode", 2).put("versionName", "1.1");
        Driver d = Driver.start(Setting.class);
        assertTrue(d.texts(), d.texts().contains("新版发布，立刻更新"));

        d.tap("ll_personal_setting_cache");
        assertTrue(d.texts(), d.texts().contains("您可以清除应用缓存"));
        // button_right confirms the clear-cache dialog.
        d.tap("button_right");
        assertFalse(cached.exists());

        d.tap("ll_personal_setting_install").tap("ll_personal_setting_download_never");
        assertTrue(d.texts(), d.texts().contains("从不\n"));
        // The "never" option shows as 从不 on screen and is stored as "never" under autoDownload.
        assertEquals("never", PreferenceUtils.getInstance("common.setting").getPrefString("autoDownload", ""));

        d.tap("ll_personal_setting_version").tap("button_right");
        // Confirming the version dialog starts UpdateServiceComponent with the apk address under
        // the stub server's base.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateServiceComponent.class.getName(), update.getComponent().getClassName());
        assertEquals(StubServer.base() + "/download/ixtalix.apk", update.getStringExtra("apkUrl"));
    }
}
