package com.ixtalix.activity.common;

import android.content.Intent;
import android.widget.TextView;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The route from where the user is to a place, by car, then on foot, with its steps listed. */
public class ActNavigationTest extends AppTest {

    @Test
    public void routeByCarThenOnFootWithItsSteps() {
        // as the hotel detail opens it
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActNavigation.class)
                .putExtra("desLatitude", 30.6601).putExtra("desLongitude", 104.0699).putExtra("desName", "天府大酒店"));
        assertEquals("自驾线路", ((TextView) d.view("title")).getText().toString());
        d.tap("route");
        assertEquals("天府大酒店", ((TextView) d.view("hotelName")).getText().toString());
        assertTrue(d.texts(), d.texts().contains("驾车行驶440米"));

        d.tap("walking").tap("route");
        assertEquals("步行线路", ((TextView) d.view("title")).getText().toString());
        assertTrue(d.texts(), d.texts().contains("步行440米"));
    }
}
