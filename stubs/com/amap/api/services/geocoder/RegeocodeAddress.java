// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress (AMap's search service can't be reached from here).
package com.amap.api.services.geocoder;

/** The place found at a point. */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
