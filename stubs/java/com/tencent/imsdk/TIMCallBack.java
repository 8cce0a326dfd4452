package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's result callback.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
