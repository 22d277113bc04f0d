package com.ixtalix.activity.view.business;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Meeting rooms: the farm's figures, equipment chosen from the facility tags, pictures. */
public class MeetingInfoTest extends OwnerTest {

    @Test
    public void editTheMeetingRooms() {
        Driver d = home("ll_business_meeting");
        assertEquals("投影仪", ((android.widget.TextView) d.view("tv_business_meeting_info_equipment")).getText().toString());

        d.type("et_business_meeting_info_meeting_count", "3").tap("tv_business_meeting_info_equipment");
        assertTrue(d.texts(), d.texts().contains("停车场\n无线网络\n投影仪\n音响"));
        backKey(d.item("gv_business_info_select", 0));
        assertEquals("投影仪,停车场,", ((android.widget.TextView) d.view("tv_business_meeting_info_equipment")).getText().toString());
        pick(d.item("gv_business_meeting_info_image", 0).tap("tv_common_photo_album"), 0);
        d.tap("btn_business_meeting_info_submit");
        assertEquals("保存成功", toast());
        assertTrue(d.current() instanceof com.ixtalix.activity.view.MainActivity);

        JsonNode meeting = row("meetings", "farmhouseId", "1");
        assertEquals("3", meeting.get("meetingCount").asText());
        assertEquals("[{\"id\":\"13\",\"name\":\"投影仪\"},{\"id\":\"11\",\"name\":\"停车场\"}]", meeting.get("meetingEquip").asText());
        assertTrue(meeting.get("meetingPictureGroup1").asText().matches("http\\S*/upload/[^,]*"));
    }

    @Test
    public void everyFigureIsANumber() {
        Driver d = home("ll_business_meeting");
        d.type("et_business_meeting_info_max_car", "").tap("btn_business_meeting_info_submit");
        assertEquals("车位数量不能为空", toast());
        d.type("et_business_meeting_info_max_car", "三十").tap("btn_business_meeting_info_submit");
        assertEquals("请填写数字", toast());
        assertEquals("30", row("meetings", "farmhouseId", "1").get("maxCar").asText());
    }
}
