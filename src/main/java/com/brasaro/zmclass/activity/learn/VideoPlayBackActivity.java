/*
 * Plays one course video full screen with a GSY video player, using the "course_name" and
 * "course_path" intent extras. onCreate sets full-screen window flags, inflates the layout and
 * binds the player, then readCourseExtras reads the extras and always calls initPlayer. initPlayer
 * builds a thumbnail, configures the player, wires its buttons and starts playback at once. The
 * hardware back key and the player's back button both open showExitDialog; confirming it goes
 * through onBackPressed, which first lets GSYVideoManager leave window full screen. onPause,
 * onResume and onDestroy pause, resume and release the current player, and onDestroy also releases
 * the rotation helper.
 */
package com.brasaro.zmclass.activity.learn;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.utils.DialogUtil;
import com.brasaro.zmclass.utils.LogUtils;
import com.brasaro.zmclass.view.MyNormalGSYVideoPlayer;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class VideoPlayBackActivity extends BaseActivity {
    @BindView(R.id.detail_player2)
    MyNormalGSYVideoPlayer videoPlayer;
    private String courseName;
    private String coursePath;
    private OrientationUtils orientationUtils;

    /**
     * Left empty, so every orientation request made on this activity, including the landscape one
     * in onCreate, has no effect.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    private void readCourseExtras() {
        courseName = getIntent().getStringExtra("course_name");
        coursePath = getIntent().getStringExtra("course_path");
        // Missing extras only raise a toast; initPlayer still runs with whatever values were read,
        // null included.
        if (TextUtils.isEmpty(courseName) || courseName == null ||
                TextUtils.isEmpty(coursePath) || coursePath == null) {
            Toast.makeText(VideoPlayBackActivity.this, "获取信息出错,请重试", Toast.LENGTH_LONG).show();
        }
        initPlayer();
    }

    private void initPlayer() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is loaded through Glide from the same path as the video itself.
        Glide.with(this).load(coursePath).into(imageView);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // The full-screen button is hidden, though a click handler for it is still set below.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        // Rotation is not automatic and the Wi-Fi prompt is off; setCacheWithPlay(true) matches
        // the cache flag passed to setUp below.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setNeedShowWifiTip(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        super.onClickStartIcon(url, objects);
                        LogUtils.log("视频播放 点击了开始播放按钮");
                    }

                    @Override
                    public void onStartPrepared(String url, Object... objects) {
                        super.onStartPrepared(url, objects);
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Rotation help turns on only here.
                        orientationUtils.setEnable(true);
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        LogUtils.log("视频播放失败" + objects.toString());
                    }

                    // Leaving full screen brings the back button and title back into view.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
                        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                    }
                })
                .build(videoPlayer);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //横屏
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(VideoPlayBackActivity.this, true, true);
            }
        });

        // The path and course name set here are what the player uses; the title bar shows
        // courseName.
        videoPlayer.setUp(coursePath, true, courseName);
        // Clicking the start button in code begins playback right away, so the user never has to
        // tap start.
        videoPlayer.getStartButton().performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_video_play_back);
        // 绑定butterKnife
        ButterKnife.bind(this);
        readCourseExtras();
    }

    /**
     * For the back key, super.onKeyDown is not called and only the dialog is shown, so leaving
     * happens only through its confirm action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is built with true for its boolean argument; cancel does nothing, so playback
     * simply continues.
     */
    private void showExitDialog() {
        DialogUtil.DialogCallback callback = new DialogUtil.DialogCallback() {
            @Override
            public void onConfirm(Bundle extras) {
                // Goes through onBackPressed, so GSYVideoManager.backFromWindowFull can still keep the
                // activity open.
                onBackPressed();
            }

            @Override
            public void cancel() {
            }
        };
        DialogUtil.showDialog(this, "退出", "确定要退出播放吗？", "确定", "取消",
                true, callback).show();
    }

    /**
     * The current player is paused before super.onPause; the null check covers a player field that
     * was never bound.
     */
    @Override
    protected void onPause() {
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
    }

    /**
     * Passes false to onVideoResume, then calls super.onResume.
     */
    @Override
    protected void onResume() {
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // When GSYVideoManager.backFromWindowFull(this) returns true the press is consumed and the
        // activity stays.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Teardown happens after super.onDestroy: the player and the rotation helper's listener are
     * released, then this activity is unregistered from the default EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released whether or not it reached onPrepared, so a preparing or failed player goes too.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
