// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (AMap's search service can't be reached from here).
package com.amap.api.services.geocoder;

import java.util.List;

/** Places found for a name lookup. */
public class GeocodeResult {
    private final List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
