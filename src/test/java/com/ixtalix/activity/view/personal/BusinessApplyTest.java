/*
 * Walks the merchant application across its three screens, BusinessApply, BusinessUpload and
 * BusinessAccount, and checks the row the stub server stores under applications. firstStep brings
 * each test to the same point: an area and a scenery picked from their lists, a farm name and a
 * phone typed, and an SMS code requested, so StubServer.lastSms has a code for that phone. The
 * tests differ by who applies: a logged-in user, an unknown phone that must also set a password,
 * or a farm picked from the search.
 */
package com.ixtalix.activity.view.personal;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming a merchant: the farm, the legal person's phone, the papers, the account. */
public class BusinessApplyTest extends PersonalAppTest {

    /** From Personal to the first step, farm, area and scenery filled in. */
    private static Driver firstStep(String phone) {
        // The application starts from BusinessIndex's apply button, which is reached through
        // Personal's business entry.
        Driver d = Driver.start(MainActivity.class).tap("personal").tap("ll_personal_business")
                .tap("btn_personal_business_apply");
        // Picking row 1 of the city list and then row 1 of the district list fills the area line
        // checked below; the scenery works the same way.
        d.tap("ll_personal_business_apply_area").item("lv_personal_business_area_city", 1)
                .item("lv_personal_business_area_country", 1);
        d.tap("ll_personal_business_apply_scenery").item("lv_personal_business_scenery_city", 1)
                .item("lv_personal_business_scenery_scenery", 1);
        assertTrue(d.texts(), d.texts().contains("成都市 锦江区\n") && d.texts().contains("田园风光\n"));
        // The code is requested last, after the phone is typed, so the caller can read it with
        // lastSms(phone).
        return d.type("et_personal_business_apply_name", "新农庄").type("et_personal_business_apply_phone", phone)
                .tap("tv_personal_business_apply_verify_get");
    }

