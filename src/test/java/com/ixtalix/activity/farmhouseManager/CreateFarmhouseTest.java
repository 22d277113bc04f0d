/*
 * Creates a farmhouse as an owner with ID cards and checks the record the server stores and the
 * owner's link to it. It then reloads the city list GetCityAndCountry shares and checks that the
 * list still begins with its "全部" row.
 */
package com.ixtalix.activity.farmhouseManager;

import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateFarmhouseTest extends OldFarmTest {

    @Test
    public void anOwnerCreatesAFarmhouseInTheCountyPickedOnTheWheels() {
        loginOwnerWithIdCards();
        Driver d = Driver.start(RegisterSuccess.class).tap("apply");
        assertTrue(d.current() instanceof CreateFarmhouse);
        // the field the user taps first keeps the focus (Robolectric's activity only knows it when told)
        shadowOf(d.current()).setCurrentFocus(d.view("et_name"));
        // ll_contry opens the wheels and over confirms the pick they show, which the label then
        // reads back.
        d.type("et_name", "桃园人家").type("et_average_price", "66").type("et_special", "桃花、土鸡")
                .type("et_introduction", "桃林里的小院").tap("ll_contry").tap("over");
        assertEquals("成都市  锦江区", ((TextView) d.view("tv_city_country")).getText().toString());
        d.tap("tv_submit");

        assertTrue(d.current() instanceof RegisterSuccess);
        JsonNode farm = StubServer.find("oldFarmhouses", "farmhouseName", "桃园人家");
        // The county picked on the wheels is stored as countryId 101.
        assertEquals(101, farm.path("countryId").asInt());
        assertEquals("66", farm.path("lowestPrice").asText());
        // The longitude is stored as text with six decimals.
        assertEquals("104.072258", farm.path("longitude").asText());
        // The new farmhouse's ID is also written to the owner's user row.
        assertEquals(farm.path("farmhouseId").asInt(), StubServer.find("oldUsers", "userId", "13800000003").path("farmhouseId").asInt());

        // the wheels took the "全部" row off their own copy, not off the list the searches share
        List<List<Map<String, Object>>> shared = new ArrayList<>();
        // A listener that only records each list it gets; error does nothing, so a failure leaves
        // the list empty and the get below fails.
        GetCityAndCountry.getInstance().setFinishListener(new GetCityAndCountry.OnFinishListener() {
            @Override
            public void finish(List<Map<String, Object>> cities) {
                shared.add(cities);
            }

            @Override
            public void error(String error) {
            }
        });
        // Loads again and settles so the listener runs; the first row of the first list received
        // must still be the "全部" entry.
        GetCityAndCountry.getInstance().loadCityAndCountry();
        settle();
        assertEquals("全部", shared.get(0).get(0).get("city_name"));
    }
}
