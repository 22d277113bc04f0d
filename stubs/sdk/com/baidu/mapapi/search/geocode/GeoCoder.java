// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding answers, on the main looper, the city
// of the place nearest the point: a seeded city (oldCityCountry of the stand-in server's seed) or
// the location settings' point when they name its city (ixtalix.city, see LocationClient);
// RESULT_NOT_FOUND when there is no place to answer.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(city(option.location));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static String city(LatLng point) {
        String city = null;
        double best = Double.MAX_VALUE;
        try (InputStream in = GeoCoder.class.getResourceAsStream("/server-data.json")) {
            JSONArray places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("oldCityCountry");
            places.put(new JSONObject().put("type", 0).put("name", System.getProperty("ixtalix.city", ""))
                    .put("lat", System.getProperty("ixtalix.latitude", "NaN"))
                    .put("log", System.getProperty("ixtalix.longitude", "NaN")));
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                double d = Math.hypot(place.getDouble("lat") - point.latitude, place.getDouble("log") - point.longitude);
                if (place.getInt("type") == 0 && !place.getString("name").isEmpty() && d < best) {
                    best = d;
                    city = place.getString("name");
                }
            }
        } catch (Exception e) {
            // no seed to read: no place is known
        }
        return city;
    }
}
