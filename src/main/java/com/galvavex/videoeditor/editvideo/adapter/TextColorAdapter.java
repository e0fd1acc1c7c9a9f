/*
 * Feeds a RecyclerView of color swatches from an int array, with an extra slot at position 0 that
 * is either a "none" icon or hidden, depending on hasNone. Positions from 1 up map to
 * colors[position - 1], so there is always one more item than colors. Each bound item wires a
 * click that reports a color value and its adapter position to OnClickColorListener, which is read
 * at click time and so may be set after binding.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;

/**
 * 完成颜色选取器的适配器
 */

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private Context context;
    private int[] colors;
    private OnClickColorListener onClickColorListener;
    /**
     * Defaults to false, so the first slot stays hidden until setHasNone(true) is called.
     */
    private boolean hasNone;

    public TextColorAdapter(int[] colors,Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setHasNone(boolean hasNone) {
        this.hasNone = hasNone;
        // A full rebind lets position 0 pick up the new visibility.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_style_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // When hasNone is set, the first slot reports color 0 on click, which as an ARGB int is
        // fully transparent.
        if (position == 0) {
            if (hasNone) {
                holder.color.setVisibility(View.VISIBLE);
                holder.color.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.color.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_none_selector));
                holder.color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickColorListener != null) {
                            onClickColorListener.OnClickColor(0,position);
                        }
                    }
                });
            } else {
                // GONE hides the slot but it is still counted in getItemCount.
                holder.color.setVisibility(View.GONE);
            }
        }
        if (position > 0) {
            // a recycled first item may have been hidden
            holder.color.setVisibility(View.VISIBLE);
            // Clears any "none" icon left on a recycled position-0 holder, so only the background
            // color shows.
            holder.color.setImageBitmap(null);
            // Example: with three colors, positions 1, 2 and 3 show colors[0], colors[1] and
            // colors[2], and getItemCount returns 4.
            holder.color.setBackgroundColor(colors[position - 1]);
            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickColorListener != null) {
                        onClickColorListener.OnClickColor(colors[position -1 ] , position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView color;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.text_style_recyclerview_item_color);
        }
    }

    public void setOnClickColorListener(OnClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }

    public interface OnClickColorListener {
        /**
         * Receives the int color value, 0 for the "none" slot, and the adapter position that was
         * clicked.
         */
        void OnClickColor(int color,int position);
    }

}
