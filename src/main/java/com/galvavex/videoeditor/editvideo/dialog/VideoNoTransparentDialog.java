/*
 * A dialog holding an opacity seek bar whose starting value comes from the public percent field.
 * Showing it and closing it both put the bar back to percent, while confirm leaves the bar where
 * the user dragged it.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.view.CustomSeekBar;

public class VideoNoTransparentDialog extends BaseDialog {
    public CustomSeekBar seekBarOpacity;
    public ImageView iv_close,iv_confirm;
    /**
     * Value the caller stores before show. The bar is set to it each time the dialog opens and
     * again when close is pressed.
     */
    public float percent;
    public VideoNoTransparentDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        seekBarOpacity = findViewById(R.id.seek_bar_no_transparent);
        iv_close  =  findViewById(R.id.iv_close);
        iv_confirm  =  findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the bar to the saved value, so a drag the user then closes on does not
                // stay on the bar.
                seekBarOpacity.setCurrentValue(percent);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, so every showing starts from percent and not from the bar's last
        // position.
        seekBarOpacity.setCurrentValue(percent);
    }
}
