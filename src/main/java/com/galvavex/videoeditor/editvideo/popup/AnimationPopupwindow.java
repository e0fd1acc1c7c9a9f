/*
 * A menu popup that binds the three animation category rows and exposes them as public fields, so
 * the caller can attach click handlers, typically to open the per-category picker. Its own back
 * button only dismisses it.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;

/**
 * 动画类型选择弹窗：入场、出场、组合动画
 */

public class AnimationPopupwindow extends BasePopupWindow {

    /**
     * No click listeners are set on these rows here, so they do nothing until the caller adds
     * them.
     */
    public LinearLayout animation_in,animation_out,animation_group;
    ImageView back;
    public AnimationPopupwindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        animation_in = contentView.findViewById(R.id.animation_pop_video_in);
        animation_out = contentView.findViewById(R.id.animation_pop_video_out);
        animation_group = contentView.findViewById(R.id.animation_pop_video_group);

        back = contentView.findViewById(R.id.iv_animation_return);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
