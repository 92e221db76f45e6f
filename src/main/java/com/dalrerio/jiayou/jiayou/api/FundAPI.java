/*
 * Calls six personal-fund endpoints: income summary, account info, saving the Alipay account,
 * income details, withdrawal details and a withdrawal request. Each public method reads the
 * session token and a timestamp once, signs them together with the request body, and passes the
 * same values to the Retrofit service, so the sign matches what is sent. The returned observable
 * makes the call on the IO scheduler, unwraps the Body envelope through FlatBody on the
 * computation scheduler, and delivers the payload or the error on the main thread.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;
import com.dalrerio.jiayou.jiayou.model.FundAliAccount;
import com.dalrerio.jiayou.jiayou.model.FundIncomeFilter;
import com.dalrerio.jiayou.jiayou.model.FundIncomeItem;
import com.dalrerio.jiayou.jiayou.model.FundIncomeSummary;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalFilter;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalItem;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人资金：收益、支付宝账户、收益明细、提现。服务器按 token 识别用户，请求中不带 userId；
 * 每个请求都签名，结果在主线程发出。
 */
public class FundAPI {
    private static final String URL_GET_MY_INCOME = "/app/service/personal/fund/getMyIncome";
    private static final String URL_GET_ACCOUNT_INFO = "/app/service/personal/fund/getAccountInfo";
    private static final String URL_SAVE_ALI_ACCOUNT = "/app/service/personal/fund/saveAliAccount";
    private static final String URL_GET_MY_INCOME_DETAIL = "/app/service/personal/fund/getMyIncomeDetail";
    private static final String URL_CASH_DETAIL = "/app/service/personal/fund/cashDetail";
    private static final String URL_CASH_APPLY = "/app/service/personal/fund/cashApply";

    /**
     * The paths start with a slash, so Retrofit resolves them against the host of the base URL.
     * Each method takes time, token and sign as query parameters, and those with a body send it as
     * JSON through the Gson converter.
     */
    private interface FundService {
        @POST(URL_GET_MY_INCOME)
        Observable<Body<FundIncomeSummary>> getMyIncome(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        @POST(URL_GET_ACCOUNT_INFO)
        Observable<Body<FundAccountInfo>> getAccountInfo(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign
        );

        @POST(URL_SAVE_ALI_ACCOUNT)
        Observable<Body<Object>> saveAliAccount(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body FundAliAccount account
        );

        @POST(URL_GET_MY_INCOME_DETAIL)
        Observable<Body<List<FundIncomeItem>>> getMyIncomeDetail(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body FundIncomeFilter filter
        );

        @POST(URL_CASH_DETAIL)
        Observable<Body<List<FundWithdrawalItem>>> cashDetail(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body FundWithdrawalFilter filter
        );

        @POST(URL_CASH_APPLY)
        Observable<Body<Object>> cashApply(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );
    }

    /**
     * Created when the class is first loaded. That builds the shared Retrofit, so the Application
     * must have started by then.
     */
    private static FundService service = APIUtils.request(FundService.class);

    public static Observable<FundIncomeSummary> getMyIncome() {
        // Uses the plain token without the guest fallback. When no one is signed in, an empty
        // token is sent and signed.
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // There is no body, so the sign covers time and token followed by an empty string.
        return service.getMyIncome(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<FundIncomeSummary>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Identical to getMyIncome apart from the endpoint and the payload type.
     */
    public static Observable<FundAccountInfo> getAccountInfo() {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The arguments are fixed here, so resubscribing to the returned observable resends the
        // same time and sign rather than fresh ones.
        return service.getAccountInfo(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, null)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<FundAccountInfo>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Object> saveAliAccount(FundAliAccount account) {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The same account object is signed and sent, so the signed JSON matches the body the
        // converter writes.
        return service.saveAliAccount(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, account),
                account
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The filter is signed now but serialised when the request runs. It must not change between
     * this call and the subscription, or the body will differ from the sign.
     */
    public static Observable<List<FundIncomeItem>> getMyIncomeDetail(FundIncomeFilter filter) {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.getMyIncomeDetail(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, filter),
                filter
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<FundIncomeItem>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as getMyIncomeDetail, with the withdrawal filter as the body and a list of
     * withdrawal items as the payload.
     */
    public static Observable<List<FundWithdrawalItem>> cashDetail(FundWithdrawalFilter filter) {
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.cashDetail(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, filter),
                filter
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<FundWithdrawalItem>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param amount 提现金额（元）
     */
    public static Observable<Object> cashApply(int amount) {
        // The body is a one-entry map, so an amount of 100 is serialised and signed as
        // {"amt":100}.
        HashMap<String, Integer> body = new HashMap<>();
        body.put("amt", amount);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.cashApply(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
