/*
 * Binds LSOAexImage items into a BaseQuickAdapter list, showing each item's raw duration, its
 * one-based position and a thumbnail. The delete button appears only when media has been assigned
 * to the item. The selected row gets a highlight background, and refreshItem changes selectedPos
 * and rebinds every row.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.aex.LSOAexImage;

import java.io.File;
import java.util.List;

public class AExImageAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {
    public int selectedPos = -1;
    public int oldPos = -1;

    public AExImageAdapter(int layoutResId, @Nullable List<LSOAexImage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LSOAexImage item) {
        helper.setText(R.id.tv_dur, item.durationS + "");
        helper.setText(R.id.ae_res_count_tv, helper.getAdapterPosition() + 1 + "");
        ImageView imageView = helper.getView(R.id.iv_material_pic);

        // A video item counts as filled when its tag is set, and an image item when its update
        // path is non-empty; an empty item has its picture and delete button cleared so recycled
        // rows show nothing stale.
        if (item.isVideo()) {
            if (item.getTag() != null) {
                Glide.with(mContext).load(FileUtil.getVideoThumbnail(mContext, (long) item.getTag())).into(imageView);
                helper.setVisible(R.id.iv_delete, true);
            } else {
                imageView.setImageBitmap(null);
                helper.setVisible(R.id.iv_delete, false);
            }
        } else {
            if (!TextUtils.isEmpty(item.getUpdatePath())) {
                Glide.with(imageView.getContext()).load(new File(item.getUpdatePath())).into(imageView);
                helper.setVisible(R.id.iv_delete, true);
            } else {
                imageView.setImageResource(0);
                helper.setVisible(R.id.iv_delete, false);
            }
        }
        RelativeLayout rlSelect = helper.getView(R.id.rl_select);
        if (selectedPos == helper.getAdapterPosition()){
            rlSelect.setBackgroundResource(R.drawable.shape_vsticker_select_bg);
        }else {
            rlSelect.setBackgroundResource(0);
        }

        // Registers the delete button for the library's child-click handling, so taps reach the
        // adapter's item-child-click listener.
        helper.addOnClickListener(R.id.iv_delete);

    }
    public void refreshItem(int pos) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = pos;

        // Rebinds all rows rather than just the old and new positions, so oldPos is recorded but
        // not needed for redrawing.
        notifyDataSetChanged();
    }
}
