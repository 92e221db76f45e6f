/*
 * Exposes order payment, order listing and notice retrieval as signed calls that send time, token
 * and sign query parameters and return unwrapped RxJava observables. Its service interface is
 * public and also holds unsigned calls (a deprecated list query, pay and cancelOrder) that have no
 * wrapper here and are reachable only through the service field.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.PayOrderRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderAPI {
    public static OrderAPIService service = APIUtils.request(OrderAPIService.class);

    /**
     * These paths have no leading slash, so Retrofit resolves them relative to the base URL's
     * path, while the getNotice path starts with a slash and resolves from the host root.
     */
    public static final String GET_ORDER_LIST = "app/service/personal/order/getMyOrderList";
    public static final String PAY_ORDER = "app/service/personal/order/payOrder";
    public static final String CANCEL_ORDER = "app/service/personal/order/cancelOrder";

    public static Observable<String> payOrder(PayOrderRequest payOrderRequest) {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The payment request is both signed and posted, and the unwrapped payload is a String.
        return service.payOrder(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, payOrderRequest),
                payOrderRequest
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<String>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * There is no computation hop here: FlatBody unwraps on whichever thread delivered the
     * response before the switch to the main thread.
     */
    public static Observable<Notice> getNotice() {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // With no body, null is passed to the signature, and the request carries only query
        // parameters.
        return service.getNotice(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Notice>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取订单列表
     */
    public static Observable<List<Order>> getOrderList(HashMap<String, String> body) {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The caller's map is signed and posted unchanged, so every key the endpoint needs must
        // already be in it.
        return service.getOrderList(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<Order>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public interface OrderAPIService {
        /**
         * Shares its path with the signed overload below; Java picks between the two by body type,
         * JsonObject versus HashMap.
         */
        @Deprecated
        @POST(OrderAPI.GET_ORDER_LIST)
        Observable<Body<List<Order>>> getOrderList(@retrofit2.http.Body JsonObject body);

        @POST(OrderAPI.GET_ORDER_LIST)
        Observable<Body<List<Order>>> getOrderList(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * The unsigned pay call shares its path with the signed payOrder. Callers choose which
         * form reaches the server.
         */
        @POST(OrderAPI.PAY_ORDER)
        Observable<Body<JsonObject>> pay(@retrofit2.http.Body HashMap map);

        @POST(OrderAPI.PAY_ORDER)
        Observable<Body<String>> payOrder(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body PayOrderRequest payOrderRequest
        );

        @POST("/app/service/prod/getNotice")
        Observable<Body<Notice>> getNotice(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        /**
         * Posts the order without time, token or sign query parameters.
         */
        @POST(OrderAPI.CANCEL_ORDER)
        Observable<Body<String>> cancelOrder(@retrofit2.http.Body Order order);
    }
}
