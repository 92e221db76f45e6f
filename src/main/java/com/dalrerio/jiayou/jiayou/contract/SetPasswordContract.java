/*
 * Password step shared by registration, which sends a User.RegisterBody, and by password reset for
 * a phone number; each path has its own success callback.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.User;

/**
 * 注册流程第三步，填写密码
 *
 */
public interface SetPasswordContract {

    interface View extends BaseContract.View {
        void resetSuccess();

        void registerSuccess();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void register(User.RegisterBody body);

        void resetPassword(String phone, String password);
    }
}
