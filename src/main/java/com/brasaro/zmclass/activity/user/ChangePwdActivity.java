/*
 * Checks the three password fields on the device, then sends them through PasswordApi and waits
 * for the reply on EventBus. The button is disabled while a request is pending. A failed reply
 * enables it again, and a meta code of 200 closes the screen instead. The reply's msg is always
 * shown as a toast.
 */
package com.brasaro.zmclass.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.account.ResetPwdEvent;
import com.brasaro.zmclass.http.api.PasswordApi;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码：原密码和两次新密码提交给 PasswordApi.changePassword，结果以 ResetPwdEvent 返回。
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{
    EditText oldPwd,newPwd1,newPwd2;
    ZMUIButton forgot_pwd_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        oldPwd = findViewById(R.id.old_pwd);
        newPwd1 = findViewById(R.id.new_pwd_1);
        newPwd2 = findViewById(R.id.new_pwd_2);
        forgot_pwd_btn = findViewById(R.id.forgot_pwd_btn);
        forgot_pwd_btn.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so a reply that comes while the screen
        // exists reaches onResetPwdEvent on the main thread.
        EventBus.getDefault().register(ChangePwdActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ChangePwdActivity.this);
    }

    @Override
    public void onClick(View view) {
        // All three values are trimmed, so a field holding only spaces counts as empty.
        String pwd = oldPwd.getText().toString().trim();
        String pwd1 = newPwd1.getText().toString().trim();
        String pwd2 = newPwd2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){ ToastUtil.showLongToast("请输入原密码"); return;}
        if (TextUtils.isEmpty(pwd1)){ ToastUtil.showLongToast("请输入新密码"); return;}
        if (TextUtils.isEmpty(pwd2)){ ToastUtil.showLongToast("请输入确认密码"); return;}
        // The comparison uses the trimmed text, so "abc " and "abc" count as matching.
        if (!pwd1.equals(pwd2)){ ToastUtil.showLongToast("2次输入密码不一致"); return;}
        if (NetworkUtils.isNetworkConnected(this)) {
            // Disabled before sending so a second tap cannot send a duplicate request; only
            // onResetPwdEvent enables it again.
            forgot_pwd_btn.setEnabled(false);
            Map<String,Object> map = new HashMap<>();
            map.put("oldpwd",pwd);
            map.put("newpwd1",pwd1);
            map.put("newpwd2",pwd2);
            new PasswordApi(this).changePassword(map);
        }
        else {ToastUtil.showLongToast("网络已断开，请检查网络连接！");}
    }

    // 修改密码响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPwdEvent(ResetPwdEvent event){
        Map<String, Object> data = event.data;
        // The msg from meta is shown whatever the outcome; the code then decides between closing
        // the screen and enabling the button again.
        ToastUtil.showLongToast(ObjectUtils.toText(ObjectUtils.toMap(data.get("meta")).get("msg")));
        if (ObjectUtils.toInt(ObjectUtils.toMap(data.get("meta")).get("code")) == 200){
            finish();
        }
        else {forgot_pwd_btn.setEnabled(true);}
    }
}
