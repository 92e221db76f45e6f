package com.dalrerio.jiayou.jiayou.model;

/**
 * 消息列表中的一条消息
 */
public class MessageListItem {
    private long msgId;
    private int msgType; // 0..5
    private String msgName; // 消息类型名称
    private String title;
    private short readFlag; // 0 未读，1 已读

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsgName() {
        return msgName;
    }

    public String getTitle() {
        return title;
    }

    public short getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(short readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * 消息列表请求
     */
    public static class Body {
        private long userId;
        private int pageNumber;
        private int pageSize;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
