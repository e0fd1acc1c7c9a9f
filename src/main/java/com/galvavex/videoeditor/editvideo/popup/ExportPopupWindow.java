/*
 * A popup with five buttons, bound from the ids btn_360 through btn_1088 and exposed as public
 * fields. The caller attaches every click handler; the popup wires none of them itself and only
 * binds them to the content view.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;

public class ExportPopupWindow extends BasePopupWindow {

    public Button btn360;
    public Button btn480;
    public Button btn544;
    public Button btn720;
    public Button btn1088;

    public ExportPopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        btn360 = contentView.findViewById(R.id.btn_360);
        btn480 = contentView.findViewById(R.id.btn_480);
        btn544 = contentView.findViewById(R.id.btn_544);
        btn720 = contentView.findViewById(R.id.btn_720);
        btn1088 = contentView.findViewById(R.id.btn_1088);

    }
}
