/*
 * Attaches the ten views of MoreVideoCheckActivity by id and detaches them again. The constructor
 * looks each annotated id up in the given root view and assigns the result to the matching field.
 * unbind sets those fields back to null and drops the activity reference, so a second unbind
 * fails.
 */
package com.brasaro.zmclass.activity.learn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.view.TopBar;

public class MoreVideoCheckActivity_ViewBinding implements Unbinder {
    private MoreVideoCheckActivity target;

    @UiThread
    public MoreVideoCheckActivity_ViewBinding(MoreVideoCheckActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
        target.tvCourseType = Utils.findRequiredViewAsType(source, R.id.tv_course_type, "field 'tvCourseType'", TextView.class);
        target.tvCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tvCourseTitle'", TextView.class);
        target.tvCourseTime = Utils.findRequiredViewAsType(source, R.id.tv_course_time, "field 'tvCourseTime'", TextView.class);
        target.tvCourseLong = Utils.findRequiredViewAsType(source, R.id.tv_course_long, "field 'tvCourseLong'", TextView.class);
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.rlBackList = Utils.findRequiredViewAsType(source, R.id.rl_back_list, "field 'rlBackList'", RecyclerView.class);
        target.llHasPlayBack = Utils.findRequiredViewAsType(source, R.id.ll_hasPlayBack, "field 'llHasPlayBack'", LinearLayout.class);
        target.llNoPlayBack = Utils.findRequiredViewAsType(source, R.id.ll_noPlayBack, "field 'llNoPlayBack'", LinearLayout.class);
    }

    /**
     * Subclasses that override unbind must call this version so the activity's fields are still
     * cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        MoreVideoCheckActivity target = this.target;
        // A null target means unbind already ran once, so repeating it throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first means that the activity is no longer held by this binding
        // once its fields are nulled.
        this.target = null;

        target.topBar = null;
        target.tvCourseType = null;
        target.tvCourseTitle = null;
        target.tvCourseTime = null;
        target.tvCourseLong = null;
        target.ivPic = null;
        target.tvName = null;
        target.rlBackList = null;
        target.llHasPlayBack = null;
        target.llNoPlayBack = null;
    }
}
