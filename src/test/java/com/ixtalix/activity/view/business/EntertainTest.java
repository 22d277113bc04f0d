/*
 * Tests entertainment offers through the two-step editor, info then content, and the list's sale
 * switch. Saved offers are read back from the "enters" list on the server, where the two offers
 * already present take indexes 0 and 1.
 */
package com.ixtalix.activity.view.business;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Entertainments: the list, adding one with its picture and content, putting it on sale. */
public class EntertainTest extends OwnerTest {

    @Test
    public void addAnEntertainmentAndPutItOnSale() {
        Driver d = right(home("ll_business_entertain"));
        d.type("et_business_entertain_info_name", "竹筏漂流").type("et_business_entertain_info_season", "夏")
                .type("et_business_entertain_info_price", "50").type("et_business_entertain_info_unit", "人")
                .tap("iv_business_entertain_info").tap("tv_common_photo_album");
        // The thumbnail is picked at index 0 and the content image at index 1, so each becomes its
        // own upload.
        pick(d, 0).tap("btn_business_entertain_info_next");
        d.type("et_business_entertain_content_word", "两人一筏，全程一小时")
                .tap("iv_business_entertain_content_image").tap("tv_common_photo_album");
        pick(d, 1).tap("btn_business_entertain_content_submit");
        assertEquals("保存成功", toast());

        JsonNode saved = offers("enters").get(2);
        assertEquals("竹筏漂流", saved.get("entertainName").asText());
        assertEquals("50", saved.get("entertainPrice").asText());
        assertTrue(saved.get("entertainMpic1").asText().startsWith(served("/upload/")));
        // Content is stored as a text segment followed by an image segment, each with its marker
        // and "/////" after it. The regex checks the typed text and that the image is an uploaded
        // URL.
        assertTrue(saved.get("entertainContent").asText(),
                saved.get("entertainContent").asText().matches("_txt_content_两人一筏，全程一小时/////_img_content_http.*/upload/.*/////"));

        d.back().tap("ll_business_entertain");
        assertTrue(d.current() instanceof Entertain);
        String texts = d.texts();
        assertTrue(texts, texts.contains("竹筏漂流\n未上架"));

        // Row 3 of the list is expected to be the new entertainment. Switching it on sets sxjstate
        // to "1" and makes it appear in the visitor view.
        d.item("lv_business_entertain", 3).tap("iv_business_entertain_info_open");
        assertEquals("已上架", toast());
        assertEquals("1", saved.get("sxjstate").asText());
        assertTrue(visitor().contains("竹筏漂流"));
    }

    @Test
    public void anEntertainmentIsSavedOnlyWithItsPictureAndAPrice() {
        Driver d = right(home("ll_business_entertain"));
        d.type("et_business_entertain_info_name", "竹筏漂流").type("et_business_entertain_info_season", "夏")
                .type("et_business_entertain_info_price", "五十").type("et_business_entertain_info_unit", "人")
                .tap("btn_business_entertain_info_next");
        assertEquals("请上传一张缩略图", toast());

        // Backing out of the album without a choice leaves the info step open and still without a
        // thumbnail.
        d.tap("iv_business_entertain_info").tap("tv_common_photo_album").back();
        assertTrue(d.current() instanceof EntertainInfo);
        d.tap("btn_business_entertain_info_next");
        assertEquals("请上传一张缩略图", toast());
        // a picture whose upload failed
        d.tap("iv_business_entertain_info").tap("tv_common_photo_album");
        // A picture picked while the server is down counts as no thumbnail, so Next keeps asking
        // for one.
        withServerDown(() -> pick(d, 0));
        d.tap("btn_business_entertain_info_next");
        assertEquals("请上传一张缩略图", toast());

        d.tap("iv_business_entertain_info").tap("tv_common_photo_album");
        pick(d, 0).tap("btn_business_entertain_info_next").tap("btn_business_entertain_content_submit");
        // The price "五十" passes the info step and is refused only at the content submit. The two
        // existing offers remain the only ones.
        assertEquals("价格格式不正确", toast());
        assertEquals(2, offers("enters").size());
    }

    /** An edited one's new picture counts once uploaded: until then Next asks for it. */
    @Test
    public void anEditedEntertainmentGoesOnOnlyWithItsNewPictureUploaded() {
        Driver d = home("ll_business_entertain").item("lv_business_entertain", 1)
                .type("et_business_entertain_info_season", "秋").tap("iv_business_entertain_info").tap("tv_common_photo_album");
        withServerDown(() -> pick(d, 0));
        d.tap("btn_business_entertain_info_next");
        assertEquals("请上传一张缩略图", toast());

        d.tap("iv_business_entertain_info").tap("tv_common_photo_album");
        // Once the replacement is picked with the server up, Next moves on even though the season
        // was changed before the failed upload.
        pick(d, 0).tap("btn_business_entertain_info_next");
        assertTrue(d.current() instanceof EntertainContent);
    }
}
