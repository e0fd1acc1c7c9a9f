/*
 * Shows one row for each entry in an int color array, drawing each row's text in that color, and
 * reports the tapped color value to the registered OnItemOnclick listener.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;

public class SubtitleEditColorAdapter extends RecyclerView.Adapter<SubtitleEditColorAdapter.ViewHolder> {
    private int[] colors;
    private Context context;
    /**
     * Defaults to false and is not read anywhere in this class.
     */
    private boolean hasNone = false;

    public SubtitleEditColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.subtitle_edit_color_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.color.setTextColor(colors[position]);
        holder.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnItemOnclick must be called
                // before any row can be tapped.
                onItemOnclick.OnClickColor(colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per array entry, so the array must be non-null, and an empty array shows
        // nothing.
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.text_style_color);

        }
    }

    /**
     * Set through setOnItemOnclick; nothing in this class assigns it otherwise.
     */
    private OnItemOnclick onItemOnclick;

    public interface OnItemOnclick {
        void OnClickColor(int color);
    }

    public void setOnItemOnclick(OnItemOnclick onItemOnclick) {
        this.onItemOnclick = onItemOnclick;
    }
}
