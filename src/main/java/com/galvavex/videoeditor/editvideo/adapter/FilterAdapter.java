/*
 * Shows filters as a thumbnail and title, with a single selected row marked by a semi-transparent
 * coloured overlay on iv_filter_select. refreshItem moves the mark and rebinds the previous and
 * new rows.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.FilterBean;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterBean, BaseViewHolder> {
    private int selectedPos = -1;
    private int oldPos = -1;

    public FilterAdapter(int layoutResId, @Nullable List<FilterBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterBean item) {
        helper.setText(R.id.tv_title, item.getTitleName());
        helper.setImageResource(R.id.img_icon, item.getResId());
        // The row's position is compared with selectedPos on each bind, so the overlay follows
        // whichever row refreshItem last chose.
        if (selectedPos == helper.getPosition()) {
            helper.setBackgroundColor(R.id.iv_filter_select, 0x99D81B60);
        } else {
            helper.setBackgroundColor(R.id.iv_filter_select, Color.TRANSPARENT);
        }
    }

    public void refreshItem(int selectPos) {
        // oldPos is only updated when something was selected, so the first call rebinds only the
        // new row.
        if (this.selectedPos != -1) {
            oldPos = this.selectedPos;
        }

        this.selectedPos = selectPos;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(this.selectedPos);
    }

}
