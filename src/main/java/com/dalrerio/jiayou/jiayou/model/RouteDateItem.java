/*
 * Holds the booking data for a route on one date: counts of rooms, children and adults, an order
 * limit, and the per-person prices and agency fees. When the GsonUtil.DeserializeCallback hook
 * onDeserializeEnd runs, the item marks itself as a route order. It then turns those prices and
 * counts into three order items (adult, child and single-room supplement), stored through the
 * parent DateItem.
 */
package com.dalrerio.jiayou.jiayou.model;

import android.util.Log;

import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存放线路的某日的详细信息
 */
@SuppressWarnings("unused")
public class RouteDateItem extends DateItem implements Serializable, GsonUtil.DeserializeCallback {
    private static final String TAG = "RouteDateItem";

    private int dateId; // id
    private int roomNum; // 房间数目
    /**
     * Gson matches this field by its exact name, capital C included, unless a field naming policy
     * is set.
     */
    private int ChildrenNum; //小孩 数目
    @Expose(serialize = false)
    private int adultNum;
    private int orderMax; // 最大可定单数

    private double adultPrice; //               成人价格
    private double agencyFee; //               成人代理费
    private double childrenPrice; //               小孩价格
    private double childrenAgencyFee; //               小孩代理费
    private double bedPrice; //               单房差价格

    public double getAgencyFee() {
        return agencyFee;
    }

    public void setAgencyFee(double agencyFee) {
        this.agencyFee = agencyFee;
    }

    public double getChildrenAgencyFee() {
        return childrenAgencyFee;
    }

    public void setChildrenAgencyFee(double childrenAgencyFee) {
        this.childrenAgencyFee = childrenAgencyFee;
    }


    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public double getAdultPrice() {
        return adultPrice;
    }

    public void setAdultPrice(double adultPrice) {
        this.adultPrice = adultPrice;
    }

    public double getChildrenPrice() {
        return childrenPrice;
    }

    public void setChildrenPrice(double childrenPrice) {
        this.childrenPrice = childrenPrice;
    }

    public double getBedPrice() {
        return bedPrice;
    }

    public void setBedPrice(double bedPrice) {
        this.bedPrice = bedPrice;
    }


    /**
     * 数据加载完后调用，生成成人、儿童、单房差三项订单条目
     */
    public void setOrderItemsWithRouteItem() {
        setOrderType(Order.OrderType.ROUTE);
        List<OrderItem> orderItems = new ArrayList<>();
        OrderItem orderItemAdult = new OrderItem();
        orderItemAdult.setTypeName("成人");
        orderItemAdult.setPrice(getAdultPrice());
        orderItemAdult.setDescriptions("单价：￥" + orderItemAdult.getPrice() + "元");
        orderItemAdult.setStockNum(getStockNum());
        orderItemAdult.setNum(getAdultNum());
        // The fee is passed as text built from a double, so a fee of 50 becomes "50.0".
        orderItemAdult.setAgencyFee("" + getAgencyFee());
        OrderItem orderItemChildren = new OrderItem();
        orderItemChildren.setTypeName("儿童");
        orderItemChildren.setPrice(getChildrenPrice());
        orderItemChildren.setDescriptions("单价：￥" + orderItemChildren.getPrice() + "元");
        orderItemChildren.setStockNum(getStockNum());
        orderItemChildren.setNum(getChildrenNum());
        orderItemChildren.setAgencyFee("" + getChildrenAgencyFee());
        // The single-room item takes roomNum as its count and gets no agency fee.
        OrderItem orderItemBed = new OrderItem();
        orderItemBed.setTypeName("单房差");
        orderItemBed.setPrice(getBedPrice());
        orderItemBed.setDescriptions("单价：￥" + orderItemBed.getPrice() + "元");
        orderItemBed.setStockNum(getStockNum());
        orderItemBed.setNum(getRoomNum());
        orderItems.add(orderItemAdult);
        orderItems.add(orderItemChildren);
        orderItems.add(orderItemBed);
        setOrderItems(orderItems);
    }

    /**
     * @return 成人数目
     */
    public int getAdultNum() {
        return adultNum;
    }

    public void setAdultNum(int adultNum) {
        this.adultNum = adultNum;
    }

    public int getChildrenNum() {
        return ChildrenNum;
    }

    public void setChildrenNum(int childrenNum) {
        ChildrenNum = childrenNum;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    @Override
    public void onDeserializeEnd() {
        Log.d(TAG, "onDeserializeEnd: ");
        // setOrderItemsWithRouteItem sets the same order type again as its first step, so this
        // call only repeats it.
        setOrderType(Order.OrderType.ROUTE);
        setOrderItemsWithRouteItem();
    }

    public int getOrderMax() {
        return orderMax;
    }
}
