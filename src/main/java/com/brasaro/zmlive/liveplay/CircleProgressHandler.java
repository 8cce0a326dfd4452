/*
 * Runs a timed progress bar. startProgress shows the bar and starts a worker thread that counts
 * from 1 to 100, sending one message per step to the given handler. handleMessage then updates the
 * bar or, on the last step, hides it and resets it to zero. The bar is held through a weak
 * reference and checked for null before each update in handleMessage.
 */
package com.brasaro.zmlive.liveplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.view.HandCircleProgressBar;

import java.lang.ref.WeakReference;

public class CircleProgressHandler extends Handler {
    private WeakReference<HandCircleProgressBar> progressBarRef;
    int progress;
    public CircleProgressHandler(HandCircleProgressBar progressBar) {
        progressBarRef=new WeakReference<>(progressBar);
    }
    public void startProgress(final CircleProgressHandler handler){
        progress=0;
        progressBarRef.get().setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps 1 to 99 send an update and sleep 50 ms; step 100 sends completion and
                // sleeps 200 ms. So handAllowed becomes true after about 99 × 50 + 200 = 5150 ms.
                for (int i = 0; i < 100; i++){
                    try {
                        progress = i + 1;
                        Message msg= new Message();
                        // The two message codes used here must match the cases in handleMessage.
                        if (progress==100){
                            // 进度完成
                            msg.what=65536;
                            handler.sendMessage(msg);
                            Thread.sleep(200);
                            LivePlayActivity.handAllowed=true;
                        }else {
                            // 进度更新
                            msg.what=65537;
                            msg.arg1=progress;
                            handler.sendMessage(msg);
                            Thread.sleep(50);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 65537:
                if (!Thread.currentThread().isInterrupted()&&progressBarRef.get()!=null){
                    progressBarRef.get().setProgress(msg.arg1);
                }
                break;
            case 65536:
                if (!Thread.currentThread().isInterrupted()&&progressBarRef.get()!=null){
                    progressBarRef.get().setVisibility(View.GONE);
                    progressBarRef.get().setProgress(0);
                }
                break;
        }
    }
}
