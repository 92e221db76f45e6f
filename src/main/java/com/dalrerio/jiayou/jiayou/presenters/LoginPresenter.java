/*
 * Sends the phone number, password and push client id as one login request and hands the returned
 * User to the view. Login attempts made while one is pending are dropped, and a failure only shows
 * a toast with the message text.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.LoginContract;
import com.dalrerio.jiayou.jiayou.model.User;

import rx.Subscription;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private Subscription subscription;

    @Override
    public void login(String cellNum, String password, String getuiCid) {
        if (subscription !=null)
            return;

        User.LoginBody body = new User.LoginBody();
        body.setPhoneNo(cellNum);
        body.setPassword(password);
        // The getuiCid argument is sent in the device id field of the login body.
        body.setDeviceId(getuiCid);
        subscription = UserAPI.login(body).subscribe(new APIUtils.Result<User>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached())
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(User user) {
                subscription = null;
                if (isViewAttached())
                    getView().loginSuccess(user);
            }
        });
    }
}
