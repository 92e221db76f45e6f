/*
 * Order screen contract. The presenter fetches notices, order lists filtered by a JSON parameter
 * object, and single orders. It also fetches calendar availability for a month or a single day,
 * and it saves or cancels orders. Each request has a matching view callback. Monthly availability
 * arrives as an ArrayMap from String keys to DateItem values, and a single day arrives as a
 * DateItem with its Calendar.
 */
package com.dalrerio.jiayou.jiayou.contract;

import android.support.v4.util.ArrayMap;

import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface OrderContract {

    /**
     * The second overload of getAllOrderItemsMonthly also filters by promotionId; the first
     * omits it.
     */
    interface OrderPresenterInterface extends BaseContract.Presenter<OrderView> {
        void getNotice();
        void getOrderList(JsonObject parameters);
        void getOrder(Order order);
        void getAllOrderItemsMonthly(Calendar month, Date startDate, Date endDate, long destId, Order.OrderType type);
        void getAllOrderItemsMonthly(Calendar month, Date startDate, Date endDate, long destId, Order.OrderType type, long promotionId);
        void getOrderItemByDate(Calendar date, Order.OrderType type);
        void saveOrder(Order order);
        void cancelOrder(Order order);
    }

    interface OrderView extends BaseContract.View{

        void noticeReceived(Notice notice);

        void showOrders(List<Order> orders);
        void showOrder(Order order);
        void showOrderItem(Calendar date, DateItem dateItem, Order.OrderType type);
        /**
         * The OrderType comes back with the map, so the view can tell which kind of order the
         * filled calendar belongs to.
         */
        void fillCalendar(ArrayMap<String, DateItem> itemsMap, Order.OrderType type);
        void onSaveOrder(Order order);
        void onCancelOrder(Order order);
    }

}
