/*
 * Backs the route main screen: it loads route lists one page at a time, plus promotions and the
 * index set (bus, icon and carousel items), and hands each result to the attached view. It also
 * builds search intents, starts sharing and turns clicks on index items into navigation. The
 * filter field holds the paging cursor, which requestData moves forward only after a page
 * succeeds. The subscription field marks a page load in flight, so load-more calls are dropped
 * while one is pending and a clearing call cancels it. Every callback checks isViewAttached before
 * it touches the view, so a detached view gets nothing.
 */
package com.dalrerio.jiayou.jiayou.main.route.mainfragment;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.OtherAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;

final class RoutePresenter extends BasePresenter<RouteContract.View> implements RouteContract.Presenter {
    /**
     * Paging state shared across calls: the page number starts at 1 and the page size is 10. Only
     * requestData reads it and moves it forward.
     */
    private RouteListFilter filter;
    /**
     * Non-null only while a page load started by requestData is pending. Both callbacks reset it
     * to null, which lets the next load-more go through.
     */
    private Subscription subscription;

    public RoutePresenter() {
        this.filter = new RouteListFilter();
        this.filter.setPageNumber(1);
        this.filter.setPageSize(10);
    }

    @Override
    public boolean requestData(final boolean isClear) {
        // A clearing load cancels any pending page and restarts at page 1. A load-more while one
        // is pending returns false instead, so the same page is not fetched twice.
        if (isClear) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            filter.setPageNumber(1);
        } else {
            if (subscription != null) {
                return false;
            }
        }

