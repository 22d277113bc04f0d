// Stand-in for the route overlay helpers that come with the Baidu map SDK's samples: draws a
// route on a BaiduMap as one marker per step entrance, titled with the step's instructions, and
// one at the route's end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private List<? extends RouteStep> steps;

    RouteOverlay(BaiduMap map) {
        this.map = map;
    }

    void setLine(RouteLine<? extends RouteStep> line) {
        steps = line == null ? null : line.getAllStep();
    }

    public void addToMap() {
        if (steps == null || steps.isEmpty()) {
            return;
        }
        for (RouteStep step : steps) {
            map.addOverlay(new MarkerOptions().position(step.getEntrance())
                    .title(step.getInstructions()));
        }
        map.addOverlay(new MarkerOptions().position(steps.get(steps.size() - 1).getExit()));
    }

    /** Centres the map between the route's start and end; the zoom stays. */
    public void zoomToSpan() {
        if (steps == null || steps.isEmpty()) {
            return;
        }
        LatLng a = steps.get(0).getEntrance();
        LatLng b = steps.get(steps.size() - 1).getExit();
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)));
    }

    /** A route marker does nothing when tapped. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
