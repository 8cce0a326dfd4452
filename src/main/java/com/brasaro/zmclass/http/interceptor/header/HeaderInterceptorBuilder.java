/*
 * Collects header names and values in a map; build then returns an OkHttp interceptor that copies
 * them onto each request before passing it down the chain.
 */
package com.brasaro.zmclass.http.interceptor.header;

import com.brasaro.zmclass.LiveMainApp;
import com.brasaro.zmclass.common.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given headers to every request; "Authorization" always carries the token stored in
 * the prefs at the time of the request, so a refreshed or new login token is sent at once.
 */
public class HeaderInterceptorBuilder {

    /**
     * Every interceptor this builder makes reads this same map, so headers added after build also
     * appear on later requests.
     */
    private final Map<String, String> headers = new HashMap<>();

    public HeaderInterceptorBuilder addHeader(String name, String value) {
        // Adding the same name twice keeps only the last value.
        headers.put(name, value);
        return this;
    }

    public Interceptor build() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // The name test is case-sensitive, so a header added as "authorization" keeps
                    // its given value.
                    String value = entry.getKey().equals("Authorization")
                            ? PreferenceUtils.getString(LiveMainApp.getInstance(), "access_token") : entry.getValue();
                    // header replaces any value the request already has for that name instead of
                    // adding a second one.
                    builder.header(entry.getKey(), value);
                }
                return chain.proceed(builder.build());
            }
        };
    }
}
