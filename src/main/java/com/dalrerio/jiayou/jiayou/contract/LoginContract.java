/*
 * Logs in with a phone, a password and an auth code; on success the view receives the resulting
 * User.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.User;

public interface LoginContract {

    interface Presenter extends BaseContract.Presenter<View> {
        void login(String phone, String password, String authCode);
    }

    interface View extends BaseContract.View{
        void loginSuccess(User user);
    }

}
