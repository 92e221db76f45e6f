/*
 * Fetches the promotion list on each requestPromotion call and forwards it to the attached view.
 * With no view attached, both results and errors are dropped.
 */
package com.dalrerio.jiayou.jiayou.main.route.promotiondetail;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.List;

public class PromotionListPresenter extends BasePresenter<PromotionListContract.View> implements PromotionListContract.Presenter {
    @Override
    public void requestPromotion() {
        // The subscription is not kept, so overlapping refreshes each deliver their own result.
        RouteAPI.getPromotionList().subscribe(new APIUtils.Result<List<Promotion>>() {
            @Override
            public void error(String message) {
                if (isViewAttached()) {
                    getView().showErrorMessage(message);
                    // A null body stops the refresh spinner and leaves the shown items.
                    getView().promotionReceived(null);
                }

            }

            @Override
            public void success(List<Promotion> body) {
                // A null or empty body is passed on unchanged; the activity clears its list for an
                // empty one.
                if (isViewAttached()) {
                    getView().promotionReceived(body);
                }

            }
        });
    }
}
