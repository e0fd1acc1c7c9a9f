/*
 * Popup that only looks up the filter, matting, chamfer and matting-level tool rows and the
 * matting icon in its content view, and exposes them as public fields. The caller attaches click
 * handling and changes the icon.
 */
package com.galvavex.videoeditor.shoot.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;

public class ShootToolsPopupWindow extends BasePopupWindow {
    /**
     * Left public because this class sets no listeners on these rows itself.
     */
    public LinearLayout filterTool, mattingTool, chamferTool, mattingLevelTool;
    public ImageView mattingImage;

    public ShootToolsPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        filterTool = contentView.findViewById(R.id.shoot_video_tool_filter_ll);
        mattingTool = contentView.findViewById(R.id.shoot_video_tool_matting_ll);
        chamferTool = contentView.findViewById(R.id.shoot_video_tool_chamfer_ll);
        mattingLevelTool = contentView.findViewById(R.id.shoot_video_tool_matting_level_ll);
        mattingImage = contentView.findViewById(R.id.shoot_video_tool_matting_img);

    }
}
