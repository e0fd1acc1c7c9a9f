package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;

import com.lansosdk.videoeditor.LSOEditPlayer;

/**
 * 曲线变速编辑: the curve editor of VarSpeedCurveEditPopupWindowJJ, for every editor screen that
 * opens it from its speed popup.
 */
public class VarSpeedCurveEditPopupWindow extends VarSpeedCurveEditPopupWindowJJ {

    public VarSpeedCurveEditPopupWindow(View contentView, int width, int height, Activity activity, int index, LSOEditPlayer compositionView) {
        super(contentView, width, height, activity, index, compositionView);
    }
}
