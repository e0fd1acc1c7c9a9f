/*
 * Popup that offers replace and crop actions through public TextView fields and is positioned by
 * showAsPullUp.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

public class EditAEVideoPopupWindow extends PopupWindow {

    public TextView tvReplace;
    public TextView tvCrop;

    public EditAEVideoPopupWindow(View view, int width, int height) {
        super(view, width, height);
        setOutsideTouchable(true);
        tvReplace = view.findViewById(R.id.tv_replace);
        tvCrop = view.findViewById(R.id.tv_crop);

    }

    /**
     * The popup's top-left corner goes to the anchor's horizontal centre at its top edge, raised
     * by the dp_10 dimension in pixels, then shifted by the offsets; e.g. an anchor at (100, 800)
     * with width 200, dp_10 of 30 px and offsets (0, -50) gives (200, 720).
     */
    public void showAsPullUp(View anchor, int Xoff, int Yoff) {
        int[] location = new int[2];
        int[] pos = new int[2];
        anchor.getLocationOnScreen(location);
        pos[0] = location[0] + anchor.getWidth() / 2;
        pos[1] = location[1];
        int offY = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.dp_10);
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, pos[0] + Xoff, pos[1] - offY + Yoff);
    }

}
