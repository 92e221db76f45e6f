/*
 * Pages through the ticket list with a filter that starts at page 1 with ten tickets per page, and
 * hands each page to the view. A clearing request cancels any pending one and restarts at page 1.
 * A load-more request returns false while another request is pending. Each success advances the
 * page by one.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.TicketAPI;
import com.dalrerio.jiayou.jiayou.contract.TicketContract;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.model.TicketListFilter;

import java.util.List;

import rx.Subscription;

public class TicketPresenter extends BasePresenter<TicketContract.View>
        implements TicketContract.Presenter {

    private TicketListFilter filter = new TicketListFilter();

    private Subscription subscription;

    public TicketPresenter(){
        filter.setPageNumber(1);
        filter.setPageSize(10);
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

        subscription = TicketAPI.getTicketList(filter).subscribe(new APIUtils.Result<List<Ticket>>() {
            @Override
            public void error(String msg) {
                subscription=null;
                if(isViewAttached())
                    getView().loadFailed(isClear,msg);
            }

            @Override
            public void success(List<Ticket> body) {
                subscription=null;
                // Because the page advances only on success, a failed page is asked for again by
                // the next load-more call. For example, if page 2 fails, the page stays at 2.
                filter.setPageNumber(filter.getPageNumber()+1);
                if(isViewAttached())
                    getView().dataReceived(body,isClear);
            }
        });

        return true;
    }
}
