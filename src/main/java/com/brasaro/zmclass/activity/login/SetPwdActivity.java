/*
 * Lets a user set a password and confirm a nickname, then go to HomeActivity. The nickname box is
 * prefilled from the "nickname" intent extra. Tapping setpwd_btn validates the input, shows a
 * loading indicator and sends a type 1 request through PasswordApi. The reply arrives as a
 * SetPwdEvent on the main thread through the EventBus. A 200 code stores "haspwd" as true, opens
 * HomeActivity and finishes the activities in ActivityStack; any other code re-enables the
 * controls. The back key and the top bar both just finish this screen.
 */
package com.brasaro.zmclass.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.event.account.SetPwdEvent;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.api.PasswordApi;
import com.brasaro.zmclass.utils.ActivityStack;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetPwdActivity extends BaseActivity {

    @BindView(R.id.setpwd_passwoed)
    EditText setpwdPasswoed;
    @BindView(R.id.setpwd_nickname)
    EditText setpwdNickname;
    @BindView(R.id.setpwd_btn)
    ZMUIButton setpwdBtn;
    @BindView(R.id.jump_home)
    LinearLayout jumpHome;
    @BindView(R.id.topBar)
    TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setpwd);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // If the extra is absent, getStringExtra returns null and the box is shown empty.
        setpwdNickname.setText(getIntent().getStringExtra("nickname"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) { // 按键监听
        // For the back key, super.onKeyDown is not reached, so closeActivity is the only effect.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(KeyCode, event);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * jump_home skips the password: it opens HomeActivity and finishes the stack without "haspwd".
     */
    @OnClick({R.id.topBar,R.id.setpwd_btn,R.id.jump_home})
    public void onTextviewClick(View view){
        switch (view.getId()) {
            case R.id.topBar:
                closeActivity();
                break;
            case R.id.setpwd_btn:
                String nickname = setpwdNickname.getText().toString().trim();
                String password = setpwdPasswoed.getText().toString().trim();
                if(TextUtils.isEmpty(password)){
                    ToastUtil.showLongToast("密码不能为空！");
                }else if(TextUtils.isEmpty(nickname)){
                    ToastUtil.showLongToast("昵称不能为空！");
                }else if(nickname.length() < 2 || nickname.length() > 20){
                    ToastUtil.showLongToast("请设置2-20位昵称");
                }else{
                    AppUtils.showLoading(this);
                    // Both controls stay disabled until the SetPwdEvent handler re-enables them
                    // on a non-200 reply.
                    setpwdBtn.setEnabled(false);
                    jumpHome.setEnabled(false);
                    Map<String,Object> map = new HashMap<>();
                    map.put("type",1);
                    map.put("nickname",nickname);
                    map.put("password",password);
                    new PasswordApi(this).setPassword(map);
                }
                break;
            case R.id.jump_home:
                startActivity(new Intent(this,HomeActivity.class));
                ActivityStack.finishAll();
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onSetPwdEvent(SetPwdEvent event){
        // meta is converted to a map once and reused for both msg and code.
        Map<String,Object> res = ObjectUtils.toMap(event.data.get("meta"));
        ToastUtil.showLongToast(ObjectUtils.toText(res.get("msg")));
        if(ObjectUtils.toInt(res.get("code")) == 200){

            // The flag is written before navigation, so it is already stored when HomeActivity
            // starts.
            PreferenceUtils.putBoolean(getApplicationContext(),"haspwd",true);
            startActivity(new Intent(this,HomeActivity.class));
            ActivityStack.finishAll();
        }else{
            // Restores both controls that were disabled at submit, so the user can retry or skip.
            setpwdBtn.setEnabled(true);
            jumpHome.setEnabled(true);
        }
    }
}
