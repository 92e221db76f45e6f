// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeQuery (AMap's search service can't be reached from here).
package com.amap.api.services.geocoder;

/** A lookup by place name; city (may be null) narrows it to places whose address holds it. */
public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
