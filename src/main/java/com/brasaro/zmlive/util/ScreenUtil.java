/*
 * Static helpers over a Context's resources and configuration and an Activity's window. None of
 * them keeps state, so each call reads the current values.
 */
package com.brasaro.zmlive.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

/**
 * Screen, window and device helpers. Sizes are in pixels, from the display metrics.
 */
public class ScreenUtil {

    /**
     * Null-safe: a null activity counts as gone, and so does one that is finishing but not yet
     * destroyed. The two methods below give the same answer.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isDestroyed(activity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Looks up the framework dimen status_bar_height by name. An identifier of 0 means it was not
     * found and gives 0 instead of a lookup that would throw.
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 设置窗口透明度，弹窗显示时变暗，关闭时恢复 1.0
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        // The attributes are read, changed and written back; changing lp alone does not update the
        // window until setAttributes runs.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        setWindowAlpha(activity, alpha);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. Large and extra-large screens count as tablets;
        // normal and small screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            // Any failure, such as an unknown package, gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
