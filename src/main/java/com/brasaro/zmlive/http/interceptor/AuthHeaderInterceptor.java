/*
 * An OkHttp interceptor that writes an Authorization header on each request. The value is the
 * token currently stored under "zmlive_access_token", which TokenFetcher updates after a refresh;
 * when the token matches the configured header, that header value is used.
 */
package com.brasaro.zmlive.http.interceptor;

import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.util.LiveAccountUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AuthHeaderInterceptor implements Interceptor {

    /**
     * This map is filled only through Builder before the interceptor is installed. When it is
     * empty, requests pass through with their own headers.
     */
    private Map<String, String> headers = new HashMap<>();


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Copying the method and body keeps the outgoing request the same except for the header
        // that is changed.
        Request.Builder builder = request.newBuilder().method(request.method(), request.body());

        //动态更新Header
        if (this.headers.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = this.headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Only the "Authorization" entry is written. Other entries added through Builder
                // never reach the request.
                if(entry.getKey().equals("Authorization")){//只更新Token
                    //对比登陆状态下当前Token和存储的最新Token
                    String curLoginToken = LiveAccountUtils.getString(ZMLiveLibraryApp.getInstance(), "zmlive_access_token");
                    // The stored token is read again for every request, so a token saved by
                    // TokenFetcher takes effect on the next call without rebuilding the
                    // interceptor. The map value itself is never updated.
                    if (!entry.getValue().equals(curLoginToken)) {
                        //如果获取的最新Token和缓存的值不同，则更新请求中的Token
                        builder.header(entry.getKey(), curLoginToken);
                    }else {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        request = builder.build();
        if (request!=null) return chain.proceed(request);
        else return null;

    }

    /**
     * Collects the headers into one interceptor instance. Calling build returns that same
     * instance, so any addHeader calls made later still change it.
     */
    public static class Builder{
        AuthHeaderInterceptor interceptor;

        public Builder() {
            interceptor = new AuthHeaderInterceptor();
        }

        public Builder addHeader(String name, String value) {
            interceptor.headers.put(name, value);
            return this;
        }

        public AuthHeaderInterceptor build() {
            return interceptor;
        }

    }
}
