package com.dalrerio.jiayou.jiayou.model;

import java.io.Serializable;

/**
 * 订单（线路订单见 RouteOrder，门票订单见 TicketsOrder）
 */
public class Order implements Serializable {
    private long orderId;
    private String orderNo;
    /**
     * 客户端按 productTpe 设置的订单类型
     */
    private OrderType orderType;
    private String productTpe; // "1" 线路，"2" 门票
    private long productId;
    private Long routeId;
    private String productName;
    private String imgUrl;
    private double price; // 下单时计算的金额
    private double amt; // 订单金额
    private double totalPrice; // 订单总价
    private double agentAmt; // 代理费
    private String orderTime;
    private String outDate; // 出发日期
    private String dayDate; // 门票日期
    private int adultNum;
    private int childrenNum;
    private String contacter;
    private String contactPhone;
    private String contactEmail;
    private String remark;
    private String salesManName;
    private String salesManPhone;
    private String supplierShortName;
    private String supplierUserName;
    private String supplierMobile;
    private String noticeFilePath; // 出团通知书
    private String reminder; // "1" 表示有提醒
    private String status; // "1".."5"
    private String orderStateName;
    private String tripModelName;
    private String regionCodeName;
    private User.UserType userType; // 下单用户的类型
    private String changeRule;
    private String orderNotice;
    private String seckillId;

    public enum OrderType {
        ROUTE, TICKETS
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public String getProductTpe() {
        return productTpe;
    }

    public void setProductType(String productType) {
        this.productTpe = productType;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public Long getRouteId() {
        return routeId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmt() {
        return amt;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getAgentAmt() {
        return agentAmt;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOutDate() {
        return outDate;
    }

    public String getDayDate() {
        return dayDate;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    public int getAdultNum() {
        return adultNum;
    }

    public void setAdultNum(int adultNum) {
        this.adultNum = adultNum;
    }

    public int getChildrenNum() {
        return childrenNum;
    }

    public void setChildrenNum(int childrenNum) {
        this.childrenNum = childrenNum;
    }

    public String getContacter() {
        return contacter;
    }

    public void setContacter(String contacter) {
        this.contacter = contacter;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSalesManName() {
        return salesManName;
    }

    public String getSalesManPhone() {
        return salesManPhone;
    }

    public String getSupplierShortName() {
        return supplierShortName;
    }

    public String getSupplierUserName() {
        return supplierUserName;
    }

    public String getSupplierMobile() {
        return supplierMobile;
    }

    public String getNoticeFilePath() {
        return noticeFilePath;
    }

    public String getReminder() {
        return reminder;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getTripModelName() {
        return tripModelName;
    }

    public String getRegionCodeName() {
        return regionCodeName;
    }

    public User.UserType getUserType() {
        return userType;
    }

    public String getChangeRule() {
        return changeRule;
    }

    public void setChangeRule(String changeRule) {
        this.changeRule = changeRule;
    }

    public void setOrderNotice(String orderNotice) {
        this.orderNotice = orderNotice;
    }

    public void setSeckillId(String seckillId) {
        this.seckillId = seckillId;
    }
}
