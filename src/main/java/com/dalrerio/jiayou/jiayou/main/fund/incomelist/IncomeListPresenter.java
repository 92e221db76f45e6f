/*
 * Fetches income records page by page through FundAPI, using one FundIncomeFilter whose page moves
 * forward after each successful response. At most one request is tracked in infoSubs: a refresh
 * cancels it and restarts from page one, while a load-more is dropped if a request is pending.
 * Both callbacks clear infoSubs before reporting, and skip the report once the view is gone.
 */
package com.dalrerio.jiayou.jiayou.main.fund.incomelist;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.FundAPI;
import com.dalrerio.jiayou.jiayou.model.FundIncomeFilter;
import com.dalrerio.jiayou.jiayou.model.FundIncomeItem;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.List;

import rx.Subscription;

final class IncomeListPresenter
        extends BasePresenter<IncomeListContract.View>
        implements IncomeListContract.Presenter {

    private Subscription infoSubs;
    private FundIncomeFilter filter = new FundIncomeFilter();

    IncomeListPresenter() {
        super();
        filter.setPageNumber(1);
        // A page size of 10 matches the activity's end-of-list test, which looks for fewer than 10
        // rows.
        filter.setPageSize(10);
    }

    @Override
    public void requestIncomeList(final boolean isClear) {
        if(isClear) {
            if(infoSubs != null)
                infoSubs.unsubscribe();

            filter.setPageNumber(1);
        } else {
            if(infoSubs != null)
                return;
        }

        infoSubs = FundAPI.getMyIncomeDetail(filter)
                .subscribe(new APIUtils.Result<List<FundIncomeItem>>() {
                    @Override
                    public void error(String msg) {
                        infoSubs = null;
                        if (isViewAttached()) {
                            getView().loadFailed(isClear, msg);
                        }
                    }

                    @Override
                    public void success(List<FundIncomeItem> body) {
                        infoSubs = null;
                        // Only a success advances the page, so a failed load-more asks for the
                        // same page again next time.
                        filter.nextPage();
                        if (isViewAttached()) {
                            getView().dataReceived(body, isClear);
                        }
                    }
                });
    }
}
