package com.dalrerio.jiayou.jiayou.model;

import java.util.List;

/**
 * 线路订单
 */
public class RouteOrder extends Order {
    private int dateId; // 班期 id
    /**
     * 单房差数目：下单时由 setRoomNum 写入，订单详情由 getExtrabedNum 读出
     */
    private int roomNum;
    private double adultPrice;
    private double childrenPrice;
    private double bedPrice; // 单房差价格
    private List<Passenger> passengerList;
    private String comsumerId; // 出行人 id，以逗号分隔，例如 "3,5,8"

    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public int getExtrabedNum() {
        return roomNum;
    }

    public double getAdultPrice() {
        return adultPrice;
    }

    public double getChildrenPrice() {
        return childrenPrice;
    }

    public double getBedPrice() {
        return bedPrice;
    }

    public List<Passenger> getPassengerList() {
        return passengerList;
    }

    public void setPassengerList(List<Passenger> passengerList) {
        this.passengerList = passengerList;
    }

    public void setComsumerId(String comsumerId) {
        this.comsumerId = comsumerId;
    }
}
