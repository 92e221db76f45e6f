/*
 * Fetches the current user agreement and passes the UserAgreement to the view through
 * userAgreementReceived.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.UserAgreement;

public interface UserAgreementContract {

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * 查询最新的用户协议
         */
        void getUserAgreement();
    }

    interface View extends BaseContract.View{
        void userAgreementReceived(UserAgreement userAgreement);
    }

}
