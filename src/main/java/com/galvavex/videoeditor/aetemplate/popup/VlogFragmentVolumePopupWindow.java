/*
 * Shows a popup with a volume seek bar and an "apply to all" toggle; confirm hands the toggle
 * state to the listener, if one is set, and closes the popup. The seek bar is public and gets no
 * listener here, so the code that opens the popup reads or wires its value.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnConfirmListener;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

/**
 * 功能：调节音量 Popupwindow
 */
public class VlogFragmentVolumePopupWindow extends BasePopupWindow {
    public CustomSeekBar volumeSeekBar;

    /**
     * Starts false for each new popup and is flipped by the allApply icon.
     */
    private boolean isAllApply = false;
    ImageView allApply;
    ImageView confirm;
    private OnConfirmListener onConfirmListener;

    public VlogFragmentVolumePopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        allApply = contentView.findViewById(R.id.fragment_volume_all_in);
        confirm = contentView.findViewById(R.id.fragment_volume_popup_confirm);
        volumeSeekBar = contentView.findViewById(R.id.fragment_volume_seek_bar);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(isAllApply);
                }
                // Closes the popup whether or not a listener was set.
                dismiss();
            }
        });
        allApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon comes from the old value before the flip: true shows the unchecked
                // icon, then the flag becomes false.
                if (isAllApply) {
                    allApply.setImageResource(R.mipmap.icon_circle_uncheck_state);
                } else {
                    allApply.setImageResource(R.mipmap.icon_circle_check_state);
                }
                isAllApply = !isAllApply;
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
