/*
 * Connects ForgotPwdActivity's annotated view fields to the views of its layout and disconnects
 * them again. The constructor looks up each field by id in the given root view and casts it to the
 * declared type. The description strings name the field in error messages. unbind nulls the same
 * seven fields.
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

public class ForgotPwdActivity_ViewBinding implements Unbinder {
  private ForgotPwdActivity target;

  public ForgotPwdActivity_ViewBinding(ForgotPwdActivity target, View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType fails at bind time if the id is
    // missing from source, instead of leaving a null field.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", EditText.class);
    target.telCode = Utils.findRequiredViewAsType(source, R.id.telCode, "field 'telCode'", EditText.class);
    target.getCode = Utils.findRequiredViewAsType(source, R.id.getCode, "field 'getCode'", TextView.class);
    target.newPwd1 = Utils.findRequiredViewAsType(source, R.id.new_pwd_1, "field 'newPwd1'", EditText.class);
    target.newPwd2 = Utils.findRequiredViewAsType(source, R.id.new_pwd_2, "field 'newPwd2'", EditText.class);
    target.forgot_pwd_btn = Utils.findRequiredViewAsType(source, R.id.forgot_pwd_btn, "field 'forgot_pwd_btn'", ZMUIButton.class);
  }

  @Override
  public void unbind() {
    ForgotPwdActivity target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tel = null;
    target.telCode = null;
    target.getCode = null;
    target.newPwd1 = null;
    target.newPwd2 = null;
    target.forgot_pwd_btn = null;
  }
}
