/*
 * Generic response envelope that Gson fills from every reply; FlatBody reads its status, message
 * and payload. Payload has no setter, so only deserialisation sets it.
 */
package com.dalrerio.jiayou.jiayou.api;

/**
 * 服务器返回的统一信封：{"status":1,"message":"...","payload":...}，status 为 1 表示成功
 */
public class Body<T> {
    private int status;
    private String message;
    private T payload;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getPayload() {
        return payload;
    }
}
