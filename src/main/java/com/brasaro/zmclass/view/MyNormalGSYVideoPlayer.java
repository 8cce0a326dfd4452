/*
 * Customises the GSY normal video player with its own layout, its own lock and play icons, a
 * mobile-data confirmation dialog and a network speed readout. While a video prepares or buffers,
 * startSpeedUpdate polls getNetSpeedText every 500 ms into loadingText. Entering the playing state
 * hides that text and disposes the poll. speedDisposable is the state these methods share, and
 * onConfigurationChanged restarts the poll if it was running.
 */
package com.brasaro.zmclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaro.zmclass.R;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class MyNormalGSYVideoPlayer extends NormalGSYVideoPlayer {


    /**
     * Holds the current speed poll subscription. It is null before the first start, and each start
     * disposes the old one before replacing it, so at most one poll runs.
     */
    private Disposable speedDisposable ;
    TextView loadingText ;

    public MyNormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.myvideo_layout_normal;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Looked up after super.init(context) returns; the speed methods write to this view, so it
        // must be set before they run.
        loadingText = findViewById(R.id.loading_text) ;

    }

    public MyNormalGSYVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void lockTouchLogic() {
        // Unlocking only swaps the icon, while locking also hides the other widgets through
        // hideAllWidget.
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.course_video_unlock);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.drawable.course_video_lock);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        //隐藏中间的加载
        setViewShowState(loadingText, INVISIBLE);
        //取消网速更新
        stopSpeedUpdate();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        //开启网速更新
        startSpeedUpdate();

    }
    // 网络速度更新
    private void startSpeedUpdate() {
        // The loading text is made visible before updates begin. getNetSpeedText is evaluated in
        // one callback and written to loadingText in the next. A running update is stopped first.
        stopSpeedUpdate();
        setViewShowState(loadingText, VISIBLE);
        // interval emits at once and then every 500 ms on RxJava's default computation scheduler.
        // The map step therefore runs off the main thread, and observeOn moves setText back onto
        // it.
        speedDisposable = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        return getNetSpeedText();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String speedText) throws Exception {
                        loadingText.setText(speedText);

                    }
                });

    }
    // 停止网速更新
    private void stopSpeedUpdate() {
        // Does nothing when no poll has started or it is already disposed, so it can be called on
        // every state change.
        if (speedDisposable != null && !speedDisposable.isDisposed()) {
            speedDisposable.dispose();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Always stops the running update first, then restarts it only when one was running, so the
        // loading text keeps refreshing while preparing or buffering.
        boolean updating = speedDisposable != null && !speedDisposable.isDisposed();
        stopSpeedUpdate();
        if (updating) {
            startSpeedUpdate();
        }
    }


    // 重写方法，使加载时一直显示加载框
    @Override
    protected void prepareVideo() {
        // Does not call the base prepareVideo. It calls startPrepare directly and starts the speed
        // readout, so the loading text shows from the start of preparing.
        startPrepare();
        //开启网速更新
        startSpeedUpdate();
    }

    @Override
    protected void showWifiDialog() {
        // Without an available network, no dialog is shown and the play logic starts at once.
        if (!NetworkUtils.isAvailable(mContext)) {
            startPlayLogic();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog can't be cancelled, so it closes only through its two buttons: confirm starts
        // playback, and cancel just dismisses it.
        builder.setCancelable(false).setMessage(getResources().getString(com.brasaro.zmclass.R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(com.brasaro.zmclass.R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayLogic();
            }
        });
        builder.setNegativeButton(getResources().getString(com.brasaro.zmclass.R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
        // The buttons are fetched after show because AlertDialog creates them only once it is
        // shown; both are then recoloured black.
        Button p = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button n = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        p.setTextColor(Color.BLACK);
        n.setTextColor(Color.BLACK);
    }


    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The pause icon shows only while playing; error and every other state show the play
            // icon.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
    }

}
