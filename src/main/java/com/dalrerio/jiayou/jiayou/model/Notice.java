package com.dalrerio.jiayou.jiayou.model;

/**
 * 预订须知
 */
public class Notice {
    private String content;

    public String getContent() {
        return content;
    }
}
