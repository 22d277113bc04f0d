// Stand-in for the Baidu map SDK's MapStatus: where a map is centred and how far it is zoomed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** The centre, not set, keeps the map's current one when the status is applied. */
        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
