/*
 * Shows each entry of medias as a grid cell with a thumbnail, a mm:ss label for videos and a check
 * badge. The badge number is the entry's position in the selected list plus one. Both lists are
 * kept by reference, so changes their owner makes show up on the next bind. Taps only go to
 * OnCheckListener; the adapter never changes selection itself.
 */
package com.galvavex.videoeditor.picture_library.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.MediaEntityBean;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.config.SelectorConfig;

import java.util.List;
import java.util.Locale;

/**
 * 相册网格: 缩略图、视频时长, 右上角显示选中序号
 */
public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.ViewHolder> {
    private final Context context;
    private final SelectorConfig config;
    private final List<MediaEntityBean> medias;
    private final List<MediaEntityBean> selected;
    private OnCheckListener onCheckListener;

    public interface OnCheckListener {
        /**
         * The adapter ignores the returned boolean, so a listener that changes the selected list
         * must trigger a rebind itself for badges to renumber.
         */
        boolean onCheck(MediaEntityBean bean);
    }

    public MediaGridAdapter(Context context, SelectorConfig config,
                                   List<MediaEntityBean> medias, List<MediaEntityBean> selected) {
        this.context = context;
        this.config = config;
        this.medias = medias;
        this.selected = selected;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.picture_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MediaEntityBean bean = medias.get(position);
        // With no engine set, a recycled holder keeps the image it showed before.
        if (config.imageEngine != null) {
            config.imageEngine.loadImage(context, bean.path, holder.ivPicture);
        }
        boolean isVideo = PictureMimeType.isVideo(bean.type);
        holder.tvDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // Duration is in milliseconds and is cut to whole seconds. For example, 125700 ms gives
        // 125 s and "02:05". Minutes are not capped, so 3725 s shows "62:05". The text is also set
        // for non-video items, where the label is hidden.
        long second = bean.duration / 1000;
        holder.tvDuration.setText(String.format(Locale.US, "%02d:%02d", second / 60, second % 60));
        // indexOf uses MediaEntityBean's equals, and the first match wins; list position 0 shows
        // as badge "1".
        int index = selected.indexOf(bean);
        holder.tvCheck.setSelected(index >= 0);
        holder.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
        // A zero resource id leaves the layout's own badge background in place.
        if (config.style != null && config.style.pictureCheckedStyle != 0) {
            holder.tvCheck.setBackgroundResource(config.style.pictureCheckedStyle);
        }
        // The listener field is read at click time, so one set after binding still receives taps
        // for the bean captured here.
        holder.itemView.setOnClickListener(v -> {
            if (onCheckListener != null) {
                onCheckListener.onCheck(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvCheck;
        TextView tvDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.picture_iv_picture);
            tvCheck = itemView.findViewById(R.id.picture_tv_check);
            tvDuration = itemView.findViewById(R.id.picture_tv_duration);
        }
    }
}
