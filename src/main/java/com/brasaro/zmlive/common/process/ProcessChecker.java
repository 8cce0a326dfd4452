/*
 * Decides whether the code runs in the app's main process by finding the current pid among the
 * running app processes and comparing that process's name with the package name.
 */
package com.brasaro.zmlive.common.process;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程检查工具
 */
public class ProcessChecker {

    /**
     * 获取当前进程名
     * @param context 上下文对象
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Null when no entry matches the pid, which makes isMainProcess return false.
        return null;
    }

    /**
     * 主进程判定方法
     * @param context 上下文对象
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

}
