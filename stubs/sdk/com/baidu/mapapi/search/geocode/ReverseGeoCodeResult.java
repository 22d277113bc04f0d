// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a point; the
// stand-in geocoder finds none, so its parts are null.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent address = new AddressComponent();

    ReverseGeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }

    public AddressComponent getAddressDetail() {
        return address;
    }

    public static class AddressComponent {
        public String city;
    }
}
