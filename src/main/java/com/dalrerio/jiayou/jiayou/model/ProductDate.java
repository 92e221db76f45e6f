package com.dalrerio.jiayou.jiayou.model;

/**
 * 产品日历中的一天
 */
public class ProductDate {
    private String dayDate; // yyyy-MM-dd
    private int stockNum; // 库存
    private int orderMax; // 最大可定单数
    private String dateProp; // "1" 表示热门

    public String getDayDate() {
        return dayDate;
    }

    public int getStockNum() {
        return stockNum;
    }

    public int getOrderMax() {
        return orderMax;
    }

    public String getDateProp() {
        return dateProp;
    }
}
