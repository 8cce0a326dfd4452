/*
 * Settings screen with two actions, both handled in onClick by the clicked view's id. One opens
 * ChangePwdActivity. The other shows a confirmation dialog; confirming clears preferences, starts
 * LoginActivity and then calls ActivityStack.finishAll. Cancelling does nothing.
 */
package com.brasaro.zmclass.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.login.LoginActivity;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.utils.ActivityStack;
import com.brasaro.zmclass.utils.DialogUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.change_pwd).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_pwd) {
            Intent intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
            startActivity(intent);
        } else if (id == R.id.logout_btn) {
            DialogUtil.showDialog(SettingActivity.this, "", "退出当前账号？", "确定", "取消", true, new DialogUtil.DialogCallback() {
                @Override
                public void onConfirm(Bundle bundle) {
                    // Preferences are cleared first, so LoginActivity starts after the stored
                    // values are gone. LoginActivity is started before ActivityStack.finishAll is
                    // called.
                    PreferenceUtils.clear(SettingActivity.this);
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    ActivityStack.finishAll();
                }

                @Override
                public void cancel() {
                }
            }).show();
        }
    }
}
