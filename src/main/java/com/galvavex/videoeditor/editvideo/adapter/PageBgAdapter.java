/*
 * Lists page backgrounds as previews that are either local and selectable, or remote and must be
 * downloaded first. A click on a local preview clears the selected bean, marks the clicked one
 * unless it is position 0, rebinds both rows and then tells the listener. A click on a remote
 * entry's download icon calls onDownLoad. Download progress and the selected check are read from
 * bean flags on every bind, so callers change those flags and notify the adapter to update a row.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class PageBgAdapter extends RecyclerView.Adapter<PageBgAdapter.ViewHolder> {

    List<BackgroundBean> data = new ArrayList<>();
    private Context context;
    int count = 0;

    /**
     * Keeps the caller's list itself, not a copy, so flag changes the caller makes on these beans
     * show after a notify.
     */
    public void setData(List<BackgroundBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused for inflation and Glide loads in
        // later binds.
        if (context == null) {
            context = parent.getContext();
        }
        View resView = LayoutInflater.from(context).inflate(R.layout.item_page_bg
                , parent, false);
        return new ViewHolder(resView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load(data.get(position).path).into(holder.preview);

        if (data.get(position).hasLocal) {
            holder.cover.setVisibility(View.GONE);
            holder.downLoad.setVisibility(View.GONE);
            holder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clearSelected();

                    // Position 0 is never marked, so tapping it leaves nothing highlighted while
                    // still reporting the tap.
                    if (position != 0) {
                        data.get(position).selected = true;
                        notifyItemChanged(position);
                    }

                    if (onPageBackgroundClickListener != null) {
                        onPageBackgroundClickListener.onSelect(position, data.get(position));
                    }
                }
            });
        } else {
            holder.downLoad.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setCheck(false);
            // The preview click listener is removed, so a remote entry can only be acted on
            // through the download icon.
            holder.preview.setOnClickListener(null);
            holder.downLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtil.singleClick(view);

                    if (onPageBackgroundClickListener != null) {
                        onPageBackgroundClickListener.onDownLoad(position, data.get(position));
                    }
                }
            });
        }


        // Checked after the local/remote branch, so an active download hides the download icon
        // that branch just showed.
        if (data.get(position).hasDownLoading) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downLoad.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }


        // The preview check is rebound from the bean flag, which the click handler sets before
        // calling notifyItemChanged.
        if (data.get(position).selected) {
            holder.preview.setCheck(true);
        } else {
            holder.preview.setCheck(false);
        }
    }

    /**
     * Stops at the first selected bean, relying on at most one being selected at a time; a null
     * list is skipped.
     */
    private void clearSelected() {
        if (data == null) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).selected) {

                data.get(i).selected = false;
                notifyItemChanged(i);
                return;
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView preview;
        RoundCornerImageView cover;
        ProgressBar progressBar;
        ImageView downLoad;

        public ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.page_bg_img);
            cover = itemView.findViewById(R.id.page_bg_cover_view);
            progressBar = itemView.findViewById(R.id.page_bg_download_progress);
            downLoad = itemView.findViewById(R.id.page_bg_download_img);
        }
    }


    public interface OnPageBackgroundClickListener {

        void onSelect(int position, BackgroundBean bean);

        void onDownLoad(int position, BackgroundBean bean);
    }

    private OnPageBackgroundClickListener onPageBackgroundClickListener;

    public void setOnPageBackgroundClickListener(OnPageBackgroundClickListener listener) {
        this.onPageBackgroundClickListener = listener;
    }
}
