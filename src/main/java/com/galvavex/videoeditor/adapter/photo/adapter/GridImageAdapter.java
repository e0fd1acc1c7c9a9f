/*
 * Shows the chosen media as a grid of thumbnails with an add tile at the end. getItemCount adds
 * one slot past the list while the list holds fewer than selectMax items, and getItemViewType
 * marks only index list.size() as the add tile. With 3 of 9 picked there are 4 cells and cell 3 is
 * the add tile; with 9 of 9 there is no add tile. Both item types use the same layout, and
 * onBindViewHolder turns each cell into either the add button or a thumbnail with a delete badge.
 */
package com.galvavex.videoeditor.adapter.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.utils.GlideEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格, 末尾是添加按钮(类型 1), 数量达到 selectMax 时不再显示添加按钮.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PICTURE = 2;
    private final Context context;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * The default limit is 9, and the add tile disappears once the list reaches this count.
     */
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's own list, so delete later removes items from it. Nothing is notified
        // here, so the caller must refresh the view. getItemCount needs this list to be non-null,
        // while getData falls back to an empty list.
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Removes an item without notifying the RecyclerView, unlike delete, so the caller must
     * refresh.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    /**
     * 删除一项并刷新
     */
    public void delete(int position) {
        if (position != RecyclerView.NO_POSITION && list.size() > position) {
            list.remove(position);
            notifyItemRemoved(position);
            // Rebinds the cells from position onward, because each of their indices moved down by
            // one.
            notifyItemRangeChanged(position, list.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setItemLongClickListener(OnItemLongClickListener l) {
        this.mItemLongClickListener = l;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This only holds because getItemCount adds the extra cell when the list is short; at full
        // capacity, index list.size() is never requested.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            viewHolder.image.setImageResource(R.drawable.ic_add_image_picker);
            // A recycled thumbnail cell can arrive here, so its delete badge is hidden and its
            // long-click listener is cleared.
            viewHolder.delete.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            viewHolder.itemView.setOnLongClickListener(null);
            return;
        }
        viewHolder.delete.setVisibility(View.VISIBLE);
        // The position is read at click time, not bind time, so the right item is deleted even
        // after earlier deletes have shifted the cell. A NO_POSITION value is rejected inside
        // delete.
        viewHolder.delete.setOnClickListener(view -> delete(viewHolder.getAdapterPosition()));
        LocalMedia media = list.get(position);
        GlideEngine.createGlideEngine().loadImage(context, media.getPath(), viewHolder.image);
        viewHolder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(viewHolder.getAdapterPosition(), v);
            }
        });
        viewHolder.itemView.setOnLongClickListener(v -> {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClick(viewHolder, viewHolder.getAdapterPosition(), v);
            }
            // The long press is consumed even when no listener is set, so no plain click follows
            // it.
            return true;
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.feedback_image);
            delete = view.findViewById(R.id.feedback_image_delete);
        }
    }
}
