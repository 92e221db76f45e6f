/*
 * Pairs the income list screen with its presenter. Each request's isClear flag comes back
 * unchanged in dataReceived or loadFailed, and true means a reload from page one.
 */
package com.dalrerio.jiayou.jiayou.main.fund.incomelist;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.FundIncomeItem;

import java.util.List;

interface IncomeListContract {

    interface View
        extends BaseContract.View {
        void refresh();
        void dataReceived(List<FundIncomeItem> list, boolean isClear);
        void loadFailed(boolean isClear, String msg);
    }

    interface Presenter
        extends BaseContract.Presenter<View> {
        void requestIncomeList(boolean isClear);
    }
}
