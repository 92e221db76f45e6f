package com.dalrerio.jiayou.jiayou.utils;

import android.content.Context;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.OtherAPI;
import com.dalrerio.jiayou.jiayou.model.ServerTime;

/**
 * Title: TimeUtil
 * <p>
 * Description: 服务器时钟。serverTime = 本机时间 + 时间差（system_time_slop，毫秒），
 * 时间差由 OtherAPI.getServerTime 取得并存入偏好设置。
 * </p>
 */
public final class TimeUtil {

    /**
     * Preference key of the offset server clock minus device clock, in ms.
     */
    private static final String KEY_SYSTEM_TIME_SLOP = "system_time_slop";

    /**
     * The server's clock in epoch ms, as of the last checkServerTime call.
     */
    public static volatile long serverTime = System.currentTimeMillis();

    /**
     * A successful sync is repeated after this long; a failed one is retried after RETRY_MS.
     */
    private static final long RESYNC_MS = 10 * 60 * 1000L;
    private static final long RETRY_MS = 30 * 1000L;

    private static volatile long slop;
    private static volatile boolean slopLoaded;

    private static final Object LOCK = new Object();
    /**
     * Device time at which the next request may go out; 0 = at once.
     */
    private static long nextSyncAt;
    /**
     * Device time at which the request in flight was sent; 0 = none. A request that has not
     * answered within RETRY_MS no longer blocks a new one.
     */
    private static long syncStartedAt;

    private TimeUtil() {
    }

    /**
     * Brings serverTime up to date. Called every second from Timer threads, so it only does
     * arithmetic; when a sync is due it starts one request in the background and returns at once.
     */
    public static void checkServerTime() {
        if (!slopLoaded) {
            loadSlop();
        }
        long now = System.currentTimeMillis();
        serverTime = now + slop;
        boolean due;
        synchronized (LOCK) {
            due = now >= nextSyncAt && (syncStartedAt == 0 || now - syncStartedAt > RETRY_MS);
            if (due) {
                syncStartedAt = now;
            }
        }
        if (due) {
            requestServerTime();
        }
    }

    private static void syncEnded(long delay) {
        synchronized (LOCK) {
            syncStartedAt = 0;
            nextSyncAt = System.currentTimeMillis() + delay;
        }
    }

    private static void loadSlop() {
        Context context = JiaYouApp.getAppContext();
        if (context == null) {
            return;
        }
        slop = PreferHelper.getInstance(context).getPrefs().getLong(KEY_SYSTEM_TIME_SLOP, 0L);
        slopLoaded = true;
    }

    private static void requestServerTime() {
        final long sentAt = System.currentTimeMillis();
        try {
            OtherAPI.getServerTime().subscribe(new APIUtils.Result<ServerTime>() {
                @Override
                public void success(ServerTime body) {
                    long receivedAt = System.currentTimeMillis();
                    if (body != null && body.getServerTime() > 0) {
                        // The server read its clock about half-way through the round trip.
                        long newSlop = body.getServerTime() - (sentAt + receivedAt) / 2;
                        saveSlop(newSlop);
                        syncEnded(RESYNC_MS);
                    } else {
                        syncEnded(RETRY_MS);
                    }
                }

                @Override
                public void error(String msg) {
                    syncEnded(RETRY_MS);
                }
            });
        } catch (RuntimeException e) {
            syncEnded(RETRY_MS);
        }
    }

    private static void saveSlop(long newSlop) {
        slop = newSlop;
        slopLoaded = true;
        serverTime = System.currentTimeMillis() + newSlop;
        Context context = JiaYouApp.getAppContext();
        if (context != null) {
            PreferHelper.getInstance(context).getPrefs().edit()
                    .putLong(KEY_SYSTEM_TIME_SLOP, newSlop).apply();
        }
    }
}
