/*
 * Exposes one static helper, expandTouchDelegate, which takes a view and performs no action.
 */
package com.dalrerio.jiayou.jiayou.utils;

import android.view.View;

public class TouchDelegateHelper {

    public static void expandTouchDelegate(final View view)
    {
    }
}
