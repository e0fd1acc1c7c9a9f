/*
 * Popup that finds two public CustomSeekBar fields, aeVolume and aeBackgroundVolume, in the
 * inflated view so the caller can read them or listen to them. Its confirm icon only dismisses the
 * window and reads no value from either bar.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

public class AdjustVolumePopupWindow extends BasePopupWindow {
    public CustomSeekBar aeBackgroundVolume;
    public CustomSeekBar aeVolume;
    ImageView confirm;


    public AdjustVolumePopupWindow(View view, int width, int height, Activity context) {
        super(view, width, height, context);
        aeVolume = view.findViewById(R.id.ae_volume_seek_bar);
        aeBackgroundVolume = view.findViewById(R.id.ae_background_volume_seek_bar);
        confirm = view.findViewById(R.id.ae_volume_adjust_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
