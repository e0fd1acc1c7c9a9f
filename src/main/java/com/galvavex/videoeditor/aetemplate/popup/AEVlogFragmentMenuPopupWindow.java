/*
 * Popup menu of slot actions whose replace, filter, adjust, volume and crop TextViews are public
 * fields, so the owner attaches the click handlers. setType greys out crop and volume when the
 * slot is not a video and enables them again when it is. showAsPullUp places the popup relative to
 * an anchor view.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

/**
 * 槽位管理
 */
public class AEVlogFragmentMenuPopupWindow extends PopupWindow {
    private Context context;
    public TextView filter, adjust, volume, cut, replace;

    public AEVlogFragmentMenuPopupWindow(View view, int width, int height) {
        super(view, width, height);
        setOutsideTouchable(true);
        context = view.getContext();
        replace = view.findViewById(R.id.ae_vlog_fragment_menu_replace);
        filter = view.findViewById(R.id.ae_vlog_fragment_menu_filter);
        adjust = view.findViewById(R.id.ae_vlog_fragment_menu_adjust);
        volume = view.findViewById(R.id.ae_vlog_fragment_menu_volume);
        cut = view.findViewById(R.id.ae_vlog_fragment_menu_crop);
    }

    public void setType(boolean isVideo) {
        if (!isVideo) {
            cut.setEnabled(false);
            volume.setEnabled(false);
        }else{
            cut.setEnabled(true);
            volume.setEnabled(true);
        }
    }

    /**
     * The popup's top-left corner lands at the anchor's horizontal centre, half the anchor's
     * height above its top edge; e.g. an anchor at screen (100, 800) sized 200×60 gives (200,
     * 770).
     */
    public void showAsPullUp(View anchor) {
        int[] location = new int[2];
        int[] pos = new int[2];
        anchor.getLocationOnScreen(location);
        pos[0] = location[0] + anchor.getWidth() / 2;
        pos[1] = location[1] - anchor.getHeight() / 2;
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, pos[0], pos[1]);
    }
}
