/*
 * Binds the single video player view of VideoPlayBackActivity by id, and nulls it again on unbind.
 * A second unbind throws, because the target reference is already cleared.
 */
package com.brasaro.zmclass.activity.learn;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.view.MyNormalGSYVideoPlayer;

public class VideoPlayBackActivity_ViewBinding implements Unbinder {
    private VideoPlayBackActivity target;

    @UiThread
    public VideoPlayBackActivity_ViewBinding(VideoPlayBackActivity target, View source) {
        this.target = target;

        // This lookup is required, so the layout must contain detail_player2 as a
        // MyNormalGSYVideoPlayer.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.detail_player2, "field 'videoPlayer'", MyNormalGSYVideoPlayer.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VideoPlayBackActivity target = this.target;
        // A null target means the binding was already cleared, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoPlayer = null;
    }
}
