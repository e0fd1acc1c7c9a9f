/*
 * Shows background images with two fixed slots: index 0 clears the choice and the last index adds
 * a new background. The user backgrounds sit between them and can be selected one at a time or, in
 * edit mode, deleted. Selection is kept in the selected flags of the shared data list, and
 * clearSelected keeps at most one of them set. Clicks are reported through OnLiveBgResListener as
 * onClear, onAdd, onSelected or onDelete. The context is taken from the first parent in
 * onCreateViewHolder, and the ViewHolder constructor relies on it.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class ShootBgAdapter extends RecyclerView.Adapter<ShootBgAdapter.ViewHolder> {

    /**
     * The list starts empty so getItemCount works before setData. setData keeps the caller's
     * reference, and getItemCount calls size() on it, so it must not be null.
     */
    List<BackgroundBean> data = new ArrayList<>();
    Context context;
    private OnLiveBgResListener onLiveBgResListener;
    private boolean editMode = false;

    public void setData(List<BackgroundBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Scans only the middle range, from 1 to size-2, for the first selected entry, unselects it
     * and returns its index. It returns -1 when nothing is selected or when there are at most two
     * entries. If the selected entry equals position, it stays selected and its index is returned.
     * With 5 entries and entry 2 selected, clearSelected(3) unselects 2 and returns 2, while
     * clearSelected(2) returns 2 and changes nothing.
     */
    public int clearSelected(int position) {
        int select = -1;
        if (null != data) {
            if (data.size() <= 2) {
                return select;
            }

            for (int i = 1; i < data.size() - 1; i++) {
                if (data.get(i).selected) {
                    select = i;
                    if (position == i) {
                        return select;
                    }
                    data.get(i).selected = false;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
        return select;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context has to be set here before the ViewHolder is built, because the holder
        // constructor reads the check color from it.
        if (context == null) context = parent.getContext();
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_live_bg, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        GlideUtils.loadImageNoDefault(context, data.get(position).path, holder.bgImage, false);
        // Delete shows only in edit mode, only when at least one user background exists, and never
        // on the first or last slot.
        if (data.size() > 2 && editMode && position != 0 && position != data.size() - 1) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackgroundBean deleteBean = data.remove(position);
                    notifyItemRemoved(position);
                    // Removing an entry shifts the later ones down by one, so they are rebound to
                    // refresh the positions their click handlers captured. With 5 entries,
                    // removing index 2 leaves 4, and the range from 2 with count 2 rebinds indices
                    // 2 and 3.
                    notifyItemRangeChanged(position, data.size() - position);
                    if (null != onLiveBgResListener) {
                        onLiveBgResListener.onDelete(position, deleteBean);
                    }
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        if (data.get(position).selected) {
            holder.bgImage.setCheck(true);
        } else {
            holder.bgImage.setCheck(false);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onLiveBgResListener) {
                    // Index 0 always clears. With more than two entries, the last index adds and
                    // the middle ones select. With at most two entries, index 1 is the add slot.
                    if (position == 0) {
                        clearSelected(position);
                        onLiveBgResListener.onClear();
                    } else if (data.size() > 2) {
                        if (position == data.size() - 1) {
                            onLiveBgResListener.onAdd();
                        } else if (position > 0 && position < data.size() - 1) {
                            int select = clearSelected(position);
                            // Tapping the background that is already selected returns without
                            // notifying the listener.
                            if (select == position) return;
                            data.get(position).selected = true;
                            notifyItemChanged(position);
                            onLiveBgResListener.onSelected(position, data.get(position));
                        }
                    } else if (position == 1) {
                        onLiveBgResListener.onAdd();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView bgImage;
        RelativeLayout container;
        ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.live_bg_container);
            bgImage = itemView.findViewById(R.id.live_bg_img);
            delete = itemView.findViewById(R.id.live_bg_delete);
            // This uses the adapter's context, which onCreateViewHolder sets before creating any
            // holder.
            bgImage.setCheckColor(context.getResources().getColor(R.color.red3));
        }
    }

    public void setOnLiveBgResListener(OnLiveBgResListener onLiveBgResListener) {
        this.onLiveBgResListener = onLiveBgResListener;
    }

    public interface OnLiveBgResListener {
        void onAdd();

        void onSelected(int position, BackgroundBean backgroundBean);

        void onDelete(int position, BackgroundBean backgroundBean);

        void onClear();
    }
}
