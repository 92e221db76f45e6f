/*
 * Stores the application context in a static field during onCreate, then initialises the image
 * loader and the chat helper once per process, before any activity or adapter uses them.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import easechat.DemoHelper;

/**
 * 应用入口：保存全局 Context，初始化图片加载和聊天
 */
public class JiaYouApp extends Application {
    private static Context sAppContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        // 各列表都直接调用 ImageLoader.displayImage，需要先初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DemoHelper.getInstance().init(this);
    }
}
