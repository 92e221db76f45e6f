package com.dalrerio.jiayou.jiayou.contract;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.Ticket;

import java.util.Date;
import java.util.List;

/**
 * Contract for the product detail page, shared by route and ticket products.
 */
public interface ProductDetailContract {

    /**
     * initByIntent must run first; getType and the prepare*Intent methods read the state it sets.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 根据收到的信息填充View文字
         *
         * @param intent 根据传入的intent填充界面
         */
        void initByIntent(Intent intent);

        /**
         * 请求基本信息
         */
        boolean getBasicInfo(boolean showLoading);

        /**
         * 请求日历
         *
         * @param start
         * @param end
         * @param fill  是否填充日历
         */
        boolean requestStockNum(Date start, Date end, boolean fill);

        /**
         * 请求H5
         *
         * @param date
         */
        boolean requestH5ByDate(Date date);

        /**
         * 向地图页面传递的信息
         */
        void prepareMapIntent(Intent intent);

        /**
         * 传递至下单页面的Intent
         */
        void prepareOrderIntent(Intent intent);

        /**
         * 准备传递至巴士管家的Intent
         */
        void prepareTatsuIntent(Intent intent);

        /**
         * 根据当前Intent返回产品type
         */
        ProductType getType();

        /**
         * 从map中拿promiseText
         */
        String getNotice();

        /**
         *
         * 收藏产品
         */
        void favor();

        /**
         * 分享产品
         */
        void share();

    }

    /**
     * Views implement both dataReceived overloads; only the one that matches the product type is
     * called.
     */
    interface View extends BaseContract.View{

        /**
         * @param showLoading 更新相关日期的数据
         */
        void refresh(boolean showLoading);

        /**
         * 在子类中定义为路线页面
         * @param route
         */
        void dataReceived(Route route);

        /**
         * 在子类中定义为机票页面
         * @param ticket
         */
        void dataReceived(Ticket ticket);

        /**
         * 接收到的日历数据
         * @param productDates
         */
        void stockNumReceived(List<ProductDate> productDates, final boolean clear);

        /**
         * Calendar stock keyed by date string, used when a calendar requested the data.
         */
        void stockNumReceivedFromCalendar(ArrayMap<String, DateItem> stockMap);

        /**
         * ableToBooking tells the view whether the chosen day has stock to book.
         */
        void h5DataReceived(String url, boolean ableToBooking);

        void loadFailed(String error);

        /**
         * fromCalendar tells a miss of calendar stock apart from a missing product.
         */
        void noProduct(boolean fromCalendar);

    }

}
