/*
 * A submenu popup that only looks up its matting, delete, back and audio-volume views and exposes
 * them as public fields. The host attaches all click handling itself.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;

public class OldStyleAssetsMenuPopupWindow extends BasePopupWindow {
    /**
     * 抠图
     */
    public LinearLayout mattingLevel;

    /**
     * 删除
     */
    public LinearLayout delete;

    /**
     * 返回上一页面
     */
    public ImageView back;

    /**
     * A row that opens the audio volume setting; like the others, it has no handler here.
     */
    public LinearLayout audioVolume;

    public OldStyleAssetsMenuPopupWindow(View contentView, int width, int height, Activity baseContext) {
        super(contentView, width, height, baseContext);
        mattingLevel = contentView.findViewById(R.id.setting_green_matting);
        delete = contentView.findViewById(R.id.setting_pop_delete);
        back = contentView.findViewById(R.id.iv_submenu_return);
        audioVolume = contentView.findViewById(R.id.setting_pop_audio_volume);

    }
}
