/*
 * Keeps the single loading dialog in a static field so any screen can close it without holding a
 * reference.
 */
package com.galvavex.videoeditor.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

/**
 * 全局加载框: 同一时间只显示一个, cancelDialogForLoading 关闭它.
 */
public class LoadingDialog {
    /**
     * Being static, it holds the creating Activity until cancelDialogForLoading clears it.
     */
    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Activity context, String msg) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.loading_alert, null);
        TextView loadingText = view.findViewById(R.id.loading_text);
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(context);
        // The back key cancels the dialog but outside taps do not; a back cancel leaves the field
        // set until cancelDialogForLoading runs.
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            // The try lets a throwing cancel be logged while the field below is still reset.
            try {
                mLoadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLoadingDialog = null;
        }
    }
}
