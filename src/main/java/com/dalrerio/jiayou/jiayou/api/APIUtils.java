/*
 * Lazily builds one shared Retrofit, with the base URL from resources, an OkHttp client carrying
 * QueryInterceptor, the shared Gson converter and an RxJava call adapter, and hands out service
 * proxies from it. Callers such as FundAPI take a time from getTime, a token from getDefaultToken
 * and a sign from getSign over those same values. They unwrap the Body envelope with FlatBody and
 * deliver results to a Result subscriber, which turns any failure into user-facing text.
 */
package com.dalrerio.jiayou.jiayou.api;

import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 网络请求工具：Retrofit 服务、时间戳、签名、token 以及响应的拆包与订阅
 */
public class APIUtils {
    /**
     * 未登录时公共接口使用的游客 token
     */
    private static final String GUEST_TOKEN = "guest";
    /**
     * 与 GsonConverterFactory.create() 相同的默认 Gson，签名的 JSON 与发出的请求体一致
     */
    private static final Gson GSON = new Gson();

    private static Retrofit retrofit;

    /**
     * Synchronized so that concurrent first calls build only one instance. It reads
     * JiaYouApp.getAppContext, so the Application's onCreate must have run first.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new QueryInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(JiaYouApp.getAppContext().getString(R.string.server_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <S> S request(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    /**
     * Returns milliseconds since the epoch as a decimal string. The same string must go to both
     * the time query and getSign.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 签名 = MD5(time + token + 请求体 JSON) 的小写十六进制；body 为 null 时请求体为空串，
     * 为 String 时视为已经序列化好的 JSON
     */
    public static String getSign(String time, String token, Object body) {
        String json;
        if (body == null) {
            json = "";
        } else if (body instanceof String) {
            // A String is used as is. Passing it to Gson would wrap it in quotes and change the
            // signed text.
            json = (String) body;
        } else {
            json = GSON.toJson(body);
        }
        // Plain concatenation with no separator: time "1", token "t" and a null body give
        // md5Hex("1t").
        return md5Hex(time + token + json);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, and %02x pads to two digits. So byte
                // -1 gives "ff", 10 gives "0a", and the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 登录后的会话 token，未登录时为空串
     */
    public static String getDefaultToken() {
        String token = PreferManager.getInstance().getToken();
        // Callers never get null, so concatenation in getSign never adds the text "null".
        return token == null ? "" : token;
    }

    /**
     * @param guestIfNone true 时未登录返回游客 token
     */
    public static String getDefaultToken(boolean guestIfNone) {
        String token = getDefaultToken();
        // Null and empty both count as not signed in, because the one-argument overload maps null
        // to "".
        if (guestIfNone && TextUtils.isEmpty(token)) {
            return GUEST_TOKEN;
        }
        return token;
    }

    public static void setToken(String token) {
        PreferManager.getInstance().setToken(token);
    }

    public static void clearToken() {
        PreferManager.getInstance().setToken(null);
    }

    /**
     * 拆开信封：status 为 1 时发出 payload，否则以服务器的 message 报错
     */
    public static class FlatBody<T> implements Func1<Body<T>, Observable<T>> {
        @Override
        public Observable<T> call(Body<T> body) {
            // A null envelope is reported as a server error rather than passed on.
            if (body == null) {
                return Observable.error(new ServerException("服务器没有返回数据"));
            }
            // Only status 1 counts as success. Any other value, including 0 when the field is
            // missing from the JSON, becomes an error.
            if (body.getStatus() == 1) {
                return Observable.just(body.getPayload());
            }
            return Observable.error(new ServerException(
                    TextUtils.isEmpty(body.getMessage()) ? "请求失败" : body.getMessage()));
        }
    }

    /**
     * 订阅者：onNext 交给 success，onError 转成可读的文字交给 error
     */
    public abstract static class Result<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Every failure reaches error() as text. onCompleted does nothing, so callers learn of
            // success only through success().
            error(readableMessage(e));
        }

        @Override
        public void onNext(T t) {
            success(t);
        }

        public abstract void success(T body);

        public abstract void error(String msg);
    }

    private static String readableMessage(Throwable e) {
        if (e instanceof ServerException) {
            return e.getMessage();
        }
        if (e instanceof HttpException) {
            return "服务器错误（" + ((HttpException) e).code() + "）";
        }
        // These exceptions are also IOExceptions, so they must be tested before the general
        // IOException branch. Otherwise they would all read as a general network error.
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后再试";
        }
        if (e instanceof JsonParseException) {
            return "服务器数据解析错误";
        }
        if (e instanceof IOException) {
            return "网络错误，请稍后再试";
        }
        return TextUtils.isEmpty(e.getMessage()) ? "未知错误" : e.getMessage();
    }

    /**
     * 服务器拒绝请求（status 不为 1），message 为服务器给出的说明
     */
    private static class ServerException extends RuntimeException {
        ServerException(String message) {
            super(message);
        }
    }
}
