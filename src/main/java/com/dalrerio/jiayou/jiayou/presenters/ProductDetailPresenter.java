/*
 * Backs the product detail screen for either a route or a ticket, as chosen by the ProductType
 * read from the launching intent. initByIntent must run first, and getBasicInfo must succeed
 * before any method that reads route or ticket. getBasicInfo loads the product detail and then its
 * per-day stock list in one chain; requestStockNum reloads stock for a date range, either
 * replacing the kept window or, for the calendar, only feeding the calendar. The kept productDates
 * list and the start, end and selected dates are shared by these methods and by the intent, share
 * and link builders. basicSubscription and favorSubscription block repeat requests while pending,
 * while a new stock request cancels the one held in dateSubscription.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.OtherAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.api.TicketAPI;
import com.dalrerio.jiayou.jiayou.contract.ProductDetailContract;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.FavorType;
import com.dalrerio.jiayou.jiayou.model.NoteListFilter;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductDateFilter;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.SearchResultActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductDetailPresenter extends BasePresenter<ProductDetailContract.View>
        implements ProductDetailContract.Presenter {

    /**
     * Set only by initByIntent; nearly every method dereferences it, so it must not be null
     * afterwards.
     */
    private ProductType type;
    /**
     * Start and end of the stock window. Both begin at construction time and are reset from the
     * first and last day of each result that replaces the list.
     */
    private Date currentStartDate = new Date();
    /**
     * Day last accepted by requestH5ByDate. It goes into order intents and ticket share links, so
     * before any selection it holds the construction time.
     */
    private Date currentSelectedDate = new Date();
    private Date currentEndDate = new Date();
    /**
     * Only the field matching the product type is filled, inside getBasicInfo's chain.
     */
    private Route route;
    private Ticket ticket;
    private Subscription favorSubscription;
    private Subscription basicSubscription;
    private Subscription dateSubscription;
    /**
     * Holds the product id and the window of the last non-calendar query; requestStockNum copies
     * its ids into each new filter.
     */
    private ProductDateFilter filter = new ProductDateFilter();

    /**
     * Last list that replaced the window; null until the first success. requestH5ByDate and
     * haveStockNum look days up in it.
     */
    private List<ProductDate> productDates;

    /**
     * Picks the product type code sent when a route is added to favorites.
     */
    private boolean fromRecommendation;


    /**
     * Read the current product type from the intent.
     */
    @Override
    public void initByIntent(Intent intent) {
        this.type = intent.getExtras().getParcelable("key_product_type");
        fromRecommendation = intent.getBooleanExtra("key_from_recommendation", false);
    }

    @Override
    public ProductType getType() {
        return type;
    }

    /**
     * Get basic info of Route or Ticket
     *
     * @param clear If true will clear all product list.
     * @return true if a request was started.
     */
    @Override
    public boolean getBasicInfo(final boolean clear) {
        boolean canLoad = false;
        // While an earlier basic request is pending this returns false and starts nothing.
        if (basicSubscription == null) {
            boolean goingToClear = clear;
            Date today = new Date();
            // The day strings are compared lexically. If the kept list begins before today, the
            // window moves to start now and the view is told to clear, even when clear is false;
            // for example, a list kept from yesterday forces a clear.
            if (productDates != null && productDates.size() > 0 && productDates.get(0).getDayDate().compareTo(Util.getYYYYMMDD(today)) < 0) {
                currentStartDate = today;
                goingToClear = true;
            }

            final boolean finalGoingToClear = goingToClear;
            if (type.getType() == ProductType.Type.ROUTE) {
                basicSubscription = RouteAPI.getRouteDetail(type.getId())
                        .flatMap(new Func1<Route, Observable<List<ProductDate>>>() {
                            @Override
                            public Observable<List<ProductDate>> call(Route body) {
                                // Runs inside the chain, so route is set before the stock filter
                                // is built from its id and the current window.
                                route = body;
                                filter.setRouteId(route.getRouteId());
                                filter.setStartDate(Util.getYYYYMMDD(currentStartDate));
                                filter.setEndDate(Util.getYYYYMMDD(currentEndDate));
                                // A clearing load uses the N variant, as non-calendar loads in
                                // requestStockNum do.
                                return finalGoingToClear ? RouteAPI.getRouteDatesN(filter) : RouteAPI.getRouteDates(filter);
                            }
                        })
                        .subscribe(new APIUtils.Result<List<ProductDate>>() {
                            @Override
                            public void error(String msg) {
                                getBasicInfoError(msg);
                            }

                            @Override
                            public void success(List<ProductDate> body) {
                                getBasicInfoSuccess(body, finalGoingToClear, false);
                            }
                        });
            } else {
                basicSubscription = TicketAPI.getTicketDetail(type.getId())
                        .flatMap(new Func1<Ticket, Observable<List<ProductDate>>>() {
                            @Override
                            public Observable<List<ProductDate>> call(Ticket body) {
                                ticket = body;
                                filter.setTicketId(ticket.getTicketId());
                                filter.setStartDate(Util.getYYYYMMDD(currentStartDate));
                                filter.setEndDate(Util.getYYYYMMDD(currentEndDate));
                                return finalGoingToClear ? TicketAPI.getTicketDatesN(filter) : TicketAPI.getTicketDates(filter);
                            }

                        })
                        .subscribe(new APIUtils.Result<List<ProductDate>>() {
                            @Override
                            public void error(String msg) {
                                getBasicInfoError(msg);
                            }

                            @Override
                            public void success(List<ProductDate> body) {
                                getBasicInfoSuccess(body, finalGoingToClear, true);
                            }
                        });
            }
            // True means a request started, not that it succeeded.
            canLoad = true;
        }
        return canLoad;
    }

    private void getBasicInfoError(String msg) {
        // Clearing the marker first lets the view retry from loadFailed.
        basicSubscription = null;
        if (isViewAttached()) {
            getView().loadFailed(msg);
        }
    }

    private void getBasicInfoSuccess(List<ProductDate> body, boolean clear, boolean isTicket) {
        basicSubscription = null;
        // Replaces the kept list even when empty, so requestH5ByDate then finds no day until a
        // later load.
        productDates = body;
        if (productDates.size() != 0) {
            // The dates shown become the new window. For example, results from 2024-01-05 to
            // 2024-01-20 set the start to the 5th and the end to the 20th.
            currentStartDate = Util.getDate(productDates.get(0).getDayDate());
            currentEndDate = Util.getDate(productDates.get(productDates.size() - 1).getDayDate());
        }
        if (isViewAttached()) {
            // isTicket selects which detail object is sent; the stock list follows in a separate
            // view call.
            if (isTicket) {
                getView().dataReceived(ticket);
            } else {
                getView().dataReceived(route);
            }
            if (productDates.size() != 0) {
                getView().stockNumReceived(productDates, clear);
            } else {
                // An empty result keeps the previous window and reports no product instead of
                // stock.
                getView().noProduct(false);
            }
        }
    }

    /**
     * Request the stock numbers for a date range.
     *
     * @param startDate    The date where we start requesting.
     * @param endDate      The date that we end at.
     * @param fromCalendar just get the stock number,not check all data received.
     * @return true if we can do something.
     */
    @Override
    public boolean requestStockNum(Date startDate, Date endDate, final boolean fromCalendar) {

        boolean canLoad = false;
        // Refused while basic info is loading, because the filter ids are set inside that chain.
        if (basicSubscription == null) {

            // The newer range wins: the pending stock request is cancelled and its marker
            // overwritten below.
            if (dateSubscription != null) {
                dateSubscription.unsubscribe();
            }

            // Calendar requests only read stock; they never move the window or replace the kept
            // filter.
            if (!fromCalendar) {
                currentStartDate = startDate;
            }

            ProductDateFilter productDateFilter = new ProductDateFilter();
            productDateFilter.setStartDate(Util.getYYYYMMDD(startDate));
            productDateFilter.setEndDate(Util.getYYYYMMDD(endDate));
            // Both ids are copied; whichever one the basic load set identifies the product.
            productDateFilter.setRouteId(filter.getRouteId());
            productDateFilter.setTicketId(filter.getTicketId());

            if (!fromCalendar) {
                filter = productDateFilter;
            }

            // Calendar loads use the plain date call and window loads the N variant.
            if (type.getType() == ProductType.Type.TICKETS) {
                dateSubscription = (fromCalendar ?
                        TicketAPI.getTicketDates(productDateFilter) :
                        TicketAPI.getTicketDatesN(productDateFilter))
                        .subscribe(new APIUtils.Result<List<ProductDate>>() {
                            @Override
                            public void error(String msg) {
                                requestStockNumError(msg, fromCalendar);
                            }

                            @Override
                            public void success(List<ProductDate> body) {
                                requestStockNumSuccess(body, fromCalendar);
                            }
                        });
            } else {

                dateSubscription = (fromCalendar ?
                        RouteAPI.getRouteDates(productDateFilter) :
                        RouteAPI.getRouteDatesN(productDateFilter))
                        .subscribe(new APIUtils.Result<List<ProductDate>>() {
                            @Override
                            public void error(String msg) {
                                requestStockNumError(msg, fromCalendar);
                            }

                            @Override
                            public void success(List<ProductDate> body) {
                                requestStockNumSuccess(body, fromCalendar);
                            }
                        });
            }
            canLoad = true;
        }

        return canLoad;
    }

    private void requestStockNumError(String msg, boolean fromCalendar) {
        dateSubscription = null;
        if (isViewAttached()) {
            getView().loadFailed(msg);
            // On failure the calendar still gets a callback, with an empty map.
            if (fromCalendar)
                getView().stockNumReceivedFromCalendar(new ArrayMap<String, DateItem>());
        }
    }

    private void requestStockNumSuccess(List<ProductDate> body, boolean fromCalendar) {
        dateSubscription = null;
        // Only window loads replace the kept list and move the window; an empty window result
        // still replaces the list.
        if (!fromCalendar) {
            productDates = body;
            if (productDates.size() != 0) {
                currentStartDate = Util.getDate(productDates.get(0).getDayDate());
                currentEndDate = Util.getDate(productDates.get(productDates.size() - 1).getDayDate());
            }
        }
        if (isViewAttached()) {
            if (body.size() == 0) {
                // fromCalendar is passed on so the view can tell which request came back empty.
                getView().noProduct(fromCalendar);
            } else {
                if (fromCalendar) {
                    // Filled on an io thread; only the last emission, the complete map, reaches the
                    // view, once, so the main thread never reads it while it grows.
                    final ArrayMap<String, DateItem> stockNum = new ArrayMap<>();

                    // Each ProductDate becomes a DateItem keyed by its day string, so a repeated
                    // day overwrites the earlier entry; three distinct days in give a map of three
                    // entries.
                    Observable.from(body)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<ProductDate, ArrayMap<String, DateItem>>() {
                                @Override
                                public ArrayMap<String, DateItem> call(ProductDate productDate) {
                                    DateItem dateItem = new DateItem();
                                    dateItem.setDayDate(productDate.getDayDate());
                                    dateItem.setStockNum(productDate.getStockNum());
                                    stockNum.put(dateItem.getDayDate(), dateItem);
                                    return stockNum;
                                }
                            })
                            .last()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ArrayMap<String, DateItem>>() {
                                @Override
                                public void call(ArrayMap<String, DateItem> dateItemArrayMap) {
                                    if (isViewAttached()) {
                                        getView().stockNumReceivedFromCalendar(dateItemArrayMap);
                                    }
                                }
                            });
                } else {
                    // Window loads always ask the view to clear its current list first.
                    getView().stockNumReceived(body, true);
                }
            }
        }
    }

    /**
     * Get h5 link according to the chose date.
     *
     * @param date The date that we choose.
     * @return true if we can do something.
     */
    @Override
    public boolean requestH5ByDate(Date date) {
        String yyyyMMdd = Util.getYYYYMMDD(date);
        // Without a loaded list no day can be chosen, and the view is told there is no product.
        if (productDates == null) {
            if (isViewAttached()) {
                getView().noProduct(false);
            }
            return false;
        }

        // Linear scan of the kept list; stock is not required here, only the day's presence.
        boolean contains = false;
        for (ProductDate pd : productDates) {
            // Dates are compared as yyyy-MM-dd strings, so the date must match the formatting used
            // by the server list.
            if (pd.getDayDate().equals(yyyyMMdd)) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            if (isViewAttached()) {
                getView().noProduct(false);
            }
            return false;
        }

        // The selected date changes only once the day is known to be in the list, and even when
        // the view is detached.
        currentSelectedDate = date;

        if (isViewAttached()) {
            String url;
            if (type.getType() == ProductType.Type.ROUTE) {
                // Route links also carry the stored user type; ticket links do not.
                url = "http://www.tour-service.example/app/service/prod/html/getRouteDetailUrl" + "?routeId=" + route.getRouteId() + "&dayDate=" + yyyyMMdd + "&userType=" + PreferManager.getInstance(getContext()).getUserType();
                Util.Log("h5 url = " + url);
                // The second argument says whether that day has stock above zero.
                getView().h5DataReceived(url, haveStockNum(yyyyMMdd));
            } else {
                url = "http://www.tour-service.example/app/service/prod/html/getTicketDetailUrl" + "?ticketId=" + ticket.getTicketId() + "&dayDate=" + yyyyMMdd;
                Util.Log("h5 url = " + url);
                getView().h5DataReceived(url, haveStockNum(yyyyMMdd));
            }
        }

        return true;
    }

    /**
     * Prepare the intent for the note list screen.
     */
    @Override
    public void prepareTatsuIntent(Intent intent) {
        intent.putExtra(SearchResultActivity.KEY_ACTIVITY_TYPE, SearchResultActivity.ACTIVITY_TYPE_SEARCH_NOTE_RESULT);
        // The filter carries only the id of the current product type and is passed as a JSON
        // string.
        NoteListFilter filter = new NoteListFilter();
        if (type.getType() == ProductType.Type.ROUTE) {
            filter.setRouteId(route.getRouteId());
        } else {
            filter.setTicketId(ticket.getTicketId());
        }
        intent.putExtra("key_note_list_filter", GsonUtil.toJsonString(filter));
    }

    /**
     * Prepare the intent for the map screen.
     */
    @Override
    public void prepareMapIntent(Intent intent) {
        String jsonString;
        if (type.getType() == ProductType.Type.ROUTE) {
            // Schedules are copied into an ArrayList because putParcelableArrayListExtra takes
            // that type; the full route or ticket also travels as JSON.
            ArrayList<Route.Schedule> mapList = new ArrayList<>(route.getSchedules());
            intent.putParcelableArrayListExtra("key_map_info", mapList);
            jsonString = new Gson().toJson(route, Route.class);
        } else {
            intent.putExtra("key_map_info", ticket.getAddr());
            jsonString = new Gson().toJson(ticket, Ticket.class);
        }

        intent.putExtra("key_product_type", type);
        intent.putExtra("key_map_info_detail", jsonString);
    }

    /**
     * Prepare the intent for the order screen.
     */
    @Override
    public void prepareOrderIntent(Intent intent) {
        if (type.getType() == ProductType.Type.ROUTE) {
            intent.putExtra("type", Order.OrderType.ROUTE);
            intent.putExtra("id", route.getRouteId());
            // The "month" extra holds the whole selected Date as set by requestH5ByDate.
            intent.putExtra("month", currentSelectedDate);
            intent.putExtra("changeRule", route.getChangeRule());
        } else {
            intent.putExtra("type", Order.OrderType.TICKETS);
            intent.putExtra("id", ticket.getTicketId());
            intent.putExtra("month", currentSelectedDate);
            intent.putExtra("logo", ticket.getLogo());
            intent.putExtra("ticketName", ticket.getTicketName());
            intent.putExtra("ticketCode", ticket.getTicketCode());
            intent.putExtra("saleNotice", ticket.getSaleNotice());
        }
    }

    /**
     * Share the product to other person.
     */
    @Override
    public void share() {
        if (type.getType() == ProductType.Type.ROUTE) {
            String url = "http://www.tour-service.example/app/service/prod/html/shareRouteDetail";
            url += "?routeId=" + route.getRouteId();
            // The user id is added only when logged in; ticket links also carry the selected day,
            // route links do not.
            if (PreferManager.getInstance(getContext()).getLoginStatus()) {
                url += "&userId=" + PreferManager.getInstance(getContext()).getUserBean().getUserId();
            }
            Util.showShare(getContext(), route.getRouteName() + " 价格：￥" + route.getPrice(), "旅游路线 - " + route.getRouteName(), url, route.getImgUrl(), 9527);
        } else {
            String url = "http://www.tour-service.example/app/service/prod/html/shareTicketDetail";
            url += "?ticketId=" + ticket.getTicketId();
            if (PreferManager.getInstance(getContext()).getLoginStatus()) {
                url += "&userId=" + PreferManager.getInstance(getContext()).getUserBean().getUserId();
            }
            url += "&dayDate=" + Util.getYYYYMMDD(currentSelectedDate);
            Util.showShare(getContext(), ticket.getTicketName() + " " + ticket.getAddr(), "旅游门票 - " + ticket.getTicketName(), url, ticket.getLogo(), 9528);
        }
    }

    @Override
    public void favor() {
        // Without login the user sees a message and no request is sent.
        if (!PreferManager.getInstance(getContext()).getLoginStatus()) {
            if (isViewAttached()) {
                getView().showErrorMessage("请先登录");
            }
            return;
        }

        // Taps while a favorite request is pending are ignored.
        if (favorSubscription == null) {
            FavorType favorType = new FavorType();
            favorType.setUserId(PreferManager.getInstance(getContext()).getUserBean().getUserId());
            if (type.getType() == ProductType.Type.ROUTE) {
                // Product type code: 2 for a route opened from a recommendation, 1 for other
                // routes, 3 for tickets.
                favorType.setProductType(fromRecommendation ? 2 : 1);
                favorType.setProductId(route.getRouteId());
            } else {
                favorType.setProductType(3);
                favorType.setProductId(ticket.getTicketId());
            }
            favorSubscription = OtherAPI.addToFavor(favorType)
                    .subscribe(new APIUtils.Result<Object>() {
                        @Override
                        public void error(String msg) {
                            favorSubscription = null;
                            if (isViewAttached()) {
                                getView().showErrorMessage(msg);
                            }
                        }

                        @Override
                        public void success(Object body) {
                            favorSubscription = null;
                            if (isViewAttached()) {
                                // Success also goes through showErrorMessage, with a fixed success
                                // text.
                                getView().showErrorMessage("收藏成功");
                            }
                        }
                    });
        }
    }

    @Override
    public String getNotice() {
        // Reads route or ticket, so it needs a finished getBasicInfo.
        return type.getType() == ProductType.Type.ROUTE ? route.getOrderNotice() :
                ticket.getSaleNotice();
    }

    /**
     * True only when the day is in the kept list with stock above zero; a null list or a missing
     * day gives false.
     */
    private boolean haveStockNum(String yyyyMMdd) {
        boolean have = false;
        if (productDates != null) {
            for (ProductDate pd : productDates) {
                if (pd.getDayDate().equals(yyyyMMdd) && pd.getStockNum() > 0) {
                    have = true;
                    break;
                }
            }
        }
        return have;
    }
}
