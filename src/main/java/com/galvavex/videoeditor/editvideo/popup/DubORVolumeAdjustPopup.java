/*
 * A popup whose content holds one volume seek bar, exposed as a public field so callers set its
 * range and listeners; the popup adds no behaviour of its own.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

public class DubORVolumeAdjustPopup extends BasePopupWindow {

    public CustomSeekBar seekBar;

    public DubORVolumeAdjustPopup(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        seekBar =  contentView.findViewById(R.id.dubbing_adjust_original_volume);
    }
}
