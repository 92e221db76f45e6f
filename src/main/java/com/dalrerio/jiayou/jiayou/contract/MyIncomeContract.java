package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Order;

import java.util.List;

/**
 * Contract for the income summary and the paged orders behind it.
 */
public interface MyIncomeContract {

    /**
     * The summary and the order list are separate requests and may return in either order.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        void getMyIncome(long userId);
        void getMyIncomeOrderList(long userId, int PageIndex, int PageSize);
    }

    interface View extends BaseContract.View{
        /**
         * My, salesman and introducer income are boxed Doubles, so a missing value can arrive as
         * null.
         */
        void showMyIncome(Double myOrders, Double salOrders, Double intOrders);
        void showOrders(List<Order> orders);
    }

}
