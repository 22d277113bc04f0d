// Stand-in for the Baidu map SDK's GeoCodeResult: the outcome of geocoding an address. The app asks
// for none, so none is made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private GeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
