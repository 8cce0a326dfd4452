/*
 * An OkHttp interceptor that sends any request carrying a "base_url" header to the scheme, host
 * and port of ApiConfig.baseUrl. The path and query are kept, and the marker header is removed
 * before the request goes out. Requests without the header pass through unchanged.
 */
package com.brasaro.zmlive.http.interceptor;

import com.brasaro.zmclass.http.ApiConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

public class BaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request == null) {
            return null;
        }

        Request.Builder builder = request.newBuilder();
        List<String> headerValues = request.headers("base_url");
        // Only the header's presence matters; its value is never read. A request to some host on
        // port 8443 with path /v1/x?y=1 keeps /v1/x?y=1 but takes the configured scheme, host and
        // port.
        if (headerValues.size() > 0) {
            builder.removeHeader("base_url");
            HttpUrl newBaseUrl = HttpUrl.parse(ApiConfig.baseUrl);
            HttpUrl.Builder newUrlBuilder = request.url().newBuilder();
            newUrlBuilder.scheme(newBaseUrl.scheme());
            newUrlBuilder.host(newBaseUrl.host());
            // When the base URL does not name a port, HttpUrl supplies the scheme's default, so
            // the rewritten request uses 80 or 443 and not the original port.
            newUrlBuilder.port(newBaseUrl.port());

            Request newRequest = builder.url(newUrlBuilder.build()).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
