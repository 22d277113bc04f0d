/*
 * Drives the owner's qualification and contract screens, then checks what they show and what lands
 * in the farmOwners row with farmhouseId 1. Each test opens a form from the owner home, fills it,
 * picks a picture, submits, and reads the toast, the home texts and the server row. The order of
 * the failing submits in the validation tests shows which check fires first.
 */
package com.ixtalix.activity.view.business;

import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.common.Webview;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Qualification (ID card and licence) and the contract (SMS code, photo, agreement), with their states. */
public class AuthSignTest extends OwnerTest {

    @Test
    public void sendTheQualificationAndSeeItUnderReview() {
        Driver d = home("ll_business_auth").type("et_business_auth_idcard", "51010019900101123X")
                .type("et_business_auth_license", "91510100MA61234567");
        // The ID card photo is picked at index 0 and the licence at index 1, so the stored
        // licencePic is expected to be an uploaded URL rather than a local path.
        pick(d.tap("iv_business_auth_idcard"), 0);
        pick(d.tap("iv_business_auth_license"), 1).tap("btn_business_auth_submit");
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(d.texts(), d.texts().contains("认证审核中 / 未签约"));

        JsonNode owner = row("farmOwners", "farmhouseId", "1");
        assertTrue(owner.get("licensePic").asText().startsWith(served("/upload/")));
        d.tap("ll_business_auth");
        assertTrue(d.texts(), d.texts().contains("如需更新资质，更新后会重新审核"));
        assertEquals("51010019900101123X", ((android.widget.EditText) d.view("et_business_auth_idcard")).getText().toString());
    }

    @Test
    public void theQualificationNeedsAnIdNumberAndItsPicture() {
        Driver d = home("ll_business_auth").type("et_business_auth_idcard", "5101001990");
        // With no picture, the empty-field toast fires even though a number is typed. Once a
        // picture is picked, the 10-character number fails the format check, where the
        // 18-character one above passes. verifyStatus stays "0", so neither failed submit reaches
        // the server.
        d.tap("btn_business_auth_submit");
        assertEquals("身份证照片和号码不能为空", toast());
        pick(d.tap("iv_business_auth_idcard"), 0).tap("btn_business_auth_submit");
        assertEquals("身份证号码格式不正确", toast());
        assertEquals("0", row("farmOwners", "farmhouseId", "1").get("verifyStatus").asText());
    }

    /** The ID card's own page sends the number with the picture it uploaded. */
    @Test
    public void theIdCardPageSendsItsUploadedPicture() {
        // MainActivity is started first so that AuthIdcard sits above it, and after the submit the
        // ID card page is expected to be finishing.
        Driver.start(MainActivity.class);
        Driver d = Driver.start(AuthIdcard.class).type("et_business_auth_idcard", "51010019900101123X");
        pick(d.tap("iv_business_auth_idcard"), 0).tap("btn_business_auth_submit");
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(d.current().isFinishing());
        assertTrue(row("farmOwners", "farmhouseId", "1").get("idcardPath").asText().startsWith(served("/upload/")));
    }

    @Test
    public void signTheContractWithTheSmsCodeAndAPhoto() {
        Driver d = home("ll_business_sign").tap("tv_business_sign_verify_get");
        assertEquals("短信验证码已发送", toast());
        // The code typed is the last SMS the stub server sent to PHONE, so it is valid only
        // because of the request made by the tap above.
        d.type("et_business_sign_verify", StubServer.lastSms(PHONE));
        pick(d.tap("iv_business_sign"), 0).tap("tv_business_sign_agreement");
        assertTrue(d.current() instanceof Webview);
        assertTrue(shadowOf((WebView) d.view("wv_common_webview")).getLastLoadedUrl().endsWith("/Mobile/Index/xieyi.html"));
        d.back().tap("ck_business_sign_agreement").tap("btn_business_sign_submit");
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(d.texts(), d.texts().contains("未认证 / 签约审核中"));

        d.tap("ll_business_sign");
        assertTrue(d.texts(), d.texts().contains("签约待审核，请耐心等待"));
    }

    @Test
    public void theContractNeedsTheRightCodeAndTheAgreement() {
        // With the wrong code "000000" and the box unticked, the agreement toast comes first, so
        // the agreement is checked before the code. farmhouseSign stays "0".
        Driver d = home("ll_business_sign").tap("tv_business_sign_verify_get").type("et_business_sign_verify", "000000");
        pick(d.tap("iv_business_sign"), 0).tap("btn_business_sign_submit");
        assertEquals("请先阅读并同意熊猫导游商家协议书", toast());
        d.tap("ck_business_sign_agreement").tap("btn_business_sign_submit");
        assertEquals("验证码错误", toast());
        assertEquals("0", row("farmOwners", "farmhouseId", "1").get("farmhouseSign").asText());
    }

    @Test
    public void sendANewPhotoAfterARefusal() {
        // farmhouseSign "2" with a sign picture gives the refused state. The form is opened twice,
        // once for the notice and once for the new photo, and the submit returns to MainActivity.
        row("farmOwners", "farmhouseId", "1").put("farmhouseSign", "2").put("signPic", served("/img/sign.png"));
        Driver d = home("ll_business_sign");
        assertTrue(d.texts(), d.texts().contains("未能通过审核"));
        pick(d.tap("ll_business_sign").tap("iv_business_sign"), 1).tap("btn_business_sign_submit");
        assertEquals("提交成功，请等待审核", toast());
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(row("farmOwners", "farmhouseId", "1").get("signPic").asText().startsWith(served("/upload/")));
    }
}
