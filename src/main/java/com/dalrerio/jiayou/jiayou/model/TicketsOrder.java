/*
 * Extends Order with a ticket id and two lists of DateItem.OrderItem. One of the lists is read
 * from and written to JSON under the key types.
 */
package com.dalrerio.jiayou.jiayou.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketsOrder extends Order {
    private List<DateItem.OrderItem> orderDetail;
    /**
     * Gson uses the key types for this field instead of the name orderItems.
     */
    @SerializedName("types")
    private List<DateItem.OrderItem> orderItems;
    /**
     * Package-private, unlike the other fields, so classes in the same package can set it
     * directly.
     */
    long ticketId;
    public List<DateItem.OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<DateItem.OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public List<DateItem.OrderItem> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(List<DateItem.OrderItem> orderDetail) {
        this.orderDetail = orderDetail;
    }
}
