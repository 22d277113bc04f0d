/*
 * Logs in as the seeded owner and checks that the profile shows the farm name, owner name and
 * "已认证" from the stub server. It then opens editing and checks that the name carries over and that
 * the positive card button is not shown.
 */
package com.ixtalix.activity.farmhouseManager;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhousePersonalInfoTest extends OldFarmTest {

    @Test
    public void theOwnersProfileComesFromTheServerAndOpensForEditing() {
        login("13800000002");
        Driver d = Driver.start(FarmhousePersonalInfo.class);
        assertTrue(d.texts().contains("李家农庄") && d.texts().contains("李大山") && d.texts().contains("已认证"));
        d.tap("edit_info");
        assertTrue(d.current() instanceof FarmhouseEditInfo);
        assertEquals("李家农庄", ((android.widget.TextView) d.view("name_value")).getText().toString());
        assertFalse(d.view("positive").isShown());
    }
}
