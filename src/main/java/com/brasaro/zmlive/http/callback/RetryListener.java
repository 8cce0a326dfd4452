/*
 * TokenFetcher calls this callback after a successful token refresh, passing the name of the
 * request that should be repeated.
 */
package com.brasaro.zmlive.http.callback;

public interface RetryListener {
    void onRetry(String methodName); // 统一的重试接口
}
