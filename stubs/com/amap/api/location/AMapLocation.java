// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation (a device location can't be had here).
package com.amap.api.location;

/** A location fix: error code 0 with province and city, or a non-zero code with an info text. */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final String province;
    private final String city;

    AMapLocation(int errorCode, String errorInfo, String province, String city) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.province = province;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
