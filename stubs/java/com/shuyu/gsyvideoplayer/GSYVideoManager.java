package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

/**
 * Stand-in for the video player library's manager: only leaving a player's fullscreen.
 */
public class GSYVideoManager {

    /** Quits the fullscreen player of this screen, if one is fullscreen; true when one was. */
    public static boolean backFromWindowFull(Context context) {
        // A context that only wraps an Activity gives false here, while the library unwraps it to
        // reach the Activity.
        return context instanceof Activity && quitFullscreen(((Activity) context).getWindow().getDecorView());
    }

    private static boolean quitFullscreen(View view) {
        if (view instanceof NormalGSYVideoPlayer && ((NormalGSYVideoPlayer) view).isIfCurrentIsFullscreen()) {
            ((NormalGSYVideoPlayer) view).clearFullscreenLayout();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (quitFullscreen(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
