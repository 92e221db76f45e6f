package com.dalrerio.jiayou.jiayou.model;

/**
 * 用户协议
 */
public class UserAgreement {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
