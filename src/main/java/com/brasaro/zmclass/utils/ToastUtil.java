/*
 * Reuses one Toast, created once by init, for every message, so a new message replaces the text of
 * the current one. init must run before any show method, and until then they return silently.
 * Errors while showing are only logged.
 */
package com.brasaro.zmclass.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    private static String TAG = "ToastUtil";

    public static void init(Context context){
        if(toast == null){
            // Double-checked locking stops concurrent init calls from creating two Toasts; only
            // the first context passed is ever used.
            synchronized (ToastUtil.class){
                if(toast == null){
                    toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public static void showShortToast(String msg){
        try {
            if(toast == null){
                return;
            }
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void showLongToast(String msg){
        try {
            if(toast == null){
                return;
            }
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Same as showShortToast but leaves the gravity untouched, so after a centered toast the
     * shared Toast stays centered.
     */
    public static void showShortToastAtDefault(String msg){
        try {
            if(toast == null){
                return;
            }
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
