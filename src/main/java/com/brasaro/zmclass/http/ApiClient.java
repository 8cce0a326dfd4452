/*
 * Builds one process-wide Retrofit instance whose OkHttp client uses 30-second timeouts, TLS with
 * the platform's default trust manager and hostname verifier, an Authorization header taken from
 * stored preferences, and a base-URL interceptor. getInstance runs the private constructor once
 * under double-checked locking. create then hands out Retrofit service proxies, such as
 * ApiService, that share that client, its Gson converter and its RxJava2 call adapter. The
 * constructor calls LiveMainApp.getInstance(), so the first getInstance call needs that
 * application object to exist.
 */
package com.brasaro.zmclass.http;

import android.annotation.SuppressLint;

import com.brasaro.zmclass.LiveMainApp;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmlive.http.interceptor.BaseUrlInterceptor;
import com.brasaro.zmclass.http.interceptor.header.HeaderInterceptorBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

public class ApiClient
{
    /**
     * volatile so that the unlocked read in getInstance sees a fully built client once another
     * thread has published it.
     */
    private static volatile ApiClient instance;

    private Retrofit retrofit;

    private ApiClient()
    {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory(), defaultTrustManager())
                .hostnameVerifier(new SystemHostnameVerifier());
        // The header builder reads the current token from the prefs on every request; this value
        // is only its starting point.
        String token = PreferenceUtils.getString(LiveMainApp.getInstance(), "access_token");
        HeaderInterceptorBuilder headerInterceptor = new HeaderInterceptorBuilder();
        headerInterceptor.addHeader("Authorization", token);
        // OkHttp runs application interceptors in the order they are added, so the header
        // interceptor handles each request before BaseUrlInterceptor does.
        b.addInterceptor(headerInterceptor.build());
        b.addInterceptor(new BaseUrlInterceptor());
        // serializeNulls makes Gson write null fields as explicit JSON nulls instead of dropping
        // them.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        Retrofit.Builder retroBuilder = new Retrofit.Builder();
        // The base URL is read from ApiConfig.baseUrl once, here, so later changes to that static
        // field do not reach this instance; ApiService paths starting with "/" resolve from the
        // host root.
        retroBuilder.client(b.build())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .baseUrl(ApiConfig.baseUrl);
        retrofit = retroBuilder.build();
    }

    // Verifies host names the same way the platform's default HTTPS stack does
    private static class SystemHostnameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            // Fetches the platform default verifier on each call and returns its verdict
            // unchanged.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSslSocketFactory()
    {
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

    // The platform's default trust manager, the one the null trust managers above select
    private static X509TrustManager defaultTrustManager()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // init with a null KeyStore loads the platform's default CA set, and the first manager
            // the factory returns is cast to X509TrustManager for OkHttp's sslSocketFactory
            // overload.
            return (X509TrustManager) factory.getTrustManagers()[0];
        }
        catch (Exception e)
        {
            // Wrapping the failure makes the ApiClient constructor throw instead of building a
            // client without a trust manager.
            throw new IllegalStateException(e);
        }
    }


    /**
     * The outer null check skips the lock once the client exists, and the inner check stops two
     * racing threads from each building a client.
     */
    public static ApiClient getInstance()
    {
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

    /**
     * Returns a Retrofit implementation of the given interface that sends its requests through the
     * single shared client.
     */
    public <T> T create(final Class<T> service)
    {
        return retrofit.create(service);
    }
}
