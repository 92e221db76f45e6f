/*
 * Fetches pages of withdrawal records with FundAPI.cashDetail, using one filter with page size 10
 * and keeping at most one request in flight. A refresh cancels any pending request and restarts at
 * page 1. A load-more is ignored while a request is pending. Each success moves the filter on with
 * nextPage. Results and errors reach the view only if it is still attached, carrying the caller's
 * isClear flag back.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawallist;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.FundAPI;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalFilter;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalItem;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.List;

import rx.Subscription;

final class WithdrawalListPresenter extends BasePresenter<WithdrawalListContract.View> implements WithdrawalListContract.Presenter {
    private FundWithdrawalFilter filter;
    /**
     * Non-null only while a request is in flight; both callbacks reset it to null.
     */
    private Subscription subs;

    WithdrawalListPresenter() {
        filter = new FundWithdrawalFilter();
        filter.setPageNumber(1);
        filter.setPageSize(10);
    }

    @Override
    public void requestWithdrawalList(final boolean isClear) {
        if(isClear) {
            // Cancelling the pending request keeps a stale response for an older page from
            // reaching the view after the page number is reset to 1.
            if(subs != null) {
                subs.unsubscribe();
            }
            filter.setPageNumber(1);
        } else {
            if(subs != null) {
                // A load-more during any pending request is dropped rather than queued, so two
                // pages are never requested at once.
                return;
            }
        }
        subs = FundAPI.cashDetail(filter).subscribe(new APIUtils.Result<List<FundWithdrawalItem>>() {
            @Override
            public void error(String errorMessage) {
                subs = null;
                if(isViewAttached()) {
                    getView().loadFailed(isClear, errorMessage);
                }
            }

            @Override
            public void success(List<FundWithdrawalItem> body) {
                subs = null;
                // The page advances only on success, so after a failed load-more the same page is
                // asked for again.
                filter.nextPage();
                if(isViewAttached()) {
                    getView().dataReceived(body, isClear);
                }
            }
        });
    }
}
