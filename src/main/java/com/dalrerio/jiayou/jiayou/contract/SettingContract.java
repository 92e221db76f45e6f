/*
 * Logs out the given user ID and tells the view once the logout succeeds.
 */
package com.dalrerio.jiayou.jiayou.contract;

public interface SettingContract {

    interface Presenter extends BaseContract.Presenter<View> {
        void logout(long userId);
    }

    interface View extends BaseContract.View {
        void logoutSuccess();
    }

}
