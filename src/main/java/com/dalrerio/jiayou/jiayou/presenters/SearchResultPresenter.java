/*
 * Loads pages of routes for a RouteListFilter that arrives as JSON in the intent, and lets the
 * view set sort orders and open options. requestData keeps one request at a time. A clearing call
 * cancels the pending one and restarts at page 1, a load-more call returns false while busy, and
 * each success moves to the next page. setOrders changes the shared filter, so it affects the next
 * request.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.contract.SearchResultContract;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.dalrerio.jiayou.jiayou.model.User;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;

public class SearchResultPresenter extends BasePresenter<SearchResultContract.View>
        implements SearchResultContract.Presenter {

    private RouteListFilter filter;

    private Subscription subscription;

    @Override
    public void init(Intent intent) {
        String jsonString = intent.getStringExtra("key_route_list_filter");
        // Sort orders from the incoming filter are dropped; the page number and all other fields
        // are kept as sent.
        filter = new Gson().fromJson(jsonString,RouteListFilter.class);
        filter.setPriceOrder(null);
        filter.setSaleOrder(null);
        filter.setAttentionOrder(null);
    }

    @Override
    public void prepareIntent(Intent intent) {
        String jsonString = new Gson().toJson(filter,RouteListFilter.class);
        intent.putExtra("key_route_list_filter",jsonString);
    }

    /**
     * The presenter's filter becomes a fresh one that holds only the destination address, and that
     * is what the intent receives.
     */
    @Override
    public void clearIntent(Intent intent, boolean saveSearchKey) {
        String searchKey = getSearchKey();
        filter = new RouteListFilter();
        filter.setDestnAddr(searchKey);
        prepareIntent(intent);
    }

    @Override
    public String getSearchKey() {
        return filter.getDestnAddr();
    }

    @Override
    public void setOrders(int salesOrder, int priceOrder, int focusOrder) {
        // 0 means no ordering for that column
        filter.setSaleOrder(salesOrder==0?null:salesOrder);
        // Example: setOrders(2, 0, 1) gives sale order 2, price order null and attention order 1.
        filter.setPriceOrder(priceOrder==0?null:priceOrder);
        filter.setAttentionOrder(focusOrder==0?null:focusOrder);
    }

    @Override
    public boolean requestData(final boolean isClear) {
        if(isClear){
            if(subscription!=null)
                subscription.unsubscribe();
            filter.setPageNumber(1);
        }
        else if(subscription!=null)
            return false;

        subscription = RouteAPI.getRouteList(filter).subscribe(new APIUtils.Result<List<Route>>() {
            @Override
            public void error(String msg) {
                subscription=null;
                if(isViewAttached())
                    getView().loadFailed(isClear,msg);
            }

            @Override
            public void success(List<Route> body) {
                subscription=null;
                filter.setPageNumber(filter.getPageNumber()+1);
                if(isViewAttached())
                    getView().dataReceived(body,isClear);
            }
        });

        return true;
    }

    /**
     * User types DS and DB get the options popup. Every other type, including null, is sent to the
     * filter activity. Nothing happens when no view is attached.
     */
    @Override
    public void optionsClicked() {
        if (isViewAttached()){
            User.UserType userType = PreferManager.getInstance(getContext()).getUserType();
            if(userType==User.UserType.DS||userType==User.UserType.DB)
                getView().showOptionsPopup();
            else
                getView().gotoFilterActivity();
        }
    }
}
