/*
 * Ties the withdrawal list view to its presenter: isClear true means reload from the first page
 * and replace the rows, false means fetch and append the next page.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawallist;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalItem;

import java.util.List;

interface WithdrawalListContract {
    interface View extends BaseContract.View {
        void refresh();

        void dataReceived(List<FundWithdrawalItem> result, boolean isClear);

        void loadFailed(boolean isClear, String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestWithdrawalList(boolean isClear);
    }
}
