/*
 * Shows the currently selected media as a numbered strip, with one thumbnail, a 1-based order
 * number and a delete button per entry. A tap on delete only reports the position to the listener.
 * The adapter never removes the entry itself, so the listener's owner must change the list and
 * then call setSelected or a notify method.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.GlideUtils;

import java.util.List;

public class SelectorResAdapter extends RecyclerView.Adapter<SelectorResAdapter.ViewHolder> {

    private List<MediaEntityBean> selected;
    private Context context;
    private OnSelectedResDeleteListener onSelectedResDeleteListener;

    public SelectorResAdapter(List<MediaEntityBean> selected, Context context) {
        this.selected = selected;
        this.context = context;
    }

    /**
     * When a different list object is passed, the old list is emptied first, so any caller still
     * holding the old list sees it cleared. Passing the same list skips the clear and only
     * refreshes.
     */
    public void setSelected(List<MediaEntityBean> selected) {
        if (this.selected != null && this.selected != selected) {
            this.selected.clear();
        }
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selected_res, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // startsWith lets type strings that carry a suffix after "video" or "image" still match.
        // An entry whose type starts with neither gets no image set here.
        if (selected.get(position).type.startsWith("video")) {
            holder.imageView.setImageBitmap(FileUtil.getVideoThumbnail(context, selected.get(position).id));
        } else if (selected.get(position).type.startsWith("image")) {
            GlideUtils.loadImageNoDefault(context, selected.get(position).path, holder.imageView, false);
        }
        // The label is one higher than the index, so the first entry shows "1".
        holder.count.setText(position + 1 + "");
        // The listener is read when the click happens, so a listener set after binding still gets
        // clicks. The position passed is the one the holder was bound with.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onSelectedResDeleteListener) {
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

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selected_pic_img);
            delete = itemView.findViewById(R.id.selected_delete_img);
            count = itemView.findViewById(R.id.selected_count_tv);
        }

    }

    public void setOnSelectedResDeleteListener(OnSelectedResDeleteListener onSelectedResDeleteListener) {
        this.onSelectedResDeleteListener = onSelectedResDeleteListener;
    }

    public interface OnSelectedResDeleteListener {
        void onResDelete(int position);
    }
}
