/*
 * Wraps three classic-recommendation POST endpoints. Each public method takes the default token
 * and the current time, signs them together with the filter, and calls the Retrofit service with
 * time, token and sign as query parameters and the filter as the body. Because all three
 * parameters are already present, QueryInterceptor leaves these URLs unchanged. Results are
 * unwrapped from Body by FlatBody and delivered on the Android main thread.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.dalrerio.jiayou.jiayou.model.RecommendationListFilter;
import com.dalrerio.jiayou.jiayou.model.RecommendationRouteFilter;
import com.dalrerio.jiayou.jiayou.model.Route;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendationAPI {


	/**
	 * Created once when the class loads, through APIUtils.request, and shared by every call below.
	 */
	private static RecommendationAPIService service = APIUtils.request(RecommendationAPIService.class);

	public interface RecommendationAPIService {

		@POST("app/service/prod/getClassicTypeList")
		Observable<Body<List<Recommendation>>> getClassicList(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body RecommendationListFilter filter
		);

		@POST("app/service/prod/getClassicTypeDetail")
		Observable<Body<Recommendation>> getClassicDetail(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body RecommendationRouteFilter filter
		);

		@POST("app/service/prod/getClassicRouteList")
		Observable<Body<List<Route>>> getClassicRouteList(
				@Query("time") String time, @Query("token") String token, @Query("sign") String sign,
				@retrofit2.http.Body RecommendationRouteFilter filter
		);

	}


	/**
	 * 获取经典每个列表
	 **/

	public static Observable<List<Recommendation>> getClassicList(RecommendationListFilter filter) {
		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		// The sign covers the same time and token that are passed as query parameters, so all
		// three must come from this one call rather than be generated again.
		String sign = APIUtils.getSign(time, token, filter);
		return service.getClassicList(time, token, sign, filter)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>())
				.observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * 获取经典 详情
	 */

	public static Observable<Recommendation> getClassicDetail(RecommendationRouteFilter filter) {
		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		String sign = APIUtils.getSign(time, token, filter);
		return service.getClassicDetail(time, token, sign, filter)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>())
				.observeOn(AndroidSchedulers.mainThread());
	}
	/**
	 * 获取经典 路线列表
	 */

	public static Observable<List<Route>> getClassicRouteList(RecommendationRouteFilter filter) {
		String token = APIUtils.getDefaultToken(), time = APIUtils.getTime();
		String sign = APIUtils.getSign(time, token, filter);
		return service.getClassicRouteList(time, token, sign, filter)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.flatMap(new APIUtils.FlatBody<>())
				.observeOn(AndroidSchedulers.mainThread());
	}


}
