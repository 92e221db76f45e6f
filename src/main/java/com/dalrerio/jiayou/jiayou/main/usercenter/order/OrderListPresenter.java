/*
 * Loads the order list page by page and holds the filters applied to it. requestOrderData builds
 * the query from the keyword, the own-orders switch, the completion status and extra criteria. It
 * tracks the in-flight request in subs and advances pageNum on success. Each filter setter stores
 * its value and restarts from page 1, while cancelOrder sends a separate request and reports back
 * through the loading and error views.
 */
package com.dalrerio.jiayou.jiayou.main.usercenter.order;

import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.OrderAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单列表
 */
final class OrderListPresenter extends BasePresenter<OrderListContract.View> implements
        OrderListContract.Presenter {

    /**
     * Non-null while a list request is in flight. Both callbacks clear it, which is what lets a
     * later load-more go through.
     */
    private Subscription subs;
    private int pageNum = 1;    //当前分页页码
    private boolean showOnlySelfOrder = false;
    private int compStatus = 0;
    private String searchKeyword = "";
    private Map<String, String> otherCriteria = new HashMap<>();

    @Override
    public void requestOrderData(boolean isRefresh, boolean isReplaceFilter) {
        // A refresh cancels any in-flight request and restarts at page 1. A load-more is dropped
        // while another request is pending, so a page is not fetched twice or out of order.
        if (isRefresh) {
            if (subs != null) {
                subs.unsubscribe();
            }
            pageNum = 1;
        } else if (subs != null) {
            return;
        }
        // Resets the three on-screen filters and pushes the new values to their widgets;
        // otherCriteria is left unchanged.
        if (isReplaceFilter) {
            showOnlySelfOrder = false;
            if (isViewAttached()) {
                getView().updateSelfOrderSwitch(showOnlySelfOrder);
            }
            compStatus = 0;
            if (isViewAttached()) {
                getView().updateCompStatusTabLayout(compStatus);
            }
            searchKeyword = "";
            if (isViewAttached()) {
                getView().updateSearchKeywordContent(searchKeyword);
            }
        }

        User user = PreferManager.getInstance().getUserBean();

        HashMap<String, String> requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(searchKeyword)) {
            requestParams.put("searchKey", searchKeyword);
        }
        if (showOnlySelfOrder) {
            requestParams.put("myOrder", "1");
        }
        if (compStatus != 0) {
            requestParams.put("compStatus", String.valueOf(compStatus));
        }
        // May be null, because updateFilterFromFilterActivity stores whatever map it receives.
        // These criteria are added after the on-screen filters, so a matching key overrides them;
        // userId and the paging keys are put last and override any criteria with the same key.
        if (otherCriteria != null) {
            requestParams.putAll(otherCriteria);
        }
        requestParams.put("userId", user.getUserId());
        requestParams.put("pageNumber", String.valueOf(pageNum));
        // Each page holds 10 orders.
        requestParams.put("pageSize", String.valueOf(10));

        subs = OrderAPI.getOrderList(requestParams)
                .subscribe(new APIUtils.Result<List<Order>>() {
                    @Override
                    public void error(String errorMsg) {
                        subs = null;
                        if (isViewAttached()) {
                            getView().loadFailed(isRefresh, errorMsg);
                        }
                    }

                    @Override
                    public void success(List<Order> resultBody) {
                        subs = null;
                        // pageNum advances only on success, so a failed load-more retries the same
                        // page. For example, after a refresh succeeds pageNum is 2, and the next
                        // load-more asks for page 2.
                        pageNum++;
                        if (isViewAttached()) {
                            getView().orderDataReceived(resultBody, isRefresh);
                        }
                    }
                });
    }

    @Override
    public void updateFilterSearchKeyword(String keyword) {
        searchKeyword = keyword;
        requestOrderData(true, false);
    }

    @Override
    public void updateFilterOnlySelfOrder(boolean isSelfOrderOnly) {
        showOnlySelfOrder = isSelfOrderOnly;
        requestOrderData(true, false);
    }

    @Override
    public void updateFilterCompStatus(int filterCompStatus) {
        compStatus = filterCompStatus;
        requestOrderData(true, false);
    }

    @Override
    public void updateFilterFromFilterActivity(Map<String, String> criteriaMap) {
        // Replaces any earlier criteria instead of merging with them; the given map is stored as
        // is.
        otherCriteria = criteriaMap;
        requestOrderData(true, false);
    }

    @Override
    public void cancelOrder(Order order) {
        if (isViewAttached()) {
            getView().showLoadingView();
        }
        // This request is not stored in subs, so it runs independently of list paging and a
        // refresh does not cancel it.
        OrderAPI.service.cancelOrder(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Body<String>>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().showErrorMessage("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onNext(Body<String> response) {
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            // A status of 1 is the only success value, and any other status shows
                            // the server's message. A transport failure lands in onError and shows
                            // a fixed message instead.
                            if (response.getStatus() == 1) {
                                getView().cancelOrderSuccess();
                            } else {
                                getView().showErrorMessage(response.getMessage());
                            }
                        }
                    }
                });
    }
}
