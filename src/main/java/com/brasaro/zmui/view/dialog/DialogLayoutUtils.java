/*
 * Sets a dialog's layout width to 90% of the screen height in landscape or of the screen width in
 * portrait, and stops touches outside the dialog from cancelling it.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.brasaro.zmlive.util.ScreenUtil;

public class DialogLayoutUtils {

    public static void applyDialogWidth(Dialog dia, Context context) {

        WindowManager.LayoutParams params = dia.getWindow().getAttributes();
        dia.setCanceledOnTouchOutside(false);

        // 弹框宽度设为屏幕高度或宽度的90%
        if (ScreenUtil.isLandscape(context)) {
            int screenH = ScreenUtil.getScreenHeight(context);
            params.width = (int) (screenH * 0.9);

        }
        else {
            int screenW = ScreenUtil.getScreenWidth(context);
            // For a portrait screen 1080 px wide the width becomes 972; the int cast drops any
            // fraction.
            params.width = (int) (screenW * 0.9);
        }
    }
}
