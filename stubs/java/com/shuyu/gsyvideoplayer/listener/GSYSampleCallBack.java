package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the video player library's callback base class: the player calls these on the main
 * thread; each does nothing unless the screen overrides it.
 */
public class GSYSampleCallBack {

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onStartPrepared(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
