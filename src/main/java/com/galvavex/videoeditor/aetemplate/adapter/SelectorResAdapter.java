/*
 * Shows the user's chosen media as a numbered list in a RecyclerView, each row with a thumbnail, a
 * duration label and a delete icon. The adapter keeps a reference to one list, and every bind and
 * count reads that list directly. setSelected swaps in a new list and redraws every row. A tap on
 * a row's delete icon only passes that row's position to the registered listener, so the listener
 * must change the list and then call setSelected or notify the adapter itself.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;

import java.util.List;

public class SelectorResAdapter extends RecyclerView.Adapter<SelectorResAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, and must be non-null before the RecyclerView first asks for
     * getItemCount.
     */
    private List<MediaEntityBean> selected;
    private Context context;

    public SelectorResAdapter(List<MediaEntityBean> selected, Context context) {
        this.selected = selected;
        this.context = context;
    }

    /**
     * The old list object is cleared in place before the swap, so any other code still holding
     * that reference sees it empty.
     */
    public void setSelected(List<MediaEntityBean> selected) {
        if (this.selected != null) {
            this.selected.clear();
        }
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_res1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row is chosen by type prefix: a type starting with "video" shows its own duration,
        // and one starting with "image" shows the fixed label "00:03"; for any other type neither
        // the label nor the image is set on this bind.
        if (selected.get(position).type.startsWith("video")) {
            // The duration field is narrowed to int before TimeUtil formats it.
            holder.duration.setText(TimeUtil.msToSecond((int) selected.get(position).duration));
            Glide.with(context).load(selected.get(position).path).into(holder.imageView);
        } else if (selected.get(position).type.startsWith("image")) {
            holder.duration.setText("00:03");
            Glide.with(context).load(selected.get(position).path).into(holder.imageView);
        }
        // Numbering is 1-based, so position 0 shows "1".
        holder.count.setText(position + 1 + "");
        // The click handler captures the position from this bind and reads the listener only at
        // click time, so a listener set after binding still receives clicks.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedResDeleteListener != null) {
                    onSelectedResDeleteListener.onResDelete(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return selected.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView delete;
        TextView count;
        TextView duration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selected_pic_img);
            delete = itemView.findViewById(R.id.selected_delete_img);
            count = itemView.findViewById(R.id.selected_count_tv);
            duration = itemView.findViewById(R.id.selected_dur_tv);
        }
    }

    public interface OnSelectedResDeleteListener {
        void onResDelete(int position);
    }

    /**
     * Null until setOnSelectedResDeleteListener is called, and delete taps are ignored while it is
     * null.
     */
    private OnSelectedResDeleteListener onSelectedResDeleteListener;

    public void setOnSelectedResDeleteListener(OnSelectedResDeleteListener onSelectedResDeleteListener) {
        this.onSelectedResDeleteListener = onSelectedResDeleteListener;
    }
}
