/*
 * Binds a list of Bitmap frames to rows of a layout chosen by the caller, with one image per row.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;

import java.util.List;

public class AECropVideoAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public AECropVideoAdapter(int layoutResId, List<Bitmap> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Bitmap bitmap) {
        // Recycled bitmaps are skipped, so a reused row keeps whatever image it showed before.
        if (!bitmap.isRecycled())
            baseViewHolder.setImageBitmap(R.id.iv_ae_video_pic, bitmap);
    }
}
