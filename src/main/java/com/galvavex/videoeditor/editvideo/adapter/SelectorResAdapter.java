/*
 * Shows the media the user has picked, in order, each with a 1-based index, a thumbnail loaded
 * with Glide, a duration label and a delete button. Deleting only reports the position through
 * OnSelectedResDeleteListener; removing the item and refreshing is left to the listener's owner.
 * The list is held by reference, whether it comes from the constructor or from setSelected.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;

import java.util.List;

public class SelectorResAdapter extends RecyclerView.Adapter<SelectorResAdapter.ViewHolder> {
    /**
     * Must be non-null for getItemCount, and each bean's type must be non-null for the startsWith
     * checks.
     */
    private List<MediaEntityBean> selected;
    private Context context;

    public SelectorResAdapter(List<MediaEntityBean> selected, Context context) {
        this.selected = selected;
        this.context = context;
    }

    /**
     * The old list is emptied before the new one is taken, and since it is held by reference, the
     * caller's copy is emptied too. Passing the list already held keeps its contents.
     */
    public void setSelected(List<MediaEntityBean> selected) {
        if (null != this.selected && this.selected != selected) {
            this.selected.clear();
        }
        this.selected = selected;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_edit_selected_res, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The type prefix picks the label: "video" shows the real duration, and "image" shows a
        // fixed three-second label. Any other type sets neither a label nor a thumbnail in this
        // bind.
        if (selected.get(position).type.startsWith("video")) {
            holder.duration.setText(TimeUtil.msToSecond((int) selected.get(position).duration));
            Glide.with(context).load(selected.get(position).path).into(holder.imageView);
        } else if (selected.get(position).type.startsWith("image")) {
            holder.duration.setText("00:03");
            Glide.with(context).load(selected.get(position).path).into(holder.imageView);
        }
        // Positions count from 0, so the first item reads "1".
        holder.count.setText(position + 1 + "");
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not remove the item itself; the listener's side changes the
                // list and notifies the adapter.
                if (null != onSelectedResDeleteListener)
                    onSelectedResDeleteListener.onResDelete(position);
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

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selected_pic_img);
            delete = itemView.findViewById(R.id.selected_delete_img);
            count = itemView.findViewById(R.id.video_edit_ac_selected_count_tv);
            duration = itemView.findViewById(R.id.video_edit_ac_selected_dur_tv);
        }
    }

    public void setOnSelectedResDeleteListener(OnSelectedResDeleteListener onSelectedResDeleteListener) {
        this.onSelectedResDeleteListener = onSelectedResDeleteListener;
    }

    private OnSelectedResDeleteListener onSelectedResDeleteListener;


    public interface OnSelectedResDeleteListener {
        void onResDelete(int position);
    }
}
