package com.brasaro.zmclass;

import android.app.Application;

import com.brasaro.zmclass.utils.ToastUtil;

public class LiveMainApp extends Application {

    private static LiveMainApp instance;

    public static LiveMainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
    }
}
