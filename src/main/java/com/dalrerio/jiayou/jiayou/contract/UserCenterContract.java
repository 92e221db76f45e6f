/*
 * User center contract. The presenter issues three separate queries, for user info, month income
 * and today's achievements, and each one answers on its own view callback.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Achievement;
import com.dalrerio.jiayou.jiayou.model.UserInfo;

public interface UserCenterContract {

    /**
     * getMonthIncome takes no user ID, unlike the other two queries.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 查询当前个人基本信息
         *
         * @param userId
         */
        void getUserInfo(long userId);

        /**
         *
         * 查询当前月收益
         */
        void getMonthIncome();

        /**
         * 查询当日业绩信息
         *
         * @param userId
         */
        void getTodayAchievementData(long userId);
    }

    /**
     * Month income arrives as an int, so any fractional part is not passed to the view.
     */
    interface View extends BaseContract.View{
        /**
         *
         * 返回用户信息
         *
         * @param userInfo
         */
        void userInfoReceived(UserInfo userInfo);

        /**
         *
         * @param income 进入Fragment后显示当前收益
         */
        void monthIncomeReceived(int income);

        /**
         *
         * 查询业绩，仅显示通行证拉新数量
         *
         * @param achievement
         */
        void todayAchievementDataReceived(Achievement achievement);

    }

}
