/*
 * Popup with a five-column grid of backgrounds and an edit/confirm icon pair that switches the
 * adapter's edit mode. Tapping edit hides edit, shows confirm and turns edit mode on; confirm
 * reverses all three. The visible icon therefore matches the mode as long as the layout starts
 * with confirm hidden.
 */
package com.galvavex.videoeditor.shoot.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootBgAdapter;
import com.bridatix.common.base.BasePopupWindow;

public class ShootBackgroundPopupWindow extends BasePopupWindow {
    /**
     * Public; inside this class only its edit mode is set, and filling it with data is left to the
     * caller.
     */
    public ShootBgAdapter shootBgAdapter;
    public ImageView edit, confirm;
    RecyclerView backgroundList;

    public ShootBackgroundPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        backgroundList = contentView.findViewById(R.id.shoot_background_list);
        shootBgAdapter = new ShootBgAdapter();
        backgroundList.setLayoutManager(new GridLayoutManager(activity, 5));
        backgroundList.setAdapter(shootBgAdapter);

        edit = contentView.findViewById(R.id.shoot_background_setting);
        confirm = contentView.findViewById(R.id.shoot_background_iv_confirm);
        // The two icons swap visibility on every tap, so the one shown is the action that leaves
        // the current mode.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.GONE);
                confirm.setVisibility(View.VISIBLE);
                shootBgAdapter.setEditMode(true);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                shootBgAdapter.setEditMode(false);
            }
        });
    }
}
