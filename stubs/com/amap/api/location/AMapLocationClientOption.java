// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClientOption (a device location can't be had here).
package com.amap.api.location;

/** Location options; the stand-in reports one fix per startLocation whatever they are. */
public class AMapLocationClientOption {
    private AMapLocationMode locationMode;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public enum AMapLocationMode {
        Battery_Saving
    }
}
