// Stand-in for AMap search SDK's com.amap.api.services.core.LatLonPoint (AMap's search service can't be reached from here).
package com.amap.api.services.core;

/** A latitude/longitude pair. */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
