package com.brasaro.zmclass.http;

import android.annotation.SuppressLint;

import com.brasaro.zmclass.LiveMainApp;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.interceptor.AppInterceptor;
import com.brasaro.zmclass.http.interceptor.header.HeaderInterceptorBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import h.b0;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.l;

public class ApiClient
{
    private static ApiClient instance;

    private l retrofit;

    /**
     * Private, so instances come only from getInstance.
     */
    private ApiClient()
    {
        b0.a b = new b0.a();
        b.c(30L, TimeUnit.SECONDS)
                .K(30L, TimeUnit.SECONDS)
                .I(30L, TimeUnit.SECONDS)
                .J(createSslSocketFactory())
                .G(new SystemHostnameVerifier());
        // The token is read once, when the singleton is first built; the header builder receives
        // that snapshot.
        String token = PreferenceUtils.getString2(LiveMainApp.getInstance(), "access_token");
        HeaderInterceptorBuilder headerInterceptor = new HeaderInterceptorBuilder();
        headerInterceptor.addHeader("Authorization", token);
        b.a(headerInterceptor.build());
        b.a(new AppInterceptor());
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        l.b retroBuilder = new l.b();
        // ApiConfig.baseUrl is read here at construction, so changing that field afterwards does
        // not reach this client.
        retroBuilder.g(b.b())
                .a(com.jakewharton.retrofit2.adapter.rxjava2.f_2.d())
                .b(retrofit2.o.a.a.d(gson))
                .c(ApiConfig.baseUrl);
        retrofit = retroBuilder.e();
    }

    // Verifies host names the same way the platform's default HTTPS stack does
    private static class SystemHostnameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

    /**
     * Suppresses the lint warning about SecureRandom; the context is seeded from a fresh
     * SecureRandom.
     */
    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSslSocketFactory()
    {
        // If TLS setup throws, the exception is swallowed and null is returned to the builder.
        SSLSocketFactory ssfFactory = null;
        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        }
        catch (Exception ignored)
        {
        }
        return ssfFactory;
    }


    public static ApiClient getInstance()
    {
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two threads from each constructing one.
        if (instance == null)
        {
            synchronized (ApiClient.class)
            {
                if (instance == null)
                {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create2(final Class<T> service)
    {
        return retrofit.d(service);
    }
}
