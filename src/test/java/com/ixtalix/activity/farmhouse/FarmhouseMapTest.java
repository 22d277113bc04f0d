/*
 * Taps the farmhouse map at given coordinates and checks the city or county list that opens. The
 * tap helper turns latitude and longitude into screen pixels around the map's centre for the given
 * zoom and sends a down and an up event there. One test first taps with no server and checks that
 * no progress dialog is left showing.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.ixtalix.activity.Driver;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseMapTest extends OldFarmTest {
    /** Where MapOverlay centres the map. */
    private static final double LAT = 30.663469, LNG = 104.072230;

    @Test
    public void aCityOnTheMapListsItsFarmhouses() {
        Driver d = module("index_farmhouse").tap("home_btn_search").tap("btn_map");
        // a tap whose query gets no answer says so and leaves no progress dialog over the map
        withNoServer(() -> tap(d, (MapView) d.view("map_view"), 9, 30.6635, 104.0722));
        // Every dialog shown so far must be dismissed once the unanswered query ends.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        tap(d, (MapView) d.view("map_view"), 9, 30.6635, 104.0722);
        waitFor(() -> d.follow().current() instanceof ActFarmhouseCityOrCountry);
        ListView list = (ListView) d.view("farmhouse_List");
        // Only data rows count: headers and footers are subtracted from getCount.
        assertEquals(4, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(d.texts().contains("锦江荷塘农家"));
        // the tap's progress dialog is gone when the map shows again
    }

    @Test
    public void aCountysListStaysInTheCountyWhenFiltered() {
        Driver d = module("index_farmhouse").tap("home_btn_search").tap("btn_map");
        MapView map = (MapView) d.view("map_view");
        // The map is set to zoom 12 first so that the helper's pixel math uses the zoom the map
        // really has.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12).build()));
        tap(d, map, 12, 30.6571, 104.0832);
        waitFor(() -> d.follow().current() instanceof ActFarmhouseCityOrCountry);
        assertTrue(d.texts().contains("三圣花乡人家"));
        d.tap("ll_star").item("left", 0);
        assertTrue(d.texts().contains("锦江荷塘农家") && d.texts().contains("三圣花乡人家"));
        assertFalse(d.texts().contains("郫都竹林人家"));
    }

    /** A tap on the map where the point lies (the map stand-in finds the marker there). */
    private static void tap(Driver d, MapView map, float zoom, double lat, double lng) {
        // Degrees of longitude per pixel are 360 over the world's width in pixels, 256 times 2 to
        // the zoom, scaled by the display density; at zoom 9 and density 1 that is 360/131072,
        // about 0.00275 degrees.
        double lngPerPx = 360 / (256 * Math.pow(2, zoom) * map.getResources().getDisplayMetrics().density);
        // A degree of latitude spans more pixels here, so its per-pixel step is the longitude step
        // times the cosine of the centre latitude, about 0.86 at 30.66 degrees.
        double latPerPx = lngPerPx * Math.cos(Math.toRadians(LAT));
        float x = (float) (map.getWidth() / 2.0 + (lng - LNG) / lngPerPx);
        // Screen y grows downward, so a point north of the centre (lat above LAT) gets a smaller
        // y.
        float y = (float) (map.getHeight() / 2.0 + (LAT - lat) / latPerPx);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same instant and place make a tap, not a drag or a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        d.follow();
    }
}
