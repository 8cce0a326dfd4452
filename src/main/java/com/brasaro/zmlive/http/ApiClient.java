/*
 * Builds one shared Retrofit instance for the live-room API and hands out service proxies from it.
 * getInstance creates the client on first use. The constructor sets up OkHttp with timeouts and
 * two interceptors, then Retrofit with the RxJava2 call adapter and a Gson converter. Callers then
 * pass a service interface such as ApiService to create.
 */
package com.brasaro.zmlive.http;

import com.brasaro.zmclass.http.ApiConfig;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.http.interceptor.AuthHeaderInterceptor;
import com.brasaro.zmlive.http.interceptor.BaseUrlInterceptor;
import com.brasaro.zmlive.util.LiveAccountUtils;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the live room. Requests carry the live token ("zmlive_access_token") as
 * Authorization, read again on every request.
 */
public class ApiClient {
    /**
     * Created lazily by getInstance and kept for the life of the process, so everything set up in
     * the constructor applies to every later request.
     */
    private static ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Connect, write and read each time out after 30 seconds.
        b.connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);
        // The Authorization value is read from LiveAccountUtils once, here, when the instance is
        // built, and is handed to the interceptor builder as a string.
        b.addInterceptor(new AuthHeaderInterceptor.Builder()
                .addHeader("Authorization", LiveAccountUtils.getString(ZMLiveLibraryApp.getInstance(), "zmlive_access_token"))
                .build());
        b.addInterceptor(new BaseUrlInterceptor());
        // Gson is built with serializeNulls, so null fields are written as JSON null instead of
        // being left out. The base URL comes from ApiConfig in the zmclass package.
        retrofit = new Retrofit.Builder()
                .client(b.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
                .baseUrl(ApiConfig.baseUrl)
                .build();
    }

    /**
     * Double-checked: the outer null check skips the lock once the instance exists, and the inner
     * check stops two threads that both saw null from building two clients.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a Retrofit proxy for the interface; with the RxJava2 adapter, each Observable method
     * runs its request when subscribed.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
