package com.dalrerio.jiayou.jiayou.model;

/**
 * 服务器时间
 */
public class ServerTime {
    private long serverTime; // 毫秒时间戳

    public long getServerTime() {
        return serverTime;
    }
}
