/*
 * Holds a blur-level seek bar and an "apply to all" checkbox for the caller to read. The caller
 * wires up the public seek bar itself, and the confirm icon only closes the dialog.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.view.CustomSeekBar;

/**
 * 模糊背景对话框：模糊程度拉杆和“应用到全部”
 */
public class BackgroundDialog extends BaseDialog {
    public CustomSeekBar indicatorSeekBar;
    private CheckBox applyAll;
    private ImageView ivConfirm;

    public BackgroundDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        indicatorSeekBar = findViewById(R.id.seek_bar_background_blur);
        applyAll = findViewById(R.id.cb_background_apply_all);
        ivConfirm = findViewById(R.id.iv_confirm);
        // Confirm only dismisses, so any blur change has to be applied by the caller's own
        // seek-bar listener.
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Reads the checkbox state at the moment of the call.
     */
    public boolean isApplyAll() {
        return applyAll.isChecked();
    }
}
