// Stand-in for the Baidu map SDK's DrivingRouteLine: a driving route, as its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    DrivingRouteLine(List<DrivingStep> steps) {
        super(steps);
    }

    public static class DrivingStep extends RouteStep {
        DrivingStep(LatLng entrance, LatLng exit, String instructions) {
            super(entrance, exit, instructions);
        }
    }
}
