/*
 * Builds a new Retrofit ApiService on each call, all sharing one OkHttpClient's timeouts and
 * connection pool but each with its own header interceptor.
 */
package com.calverex.pcheck.net;

import android.os.Handler;
import android.os.Looper;

import com.calverex.pcheck.util.MMKVUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 每次调用都按当前保存的服务器地址和登录 token 生成 ApiService：设置页可随时改地址，token 登录后才有。
 * 请求头 token 带登录 token；getGKServerSign 另带请求签名头 sign。
 */
public class Api {

    /**
     * Connect 15 s, read and write 30 s; clients made with newBuilder keep these and share its
     * pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static ApiService getGKServer() {
        return create(new HeaderInterceptor(token()));
    }

    public static ApiService getGKServerSign(String sign) {
        return create(new HeaderInterceptor(token(), new HttpHeader("sign", sign)));
    }

    private static HttpHeader token() {
        // Before a token is saved the value is an empty string, so the header still goes out,
        // empty.
        return new HttpHeader("token", (String) MMKVUtil.get(MMKVUtil.TOKEN, ""));
    }

    private static ApiService create(HeaderInterceptor interceptor) {
        // The saved address, or DefaultIP, plus a trailing slash, which Retrofit's baseUrl needs
        // for relative paths.
        return new Retrofit.Builder()
                .baseUrl(MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP) + "/")
                .client(client.newBuilder().addInterceptor(interceptor).build())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // Callback on the main thread, as on Android
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
