/*
 * Keeps one shared progress dialog that the user cannot cancel. showMessage reuses it for the same
 * activity and only changes its text. When the owner activity differs, the old dialog is dismissed
 * first and a new one is built. releaseDialog dismisses the dialog and forgets it.
 */
package com.galvavex.videoeditor.aetemplate.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 压缩/导出时的进度提示框, 同一时间只显示一个
 */
public class DemoProgressDialog {

    private static ProgressDialog progressDialog;

    public static void showMessage(Activity activity, String message) {
        // A missing or finishing activity cannot host the dialog, so the call is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
            releaseDialog();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void releaseDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
