/*
 * Wraps the user, account and personal-center HTTP endpoints as RxJava Observables for the rest of
 * the app. Each public static method gets a token and a timestamp from APIUtils and computes a
 * signature over the time, the token and the body. It then passes all three as query parameters,
 * together with the body, to the matching method of the private Retrofit interface. Every call is
 * subscribed on the io scheduler and observed on the Android main thread. All but three unwrap the
 * Body response with APIUtils.FlatBody so that subscribers get the payload type directly;
 * register, checkValidateCode and resetPassword hand back the Body itself.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Achievement;
import com.dalrerio.jiayou.jiayou.model.Client;
import com.dalrerio.jiayou.jiayou.model.MessageDetail;
import com.dalrerio.jiayou.jiayou.model.MessageListItem;
import com.dalrerio.jiayou.jiayou.model.MyFavoriteTicket;
import com.dalrerio.jiayou.jiayou.model.MyIncomeModel;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.model.UserAgreement;
import com.dalrerio.jiayou.jiayou.model.UserInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户相关API
 *
 */
public final class UserAPI {
    public static final String URL_SEND_VALIDATE_CODE = "/app/service/user/sendValidateCode";

    /**
     * Every method here is a POST whose time, token and sign go into the query string and whose
     * argument object, when there is one, becomes the request body. Return types are Body wrappers
     * parameterized with the payload type the response is parsed into; the raw Body returns on
     * register, resetPassword and checkValidateCode declare no payload type.
     */
    private interface UserService {
        /**
         * The login request sends the User.LoginBody object as its body and parses the response as
         * Body<User>; the public login method below unwraps it to the User.
         */
        @POST("/app/service/login/login")
        Observable<Body<User>> login(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body User.LoginBody loginBody);

        /**
         * 注册
         */
        @POST("/app/service/user/register")
        Observable<Body> register(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body User.RegisterBody registerBody);

        /**
         * Takes the typed Achievement.Body rather than a HashMap, so the fields sent are exactly
         * the fields of that class.
         */
        @POST("/app/service/personal/statistics/getMyAchievement")
        Observable<Body<Achievement>> getMyAchievement(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body Achievement.Body body
        );

        /**
         * The payload is declared as Object, so whatever data comes back gets no model type; the
         * public wrapper only passes it along.
         */
        @POST("/app/service/personal/message/markAllReaded")
        Observable<Body<Object>> setAllRead(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap paramsHash
        );

        /**
         * The payload is read as a map from String keys to Long counts; the key names come from
         * the server response and are not fixed anywhere in this class.
         */
        @POST("/app/service/personal/message/getUnreadNum")
        Observable<Body<HashMap<String, Long>>> getUnreadNum(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap paramsHash
        );

        /**
         * 我的客户列表
         */
        @POST("/app/service/user/personal/getMyCustomerList")
        Observable<Body<List<Client>>> getMyCustomerList(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body Client.Body body
        );

