/*
 * A popup with no behaviour of its own: it only binds the close, reset, title and seek bar views
 * and exposes them as public fields. The caller attaches the listeners, including any dismiss on
 * close, and reads the matting level from the slider.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

/**
 * 抠图程度调整弹窗
 */
public class AdjustMattingLevelPopupWindow extends BasePopupWindow {

    public ImageView close;
    public TextView title;
    public TextView reset;
    public CustomSeekBar seekBar;

    /**
     * No listeners are set here, so until the caller adds them, tapping close or reset does
     * nothing.
     */
    public AdjustMattingLevelPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        close = contentView.findViewById(R.id.adjust_attribute_iv_close);
        reset = contentView.findViewById(R.id.adjust_attribute_reset);
        seekBar = contentView.findViewById(R.id.adjust_attribute_seekbar);
        title = contentView.findViewById(R.id.adjust_attribute_title);
    }
}
