/*
 * Follows one conversation about farm 1 from both ends. The user sends a question from the consult
 * screen, then the staff, logged in as u1, opens it from the message list and answers. contents
 * lists the messages in the consult list adapter's order. The consults table in StubServer is
 * checked for who sent what to whom.
 */
package com.ixtalix.activity.view.farm;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.bean.ConsultBean;
import com.ixtalix.activity.view.personal.Message;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The conversation between a user and a farm's staff. */
public class ConsultTest extends AppTest {

    @Before
    public void login() {
        FarmTests.login();
    }

    @Test
    public void theUserAsksAndGetsOnlyNewAnswersOnRefresh() {
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_consult");
        assertEquals(Consult.class, d.current().getClass());
        // The conversation starts with two messages, a question and its answer.
        assertEquals(Arrays.asList("请问周末还有空房吗？", "有的，欢迎预订"), contents(d));

        d.tap("btn_farm_consult_send");
        assertEquals("请输入咨询内容", FarmTests.toast());
        d.type("et_farm_consult_content", "周六两间房").tap("btn_farm_consult_send");
        assertEquals(Arrays.asList("请问周末还有空房吗？", "有的，欢迎预订", "周六两间房"), contents(d));
        // Index 2 is the row just added after the two initial ones, sent from u5 to u1 about farm
        // 1.
        JsonNode sent = StubServer.table("consults").get(2);
        assertEquals("u5 u1 1", sent.path("fromId").asText() + " " + sent.path("toId").asText() + " " + sent.path("farmhouseId").asText());

        // the staff answers (on their side of the app)
        StubServer.table("consults").addObject().put("id", "99").put("farmhouseId", "1").put("fromId", "u1")
                .put("toId", "u5").put("content", "已为您留好").put("createTime", "2099-01-01 00:00:00");
        // The answer is written straight into the table with a late createTime. Refresh must
        // append only that row, giving four entries and no repeats.
        d.text("刷新");
        assertEquals(Arrays.asList("请问周末还有空房吗？", "有的，欢迎预订", "周六两间房", "已为您留好"), contents(d));
    }

    @Test
    public void theStaffAnswersFromTheMessageAboutIt() {
        FarmTests.detail(1).tap("tv_farm_detail_consult").type("et_farm_consult_content", "周六两间房").tap("btn_farm_consult_send");
        // Switching the stored login to u1 makes the app act as the staff.
        FarmTests.login("u1", "13800000001");
        // the question reaches the staff as a "user_msg" in Message, which opens the conversation
        Driver d = Driver.start(Message.class).item("lv_personal_message", 1);
        assertEquals(Arrays.asList("请问周末还有空房吗？", "有的，欢迎预订", "周六两间房"), contents(d));

        d.type("et_farm_consult_content", "还有两间").tap("btn_farm_consult_send");
        // Index 3 comes after the two initial rows and the user's question, and holds the staff's
        // answer from u1 to u5.
        JsonNode sent = StubServer.table("consults").get(3);
        assertEquals("u1 u5 还有两间", sent.path("fromId").asText() + " " + sent.path("toId").asText() + " " + sent.path("content").asText());
        assertEquals("还有两间", contents(d).get(3));
    }

    private static List<String> contents(Driver d) {
        ListAdapter adapter = ((ListView) d.view("lv_farm_consult")).getAdapter();
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            contents.add(((ConsultBean) adapter.getItem(i)).getContent());
        }
        return contents;
    }
}
