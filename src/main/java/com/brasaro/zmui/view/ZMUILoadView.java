/*
 * setLoad shows a string in label, which the constructor leaves unassigned, so label must be set
 * first.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ZMUILoadView extends RelativeLayout {
    TextView label;

    public void setLoad(String load) {
        label.setText(load);
    }

    protected ZMUILoadView(Context context) {
        super(context);
    }
}
