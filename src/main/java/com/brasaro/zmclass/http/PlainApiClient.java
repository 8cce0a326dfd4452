/*
 * Builds a second Retrofit singleton against ApiConfig.baseUrl with 5-second connect and 10-second
 * read timeouts. It adds only BaseUrlInterceptor, with no Authorization header and OkHttp's
 * default TLS settings. Services from create therefore send requests without the header ApiClient
 * adds, but they share the same Gson converter and RxJava2 call adapter.
 */
package com.brasaro.zmclass.http;

import com.brasaro.zmlive.http.interceptor.BaseUrlInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class PlainApiClient
{
    private static PlainApiClient instance;
    private Retrofit retrofit;

    private PlainApiClient()
    {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // writeTimeout is not set, so request bodies use OkHttp's default write timeout.
        b.connectTimeout(5L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS);
        b.addInterceptor(new BaseUrlInterceptor());
        Gson gson = new GsonBuilder().serializeNulls()
        .create();
        Retrofit.Builder retroBuilder = new Retrofit.Builder();
        retroBuilder.client(b.build())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .baseUrl(ApiConfig.baseUrl);
        retrofit = retroBuilder.build();
    }

    /**
     * The same two-step null check as ApiClient.getInstance, so at most one instance is built
     * under the class lock.
     */
    public static PlainApiClient getInstance()
    {
        if (instance == null)
        {
            synchronized (PlainApiClient.class)
            {
                if (instance == null)
                {
                    instance = new PlainApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(final Class<T> service)
    {
        return retrofit.create(service);
    }
}
