/*
 * Lists page backgrounds that may need downloading. Each row shows a preview loaded with Glide
 * from path, and its controls depend on two bean flags. Rows with hasLocal pick the background
 * through onSelect. Other rows show a cover and a download button that reports onDownLoad, and
 * hasDownLoading swaps that button for a progress bar. The adapter never changes these flags
 * itself, so its owner updates the beans returned by getData and then notifies the adapter. The
 * selected flags are only ever cleared here, from setData, and never set.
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
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class RoundCornerDownloadAdapter extends RecyclerView.Adapter<RoundCornerDownloadAdapter.ViewHolder> {

    List<BackgroundBean> data = new ArrayList<>();

    public void setData(List<BackgroundBean> data) {
        this.data = data;
        // Resets the first selected flag in the new list; the notifyItemChanged inside it is
        // covered by the full refresh on the next line.
        clearSelected();
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so callers can update hasLocal or hasDownLoading on its beans
     * in place.
     */
    public List<BackgroundBean> getData() {
        return data;
    }

    private Context context;

    //清除上一次选择
    private int clearSelected() {
        // Returns the index of the cleared row, or -1; only the first selected row is reset.
        if (null != data) {
            int last;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).selected) {
                    last = i;
                    data.get(i).selected = false;
                    notifyItemChanged(last);
                    return last;
                }
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == context) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_page_bg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(data.get(position).path).into(holder.preview);
        // Both branches set visibility and listeners because holders are recycled, and a row shown
        // as not local before may now be local.
        if (data.get(position).hasLocal) {
            holder.cover.setVisibility(View.GONE);
            holder.downLoad.setVisibility(View.GONE);
            holder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onAssetsItemClickListener) {
                        onAssetsItemClickListener.onSelect(position, data.get(position));
                    }
                }
            });

        } else {
            //下载按钮
            holder.downLoad.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setCheck(false);
            // Removes a listener left by a recycled local row, so tapping the preview of a row not
            // yet downloaded does nothing.
            holder.preview.setOnClickListener(null);
            holder.downLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onAssetsItemClickListener) {
                        onAssetsItemClickListener.onDownLoad(position, data.get(position));
                    }
                }
            });

        }

        // This check runs last, so it overrides the branch above and hides the button while
        // downloading. For example, with hasLocal false and hasDownLoading true, the row shows the
        // cover and the progress bar but no button.
        if (data.get(position).hasDownLoading) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downLoad.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //预览图
        RoundCornerImageView preview;
        //下载按钮
        ImageView downLoad;
        //进度条
        ProgressBar progressBar;
        //遮罩
        RoundCornerImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.page_bg_img);
            cover = itemView.findViewById(R.id.page_bg_cover_view);
            progressBar = itemView.findViewById(R.id.page_bg_download_progress);
            downLoad = itemView.findViewById(R.id.page_bg_download_img);
        }
    }

    public void setOnAssetsItemClickListener(OnAssetsItemClickListener onAssetsItemClickListener) {
        this.onAssetsItemClickListener = onAssetsItemClickListener;
    }

    private OnAssetsItemClickListener onAssetsItemClickListener;

    public interface OnAssetsItemClickListener {
        void onSelect(int position, BackgroundBean selected);

        void onDownLoad(int position, BackgroundBean selected);
    }
}
