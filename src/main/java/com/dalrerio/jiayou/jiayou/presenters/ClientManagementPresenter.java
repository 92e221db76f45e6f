/*
 * Fetches one page of the user's customers, optionally narrowed by a search key and a customer
 * type, and passes the list to the view. The subscription field guards against overlapping
 * requests: a call made while a page is loading returns at once, and its page is never fetched.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.ClientManagementContract;
import com.dalrerio.jiayou.jiayou.model.Client;

import java.util.List;

import rx.Subscription;

public class ClientManagementPresenter extends BasePresenter<ClientManagementContract.View> implements ClientManagementContract.Presenter {

    private Subscription subscription;


    @Override
    public void getMyCustomerList(long userId, String searchKey, int pageNumber, int pageSize, String customerType) {
        if (subscription != null)
            return;

        Client.Body body = new Client.Body();
        body.setUserId(userId);
        body.setSearchKey(searchKey);
        body.setPageNumber(pageNumber);
        body.setPageSize(pageSize);
        // An empty or null type is left unset, so the request is not filtered by customer type,
        // while the search key is set even when it is empty.
        if (!TextUtils.isEmpty(customerType))
            body.setCusType(customerType);

        subscription = UserAPI.getMyCustomerList(body).subscribe(new APIUtils.Result<List<Client>>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().showErrorMessage(msg);
                    getView().stopLoadingView();
                }
            }

            @Override
            public void success(List<Client> clientList) {
                subscription = null;
                if (isViewAttached())
                    getView().customerListReceived(clientList);
            }
        });
    }
}
