/*
 * Backs a RecyclerView of vlog asset rows, each showing a thumbnail, a one-based index and the
 * asset's duration, with at most one row selected. Tapping a row's duration label moves the
 * selection through refreshItem and then reports onCheck. Only the selected row shows an edit
 * area, and tapping it reports onClickEdit. refreshItem and cancelSelect update selectedPos and
 * oldPos before calling notifyItemChanged, so the rebind reads the new selection.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.util.FileUtil;
import com.lansosdk.VLog.LSOVLogAsset;

import java.io.File;
import java.util.List;

public class AEVlogFragmentsAdapter extends RecyclerView.Adapter<AEVlogFragmentsAdapter.ViewHolder> {
    /**
     * Index of the selected row, or -1 when none is selected; oldPos keeps the previously selected
     * index so that row can be redrawn without its edit area.
     */
    private int selectedPos = -1;
    private int oldPos = -1;

    List<LSOVLogAsset> lsovLogAssets;
    private Context context;
    private OnClickVlogFragmentsListener onClickVlogFragmentsListener;

    public AEVlogFragmentsAdapter(List<LSOVLogAsset> lsovLogAssets) {
        this.lsovLogAssets = lsovLogAssets;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            // Taken from the first parent and used for every later Glide call in onBindViewHolder.
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ae_video_edit, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // With no update path the Glide request is cleared, so a recycled holder does not keep the
        // previous row's thumbnail.
        if (!TextUtils.isEmpty(lsovLogAssets.get(position).getUpdatePath())) {
            if (FileUtil.isImage(lsovLogAssets.get(position).getUpdatePath()))
                Glide.with(context).load(new File(lsovLogAssets.get(position).getUpdatePath())).into(holder.image);
            else
                Glide.with(context).load(FileUtil.getVideoThumbnail(context, (long) lsovLogAssets.get(position).getTag())).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }
        holder.count.setText(position + 1 + "");
        // Truncates rather than rounds to two decimals: 3.456 s becomes 345.6, then 345, then
        // 3.45.
        holder.dur.setText("" + (float) ((int) (lsovLogAssets.get(position).durationS * 100)) * 1.0f / 100);
        holder.dur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshItem(position);
                if (onClickVlogFragmentsListener != null)
                    onClickVlogFragmentsListener.onCheck(position);

            }
        });
        // Only the selected row shows the edit area and gets a click listener for it.
        if (selectedPos == position) {
            holder.checkStatus.setVisibility(View.VISIBLE);
            holder.checkStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickVlogFragmentsListener != null)
                        onClickVlogFragmentsListener.onClickEdit(v, position);
                }
            });

        } else {
            holder.checkStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lsovLogAssets.size();
    }

    /**
     * Holds the four views of item_ae_video_edit, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        LinearLayout checkStatus;
        TextView dur;
        TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.aex_video_edit_iv_material_pic);
            dur = itemView.findViewById(R.id.aex_video_edit_tv_dur);
            count = itemView.findViewById(R.id.aex_video_edit_tv_pos);
            checkStatus = itemView.findViewById(R.id.aex_video_edit_ll_edit);
        }

    }

    public void refreshItem(int pos) {
        if (selectedPos != -1) {
            // oldPos is overwritten only when something was selected, so after cancelSelect it
            // still names the cancelled row; cancelling 5 and then selecting 2 redraws rows 5 and
            // 2.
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
        // Redraws only when the old index lies in 0..getItemCount()-1, so cancelling with nothing
        // selected does nothing.
        if (oldPos < getItemCount() && oldPos > -1) {
            notifyItemChanged(oldPos);
        }
    }

    public void setOnClickVlogFragmentsListener(OnClickVlogFragmentsListener onClickVlogFragmentsListener) {
        this.onClickVlogFragmentsListener = onClickVlogFragmentsListener;
    }

    /**
     * onCheck follows a tap on a row's duration label; onClickEdit follows a tap on the selected
     * row's edit area and receives that area as the view.
     */
    public interface OnClickVlogFragmentsListener {
        void onClickEdit(View view, int pos);

        void onCheck(int pos);


    }
}
