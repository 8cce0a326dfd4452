/*
 * Builds the update-prompt dialogs as plain `Dialog` objects from layout resources, sizing them
 * from the screen width. Button clicks are routed to a listener interface defined at the bottom.
 * Each factory fills texts, hides rows whose text is empty and wires clicks, then returns the
 * dialog without showing it. Showing and, when `autoDismiss` is false, dismissing are left to the
 * caller.
 */
package com.brasaro.zmupdate.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaro.zmupdate.R;

import common.ui.util.activity.ActivityUtils;

/**
 * 自定义dialog辅助类
 */
public class DialogHelper {

    /**
     * 获取屏幕高度
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        // `getMetrics` fills the fresh object from the activity's default display, so the result
        // is in physical pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // Both dialog factories scale their window width from this value.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Creates a triple-button dialog.
     *
     * @param activity the activity
     * @param title dialog title
     * @param message dialog message
     * @param positiveButtonText text for the positive action
     * @param neutralButtonText text for the neutral action
     * @param negativeButtonText text for the negative action
     * @param autoDismiss whether the dialog should auto-dismiss when a button is clicked
     * @param isCancelable whether the ignore button row is kept; if false it is hidden
     * @param listener callback for button actions
     * @return the constructed dialog
     */
    public static Dialog createTripleButtonDialog(final Activity activity, final String title,
                                                  final String message,
                                                  final String positiveButtonText,
                                                  final String neutralButtonText,
                                                  final String negativeButtonText,
                                                  final boolean autoDismiss,
                                                  boolean isCancelable,
                                                  final TripleButtonListener listener) {
        // Every `findViewById` below assumes these ids exist in `view_dialog_update_version_pro`;
        // a missing id gives null and a `NullPointerException` on first use.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.view_dialog_update_version_pro);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.setCanceledOnTouchOutside(false);//点击弹窗外区域是否可以关闭
        boolean isPortrait = ActivityUtils.isPortrait(activity); //判断竖屏
        if (isPortrait) {//根据横竖屏的改变来调整升级弹窗的宽度
            // Both orientations use 80% of the screen width, truncated by the cast: 1080 px gives
            // 864, and 1081 px gives 864.8, stored as 864.
            params.width = (int) (getScreenWidth(activity) * 0.8);
        } else {
            params.width = (int) (getScreenWidth(activity) * 0.8);
        }

        TextView messageText = dialog.findViewById(R.id.text);
        messageText.setText(message);//升级版本的显示数据
        LinearLayout ll_cancle_button = dialog.findViewById(R.id.ll_cancleBtn);
        Button cancelBtn = dialog.findViewById(R.id.cancel_bt);//取消按钮
        cancelBtn.setText(negativeButtonText);
        // An empty negative text hides the whole cancel row, not just the button. A null text
        // throws here, as do a null title and neutral text below.
        if(negativeButtonText.length() == 0){
            ll_cancle_button.setVisibility(View.GONE);
        }else{
            ll_cancle_button.setVisibility(View.VISIBLE);
        }

        if (title.length() == 0) {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);//隐藏标题
        } else {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);//显示版本标题
        }

        LinearLayout ll_ignore_button = dialog.findViewById(R.id.ll_ignoreBtn);
        Button ignoreBtn = dialog.findViewById(R.id.ignore_bt);//忽略此版本
        ignoreBtn.setText(neutralButtonText);
        // `Button` inherits `TextView.length()`, the length of the text just set, so this tests
        // `neutralButtonText`. It hides only the button, leaving its row in place.
        if(ignoreBtn.length() == 0){//若文本为空则隐藏
            ignoreBtn.setVisibility(View.GONE);
        }else{
            ignoreBtn.setVisibility(View.VISIBLE);
        }

        if (title.length() == 0) {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);//隐藏标题
        } else {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);//显示版本标题
        }

        //如果isCancelable为false，则隐藏忽略此版本按钮并显示取消按钮
        if (!isCancelable) {
            // This runs after the visibility checks above, so it overrides them. The ignore row
            // goes even if neutral text was given, and the cancel row reappears with fixed text
            // even when `negativeButtonText` was empty.
            ll_ignore_button.setVisibility(View.GONE);//隐藏忽略此版本
            cancelBtn.setText("以后再说");//将取消按钮的文本设置成 以后再说
            ll_cancle_button.setVisibility(View.VISIBLE);
            Log.e("TAG" ,"");
        }else{
            Log.e("TAG" ,"");
        }


        Button okBtn = dialog.findViewById(R.id.ok_bt);
        okBtn.setText(positiveButtonText);

        // All three click handlers have the same shape: dismiss only when `autoDismiss` is set,
        // then call the listener. A null listener makes any click throw.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                listener.cancel();
            }
        });

        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (autoDismiss) {
                    dialog.dismiss();
                }
                listener.onIgnore();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                // `onConfirm` always receives null, so implementations must not rely on the
                // `Bundle`.
                listener.onConfirm(null);//点击确定按钮开始下载更新数据
            }
        });
        // The dialog is returned unshown; the caller decides whether to call `show()`.
        return dialog;
    }

    /**
     * 创建自定义的 title desc two button dialog
     *
     * @param activity                the activity
     * @param title                   该版本的标题
     * @param message                 更新内容
     * @param positiveButtonText      the text for positive button ok
     * @param negativeButtonText      the text for negative button cancel
     * @param autoDismiss             是否立即关闭对话框
     * @param listener
     */
    public static Dialog createDoubleButtonDialog(final Activity activity, final String title, final String message,
                                                  final String positiveButtonText, final String negativeButtonText,
                                                  final boolean autoDismiss,
                                                  final DoubleButtonListener listener) {
        // Uses the simpler layout with no ignore row. Here an empty negative text hides the cancel
        // button itself rather than a wrapping row.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.view_dialog_update_version);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        boolean isPortrait = ActivityUtils.isPortrait(activity); //判断竖屏
        if (isPortrait) {//根据横竖屏的改变来调整升级弹窗的宽度
            params.width = (int) (getScreenWidth(activity) * 0.8);
        } else {
            params.width = (int) (getScreenWidth(activity) * 0.8);
        }
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.text)).setText(message);
        Button cancelBtn = dialog.findViewById(R.id.cancel_bt);
        cancelBtn.setText(negativeButtonText);
        if(negativeButtonText.length() == 0){
            cancelBtn.setVisibility(View.GONE);
        }else{
            cancelBtn.setVisibility(View.VISIBLE);
        }
        if (title.length() == 0) {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);//隐藏标题
        } else {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);//显示版本标题
        }

        Button okBtn = dialog.findViewById(R.id.ok_bt);
        okBtn.setText(positiveButtonText);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                listener.cancel();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                listener.onConfirm(null);//点击确定按钮开始下载更新数据
            }
        });


        return dialog;
    }
    /**
     * Maps `ok_bt` to `onConfirm`, `ignore_bt` to `onIgnore` and `cancel_bt` to `cancel` in the
     * triple dialog.
     */
    public interface TripleButtonListener {
        void onConfirm(Bundle data);
        void onIgnore(); //添加接口监听忽略此次更新
        void cancel();
    }


    /**
     * Maps `ok_bt` to `onConfirm` and `cancel_bt` to `cancel` in the double dialog.
     */
    public interface DoubleButtonListener {
        void onConfirm(Bundle data);
        void cancel();
    }

}
