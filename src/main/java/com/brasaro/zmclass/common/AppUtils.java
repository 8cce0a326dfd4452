/*
 * Static helpers that mostly forward to the live library's ScreenUtil. It also checks whether a
 * package is installed and shows a loading dialog.
 */
package com.brasaro.zmclass.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brasaro.zmlive.util.ScreenUtil;

/**
 * 应用与设备相关的工具方法
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return ScreenUtil.getAppVersion(context);
    }

    public static boolean isTablet(Context context) {
        return ScreenUtil.isTablet(context);
    }

    /**
     * Gives the same answer as isTablet but takes an Activity.
     */
    public static boolean isPad(Activity activity) {
        return isTablet(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return ScreenUtil.isDestroyed(activity);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * Looks up the package by name; NameNotFoundException means it is not installed, and any
     * successful lookup means it is.
     */
    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        ScreenUtil.setWindowAlpha(activity, alpha);
    }

    /**
     * Returns the dialog already showing so the caller can dismiss it; because it is cancelable,
     * the back key also closes it.
     */
    public static ProgressDialog showLoading(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
