// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a point (its city),
// RESULT_NOT_FOUND when none is.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent address = new AddressComponent();

    ReverseGeoCodeResult(String city) {
        super(city == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        address.city = city;
    }

    public AddressComponent getAddressDetail() {
        return address;
    }

    public static class AddressComponent {
        public String city;
    }
}
