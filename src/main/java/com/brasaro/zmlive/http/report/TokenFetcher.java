/*
 * Refreshes the access token for a caller that implements RetryListener. On a response with meta
 * code 200, the new token is saved to account storage and the caller is told which request to
 * repeat. AuthHeaderInterceptor reads that stored token on later requests.
 */
package com.brasaro.zmlive.http.report;

import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.util.LiveAccountUtils;
import com.brasaro.zmlive.http.ApiService;
import com.brasaro.zmlive.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmlive.http.ApiClient;
import com.brasaro.zmlive.http.callback.RetryListener;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class TokenFetcher extends RequestScheduler {
    private ApiService api;
    private RetryListener callback;
    /**
     * The name passed back to onRetry. It must match a case in the caller's switch.
     */
    private String retryMethod;

    public TokenFetcher(RetryListener callback, String retryMethod) {
        this.callback = callback;
        this.retryMethod = retryMethod;
        this.api = ApiClient.getInstance().create(ApiService.class);
    }

    public void fetchToken() {
        Observable<JsonObject> req = api.refreshToken();
        applySchedulers(req).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void handleResult(JsonObject data) {
                // Only code 200 saves a token. The value is stored as "<token_type>
                // <access_token>"; type "Bearer" with token "abc" gives "Bearer abc", the form
                // AuthHeaderInterceptor writes into Authorization.
                int status = data.getAsJsonObject("meta").get("code").getAsInt();
                if (status == 200) {
                    String token_type = data.get("data").getAsJsonObject().get("token_type").getAsString();
                    String access_token = data.get("data").getAsJsonObject().get("access_token").getAsString();
                    String access = token_type + " " + access_token;
                    LiveAccountUtils.putString(ZMLiveLibraryApp.getInstance(), "zmlive_access_token", access);
                    // The retry runs only after the token is saved, so the repeated request
                    // carries the new token. A non-200 response or a failure never calls back, and
                    // the original request is not repeated.
                    callback.onRetry(retryMethod); // 使用统一的回调接口
                }
            }
            @Override
            public void handleError(Throwable ex) {
            }
        });
    }

}
