/*
 * A quit-confirmation popup that only looks up its confirm and cancel text views and exposes them
 * publicly. The showing screen attaches both click handlers.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;

/**
 * 编辑窗口退出提示对话框
 */
public class QuitEditPopupWindow extends BasePopupWindow {

    public TextView quit_confirm, quit_cancel;

    public QuitEditPopupWindow(View contentView, int width, int height, Activity baseContext) {
        super(contentView, width, height, baseContext);
        quit_confirm = contentView.findViewById(R.id.quit_confirm);
        quit_cancel = contentView.findViewById(R.id.quit_cancel);
    }
}
