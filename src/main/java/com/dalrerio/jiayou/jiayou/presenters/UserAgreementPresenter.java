/*
 * Fetches the user agreement on each call and gives it to the view; a repeat call while the
 * request is pending does nothing. On failure, the view's loading indicator is stopped before the
 * message is shown as a toast.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.UserAgreementContract;
import com.dalrerio.jiayou.jiayou.model.UserAgreement;

import rx.Subscription;

public class UserAgreementPresenter extends BasePresenter<UserAgreementContract.View>
        implements UserAgreementContract.Presenter {

    private Subscription subscription;

    @Override
    public void getUserAgreement() {
        if(subscription!=null)
            return;
        subscription = UserAPI.getUserAgreement().subscribe(new APIUtils.Result<UserAgreement>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if(isViewAttached()) {
                    // Only the error path stops the loading view here; success just hands the
                    // agreement to the view.
                    getView().stopLoadingView();
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(UserAgreement body) {
                subscription = null;
                if(isViewAttached())
                    getView().userAgreementReceived(body);
            }
        });
    }
}
