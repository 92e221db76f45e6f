/*
 * Groups small app-level lookups (ports, carousel, server time, Android version, index settings,
 * chat user info) plus adding a favorite, each as a Retrofit call turned into an RxJava
 * observable. Most wrappers sign time and token with APIUtils.getSign, send them as query
 * parameters, and unwrap the Body envelope with APIUtils.FlatBody; getServerTime is the exception
 * and sends no query parameters at all. The signed lookups without a body pass true to
 * getDefaultToken and null to getSign, while addToFavor and getEaseUserInfo use the no-argument
 * token and sign their body. Threading also varies, because getPort never moves back to the main
 * thread.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Carousel;
import com.dalrerio.jiayou.jiayou.model.EaseUserInfo;
import com.dalrerio.jiayou.jiayou.model.FavorType;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.dalrerio.jiayou.jiayou.model.Port;
import com.dalrerio.jiayou.jiayou.model.ServerTime;
import com.dalrerio.jiayou.jiayou.model.Version;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OtherAPI {
    /**
     * Private, so the interface's endpoints are reachable only through the static wrappers in this
     * class.
     */
    private static OtherService service = APIUtils.request(OtherService.class);

    /**
     * A public constant reused in the getServerTime annotation, so the path lives in one place and
     * is visible outside the class.
     */
    public static final String URL_GET_SERVER_TIME = "/app/service/setting/getServerTime";

    private interface OtherService {
        /**
         * This path and the getCarousel path have no leading slash and resolve against the base
         * URL's path; the others here start with a slash and resolve from the host root.
         */
        @POST("app/service/prod/getDeptPort")
        Observable<Body<List<Port>>> getPort(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        @POST("app/service/setting/getCarousel")
        Observable<Body<List<Carousel>>> getCarousel(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        /**
         * No time, token or sign: this endpoint is posted with no query parameters and no body.
         */
        @POST(URL_GET_SERVER_TIME)
        Observable<Body<ServerTime>> getServerTime();

        @POST("/app/service/setting/getAndroidVer")
        Observable<Body<Version>> getVersion(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        @POST("/app/service/personal/myFavorites/save")
        Observable<Body<Object>> addToFavor(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body FavorType favorType
        );

        @POST("/app/service/user/personal/getAliasHxId")
        Observable<Body<EaseUserInfo>> getEaseUserInfo(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        @POST("/app/service/setting/getIdxSet")
        Observable<Body<IdxSet>> getIdxSet(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );
    }

    /**
     * Ends after FlatBody with no observeOn(mainThread), so the port list is emitted on the
     * computation scheduler and subscribers must switch threads themselves before touching views.
     */
    public static Observable<List<Port>> getPort() {
        // Passes true to getDefaultToken, as the other signed lookups without a body do; the
        // signature is computed with a null body.
        String defaultToken = APIUtils.getDefaultToken(true);
        String time = APIUtils.getTime();
        return service.getPort(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<Port>>());
    }

    public static Observable<List<Carousel>> getCarousel() {
        String defaultToken = APIUtils.getDefaultToken(true);
        String time = APIUtils.getTime();
        return service.getCarousel(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<Carousel>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ServerTime> getServerTime() {
        // Nothing is signed here, so the call does not read a token or a timestamp.
        return service.getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<ServerTime>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Version> getVersion() {
        String defaultToken = APIUtils.getDefaultToken(true);
        String time = APIUtils.getTime();
        return service.getVersion(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<Version>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Object> addToFavor(FavorType favorType) {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The FavorType object is both signed and posted; the diamond FlatBody<> makes the payload
        // an Object.
        return service.addToFavor(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, favorType),
                favorType
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<EaseUserInfo> getEaseUserInfo(String chatId) {
        HashMap<String, String> body = new HashMap<>();
        // The chat id is the only body entry and is stored as given, even if it is null.
        body.put("chatId", chatId);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.getEaseUserInfo(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<EaseUserInfo>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<IdxSet> getIdxSet() {
        String defaultToken = APIUtils.getDefaultToken(true);
        String time = APIUtils.getTime();
        return service.getIdxSet(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<IdxSet>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
