/*
 * Search result contract. init reads the Intent first. requestData then loads results, and its
 * refresh flag decides whether the view's list is cleared. Sort orders and filter options shape
 * later requests, and loadFailed reports an error together with a refresh flag.
 */
package com.dalrerio.jiayou.jiayou.contract;

import android.content.Intent;

import java.util.List;

public interface SearchResultContract {

    interface Presenter extends BaseContract.Presenter<View> {

        /** 初始化当前Activity */
        void init(Intent intent);

        /**
         * 开始搜索数据
         *
         * @param refresh 是否清空当前Adpter
         */
        boolean requestData(boolean refresh);

        /**
         * 获得当前的搜索关键词
         *
         * @return
         */
        String getSearchKey();

        /**
         * 设置排序类型
         */
        void setOrders(int salesOrder,int priceOrder,int focusOrder);

        /** 从当前页面跳转至带参数的筛选条件页面 */
        void optionsClicked();

        /**
         * 准备跳转到搜索结果页面时的Intent
         */
        void prepareIntent(Intent intent);

        /**
         * 清空当前Intent中某些已使用过的信息
         * @param clearFilter 是否清空筛选的数据
         */
        void clearIntent(Intent intent, boolean clearFilter) ;

    }

    /**
     * dataReceived takes a raw List, so the view must cast the elements itself.
     */
    interface View extends BaseContract.View{

        /**
         * 更新页面
         */
        void refresh();

        /**
         * 接收到服务器返回的数据
         *
         * @param array   列表内容
         * @param refresh 是否清空当前列表重新填充
         */
        void dataReceived(List array, boolean refresh);

        /**
         * isRefresh tells the view whether the failed load was meant to replace its list.
         */
        void loadFailed(boolean isRefresh, String error);

        void showOptionsPopup();

        void gotoFilterActivity();

    }

}
