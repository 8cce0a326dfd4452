package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the IM SDK's entry class. There is no IM server here: it keeps the login status
 * (1 logged in, 2 logging in, 3 logged out), and answers on the main thread.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private int loginStatus = 3;

    public static TIMManager getInstance() {
        return instance;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * The identifier and userSig are ignored and onError is never called, whereas the real SDK
     * verifies them.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        loginStatus = 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loginStatus = 1;
                callBack.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loginStatus = 3;
                callBack.onSuccess();
            }
        });
    }
}
