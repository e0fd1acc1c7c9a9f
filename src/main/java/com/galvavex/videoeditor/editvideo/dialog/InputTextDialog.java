/*
 * Makes the shared text-input dialog available under this package, passing the activity, the
 * cancelable flag and the layout through unchanged.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;

/**
 * 输入文字对话框（草稿、作品改名），和 AE 模板的输入框是同一个
 */
public class InputTextDialog extends com.galvavex.videoeditor.aetemplate.dialog.InputTextDialog {

    public InputTextDialog(Activity activity, boolean cancelable, int layoutRes) {
        super(activity, cancelable, layoutRes);
    }
}
