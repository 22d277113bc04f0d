/*
 * Goes through the older personal screens' account jobs on the start screen's personal tab:
 * logging in, registering with an SMS code, getting a new password by SMS, editing the profile
 * with a new avatar, changing the password and logging out. Every test starts with nobody logged
 * in. SMS codes are read back through StubServer.lastSms, and each outcome is checked in toasts,
 * in the screen shown and in the oldUsers row on the server.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.farmhouse.MenuFragment;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older personal screens' account jobs: log in, register, find and change the password, the profile, log out. */
public class PersonalAccountTest extends AppTest {

    /**
     * The logged-in user lives in statics and in the stored user table, both of which outlast one
     * test, so each test first clears them.
     */
    @Before
    public void nobodyLoggedIn() {
        OldUsers.logout();
    }

    /**
     * Opens the start screen on its personal tab by passing MenuFragment.PERSONAL_TYPE as intent
     * flags; the other personal tests reuse it.
     */
    static Driver personal() {
        return Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActFarmhouseStart.class)
                .addFlags(MenuFragment.PERSONAL_TYPE));
    }

    static void logIn(Driver d, String userId, String password) {
        d.type("userId", userId).type("password", password).tap("btn_login");
    }

    @Test
    public void loginGoesOnToTheScreenItsCallerNamed() {
        // Row 4 is the wallet, which needs a login; logged out it opens the login screen, and a
        // good login continues to the wallet.
        Driver d = personal().item("personal_list", 4);
        assertSame(ActPersonalLogin.class, d.current().getClass());
        logIn(d, "13800000001", "654321");
        // With a wrong password the screen stays on the login and only shows the error toast.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        logIn(d, "13800000001", "123456");
        assertSame(ActMoney.class, d.current().getClass());
        // The session token kept in ConstDefinition.uuid must be the same one the server recorded
        // for the user.
        assertEquals(StubServer.find("oldUsers", "userId", "13800000001").get("token").asText(), ConstDefinition.uuid);
        // the balance the server gave the logged-in user
        assertEquals("130.0", ((TextView) d.tap("out_moeny_btn").view("money")).getText().toString());
    }

    @Test
    public void registerWithTheSmsCodeTheServerSent() {
        Driver d = personal().item("personal_list", 4).tap("new_user");
        assertSame(ActPersonalRegister.class, d.current().getClass());
        // Asking for a code makes the server record an SMS for the number, which lastSms reads
        // back.
        d.type("userId", "13900000009").tap("btn_securityCode");
        String code = StubServer.lastSms("13900000009");
        d.type("password", "abc123").type("password_again", "abc123");
        // A wrong code is refused first, so the later success shows the code is really checked.
        d.type("confirm", "000000").tap("btn_register");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        d.type("confirm", code).tap("btn_register");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        ObjectNode user = StubServer.find("oldUsers", "userId", "13900000009");
        assertEquals("abc123", user.get("password").asText());
        // A successful registration also logs the new user in with the token the server issued.
        assertEquals(user.get("token").asText(), ConstDefinition.uuid);
        assertSame(ActFarmhouseStart.class, d.current().getClass());
    }

    @Test
    public void aForgottenPasswordIsReplacedByOneSentBySms() {
        Driver d = personal().item("personal_list", 4).tap("find_password");
        d.type("phone", "13800000001").tap("btnFind");
        assertEquals("发送成功，请注意接收短信", ShadowToast.getTextOfLatestToast());
        // An unknown number gets the no-such-user toast and no SMS.
        d.type("phone", "13700000000").tap("btnFind");
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        d.back();
        // The text of the SMS is used as the password, which the login then accepts.
        logIn(d, "13800000001", StubServer.lastSms("13800000001"));
        assertSame(ActMoney.class, d.current().getClass());
    }

    @Test
    public void profileShowsAndIsEditedWithANewAvatar() {
        OldUsers.login("13800000001");
        Driver d = personal().item("personal_list", 0);
        assertSame(ActPersonalInfo.class, d.current().getClass());
        assertEquals("王小明", ((TextView) d.view("realname_value")).getText().toString());

        // picture opens a dialog to choose where the avatar comes from; button2 is its album
        // choice.
        d.tap("edit_info").tap("picture");
        // the album (button "相册"), then the crop, answer from outside the app
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        Activity edit = d.follow().current();
        shadowOf(edit).receiveResult(d.outside.get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The album answer makes the screen send a crop intent, the second intent sent outside the
        // app.
        Intent crop = d.follow().outside.get(1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        d.type("name_value", "王老五").tap("btn_editinfo");

        assertSame(ActPersonalInfo.class, d.current().getClass());
        // Saving finishes in the background, so the test waits until the info screen shows the new
        // name.
        waitFor(() -> ((TextView) d.view("name_value")).getText().toString().equals("王老五"));
        String icon = StubServer.find("oldUsers", "userId", "13800000001").get("icon").asText();
        // The new avatar was uploaded, so the server stores a path under /upload/ as the user's
        // icon.
        assertTrue(icon, icon.startsWith("/upload/"));
    }

    @Test
    public void passwordIsChangedOnlyWithTheOldOne() {
        OldUsers.login("13800000001");
        // The second personal list appears only once logged in; its first row is the password
        // change.
        Driver d = personal().item("personal_list1", 0);
        d.type("old_password", "111111").type("new_password", "abcdef").type("confirm_password", "abcdef");
        d.tap("btn_editpassword");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        d.type("old_password", "123456").type("new_password", "abcdef").type("confirm_password", "abcdef");
        d.tap("btn_editpassword");
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // After the failed try, only the change made with the right old password reached the
        // server.
        assertEquals("abcdef", StubServer.find("oldUsers", "userId", "13800000001").get("password").asText());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        OldUsers.login("13800000001");
        Driver d = personal().item("personal_list1", 1);
        // Row 1 asks for confirmation; button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        d.follow();
        // The logout finishes in the background, so the test waits for the user id to be cleared.
        waitFor(() -> ConstDefinition.userid == null);
        // The server drops the user's token, which ends the session there too.
        assertTrue(StubServer.find("oldUsers", "userId", "13800000001").get("token").isNull());
        assertFalse(d.texts().contains("退出登录"));
    }
}
