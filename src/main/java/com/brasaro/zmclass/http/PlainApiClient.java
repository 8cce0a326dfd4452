package com.brasaro.zmclass.http;

import com.brasaro.zmclass.http.interceptor.AppInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import h.b0;

import java.util.concurrent.TimeUnit;

import retrofit2.l;

/**
 * Built like ApiClient but without the header interceptor, socket factory or hostname verifier, so
 * calls from here carry no Authorization header from this client.
 */
public class PlainApiClient
{
    private static PlainApiClient instance;
    private l retrofit;

    private PlainApiClient()
    {
        b0.a b = new b0.a();
        b.c(5L, TimeUnit.SECONDS).I(10L, TimeUnit.SECONDS);
        b.a(new AppInterceptor());
        Gson gson = new GsonBuilder().serializeNulls()
        .create();
        l.b retroBuilder = new l.b();
        retroBuilder.g(b.b())
                .a(com.jakewharton.retrofit2.adapter.rxjava2.f_2.d())
                .b(retrofit2.o.a.a.d(gson))
                .c(ApiConfig.baseUrl);
        retrofit = retroBuilder.e();
    }

    public static PlainApiClient getInstance()
    {
        // This singleton is separate from ApiClient's.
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

    public <T> T create3(final Class<T> service)
    {
        return retrofit.d(service);
    }
}
