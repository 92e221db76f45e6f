package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

/**
 * 产品日历请求；未设置的字段为 null，不会出现在请求中
 */
public class ProductDateFilter {
    private Long routeId;
    private Long ticketId;
    private String startDate; // yyyy-MM-dd
    private String endDate; // yyyy-MM-dd
    private Integer num; // 从 startDate 起的天数，null 表示按 startDate..endDate
    @SerializedName("seckillId")
    private Long promotionId; // 特价活动 id

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }
}
