package com.dalrerio.jiayou.jiayou.presenters;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.OrderAPI;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.api.TicketAPI;
import com.dalrerio.jiayou.jiayou.contract.OrderContract;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.RouteDateItem;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;
import com.dalrerio.jiayou.jiayou.model.TicketDateItem;
import com.dalrerio.jiayou.jiayou.model.TicketsOrder;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Booking presenter shared by PlacingOrderActivity (calendar and day items), AddMemberActivity
 * (notice and save), OrderDetailActivity (one order, cancel) and ClientDetailActivity (a client's
 * orders). The order calls are declared unsigned in the API classes; QueryInterceptor signs them.
 */
public class OrderPresenter extends BasePresenter<OrderContract.OrderView>
        implements OrderContract.OrderPresenterInterface {

    private Subscription noticeSubscription;
    private Subscription listSubscription;
    private Subscription orderSubscription;
    private Subscription monthSubscription;
    private Subscription saveSubscription;
    private Subscription cancelSubscription;

    /**
     * Day items loaded so far, keyed by their dayDate (yyyy-MM-dd). Kept across month pages, so a
     * day picked right after a page change is still found while the new page loads.
     */
    private final ArrayMap<String, DateItem> loadedItems = new ArrayMap<>();

    @Override
    public void getNotice() {
        if (noticeSubscription != null)
            return;
        noticeSubscription = OrderAPI.getNotice().subscribe(new APIUtils.Result<Notice>() {
            @Override
            public void error(String msg) {
                noticeSubscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(Notice notice) {
                noticeSubscription = null;
                if (isViewAttached())
                    getView().noticeReceived(notice);
            }
        });
    }

    @Override
    public void getOrderList(JsonObject parameters) {
        // A newer page request (for example a pull-to-refresh back to page 1) replaces the pending
        // one, so a late reply cannot land in a list that was cleared meanwhile.
        if (listSubscription != null)
            listSubscription.unsubscribe();
        listSubscription = onMain(OrderAPI.service.getOrderList(parameters)
                .flatMap(new APIUtils.FlatBody<List<Order>>()))
                .subscribe(new APIUtils.Result<List<Order>>() {
                    @Override
                    public void error(String msg) {
                        listSubscription = null;
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().showErrorMessage(msg);
                        }
                    }

                    @Override
                    public void success(List<Order> orders) {
                        listSubscription = null;
                        if (isViewAttached())
                            getView().showOrders(orders);
                    }
                });
    }

    @Override
    public void getOrder(Order order) {
        if (orderSubscription != null || order == null || order.getOrderType() == null)
            return;
        final Order.OrderType type = order.getOrderType();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(order.getOrderId()));
        HashMap<String, HashMap<String, String>> body = new HashMap<>();
        body.put("order", params);

        Observable<? extends Order> request = type == Order.OrderType.ROUTE
                ? RouteAPI.service.getRouteOrder(body).flatMap(new APIUtils.FlatBody<RouteOrder>())
                : TicketAPI.service.getTicketsOrder(body).flatMap(new APIUtils.FlatBody<TicketsOrder>());

        if (isViewAttached())
            getView().showLoadingView();
        orderSubscription = onMain(request).subscribe(new APIUtils.Result<Order>() {
            @Override
            public void error(String msg) {
                orderSubscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(Order result) {
                orderSubscription = null;
                if (!isViewAttached())
                    return;
                getView().stopLoadingView();
                // The type is not part of the server's answer; the view casts by it.
                result.setOrderType(type);
                getView().showOrder(result);
            }
        });
    }

    @Override
    public void getAllOrderItemsMonthly(Calendar month, Date startDate, Date endDate, long destId, Order.OrderType type) {
        getAllOrderItemsMonthly(month, startDate, endDate, destId, type, 0);
    }

    /**
     * Loads every bookable day in [startDate, endDate] and hands the view all days loaded so far.
     * The last argument is the promotion id that PlacingOrderActivity passes for each route page; 0
     * means none.
     */
    @Override
    public void getAllOrderItemsMonthly(Calendar month, Date startDate, Date endDate, long destId,
                                        final Order.OrderType type, long promotionId) {
        HashMap<String, String> filter = new HashMap<>();
        filter.put(type == Order.OrderType.ROUTE ? "routeId" : "ticketId", String.valueOf(destId));
        filter.put("startDate", Util.getYYYYMMDD(startDate));
        filter.put("endDate", Util.getYYYYMMDD(endDate));
        if (promotionId != 0)
            filter.put("seckillId", String.valueOf(promotionId));
        HashMap<String, HashMap<String, String>> body = new HashMap<>();
        body.put("filter", filter);

        Observable<? extends List<? extends DateItem>> request = type == Order.OrderType.ROUTE
                ? RouteAPI.service.getRouteItemsByIdAndDate(body).flatMap(new APIUtils.FlatBody<List<RouteDateItem>>())
                : TicketAPI.service.getDateItemsByIdAndDate(body).flatMap(new APIUtils.FlatBody<List<TicketDateItem>>());

        // Only the latest page matters: paging the calendar cancels the previous page's request.
        if (monthSubscription != null)
            monthSubscription.unsubscribe();
        monthSubscription = onMain(request.map(new Func1<List<? extends DateItem>, ArrayMap<String, DateItem>>() {
            @Override
            public ArrayMap<String, DateItem> call(List<? extends DateItem> items) {
                ArrayMap<String, DateItem> map = new ArrayMap<>();
                if (items != null) {
                    for (DateItem item : items) {
                        if (item == null || item.getDayDate() == null)
                            continue;
                        // Retrofit's Gson does not run RouteDateItem.onDeserializeEnd, so the
                        // adult, child and single-room items are built here.
                        if (item instanceof RouteDateItem)
                            ((RouteDateItem) item).setOrderItemsWithRouteItem();
                        map.put(item.getDayDate(), item);
                    }
                }
                return map;
            }
        })).subscribe(new APIUtils.Result<ArrayMap<String, DateItem>>() {
            @Override
            public void error(String msg) {
                monthSubscription = null;
                if (isViewAttached())
                    getView().showErrorMessage(msg);
            }

            @Override
            public void success(ArrayMap<String, DateItem> items) {
                monthSubscription = null;
                loadedItems.putAll((SimpleArrayMap<String, DateItem>) items);
                if (isViewAttached())
                    getView().fillCalendar(new ArrayMap<>(loadedItems), type);
            }
        });
    }

    /**
     * Answers from the days already loaded; a day that is not loaded or has no stock left comes
     * back as null, which the view shows as not bookable.
     */
    @Override
    public void getOrderItemByDate(Calendar date, Order.OrderType type) {
        DateItem item = loadedItems.get(Util.getYYYYMMDD(date.getTime()));
        if (item != null && item.getStockNum() <= 0)
            item = null;
        if (isViewAttached())
            getView().showOrderItem(date, item, type);
    }

    @Override
    public void saveOrder(final Order order) {
        // A second tap while the order is being saved is ignored.
        if (saveSubscription != null)
            return;
        Observable<Order> request = order.getOrderType() == Order.OrderType.ROUTE
                ? RouteAPI.service.saveRouteOrder((RouteOrder) order).flatMap(new APIUtils.FlatBody<Order>())
                : TicketAPI.service.saveTicketsOrder((TicketsOrder) order).flatMap(new APIUtils.FlatBody<Order>());

        if (isViewAttached())
            getView().showLoadingView();
        saveSubscription = onMain(request).subscribe(new APIUtils.Result<Order>() {
            @Override
            public void error(String msg) {
                saveSubscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(Order saved) {
                saveSubscription = null;
                if (!isViewAttached())
                    return;
                getView().stopLoadingView();
                // The detail screen loads the saved order by its type.
                saved.setOrderType(order.getOrderType());
                getView().onSaveOrder(saved);
            }
        });
    }

    @Override
    public void cancelOrder(final Order order) {
        if (cancelSubscription != null)
            return;
        if (isViewAttached())
            getView().showLoadingView();
        cancelSubscription = onMain(OrderAPI.service.cancelOrder(order)
                .flatMap(new APIUtils.FlatBody<String>()))
                .subscribe(new APIUtils.Result<String>() {
                    @Override
                    public void error(String msg) {
                        cancelSubscription = null;
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().showErrorMessage(msg);
                        }
                    }

                    @Override
                    public void success(String result) {
                        cancelSubscription = null;
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().onCancelOrder(order);
                        }
                    }
                });
    }

    /**
     * The unsigned service calls carry no schedulers: run them on io and deliver on the main
     * thread, like the API wrappers do.
     */
    private static <T> Observable<T> onMain(Observable<T> request) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
