/*
 * Builds a contact dialog from an inflated layout. The Builder stores an optional negative-button
 * label and listener. create fills the phone number from a string resource and wires the call
 * button to dial it and close the dialog. It also wires the cancel button to either the given
 * listener or a plain dismiss, then sets the layout as the dialog's content.
 */
package com.galvavex.videoeditor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

/**
 * 联系客服对话框: 显示客服电话, "拨打" 直接呼叫.
 */
public class QQCustomDialog extends Dialog {

    public QQCustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public QQCustomDialog create() {
            final QQCustomDialog dialog = new QQCustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_contact_shell, null);
            final String phone = context.getString(R.string.contact_phone_shell);
            ((TextView) layout.findViewById(R.id.contact_phone)).setText(phone);
            layout.findViewById(R.id.contact_call).setOnClickListener(v -> {
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs the CALL_PHONE permission to have been granted.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // NEW_TASK lets the builder's context be a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dialog.dismiss();
            });
            Button negative = layout.findViewById(R.id.contact_cancel);
            // A null or empty label falls back to "取消".
            negative.setText(TextUtils.isEmpty(negativeButtonText) ? "取消" : negativeButtonText);
            negative.setOnClickListener(v -> {
                // When a listener is given, the dialog is not dismissed here, so the listener has
                // to close it itself.
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
