/*
 * Lets TokenRefresher rerun a request by its action name after a refresh.
 */
package com.brasaro.zmclass.http.callback;

/**
 * 可重试的接口调用接口
 */
public interface ActionDispatcher {
    void dispatch(String action);
}
