/*
 * Fills a grid cell for each media entry with a thumbnail, a duration label and a selection badge.
 * The cell height is set from the screen width on every bind, so each row fits three cells. The
 * layout passed to the constructor must contain rl_parent, tv_dur, iv_cover_pic and
 * ae_video_selected, because convert looks up each of them.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.ContentResolver;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;

import java.util.List;

/**
 * 视频编辑-素材选择adapter
 *
 */
public class MediaAdapter extends BaseQuickAdapter<MediaEntityBean, BaseViewHolder> {

    private ContentResolver contentResolver;


    public MediaAdapter(int layoutResId, List<MediaEntityBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEntityBean bean) {
        RelativeLayout parent = helper.getView(R.id.rl_parent);
        // The screen width minus 60dp is split three ways: at 1080px wide and 3px per dp, (1080 -
        // 180) / 3 = 300px.
        parent.getLayoutParams().height = (MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 60)) / 3;
        // The duration label is only written for a positive duration. With zero or a negative
        // value, tv_dur is cleared.
        if (bean.duration > 0) {
            helper.setText(R.id.tv_dur, TimeUtil.msToSecond((int) bean.duration));
        } else {
            helper.setText(R.id.tv_dur, "");
        }
        // The type check ignores case, so "VIDEO" also takes the thumbnail path, which loads by
        // media id during the bind. Every other type is loaded by Glide from the file path.
        if (bean.type.equalsIgnoreCase("video")) {
            ((ImageView) helper.getView(R.id.iv_cover_pic)).setImageBitmap(FileUtil.getVideoThumbnail(mContext, bean.id));
        } else {
            Glide.with(mContext)
                    .load(bean.path)
                    .into((ImageView) helper.getView(R.id.iv_cover_pic));
        }

        // An unselected badge is set to GONE, so it takes no space in the cell.
        if (bean.selected) {
            helper.getView(R.id.ae_video_selected).setVisibility(View.VISIBLE);
            helper.setText(R.id.ae_video_selected,mContext.getResources().getString(R.string.res_status));
        } else {
            helper.setText(R.id.ae_video_selected, "");
            helper.getView(R.id.ae_video_selected).setVisibility(View.GONE);
        }
    }


}
