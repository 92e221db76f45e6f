// Stand-in for Getui's com.igexin.sdk.PushManager (not served by any registry); only getInstance().initialize.
package com.igexin.sdk;

import android.content.Context;

/**
 * There is no push service here. Push broadcasts (payload and client id) reach the app's
 * manifest-registered GeTuiPushReceiver directly; initialize only records the context.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
