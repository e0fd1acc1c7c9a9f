/*
 * Binds LSOAexImage items as numbered rows with a thumbnail and a label. The label is the item's
 * duration or, in text-editor mode, the original text at the same position. At most one row shows
 * an edit area, which is registered for child clicks. refreshItem and cancelSelect move
 * selectedPos and redraw only the affected rows.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;

import java.util.List;

public class AExImageEditAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {
    public int selectedPos = -1;
    public int oldPos = -1;
    /**
     * When true and a non-empty text list is set, labels are read from mLsoAexTextList by adapter
     * position, so that list must have at least as many entries as the image list.
     */
    public boolean isTextEditor;
    private List<LSOAexText> mLsoAexTextList;

    public AExImageEditAdapter(int layoutResId, @Nullable List<LSOAexImage> data) {
        super(layoutResId, data);
    }

    public void setVideoText(List<LSOAexText> videoText) {
        this.mLsoAexTextList = videoText;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LSOAexImage item) {
        if (isTextEditor && mLsoAexTextList!=null&&mLsoAexTextList.size()>0) {
            helper.setText(R.id.aex_video_edit_tv_dur, mLsoAexTextList.get(helper.getAdapterPosition()).originalText);
        } else {
            helper.setText(R.id.aex_video_edit_tv_dur, item.durationS + "");
        }
        helper.setText(R.id.aex_video_edit_tv_pos, helper.getAdapterPosition() + 1 + "");
        ImageView imageView = helper.getView(R.id.aex_video_edit_iv_material_pic);

        // A non-empty path loads as a picture when FileUtil.isImage accepts it; otherwise the tag,
        // cast to long, selects a video thumbnail.
        if (!TextUtils.isEmpty(item.getUpdatePath())) {
            if (FileUtil.isImage(item.getUpdatePath())) {
                Glide.with(imageView.getContext()).load(item.getUpdatePath()).into(imageView);
            } else {
                Glide.with(mContext).load(FileUtil.getVideoThumbnail(mContext, (long) item.getTag())).into(imageView);
            }
        } else {
            // Clears both the resource and the bitmap so a recycled row keeps no earlier picture.
            imageView.setImageResource(0);
            imageView.setImageBitmap(null);
        }
        if (selectedPos == helper.getAdapterPosition()) {
            helper.setVisible(R.id.aex_video_edit_ll_edit, true);
        } else {
            helper.setVisible(R.id.aex_video_edit_ll_edit, false);
        }
        helper.addOnClickListener(R.id.aex_video_edit_ll_edit);

    }

    public void refreshItem(int pos) {
        if (selectedPos != -1) {
            // oldPos changes only when a row was selected, so after cancelSelect it still names
            // the cancelled row and that row is redrawn once more.
            oldPos = selectedPos;
        }
        selectedPos = pos;
        if (oldPos != -1)
            notifyItemChanged(oldPos);
        notifyItemChanged(selectedPos);

    }

    public void cancelSelect() {
        oldPos = selectedPos;
        selectedPos = -1;
        // Redraws the old row only when its index lies within the list, so cancelling with nothing
        // selected does nothing.
        if (oldPos < getItemCount() && oldPos > -1) {
            notifyItemChanged(oldPos);
        }
    }
}
