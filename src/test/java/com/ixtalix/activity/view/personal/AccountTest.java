/*
 * Drives the Personal tab's account screens end to end through Driver taps and typing against the
 * stub server, each test starting logged out. A login or registration is checked three ways: the
 * screen that follows, the Consts session fields, and what the Application's onCreate reads back
 * from the stored login when it runs again. SMS codes are not written into the tests but read back
 * with StubServer.lastSms for the phone, so each flow taps a send button before it types a code.
 * Refusals are checked through the text of the last toast.
 */
package com.ixtalix.activity.view.personal;

import android.app.Application;
import android.content.Intent;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.PushService;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in (password, SMS), registering, resetting the password and logging out. */
public class AccountTest extends PersonalAppTest {

    @Test
    public void personalTabLogsInByPasswordAndTheNextStartReadsTheLoginBack() {
        Driver d = Driver.start(MainActivity.class).tap("personal");
        // Logged out, Personal shows the login and register entries; checking them as one joined
        // string also checks their order.
        assertTrue(d.texts().contains("登录\n注册\n"));

        // PHONE with the seeded password 123456 signs in as u5 through the password tab of Login.
        d.tap("tv_personal_login").type("et_personal_login_username", PHONE)
                .type("et_personal_login_account_password", "123456").tap("tv_personal_login_go");
        assertTrue(d.current() instanceof MainActivity);
        // Passing the texts as the message makes a failure print everything the screen showed
        // instead of the expected name, status and contribution line.
        assertTrue(d.texts(), d.texts().contains("小游\n未认证\n贡献值20\n"));
        assertTrue(d.texts().contains("退出登录"));

        // the next start: App reads the stored login and starts the push service
        Consts.userId = null;
        // Both session fields are cleared first, so the asserts below can only pass if onCreate
        // rebuilds them from the stored login.
        Consts.userPhone = null;
        Application app = RuntimeEnvironment.getApplication();
        // Without clearing, getNextStartedService could return a start left from the earlier
        // launch instead of the one this onCreate makes.
        shadowOf(app).clearStartedServices();
        // Calling onCreate again on the same Application replays the start-up code without a new
        // process.
        app.onCreate();
        assertEquals("u5", Consts.userId);
        assertEquals(PHONE, Consts.userPhone);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void smsLoginOpensTheScreenThatAskedForTheLogin() {
        // Opening the orders entry while logged out lands on Login, which carries the screen to
        // open afterwards in its "target" extra.
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("ll_personal_order");
        assertTrue(d.current() instanceof Login);
        assertEquals(MyOrder.class.getName(), d.current().getIntent().getStringExtra("target"));

        // Child 1 of the tab group is the second tab, the SMS login; the tab has no id of its own,
        // so tapChild reaches it by position.
        tapChild(d, "tci_personal_login", 1).type("et_personal_login_phone", PHONE)
                .type("et_personal_login_image_code", "ab12").tap("tv_personal_login_dynamic_send");
        assertEquals("短信验证码已发送", toast());
        // The code typed is the one the stub server recorded for PHONE when the send button was
        // tapped.
        d.type("et_personal_login_dynamic_password", StubServer.lastSms(PHONE)).tap("tv_personal_login_go");
        // After the login the app opens the target MyOrder rather than returning to Personal, and
        // u5's seeded order is listed.
        assertTrue(d.current() instanceof MyOrder);
        assertEquals("u5", Consts.userId);
        assertTrue(d.texts(), d.texts().contains("青城山下农家乐"));
    }

    @Test
    public void registerWithPictureAndSmsCodesKeepsThePhoneForTheNextStart() {
        String phone = "13900002222";
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("tv_personal_register");
        d.type("et_personal_register_phone", phone).type("et_personal_register_image_code", "Xy34")
                .tap("tv_personal_register_send");
        assertEquals("短信验证码已发送", toast());
        d.type("et_personal_register_verify_code", StubServer.lastSms(phone))
                .type("et_personal_register_password", "secret1").tap("tv_personal_register_go");
        assertEquals("恭喜，注册成功！", toast());
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(d.texts(), d.texts().contains(phone + "\n"));

        Consts.userPhone = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(phone, Consts.userPhone);
        // The stub server makes the user id when the account is registered, so the id is looked up
        // by phone instead of being written here.
        assertEquals(StubServer.find("users", "userPhone", phone).get("userId").asText(), Consts.userId);
    }

    @Test
    public void forgotPasswordSendsANewOneThatLogsIn() {
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("tv_personal_login").tap("tv_personal_login_forgot");
        d.type("et_personal_forgot_phone", PHONE).type("et_personal_forgot_image_code", "q1w2")
                .tap("tv_personal_forgot_verify_get");
        d.type("et_personal_forgot_verify", StubServer.lastSms(PHONE)).tap("tv_personal_forgot_go");
        // The reset does not log in: the new password goes out by SMS and the app returns to
        // Login.
        assertEquals("新密码已通过短信发送至您的手机", toast());
        assertTrue(d.current() instanceof Login);

        d.type("et_personal_login_username", PHONE)
                .type("et_personal_login_account_password", StubServer.lastSms(PHONE)).tap("tv_personal_login_go");
        assertEquals("u5", Consts.userId);
    }

    @Test
    public void logoutClearsTheLoginAndStopsThePushService() {
        // loginAs writes the session and the stored login directly, so the test skips the login
        // screens.
        loginAs("u5");
        // button_right is tapped after the logout entry to confirm it.
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("tv_personal_logout").tap("button_right");
        assertNull(Consts.userId);
        // The stored userId reads as the default "" whether it was removed or emptied, so either
        // way counts as cleared.
        assertEquals("", PreferenceUtils.getInstance("personal.login").getPrefString("userId", ""));
        assertTrue(d.texts().contains("登录\n注册\n"));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndWrongSmsCodesAreRefused() {
        // 654321 differs from the seeded 123456, so the server refuses it and no session is set.
        Driver d = Driver.start(Login.class).type("et_personal_login_username", PHONE)
                .type("et_personal_login_account_password", "654321").tap("tv_personal_login_go");
        assertEquals("账号或密码错误", toast());
        assertNull(Consts.userId);

        // 000000 is not the code that was sent, so the SMS login is refused and Login stays open.
        tapChild(d, "tci_personal_login", 1).type("et_personal_login_phone", PHONE)
                .type("et_personal_login_image_code", "ab12").tap("tv_personal_login_dynamic_send")
                .type("et_personal_login_dynamic_password", "000000").tap("tv_personal_login_go");
        assertEquals("动态密码错误", toast());
        assertTrue(d.current() instanceof Login);

        d = Driver.start(Register.class).type("et_personal_register_phone", "13900003333")
                .type("et_personal_register_image_code", "Xy34").tap("tv_personal_register_send")
                .type("et_personal_register_verify_code", "000000")
                .type("et_personal_register_password", "secret1").tap("tv_personal_register_go");
        assertEquals("短信验证码错误", toast());
        // A refused registration must leave no user row for the phone.
        assertNull(StubServer.find("users", "userPhone", "13900003333"));

        // an SMS to register a phone that has an account is not sent
        d.type("et_personal_register_phone", PHONE).tap("tv_personal_register_send");
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void emptyOrMalformedFieldsAreAskedForBeforeAnyRequest() {
        // Each case fails a check made on the device, so the toast comes before any request; no
        // SMS is recorded for the malformed phone.
        Driver d = Driver.start(Login.class).type("et_personal_login_username", PHONE).tap("tv_personal_login_go");
        assertEquals("密码不能为空", toast());
        tapChild(d, "tci_personal_login", 1).type("et_personal_login_phone", PHONE).tap("tv_personal_login_dynamic_send");
        assertEquals("请先输入图形验证码", toast());
        // 1380000 has seven digits, short of the eleven in the seeded phones.
        d.type("et_personal_login_phone", "1380000").type("et_personal_login_image_code", "ab12")
                .tap("tv_personal_login_dynamic_send");
        assertEquals("手机号码格式不正确", toast());
        assertNull(StubServer.lastSms("1380000"));
        // Every refusal keeps Login open.
        assertFalse(d.current().isFinishing());
    }
}
