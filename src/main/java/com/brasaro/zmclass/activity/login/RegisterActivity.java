/*
 * Registers a new account from the phone, SMS code, password and nickname inputs. onClick
 * validates the tapped control's inputs, disables that control and sends a request through
 * AuthApi. The replies come back on the EventBus as SendCodeEvent and RegisterEvent and are
 * handled on the main thread. Each handler shows the server's message and decides whether to
 * re-enable controls. The activity subscribes in onCreate and unsubscribes in onDestroy. A 200
 * register reply saves the submitted number under "tel" in preferences and closes the screen.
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
import com.brasaro.zmclass.event.account.RegisterEvent;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{



    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tel)
    EditText tel;
    @BindView(R.id.telCode)
    EditText telCode;
    @BindView(R.id.getCode)
    TextView getCode;
    @BindView(R.id.new_pwd)
    EditText newPwd;
    @BindView(R.id.register_btn)
    ZMUIButton registerBtn;
    @BindView(R.id.nickname)
    EditText nickname;

    /**
     * Set when a registration is sent. The RegisterEvent handler reads it to store the registered
     * number.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Subscribing here, before any click can send a request, lets replies to requests sent
        // from this screen reach the handlers below.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both controls are re-enabled each time the screen returns to the foreground, so a
        // control left disabled by an unanswered request becomes usable again.
        getCode.setEnabled(true);
        registerBtn.setEnabled(true);
    }

    public void initView(){
        registerBtn.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed whichever control was tapped, but the map is filled
        // only on the register path.
        String phone = tel.getText().toString().trim();
        String code = telCode.getText().toString().trim();
        Map<String,Object> map = new HashMap<>();
        switch (v.getId()){
            case R.id.getCode:
                // The code request checks only emptiness and an exact length of 11 characters; a
                // 10-character number, for example, gets the format toast.
                if (phone.length() == 0) {
                    ToastUtil.showLongToast("手机号不可为空");
                }else if (phone.length() != 11) {
                    ToastUtil.showLongToast("手机号格式不正确");
                }else if(!NetworkUtils.isNetworkConnected(this)){
                    ToastUtil.showLongToast("网络已断开，请检查网络连接！");
                } else {
                    // Disabled before the request so repeated taps do not ask for a second code;
                    // onSendCodeEvent turns it back on.
                    getCode.setEnabled(false);
                    // The millisecond timestamp and the phone are signed together by SignUtil, and
                    // all three values go to sendCode.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String sign = SignUtil.generateSign(phone,timestamp);
                    new AuthApi(this).sendCode(phone,timestamp,sign);
                }
                break;
            case R.id.register_btn:
                String newpassword = newPwd.getText().toString().trim();
                String nick = nickname.getText().toString().trim();
                // Checks run in order and only the first failure is shown. The network check comes
                // before the nickname length check, so an offline user with a one-character
                // nickname sees the network toast.
                if (phone.length() == 0) {
                    ToastUtil.showLongToast("手机号不可为空");
                } else if(telCode.getText().length() == 0){
                    ToastUtil.showLongToast("手机验证码不可为空");
                }else if (!ValidateUtil.isDigitsOfLength(code,6)) {
                    ToastUtil.showLongToast("手机验证码填写不正确");
                } else if (TextUtils.isEmpty(newpassword)) {
                    ToastUtil.showLongToast("请输入密码");
                } else if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showLongToast("请输入昵称");
                } else if(!NetworkUtils.isNetworkConnected(this)){
                    ToastUtil.showLongToast("网络已断开，请检查网络连接！");
                } else if(nick.length() < 2 || nick.length() > 10){
                    ToastUtil.showLongToast("请设置2-10位昵称");
                } else{
                        registerBtn.setEnabled(false);
                        // Copies the submitted number into the field so onRegisterEvent saves what
                        // was actually sent, even if the text box is edited meanwhile.
                        this.phone = phone;
                        map.put("tel",phone);
                        map.put("code",code);
                        map.put("nickname",nick);
                        map.put("password",newpassword);
                        new AuthApi(this).register(map);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onSendCodeEvent(SendCodeEvent sendCodeEvent){
        // The reply is read as JSON: meta.msg is shown whatever the outcome, and meta.code decides
        // what happens next.
        ToastUtil.showLongToast(sendCodeEvent.data.get("meta").getAsJsonObject().get("msg").getAsString());
        if(sendCodeEvent.data.get("meta").getAsJsonObject().get("code").getAsInt() == 200){
            // Only a 200 code starts SmsCodeTimer on the getCode view with 60000 ms in total and a
            // 1000 ms step, that is, a 60-second countdown that ticks each second.
            new SmsCodeTimer(findViewById(R.id.getCode),60000,1000).start();
        }
        // Re-enabled on every reply, whether or not the countdown was started.
        getCode.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onRegisterEvent(RegisterEvent registerEvent){
        Map<String,Object> data = registerEvent.data;
        // This reply's data is a Map rather than JSON, so meta is unwrapped through ObjectUtils
        // conversions before msg and code are read.
        ToastUtil.showLongToast(ObjectUtils.toText(ObjectUtils.toMap(data.get("meta")).get("msg")));
        if(ObjectUtils.toInt(ObjectUtils.toMap(data.get("meta")).get("code")) == 200){
            // Stores the number kept in onClick, not whatever the tel box holds now.
            PreferenceUtils.putString(getApplicationContext(),"tel",phone);
            finish();
        }else{
            // On any non-200 code only the register button is re-enabled, so the user can correct
            // the input and retry.
            registerBtn.setEnabled(true);
        }
    }
}
