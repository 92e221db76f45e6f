// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult (AMap's search service can't be reached from here).
package com.amap.api.services.geocoder;

/** The answer to a point lookup. */
public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
