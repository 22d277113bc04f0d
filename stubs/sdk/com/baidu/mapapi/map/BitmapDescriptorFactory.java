// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes the image holders of markers.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
