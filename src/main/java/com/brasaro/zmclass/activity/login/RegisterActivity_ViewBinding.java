/*
 * Assigns RegisterActivity's seven view fields from views looked up by id in a source view, and
 * clears them again on unbind. Each lookup is required and typed, so a missing id or a wrong view
 * class fails during construction with the field named in the message. unbind can run only once,
 * because it nulls the target before clearing the fields and throws IllegalStateException if the
 * target is already null.
 */
package com.brasaro.zmclass.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // No click listeners are attached here; RegisterActivity attaches its own in initView.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", EditText.class);
    target.telCode = Utils.findRequiredViewAsType(source, R.id.telCode, "field 'telCode'", EditText.class);
    target.getCode = Utils.findRequiredViewAsType(source, R.id.getCode, "field 'getCode'", TextView.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'newPwd'", EditText.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", ZMUIButton.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind call fails the check above.
    this.target = null;

    target.topBar = null;
    target.tel = null;
    target.telCode = null;
    target.getCode = null;
    target.newPwd = null;
    target.registerBtn = null;
    target.nickname = null;
  }
}
