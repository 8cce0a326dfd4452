/*
 * ButterKnife view binding for AppriseActivty, reached from ButterKnife.bind(this) in that
 * activity. The constructor looks up each bound id in the source view and assigns it, cast to the
 * field's type, directly to the matching field of the target. unbind sets those same fields back
 * to null. The quoted field names are used only in error messages. Adding, removing or retyping a
 * @BindView field in the activity requires the matching change in both the constructor and unbind,
 * since fields are assigned by name here.
 */
package com.brasaro.zmclass.activity.user.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.view.TopBar;
import com.brasaro.zmui.view.ZMUIRelativeLayout;
import com.brasaro.zmui.view.ZMUIViewLines;
import com.brasaro.zmui.view.ZMUIViewProgress;

public class AppriseActivty_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. It is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private AppriseActivty target;

  public AppriseActivty_ViewBinding(AppriseActivty target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing from the
    // inflated layout or its view is not of the requested class. So each id here must exist in the
    // layout set before binding, with a compatible type.
    target.icHeadpic = Utils.findRequiredViewAsType(source, R.id.ic_headpic, "field 'icHeadpic'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvCouseName = Utils.findRequiredViewAsType(source, R.id.tv_couseName, "field 'tvCouseName'", TextView.class);
    target.llStarsContainer = Utils.findRequiredViewAsType(source, R.id.ll_stars_container, "field 'llStarsContainer'", LinearLayout.class);
    target.tvSpeakTime = Utils.findRequiredViewAsType(source, R.id.tv_speakTime, "field 'tvSpeakTime'", TextView.class);
    target.zmuilines1 = Utils.findRequiredViewAsType(source, R.id.zmuilines1, "field 'zmuilines1'", ZMUIViewLines.class);
    target.tvAddperTime = Utils.findRequiredViewAsType(source, R.id.tv_addperTime, "field 'tvAddperTime'", TextView.class);
    target.zmuilines2 = Utils.findRequiredViewAsType(source, R.id.zmuilines2, "field 'zmuilines2'", ZMUIViewLines.class);
    target.rlWidth = Utils.findRequiredViewAsType(source, R.id.rl_width, "field 'rlWidth'", ZMUIRelativeLayout.class);
    target.ivAppriseBottomleftAttendance = Utils.findRequiredViewAsType(source, R.id.iv_apprise_bottomleft_attendance, "field 'ivAppriseBottomleftAttendance'", ImageView.class);
    target.tvAttendance = Utils.findRequiredViewAsType(source, R.id.tv_attendance, "field 'tvAttendance'", TextView.class);
    target.ivAppriseBottomrightReward = Utils.findRequiredViewAsType(source, R.id.iv_apprise_bottomright_reward, "field 'ivAppriseBottomrightReward'", ImageView.class);
    target.tvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'tvReward'", TextView.class);
    target.tvTeacherPrise = Utils.findRequiredViewAsType(source, R.id.tv_teacher_prise, "field 'tvTeacherPrise'", TextView.class);
    target.logo_image = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logo_image'", ImageView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.zmProgresscontainer1 = Utils.findRequiredViewAsType(source, R.id.zm_progresscontainer1, "field 'zmProgresscontainer1'", ZMUIViewProgress.class);
    target.zmProgresscontainer2 = Utils.findRequiredViewAsType(source, R.id.zm_progresscontainer2, "field 'zmProgresscontainer2'", ZMUIViewProgress.class);
    target.ivPageback = Utils.findRequiredViewAsType(source, R.id.iv_pageback, "field 'ivPageback'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppriseActivty target = this.target;
    // A second call throws IllegalStateException instead of clearing again. target is nulled right
    // after this check, so every later call reaches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views. The same fields the
    // constructor assigned are cleared, in the same order.
    target.icHeadpic = null;
    target.tvNickname = null;
    target.tvCouseName = null;
    target.llStarsContainer = null;
    target.tvSpeakTime = null;
    target.zmuilines1 = null;
    target.tvAddperTime = null;
    target.zmuilines2 = null;
    target.rlWidth = null;
    target.ivAppriseBottomleftAttendance = null;
    target.tvAttendance = null;
    target.ivAppriseBottomrightReward = null;
    target.tvReward = null;
    target.tvTeacherPrise = null;
    target.logo_image = null;
    target.topBar = null;
    target.zmProgresscontainer1 = null;
    target.zmProgresscontainer2 = null;
    target.ivPageback = null;
  }
}
