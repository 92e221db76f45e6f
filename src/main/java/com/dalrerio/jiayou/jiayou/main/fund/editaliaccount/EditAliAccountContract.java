/*
 * Pairs the account-editing screen with its presenter. The presenter's three request methods drive
 * the server calls, and each success comes back through the matching View method; refresh is
 * invoked by the screen itself.
 */
package com.dalrerio.jiayou.jiayou.main.fund.editaliaccount;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;

interface EditAliAccountContract {
    interface View extends BaseContract.View {
        void refresh();
        void updateAccountInfo(FundAccountInfo info);
        void verifyCodeSent();
        void aliAccountSaved();
    }
    interface Presenter extends BaseContract.Presenter<View> {
        void requestAccountInfo();
        void requestValidateCode(String phoneNumber);
        void saveAliAccount(String name, String aliAccount, String phoneNumber, String validateCode);
    }
}
