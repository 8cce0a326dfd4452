/*
 * Creates the dialog and finds its views in the constructor, so each setter changes a view at once
 * and show can come anywhere in the chain. Callers chain the setters, call setListener to receive
 * the cancel and OK clicks, and finish with show.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaro.zmui.R;

/**
 * Builder for a dialog with a title, an input field, and cancel/ok buttons. Setters return this
 * for chaining.
 */
public class ZMUIEditTextDialogBuilder {

    /**
     * Views from zmui_view_dialog_edittext, looked up once in the constructor.
     */
    TextView titleView;
    Button cancelButton;
    Button okButton;
    EditText editInput;
    Dialog dialog;

    public ZMUIEditTextDialogBuilder(Context cxt) {

        dialog = new Dialog(cxt, R.style.Dialog);
        dialog.setContentView(R.layout.zmui_view_dialog_edittext);

        DialogLayoutUtils.applyDialogWidth(dialog, cxt);
        // applyDialogWidth turns off outside-touch cancel, so it has to be re-enabled after that
        // call.
        dialog.setCanceledOnTouchOutside(true);

        titleView = dialog.findViewById(R.id.zmui_dialog_title);
        editInput = dialog.findViewById(R.id.zmui_dialog_edit_input);
        cancelButton = dialog.findViewById(R.id.zmui_dialog_btn_cancle);
        okButton = dialog.findViewById(R.id.zmui_dialog_btn_ok);
    }

    /**
     * Empty text hides the cancel button. text must not be null.
     */
    public ZMUIEditTextDialogBuilder setCancelText(String text) {
        cancelButton.setText(text);
        // Visibility is set both ways, so a later call with text shows the button again.
        if (text.length() == 0) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The starting text goes in unchanged; only the text read back on OK is trimmed.
     */
    public ZMUIEditTextDialogBuilder setInputText(String text) {
        editInput.setText(text);
        return this;
    }

    /**
     * Cancel dismisses before calling back. OK does not dismiss, so the listener gets the dialog
     * to close it and receives trimmed input.
     */
    public ZMUIEditTextDialogBuilder setListener(final TextInputListener listener) {
        // 点击取消后，dialog消失
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is not checked for null; it is used only when a button is clicked.
                dialog.dismiss();
                // 回调
                listener.cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 回调
                listener.onTextConfirmed(dialog, editInput.getText().toString().trim());
            }
        });
        return this;
    }

    public ZMUIEditTextDialogBuilder setOkText(String text) {
        okButton.setText(text);
        return this;
    }

    public ZMUIEditTextDialogBuilder setHint(String text) {
        editInput.setHint(text);
        return this;
    }

    /**
     * An empty title hides the title view. title must not be null.
     */
    public ZMUIEditTextDialogBuilder setTitle(String title) {
        // Unlike setCancelText, a non-empty title does not set VISIBLE. Once an empty title has
        // hidden the view, a later title stays hidden.
        if (title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public ZMUIEditTextDialogBuilder show() {
        dialog.show();
        return this;
    }
}
