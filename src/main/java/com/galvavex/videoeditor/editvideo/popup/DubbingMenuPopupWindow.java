/*
 * A dubbing menu popup that exposes a delete container and a volume seek bar for the caller to
 * wire up, and closes itself when its confirm icon is tapped. The seek bar's value and limit
 * labels are turned off here.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

public class DubbingMenuPopupWindow extends BasePopupWindow {
    ImageView confirm;
    public LinearLayout delete;
    public CustomSeekBar seekBar;

    public DubbingMenuPopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        confirm = contentView.findViewById(R.id.dubbing_menu_confirm);
        delete = contentView.findViewById(R.id.dubbing_menu_delete_container);
        seekBar = contentView.findViewById(R.id.dubbing_menu_adjust_volume);

        // Confirm only dismisses the popup; any volume change or delete action is handled by
        // whoever holds the public fields.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //need not show current value text
        seekBar.setShowCurrentValueTextEnable(false);
        //need not show max and min text
        seekBar.setShowValueLimitText(false);
    }
}
