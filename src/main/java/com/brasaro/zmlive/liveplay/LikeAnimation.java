/*
 * Plays a like effect over the live view: a sound, plus frame-animated thumbs added to the play
 * layout that may fly toward an on-stage participant's slot while shrinking. playLike shows one
 * view and passes it to animateAndRemove after 1500 ms. playLikeBurst also adds one view per
 * on-stage id other than the teacher's and routes those through animateAndRemove. That method uses
 * the id's position in LivePlayActivity.onStageHashIds either to fly the view with flyToTarget or
 * to remove it at once. The player and latest AnimatorSet are kept in fields so release can stop
 * them.
 */
package com.brasaro.zmlive.liveplay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.utils.DensityUtil;

import java.util.ArrayList;

public class LikeAnimation {


    /**
     * Only one player is kept; each play call releases the previous one before creating a new one.
     */
    private MediaPlayer mediaPlayer = null;
    private Activity activity;


    public LikeAnimation(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds only the most recent flight, because each flyToTarget call overwrites it.
     */
    AnimatorSet animatorSet;

    /**
     * Moves the view in a straight line from screen center to a point 50dp above the parent's top,
     * scaling it from 1 to 0 over 1000 ms. Target x is left + 80dp*(itemIndex-1) + 40dp +
     * 8dp*(itemIndex+1), so itemIndex 1 gives left+56dp and itemIndex 2 gives left+144dp, which
     * puts the slots 88dp apart.
     */
    private void flyToTarget(int itemIndex, ImageView iv_flying) {
        Path path = new Path();
        int v_w = iv_flying.getWidth();
        int v_h = iv_flying.getHeight();
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        int i_screenWidth = screenWidth - v_w;//屏幕宽高

        int i_screenHeight = screenHeight - v_h;
        // Subtracting the view size before halving centers the view itself, not its corner.
        path.moveTo(i_screenWidth / 2, i_screenHeight / 2);//path的起始点

        View recyclerView = activity.findViewById(R.id.trtc_recyclerview);

        int left = recyclerView.getLeft();


        path.lineTo(
                left + DensityUtil.dip2px(activity, 80) * (itemIndex - 1 ) + DensityUtil.dip2px(activity, 40) + DensityUtil.dip2px(activity, 8) * (itemIndex + 1),
                -DensityUtil.dip2px(activity, 50)
        );//要到达的点


        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_flying, View.SCALE_X, 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_flying, View.SCALE_Y, 1f, 0f);
        // The "x" and "y" properties follow the path together.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(iv_flying, "x", "y", path);

        animatorSet.playTogether(scaleX, scaleY, translationAnimator);
        animatorSet.setDuration(1000);
        animatorSet.start();

        // Cancels at 1500 ms, after the 1000 ms run has ended, acting on whatever set the field
        // holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animatorSet != null) animatorSet.cancel();
            }
        }, 1500);


    }


    /**
     * Only ids found at index 1 or later fly; an id at index 0, or one not in the list, is removed
     * at once. A flown view is removed 1000 ms later, matching the flight time, and the sound is
     * stopped if it is still playing.
     */
    private void animateAndRemove(String hashId, ImageView imageView, AnimationDrawable animationDrawable) {

        //先判断hashid是否在上台列表中
        if (LivePlayActivity.onStageHashIds != null && LivePlayActivity.onStageHashIds.indexOf(hashId) > 0) {
            int index = LivePlayActivity.onStageHashIds.indexOf(hashId);
            flyToTarget(index, imageView);
            new Handler().postDelayed(new Runnable() {  //移除任务
                @Override
                public void run() {

                    animationDrawable.stop();

                    RelativeLayout rl_play = activity.findViewById(R.id.layout_play);
                    rl_play.removeView(imageView);

                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception e) {
                        Log.i("liveapp 99", "catch" + e.getMessage());
                    }

                }

            }, 1000);
        } else {

            RelativeLayout rl_play = activity.findViewById(R.id.layout_play);
            rl_play.removeView(imageView);
        }


    }


    /**
     * Adds a 150dp square view showing zan_animation, centered in layout_play. Callers cast its
     * drawable to AnimationDrawable, start it, and later remove the view.
     */
    public ImageView addLikeView() {

        RelativeLayout rl_play = activity.findViewById(R.id.layout_play);

        ImageView imageView = new ImageView(activity);
        // 设置ImageView的属性
        imageView.setImageResource(R.drawable.zan_animation);

        // 设置ImageView的布局参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );


        layoutParams.height = DensityUtil.dip2px(activity, 150);
        layoutParams.width = DensityUtil.dip2px(activity, 150);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);


        // 添加ImageView到RelativeLayout容器
        rl_play.addView(imageView);
        return imageView;
    }


    /**
     * Exceptions from stopping the player are logged and ignored.
     */
    public void release() {
        try {
            if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.cancel();
                animatorSet = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Log.i("liveapp 161", "catch" + e.getMessage());
        }
    }

    public void playLikeBurst() {


        // Each call releases the previous player before replacing it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(activity, R.raw.zan);
        mediaPlayer.start();

        ImageView iv = addLikeView();
        AnimationDrawable frameAnimation = (AnimationDrawable)
                iv.getDrawable();
        frameAnimation.start();

        ArrayList<ImageView> ivs = new ArrayList<>();
        ArrayList<AnimationDrawable> animationDrawables = new ArrayList<>();
        // Adds one extra view for each on-stage id that is not the teacher's; each one starts at
        // the center, together with the main view.
        for (int i = 0; i < LivePlayActivity.onStageHashIds.size(); i++) {
            if (!LivePlayActivity.onStageHashIds.get(i).equals(LivePlayActivity.teacherHashId)) {
                ImageView iv_bf = addLikeView();
                ivs.add(iv_bf);
                ((AnimationDrawable) iv_bf.getDrawable()).start();
                animationDrawables.add(((AnimationDrawable) iv_bf.getDrawable()));
            }
        }
        new Handler().postDelayed(new Runnable() {  //移除其他几个地方的点赞
            @Override
            public void run() {
                frameAnimation.stop();

                RelativeLayout rl_play = activity.findViewById(R.id.layout_play);
                rl_play.removeView(iv);

                for (int i = 0; i < ivs.size(); i++) {
                    try {

                        // Maps extra view i back to an on-stage id, skipping the teacher when it
                        // comes first. For example, with ids [teacher, A, B], views 0 and 1 go to
                        // A and B at indices 1 and 2.
                        int index = i;
                        if (LivePlayActivity.onStageHashIds != null
                                && LivePlayActivity.onStageHashIds.get(0).equals(LivePlayActivity.teacherHashId)) {
                            index = i + 1;
                        }
                        // Any failure here, such as an index past the end of the list, removes the
                        // view instead.
                        animateAndRemove(LivePlayActivity.onStageHashIds.get(index), ivs.get(i), animationDrawables.get(i));
                    } catch (Exception e) {
                        ((RelativeLayout) activity.findViewById(R.id.layout_play)).removeView(ivs.get(i));
                    }
                }
            }

        }, 1500);
    }

    /**
     * After 1500 ms the view flies toward hashId's slot if it has one at index 1 or later;
     * otherwise it is removed.
     */
    public void playLike(String hashId) {

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(activity, R.raw.zan);
        mediaPlayer.start();

        ImageView iv = addLikeView();
        AnimationDrawable frameAnimation = (AnimationDrawable)
                iv.getDrawable();
        frameAnimation.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateAndRemove(hashId, iv, frameAnimation);
            }

        }, 1500);
    }
}
