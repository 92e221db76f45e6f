package com.dalrerio.jiayou.jiayou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrerio.jiayou.jiayou.JiaYouApp;

/**
 * Title: PreferHelper
 * <p>
 * Description: 应用唯一的 SharedPreferences（PreferManager 的会话数据、消息提醒开关 key_msg_alert、
 * 服务器时间差 system_time_slop 都存在这里）
 * </p>
 */
public final class PreferHelper {
    private static final String PREF_NAME = "app_prefs";

    private static volatile PreferHelper instance;

    private PreferHelper() {
    }

    /**
     * May be called from an Activity's field initialiser, before the Activity has a base context,
     * so the context is not touched here; getPrefs reads the application context.
     */
    public static PreferHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferHelper.class) {
                if (instance == null) {
                    instance = new PreferHelper();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return JiaYouApp.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
