/*
 * Checks the owner's Business tab: the farm name, the qualification and contract state, the three
 * counters, the coefficient and heat line, the daily refresh limit and logout.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The owner's home: the Business tab with its counters, refresh and logout. */
public class BusinessTest extends OwnerTest {

    @Test
    public void ownerSeesTheFarmAndWhatWaits() {
        // an order paid (by code: the stand-in takes no money) waits for the owner
        row("orders", "orderNumber", "201703150001").put("status", "2");
        // The order counter reads 1 because order 201703150001 was set to status "2" above.
        String texts = home(null).texts();
        assertTrue(texts, texts.contains("青城山下农家乐\n"));
        assertTrue(texts, texts.contains("未认证 / 未签约"));
        assertTrue(texts, texts.contains("订单(1)\n预约(1)\n领取(1)"));
        assertTrue(texts, texts.contains("系数：1.2   热度：86"));
    }

    @Test
    public void refreshIsOnceADayUnlessSigned() {
        Driver d = home("tv_business_refresh");
        assertEquals("刷新成功", toast());
        d.tap("tv_business_refresh");
        assertEquals("今天的刷新次数已用完", toast());

        // farmhouseSign "3" with refreshCount "0" lifts the once-a-day limit: three taps in a row
        // still end in success, and the fourth hits the limit again.
        row("farmOwners", "farmhouseId", "1").put("farmhouseSign", "3").put("refreshCount", "0");
        d.tap("tv_business_refresh").tap("tv_business_refresh").tap("tv_business_refresh");
        assertEquals("刷新成功", toast());
        d.tap("tv_business_refresh");
        assertEquals("今天的刷新次数已用完", toast());
    }

    @Test
    public void logoutLeavesTheOwnerTab() {
        // After tv_business_logout and then button_right, the test expects Consts.userId to be
        // cleared, userId to be gone from the "personal.login" preferences, and MainActivity's
        // personal tab to be visible.
        Driver d = home("tv_business_logout").tap("button_right");
        assertNull(Consts.userId);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("personal.login", Context.MODE_PRIVATE)
                .contains("userId"));
        assertTrue(d.current(MainActivity.class).personal.isVisible());
    }
}
