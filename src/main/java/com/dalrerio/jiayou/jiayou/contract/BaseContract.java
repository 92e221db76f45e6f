/*
 * Shared MVP base for every screen contract here. Views expose hooks for the empty, loading and
 * error states. Presenters attach and detach a view, say whether one is attached, return it and
 * supply a Context.
 */
package com.dalrerio.jiayou.jiayou.contract;

import android.content.Context;
import android.support.annotation.Nullable;

public interface BaseContract {

    interface View {

        /**
         * 有网络，没有收到数据，需要处理该功能的控件
         */
        void showEmptyView(int emptyType, @Nullable String message);

        /**
         * 有网络，正在加载数据，需要处理该功能的控件
         */
        void showLoadingView();

        /**
         * 请求到了数据并开始显示，需要处理该功能的控件
         */
        void hideEmptyView();

        /**
         * 请求正常，已显示数据，结束显示加载控件
         */
        void stopLoadingView();

        /**
         * 网络错误
         */
        void showErrorMessage(String error);

    }

    /**
     * T fixes the concrete view type that getView returns to the presenter.
     */
    interface Presenter<T extends View> {
        /**
         * 关联View层， 开启Fragment生命
         */
        void attachView(View view);

        /**
         * 解除View层，关闭Fragment生命周期
         */
        void detachView();

        /**
         *
         * @return 当前绑定的视图
         */
        @Nullable T getView();

        /**
         * 判断视图是否被绑定，用来判断异步任务完成时，是否还需要更新视图
         */
        boolean isViewAttached();


        /**
         * 获取Context
         */
        Context getContext();

        /**
         * The result code comes first and the request code second, which is the opposite of
         * Android's onActivityResult order, so check the arguments when forwarding them.
         */
        void result(int resultCode, int requestCode);

    }



}
