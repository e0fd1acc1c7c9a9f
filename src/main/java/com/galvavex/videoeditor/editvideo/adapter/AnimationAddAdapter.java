/*
 * Lists transition animations as an icon and name, and marks the selected one with a yellow
 * background. A click on an icon first reports its position to the listener. It then either clears
 * the selection (position 0) or moves it with refreshItem; both update selectedPos and rebind only
 * the affected rows. setAnimations swaps the whole list and rebinds everything.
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
import com.bridatix.common.bean.TransitionBean;

import java.util.ArrayList;
import java.util.List;

public class AnimationAddAdapter extends RecyclerView.Adapter<AnimationAddAdapter.ViewHolder> {
    private List<TransitionBean> animations = new ArrayList<>();
    private Context context;
    private int selectedPos = -1;
    private int oldPos = -1;

    public AnimationAddAdapter(Context context) {
        this.context = context;
    }


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't show until this is called again.
     */
    public void setAnimations(List<TransitionBean> datas) {
        if (animations != null) {
            animations.clear();
        }
        animations.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.animation_add_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Glide.with(context).load(animations.get(position).resId).into(holder.animationIcon);
        holder.animationName.setText(animations.get(position).name);
        if (selectedPos == position) {
            holder.animationIcon.setBackgroundColor(Color.YELLOW);
        } else {
            holder.animationIcon.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.animationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onAnimationClickListener != null) {
                    // The position is the one captured at bind time, and the listener runs before
                    // the highlight moves.
                    onAnimationClickListener.OnClickAnimation(position);
                }
                // Entry 0 acts as a "none" choice: it removes the highlight instead of selecting
                // itself.
                if (position == 0) {
                    cancelSelect();
                } else {
                    refreshItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView animationIcon;
        TextView animationName;

        public ViewHolder(View itemView) {
            super(itemView);
            animationIcon = itemView.findViewById(R.id.animation_icon);
            animationName = itemView.findViewById(R.id.animation_title);
        }
    }

    /**
     * Example: with row 3 highlighted, refreshItem(6) sets oldPos to 3 and rebinds rows 3 and 6.
     * With nothing highlighted, only the new row is rebound.
     */
    public void refreshItem(int selectPos) {
        if (this.selectedPos != -1) {
            oldPos = this.selectedPos;
        }

        this.selectedPos = selectPos;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(this.selectedPos);
    }

    /**
     * Clears selectedPos first, then rebinds the row that lost the highlight so its background
     * turns transparent.
     */
    public void cancelSelect(){
        if (selectedPos == -1) {
            return;
        }
        oldPos = selectedPos;
        selectedPos = -1;
        // Skips the rebind when the old index is past the end, as after setAnimations replaced the
        // list with a shorter one.
        if (oldPos >= getItemCount()) {
            return;
        }
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
    }

    public interface OnAnimationClickListener {
        void OnClickAnimation(int position);
    }

    OnAnimationClickListener onAnimationClickListener;

    public void setOnAnimationClickListener(OnAnimationClickListener listener) {
        this.onAnimationClickListener = listener;
    }
}
