// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry); only initSDK/stopSDK.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * The share sheet itself is Android's ACTION_SEND chooser, opened by the app's Util.showShare;
 * this class only keeps the started/stopped state MainActivity sets.
 */
public class ShareSDK {
    private static boolean started;

    public static void initSDK(Context context) {
        started = true;
    }

    public static void stopSDK(Context context) {
        started = false;
    }
}
