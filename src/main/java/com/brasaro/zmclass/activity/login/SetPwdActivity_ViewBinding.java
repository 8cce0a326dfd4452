/*
 * Assigns SetPwdActivity's five view fields and routes clicks on the top bar, the set-password
 * button and the jump_home layout to onTextviewClick. Each clickable view is found once, cast to
 * its field's type and also kept in a field of its own, so unbind can detach its listener later.
 * The listeners are butterknife DebouncingOnClickListener instances, which drop a repeated click
 * that arrives before the previous one has been processed. unbind can run only once: it nulls the
 * target first and throws IllegalStateException if it is already null.
 */
package com.brasaro.zmclass.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

public class SetPwdActivity_ViewBinding implements Unbinder {
  private SetPwdActivity target;

  private View topBarView;
  private View setpwdBtnView;
  private View jumpHomeView;

  public SetPwdActivity_ViewBinding(SetPwdActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view's error points to
    // both uses.
    view = Utils.findRequiredView(source, R.id.topBar, "field 'topBar' and method 'onTextviewClick'");
    target.topBar = Utils.castView(view, R.id.topBar, "field 'topBar'", TopBar.class);
    topBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    // The two text fields take no clicks, so they are looked up and typed in one step and no view
    // reference is kept.
    target.setpwdPasswoed = Utils.findRequiredViewAsType(source, R.id.setpwd_passwoed, "field 'setpwdPasswoed'", EditText.class);
    target.setpwdNickname = Utils.findRequiredViewAsType(source, R.id.setpwd_nickname, "field 'setpwdNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.setpwd_btn, "field 'setpwdBtn' and method 'onTextviewClick'");
    target.setpwdBtn = Utils.castView(view, R.id.setpwd_btn, "field 'setpwdBtn'", ZMUIButton.class);
    setpwdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump_home, "field 'jumpHome' and method 'onTextviewClick'");
    target.jumpHome = Utils.castView(view, R.id.jump_home, "field 'jumpHome'", LinearLayout.class);
    jumpHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextviewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.setpwdPasswoed = null;
    target.setpwdNickname = null;
    target.setpwdBtn = null;
    target.jumpHome = null;

    // Listeners are removed as well as references, so a view that outlives this binding no longer
    // calls into the activity.
    topBarView.setOnClickListener(null);
    topBarView = null;
    setpwdBtnView.setOnClickListener(null);
    setpwdBtnView = null;
    jumpHomeView.setOnClickListener(null);
    jumpHomeView = null;
  }
}
