/*
 * Connects LoginActivity's nine annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each field by id in the given root view and casts it to the
 * field's type. unbind nulls the same nine fields. The activity's other views, such as the phone
 * input, code button and login button, are not set here; initView finds them.
 */
package com.brasaro.zmclass.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.zmclass.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Required lookups fail at bind time if an id is missing from source or the view has another
    // type, instead of leaving a null field.
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", RelativeLayout.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'pwdLayout'", RelativeLayout.class);
    target.pwdEndLayout = Utils.findRequiredViewAsType(source, R.id.pwd_end_layout, "field 'pwdEndLayout'", RelativeLayout.class);
    target.btnLoginPwd = Utils.findRequiredViewAsType(source, R.id.btn_login_pwd, "field 'btnLoginPwd'", TextView.class);
    target.forgotPwd = Utils.findRequiredViewAsType(source, R.id.forgot_pwd, "field 'forgotPwd'", TextView.class);
    target.loginRegister = Utils.findRequiredViewAsType(source, R.id.login_register, "field 'loginRegister'", TextView.class);
    target.pwdWatch = Utils.findRequiredViewAsType(source, R.id.pwd_watch, "field 'pwdWatch'", ImageView.class);
    target.pwdPassword = Utils.findRequiredViewAsType(source, R.id.pwd_password, "field 'pwdPassword'", EditText.class);
    target.loginCheckbox = Utils.findRequiredViewAsType(source, R.id.login_checkbox, "field 'loginCheckbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeLayout = null;
    target.pwdLayout = null;
    target.pwdEndLayout = null;
    target.btnLoginPwd = null;
    target.forgotPwd = null;
    target.loginRegister = null;
    target.pwdWatch = null;
    target.pwdPassword = null;
    target.loginCheckbox = null;
  }
}
