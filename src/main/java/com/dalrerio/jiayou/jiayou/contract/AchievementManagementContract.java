/*
 * Pairs a presenter that queries achievement data for a user ID and a one-character type code with
 * a view that receives the resulting Achievement.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Achievement;

public interface AchievementManagementContract {

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 查询业绩信息
         *
         * @param userId
         */
        void getAchievementData(long userId, char type);
    }

    interface View extends BaseContract.View{
        void dataReceived(Achievement achievement);
    }
}
