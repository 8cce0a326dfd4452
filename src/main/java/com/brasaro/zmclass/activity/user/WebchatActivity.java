/*
 * Passes itself to WechatImageApi and takes the returned map in onResult, which stores the image
 * URL and shows a preview only when AppUtils reports WeChat as not installed. The save button
 * hands imageUrl to an ImageSaver together with saveHandler. When saveHandler receives a message
 * whose what equals msgSaved, it shows a toast and calls WechatPopupUtil.openWechat. Tapping the
 * title bar finishes the activity.
 */
package com.brasaro.zmclass.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.ImageSaver;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.http.api.WechatImageApi;
import com.brasaro.zmclass.http.callback.MapResultCallback;
import com.brasaro.zmclass.utils.ActivityStack;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.utils.WechatPopupUtil;
import com.bumptech.glide.Glide;

import java.util.Map;

public class WebchatActivity extends BaseActivity implements MapResultCallback,View.OnClickListener {
    String logTag = "WebchatActivity liveapp";
    /**
     * Compared with Message.what in saveHandler. Only this code triggers the toast and the WeChat
     * launch, and any other code is ignored.
     */
    public int msgSaved = ImageSaver.SAVED;
    String imageUrl;
    @Override
    public void onResult(Map<String, Object> map) {
            // imageUrl is kept whether or not WeChat is installed, so saving works in both cases;
            // only the on-screen preview depends on it.
            Map data = ObjectUtils.toMap(map.get("data"));
            imageUrl = ObjectUtils.toText(data.get("url"));
            boolean installed = AppUtils.isWechatInstalled(WebchatActivity.this);
            if(!installed) {
                Glide.with(this).load(imageUrl).into((ImageView) findViewById(R.id.webchat_image));
            }
    }
        @SuppressLint("HandlerLeak")
    Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == msgSaved) {
                ToastUtil.showShortToastAtDefault("已保存到本地图库");
                WechatPopupUtil.openWechat(WebchatActivity.this);
            }
        }
    };
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webchat);
        ActivityStack.push(this);
        findViewById(R.id.webchat_save).setOnClickListener(this);
        findViewById(R.id.layout_title).setOnClickListener(this);
        WechatImageApi api = new WechatImageApi(this);
        api.loadWechatImage();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.webchat_save) {
            // A null or empty imageUrl, for example when save is tapped before onResult has run,
            // shows the failure toast and starts no save.
            if(imageUrl != null && imageUrl.length() > 0) {
                try {
                    ImageSaver imageSaver = new ImageSaver(WebchatActivity.this, saveHandler);
                    imageSaver.saveImage(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(logTag, e.getMessage());
                    ToastUtil.showShortToastAtDefault("保存失败");
                }
            } else {
                ToastUtil.showShortToastAtDefault("保存失败");
            }
        }
        if(v.getId() == R.id.layout_title) {
            finish();
        }
    }
}
