/*
 * Scenic-spot ticket endpoints: list, detail, calendar, and order calls that post to the same
 * paths RouteAPI uses. Each helper signs the default token and the current time together with its
 * body, sends all three as query parameters, and unwraps Body through FlatBody. Every helper
 * except getTicketDetail hands its results to the main thread. The order and date-item methods are
 * declared without query parameters, so QueryInterceptor fills those in.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductDateFilter;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.model.TicketDateItem;
import com.dalrerio.jiayou.jiayou.model.TicketListFilter;
import com.dalrerio.jiayou.jiayou.model.TicketsOrder;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TicketAPI {

	public final static String APP_PATH = "app/";
	public final static String URL_GET_ORDER = "app/service/personal/order/getOrderDetail";
	public final static String URL_SAVE_ORDER = "app/service/personal/order/saveOrder";
	/**
	 * Resolves to app/service/prod/getTicketDates, the same endpoint as getTicketDates, but with a
	 * map body and a TicketDateItem list response.
	 */
	public final static String URL_GET_TICKET_ITEMS_BY_ID_AND_DATE = APP_PATH + "service/prod/getTicketDates";
	/**
	 * Public and non-final, so the order and date-item calls, which have no helper here, can be
	 * made directly on the service.
	 */
	public static TicketAPIService service = APIUtils.request(TicketAPIService.class);

	public interface TicketAPIService {

		@POST("app/service/prod/getTicketList")
		Observable<Body<List<Ticket>>> getTicketList(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body TicketListFilter filter
		);


		@POST("app/service/prod/getTicketDetail")
		Observable<Body<Ticket>> getTicketDetail(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body HashMap<String, Long> body
		);

		@POST("app/service/prod/getTicketDates")
		Observable<Body<List<ProductDate>>> getTicketDates(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body ProductDateFilter filter
		);

		@POST("app/service/prod/getTicketDatesN")
		Observable<Body<List<ProductDate>>> getTicketDatesN(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body ProductDateFilter filter
		);

		/**
		 * URL_GET_ORDER and the saveOrder path match RouteAPI's, so tickets and routes post to the
		 * same order endpoints with different body types.
		 */
		@POST(URL_GET_ORDER)
		Observable<Body<TicketsOrder>> getTicketsOrder(@retrofit2.http.Body HashMap<String, HashMap<String, String>> body);

		@POST("app/service/personal/order/saveOrder")
		Observable<Body<Order>> saveTicketsOrder(@retrofit2.http.Body TicketsOrder ticketsOrder);

		@POST(URL_GET_TICKET_ITEMS_BY_ID_AND_DATE)
		Observable<Body<List<TicketDateItem>>> getDateItemsByIdAndDate(@retrofit2.http.Body HashMap<String, HashMap<String, String>> body);

	}


	/**
	 * 获取景点列表
	 */
	public static Observable<List<Ticket>> getTicketList(TicketListFilter request) {
		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		String sign = APIUtils.getSign(time, token, request);
		return service.getTicketList(time, token, sign, request)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取景点详情
	 */
	public static Observable<Ticket> getTicketDetail(long id) {
		HashMap<String, Long> param = new HashMap<>();
		// The body is a single entry keyed ticketId; for example, id 3 gives {ticketId=3}.
		param.put("ticketId", id);
		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		String sign = APIUtils.getSign(time, token, param);
		// There is no observeOn(mainThread) here, so the subscriber runs on a computation thread
		// and must switch threads before touching views.
		return service.getTicketDetail(time, token, sign, param)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>());
	}

	/**
	 * 获取景点日历
	 */
	public static Observable<List<ProductDate>> getTicketDates(ProductDateFilter filter) {
		// Mutates the caller's filter by setting num to null, so no count is sent. This happens
		// before signing, so the sign is computed over the same filter that goes out as the body.
		filter.setNum(null);
		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		String sign = APIUtils.getSign(time, token, filter);
		return service.getTicketDates(time, token, sign, filter)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取景点日历（固定 15 条）
	 */
	public static Observable<List<ProductDate>> getTicketDatesN(ProductDateFilter callerFilter) {
		// Copies only ticketId and startDate into a new filter with num fixed at 15. The caller's
		// filter is not changed, and its other fields are not sent.
		ProductDateFilter filter = new ProductDateFilter();
		filter.setTicketId(callerFilter.getTicketId());
		filter.setStartDate(callerFilter.getStartDate());
		filter.setNum(15);

		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		String sign = APIUtils.getSign(time, token, filter);
		return service.getTicketDatesN(time, token, sign, filter)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>())
				.observeOn(AndroidSchedulers.mainThread());
	}

}
