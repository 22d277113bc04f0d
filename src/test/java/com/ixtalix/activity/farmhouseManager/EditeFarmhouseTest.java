/*
 * Checks that an owner editing a farmhouse from the profile list sees its stored name, place and
 * dining count. The owner then deletes one photo, renames the farmhouse and submits. Afterwards
 * the stub server's record must hold the new name and one picture, and it must still hold the
 * dining seeded before the edit.
 */
package com.ixtalix.activity.farmhouseManager;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EditeFarmhouseTest extends OldFarmTest {

    @Test
    public void theOwnerRenamesHisFarmhouseFromTheProfileAndRemovesAPhoto() {
        // farm is the stub table's own node, so the asserts after submit read whatever the app
        // sent back into it.
        ObjectNode farm = StubServer.find("oldFarmhouses", "farmhouseId", "1");
        // Seeding one dining makes the profile show "已添加1个", and it lets the last assert check
        // that the submit keeps a dining the test never edited.
        farm.putArray("dinings").addObject().put("diningId", "77").put("diningName", "桃花厅").put("diningTableCount", "8");
        login("13800000002");

        Driver d = Driver.start(FarmhousePersonalInfo.class).item("farmhouse_List", 0);
        assertEquals("锦江荷塘农家", ((EditText) d.view("et_name")).getText().toString());
        assertEquals("成都市 锦江区", ((TextView) d.view("tv_city_country")).getText().toString());
        assertEquals("已添加1个", ((TextView) d.view("meeting_ballroom_num")).getText().toString());

        GridView photos = (GridView) d.tap("ll_add_pic").view("pic_gridView");
        // This single deletion is what both the "已添加1张" count and the one-picture assert after
        // submit rest on.
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        d.follow().tap("comeBack");
        assertEquals("已添加1张", ((TextView) d.view("pic_num")).getText().toString());
        d.type("et_name", "荷塘人家").tap("tv_submit");
        assertEquals("荷塘人家", farm.path("farmhouseName").asText());
        assertEquals(1, farm.path("picture").size());
        assertEquals("桃花厅", farm.path("dinings").path(0).path("diningName").asText());
    }
}
