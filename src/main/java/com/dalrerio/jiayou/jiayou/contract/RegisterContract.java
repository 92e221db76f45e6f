/*
 * Sends a verification code to a phone and checks a typed code, reporting each success to the
 * view.
 */
package com.dalrerio.jiayou.jiayou.contract;

/**
 * 忘记密码和注册界面使用的MVP协议
 *
 */

public interface RegisterContract {

    interface Presenter extends BaseContract.Presenter<View> {
        void checkCode(String phone, String code);

        void requestCode(String phone);
    }

    interface View extends BaseContract.View{
        void codeSendSuccess();

        void codeIsCorrect();
    }

}
