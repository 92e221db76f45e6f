package com.dalrerio.jiayou.jiayou.model;

/**
 * 支付请求；payMethod："1" 支付宝，"2" 微信，"3" 线下
 */
public class PayOrderRequest {
    private long orderId;
    private String orderNo;
    private String payMethod;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
}