    @Test
    public void aUserAppliesWithPapers() {
        // Logged in as u5, whose phone is PHONE, the account step is passed below without typing a
        // password.
        loginAs("u5");
        Driver d = firstStep(PHONE).type("et_personal_business_apply_verify", StubServer.lastSms(PHONE))
                .tap("ck_personal_business_apply_agreement").tap("btn_personal_business_apply_next");
        assertTrue(d.current() instanceof BusinessUpload);

        d.type("et_personal_business_upload_name", "王五").type("et_personal_business_upload_phone", "13700001111")
                .type("et_personal_business_upload_idcard", "510100199001011234")
                .type("et_personal_business_upload_license", "91510100MA0000000X");
        // pickPhoto works on the album screen that the tap opens and returns to BusinessUpload.
        pickPhoto(d.tap("iv_personal_business_upload_idcard"));
        pickPhoto(d.tap("iv_personal_business_upload_license"));
        d.tap("btn_personal_business_upload_next");
        assertTrue(d.current() instanceof BusinessAccount);
        // The account step shows the phone typed on the first step.
        assertTrue(d.texts(), d.texts().contains(PHONE + "\n"));

        d.tap("btn_personal_business_account_next");
        // The application is found by the phone from the first step; cityId and sceneryId come
        // from the rows picked in firstStep.
        ObjectNode application = StubServer.find("applications", "userPhone", PHONE);
        assertEquals("1", application.get("cityId").asText());
        assertEquals("201", application.get("sceneryId").asText());
        // The stored picture paths come from uploads, so only their /upload/ part is checked.
        assertTrue(application.get("sfzPic").asText().contains("/upload/"));
        assertTrue(application.get("zzPic").asText().contains("/upload/"));

        // One back from the account step reaches MainActivity, so the earlier steps were already
        // closed.
        d.back();
        assertTrue(d.current() instanceof MainActivity);
        // the screens closed by the application let go of their receivers
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("close_submit")));
    }

    @Test
    public void theAgreementTheSmsCodeAndANewAccountsPasswordAreChecked() {
        String phone = "13900005555";
        Driver d = firstStep(phone).type("et_personal_business_apply_verify", StubServer.lastSms(phone))
                .tap("btn_personal_business_apply_next");
        // The agreement is checked before the code: the right code is typed here and still refused
        // because the box is unticked.
        assertEquals("请先阅读并同意熊猫导游商户协议", toast());
        // With the box ticked, 000000 reaches the code check and is refused, leaving the first
        // step open.
        d.tap("ck_personal_business_apply_agreement").type("et_personal_business_apply_verify", "000000")
                .tap("btn_personal_business_apply_next");
        assertEquals("手机验证码错误", toast());
        assertTrue(d.current() instanceof BusinessApply);

        // Only the name and phone are filled in, so the papers check refuses the step.
        d.type("et_personal_business_apply_verify", StubServer.lastSms(phone)).tap("btn_personal_business_apply_next")
                .type("et_personal_business_upload_name", "王五").type("et_personal_business_upload_phone", "13700001111")
                .tap("btn_personal_business_upload_next");
        assertEquals("身份证照片和号码不能为空", toast());
        d.type("et_personal_business_upload_idcard", "510100199001011234")
                .type("et_personal_business_upload_license", "91510100MA0000000X");
        pickPhoto(d.tap("iv_personal_business_upload_idcard"));
        pickPhoto(d.tap("iv_personal_business_upload_license"));
        d.tap("btn_personal_business_upload_next");

        // a phone without an account needs a password, typed twice alike
        d.type("et_personal_business_account_password", "abcdef")
                .type("et_personal_business_account_password_confirm", "abcdeg").tap("btn_personal_business_account_next");
        assertEquals("密码不一致", toast());
        // The mismatch is refused before anything is sent, so no application row exists for the
        // phone.
        assertNull(StubServer.find("applications", "userPhone", phone));
        d.type("et_personal_business_account_password_confirm", "abcdef").tap("btn_personal_business_account_next");
        assertEquals("新农庄", StubServer.find("applications", "userPhone", phone).get("farmName").asText());
        // Submitting also creates a user for the new phone, with role 1.
        assertEquals("1", StubServer.find("users", "userPhone", phone).get("role").asText());
    }

    @Test
    public void anExistingFarmIsFoundByNameAndItsPlaceFilledIn() {
        // With a name typed, the tap on iv_clear_name opens BusinessApplySearch, which lists only
        // the farms matching that name.
        Driver d = Driver.start(BusinessIndex.class).tap("btn_personal_business_apply")
                .type("et_personal_business_apply_name", "花乡").tap("iv_clear_name");
        assertTrue(d.current() instanceof BusinessApplySearch);
        assertTrue(d.texts(), d.texts().contains("锦江花乡农庄\n") && !d.texts().contains("郫都田园人家"));
        // Picking a farm returns to BusinessApply with its name and area filled in, so no area or
        // scenery has to be picked.
        d.item("lv_home_search_result", 1);
        assertTrue(d.current() instanceof BusinessApply);
        assertTrue(d.texts(), d.texts().contains("锦江花乡农庄\n") && d.texts().contains("成都市 锦江区\n"));
        d.type("et_personal_business_apply_phone", PHONE).tap("tv_personal_business_apply_verify_get")
                .type("et_personal_business_apply_verify", StubServer.lastSms(PHONE))
                .tap("ck_personal_business_apply_agreement").tap("btn_personal_business_apply_next");
        assertTrue(d.current() instanceof BusinessUpload);
        // The picked farm's id is kept in the business.apply preferences.
        assertEquals("2", PreferenceUtils.getInstance("business.apply").getPrefString("farmId", ""));

        // back on the first step, another area picked stays
        d.back().tap("ll_personal_business_apply_area").item("lv_personal_business_area_city", 1)
                .item("lv_personal_business_area_country", 2);
        assertTrue(d.current() instanceof BusinessApply);
        // The city with its trailing space shows that an area line is still there, and the old
        // district is gone, so the new pick replaced the one the farm filled in.
        assertTrue(d.texts(), d.texts().contains("成都市 ") && !d.texts().contains("成都市 锦江区\n"));
    }
}
