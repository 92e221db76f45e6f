/*
 * Holds three boxed Double totals. Each stays null until set, so unboxing an unset value into a
 * primitive double throws NullPointerException.
 */
package com.dalrerio.jiayou.jiayou.model;

public class MyIncomeModel {
    Double intOrders;
    Double salOrders;
    Double myOrders;

    public Double getIntOrders() {
        return intOrders;
    }

    public void setIntOrders(Double intOrders) {
        this.intOrders = intOrders;
    }

    public Double getMyOrders() {
        return myOrders;
    }

    public void setMyOrders(Double myOrders) {
        this.myOrders = myOrders;
    }

    public Double getSalOrders() {
        return salOrders;
    }

    public void setSalOrders(Double salOrders) {
        this.salOrders = salOrders;
    }
}
