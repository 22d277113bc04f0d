// Stand-in for the WalkingRouteOverlay helper that comes with the Baidu map SDK's samples: draws a
// walking route on a BaiduMap (see RouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay {
    public WalkingRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(WalkingRouteLine line) {
        setLine(line);
    }
}
