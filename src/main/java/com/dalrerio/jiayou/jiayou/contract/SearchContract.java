package com.dalrerio.jiayou.jiayou.contract;

import android.content.Intent;

/**
 * Contract for the search entry page and its history.
 */
public interface SearchContract {

    /**
     * The key is read with getSearchKey, so clearSearchKey must run before each visit or the old
     * key stays.
     */
    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * 读取历史记录
         *
         */
        void requestHistory();

        /**
         * 开始初始化当前页面
         * @param intent
         */
        void init(Intent intent);

        /**
         * 获得当前的搜索关键词
         *
         * @return
         */
        String getSearchKey();

        /**
         * 设置搜索关键字
         *
         * @param key
         */
        void setSearchKey(String key);

        /**
         * 添加历史记录
         *
         * @param key
         */
        void addHistory(String key);

        /**
         * 清除历史记录
         *
         */
        void clearHistory();

        /**
         * Puts the current search key into the intent for the next page.
         */
        void prepareIntent(Intent intent);

        /**
         * 每次进入页面前清空搜索关键词
         */
        void clearSearchKey();

    }

    interface View extends BaseContract.View{
        /**
         * History arrives as a plain array, shown in its order; null means no history.
         */
        void searchHistoryUpdated(String[] historyItems);
    }

}
