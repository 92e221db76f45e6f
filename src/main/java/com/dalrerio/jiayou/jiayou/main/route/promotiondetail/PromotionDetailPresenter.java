/*
 * Loads one flash-sale promotion and its route dates for a detail screen, and starts ordering or
 * sharing from it. initWithIntent must run first, because it sets routeId and promotionId, which
 * every request sends. requestPromotion and order both fetch the promotion and store it in the
 * shared promotion field on a computation thread. They then chain a route-date query filtered by
 * the same ids, and the first date returned becomes routeDate. refreshTimer and share read the
 * stored promotion, so they only act once a request has filled it.
 */
package com.dalrerio.jiayou.jiayou.main.route.promotiondetail;

import android.app.Activity;
import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductDateFilter;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class PromotionDetailPresenter extends BasePresenter<PromotionDetailContract.View> implements PromotionDetailContract.Presenter {
    private long routeId;
    private long promotionId;
    /**
     * Written inside the flatMap on a computation thread and read from the result callbacks and
     * from view calls, hence volatile.
     */
    private volatile Promotion promotion;
    private Date routeDate;

    @Override
    public void initWithIntent(Intent intent) {
        // A missing extra yields 0, which the check below treats as no id.
        routeId = intent.getLongExtra(PromotionDetailActivity.KEY_ROUTE_ID, 0);
        promotionId = intent.getLongExtra(PromotionDetailActivity.KEY_PROMOTION_ID, 0);
        if (routeId == 0 || promotionId == 0) {
            // The message is shown and the screen closed only while a view is attached, and the
            // cast requires that view to be an Activity.
            if (isViewAttached()) {
                getView().showErrorMessage("无法获取秒杀产品信息…");
                ((Activity) getView()).finish();
            }
        }

    }

    /**
     * Non-null while a requestPromotion call is in flight; both callbacks reset it so that a later
     * call can start.
     */
    private Subscription subs;


    @Override
    public boolean requestPromotion() {
        // Returns false instead of starting a second, overlapping request.
        if (subs != null) return false;
        subs = RouteAPI.getPromotionDetail(promotionId, routeId)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<Promotion, Observable<List<ProductDate>>>() {
                    @Override
                    public Observable<List<ProductDate>> call(Promotion body) {
                        // Stored before the date query so that the success callback can hand this
                        // same promotion to the view.
                        promotion = body;
                        ProductDateFilter productDateFilter = new ProductDateFilter();
                        productDateFilter.setRouteId(routeId);
                        productDateFilter.setPromotionId(promotionId);
                        return RouteAPI.getRouteDates(productDateFilter);
                    }
                })
                .subscribe(new APIUtils.Result<List<ProductDate>>() {
            @Override
            public void error(String message) {
                subs = null;
                if (isViewAttached()) {
                    getView().showErrorMessage(message);
                }

            }

            @Override
            public void success(List<ProductDate> body) {
                subs = null;
                if (isViewAttached()) {
                    getView().promotionReceived(promotion);
                    getView().updateButton(promotion);
                }

                // A null or empty date list goes to error, which shows the message after the view
                // has already received the promotion.
                if (body!=null && body.size() >= 1) {
                    // Only the first date is kept; a list of three dates leaves routeDate at the
                    // first one's day.
                    routeDate = Util.getDate(body.get(0).getDayDate());
                } else {
                    error("线路日期不正确");
                }
            }
        });
        return true;
    }

    @Override
    public void refreshTimer() {
        if (promotion != null && isViewAttached()) {
            getView().updateButton(promotion);
        }
    }

    Subscription orderSubs;

    @Override
    public void order() {
        // Re-fetches the promotion and its dates at order time instead of reusing the stored ones,
        // so the stock check uses the latest response. There is no in-flight guard here, so each
        // call starts a new request.
        orderSubs = RouteAPI.getPromotionDetail(promotionId, routeId)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<Promotion, Observable<List<ProductDate>>>() {
                    @Override
                    public Observable<List<ProductDate>> call(Promotion body) {
                        promotion = body;
                        ProductDateFilter productDateFilter = new ProductDateFilter();
                        productDateFilter.setRouteId(routeId);
                        productDateFilter.setPromotionId(promotionId);
                        return RouteAPI.getRouteDates(productDateFilter);
                    }
                })
                .subscribe(new APIUtils.Result<List<ProductDate>>() {
            @Override
            public void error(String message) {
                orderSubs = null;
                if (isViewAttached()) {
                    getView().showErrorMessage(message);
                }
            }

            @Override
            public void success(List<ProductDate> body) {
                orderSubs = null;
                if (body != null&&body.size() >= 1) {
                    // If the first date has zero stock, the user is told no tickets remain and the
                    // view is asked to reload.
                    if(body.get(0).getStockNum()==0){
                        if (isViewAttached()) {
                            getView().showErrorMessage("已经没有余票了");
                            getView().refresh();
                        }
                    }else{
                        routeDate = Util.getDate(body.get(0).getDayDate());
                        if (isViewAttached()) {
                            // Passes the first date's order maximum, its parsed date and the
                            // change rule of the promotion just fetched.
                            getView().gotoOrderActivity(promotionId, routeId, body.get(0).getOrderMax(), routeDate, promotion.getChangeRule());
                        }
                    }
                } else {
                    error("已经没有余票了");
                }
            }
        });
    }

    @Override
    public void share(long promotion_id, long route_id, double promotion_price) {
        String shareUrl = "http://www.seckill-share.example/app/service/prod/html/shareSeckillDetail?";
        // Until a request has stored a promotion, sharing only shows a wait message.
        if(promotion == null){
            if(isViewAttached()) getView().showErrorMessage("数据正在请求中,请稍后再试");
        }else{
            // The user id is added only when the user is logged in.
            if (PreferManager.getInstance(getContext()).getLoginStatus()) {
                User user = PreferManager.getInstance(getContext()).getUserBean();
                shareUrl = shareUrl + "userId=" + user.getUserId();
            }
            // Ids come from the arguments, while the title, route name and image come from the
            // stored promotion.
            shareUrl = shareUrl + "&routeId=" + route_id + "&seckillId=" + promotion_id;
            String title = "限时秒杀-开始时间:" + promotion.getTrueStartTime();
            Util.showShare(getContext(), title, promotion.getRouteName(), shareUrl, promotion.getImgUrl(), 9530);
        }
    }
}
