/*
 * Edits the logged-in u5's profile through Info and its editor screens, and checks each change on
 * the screen and in u5's row of the stub server. The row is looked up once before each test and
 * asserted on after the edits, with no second lookup. Codes come from lastSms, so each send tap
 * comes before its code is typed, and they are read for whichever phone the account has at that
 * moment.
 */
package com.ixtalix.activity.view.personal;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile and its editors, from Personal's "个人资料". */
public class InfoTest extends PersonalAppTest {
    /**
     * The row of u5 in the stub server's users table, set in loggedIn after the login.
     */
    private ObjectNode user;

    @Before
    public void loggedIn() {
        loginAs("u5");
        user = StubServer.find("users", "userId", "u5");
    }

    private static Driver info() {
        // info opens the profile from Personal and fails at once if Info did not open.
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("ll_personal_info");
        assertTrue(d.current() instanceof Info);
        return d;
    }

    @Test
    public void nameQqAndSexChangeInInfoAndPersonal() {
        Driver d = info();
        assertTrue(d.texts(), d.texts().contains("小游\n"));
        // Each editor returns to Info when submitted, so the next entry can be tapped on the same
        // driver.
        d.tap("ll_personal_info_username").type("et_personal_info_username", "游侠").tap("btn_personal_info_username_submit");
        d.tap("ll_personal_info_qq").type("et_personal_info_qq", "12345678").tap("btn_personal_info_qq_submit");
        d.tap("ll_personal_info_sex").tap("tv_personal_info_sex_female");
        assertTrue(d.current() instanceof Info);
        assertTrue(d.texts(), d.texts().contains("游侠\n") && d.texts().contains("12345678\n") && d.texts().contains("女\n"));
        assertEquals("游侠", user.get("userName").asText());
        assertEquals("12345678", user.get("userQq").asText());
        assertEquals("女", user.get("sex").asText());

        d.back();
        // Back on Personal, the new name is shown ahead of the verification status.
        assertTrue(d.texts(), d.texts().contains("游侠\n未认证\n"));
    }

    @Test
    public void emailPhoneAndPasswordChangeWithSmsCodes() throws Exception {
        Driver d = info();
        // The email change is confirmed by an SMS to the current phone, PHONE.
        d.tap("ll_personal_info_email").tap("tv_personal_info_email_senddxm")
                .type("et_personal_info_email_verify", StubServer.lastSms(PHONE))
                .type("et_personal_info_email_email", "you@mail.example").tap("btn_personal_info_email_submit");
        assertTrue(d.texts(), d.texts().contains("you@mail.example\n"));

        String phone = "13900004444";
        // Changing the phone takes two codes, one sent to the current phone and one to the new
        // phone, each read back by its own number.
        d.tap("ll_personal_info_phone").tap("tv_personal_info_phone_current_senddxm")
                .type("et_personal_info_phone_current_verify", StubServer.lastSms(PHONE))
                .type("et_personal_info_phone_new", phone).tap("tv_personal_info_phone_new_senddxm")
                .type("et_personal_info_phone_new_verify", StubServer.lastSms(phone)).tap("btn_personal_info_phone_submit");
        assertTrue(d.current() instanceof Info);
        assertTrue(d.texts(), d.texts().contains(phone + "\n"));
        assertEquals(phone, user.get("userPhone").asText());

        // After the phone change the password code goes to the new phone, so it is read with
        // lastSms(phone), not PHONE.
        d.tap("ll_personal_info_password").tap("tv_personal_info_password_senddxm")
                .type("et_personal_info_password_verify", StubServer.lastSms(phone))
                .type("et_personal_info_password_new", "abcdef").type("et_personal_info_password_confirm", "abcdef")
                .tap("btn_personal_info_password_submit");
        assertTrue(d.current() instanceof Info);
        assertEquals("修改成功", toast());

        d = Driver.start(Login.class).type("et_personal_login_username", phone)
                .type("et_personal_login_account_password", "abcdef").tap("tv_personal_login_go");
        // Login closing after the new phone and password shows that both changes reached the
        // server.
        assertTrue(d.current().isFinishing());
    }

    @Test
    public void headPictureWechatCodeAndIdCheckAreUploaded() {
        Driver d = info();
        // The head picture editor offers the album; pickPhoto picks from it and returns to Info.
        pickPhoto(d.tap("ll_personal_info_head").tap("tv_common_photo_album"));
        assertTrue(d.current() instanceof Info);
        assertTrue(user.get("headImagePath").asText(), user.get("headImagePath").asText().contains("/upload/"));

        pickPhoto(d.tap("ll_personal_info_wechat").tap("tv_common_photo_album"));
        assertTrue(d.texts(), d.texts().contains("已上传"));
        assertTrue(user.get("wechatQrcode").asText().contains("/upload/"));

        d.tap("ll_personal_info_auth").type("et_personal_info_auth_name", "张三").tap("tv_personal_info_auth_senddxm")
                .type("et_personal_info_auth_verify", StubServer.lastSms(PHONE));
        pickPhoto(d.tap("iv_personal_info_auth_image").tap("tv_common_photo_album")).tap("btn_personal_info_auth_submit");
        assertTrue(d.current() instanceof Info);
        assertTrue(user.get("idcardPic").asText().contains("/upload/"));

        d.back();
        // Sending the papers changes the status shown under the name in Personal.
        assertTrue(d.texts(), d.texts().contains("小游\n认证中\n"));
    }

    @Test
    public void takenNamesEmptyFieldsAndWrongCodesAreRefused() {
        // An empty name is refused before any request.
        Driver d = info().tap("ll_personal_info_username").tap("btn_personal_info_username_submit");
        assertEquals("用户名不能为空", toast());
        // Another seeded user's name is refused by the server, and the editor stays open.
        d.type("et_personal_info_username", "青城山下").tap("btn_personal_info_username_submit");
        assertEquals("该用户名已被使用", toast());
        assertTrue(d.current() instanceof InfoUsername);

        // No code was sent, so 000000 is wrong, and the user's email stays empty.
        d.back().tap("ll_personal_info_email").type("et_personal_info_email_verify", "000000")
                .type("et_personal_info_email_email", "you@mail.example").tap("btn_personal_info_email_submit");
        assertEquals("短信验证码错误", toast());
        assertEquals("", user.get("userEmail").asText());

        d.back().tap("ll_personal_info_auth").type("et_personal_info_auth_name", "张三")
                .type("et_personal_info_auth_verify", "000000").tap("btn_personal_info_auth_submit");
        // Without a picture the step is refused for the picture, although the code typed is also
        // wrong.
        assertEquals("身份证照片不能为空", toast());
    }
}
