/*
 * A dialog with a text box and two buttons: confirm passes the typed text to the registered
 * listener and then closes the dialog, and cancel only closes it.
 */
package com.galvavex.videoeditor.aetemplate.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseDialog;

public class InputTextDialog extends BaseDialog {

    private Button confirm;
    private Button cancel;
    private EditText changeText;

    private OnInputTextConfirmListener onInputTextConfirmListener;

    public interface OnInputTextConfirmListener {
        void onConfirm(String text);
    }

    public InputTextDialog(Activity activity, boolean cancelable, int layoutRes) {
        super(activity, cancelable, layoutRes);

        confirm = findViewById(R.id.dialog_ae_input_confirm);
        cancel = findViewById(R.id.dialog_ae_input_cancel);
        changeText = findViewById(R.id.dialog_ae_input_edit_text);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, so it includes any edits made after
                // setEditText, and a listener must already be set through
                // setOnInputTextConfirmListener.
                onInputTextConfirmListener.onConfirm(changeText.getText().toString());
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null or empty value leaves the box as it is. Otherwise the cursor goes to the end, so
     * "abc" gives selection 3.
     */
    public void setEditText(String text) {
        if (text != null && !text.isEmpty()) {
            changeText.setText(text);
            changeText.setSelection(text.length());
        }
    }

    public void setOnInputTextConfirmListener(OnInputTextConfirmListener onInputTextConfirmListener) {
        this.onInputTextConfirmListener = onInputTextConfirmListener;
    }
}
