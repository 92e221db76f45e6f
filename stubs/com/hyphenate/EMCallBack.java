// Stand-in for Hyphenate (Easemob) chat SDK's com.hyphenate.EMCallBack (not served by any registry).
package com.hyphenate;

/** Result of an asynchronous chat-client call; the stand-in calls it on the main thread. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
