/*
 * Tests the meeting-room form, which is kept in the meetings object of the farm row: room and
 * parking counts, equipment from a tag picker, and a picture grid.
 */
package com.ixtalix.activity.view.business;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Meeting rooms: the farm's figures, equipment chosen from the facility tags, pictures. */
public class MeetingInfoTest extends OwnerTest {

    /**
     * A meetingEquip array with one tag is written before the form opens, so the equipment field
     * starts with that name.
     */
    @Test
    public void editTheMeetingRooms() {
        ((com.fasterxml.jackson.databind.node.ObjectNode) row("farms", "farmhouseId", "1").get("meetings"))
                .putArray("meetingEquip").addObject().put("id", "4").put("name", "投影仪");
        Driver d = home("ll_business_meeting");
        assertEquals("投影仪", ((android.widget.TextView) d.view("tv_business_meeting_info_equipment")).getText().toString());

        d.type("et_business_meeting_info_meeting_count", "3").type("et_business_meeting_info_max_car", "30")
                .tap("tv_business_meeting_info_equipment");
        assertTrue(d.texts(), d.texts().contains("无线网络\n棋牌室\n游泳池\n投影仪"));
        // Picker item 0 adds the first tag after the stored one. The field shows both names with a
        // trailing comma, and meetingEquip stores them in that order, ids 4 then 1.
        backKey(d.item("gv_business_info_select", 0));
        assertEquals("投影仪,无线网络,", ((android.widget.TextView) d.view("tv_business_meeting_info_equipment")).getText().toString());
        pick(d.item("gv_business_meeting_info_image", 0).tap("tv_common_photo_album"), 0);
        d.tap("btn_business_meeting_info_submit");
        assertEquals("保存成功", toast());
        assertTrue(d.current() instanceof com.ixtalix.activity.view.MainActivity);

        JsonNode meeting = row("farms", "farmhouseId", "1").get("meetings");
        assertEquals("3", meeting.get("meetingCount").asText());
        assertTrue(visitor().contains("会议厅3个"));
        assertEquals("[{\"id\":\"4\",\"name\":\"投影仪\"},{\"id\":\"1\",\"name\":\"无线网络\"}]", meeting.get("meetingEquip").toString());
        assertTrue(meeting.get("meetingPictureGroup1").asText().matches("http\\S*/upload/[^,]*"));
    }

    @Test
    public void everyFigureIsANumber() {
        // An untouched submit stops at the empty parking count. The non-numeric count "三十" is then
        // refused even after an equipment change, and maxCar is never written.
        Driver d = home("ll_business_meeting").tap("btn_business_meeting_info_submit");
        assertEquals("车位数量不能为空", toast());
        d.type("et_business_meeting_info_max_car", "三十").tap("tv_business_meeting_info_equipment");
        backKey(d.item("gv_business_info_select", 3)).tap("btn_business_meeting_info_submit");
        assertEquals("请填写数字", toast());
        assertTrue(!row("farms", "farmhouseId", "1").get("meetings").has("maxCar"));
    }
}
