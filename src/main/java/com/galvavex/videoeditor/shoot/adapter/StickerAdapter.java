/*
 * Shows stickers as a list of images taken from drawable resource ids. Tapping an item hands its
 * ImageView, position and bean to OnStickerSelectListener.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.StickerBean;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    List<StickerBean> stickers = new ArrayList<>();
    Context context;

    private OnStickerSelectListener onStickerSelectListener;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is cleared and refilled from the caller's list rather than replaced, so the adapter
     * keeps its own list instance.
     */
    public void setStickers(List<StickerBean> stickers) {
        if (this.stickers != null) {
            this.stickers.clear();
        }
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor, not the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // GIF entries get no resource set here, so a recycled view keeps the image it showed
        // before.
        if (!stickers.get(position).isGif) {
            holder.img.setImageResource(stickers.get(position).id);
        }

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStickerSelectListener != null) {
                    // The row's ImageView is passed along with the bean, so the listener can act
                    // on the tapped view directly.
                    onStickerSelectListener.onSelected(holder.img, position, stickers.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void setOnStickerSelectListener(OnStickerSelectListener onStickerSelectListener) {
        this.onStickerSelectListener = onStickerSelectListener;
    }


    public interface OnStickerSelectListener {
        void onSelected(ImageView view, int position, StickerBean bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.show_img);
        }
    }
}
