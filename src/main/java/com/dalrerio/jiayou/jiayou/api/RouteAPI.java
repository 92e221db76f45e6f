/*
 * Route, route-calendar, order and promotion (seckill) endpoints. Each public helper builds a
 * body, either a filter object or a small map, and takes the default token and the current time.
 * It signs these together with that body and passes time, token and sign as query parameters, so
 * QueryInterceptor adds none of its own. The order and route-item service methods are declared
 * without those parameters, so the interceptor supplies them. Every helper unwraps Body through
 * FlatBody, and every helper except getRouteDetail switches to the main thread at the end.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductDateFilter;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.RouteDateItem;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RouteAPI {


    /**
     * Path prefix used to build URL_GET_ROUTE_ITEMS_BY_ID_AND_DATE; the annotated endpoints below
     * spell out the same prefix literally.
     */
    public final static String PROD_PATH = "app/service/prod/";
    public final static String URL_GET_ORDER = "app/service/personal/order/getOrderDetail";
    public final static String URL_SAVE_ROUTE = "app/service/personal/order/saveOrder";
    /**
     * Resolves to app/service/prod/getRouteDates, the same endpoint as getRouteDates, but it is
     * used with a map body and a RouteDateItem list response.
     */
    public final static String URL_GET_ROUTE_ITEMS_BY_ID_AND_DATE = PROD_PATH + "getRouteDates";
    /**
     * Public and non-final, so other code can call the raw service methods directly, including the
     * order methods that have no helper here.
     */
    public static RouteAPIService service = APIUtils.request(RouteAPIService.class);

    public interface RouteAPIService {

        @POST("app/service/prod/getRouteList")
        Observable<Body<List<Route>>> getRouteList(
                @Query("time") String time, @Query("token") String token, @Query("sign") String sign,
                @retrofit2.http.Body RouteListFilter filter
        );

        @POST("app/service/prod/getRouteDetail")
        Observable<Body<Route>> getRouteDetail(
                @Query("time") String time, @Query("token") String token, @Query("sign") String sign,
                @retrofit2.http.Body HashMap<String, Long> body
        );

        @POST("app/service/prod/getRouteDates")
        Observable<Body<List<ProductDate>>> getRouteDates(
                @Query("time") String time, @Query("token") String token, @Query("sign") String sign,
                @retrofit2.http.Body ProductDateFilter filter
        );

        @POST("app/service/prod/getRouteDatesN")
        Observable<Body<List<ProductDate>>> getRouteDatesN(
                @Query("time") String time, @Query("token") String token, @Query("sign") String sign,
                @retrofit2.http.Body ProductDateFilter filter
        );

        /**
         * This method has no time, token or sign query parameters. QueryInterceptor adds token and
         * time, and adds a sign from the body text only when the body is JSON.
         */
        @POST(URL_GET_ORDER)
        Observable<Body<RouteOrder>> getRouteOrder(
                @retrofit2.http.Body HashMap<String, HashMap<String, String>> body
        );

        @POST("app/service/personal/order/saveOrder")
        Observable<Body<Order>> saveRouteOrder(
                @retrofit2.http.Body RouteOrder order
        );

        @POST(URL_GET_ROUTE_ITEMS_BY_ID_AND_DATE)
        Observable<Body<List<RouteDateItem>>> getRouteItemsByIdAndDate(
                @retrofit2.http.Body HashMap<String, HashMap<String, String>> body
        );

        @POST("app/service/prod/getSeckillList")
        Observable<Body<List<Promotion>>> getPromotionList(
                @Query("time") String time, @Query("token") String token, @Query("sign") String sign,
                @retrofit2.http.Body HashMap<String, String> body
        );

        @POST("app/service/prod/getSeckillDescribe")
        Observable<Body<Promotion>> getPromotionDetail(
                @Query("time") String time, @Query("token") String token, @Query("sign") String sign,
                @retrofit2.http.Body HashMap<String, String> body
        );

    }

    /**
     * 获取路线列表
     */
    public static Observable<List<Route>> getRouteList(RouteListFilter filter) {
        String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
        String sign = APIUtils.getSign(time, token, filter);
        return service.getRouteList(time, token, sign, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取路线详情
     */
    public static Observable<Route> getRouteDetail(long id) {
        // The detail body is a single entry with routeId mapped to the id; for example, id 7 gives
        // {routeId=7}.
        HashMap<String, Long> param = new HashMap<>();
        param.put("routeId", id);
        String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
        String sign = APIUtils.getSign(time, token, param);
        // Unlike the other helpers there is no observeOn(mainThread), so results arrive on a
        // computation thread. The subscriber must switch threads itself before touching views.
        return service.getRouteDetail(time, token, sign, param)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>());
    }
    /** 获取路线日历
     */

    public static Observable<List<ProductDate>> getRouteDates(ProductDateFilter filter) {
        // Clears num on the caller's own filter object, so no count is sent, and the change stays
        // visible to the caller afterwards. The clearing happens before signing, so the sign is
        // computed over the same filter that goes out as the body.
        filter.setNum(null);
        String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
        String sign = APIUtils.getSign(time, token, filter);
        return service.getRouteDates(time, token, sign, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取路线日历（固定 15 条）
     */

    public static Observable<List<ProductDate>> getRouteDatesN(ProductDateFilter callerFilter) {
        // A fresh filter copies only routeId and startDate and fixes num at 15. The caller's
        // filter is left untouched, and any other fields it set are dropped.
        ProductDateFilter filter = new ProductDateFilter();
        filter.setRouteId(callerFilter.getRouteId());
        filter.setStartDate(callerFilter.getStartDate());
        filter.setNum(15);

        String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
        String sign = APIUtils.getSign(time, token, filter);
        return service.getRouteDatesN(time, token, sign, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取特价列表
     */
    public static Observable<List<Promotion>> getPromotionList() {
        // An empty map is still signed and sent as the body.
        HashMap<String, String> param = new HashMap<>();
        String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
        String sign = APIUtils.getSign(time, token, param);
        return service.getPromotionList(time, token, sign, param)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取特价产品详情
     */
    public static Observable<Promotion> getPromotionDetail(long promotionId, long routeId) {
        HashMap<String, String> param = new HashMap<>();
        // Both ids are sent as strings; for example, promotionId 42 and routeId 7 become seckillId
        // "42" and routeId "7".
        param.put("seckillId", String.valueOf(promotionId));
        param.put("routeId", String.valueOf(routeId));
        String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
        String sign = APIUtils.getSign(time, token, param);
        return service.getPromotionDetail(time, token, sign, param)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
