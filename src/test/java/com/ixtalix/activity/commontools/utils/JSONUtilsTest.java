/*
 * Checks that JSONUtils builds beans from org.json values by matching keys to field names: an
 * array of orders with a nested detail list becomes OrderBean objects, and a single object becomes
 * a UserBean.
 */
package com.ixtalix.activity.commontools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.bean.UserBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The models fill the beans from the server's JSON by field name, nested lists included.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    @Test
    public void fillsBeansByFieldNameWithNestedLists() throws Exception {
        // Besides the fields it fills, the row holds unknownKey, which has no field, and lacks
        // orderContent; the first must be ignored without an error and the second left null.
        JSONArray rows = new JSONArray("[{\"orderNumber\":\"N1\",\"status\":\"2\",\"payment\":\"300\","
                + "\"detail\":[{\"itemName\":\"标间\",\"itemPrice\":\"150\",\"itemCount\":\"2\"}],"
                + "\"unknownKey\":1}]");
        List<OrderBean> orders = JSONUtils.toJSONArray(rows, OrderBean.class);
        OrderBean order = orders.get(0);
        assertEquals("N1", order.getOrderNumber());
        assertEquals("300", order.getPayment());
        assertEquals("标间", order.getDetail().get(0).getItemName());
        assertEquals("2", order.getDetail().get(0).getItemCount());
        assertNull(order.getOrderContent());

        // verifyStatusCode arrives as a JSON number and is read back as an int, while the explicit
        // JSON null of headImagePath must come out as Java null, not as a string.
        UserBean user = JSONUtils.toObject(new JSONObject("{\"userId\":\"9\",\"role\":\"2\",\"verifyStatusCode\":3,"
                + "\"headImagePath\":null}"), UserBean.class);
        assertEquals("9", user.getUserId());
        assertEquals("2", user.getRole());
        assertEquals(3, user.getVerifyStatusCode());
        assertNull(user.getHeadImagePath());
    }
}
