/*
 * Holds the recommendation passed in the intent and loads its routes, then builds product intents
 * and share links from that state. initByIntent must run first, because it fills the
 * recommendation and the route filter's classic id that requestData and share rely on. The
 * subscription field marks a request in flight. routeList keeps the last successful result, so
 * grid taps can be mapped back to route ids.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendationdetail;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RecommendationAPI;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.dalrerio.jiayou.jiayou.model.RecommendationRouteFilter;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;

final class RecommendationDetailPresenter extends BasePresenter<RecommendationDetailContract.View>
        implements RecommendationDetailContract.Presenter {

    private RecommendationRouteFilter filter = new RecommendationRouteFilter();

    private Recommendation recommendation;
    private List<Route> routeList;

    private Subscription subscription, favorSubscription;

    @Override
    public boolean requestData() {
        // Only one load runs at a time. A call made while one is running starts nothing and
        // returns false, which lets the view stop its spinner.
        if (subscription != null) return false;

        subscription = RecommendationAPI.getClassicRouteList(filter)
                .subscribe(new APIUtils.Result<List<Route>>() {
                    @Override
                    public void error(String msg) {
                        subscription = null;
                        if (isViewAttached())
                            getView().loadFailed(msg);
                    }

                    @Override
                    public void success(List<Route> body) {
                        subscription = null;
                        // Stored so prepareIntent can resolve grid positions against the data last
                        // shown.
                        routeList = body;
                        if (isViewAttached())
                            getView().dataReceived(recommendation, routeList);
                    }
                });

        return true;
    }

    @Override
    public void initByIntent(Intent intent) {
        String jsonString = intent.getStringExtra("key_recommendation");
        Gson gson = new Gson();
        // Parses the JSON that the list presenter wrote under this key.
        recommendation = gson.fromJson(jsonString, Recommendation.class);
        filter.setClassicId(recommendation.getClassicId());

    }

    @Override
    public boolean prepareIntent(Intent intent, int index) {
        // Rejects taps made before any routes have loaded or past the end of the list, such as
        // index 5 with 5 routes, and shows an error message instead.
        if (routeList == null || routeList.size() <= index) {
            if (isViewAttached())
                getView().showErrorMessage("内部错误");
            return false;
        }
        ProductType productType = new ProductType();
        productType.setId(routeList.get(index).getRouteId());
        productType.setType(ProductType.Type.ROUTE);
        // The product screen receives the route id typed as a route, plus a flag marking entry
        // from a recommendation.
        intent.putExtra("key_product_type", productType);
        intent.putExtra("key_from_recommendation", true);
        return true;
    }

    @Override
    public void share() {
        String url = "http://www.share-host.example/app/service/prod/html/shareClassicDetail?classicId="+recommendation.getClassicId();
        // The user id is appended only for a logged-in user, so links shared by guests carry just
        // the classic id.
        if(PreferManager.getInstance(getContext()).getLoginStatus()) {
            url += "&userId=" + PreferManager.getInstance(getContext()).getUserBean().getUserId();
        }
        Util.showShare(getContext(), recommendation.getTitle(), "精品路线", url, null, 9529);
    }

}
