/*
 * Shows background swatches loaded through GlideUtils from each bean's resPath, with titles
 * hidden, and tracks a single selection through the beans' selected flags. A tap clears the old
 * selection and reports the new one through OnAssetsItemClickListener only when it differs. It
 * then marks and redraws the tapped row. The list from setData is kept by reference, so the flags
 * are written onto the caller's beans.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class RoundCornerAdapter extends RecyclerView.Adapter<RoundCornerAdapter.ViewHolder> {
    List<BackgroundBean> data = new ArrayList<>();

    public void setData(List<BackgroundBean> data) {
        // The list is stored as given, with no null check, and all rows rebind.
        this.data = data;
        notifyDataSetChanged();
    }

    Context context;

    //清除上一次选择
    private int clearSelected() {
        // Returns the index of the first selected row after clearing it and queuing its rebind, or
        // -1 if none is selected. With at most one selection, the first match is the only one.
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_round_and_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GlideUtils.loadImageNoDefault(context, data.get(position).resPath, holder.imageView, false);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastSelectedPosition = clearSelected();
                // Tapping the selected swatch again gives no callback. For example, with row 2
                // selected, clearSelected returns 2, yet the row is marked selected again below,
                // so it stays checked.
                if (position != lastSelectedPosition) {
                    if (null != onAssetsItemClickListener) {
                        onAssetsItemClickListener.onSelect(position, data.get(position));
                    }
                }

                // This is set after the callback, so the listener sees the old row already cleared
                // but the new flag not yet set.
                data.get(position).selected = true;
                notifyItemChanged(position);
            }
        });

        if (data.get(position).selected) {
            holder.imageView.setCheck(true);
        } else {
            holder.imageView.setCheck(false);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView imageView;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            imageView = itemView.findViewById(R.id.rounded_img);
            // Hidden once per holder, since this adapter never sets a title.
            title.setVisibility(View.GONE);
        }
    }

    public void setOnAssetsItemClickListener(OnAssetsItemClickListener onAssetsItemClickListener) {
        this.onAssetsItemClickListener = onAssetsItemClickListener;
    }

    private OnAssetsItemClickListener onAssetsItemClickListener;

    public interface OnAssetsItemClickListener {
        void onSelect(int position, BackgroundBean selected);
    }
}
