/*
 * Shows a palette of color swatches with one extra leading slot for "none", so adapter positions
 * are shifted by one against the color array. Position 0 shows a none icon on a transparent
 * background when hasNone is true and is hidden otherwise. Position p from 1 up shows colors[p -
 * 1]. A tap reports the chosen color and the adapter position to OnClickColorListener, and the
 * none slot reports Color.TRANSPARENT.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private int[] colors;
    private Context context;
    /**
     * Defaults to false, so slot 0 starts hidden but is still counted in getItemCount.
     */
    private boolean hasNone;

    public TextColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    /**
     * Redraws every row because slot 0 changes between shown and hidden.
     */
    public void setHasNone(boolean hasNone) {
        this.hasNone = hasNone;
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
        if (0 == position) {
            if (hasNone) {
                holder.color.setVisibility(View.VISIBLE);
                // A transparent background lets the none icon show through, and the bitmap is
                // decoded again from resources on each bind of slot 0.
                holder.color.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.color.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_none_selector));
                holder.color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickColorListener != null) {
                            onClickColorListener.OnClickColor(Color.TRANSPARENT, position);
                        }
                    }
                });
            } else {
                // Slot 0 is set to GONE rather than dropped from the count, which keeps the
                // one-step offset for every other position.
                holder.color.setVisibility(View.GONE);
            }
        }

        // With a three-color array there are four items, and position 2 shows colors[1].
        if (position > 0) {
            // A recycled holder may come from a hidden slot 0, so visibility is reset here.
            holder.color.setVisibility(View.VISIBLE);
            // Clears the none icon that a holder recycled from slot 0 would still carry.
            holder.color.setImageBitmap(null);
            holder.color.setBackgroundColor(colors[position - 1]);
            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickColorListener != null) {
                        // The reported position is the adapter position, one higher than the
                        // color's index in the array.
                        onClickColorListener.OnClickColor(colors[position - 1], position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the none slot at position 0.
        return colors.length + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.text_style_recyclerview_item_color);
        }
    }

    private OnClickColorListener onClickColorListener;

    public void setOnClickColorListener(OnClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }

    public interface OnClickColorListener {
        void OnClickColor(int color, int position);
    }

}