        subscription = RouteAPI.getRouteList(filter).subscribe(new APIUtils.Result<List<Route>>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().loadFailed(isClear, msg);
                }
            }

            @Override
            public void success(List<Route> body) {
                subscription = null;
                // The page advances only on success, so a failed page is asked for again with the
                // same number. For example, after a clearing load succeeds the page becomes 2, and
                // the next load-more requests page 2.
                filter.setPageNumber(filter.getPageNumber() + 1);
                if (isViewAttached()) {
                    getView().dataReceived(body, isClear);
                }
            }
        });

        // True tells the caller that a request was started; false means the load-more was ignored.
        return true;
    }

    // 图片改由 requestIdxSet 提供
    @Override
    public void requestImages() {
    }

    @Override
    public void requestPromotion() {
        // Promotion loads are not tracked by the subscription field, so each call issues its own
        // request.
        RouteAPI.getPromotionList().subscribe(new APIUtils.Result<List<Promotion>>() {
            @Override
            public void error(String msg) {
                if (isViewAttached()) {
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(List<Promotion> body) {
                if (isViewAttached()) {
                    getView().promotionReceived(body);
                }
            }
        });
    }

    @Override
    public void prepareSearchIntent(Intent intent, Integer region, String destnAddr) {
        // This local filter shadows the field, so the paging state is left alone. Only the region
        // and destination go into the JSON extra.
        RouteListFilter filter = new RouteListFilter();
        filter.setRegionCode(region);
        filter.setDestnAddr(destnAddr);
        String json = new Gson().toJson(filter, RouteListFilter.class);
        intent.putExtra("key_route_list_filter", json);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities that sit above the target if it is already
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void share() {
        String url = "http://www.travel-app.example/app/service/prod/html/shareIndex";
        // Sharing happens only for a logged-in user. The user id is appended as a query parameter,
        // the company name is the content and the head image is the picture. If nobody is logged
        // in, nothing happens.
        if(PreferManager.getInstance(getContext()).getLoginStatus()) {
            User user = PreferManager.getInstance(getContext()).getUserBean();
            url += "?userId="+user.getUserId();

            String content = user.getCompanyName();
            String title = "一起开启新的旅程";
            String imageUrl = user.getHeadImg();
            Util.showShare(getContext(), content, title, url, imageUrl, 9999);
        }
    }

    @Override
    public void requestIdxSet() {
        // One response fills three view sections: bus items, icons and carousel images.
        OtherAPI.getIdxSet().subscribe(new APIUtils.Result<IdxSet>() {
            @Override
            public void error(String msg) {
                if (isViewAttached()) {
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(IdxSet body) {
                if(isViewAttached()){
                    getView().busSetReceived(body.busSet);
                    getView().iconSetReceived(body.iconSet);
                    getView().imagesReceived(body.carouselSet);
                }
            }
        });
    }

    @Override
    public void busItemClick(IdxSet.Bus item) {
        // All three click handlers go through idxSetClick, since each item type is handled as an
        // IdxSet_Item.
        idxSetClick(item);
    }

    @Override
    public void iconItemClick(IdxSet.Icon item) {
        idxSetClick(item);
    }

    @Override
    public void headerItemClicked(IdxSet.Idx_Carousel item) {
        idxSetClick(item);
    }

    /**
     * Order of checks: a non-empty H5 address wins. Otherwise redirectType "1" opens a product
     * detail chosen by productType, "3", "5" and "7" each open their own list screen, and any
     * other value falls back to a decision by productType alone.
     */
    @Override
    public void idxSetClick(IdxSet.IdxSet_Item item) {
        /**
         * 有H5地址时直接打开H5页面，否则按 redirectType 跳转
         */
        if(item == null)
            return;
        // Both null and empty text count as "no H5 address".
        if(item.getUrlH5() != null && !item.getUrlH5().equals("")) {
            if(isViewAttached())
                getView().gotoH5Activitiy(item.getUrlH5());
        } else {
            if(item.getRedirectType().equals("1")){
                /**
                 *  productType:1:线路
                 *               2:门票
                 */

                ProductType productType = new ProductType();

                // Maps the productType string to a position. For example, "2" gives 1, which opens
                // ticket details. Any other string leaves -1, no case below matches, and the click
                // does nothing.
                int productPosition = -1;
                switch (item.getProductType()) {
                    case "1":
                        productPosition = 0;
                        break;
                    case "2":
                        productPosition = 1;
                        break;
                }
                // busId must be numeric text, because Integer.valueOf throws a
                // NumberFormatException otherwise.
                switch (productPosition) {
                    case 0:
                        /**
                         * 线路详情
                         */
                        productType.setId(Integer.valueOf(item.getBusId()));
                        productType.setType(ProductType.Type.ROUTE);
                        if(isViewAttached())
                            getView().gotoProductDetailActivity(productType);
                        break;
                    case 1:
                        /**
                         * 门票详情
                         */
                        productType.setId(Integer.valueOf(item.getBusId()));
                        productType.setType(ProductType.Type.TICKETS);
                        if(isViewAttached())
                            getView().gotoProductDetailActivity(productType);
                        break;
                }
            } else if(item.getRedirectType().equals("3")){
                if(isViewAttached())
                    getView().gotoPromotionListActivity();
            } else if(item.getRedirectType().equals("5")){
                if(isViewAttached())
                    getView().gotoTicketListActivity();
            } else if(item.getRedirectType().equals("7")){
                if(isViewAttached())
                    getView().gotoRecommendationActivity();
            } else {
                /**
                 * 现在所有的都是根据productType来判断跳转
                 */
                int productPosition = -1;
                // Same mapping as above. Here "1" opens keyword search with an empty first
                // argument, the item's title and its id, and "2" opens the ticket list.
                switch (item.getProductType()) {
                    case "1":
                        productPosition = 0;
                        break;
                    case "2":
                        productPosition = 1;
                        break;
                }
                switch (productPosition) {
                    case 0:
                        /**
                         * 跳转到关键字搜索界面
                         */
                        if(isViewAttached())
                            getView().gotoSearchActivityByIdxSet("", item.getTitle(), item.getId());
                        break;
                    case 1:
                        /**
                         * 跳转到门票界面
                         */
                        if(isViewAttached())
                            getView().gotoTicketListActivity();
                        break;
                }
            }
        }
    }
}
