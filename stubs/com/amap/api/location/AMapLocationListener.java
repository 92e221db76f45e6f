// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationListener (a device location can't be had here).
package com.amap.api.location;

/** Receives a location fix, on the main thread. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
