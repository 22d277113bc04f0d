package com.ixtalix.activity.farmhouseManager;

import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddMeetingTest extends OldFarmTest {

    @Test
    public void aBanquetHallAddedIsSentWithTheNewFarmhouse() {
        StubServer.table("oldUsers").addObject().put("userId", "13800000003").put("type", "MIDDLE")
                .put("idcardImage1", "/upload/a.png").put("idcardImage2", "/upload/b.png");
        login("13800000003");
        Driver d = Driver.start(RegisterSuccess.class).tap("apply").tap("ll_meeting").tap("btn_add_ballroom")
                .type("et_name", "桃花厅").type("et_table", "8").type("et_lowest_price", "60").type("et_area", "120")
                .tap("btn_ok");
        assertTrue(d.texts().contains("桃花厅"));
        d.tap("comeBack");
        assertEquals("已添加1个", ((TextView) d.view("meeting_ballroom_num")).getText().toString());
        d.type("et_name", "桃园人家").tap("tv_submit");
        JsonNode hall = StubServer.find("oldFarmhouses", "farmhouseName", "桃园人家").path("dinings").path(0);
        assertEquals("桃花厅", hall.path("diningName").asText());
        assertEquals("8", hall.path("diningTableCount").asText());
        assertTrue(hall.hasNonNull("diningId"));
    }
}
