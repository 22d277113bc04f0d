// Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener: receives route search results.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    /** Not every caller writes this one, and no cycling search is ever made. */
    default void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
