// Stand-in for the Baidu location SDK's LocationClient: a location device whose fix is a setting.
// The fix is read at each delivery from the system properties ixtalix.latitude, ixtalix.longitude,
// ixtalix.city, ixtalix.district, ixtalix.street and ixtalix.streetNumber (defaults: the app's default
// place, 天府广场 at 成都市锦江区人民南路一段, which has no street number). Fixes reach the registered
// listeners on the main looper: one after start(), one per requestLocation(), and then one every
// scan span (when it is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(once);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.post(once);
        }
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation fix = new BDLocation(
                Double.parseDouble(System.getProperty("ixtalix.latitude", "30.663499")),
                Double.parseDouble(System.getProperty("ixtalix.longitude", "104.072258")),
                System.getProperty("ixtalix.city", "成都市"),
                System.getProperty("ixtalix.district", "锦江区"),
                System.getProperty("ixtalix.street", "人民南路一段"),
                System.getProperty("ixtalix.streetNumber", ""));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
