package com.dalrerio.jiayou.jiayou.model;

/**
 * 消息详情；msgType 为 1（线路订单）或 2（门票订单）时 busId 为订单 id
 */
public class MessageDetail {
    private String msgName;
    private String createTime;
    private String content;
    private int msgType;
    private long busId;

    public String getMsgName() {
        return msgName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getBusId() {
        return busId;
    }
}
