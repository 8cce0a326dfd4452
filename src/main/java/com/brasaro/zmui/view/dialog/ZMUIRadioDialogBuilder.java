/*
 * Builds its dialog and RadioGroup in the constructor. setItems then adds one RadioButton per
 * item, setCheckedId checks one of them, and setOnCheckedListener reports the user's choice along
 * with the dialog. State shared between the calls is items and checkedId: setItems reads checkedId
 * to preselect a button, and setCheckedId reads items.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasaro.zmui.R;

/**
 * Builds a dialog with one radio button per item. The list index serves as both the button id and
 * the reported checked id.
 */
public class ZMUIRadioDialogBuilder {

    /**
     * Kept so setItems can create the radio buttons and load colors and drawables.
     */
    Context context;
    Dialog dialog;
    RadioGroup radioGroup;
    /**
     * Defaults to 0, so the first item is preselected unless setCheckedId runs before setItems.
     */
    private int checkedId = 0;
    /**
     * null until setItems; setCheckedId reads its length.
     */
    private CharSequence[] items;

    public ZMUIRadioDialogBuilder(Context cxt) {

        context = cxt;
        dialog = new Dialog(cxt, R.style.Dialog);
        dialog.setContentView(R.layout.zmui_view_dialog_radio);

        DialogLayoutUtils.applyDialogWidth(dialog, cxt);
        // Must follow applyDialogWidth, which disables outside-touch cancel.
        dialog.setCanceledOnTouchOutside(true);

        radioGroup = dialog.findViewById(R.id.dialog_radiogroup);
    }

    /**
     * Call this only after setItems. items is read here, and the id must match a created button
     * index.
     */
    public ZMUIRadioDialogBuilder setCheckedId(int checkedId) {
        // Stored even when items is empty, so a later setItems preselects that index.
        this.checkedId = checkedId;
        if (items.length > 0) {
            // Finds the button by its index id. Checking it makes the RadioGroup uncheck the
            // button checked before: with three items, index 2 checks the third button.
            RadioButton rb = radioGroup.findViewById(checkedId);
            rb.setChecked(true);
        }
        return this;
    }

    /**
     * Every call appends buttons without clearing earlier ones, and ids restart at 0.
     */
    public ZMUIRadioDialogBuilder setItems(CharSequence[] items) {
        this.items = items;
        for (int i = 0; i < items.length; i++) {
            RadioButton rb = new RadioButton(context);
            rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            // The padding is 50 raw pixels top and bottom, not dp, so the spacing is physically
            // smaller on denser screens.
            rb.setPadding(0, 50, 0, 50);
            rb.setText(items[i]);
            rb.setTextColor(context.getResources().getColor(R.color.colorBack));
            // An empty StateListDrawable hides the default radio circle. The right-hand selector
            // shows the checked state instead.
            rb.setButtonDrawable(new StateListDrawable());
            rb.setBackground(context.getResources().getDrawable(R.drawable.dialog_radio_bg));
            Drawable drawableRight = context.getResources().getDrawable(R.drawable.dialog_radio_selector);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set. Here they
            // are 45×30 pixels.
            drawableRight.setBounds(0, 0, 45, 30);
            rb.setCompoundDrawablePadding(10);
            rb.setCompoundDrawables(null, null, drawableRight, null);
            // The id equals the item's index, which both the lookup in setCheckedId and the id
            // passed to the listener rely on.
            rb.setId(i);
            Log.i("liveapp", i + "================" + checkedId);
            // Preselects the index held in checkedId, which is 0 unless it was set earlier.
            if (i == checkedId) {
                rb.setChecked(true);
            }
            radioGroup.addView(rb);
        }
        return this;
    }

    public ZMUIRadioDialogBuilder setOnCheckedListener(final RadioSelectListener listener) {

        // RadioGroup reports check changes made in code as well, so a listener set before setItems
        // or setCheckedId is also called for the preselection.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("liveapp", "checkedId" + checkedId);
                // 回调
                listener.onChecked(dialog, checkedId);
            }
        });
        return this;
    }

    public ZMUIRadioDialogBuilder show() {
        dialog.show();
        return this;
    }
}
