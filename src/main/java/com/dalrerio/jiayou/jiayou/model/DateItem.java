package com.dalrerio.jiayou.jiayou.model;

import java.io.Serializable;
import java.util.List;

/**
 * 某日可订的产品信息：库存与订单条目
 */
public class DateItem implements Serializable {
    private String dayDate;
    private int stockNum; // 库存
    private Order.OrderType orderType;
    private List<OrderItem> orderItems;

    public String getDayDate() {
        return dayDate;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public void setOrderType(Order.OrderType orderType) {
        this.orderType = orderType;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * 订单条目：成人、儿童、单房差或某一票种，num 为订购数量
     */
    public static class OrderItem implements Serializable {
        private String typeName;
        private double price;
        private String descriptions;
        private int stockNum;
        private int num;
        private String agencyFee;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(String descriptions) {
            this.descriptions = descriptions;
        }

        public int getStockNum() {
            return stockNum;
        }

        public void setStockNum(int stockNum) {
            this.stockNum = stockNum;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getAgencyFee() {
            return agencyFee;
        }

        public void setAgencyFee(String agencyFee) {
            this.agencyFee = agencyFee;
        }
    }
}
