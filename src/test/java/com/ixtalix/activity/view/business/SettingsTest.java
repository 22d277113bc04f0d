/*
 * Walks the owner's settings screens from the home rows: the security page's three account
 * editors, the cache and download choices, and the message switches. The switches' state is read
 * back from the farmOwners row of farm "1" in StubServer rather than from the screen.
 */
package com.ixtalix.activity.view.business;

import android.widget.CheckBox;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.personal.InfoEmail;
import com.ixtalix.activity.view.personal.InfoPassword;
import com.ixtalix.activity.view.personal.InfoPhone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner's settings: account security, system settings, the five message switches. */
public class SettingsTest extends OwnerTest {

    @Test
    public void securityOpensTheEditorsOfTheOwnersAccount() {
        Driver d = home("ll_business_security").tap("ll_business_setting_security_email");
        assertTrue(d.current() instanceof InfoEmail);
        // The email editor receives the phone stored at login as its "phone" extra.
        assertEquals(PHONE, d.current().getIntent().getStringExtra("phone"));
        assertTrue(d.back().tap("ll_business_setting_security_password").current() instanceof InfoPassword);
        assertTrue(d.back().tap("ll_business_setting_security_phone").current() instanceof InfoPhone);
    }

    @Test
    public void systemSettingsClearTheCacheAndChooseDownloads() {
        Driver d = home("ll_business_setting_system").tap("ll_business_setting_cache");
        assertTrue(d.texts(), d.texts().contains("您可以清除应用缓存"));
        // button_right confirms the cache dialog. Picking "never" must check its own box and clear
        // the wifi box, so the download choices act as one choice.
        d.tap("button_right").tap("ll_business_setting_install").tap("ll_personal_setting_download_never");
        assertTrue(((CheckBox) d.view("ck_personal_setting_download_never")).isChecked());
        assertTrue(!((CheckBox) d.view("ck_personal_setting_download_wifi")).isChecked());
    }

    @Test
    public void messageSwitchesAreKeptByTheServer() {
        Driver d = home("ll_business_setting_system").tap("ll_business_setting_message")
                .tap("iv_business_setting_message_order").tap("iv_business_setting_message_msg");
        // One tap on each switch stores "0" in both ordermsg and noticemsg, as strings.
        assertEquals("0", row("farmOwners", "farmhouseId", "1").get("ordermsg").asText());
        assertEquals("0", row("farmOwners", "farmhouseId", "1").get("noticemsg").asText());

        // Reopening the page reloads the switches. A second tap on the order switch turns ordermsg
        // back to "1" and leaves noticemsg at "0", so each switch writes only its own field.
        d.back().tap("ll_business_setting_message").tap("iv_business_setting_message_order");
        assertEquals("1", row("farmOwners", "farmhouseId", "1").get("ordermsg").asText());
        assertEquals("0", row("farmOwners", "farmhouseId", "1").get("noticemsg").asText());
    }
}
