package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.MyFavoriteTicket;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.Route;

import java.util.List;

/**
 * Contract for the four favorite lists: notes, routes, tickets and recommendations.
 */
public interface MyFavoriteContract {

    /**
     * All four queries page by pageIndex and pageSize, so each tab keeps its own page state.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 查询我喜欢的最新笔记信息
         *
         * @param userId
         * @param pageIndex
         * @param pageSize
         */
        void getFavoriteNote(long userId, int pageIndex, int pageSize);

        /**
         * 查询我喜欢的路线信息
         *
         * @param userId
         * @param pageIndex
         * @param pageSize
         */
        void getFavoriteRoute(long userId, int pageIndex, int pageSize);

        /**
         * 查询我喜欢的活动信息
         *
         * @param userId
         * @param pageIndex
         * @param pageSize
         */
        void getFavoriteTicket(long userId, int pageIndex, int pageSize);

        /**
         * 查询我喜欢的推荐信息
         *
         * @param userId
         * @param pageIndex
         * @param pageSize
         */
        void getFavoriteRecommendation(long userId, int pageIndex, int pageSize);

    }

    /**
     * Recommendations are delivered as Route items, so one route item layout can serve both lists.
     */
    interface View extends BaseContract.View{
        void noteReceived(List<Note> array);
        void routeReceived(List<Route> array);
        void ticketReceived(List<MyFavoriteTicket> array);
        void recommendationReceived(List<Route> array);
    }

}
