// Stand-in for the TransitRouteOverlay helper that comes with the Baidu map SDK's samples: draws a
// transit route on a BaiduMap (see RouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay {
    public TransitRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(TransitRouteLine line) {
        setLine(line);
    }
}
