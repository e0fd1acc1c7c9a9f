/*
 * Keeps one download dialog and its RoundProgressBar in static fields; both are set together in
 * showDialogForLoading and cleared together in cancelDialogForLoading.
 */
package com.galvavex.videoeditor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

/**
 * 下载进度框: showDialogForLoading 显示, show 取得其中的进度条, cancelDialogForLoading 关闭.
 */
public class LoadingDownloadDialog {
    private static Dialog mLoadingDialog;
    /**
     * Null whenever no dialog is open, so a caller's saved reference can outlive the dialog.
     */
    private static RoundProgressBar mRoundProgressBar;

    public static Dialog showDialogForLoading(Context context, String msg) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_download, null);
        ((TextView) view.findViewById(R.id.loading_download_text)).setText(msg);
        mRoundProgressBar = view.findViewById(R.id.loading_download_progress);
        mLoadingDialog = new Dialog(context);
        // Neither back nor outside taps close it, so code must call cancelDialogForLoading when
        // the download ends.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Opens the dialog with a default message when none is open, then returns its bar; setProgress
     * on it uses postInvalidate, so a download thread can call it.
     */
    public static RoundProgressBar show(Context context) {
        // If a dialog is already open, its existing message is kept.
        if (mLoadingDialog == null) {
            showDialogForLoading(context, "下载中...");
        }
        return mRoundProgressBar;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLoadingDialog = null;
            // Cleared with the dialog so show() never returns a bar from a closed dialog.
            mRoundProgressBar = null;
        }
    }
}
