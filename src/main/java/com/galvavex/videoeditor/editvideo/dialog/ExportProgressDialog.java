/*
 * Shows export progress text in a dialog that cannot be cancelled by touching outside it, and
 * opens itself on the first setMessage call. The close icon notifies the registered listener and
 * then dismisses.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseDialog;

/**
 * 导出进度对话框：setMessage 显示进度并打开对话框，关闭按钮取消导出
 */
public class ExportProgressDialog extends BaseDialog {
    private TextView tvMessage;
    private ImageView ivClose;
    private OnClickCloseListener onClickCloseListener;

    public interface OnClickCloseListener {
        void onClose();
    }

    public ExportProgressDialog(Activity activity) {
        super(activity, false, R.layout.dialog_export_progress);
        tvMessage = findViewById(R.id.tv_export_progress);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, close only dismisses the dialog.
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClose();
                }
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        // Only a call made while the dialog is hidden positions and shows it. Later calls just
        // replace the text, so frequent progress updates do not show it again.
        if (!isShowing()) {
            setCenter(0.5f, false);
            show();
        }
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }
}
