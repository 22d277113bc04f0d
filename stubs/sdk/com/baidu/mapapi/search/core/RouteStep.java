// Stand-in for the Baidu map SDK's RouteStep: one leg of a route, from its entrance to its exit,
// with the text that tells it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {
    private final LatLng entrance;
    private final LatLng exit;
    private final String instructions;

    protected RouteStep(LatLng entrance, LatLng exit, String instructions) {
        this.entrance = entrance;
        this.exit = exit;
        this.instructions = instructions;
    }

    public LatLng getEntrance() {
        return entrance;
    }

    public LatLng getExit() {
        return exit;
    }

    public String getInstructions() {
        return instructions;
    }
}
