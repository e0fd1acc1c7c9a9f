/*
 * Shows clip editing tools as an icon and title, and greys out and disables any tool whose isEdit
 * flag is false.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.ClipBean;

import java.util.List;

public class ClipAdapter extends BaseQuickAdapter<ClipBean, BaseViewHolder> {
    public ClipAdapter(int layoutResId, @Nullable List<ClipBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ClipBean item) {
        ImageView imageView = helper.getView(R.id.clip_dialog_img_icon);
        imageView.setImageResource(item.getIconID());
        helper.setText(R.id.clip_dialog_tv_title, item.getTitleName());
        // Both branches set every property, because a reused row can carry the other state.
        // Enabled rows get opaque white text and a fully opaque icon; disabled ones get white text
        // at 0x80 alpha and an icon at half opacity.
        if (item.isEdit) {
            helper.itemView.setEnabled(true);
            helper.setTextColor(R.id.clip_dialog_tv_title,0xFFFFFFFF);
            helper.setAlpha(R.id.clip_dialog_img_icon,1);
        } else {
            helper.itemView.setEnabled(false);
            helper.setTextColor(R.id.clip_dialog_tv_title,0x80FFFFFF);
            helper.setAlpha(R.id.clip_dialog_img_icon,0.5f);
        }
    }
}
