/*
 * Update-prompt dialog built through the nested Builder: the caller sets title, message and button
 * texts and listeners, then create() inflates dialog_app_update, fills its views and wires the
 * clicks. The positive button is always visible, while the negative one appears only if a listener
 * was given. create() never dismisses the dialog on a click, so listeners must close it
 * themselves.
 */
package com.galvavex.videoeditor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

/**
 * 版本更新提示框
 */
public class APPupdateDialog extends Dialog {

    public APPupdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final String flag;
        private final UpdateBroadcastReceiver.DownloadCompleteCallBack callBack;
        private String title;
        /**
         * Title, message and button texts stay null until set; setText(null) leaves the views
         * blank.
         */
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * The positive listener may be null; its button is then shown but inert.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * @param flag 服务器返回的更新方式(method)
         */
        public Builder(Context context, String flag, UpdateBroadcastReceiver.DownloadCompleteCallBack callBack) {
            this.context = context;
            this.flag = flag;
            this.callBack = callBack;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets text and listener together; a later call replaces both.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 文字为空时显示为关闭按钮
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            // Passing a null listener hides the button whatever the text is.
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public APPupdateDialog create() {
            // Created before the views are wired so the click lambdas can pass this dialog to the
            // listeners.
            final APPupdateDialog dialog = new APPupdateDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
            ((TextView) layout.findViewById(R.id.update_title)).setText(title);
            ((TextView) layout.findViewById(R.id.update_message)).setText(message);
            Button positive = layout.findViewById(R.id.update_positive);
            positive.setText(positiveButtonText);
            // The null check lets the positive button be shown without any action.
            positive.setOnClickListener(v -> {
                if (positiveButtonClickListener != null)
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            });
            Button negative = layout.findViewById(R.id.update_negative);
            // Visibility depends on the listener alone: setNegativeButton("", l) shows "关闭", while
            // setNegativeButton("取消", null) hides the button.
            if (negativeButtonClickListener == null) {
                negative.setVisibility(View.GONE);
            } else {
                negative.setText(TextUtils.isEmpty(negativeButtonText) ? "关闭" : negativeButtonText);
                negative.setOnClickListener(v -> negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            }
            // Back presses and outside touches do not close the dialog; only a listener or other
            // code calling dismiss does.
            dialog.setCancelable(false);
            // The returned dialog is not shown yet; the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
