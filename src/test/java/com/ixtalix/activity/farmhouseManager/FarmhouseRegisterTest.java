/*
 * Signs up a farm owner from the personal register screen with the phone, the code the stub
 * recorded for it, a nickname, an email and matching passwords. Success must land on
 * RegisterSuccess as "未认证", set ConstDefinition.userid to the phone and store the user as MIDDLE.
 * The second test shows that a wrong code stores no user and that a phone already in oldUsers is
 * refused a code.
 */
package com.ixtalix.activity.farmhouseManager;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.activity.personal.ActPersonalRegister;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FarmhouseRegisterTest extends OldFarmTest {
    /**
     * PHONE must not be in oldUsers beforehand; the second test asserts it is still absent after a
     * refused sign-up.
     */
    private static final String PHONE = "13811112222";

    @Test
    public void aFarmOwnerSignsUpWithTheCodeSentToThePhone() {
        Driver d = Driver.start(ActPersonalRegister.class).tap("farmhouse_register")
                .type("phone", PHONE).tap("btn_ecurityCode");
        fill(d, StubServer.lastSms(PHONE)).tap("btn_register");
        assertTrue(d.current() instanceof RegisterSuccess);
        assertTrue(d.texts().contains("未认证"));
        assertEquals(PHONE, ConstDefinition.userid);
        assertEquals("MIDDLE", StubServer.find("oldUsers", "userId", PHONE).path("type").asText());
    }

    @Test
    public void aWrongCodeOrAKnownPhoneSignsNobodyUp() {
        Driver d = Driver.start(ActPersonalRegister.class).tap("farmhouse_register")
                .type("phone", PHONE).tap("btn_ecurityCode");
        // The test expects "000000" to differ from the code recorded for PHONE, so registration
        // must fail.
        fill(d, "000000").tap("btn_register");
        assertEquals("校验码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.find("oldUsers", "userId", PHONE));

        // A row holding only userId is enough for the phone to count as already registered.
        StubServer.table("oldUsers").addObject().put("userId", "13811113333");
        d.type("phone", "13811113333").tap("btn_ecurityCode");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the driver so callers can chain the register tap.
     */
    private static Driver fill(Driver d, String code) {
        return d.type("confirm", code).type("nickname", "李老板").type("email", "li@mail.example")
                .type("password", "123456").type("confirm_password", "123456");
    }
}
