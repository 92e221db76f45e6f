package com.dalrerio.jiayou.jiayou.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Title: ScreenUtil
 * <p>
 * Description: 屏幕尺寸与 dp/px 换算
 * </p>
 */
public final class ScreenUtil {

    /**
     * Height of the content area (screen minus status bar) in px; 0 until a screen measures and
     * stores it (MyQRCodeActivity).
     */
    public static int HEIGHT_WITHOUT_STATUS_BAR = 0;

    private ScreenUtil() {
    }

    /**
     * Converts with the system display density; for code that has no Context at hand.
     */
    public static int dp2px(int dp) {
        return toPx(dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(Context context, int dp) {
        return toPx(dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int toPx(int dp, DisplayMetrics metrics) {
        return (int) (dp * metrics.density + 0.5f);
    }
}
