/*
 * Runs the password-reset screen: the user enters a phone number, asks for an SMS code, types that
 * code and a new password twice, and submits. onClick checks the input and the network, disables
 * the tapped control and fires an AuthApi request. The replies come back on the main thread
 * through EventBus as SendCodeEvent and ForgotPwdEvent. The phone field carries the number from
 * the submitting click to the success handler, which saves it and closes the screen. onResume
 * re-enables both controls; the reply handlers also re-enable them, except after a successful
 * reset.
 */
package com.brasaro.zmclass.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.event.account.ForgotPwdEvent;
import com.brasaro.zmclass.event.account.SendCodeEvent;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.api.AuthApi;
import com.brasaro.zmclass.utils.SignUtil;
import com.brasaro.zmclass.utils.SmsCodeTimer;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.utils.ValidateUtil;
import com.brasaro.zmclass.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.tel) EditText tel;
    @BindView(R.id.telCode) EditText telCode;
    @BindView(R.id.new_pwd_1) EditText newPwd1;
    @BindView(R.id.new_pwd_2) EditText newPwd2;
    @BindView(R.id.getCode) TextView getCode;
    @BindView(R.id.forgot_pwd_btn) ZMUIButton forgot_pwd_btn;
    @BindView(R.id.topBar) TopBar topBar;
    /**
     * Null until a reset request is actually sent; each later request overwrites it, so the number
     * saved is the one from the last request.
     */
    String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks up the annotated views in
        // the inflated layout. EventBus registration follows, so the reply handlers only run once
        // the views are bound.
        setContentView(R.layout.activity_forgot_pwd);
        ButterKnife.bind(ForgotPwdActivity.this);
        EventBus.getDefault().register(ForgotPwdActivity.this);
        initView();
    }

    // 发送验证码响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent event){
        // Reads meta.msg and meta.code from the Gson reply; a reply without a meta object or
        // either key fails at these getters.
        JsonObject respond = event.data;
        ToastUtil.showLongToast(respond.get("meta").getAsJsonObject().get("msg").getAsString());
        int code = respond.get("meta").getAsJsonObject().get("code").getAsInt();
        // Only code 200 starts the countdown on the getCode view, passing 1000 * 60 = 60000 and
        // 1000 to SmsCodeTimer. Any other code only shows the message.
        if (code == 200) new SmsCodeTimer(this.findViewById(R.id.getCode), 1000 * 60, 1000).start();
        // Runs whatever the reply code, undoing the disable done in onClick before the request.
        getCode.setEnabled(true);
    }

    /**
     * Must run after ButterKnife.bind, because it attaches this activity as listener to the bound
     * getCode and submit button fields.
     */
    public void initView(){
        forgot_pwd_btn.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Read on every click. The phone a reset is sent with is kept in the field and saved after
        // a successful reset.
        String phone = tel.getText().toString().trim();
        String code = telCode.getText().toString().trim();
        int id = view.getId();
        switch (id){
            case R.id.getCode:
                if (phone.length() == 0) {ToastUtil.showLongToast("手机号不可为空"); break;}
                // Only the length is checked, so any trimmed 11-character entry passes, while 10
                // or 12 characters get the format toast.
                if (phone.length() != 11) {ToastUtil.showLongToast("手机号格式不正确");break;}
                if (NetworkUtils.isNetworkConnected(this)) {
                    // Disabled before the request so repeated taps can't send several codes;
                    // onSendCodeEvent or onResume turns it back on.
                    getCode.setEnabled(false);
                    // The timestamp is the current time in milliseconds as a decimal string, and
                    // the sign is computed from the phone and that same string, so both must go
                    // out in one request.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String sign = SignUtil.generateSign(phone,timeStamp);
                    new AuthApi(this).sendCode(phone, timeStamp, sign);
                }
                else {ToastUtil.showLongToast("网络已断开，请检查网络连接！");}
                break;
            case R.id.forgot_pwd_btn:
                String pwd1 = newPwd1.getText().toString().trim();
                String pwd2 = newPwd2.getText().toString().trim();
                if (phone.length() == 0) {ToastUtil.showLongToast("手机号不可为空"); break;}
                // This is the untrimmed field length, so input of only spaces passes here but
                // fails the six-digit check on the trimmed code below.
                if (telCode.length() == 0) {ToastUtil.showLongToast("手机验证码不可为空"); break;}
                if (!ValidateUtil.isDigitsOfLength(code,6)) {ToastUtil.showLongToast("手机验证码填写不正确");break;}
                if (TextUtils.isEmpty(pwd1)){ ToastUtil.showLongToast("请输入密码"); break;}
                if (TextUtils.isEmpty(pwd2)){ ToastUtil.showLongToast("请输入确认密码"); break;}
                // Comes after both emptiness checks, so the mismatch toast only shows once both
                // password fields are filled.
                if (!pwd1.equals(pwd2)){ ToastUtil.showLongToast("2次输入密码不一致"); break;}
                if (NetworkUtils.isNetworkConnected(this)) {
                    // Disabled while the reset is in flight; onForgotPwdEvent re-enables it on
                    // failure, and onResume does so when the screen returns.
                    forgot_pwd_btn.setEnabled(false);
                    this.phone = phone;
                    Map<String,Object> map = new HashMap<>();
                    map.put("tel",phone);
                    map.put("code",code);
                    map.put("newpwd1",pwd1);
                    // pwd1 equals pwd2 at this point, so both password keys carry the same value.
                    map.put("newpwd2",pwd1);
                    new AuthApi(this).verifyCode(map);
                }
                else {ToastUtil.showLongToast("网络已断开，请检查网络连接！");}
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so replies posted after destruction no longer
        // reach this activity.
        EventBus.getDefault().unregister(ForgotPwdActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground re-enables both controls, so a request whose reply never
        // came does not leave them disabled.
        getCode.setEnabled(true);
        forgot_pwd_btn.setEnabled(true);
    }

    // 重置密码响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgotPwdEvent(ForgotPwdEvent event){
        Map<String, Object> data = event.data;
        // Unlike onSendCodeEvent, this reply arrives as a Map, so meta is unpacked through
        // ObjectUtils conversions instead of Gson getters.
        ToastUtil.showLongToast(ObjectUtils.toText(ObjectUtils.toMap(data.get("meta")).get("msg")));
        int code = ObjectUtils.toInt(ObjectUtils.toMap(data.get("meta")).get("code"));
        if (code == 200){
            // Saves the number stored in the field when the request was sent, not the current
            // field text, then closes the screen.
            PreferenceUtils.putString(getApplicationContext(), "tel", phone);
            finish();
        }
        else {forgot_pwd_btn.setEnabled(true);}
    }
}
