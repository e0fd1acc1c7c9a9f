/*
 * Supplies rows for the horizontal video list from PreviewAssetItemBean items. Each row hands its
 * bean to the ControllerView and loads the cover image from the bean's cover URL with Glide. The
 * view holder binds its views with ButterKnife when it is constructed.
 */
package com.galvavex.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.base.BaseRvAdapter;
import com.galvavex.videoeditor.base.BaseRvViewHolder;
import com.galvavex.videoeditor.widget.ControllerView;
import com.galvavex.videoeditor.widget.LikeView;

import java.util.List;

/*
* 横滑视频列表的适配器
* */
public class VideoAdapter extends BaseRvAdapter<PreviewAssetItemBean, VideoAdapter.VideoViewHolder> {


    public VideoAdapter(Context context, List<PreviewAssetItemBean> list) {
        super(context, list);
    }

    @Override
    protected void onBindData(VideoViewHolder viewHolder, PreviewAssetItemBean videoBean, int i) {
        // The controller view gets the whole bean, while the cover image comes only from
        // getCover_url.
        viewHolder.controllerView.setVideoData(videoBean);
        Glide.with(context).load(videoBean.getCover_url()) .into(viewHolder.ivCover);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, viewGroup, false);
        return new VideoViewHolder(view);
    }


    public class VideoViewHolder extends BaseRvViewHolder {
        @BindView(R.id.likeview)
        LikeView likeView;
        @BindView(R.id.controller)
        ControllerView controllerView;
        @BindView(R.id.iv_cover)
        ImageView ivCover;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills all three fields before any bind call.
            ButterKnife.bind(this, itemView);
        }

    }
}
