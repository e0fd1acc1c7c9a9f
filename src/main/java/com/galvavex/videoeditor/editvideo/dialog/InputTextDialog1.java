/*
 * The same shared text-input dialog, with its layout fixed to dialog_input_text, so callers pass
 * only the activity and the cancelable flag.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;

import com.galvavex.videoeditor.R;

/**
 * 草稿改名的输入框，使用 dialog_input_text 布局
 */
public class InputTextDialog1 extends com.galvavex.videoeditor.aetemplate.dialog.InputTextDialog {

    public InputTextDialog1(Activity activity, boolean cancelable) {
        super(activity, cancelable, R.layout.dialog_input_text);
    }
}
