// Stand-in for UpYun Android SDK's com.upyun.library.listener.UpProgressListener (not served by any registry).
package com.upyun.library.listener;

/** Upload progress in bytes sent of the file's length. Main thread. */
public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
