// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable a marker would show.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
