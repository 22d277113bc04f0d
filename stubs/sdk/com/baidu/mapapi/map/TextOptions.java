// Stand-in for the Baidu map SDK's TextOptions: the values of a text label to add to a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Setters only store their value unchecked and return this builder; newOverlay wraps it in a plain
 * Overlay.
 */
public class TextOptions extends OverlayOptions {
    int bgColor;
    int fontSize;
    int fontColor;
    String text;
    float rotate;
    LatLng position;

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Overlay(this);
    }
}
