package com.brasaro.zmclass.activity.learn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.view.TopBar;

/**
 * Writes the activity's bound view fields directly, so those fields must stay non-private and in
 * this package.
 */
public class MoreVideoCheckActivity_ViewBinding implements Unbinder {
    private MoreVideoCheckActivity target;

    @UiThread
    public MoreVideoCheckActivity_ViewBinding(MoreVideoCheckActivity target, View source) {
        this.target = target;

        // Each id here matches the @BindView on the same field. A new bound field needs a line
        // here and one in unbind.
        target.topBar = c_2.c(source, R.id.topBar, "field 'topBar'", TopBar.class);
        target.tvCourseType = c_2.c(source, R.id.tv_course_type, "field 'tvCourseType'", TextView.class);
        target.tvCourseTitle = c_2.c(source, R.id.tv_course_title, "field 'tvCourseTitle'", TextView.class);
        target.tvCourseTime = c_2.c(source, R.id.tv_course_time, "field 'tvCourseTime'", TextView.class);
        target.tvCourseLong = c_2.c(source, R.id.tv_course_long, "field 'tvCourseLong'", TextView.class);
        target.ivPic = c_2.c(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.tvName = c_2.c(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.rlBackList = c_2.c(source, R.id.rl_back_list, "field 'rlBackList'", RecyclerView.class);
        target.llHasPlayBack = c_2.c(source, R.id.ll_hasPlayBack, "field 'llHasPlayBack'", LinearLayout.class);
        target.llNoPlayBack = c_2.c(source, R.id.ll_noPlayBack, "field 'llNoPlayBack'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MoreVideoCheckActivity target = this.target;
        // Clearing target first makes a second unbind throw rather than run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its view references once unbound.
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
