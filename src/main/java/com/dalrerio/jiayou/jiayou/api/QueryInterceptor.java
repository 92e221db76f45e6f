/*
 * Adds the time, token and sign query parameters to outgoing requests, except the server-time
 * call. A missing token gets the default token and a missing time gets a fresh timestamp. A
 * missing sign is computed from that time, the default token and the body text, but only when the
 * body is JSON. Time is settled before sign because the sign depends on it. The rebuilt URL is set
 * on a copy of the request, which then proceeds down the chain.
 */
package com.dalrerio.jiayou.jiayou.api;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 请求param 拦截器
 */

public class QueryInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TAG = "QueryInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(TAG, "intercept: ");
        Request request = chain.request();

        HttpUrl url = request.url();
        Request newRequest;
        // The server-time endpoint is exempt, so it is forwarded unchanged with no token, time or
        // sign added.
        if (!request.url().encodedPath().equals(OtherAPI.URL_GET_SERVER_TIME)) {

            // 如果没有Token，在请求中添加Token
            if (request.url().queryParameter("token") == null) {
                url = request.url().newBuilder().addQueryParameter("token", APIUtils.getDefaultToken()).build();
            }
            String time;
            // 如果没有时间戳，在请求中添加时间戳
            if (request.url().queryParameter("time") == null) {
                time = APIUtils.getTime();
                url = url.newBuilder().addQueryParameter("time", time).build();
            } else {
                // An existing time is reused so that any sign built below matches the timestamp
                // the server receives.
                time = request.url().queryParameter("time");
            }
            // 如果没有签名，在请求中添加签名
            if (request.url().queryParameter("sign") == null) {
                Buffer buffer = new Buffer();
                // The body is serialized into a scratch buffer only to read its text; the request
                // body itself is still sent as it is.
                request.body().writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = request.body().contentType();
                String bodyString = "";
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                    bodyString = buffer.readString(charset);
                    Log.d(TAG, "intercept() called with: request body = [" + bodyString + "]");
                    // Only JSON bodies are signed; for other content types, or a null content
                    // type, no sign parameter is added.
                    if (contentType.toString().contains("application/json"))
                        url = url.newBuilder().addQueryParameter("sign", APIUtils.getSign(time, APIUtils.getDefaultToken(), bodyString)).build();
                }
            }

            {
                // A second copy of the body is read here for logging only; nothing in this block
                // changes the request.
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = request.body().contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                    String bodyString = buffer.readString(charset);
                    Log.d(TAG, "test intercept() called with: request body = [" + bodyString + "]");
                }
            }
            Request.Builder requestBuilder = request.newBuilder().url(url);
            newRequest = requestBuilder.build();
        } else {
            newRequest = request;
        }

        return chain.proceed(newRequest);

    }
}
