/*
 * Binds local media items into BaseQuickAdapter rows with a cover, a duration label and a status
 * label. Rows are a third of the screen width minus 60 dp tall. Items of type "video" take a
 * thumbnail from FileUtil by media id, other types load their path through Glide, and selected
 * items show the res_status string.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.ContentResolver;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;

import java.util.List;

public class MediaAdapter extends BaseQuickAdapter<MediaEntityBean, BaseViewHolder> {

    private ContentResolver contentResolver;

    public MediaAdapter(int layoutResId, @Nullable List<MediaEntityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEntityBean item) {

        RelativeLayout parent = helper.getView(R.id.rl_parent);

        // Same sizing as LocalMediaAdapter: a 1080 px screen at density 3 gives (1080 - 180) / 3 =
        // 300 px.
        int width = MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 60);
        parent.getLayoutParams().height = width / 3;

        // Zero or negative durations clear the duration text.
        if (item.duration > 0) {
            helper.setText(R.id.tv_dur, TimeUtil.msToSecond((int) (item.duration)));
        } else {
            helper.setText(R.id.tv_dur, "");
        }

        // An exact match that ignores case, so only the type "video" takes the thumbnail branch; a
        // value such as "video/mp4" goes to Glide. The thumbnail is fetched synchronously during
        // binding.
        if (item.type.equalsIgnoreCase("video")) {
            ImageView imageView = helper.getView(R.id.iv_cover_pic);
            imageView.setImageBitmap(FileUtil.getVideoThumbnail(mContext, item.id));
        } else {
            ImageView imageView = helper.getView(R.id.iv_cover_pic);
            Glide.with(mContext).load(item.path).into(imageView);
        }


        // Both branches set text and visibility so a recycled row never keeps another item's
        // label.
        if (item.selected) {
            helper.getView(R.id.ae_video_selected).setVisibility(View.VISIBLE);
            helper.setText(R.id.ae_video_selected, mContext.getResources().getString(R.string.res_status));
        } else {
            helper.setText(R.id.ae_video_selected, "");
            helper.getView(R.id.ae_video_selected).setVisibility(View.GONE);
        }

    }
}
