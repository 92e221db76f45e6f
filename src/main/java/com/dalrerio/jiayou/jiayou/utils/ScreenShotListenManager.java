/*
 * Watches the media store's internal and external image collections and reports a freshly added
 * image whose path looks like a screenshot. startListen registers one MediaObserver per
 * collection. Each change notification makes handleMediaChange query the newest row, and
 * handleMediaRow filters that row by path repeat, age and keyword before calling the listener.
 * When the context is an Activity, a lifecycle callback calls stop once that activity is
 * destroyed, and stop unregisters everything. The listener may be set or replaced at any time,
 * because it is null-checked on each match.
 */
package com.dalrerio.jiayou.jiayou.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Title: ScreenShotListenManager
 * <p>
 * Description: 截屏监听。监听媒体库新增图片，路径像截屏且是刚加入的，就回调 onShot(路径)。
 * 以 Activity 创建时，该 Activity 销毁后自动停止监听。
 * </p>
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    /**
     * Each keyword is matched as a substring of the lowercased path, and one hit is enough.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * A screenshot is an image added at most this many seconds before the change is seen.
     */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * Only the file path and the add time, in epoch seconds, are read from the newest row.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private final Context context;
    /**
     * The observers deliver onChange on the main thread through this handler, so handleMediaRow
     * and lastPath are only touched from that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Path last reported, so that several change notifications for one image report it only once.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * Starts watching the media store; a second call while listening does nothing.
     */
    public void startListen() {
        // internalObserver doubles as the listening flag; stop clears it, so startListen can
        // register again afterwards.
        if (internalObserver != null) {
            return;
        }
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        watchOwner();
    }

    /**
     * Stops listening when the activity that created the manager is destroyed, so it neither leaks
     * nor calls back into a dead screen.
     */
    private void watchOwner() {
        // With a non-Activity context no callback is registered, and nothing here ever calls stop.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity owner = (Activity) context;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callbacks fire for every activity in the application; only the owner ends
                // the listening.
                if (activity == owner) {
                    stop();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        owner.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void stop() {
        ContentResolver resolver = context.getContentResolver();
        if (internalObserver != null) {
            resolver.unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            resolver.unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        // The cast holds because lifecycleCallbacks is set only when the context is an Activity.
        if (lifecycleCallbacks != null) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the newest image first, so moveToFirst reads
            // just that row.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            handleMediaRow(path, dateAdded);
        } catch (SecurityException e) {
            // No permission to read the media store: screenshots cannot be seen.
        } catch (RuntimeException e) {
            Util.Log("screenshot query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Example: an image added at 1000 s and seen at 1012 s is ignored, since 12 exceeds 10. Seen
     * at 1008 s, a path such as /Pictures/Screenshots/a.png lowercases to contain "screenshot" and
     * is reported. abs also rejects images dated more than 10 s ahead of the device clock.
     */
    private void handleMediaRow(String path, long dateAddedSeconds) {
        if (path == null || path.equals(lastPath)) {
            return;
        }
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (Math.abs(nowSeconds - dateAddedSeconds) > MAX_AGE_SECONDS) {
            return;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                // lastPath is recorded only on a match, and before the callback runs.
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
                return;
            }
        }
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The selfChange flag is ignored; every notification requeries this observer's whole
            // collection.
            handleMediaChange(contentUri);
        }
    }
}
