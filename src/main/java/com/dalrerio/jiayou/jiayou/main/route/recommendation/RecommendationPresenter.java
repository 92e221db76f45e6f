/*
 * Loads recommendation pages through the API and reports them to the attached view, keeping the
 * page number in a filter. A single subscription field marks a request in flight, and both
 * callbacks clear it. Refreshes therefore cancel and restart, while load-more calls are dropped
 * until the current request ends.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendation;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.RecommendationAPI;
import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.dalrerio.jiayou.jiayou.model.RecommendationListFilter;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;

final class RecommendationPresenter extends BasePresenter<RecommendationContract.View>
        implements RecommendationContract.Presenter {

    /**
     * Starts at page 1 with 10 items per page. The page number advances after each successful
     * load.
     */
    private RecommendationListFilter filter = new RecommendationListFilter();

    private Subscription subscription;

    public RecommendationPresenter() {
        filter.setPageNumber(1);
        filter.setPageSize(10);
    }

    @Override
    public boolean requestData(final boolean isClear) {
        if (isClear) {
            // A refresh cancels any running request and restarts from page 1.
            if (subscription != null) subscription.unsubscribe();
            filter.setPageNumber(1);
        } else {
            // Load-more is refused while a request is running, so the same page is not requested
            // twice.
            if (subscription != null) return false;
        }

        subscription = RecommendationAPI.getClassicList(filter)
                .subscribe(new APIUtils.Result<List<Recommendation>>() {
                    @Override
                    public void error(String msg) {
                        subscription = null;
                        if (isViewAttached())
                            getView().loadFailed(isClear, msg);
                    }

                    @Override
                    public void success(List<Recommendation> body) {
                        subscription = null;
                        // After page 1 succeeds, the next load-more asks for page 2. A failure
                        // leaves the page unchanged, so the same page is retried.
                        filter.setPageNumber(filter.getPageNumber() + 1);
                        if (isViewAttached())
                            getView().dataReceived(body, isClear);
                    }
                });

        return true;
    }

    @Override
    public boolean prepareIntent(Intent intent, Recommendation recommendation) {
        Gson gson = new Gson();
        String jsonString =  gson.toJson(recommendation, Recommendation.class);
        // The detail presenter reads this key back with Gson.
        intent.putExtra("key_recommendation", jsonString);
        return true;
    }
}
