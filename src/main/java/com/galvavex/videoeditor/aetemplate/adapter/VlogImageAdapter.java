/*
 * Fills each cell of a BaseQuickAdapter list of LSOVLogAsset items with a duration cut to two
 * decimals, a 1-based index, a thumbnail and a delete icon, and outlines the selected cell. A
 * video cell takes its thumbnail from FileUtil using the asset's tag, and an image cell loads the
 * file at its update path. The delete icon is shown only once a cell has material, and its clicks
 * go to BaseQuickAdapter's child-click listener. refreshItem records a new selection and redraws
 * the list.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.VLog.LSOVLogAsset;

import java.io.File;
import java.util.List;

/**
 * vlog导入界面 图片列表
 */
public class VlogImageAdapter extends BaseQuickAdapter<LSOVLogAsset, BaseViewHolder> {
    /**
     * -1 means no cell is selected.
     */
    public int selectedPos = -1;
    /**
     * Keeps the previous selection and is not read in this class.
     */
    public int oldPos = -1;

    public VlogImageAdapter(int layoutResId, @Nullable List<LSOVLogAsset> data) {
        super(layoutResId, data);
    }

    /**
     * oldPos changes only when a selection already existed, so the first call leaves it at -1.
     */
    public void refreshItem(int pos) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, LSOVLogAsset item) {
        // Truncates rather than rounds: durationS 3.456 becomes the int 345, which divides back to
        // 3.45.
        helper.setText(R.id.tv_dur, "" + (int) (item.durationS * 100) * 1.0f / 100.0f);//保留两位小数
        helper.setText(R.id.ae_res_count_tv, "" + (helper.getAdapterPosition() + 1));

        ImageView ivMaterial = (ImageView) helper.getView(R.id.iv_material_pic);

        if (item.isVideo()) {
            // The tag must hold a Long because it is cast before FileUtil builds the video
            // thumbnail.
            if (item.getTag() != null) {
                Glide.with(mContext)
                        .load(FileUtil.getVideoThumbnail(mContext, (Long) item.getTag()))
                        .into(ivMaterial);
                helper.setVisible(R.id.iv_delete, true);
            } else {
                // Clears the image so a recycled cell does not keep an old thumbnail.
                ivMaterial.setImageBitmap(null);
                helper.setVisible(R.id.iv_delete, false);
            }
        } else {
            if (!TextUtils.isEmpty(item.getUpdatePath())) {
                Glide.with(ivMaterial.getContext())
                        .load(new File(item.getUpdatePath()))
                        .into(ivMaterial);
                helper.setVisible(R.id.iv_delete, true);
            } else {
                // Resource 0 removes any image left from an earlier bind.
                ivMaterial.setImageResource(0);
                helper.setVisible(R.id.iv_delete, false);
            }
        }

        RelativeLayout rlSelect = helper.getView(R.id.rl_select);
        // Compares against the holder's current adapter position, so only the cell at selectedPos
        // gets the outline.
        if (selectedPos == helper.getAdapterPosition()) {
            rlSelect.setBackgroundResource(R.drawable.shape_vsticker_select_bg);
        } else {
            rlSelect.setBackgroundResource(0);
        }

        // Sends delete-icon taps to BaseQuickAdapter's child-click callback.
        helper.addOnClickListener(R.id.iv_delete);

    }
}