        /**
         * 获取用户基本信息
         */
        @POST("/app/service/user/personal/getUserInfo")
        Observable<Body<UserInfo>> getUserInfo(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 保存用户基本信息
         */
        @POST("/app/service/user/personal/saveUserInfo")
        Observable<Body<Object>> saveUserInfo(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * Logout takes a map body like the profile endpoints and gets back an untyped Object
         * payload.
         */
        @POST("/app/service/login/logout")
        Observable<Body<Object>> logout(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );



        /**
         * 获取消息列表
         */
        @POST("/app/service/personal/message/list")
        Observable<Body<List<MessageListItem>>> getMsgList(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body MessageListItem.Body body
        );

        /**
         * 获取某条消息详情
         */
        @POST("/app/service/personal/message/view")
        Observable<Body<MessageDetail>> getMsgDetail(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 提交意见反馈
         */
        @POST("/app/service/personal/mySuggestion/save")
        Observable<Body<Object>> submitFeedback(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取我收藏的行程
         */
        @POST("/app/service/personal/myFavorites/list")
        Observable<Body<List<Route>>> getFavoriteRoute(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取我收藏的攻略
         */
        @POST("/app/service/personal/myFavorites/list")
        Observable<Body<List<Route>>> getFavoriteRecommendation(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取我收藏的笔记
         */
        @POST("/app/service/personal/myFavorites/list")
        Observable<Body<List<Note>>> getFavoriteNote(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取我收藏的门票
         */
        @POST("/app/service/personal/myFavorites/list")
        Observable<Body<List<MyFavoriteTicket>>> getFavoriteTicket(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 重置密码
         */
        @POST("/app/service/user/resetPassword")
        Observable<Body> resetPassword(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取用户协议
         */
        @POST("/app/service/setting/getUserAgreement")
        Observable<Body<UserAgreement>> getUserAgreement(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        /**
         * 发送验证码
         */
        @POST(URL_SEND_VALIDATE_CODE)
        Observable<Body<String>> sendValidateCode(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 校验验证码
         */
        @POST("/app/service/user/checkValidateCode")
        Observable<Body> checkValidateCode(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取我的收入
         */
        @POST("/app/service/personal/statistics/getMyIncome")
        Observable<Body<MyIncomeModel>> getMyIncome(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * 获取我的收入订单列表
         */
        @POST("/app/service/personal/order/getMyOrderList")
        Observable<Body<List<Order>>> getMyIncomeOrderList(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        /**
         * Because the interface is private, its only caller is saveRemarkName below, so this body
         * is always the two-entry map keyed relationId and remarkName.
         */
        @POST("/app/service/personal/xtUserRemark/save")
        Observable<Body<Object>> saveRemarkName(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );
    }

    /**
     * Built once, when UserAPI is first initialized, by passing the interface class to
     * APIUtils.request, and shared by every static method. An exception thrown there surfaces as a
     * class initialization error on first use of UserAPI, not from an individual request.
     */
    private static UserService service = APIUtils.request(UserService.class);

    /**
     * The token, time and sign are computed eagerly when this method is called, not when the
     * Observable is subscribed. Subscribing twice, or retrying, resends the same time and sign.
     * Because getSign returns a finished String, changing the map after this call but before
     * subscription sends a body the sign was not computed from.
     */
    public static Observable<String> sendValidateCode(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        // subscribeOn puts the network call on the io scheduler. Because flatMap comes before
        // observeOn, the FlatBody unwrapping also runs there, and only the final String is
        // delivered to subscribers on the main thread.
        return service.sendValidateCode(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<String>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike sendValidateCode, this method has no FlatBody step, so the subscriber receives the
     * whole Body response and must read the outcome from it directly.
     */
    public static Observable<Body> checkValidateCode(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.checkValidateCode(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registration also returns the raw Body. The typed User.RegisterBody is both signed and sent,
     * so a change to it between this call and subscription would go out without being reflected in
     * the sign.
     */
    public static Observable<Body> register(User.RegisterBody body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.register(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Login is the only call in this class that asks for the default token with the argument
     * true. Every other call here uses the no-argument form. Keep that difference if the token
     * handling is refactored.
     */
    public static Observable<User> login(User.LoginBody loginBody){
        String defaultToken = APIUtils.getDefaultToken(true);
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,loginBody);
        // FlatBody<User> turns the Body<User> response into the User itself on the io thread,
        // before observeOn hands it to the main thread.
        return service.login(time,defaultToken,sign,loginBody)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<User>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows the same sign-and-send pattern as the map-based calls, but with the typed
     * Achievement.Body; the Observable emits the Achievement payload.
     */
    public static Observable<Achievement> getMyAchievement(Achievement.Body body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getMyAchievement(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Achievement>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The FlatBody type argument repeats the payload type declared on the interface,
     * HashMap<String, Long>, so subscribers receive the count map itself rather than the Body
     * around it.
     */
    public static Observable<HashMap<String, Long>> getUnreadNum(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getUnreadNum(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<HashMap<String, Long>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The customer list arrives as List<Client>. Whether an empty result is emitted as an empty
     * list or as something else is not decided in this method.
     */
    public static Observable<List<Client>> getMyCustomerList(Client.Body body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getMyCustomerList(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<Client>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * getUserInfo and saveUserInfo use separate endpoints with raw HashMap bodies. The key names
     * are entirely up to the caller, because nothing in this class checks them.
     */
    public static Observable<UserInfo> getUserInfo(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getUserInfo(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<UserInfo>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The emitted value is typed only as Object, so callers learn nothing about the save from its
     * type.
     */
    public static Observable<Object> saveUserInfo(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.saveUserInfo(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the server call is made here; nothing in this method touches any locally stored login
     * state or token.
     */
    public static Observable<Object> logout(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.logout(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any query fields for the message list travel in the typed MessageListItem.Body, and both the
     * sign and the request body are built from that one object.
     */
    public static Observable<List<MessageListItem>> getMsgList(MessageListItem.Body body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getMsgList(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<MessageListItem>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The map sent to the message view endpoint is built by the caller, which sets its key names;
     * it is signed and sent as given.
     */
    public static Observable<MessageDetail> getMsgDetail(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getMsgDetail(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<MessageDetail>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Feedback goes out as a caller-built map; the untyped Object reply is unwrapped by FlatBody
     * like the other Object-returning calls.
     */
    public static Observable<Object> submitFeedback(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.submitFeedback(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * getFavoriteRoute, getFavoriteRecommendation, getFavoriteNote and getFavoriteTicket all post
     * to the same myFavorites/list path with the same parameters and differ only in the type the
     * response is parsed into. Which kind of favorite the server returns is therefore decided by
     * the body map alone, so the caller must pick the method whose element type matches what that
     * map asks for.
     */
    public static Observable<List<Route>> getFavoriteRoute(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getFavoriteRoute(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<Route>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Declares the same List<Route> payload as getFavoriteRoute, so the two methods behave
     * identically here. Only the contents of the body map can make the server answer differently.
     */
    public static Observable<List<Route>> getFavoriteRecommendation(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getFavoriteRecommendation(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<Route>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses the shared favorites response as a list of Note; a map asking for another kind of
     * favorite would still be read as Note items.
     */
    public static Observable<List<Note>> getFavoriteNote(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getFavoriteNote(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<Note>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses the shared favorites response as a list of MyFavoriteTicket, under the same rule: the
     * body map must request ticket favorites.
     */
    public static Observable<List<MyFavoriteTicket>> getFavoriteTicket(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getFavoriteTicket(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<MyFavoriteTicket>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks every message read through a signed map body. FlatBody unwraps the untyped Object
     * result before it reaches the main thread.
     */
    public static Observable<Object> setAllRead(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.setAllRead(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This returns the raw Body, so callers must check its status themselves. The parameter
     * is signed and sent as the same map instance.
     */
    public static Observable<Body> resetPassword(HashMap paramsHash){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,paramsHash);
        return service.resetPassword(time,defaultToken,sign,paramsHash)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * This endpoint takes no body, so null is passed to getSign in place of a body, and the
     * interface method has no body parameter at all.
     */
    public static Observable<UserAgreement> getUserAgreement(){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,null);
        return service.getUserAgreement(time,defaultToken,sign)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<UserAgreement>())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The income summary is unwrapped to a MyIncomeModel; the caller's map supplies any
     * parameters, which are signed and sent unchanged.
     */
    public static Observable<MyIncomeModel> getMyIncome(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getMyIncome(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<MyIncomeModel>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts to the general personal order list endpoint. No income-specific parameter is added in
     * this method, so anything that narrows the list has to come from the caller's map.
     */
    public static Observable<List<Order>> getMyIncomeOrderList(HashMap body){
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.getMyIncomeOrderList(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<Order>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the body itself from the two arguments, so callers never assemble this map.
     * relationId is sent as its decimal string, so 1024L becomes "1024"; remarkName is put in
     * unchanged, and a null name stays a null entry in the map.
     */
    public static Observable<Object> saveRemarkName(long relationId,String remarkName){
        HashMap<String,String> body = new HashMap<>();
        body.put("relationId",String.valueOf(relationId));
        body.put("remarkName",remarkName);

        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The sign is computed over this freshly built map, which no other code holds, so unlike
        // the map-taking methods its contents cannot change between signing and sending.
        String sign = APIUtils.getSign(time,defaultToken,body);
        return service.saveRemarkName(time,defaultToken,sign,body)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
