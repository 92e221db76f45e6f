/*
 * Sends a logout request for a user id and tells the view when it succeeds; failures appear as a
 * toast. A single subscription blocks repeat calls until the pending request ends. The reply body
 * is ignored, and if the view is detached the result is dropped.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.SettingContract;

import java.util.HashMap;

import rx.Subscription;

public class SettingPresenter extends BasePresenter<SettingContract.View>
        implements SettingContract.Presenter {

    private Subscription subscription;

    @Override
    public void logout(long userid) {
        if(subscription!=null)
            return;
        // The id goes in a one-entry map keyed "userId".
        HashMap<String,Long> body = new HashMap<String,Long>();
        body.put("userId",userid);
        subscription = UserAPI.logout(body).subscribe(new APIUtils.Result<Object>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if(isViewAttached())
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object body) {
                // Cleared before the view callback, so a call made from inside logoutSuccess is
                // accepted.
                subscription = null;
                if(isViewAttached())
                    getView().logoutSuccess();
            }
        });
    }
}
