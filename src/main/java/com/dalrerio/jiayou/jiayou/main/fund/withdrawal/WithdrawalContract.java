/*
 * Connects the withdrawal screen with its presenter. The view shows account info and the success
 * result, and the presenter fetches the account and submits withdrawals for a whole-number amount.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawal;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;

interface WithdrawalContract {

    interface View
        extends BaseContract.View {
        void refresh();
        void updateAccountInfo(FundAccountInfo info);
        void withdrawSuccess();
    }

    interface Presenter
        extends BaseContract.Presenter<View> {
        void requestData();
        void requestWithdrawal(int amount);

    }
}
