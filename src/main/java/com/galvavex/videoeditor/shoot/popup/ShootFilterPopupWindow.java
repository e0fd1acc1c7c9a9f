/*
 * Popup showing filters in a horizontal list through ShootFilterAdapter, with a close icon that
 * dismisses it. The caller supplies the filter list and the selection listener afterwards through
 * setFilters and setOnSelectFilterListener, and both are passed straight to the adapter built in
 * the constructor.
 */
package com.galvavex.videoeditor.shoot.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootFilterAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.FilterBean;

import java.util.List;

public class ShootFilterPopupWindow extends BasePopupWindow {

    /**
     * Assigned only in the constructor, before initView attaches it to the list, so it is set from
     * then on.
     */
    private ShootFilterAdapter shootFilterAdapter;

    private RecyclerView filterList;
    private ImageView close;

    /**
     * Nothing is kept here; the list goes straight to the adapter, which decides how to redraw.
     */
    public void setFilters(List<FilterBean> filters) {
        if (shootFilterAdapter != null) {
            shootFilterAdapter.setFilters(filters);
        }
    }

    public ShootFilterPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        // This must come before initView, because initView hands the adapter to the RecyclerView.
        shootFilterAdapter = new ShootFilterAdapter(activity);
        initView(contentView);
    }

    private void initView(View contentView) {
        filterList = contentView.findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(shootFilterAdapter);

        close = contentView.findViewById(R.id.filter_popup_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Like the filter list, the listener goes to the adapter, so selections are reported from
     * there.
     */
    public void setOnSelectFilterListener(ShootFilterAdapter.OnSelectFilterListener listener) {
        if (shootFilterAdapter != null) {
            shootFilterAdapter.setOnSelectFilterListener(listener);
        }
    }
}
