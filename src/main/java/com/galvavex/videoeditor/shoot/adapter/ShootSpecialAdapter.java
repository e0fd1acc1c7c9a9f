/*
 * Shows special effect items as preview thumbnails loaded through Glide, with a title and a
 * download or select action for each. Items with a local copy can be selected by tapping the
 * preview. Other items show a cover and a download button that report to OnSpecialSelectListener.
 * At most one item stays selected: position 0 clears the current selection but is never marked
 * selected itself.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.SpecailBean;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class ShootSpecialAdapter extends RecyclerView.Adapter<ShootSpecialAdapter.ViewHolder> {
    private Context context;
    /**
     * setSpecails stores the caller's list itself, not a copy, so later edits to that list appear
     * after the next notify.
     */
    private List<SpecailBean> specails = new ArrayList<>();

    private OnSpecialSelectListener onSpecialSelectListener;

    public void setSpecails(List<SpecailBean> specails) {
        this.specails = specails;
        notifyDataSetChanged();
    }

    public List<SpecailBean> getSpecails() {
        return specails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first parent's context is cached here because onBindViewHolder needs it for Glide.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoot_special_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Types 1 and 2 both load previewPath. Any other type skips loading, so the view keeps the
        // image it already had.
        if (specails.get(position).type == 1) {
            Glide.with(context).load(specails.get(position).previewPath).into(holder.preview);
        } else if (specails.get(position).type == 2) {
            Glide.with(context).load(specails.get(position).previewPath).into(holder.preview);
        }

        if (specails.get(position).hasLocal) {
            holder.cover.setVisibility(View.GONE);
            holder.downLoad.setVisibility(View.GONE);
            holder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelected();
                    // Tapping position 0 clears the selection and still calls onSelect, but sets
                    // no selected flag.
                    if (position != 0) {
                        specails.get(position).selected = true;
                        notifyItemChanged(position);
                    }
                    if (onSpecialSelectListener != null) {
                        onSpecialSelectListener.onSelect(position, specails.get(position));
                    }
                }
            });


        } else {
            // An item that is not local shows the cover unchecked and has its preview click
            // removed. Only the download button responds, and it reports through onDownLoad.
            holder.downLoad.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setCheck(false);
            holder.preview.setOnClickListener(null);
            holder.downLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.singleClick(v);
                    if (onSpecialSelectListener != null) {
                        onSpecialSelectListener.onDownLoad(position, specails.get(position));
                    }
                }
            });
        }
        // This check comes after the hasLocal branch, so a download in progress replaces the
        // download button with the progress bar.
        if (specails.get(position).hasDownLoading) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downLoad.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        // The preview's check mark mirrors the bean's selected flag, so rebinding after
        // notifyItemChanged keeps the mark in step with the data.
        if (specails.get(position).selected) {
            holder.preview.setCheck(true);
        } else {
            holder.preview.setCheck(false);
        }
        holder.title.setText(specails.get(position).title);
    }

    @Override
    public int getItemCount() {
        return specails.size();
    }

    /**
     * Selecting always clears first, so at most one bean is flagged. The loop stops at the first
     * match and rebinds only that row.
     */
    private void clearSelected() {
        if (specails != null) {
            for (int i = 0; i < specails.size(); i++) {
                if (specails.get(i).selected) {
                    specails.get(i).selected = false;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void setOnSpecialSelectListener(OnSpecialSelectListener onSpecialSelectListener) {
        this.onSpecialSelectListener = onSpecialSelectListener;
    }

    public interface OnSpecialSelectListener {
        void onSelect(int position, SpecailBean bean);

        void onDownLoad(int position, SpecailBean bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView preview;
        RoundCornerImageView cover;
        TextView title;
        ProgressBar progressBar;
        ImageView downLoad;

        public ViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.special_img);
            title = view.findViewById(R.id.special_title_tv);
            cover = view.findViewById(R.id.special_cover_view);
            progressBar = view.findViewById(R.id.special_download_progress);
            downLoad = view.findViewById(R.id.special_download_img);
        }
    }
}
