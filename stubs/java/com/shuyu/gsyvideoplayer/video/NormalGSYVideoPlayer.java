package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * Stand-in for the video player library's NormalGSYVideoPlayer (the library is not served and plays
 * through native code). It decodes no video: it keeps the url, title, state and controls of the
 * player, inflates the layout of getLayoutId (views with the library's ids start, back, title,
 * fullscreen, lock_screen, thumb, layout_top) and calls the screen's hooks and callbacks on the main
 * thread as the player moves from prepare to playing, pause, fullscreen and release.
 */
public abstract class NormalGSYVideoPlayer extends FrameLayout {

    /**
     * Only these states occur here: with nothing played, the library's buffering and auto-complete
     * states are never reached.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    protected ImageView mLockScreen;
    protected boolean mLockCurScreen;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedShowWifiTip;
    protected boolean mNeedLockFull;
    protected String mUrl;
    protected String mTitle;
    protected GSYSampleCallBack mVideoAllCallBack;

    private TextView titleTextView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private ViewGroup thumbLayout;
    private View topLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastRxBytes = -1;
    private long lastSpeedTime;

    public NormalGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(id("start"));
        mLockScreen = findViewById(id("lock_screen"));
        titleTextView = findViewById(id("title"));
        backButton = findViewById(id("back"));
        fullscreenButton = findViewById(id("fullscreen"));
        thumbLayout = findViewById(id("thumb"));
        topLayout = findViewById(id("layout_top"));
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mLockScreen.setOnClickListener(v -> lockTouchLogic());
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        titleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            if (mNeedShowWifiTip && !isWifi()) {
                showWifiDialog();
                return;
            }
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    private boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        startPrepare();
    }

    /** Opens the url; with no decoder the player is ready on the next main-thread turn. */
    protected void startPrepare() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            return;
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        handler.post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        });
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING) changeUiToPlayingShow();
        updateStartImage();
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(thumbLayout, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    /**
     * Empty here, so the start button keeps one look in every state unless a screen overrides
     * this; the library swaps its icon between play, pause and error.
     */
    protected void updateStartImage() {
    }

    /**
     * Plays at once, where the library first asks in a dialog whether to play without Wi-Fi.
     */
    protected void showWifiDialog() {
        startPlayLogic();
    }

    /**
     * Only the flag changes: the lock icon swap and the hiding of the other controls, which the
     * library does on lock, are left out.
     */
    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
    }

    protected void hideAllWidget() {
        setViewShowState(topLayout, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** Download speed since the last call, from the device's traffic counters. */
    protected String getNetSpeedText() {
        long bytes = Math.max(TrafficStats.getTotalRxBytes(), 0), now = System.currentTimeMillis();
        long speed = lastRxBytes >= 0 && now > lastSpeedTime ? (bytes - lastRxBytes) * 1000 / (now - lastSpeedTime) : 0;
        lastRxBytes = bytes;
        lastSpeedTime = now;
        return speed / 1024 + " KB/s";
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void release() {
        mIfCurrentIsFullscreen = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * Returns this same player after setting the flag, whereas the library builds a second player
     * in the window's content view and returns that one.
     */
    public NormalGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
        setViewShowState(mLockScreen, mNeedLockFull ? VISIBLE : GONE);
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        setViewShowState(mLockScreen, GONE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }

    /**
     * Always this player, since no separate fullscreen player exists here.
     */
    public NormalGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        thumbLayout.addView(view);
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }
}
