/*
 * Shows a full-screen popup with an image fetched from the server, lets the user save the image to
 * the gallery, then opens the app whose launcher component is com.tencent.mm. showPopup inflates
 * the view and starts WechatImageApi, and onResult receives the URL and loads it with Glide. The
 * ok button passes the URL to ImageSaver, whose completion message reaches the handler; the
 * handler shows a toast, dismisses the popup and launches the app. The instance holds the popup,
 * views and URL between these callbacks, so one instance serves one popup at a time.
 */
package com.brasaro.zmclass.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.ImageSaver;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.api.WechatImageApi;
import com.brasaro.zmclass.http.callback.MapResultCallback;
import com.bumptech.glide.Glide;

import java.util.Map;

public class WechatPopupUtil implements MapResultCallback, View.OnClickListener{

    private Activity activity;

    private String imageUrl = "";

    public WechatPopupUtil(Activity activity){
        this.activity = activity;
    }

    private PopupWindow popupWindow;

    /**
     * Any failure to start the activity, such as the package not being installed, is swallowed and
     * nothing is shown.
     */
    public static void openWechat(Context ctx) {
        try {
            final Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("android.intent.action.VIEW");
            ctx.startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    public void dismissPopup(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private ImageView webchatImage;
    private Button okButton;
    private ImageView cancelImage;
    private RelativeLayout popupLayout;

    /**
     * Passing an existing PopupWindow reuses it with a freshly inflated view; passing null builds
     * a new match-parent, focusable one. The popup is not shown here, so the caller must display
     * it.
     */
    public PopupWindow showPopup(PopupWindow popupWindow){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_webchat_image, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Integer.MIN_VALUE read as ARGB is 0x80000000, which is black at half alpha.
            ColorDrawable cd = new ColorDrawable(Integer.MIN_VALUE);//创建半透明背景
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.popupWindow = popupWindow;
        } else {
            popupWindow.setContentView(popupView);
            this.popupWindow = popupWindow;
        }
        webchatImage = popupView.findViewById(R.id.webchat_image);
        okButton = popupView.findViewById(R.id.ok_bt);
        cancelImage = popupView.findViewById(R.id.cancel_bt);
        okButton.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        popupLayout = popupView.findViewById(R.id.webchat_popup_layout);
        popupLayout.setOnClickListener(this);
        // Any dismissal restores the activity window alpha and stores true under
        // "isfristregister".
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.setWindowAlpha(activity, 1f);
                PreferenceUtils.putBoolean(activity, "isfristregister", true);
            }
        });
        // The image request starts only after the views are bound, because onResult writes into
        // webchatImage.
        new WechatImageApi(this).loadWechatImage();
        return popupWindow;
    }

    /**
     * The message what value that the handler treats as a finished save; it defaults to
     * ImageSaver.SAVED.
     */
    public int saveSuccessWhat = ImageSaver.SAVED;

    @Override
    public void onResult(Map<String, Object> map) {
        Map data = ObjectUtils.toMap(map.get("data"));
        imageUrl = ObjectUtils.toText(data.get("url"));
        // Glide is skipped when the activity is already destroyed, but the URL is still kept for
        // saving.
        if(!AppUtils.isActivityDestroyed(activity)){
            Glide.with(activity).load(imageUrl).into(webchatImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_bt:
                // Until onResult arrives imageUrl is empty, so pressing ok only shows the failure
                // toast.
                if(imageUrl.length() > 0){
                    try {
                        ImageSaver imageSaver = new ImageSaver(activity, handler);
                        imageSaver.saveImage(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("WechatPopupUtil liveapp", e.getMessage());
                        ToastUtil.showShortToastAtDefault("保存失败");
                    }
                }else{
                    ToastUtil.showShortToastAtDefault("保存失败");
                }
                break;
            case R.id.cancel_bt:
                popupWindow.dismiss();
                break;
            case R.id.webchat_popup_layout:
                popupWindow.dismiss();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == saveSuccessWhat){
                ToastUtil.showShortToastAtDefault("已保存到本地图库");
                popupWindow.dismiss();
                WechatPopupUtil.openWechat(activity);
            }
        }
    };

}
