/*
 * Only looks up a volume seek bar and the close and confirm icons. They are public and no listener
 * is set here, so the caller supplies all behaviour, including dismissing the dialog.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.view.CustomSeekBar;

/**
 * 音量调节对话框，按钮和拉杆的动作由调用者设置
 */
public class VolumeDialog extends BaseDialog {
    public CustomSeekBar seekBarVolume;
    public ImageView iv_close, iv_confirm;

    public VolumeDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        seekBarVolume = findViewById(R.id.seek_bar_volume);
        iv_close = findViewById(R.id.iv_close);
        iv_confirm = findViewById(R.id.iv_confirm);
    }
}
