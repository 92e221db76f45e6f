// Stand-in for UpYun Android SDK's com.upyun.library.listener.UpCompleteListener (not served by any registry).
package com.upyun.library.listener;

/** End of an upload: success and the server's answer, or failure and an error text. Main thread. */
public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
