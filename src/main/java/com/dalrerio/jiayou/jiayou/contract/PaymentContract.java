/*
 * Payment contract: the presenter checks an order by its int ID, or pays an Order with a pay-way
 * string.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Order;

public interface PaymentContract {

    interface Presenter extends BaseContract.Presenter<View> {
        void payOrder(int orderId);

        void pay(Order order, String payWay);
    }

    /**
     * onOrderPaySuccess is overloaded: the int-first form reports a checked order and its pay way,
     * and the String-first form carries a user ID and a token.
     */
    interface View extends BaseContract.View {
        /**
         * 判断支付信息是否校验成功
         *
         * @param orderId
         * @param payWay
         */
        void onOrderPaySuccess(int orderId, String payWay);

        /**
         * 等待支付
         */
        void onOrderPayError();

        /**
         * 跳转到支付页面
         * @param userId
         * @param token
         */
        void onOrderPaySuccess(String userId, Object token);
    }
}
