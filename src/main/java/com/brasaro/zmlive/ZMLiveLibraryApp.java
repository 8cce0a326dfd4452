/*
 * Application base that keeps static references to itself and to a RoomClient, which it sets up
 * with AppConfig.appId.
 */
package com.brasaro.zmlive;

import android.app.Application;
import android.content.Context;

import com.brasaro.zmlive.common.process.ProcessChecker;
import com.brasaro.zmlive.module.tic.core.room.RoomClient;
import com.brasaro.zmlive.utils.AppConfig;
import com.brasaro.zmlive.utils.ToastUtil;

/**
 * 直播课堂模块的 Application：提供应用上下文与课堂客户端。
 */
public class ZMLiveLibraryApp extends Application {

    private static ZMLiveLibraryApp instance;
    /**
     * Stays null in any process other than the main one, so getSdk returns null there.
     */
    private static RoomClient sdk;

    public static ZMLiveLibraryApp getInstance() {
        return instance;
    }

    public static RoomClient getSdk() {
        return sdk;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This is the live library's ToastUtil; LiveMainApp also sets up its own.
        ToastUtil.init(this);
        // 课堂客户端只在主进程初始化
        if (ProcessChecker.isMainProcess(this)) {
            sdk = RoomClient.getInstance();
            sdk.init(this, AppConfig.appId);
        }
    }
}
