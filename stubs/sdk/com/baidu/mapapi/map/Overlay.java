// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, kept with the options it
// was made from.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
