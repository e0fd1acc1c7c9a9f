/*
 * Popup holding two seek bars, a label, the matting-level container with its reset text, and a
 * close icon, all found once in the content view passed in. Apart from closing, it adds no
 * behaviour: the public fields let the caller set values and visibility and attach listeners.
 */
package com.galvavex.videoeditor.shoot.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.view.CustomSeekBar;

public class ShootAttributePopupWindow extends BasePopupWindow {

    public CustomSeekBar seekBar, mattingLevelSeekBar;
    public TextView attributeText;
    public RelativeLayout mattingLevelContainer;
    public TextView resetTv;
    /**
     * Private because its only job, dismissing the popup, is wired up here.
     */
    private ImageView close;

    public ShootAttributePopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        initView(contentView);
    }

    private void initView(View contentView) {
        close = contentView.findViewById(R.id.beauty_popup_close);
        seekBar = contentView.findViewById(R.id.beauty_popup_seek_bar);
        mattingLevelSeekBar = contentView.findViewById(R.id.shoot_video_matting_level_seek_bar);
        attributeText = contentView.findViewById(R.id.shoot_video_attribute_text);
        mattingLevelContainer = contentView.findViewById(R.id.shoot_video_matting_level_container);
        resetTv =  contentView.findViewById(R.id.shoot_video_reset_matting_level_tv);
        // The close icon only dismisses; seek bar changes and resets are left to whoever holds the
        // public fields.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
