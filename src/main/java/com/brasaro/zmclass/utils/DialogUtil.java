/*
 * Builds the app's standard two-button dialog from the view_dialog_version layout and sizes it
 * against the screen measured by its own helpers. showDialog only creates and wires the Dialog, so
 * the caller must call show(). Every button press is reported through a DialogCallback.
 */
package com.brasaro.zmclass.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.common.AppUtils;

public class DialogUtil {

    /**
     * Pixel height of the default display, read into a fresh DisplayMetrics; getScreenWidth below
     * does the same for the width.
     */
    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;//获得屏幕高
    }

    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * onConfirm always receives null from showDialog. cancel is called only by the cancel button,
     * not when the back key closes the dialog.
     */
    public interface DialogCallback{
        void onConfirm(Bundle bundle);
        void cancel();
    }

    public static Dialog showDialog(final Activity activity, String title, String content, String okText, String cancelText, final boolean dismissOnClick, final DialogCallback callback){
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.view_dialog_version);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        // Width is 90% of the screen: a pad uses the screen height, other devices the width, so a
        // 1080-pixel-wide phone gives 972.
        if(AppUtils.isPad(activity)){
            lp.width = (int)(getScreenHeight(activity) * 0.9d);
        }else{
            lp.width = (int)(getScreenWidth(activity) * 0.9d);
        }
        TextView contentView = dialog.findViewById(R.id.text);
        contentView.setText(content);
        Button cancelView = dialog.findViewById(R.id.cancel_bt);
        cancelView.setText(cancelText);
        // title and cancelText must not be null because length() is read on them; an empty string
        // hides the matching view instead.
        if(cancelText.length() == 0){
            cancelView.setVisibility(View.GONE);
        }else{
            cancelView.setVisibility(View.VISIBLE);
        }
        if(title.length() == 0){
            TextView titleView = dialog.findViewById(R.id.title);
            titleView.setVisibility(View.GONE);
        }else{
            TextView titleView = dialog.findViewById(R.id.title);
            titleView.setText(title);
        }
        Button okButtonView = dialog.findViewById(R.id.ok_bt);
        okButtonView.setText(okText);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With dismissOnClick false the dialog stays open, so the callback has to dismiss
                // it; when true, the dismiss happens before the callback runs.
                if(dismissOnClick){
                    dialog.dismiss();
                }
                callback.cancel();
            }
        });
        okButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissOnClick){
                    dialog.dismiss();
                }
                callback.onConfirm(null);
            }
        });
        return dialog;
    }

}
