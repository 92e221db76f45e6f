// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery (AMap's search service can't be reached from here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A lookup of the place at a point. */
public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
