// Stand-in for the Baidu map SDK's Marker: a marker overlay, answering from its MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker extends Overlay {
    Marker(MarkerOptions options) {
        super(options);
    }

    MarkerOptions options() {
        return (MarkerOptions) options;
    }

    public Bundle getExtraInfo() {
        return options().extraInfo;
    }

    public int getZIndex() {
        return options().zIndex;
    }

    public String getTitle() {
        return options().title;
    }
}
