/*
 * Shows one text sample per entry in the colour array, each drawn in that colour, and reports the
 * tapped colour through OnItemOnclick. The item count equals the array length.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;

public class SubtitleEditColorAdapter extends RecyclerView.Adapter<SubtitleEditColorAdapter.ViewHolder> {

    private Context context;


    //是否有无
    private boolean hasNone = false;
    private int[] colors;

    public SubtitleEditColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.subtitle_edit_color_recyclerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each entry is a packed ARGB int, as setTextColor expects, and is applied to the text
        // rather than the background.
        holder.color.setTextColor(colors[position]);
        holder.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemOnclick must be called before any row is tapped, because the listener
                // is used here without a null check.
                onItemOnclick.OnClickColor(colors[position]);
            }
        });
    }




    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * The single receiver of colour taps; a later call to setOnItemOnclick replaces the earlier
     * one.
     */
    private OnItemOnclick onItemOnclick;

    public void setOnItemOnclick(OnItemOnclick onItemOnclick) {
        this.onItemOnclick = onItemOnclick;
    }

    public interface OnItemOnclick {
        void OnClickColor(int color);
    }




    /**
     * Holds the one sample text view whose colour shows the entry.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView color;



        public ViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.text_style_color);

        }
    }
}
