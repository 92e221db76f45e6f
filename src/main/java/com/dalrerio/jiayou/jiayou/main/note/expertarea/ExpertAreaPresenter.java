/*
 * Fetches expert pages 10 at a time and tracks the next page number in filter. A clearing request
 * cancels any request in flight and restarts at page 1. An appending request is refused while
 * another one runs.
 */
package com.dalrerio.jiayou.jiayou.main.note.expertarea;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.List;

import rx.Subscription;

final class ExpertAreaPresenter extends BasePresenter<ExpertAreaContract.View>
    implements ExpertAreaContract.Presenter {

    /**
     * Field initializers run before this body, so filter already exists here.
     */
    ExpertAreaPresenter() {
        filter.setPageNumber(1);
        filter.setPageSize(10);
    }

    /**
     * The page number advances only on success, so a failed page is requested again next time.
     */
    Expert.ExpertFilter filter = new Expert.ExpertFilter();
    Subscription subscription;

    @Override
    public boolean requestExperts(final boolean isClear) {
        if (isClear) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            filter.setPageNumber(1);
        } else {
            if (subscription != null) {
                /** requesting **/
                return false;
            }
        }
        subscription = NoteAPI.getExpertTalentList(filter).subscribe(new APIUtils.Result<List<Expert>>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().loadFailed(isClear, msg);
                }
            }

            @Override
            public void success(List<Expert> body) {
                subscription = null;
                // After page 1 succeeds the next request asks for page 2.
                filter.setPageNumber(filter.getPageNumber() + 1);

                if (isViewAttached()) {
                    getView().dataReceived(body, isClear);
                }
            }
        });

        /** posted **/
        return true;
    }
}
