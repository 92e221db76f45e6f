/*
 * Defines the contract between the main route screen and its presenter. The presenter loads the
 * route list, the promotions, the carousel images and the bus and icon sets, and hands each back
 * through its own View callback. It also turns clicks on those items into the View's navigation
 * methods. requestData, dataReceived and loadFailed all carry an isClear flag, so a result can be
 * matched to the kind of load that asked for it.
 */
package com.dalrerio.jiayou.jiayou.main.route.mainfragment;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.Route;

import java.util.List;

interface RouteContract {

    interface View extends BaseContract.View {

        void refresh();

        /**
         * isClear says whether the failure came from the first load or from paging.
         */
        void loadFailed(boolean isClear, String msg);

        void dataReceived(List<Route> data, boolean isClear);

        void promotionReceived(List<Promotion> data);

        void imagesReceived(List<IdxSet.Idx_Carousel> data);

        void busSetReceived(List<IdxSet.Bus> data);

        void iconSetReceived(List<IdxSet.Icon> data);

        void toggleShareButtonVisibility();

        /*
         * 跳转到H5页面
         * @param url
         */
        void gotoH5Activitiy(String url);

        /*
        跳转搜索页面，需要传递参数
         */
        void gotoSearchActivityByIdxSet(String keyword, String buslabel, int idxSetId);

        /*
        跳转主题推荐
         */
        void gotoRecommendationActivity();

        /*
        购票大屏幕点击
         */
        void gotoTicketListActivity();

        //跳转到详情页面
        void gotoProductDetailActivity(ProductType productType);

        //跳转到促销列表
        void gotoPromotionListActivity();
    }

    /**
     * Every request method here returns void and delivers its result later through the matching
     * View callback; only requestData returns a boolean.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        //加载数据
        boolean requestData(boolean isClear);

        //查询首页IdxSet设置
        void requestIdxSet();

        //初始化轮播图片
        void requestImages();

        /*
        查询促销线路
         */
        void requestPromotion();

        /**
         * 首页分享
         */
        void share();

        /**
         * 首页轮播图点击
         */
        void headerItemClicked(IdxSet.Idx_Carousel item);

        /*
        各个线路查询条件的点击
         */
        void idxSetClick(IdxSet.IdxSet_Item item);

        /*
        bus设置点击
         */
        void busItemClick(IdxSet.Bus item);

        /*
        icon点击
         */
        void iconItemClick(IdxSet.Icon item);


        //设置搜索条件
        void prepareSearchIntent(Intent intent, Integer region, String destnAddr);
    }
}
