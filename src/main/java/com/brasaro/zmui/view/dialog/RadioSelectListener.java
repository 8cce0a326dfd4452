/*
 * Callback receiving a dialog and the id of its checked option.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;

public interface RadioSelectListener {
    void onChecked(Dialog dialog,int checkedId);
}
