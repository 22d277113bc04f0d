// Stand-in for the Baidu map SDK's BikingRouteResult: the outcome of a cycling route search. The
// app never searches one, so none is made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
    private BikingRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
