/*
 * Pairs the order list screen with its presenter. The View receives loaded pages, load errors,
 * filter widget updates and cancel results, while the Presenter keeps paging and filter state and
 * sends the cancel request.
 */
package com.dalrerio.jiayou.jiayou.main.usercenter.order;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Order;

import java.util.List;
import java.util.Map;

/**
 * 订单合同
 */

interface OrderListContract {

    interface View extends BaseContract.View {
        void refresh();
        void loadFailed(boolean isRefresh, String errorMsg);
        /**
         * isRefresh is passed through from the request that produced this page; when it is true,
         * that request reset paging to page 1.
         */
        void orderDataReceived(List<Order> orderList, boolean isRefresh);
        void updateSearchKeywordContent(String content);
        void updateSelfOrderSwitch(boolean isChecked);
        void updateCompStatusTabLayout(int tabIndex);

        void cancelOrderSuccess();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestOrderData(boolean isRefresh, boolean isReplaceFilter);
        void updateFilterSearchKeyword(String keyword);
        void updateFilterOnlySelfOrder(boolean isSelfOrderOnly);
        void updateFilterCompStatus(int filterCompStatus);

        void updateFilterFromFilterActivity(Map<String, String> paramsMap);
        void cancelOrder(Order order);
    }
}
