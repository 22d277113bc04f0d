/*
 * Tests the farm's base-data form and the three-step detail page, each read back after the submit
 * from the "farms" row with farmhouseId 1 and from the visitor view. Tag pickers open a grid whose
 * item taps toggle a tag, and after the back key the form shows the chosen names, comma-separated.
 * The second detail test starts from data already saved, to show that a repeat edit merges with
 * it.
 */
package com.ixtalix.activity.view.business;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.view.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The farm's base and contact data, and the three steps of its detail page with their tag pickers. */
public class FarmInfoTest extends OwnerTest {

    @Test
    public void editTheBaseDataWithAPlaceOnTheMapAndAWechatPicture() {
        Driver d = home("ll_business_info");
        String texts = d.texts();
        assertTrue(texts, texts.contains("青城山下农家乐\n所在区域\n成都市>都江堰市\n所属景区\n山地森林\n账号手机\n13800000001"));
        assertTrue(texts, texts.contains("经度：103.57 纬度：30.9"));

        // The map gets a down and an up at one point, 40 px right of its centre. The saved
        // longitude and latitude must then differ from 103.57 and 30.9 but keep their leading
        // digits.
        d.type("et_business_info_phone_consult", "028-88880000").tap("ll_business_info_map");
        View map = d.view("map_view");
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, map.getWidth() / 2f + 40, map.getHeight() / 2f, 0));
        }
        right(d, "titlebar");
        assertTrue(d.texts(), d.texts().contains("已标注"));
        pick(d.tap("ll_business_info_wechat_public"), 0).tap("btn_business_info_submit");
        assertEquals("保存成功，资料审核中", toast());
        assertTrue(d.current() instanceof MainActivity);

        JsonNode farm = row("farms", "farmhouseId", "1");
        assertEquals("028-88880000", farm.get("serviceTelephone").asText());
        assertTrue(farm.get("longitude").asText().matches("10\\d\\.\\d+") && !"103.57".equals(farm.get("longitude").asText()));
        assertTrue(farm.get("latitude").asText().matches("3\\d\\.\\d+") && !"30.9".equals(farm.get("latitude").asText()));
        assertTrue(farm.get("serviceWechat").asText().startsWith(served("/upload/")));
    }

    @Test
    public void theBaseDataNeedsAPlaceAndAConsultPhone() {
        // Without a latitude the submit stops at the map check. The value is put back before the
        // consult-phone check, so only that check fails.
        row("farms", "farmhouseId", "1").remove("latitude");
        Driver d = home("ll_business_info").tap("btn_business_info_submit");
        assertEquals("请在地图上标注农家乐的位置", toast());
        row("farms", "farmhouseId", "1").put("latitude", "30.9");
        d.back().tap("ll_business_info").type("et_business_info_phone_consult", "咨询").tap("btn_business_info_submit");
        assertEquals("咨询电话格式不正确", toast());
        assertEquals("13800000001", row("farms", "farmhouseId", "1").get("serviceTelephone").asText());
    }

    @Test
    public void fillTheDetailPageInThreeSteps() {
        Driver d = home("ll_business_setting").type("et_business_info_step1_oneword", "山泉水豆花");
        // Item 1 adds 垂钓 after the two tags already shown. interestTags keeps that order, so the
        // ids read 1, 3, 2 rather than sorted.
        backKey(d.tap("ll_business_info_step1_interest").item("gv_business_info_select", 1));
        assertTrue(d.texts(), d.texts().contains("采摘,农家美食,垂钓,\n"));
        d.tap("btn_business_info_step1_next").type("et_business_info_step2_warn", "周一休息");
        // Picking two album entries gives envirPictureGroup two uploaded URLs joined by a comma.
        pick(d.item("gv_business_info_step2_environment", 0).tap("tv_common_photo_album"), 0, 1);
        d.tap("btn_business_info_step2_next").type("et_business_info_step3_word", "院子里有百年桂花树");
        pick(d.tap("iv_business_info_step3_image").tap("tv_common_photo_album"), 1);
        d.tap("btn_business_info_step3_submit");
        assertEquals("保存成功", toast());
        assertTrue(d.current() instanceof MainActivity);

        JsonNode farm = row("farms", "farmhouseId", "1");
        assertEquals("山泉水豆花", farm.get("oneWord").asText());
        String visitor = visitor();
        assertTrue(visitor, visitor.contains("采摘  农家美食  垂钓") && visitor.contains("院子里有百年桂花树"));
        assertEquals("[{\"id\":\"1\",\"name\":\"采摘\"},{\"id\":\"3\",\"name\":\"农家美食\"},{\"id\":\"2\",\"name\":\"垂钓\"}]",
                farm.get("interestTags").toString());
        assertEquals("[{\"id\":\"1\",\"name\":\"免费停车\"},{\"id\":\"3\",\"name\":\"接送服务\"}]", farm.get("serviceTags").toString());
        assertTrue(farm.get("envirPictureGroup").asText().matches("http\\S*/upload/[^,]*,http\\S*/upload/[^,]*"));
        assertTrue(farm.get("farmhouseContent").toString(), farm.get("farmhouseContent").toString().matches(
                "\\[\\{\"img1\":\"http\\S*/upload/\\S*\",\"img\":\"http\\S*/upload/\\S*\",\"text\":\"院子里有百年桂花树\"}]"));
    }

    @Test
    public void aSecondEditKeepsWhatWasThereAndTheHighlightIsNeeded() {
        String pictures = served("/img/env1.png") + "," + served("/img/env2.png");
        // ObjectNode.put returns the node itself, so farm still refers to the row that is read
        // back after the save.
        JsonNode farm = row("farms", "farmhouseId", "1").put("envirPictureGroup", pictures).put("envirPictureGroup1", pictures);

        Driver d = home("ll_business_setting").type("et_business_info_step1_oneword", "");
        d.tap("btn_business_info_step1_next");
        assertEquals("亮点不能为空", toast());
        backKey(d.type("et_business_info_step1_oneword", "山泉水豆花").tap("ll_business_info_step1_interest")
                .item("gv_business_info_select", 0));
        // Grid item 2 comes after the two existing pictures. The expected group puts the new
        // upload first and then the old pair, quoted with Pattern.quote so its dots and slashes
        // match literally.
        pick(d.tap("btn_business_info_step1_next").item("gv_business_info_step2_environment", 2)
                .tap("tv_common_photo_album"), 0);
        d.tap("btn_business_info_step2_next").tap("btn_business_info_step3_submit");
        assertEquals("保存成功", toast());

        assertEquals("[{\"id\":\"3\",\"name\":\"农家美食\"}]", farm.get("interestTags").toString());
        assertTrue(farm.get("envirPictureGroup").asText().matches("http\\S*/upload/[^,]*," + java.util.regex.Pattern.quote(pictures)));
        // Step 3 is submitted untouched, so farmhouseContent must keep the farm's existing yard
        // picture and text.
        String yard = served("/img/farm1_yard.png");
        assertEquals("[{\"img1\":\"" + yard + "\",\"img\":\"" + yard + "\",\"text\":\"三进老院，可住二十人\"}]",
                farm.get("farmhouseContent").toString());
    }
}
