/*
 * Wraps one lazily created ProgressDialog per Activity that cannot be cancelled by the user;
 * setMessage creates and shows it, and dismiss or cancel hide it.
 */
package com.bridatix.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中提示框
 */
public class LoadingUtil {
    private Activity activity;
    private ProgressDialog dialog;

    public LoadingUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置提示文字并显示
     */
    public void setMessage(String msg) {
        // Nothing is shown while the activity is finishing.
        if (activity == null || activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(msg);
        // Repeated calls only update the text of the dialog that is already visible.
        if (!dialog.isShowing()) dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void cancel() {
        // Unlike dismiss, cancel also fires any cancel listener; none is set here.
        if (dialog != null && dialog.isShowing()) dialog.cancel();
    }
}
