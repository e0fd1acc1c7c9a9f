/*
 * Shows adjustment options as a title plus an icon and keeps one row selected. refreshItem records
 * the new selection and rebinds the old and new rows, and convert then picks each row's icon by
 * comparing its position with selectedPos.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.AdjustBean;

import java.util.List;

public class AdjustAdapter extends BaseQuickAdapter<AdjustBean, BaseViewHolder> {
    /**
     * Index of the row drawn with its selected icon; -1 means none.
     */
    private int selectedPos = -1;
    private int oldPos = -1;

    public AdjustAdapter(int layoutResId, @Nullable List<AdjustBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustBean item) {
        helper.setText(R.id.tv_title, item.getTitleName());
        ImageView imageView = helper.getView(R.id.img_icon);
        if (selectedPos == helper.getPosition()) {
            imageView.setImageResource(item.getIconTure());
        } else {
            imageView.setImageResource(item.getIconFalse());
        }

    }

    /**
     * Example: moving from row 2 to row 5 rebinds rows 2 and 5. The first call, with nothing
     * selected yet, rebinds only the new row.
     */
    public void refreshItem(int selectPos) {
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
