/*
 * Shows the app version by filling the about_version string format with AppUtils.getVersionName,
 * which forwards to the live library's ScreenUtil, and putting the result in version_text.
 */
package com.brasaro.zmclass.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.AppUtils;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = findViewById(R.id.version_text);
        versionText.setText(getString(R.string.about_version, AppUtils.getVersionName(this)));
    }
}
