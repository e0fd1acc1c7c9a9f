/*
 * Lists speed-curve presets from ClipBean items, each with a Glide-loaded icon and a title.
 * Selection lives in selectedPos and changes only through refreshItem, which redraws the old and
 * new items. The icon click only reports the position through OnClickCurveSpeedListener. A
 * selected item at position 0 gets a red background, while a selected item at any other position
 * shows an edit button that reports onClickCurveEdit.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.ClipBean;

import java.util.List;

public class VariableSpeedCurveAdapter extends RecyclerView.Adapter<VariableSpeedCurveAdapter.ViewHolder> {
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPos = -1;
    /**
     * The previous selection, kept so refreshItem can redraw it.
     */
    private int oldPos = -1;
    private List<ClipBean> curves;
    private Context context;

    public VariableSpeedCurveAdapter(List<ClipBean> curves,Context context) {
        this.curves = curves;
        this.context = context;
    }

    /**
     * Example: with 2 selected, refreshItem(4) sets oldPos to 2 and selectedPos to 4, then redraws
     * 2 and 4. On the first call oldPos stays -1 and only the new item is redrawn. Passing the
     * current position redraws that item twice.
     */
    public void refreshItem(int position) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = position;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selectedPos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_variable_speed_curve,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Glide.with(context).load(curves.get(position).getIconID()).into(holder.curveImg);
        holder.title.setText(curves.get(position).getTitleName());
        // Reset on every bind so a recycled holder does not keep the red selection background.
        holder.curveImg.setBackgroundColor(Color.TRANSPARENT);
        holder.curveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCurveSpeedListener != null) {
                    onClickCurveSpeedListener.onClickCurve(position);
                }
            }
        });

        // Position 0 marks selection by color instead of offering an edit button.
        if (position == selectedPos && position == 0) {
            holder.curveImg.setBackgroundColor(Color.RED);
        }

        // Only a selected item other than position 0 offers editing.
        if (selectedPos != -1 && selectedPos == position && position != 0) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCurveSpeedListener != null) {
                        onClickCurveSpeedListener.onClickCurveEdit(position);
                    }
                }
            });
        } else {
            holder.edit.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from reporting edits for an item that
            // is no longer selected.
            holder.edit.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return curves.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView curveImg;
        TextView title;
        TextView edit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            curveImg = itemView.findViewById(R.id.variable_speed_curve_img);
            title = itemView.findViewById(R.id.variable_speed_curve_title);
            edit = itemView.findViewById(R.id.variable_speed_curve_edit);
        }
    }

    public interface OnClickCurveSpeedListener{
        void onClickCurve(int position);
        void onClickCurveEdit(int position);
    }
    private OnClickCurveSpeedListener onClickCurveSpeedListener;

    public void setOnClickCurveSpeedListener(OnClickCurveSpeedListener onClickCurveSpeedListener) {
        this.onClickCurveSpeedListener = onClickCurveSpeedListener;
    }
}
