/*
 * Base for the app's activities that pushes each one onto ActivityStack when it is created and
 * removes it when it is destroyed, so the stack holds the live activities.
 */
package com.brasaro.zmclass.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaro.zmclass.utils.ActivityStack;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }
}
