// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress (AMap's search service can't be reached from here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A place found by name. */
public class GeocodeAddress {
    private final LatLonPoint latLonPoint;
    private final String formatAddress;

    GeocodeAddress(LatLonPoint latLonPoint, String formatAddress) {
        this.latLonPoint = latLonPoint;
        this.formatAddress = formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
