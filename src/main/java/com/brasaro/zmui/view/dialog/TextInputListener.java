package com.brasaro.zmui.view.dialog;

import android.app.Dialog;

/**
 * 文本输入框回调监听
 */
public interface TextInputListener {

    // 回调确定被按下
    void onTextConfirmed(Dialog dialog, String inputText);

    // 回调取消被按下
    void cancel();
}
