/*
 * Runs the login screen, which offers SMS-code login and password login over one shared phone
 * field, switched by two tab views. onClick checks the input for whichever mode's row is visible,
 * checks the network, disables the tapped control and calls AuthApi. Replies return on the main
 * thread through EventBus as SendCodeEvent, LoginCodeEvent and LoginPwdEvent. On success the login
 * handlers store the token, user id, phone and profile flags in preferences, set the push alias
 * and open the home screen. An SMS login whose account has no password goes to SetPwdActivity
 * instead. The tel field carries the phone from the sending click to those handlers.
 */
package com.brasaro.zmclass.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.event.account.LoginCodeEvent;
import com.brasaro.zmclass.event.account.LoginPwdEvent;
import com.brasaro.zmclass.event.account.SendCodeEvent;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.JsonUtils;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.ApiConfig;
import com.brasaro.zmclass.http.api.AuthApi;
import com.brasaro.zmclass.utils.SignUtil;
import com.brasaro.zmclass.utils.SmsCodeTimer;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.utils.ValidateUtil;
import com.brasaro.zmui.view.ZMUIButton;
import com.google.gson.JsonObject;
import com.mob.pushsdk.MobPush;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These plain fields are filled by findViewById in initView rather than by binding, so they
     * stay null until initView has run.
     */
    EditText telInput,verifyCodeInput;
    TextView codeButton,loginTelTab;
    ZMUIButton loginButton;
    /**
     * tel is set only when a login request is sent and is read back by both login reply handlers.
     */
    String tel,nickname;
    @BindView(R.id.login_checkbox) CheckBox loginCheckbox;
    @BindView(R.id.btn_login_pwd) TextView btnLoginPwd;
    @BindView(R.id.code_layout) RelativeLayout codeLayout;
    @BindView(R.id.forgot_pwd) TextView forgotPwd;
    @BindView(R.id.login_register) TextView loginRegister;
    @BindView(R.id.pwd_watch) ImageView pwdWatch;
    @BindView(R.id.pwd_password) EditText pwdPassword;
    @BindView(R.id.pwd_layout) RelativeLayout pwdLayout;
    @BindView(R.id.pwd_end_layout) RelativeLayout pwdEndLayout;
    /**
     * Flipped on each pwd_watch tap; true means the password field shows plain text.
     */
    boolean pwdVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(LoginActivity.this);
        // setContentView must precede ButterKnife.bind and initView, which both look views up in
        // the inflated layout.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(LoginActivity.this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so replies stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables both buttons on every return to the foreground, including coming back from
        // SetPwdActivity, which this activity stays beneath.
        codeButton.setEnabled(true);
        loginButton.setEnabled(true);
    }

    // 发送验证码响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(SendCodeEvent event){
        JsonObject respond = event.data;
        ToastUtil.showLongToast(respond.get("meta").getAsJsonObject().get("msg").getAsString());
        int code = respond.get("meta").getAsJsonObject().get("code").getAsInt();
        // Only code 200 starts the countdown, passing 1000 * 60 = 60000 and 1000 to SmsCodeTimer.
        // The view found by R.id.getCode is the same one initView stored in codeButton.
        if (code == 200) new SmsCodeTimer(this.findViewById(R.id.getCode), 1000 * 60, 1000).start();
        // Runs for every reply code, undoing the disable done in onClick before the request.
        codeButton.setEnabled(true);
    }

    // EventBus获取短信并登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginCodeEvent(LoginCodeEvent event){
        JsonObject respond = event.data;
        // Any code other than 200 goes to the else branch, which shows meta.msg and re-enables the
        // login button for a retry.
        int code = respond.get("meta").getAsJsonObject().get("code").getAsInt();
        if (code == 200){
            String token_type = respond.get("data").getAsJsonObject().get("token_type").getAsString();
            String access_token = respond.get("data").getAsJsonObject().get("access_token").getAsString();
            // The stored token joins type and value with one space: type "Bearer" and token "abc"
            // give "Bearer abc".
            String token = token_type + " " + access_token;
            PreferenceUtils.putString(getApplicationContext(), "access_token", token);
            String user_hash_id = respond.get("data").getAsJsonObject().get("hash_id").getAsString();
            PreferenceUtils.putString(getApplicationContext(), "user_hash_id", user_hash_id);
            MobPush.setAlias(user_hash_id);
            // Saves the phone kept in the tel field from the click that sent the request, not
            // whatever the input shows now.
            PreferenceUtils.putString(getApplicationContext(), "tel", tel);
            PreferenceUtils.putString(getApplicationContext(), "nickname", respond.get("data").getAsJsonObject().get("nickname").getAsString());
            // The image URL is reset to empty on every login, and the API base URL in use is
            // stored next to the token.
            PreferenceUtils.putString(getApplicationContext(), "img_url", "");
            PreferenceUtils.putString(getApplicationContext(), "base_url", ApiConfig.baseUrl);
            // focus_webchat goes through JsonUtils conversions, while the other data fields use
            // Gson getters directly.
            boolean focus_webchat = JsonUtils.toBoolean(JsonUtils.toJsonObject(respond.get("data")).get("focus_webchat"));
            PreferenceUtils.putBoolean(getApplicationContext(), "focus_webchat", focus_webchat);
            boolean haspwd = respond.get("data").getAsJsonObject().get("haspwd").getAsBoolean();
            PreferenceUtils.putBoolean(getApplicationContext(), "haspwd", haspwd);
            // Without a password the user goes to SetPwdActivity with the nickname, and this
            // activity is not finished. With a password the home screen opens and this activity
            // finishes.
            if (!haspwd){
                // 设置密码
                Intent intent = new Intent();
                intent.putExtra("nickname", respond.get("data").getAsJsonObject().get("nickname").getAsString());
                intent.setClass(LoginActivity.this, SetPwdActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(LoginActivity.this,HomeActivity.class));
                finish();
            }
        }
        else {
            ToastUtil.showLongToast(respond.get("meta").getAsJsonObject().get("msg").getAsString());
            loginButton.setEnabled(true);
        }
    }

    // 密码登录响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginPwdEvent(LoginPwdEvent event){
        // Follows the same success path as onLoginCodeEvent, except that it never reads haspwd
        // from the reply and always ends on the home screen.
        JsonObject respond = event.data;
        int code = respond.get("meta").getAsJsonObject().get("code").getAsInt();
        if (code == 200){
            String token_type = respond.get("data").getAsJsonObject().get("token_type").getAsString();
            String access_token = respond.get("data").getAsJsonObject().get("access_token").getAsString();
            String token = token_type + " " + access_token;
            PreferenceUtils.putString(getApplicationContext(), "access_token", token);
            String user_hash_id = respond.get("data").getAsJsonObject().get("hash_id").getAsString();
            Log.e("TAG", "登录获取到的用户id " + user_hash_id);
            PreferenceUtils.putString(getApplicationContext(), "user_hash_id", user_hash_id);
            MobPush.setAlias(user_hash_id);
            PreferenceUtils.putString(getApplicationContext(), "tel", tel);
            PreferenceUtils.putString(getApplicationContext(), "nickname", respond.get("data").getAsJsonObject().get("nickname").getAsString());
            PreferenceUtils.putString(getApplicationContext(), "img_url", "");
            PreferenceUtils.putString(getApplicationContext(), "base_url", ApiConfig.baseUrl);
            boolean focus_webchat = JsonUtils.toBoolean(JsonUtils.toJsonObject(respond.get("data")).get("focus_webchat"));
            PreferenceUtils.putBoolean(getApplicationContext(), "focus_webchat", focus_webchat);
            // A successful password login implies the account has a password, so the flag is
            // written as true.
            PreferenceUtils.putBoolean(getApplicationContext(), "haspwd", true);
            startActivity(new Intent(LoginActivity.this,HomeActivity.class));
            finish();
        }
        else {
            ToastUtil.showLongToast(respond.get("meta").getAsJsonObject().get("msg").getAsString());
            loginButton.setEnabled(true);
        }
    }

    /**
     * Gives the password tab the active style (login_main colour, size 15) and the SMS tab the
     * inactive one (login_hui, size 13). It then hides the code row and shows the password rows.
     * That visibility is what onClick uses to choose the login mode.
     */
    public void showPwdLogin(){
        loginTelTab.setTextColor(getResources().getColor(R.color.login_hui));
        loginTelTab.setTextSize(13);
        btnLoginPwd.setTextColor(getResources().getColor(R.color.login_main));
        btnLoginPwd.setTextSize(15);
        codeLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.VISIBLE);
        pwdEndLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showPwdLogin: the code row becomes visible, so the next login tap takes the SMS
     * path.
     */
    public void showCodeLogin(){
        loginTelTab.setTextColor(getResources().getColor(R.color.login_main));
        loginTelTab.setTextSize(15);
        btnLoginPwd.setTextColor(getResources().getColor(R.color.login_hui));
        btnLoginPwd.setTextSize(13);
        codeLayout.setVisibility(View.VISIBLE);
        pwdLayout.setVisibility(View.GONE);
        pwdEndLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after ButterKnife.bind, because it attaches listeners to bound fields such as
     * forgotPwd and pwdWatch; it also finds the unbound views itself.
     */
    public void initView(){
        verifyCodeInput = this.findViewById(R.id.telCode);
        telInput = this.findViewById(R.id.userTel);
        loginButton = this.findViewById(R.id.login_btn);
        codeButton = this.findViewById(R.id.getCode);
        loginButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        this.findViewById(R.id.user_agreement).setOnClickListener(this);
        this.findViewById(R.id.privacy_policy).setOnClickListener(this);
        forgotPwd.setOnClickListener(this);
        loginRegister.setOnClickListener(this);
        pwdWatch.setOnClickListener(this);

        loginTelTab = this.findViewById(R.id.btn_login_tel);
        loginTelTab.setOnClickListener(this);
        // Gives the SMS tab the active style at start-up; the visibility of the code and password
        // rows is left as the layout defines it.
        loginTelTab.setTextColor(getResources().getColor(R.color.login_main));
        loginTelTab.setTextSize(15);
        this.findViewById(R.id.btn_login_pwd).setOnClickListener(this);

        TextView textView = this.findViewById(R.id.version);
        textView.setText("V"+ AppUtils.getVersionName(this));

        List<String> list = new ArrayList<>();
        // The country-code spinner holds a single entry, "+86".
        list.add("+86");
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this,R.layout.spinner_layout,list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = this.findViewById(R.id.tel_spinner);
        spinner.setAdapter(spinnerAdapter);
    }
    @Override
    public void onClick(View view) {
        // Trimmed phone read on every click, including tab clicks. The one a login is sent with is
        // kept in the field and saved after a successful login.
        String tel = telInput.getText().toString().trim();
        switch (view.getId()){
            case R.id.btn_login_pwd:
                showPwdLogin();
                break;
            case R.id.btn_login_tel:
                showCodeLogin();
                break;
            case R.id.forgot_pwd:
                startActivity(new Intent(LoginActivity.this,ForgotPwdActivity.class));
                break;
            case R.id.getCode:
                if (tel.length() == 0) {ToastUtil.showLongToast("手机号不可为空"); break;}
                // Only the length is checked, so any trimmed 11-character entry passes, while 10
                // or 12 characters get the format toast.
                if (tel.length() != 11) {ToastUtil.showLongToast("手机号格式不正确");break;}
                if (NetworkUtils.isNetworkConnected(this)) {
                    codeButton.setEnabled(false);
                    // The timestamp is the current time in milliseconds as a decimal string, and
                    // the sign is built from the phone and that same string, so the two go out
                    // together.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String sign = SignUtil.generateSign(tel,timeStamp);
                    new AuthApi(LoginActivity.this).sendCode(tel, timeStamp, sign);
                }
                else {ToastUtil.showLongToast("网络已断开，请检查网络连接！");}
                break;
            case R.id.login_btn:
                // The mode follows which row is visible: the code row means SMS login, otherwise a
                // visible password row means password login, and if neither is visible the tap
                // does nothing.
                if (codeLayout.getVisibility() == View.VISIBLE){
                    // 短信登录
                    String code = verifyCodeInput.getText().toString().trim();
                    // The SMS checks run in order: phone present, code present, code accepted by
                    // ValidateUtil.isDigitsOfLength(code, 6), agreement box ticked. The first
                    // failure shows its toast and stops.
                    if (tel.length() == 0) {ToastUtil.showLongToast("手机号不可为空"); break;}
                    if (code.length() == 0) {ToastUtil.showLongToast("手机验证码不可为空"); break;}
                    if (!ValidateUtil.isDigitsOfLength(code,6)) {ToastUtil.showLongToast("手机验证码填写不正确");break;}
                    if (!loginCheckbox.isChecked()) {ToastUtil.showLongToast("请阅读以及同意用户协议以及隐私政策"); break;}
                    if (NetworkUtils.isNetworkConnected(this)) {
                        loginButton.setEnabled(false);
                        // Copied into the field so the reply handler saves this number even if the
                        // input changes while the request runs.
                        this.tel = tel;
                        AuthApi authApi = new AuthApi(LoginActivity.this);
                        authApi.login(tel, code, nickname);
                    }
                    else {ToastUtil.showLongToast("网络已断开，请检查网络连接！");}
                }
                else if (pwdLayout.getVisibility() == View.VISIBLE){
                    String pwd = pwdPassword.getText().toString().trim();
                    // 密码登录
                    if (tel.length() == 0) {ToastUtil.showLongToast("手机号不可为空"); break;}
                    if (TextUtils.isEmpty(pwd)){ ToastUtil.showLongToast("密码不可为空"); break;}
                    if (!loginCheckbox.isChecked()) {ToastUtil.showLongToast("请阅读以及同意用户协议以及隐私政策"); break;}
                    if (NetworkUtils.isNetworkConnected(this)) {
                        loginButton.setEnabled(false);
                        this.tel = tel;
                        AuthApi authApi = new AuthApi(LoginActivity.this);
                        authApi.loginByPassword(tel, pwd);
                    }
                    else {ToastUtil.showLongToast("网络已断开，请检查网络连接！");}
                }
                break;
            case R.id.login_register:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.pwd_watch:
                // true shows the text via HideReturnsTransformationMethod with the login_pwd_k
                // icon; false masks it again via PasswordTransformationMethod with login_pwd_b.
                pwdVisible = !pwdVisible;
                if (pwdVisible){
                    pwdPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdWatch.setImageDrawable(getResources().getDrawable(R.drawable.login_pwd_k));
                }else {
                    pwdPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdWatch.setImageDrawable(getResources().getDrawable(R.drawable.login_pwd_b));
                }
                break;
            case R.id.user_agreement:
                Intent intent = new Intent();
                // WebViewActivity receives an integer extra named "id": this link passes 51 and
                // the privacy link below passes 50.
                intent.putExtra("id",51);
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.privacy_policy:
                Intent intent2 = new Intent();
                intent2.putExtra("id",50);
                intent2.setClass(LoginActivity.this, WebViewActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
