/*
 * Chat id, alias and head image URL; only getChatId replaces null, returning "" instead.
 */
package com.dalrerio.jiayou.jiayou.model;

public class EaseUserInfo {
    private String chatId;
    private String alias;
    private String headImg;

    public String getChatId() {
        return chatId == null ? "" : chatId;
    }

    public String getAlias() {
        return alias;
    }

    public String getHeadImg() {
        return headImg;
    }
}
