/*
 * Shows background choices as thumbnails. Entries whose getPosition() is 0 or 1 use a drawable
 * resource; later ones decode their image file at reduced size through compress.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.BackgroundBean;

import java.util.List;

public class BackgroundAdapter extends BaseQuickAdapter<BackgroundBean, BaseViewHolder> {
    public BackgroundAdapter(int layoutResId, @Nullable List<BackgroundBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, BackgroundBean item) {
        ImageView imageView = helper.getView(R.id.background_dialog_img_icon);
        if (item.getPosition() <= 1) {
            imageView.setImageResource(item.getIconID());
        } else {
            imageView.setImageBitmap(compress(4,item.getPath()));
        }
    }
    /**
     * Decodes the file at 1/inSampleSize of its width and height. For example, a 4000x3000 image
     * with 4 becomes 1000x750, about a sixteenth of the pixels.
     */
    public Bitmap compress(int inSampleSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills options with the image bounds and allocates no pixels; its
        // result is not used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }
}
