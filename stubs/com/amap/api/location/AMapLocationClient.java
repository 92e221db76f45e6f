// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient (a device location can't be had here): reports system property amap.location.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation reports, on the main thread, the place named by system property
 * {@code amap.location} = "省,市" (e.g. "广东省,广州市"). When it is unset or not of that form the
 * fix is an error: code 12 with an info text.
 */
public class AMapLocationClient {
    public static final String PROPERTY = "amap.location";
    static final int ERROR_NO_LOCATION = 12;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onLocationChanged(location);
            }
        });
    }

    /** Drops the listener and any fix not yet reported. */
    public void onDestroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation locate() {
        String value = System.getProperty(PROPERTY);
        String[] parts = value == null ? new String[0] : value.split("[,，]");
        if (parts.length != 2 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty())
            return new AMapLocation(ERROR_NO_LOCATION, "无法定位：未设置位置（系统属性 " + PROPERTY + " = 省,市）", "", "");
        return new AMapLocation(0, "success", parts[0].trim(), parts[1].trim());
    }
}
