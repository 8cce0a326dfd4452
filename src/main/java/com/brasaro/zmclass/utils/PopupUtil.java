/*
 * Shows at most one popup at a time from static state and dims the host activity's window while it
 * is open. showPopup records the activity that setWindowAlpha later writes to, so dismissPopup
 * works only after a showPopup call. However the popup is dismissed, the dismiss listener restores
 * full opacity.
 */
package com.brasaro.zmclass.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PopupUtil {

    public static Activity activity;

    private static PopupWindow popupWindow;

    public static void dismissPopup(){
        if(popupWindow != null && popupWindow.isShowing()){
            setWindowAlpha(1f);
            popupWindow.dismiss();
        }
    }

    private static void setWindowAlpha(float bgAlpha){
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND ,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void showPopup(Activity ctx, View popupView, int width, int height, int showDirection){
        // A second call while a popup is showing is ignored, and the first popup keeps its
        // settings.
        if(popupWindow != null && popupWindow.isShowing()){
            return;
        }
        PopupUtil.activity = ctx;
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ViewGroup parent = ctx.findViewById(android.R.id.content);
        // The first child of the content frame serves as the anchor view that showAtLocation
        // needs; showDirection is used as the gravity and both offsets are zero.
        final View popupParentView = parent.getChildAt(0);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(popupParentView, showDirection, 0, 0);
        if (popupWindow.isShowing()) {
            setWindowAlpha(0.5f);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

}
