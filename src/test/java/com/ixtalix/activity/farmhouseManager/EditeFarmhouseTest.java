package com.ixtalix.activity.farmhouseManager;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class EditeFarmhouseTest extends OldFarmTest {

    @Test
    public void anOwnerRenamesTheFarmhouseAndRemovesAPhoto() {
        StubServer.table("oldUsers").addObject().put("userId", "13800000003").put("type", "FARMHOUSE").put("farmhouseId", 900);
        ObjectNode farm = StubServer.table("oldFarmhouses").addObject().put("farmhouseId", 900).put("type", "2")
                .put("userId", "13800000003").put("farmhouseName", "桃园人家").put("farmhouseAddress", "郫都区桃园村")
                .put("latitude", "30.79").put("longitude", "103.90").put("info", "桃林里的小院").put("lowestPrice", "66")
                .put("cityId", 1).put("countryId", 102);
        farm.putArray("picture").addObject().put("pictureNumber", 901).put("picturePath", "/img/peach.png");
        farm.putArray("dinings").addObject().put("diningId", "77").put("diningName", "桃花厅").put("diningTableCount", "8");
        login("13800000003");

        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), EditeFarmhouse.class)
                .putExtra("farmhouseId", "900"));
        assertEquals("桃园人家", ((EditText) d.view("et_name")).getText().toString());
        assertEquals("成都市 郫都区", ((TextView) d.view("tv_city_country")).getText().toString());
        assertEquals("已添加1个", ((TextView) d.view("meeting_ballroom_num")).getText().toString());

        GridView photos = (GridView) d.tap("ll_add_pic").view("pic_gridView");
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        d.follow().tap("comeBack");
        assertEquals("已添加0张", ((TextView) d.view("pic_num")).getText().toString());
        d.type("et_name", "桃花源农家").tap("tv_submit");
        assertEquals("桃花源农家", farm.path("farmhouseName").asText());
        assertEquals(0, farm.path("picture").size());
        assertEquals("桃花厅", farm.path("dinings").path(0).path("diningName").asText());
    }
}
