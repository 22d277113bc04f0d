package com.ixtalix.activity.hotel;

import android.content.Intent;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HotelAroundTest extends OldFarmTest {

    @Test
    public void hotelsAroundHereOpenTheirDetail() {
        Driver d = Driver.start(ActHotelAround.class);
        // the list waits for the first location fix before it asks
        waitFor(() -> d.follow().texts().contains("天府大酒店"));
        assertTrue(d.texts().contains("锦江商务酒店"));
        assertFalse(d.texts().contains("郫都林盘客栈"));
        d.item("hotel_List", 0);
        assertTrue(d.current() instanceof ActHotelDetail);
        assertTrue(d.texts().contains("成都市锦江区人民南路二段18号"));

        // a hotel that is not found: its comment row does nothing
        Driver none = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActHotelDetail.class).putExtra("hotelId", 999));
        none.tap("btn_comment");
        assertTrue(none.current() instanceof ActHotelDetail);
    }
}
