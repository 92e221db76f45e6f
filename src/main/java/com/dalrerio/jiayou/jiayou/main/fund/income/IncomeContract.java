/*
 * Defines how the income screen and its presenter talk: the presenter sets the withdraw button's
 * visibility and delivers the income summary, while refresh is called by the screen itself.
 */
package com.dalrerio.jiayou.jiayou.main.fund.income;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.FundIncomeSummary;

interface IncomeContract {
    interface View extends BaseContract.View {
        void refresh();
        void updateIncomeInfo(FundIncomeSummary info);
        void updateWithdrawBtnVisibility(boolean isVisible);
    }
    interface Presenter extends BaseContract.Presenter<View> {
        void requestIncomeInfo();
        void updateByUserType();
    }
}
