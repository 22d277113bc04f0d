package com.ixtalix.activity.farmhouseManager;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhousePersonalInfoTest extends OldFarmTest {

    @Test
    public void theOwnersProfileComesFromTheServerAndOpensForEditing() {
        // the seeded owner, certified
        StubServer.find("oldUsers", "userId", "13800000002").put("infoState", "已认证");
        login("13800000002");
        Driver d = Driver.start(FarmhousePersonalInfo.class);
        assertTrue(d.texts().contains("李家农庄") && d.texts().contains("李大山") && d.texts().contains("已认证"));
        d.tap("edit_info");
        assertTrue(d.current() instanceof FarmhouseEditInfo);
        assertEquals("李家农庄", ((android.widget.TextView) d.view("name_value")).getText().toString());
        assertFalse(d.view("positive").isShown());
    }
}
