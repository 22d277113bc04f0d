// Stand-in for the Baidu map SDK's RoutePlanSearch: a route planner with no road data. From a start
// and an end that both have a location it plans one route of one straight step, whose instructions
// give the great-circle distance between them; without both locations it finds nothing. Results
// reach the listener on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        String text = instructions("驾车行驶", option.from, option.to);
        final DrivingRouteResult result = text == null
                ? new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, new ArrayList<DrivingRouteLine>())
                : new DrivingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(
                        new DrivingRouteLine(Collections.singletonList(new DrivingRouteLine.DrivingStep(
                                option.from.location, option.to.location, text)))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        String text = instructions("步行", option.from, option.to);
        final WalkingRouteResult result = text == null
                ? new WalkingRouteResult(ERRORNO.RESULT_NOT_FOUND, new ArrayList<WalkingRouteLine>())
                : new WalkingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(
                        new WalkingRouteLine(Collections.singletonList(new WalkingRouteLine.WalkingStep(
                                option.from.location, option.to.location, text)))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
    }

    public void transitSearch(TransitRoutePlanOption option) {
        String text = instructions("乘车", option.from, option.to);
        final TransitRouteResult result = text == null
                ? new TransitRouteResult(ERRORNO.RESULT_NOT_FOUND, new ArrayList<TransitRouteLine>())
                : new TransitRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(
                        new TransitRouteLine(Collections.singletonList(new TransitRouteLine.TransitStep(
                                option.from.location, option.to.location, text)))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** The text of the one straight step, or null when an end has no location. */
    private static String instructions(String how, PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        double metres = distance(from.location, to.location);
        // Unlike the real search, whose steps come from road data, the text here is built from the
        // straight distance alone: 850.4 m gives 850米, and 1234.5 m, at 1000 or more, gives 1.2公里
        // (Locale.ROOT keeps the decimal point a dot).
        String length = metres < 1000 ? Math.round(metres) + "米"
                : String.format(Locale.ROOT, "%.1f公里", metres / 1000);
        return "从起点沿直线" + how + length + "到达终点";
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        // The haversine formula on a sphere of radius 6371 km: two points one degree of latitude
        // apart give about 111195 m, shown as 111.2公里.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
