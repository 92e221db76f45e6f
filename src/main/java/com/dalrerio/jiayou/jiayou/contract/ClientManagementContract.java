package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Client;

import java.util.List;

/**
 * Contract for the paged, searchable list of the user's customers.
 */
public interface ClientManagementContract {

    /**
     * pageIndex and pageSize select the page; keyword filters the list and sort sets its order.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 查询我的客户
         *
         * @param userId
         * @param keyword
         * @param pageIndex
         * @param pageSize
         * @param sort
         */
        void getMyCustomerList(long userId, String keyword, int pageIndex, int pageSize,
                               String sort);
    }

    /**
     * Each call delivers one page; the view decides whether to append it or replace the list.
     */
    interface View extends BaseContract.View{
        /**
         *
         * @param array 返回的Client数组
         */
        void customerListReceived(List<Client> array);
    }

}
