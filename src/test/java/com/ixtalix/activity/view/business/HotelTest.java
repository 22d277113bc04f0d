/*
 * Tests room offers: editing prices and pictures, putting a room on sale, and keeping the stored
 * values of fields left unchanged. Rooms are read back by id from the "hotels" offers.
 */
package com.ixtalix.activity.view.business;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rooms: the list, setting a room's prices and pictures, putting it on sale. */
public class HotelTest extends OwnerTest {

    @Test
    public void setUpARoomAndPutItOnSale() {
        // Room 52 is added with sxjstate "2" and no prices, so the list shows it as not set. It
        // lands on row 2, after room 51 on row 1.
        offers("hotels").addObject().put("id", "52").put("hotelName", "家庭套房").put("sxjstate", "2");
        Driver d = home("ll_business_hotel");
        assertTrue(d.texts(), d.texts().contains("山景标间\n180-260\n家庭套房\n未设置"));

        d.item("lv_business_hotel", 2).type("et_business_hotel_info_low_price", "200")
                .type("et_business_hotel_info_high_price", "360");
        pick(d.tap("iv_business_hotel_info").tap("tv_common_photo_album"), 0);
        pick(d.item("gv_business_hotel_info_image", 0).tap("tv_common_photo_album"), 1);
        d.tap("btn_business_hotel_info_submit");
        assertEquals("保存成功", toast());
        assertTrue(d.current() instanceof Hotel);

        JsonNode room = offer("hotels", "52");
        assertTrue(room.get("hotelPicMini1").asText().startsWith(served("/upload/")));
        assertTrue(room.get("hotelPictureGroup1").asText().matches("http\\S*/upload/[^,]*"));
        d.back().tap("ll_business_hotel").item("lv_business_hotel", 2).tap("iv_business_hotel_info_open");
        assertEquals("已上架", toast());
        // Going back twice and reopening the list shows room 52's new range, 200-360.
        d.back().back().tap("ll_business_hotel");
        assertTrue(d.texts(), d.texts().contains("家庭套房\n200-360"));
        assertTrue(visitor().contains("家庭套房"));
    }

    @Test
    public void pricesGoUpwardAndUnchangedPicturesStay() {
        offer("hotels", "51").put("hotelPictureGroup", served("/img/hotel51a.png"));
        Driver d = home("ll_business_hotel").item("lv_business_hotel", 1);
        // Room 51's range is 180-260, so a low price of 300 is above the top and refused, while
        // 100 passes.
        d.type("et_business_hotel_info_low_price", "300").tap("btn_business_hotel_info_submit");
        assertEquals("最低价格不能高于最高价格", toast());

        d.type("et_business_hotel_info_low_price", "100").tap("btn_business_hotel_info_submit");
        assertEquals("保存成功", toast());
        JsonNode room = offer("hotels", "51");
        assertEquals("100", room.get("minprice").asText());
        // Only the low price is typed, so both stored pictures must come back unchanged.
        assertEquals(served("/img/hotel51.png"), room.get("hotelPicMini").asText());
        assertEquals(served("/img/hotel51a.png"), room.get("hotelPictureGroup").asText());
    }
}
