/*
 * Submits registration and password-reset requests and tells the view which one succeeded. Both
 * share one subscription, so while either is pending a further call to either method returns at
 * once. A reply counts as success only with status 1. Otherwise its message goes through error()
 * and is shown as a toast, the same way as a failed request.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.SetPasswordContract;
import com.dalrerio.jiayou.jiayou.model.User;

import java.util.HashMap;

import rx.Subscription;

public class SetPasswordPresenter extends BasePresenter<SetPasswordContract.View>
        implements SetPasswordContract.Presenter {

    private Subscription subscription;

    @Override
    public void register(User.RegisterBody body) {
        if(subscription!=null)
            return;
        // The RegisterBody is sent as given; nothing in it is checked here.
        subscription = UserAPI.register(body).subscribe(new APIUtils.Result<Body>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if(isViewAttached())
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Body body) {
                subscription = null;
                if(body.getStatus()==1){
                    if(isViewAttached())
                        getView().registerSuccess();
                }
                else
                    error(body.getMessage());
            }
        });
    }

    /**
     * The request body is a map with the keys "phoneNo" and "password". Example: a reply with
     * status 0 and message m clears the subscription, then shows m in a toast.
     */
    @Override
    public void resetPassword(String cellNum, String password) {
        if(subscription!=null)
            return;
        HashMap<String,String> body = new HashMap<String,String>();
        body.put("phoneNo",cellNum);
        body.put("password",password);
        subscription = UserAPI.resetPassword(body).subscribe(new APIUtils.Result<Body>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if(isViewAttached())
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Body body) {
                subscription = null;
                if(body.getStatus()==1){
                    if(isViewAttached())
                        getView().resetSuccess();
                }
                else
                    error(body.getMessage());
            }
        });
    }
}
