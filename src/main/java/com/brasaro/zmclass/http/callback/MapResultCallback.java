/*
 * Receives a Map result; WechatImageApi calls it on a success that is not 400.
 */
package com.brasaro.zmclass.http.callback;

import java.util.Map;

public interface MapResultCallback {
    void onResult(Map<String, Object> data);
}
