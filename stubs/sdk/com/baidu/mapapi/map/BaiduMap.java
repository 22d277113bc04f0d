// Stand-in for the Baidu map SDK's BaiduMap: keeps in memory the overlays added, the map status
// (centre and zoom) and the listeners. Status changes are reported to the
// status listener at once. A tap on the MapView goes to the marker listener when it lands within
// 24 dp of a marker (the newest first), else to the map click listener with the point tapped,
// found by a Mercator-like scale of 256 * 2^zoom dp for 360 degrees around the centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A tap dx, dy pixels from the centre of the view. */
    void tap(float dx, float dy, float density) {
        double lngPerPx = 360 / (256 * Math.pow(2, status.zoom) * density);
        double latPerPx = lngPerPx * Math.cos(Math.toRadians(status.target.latitude));
        if (markerClickListener != null) {
            double reach = 24 * density;
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (!(overlays.get(i) instanceof Marker)) {
                    continue;
                }
                Marker marker = (Marker) overlays.get(i);
                LatLng p = marker.options().position;
                if (p == null) {
                    continue;
                }
                double x = (p.longitude - status.target.longitude) / lngPerPx;
                double y = (status.target.latitude - p.latitude) / latPerPx;
                if (Math.hypot(x - dx, y - dy) <= reach) {
                    markerClickListener.onMarkerClick(marker);
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(status.target.latitude - dy * latPerPx,
                    status.target.longitude + dx * lngPerPx));
        }
    }
}
