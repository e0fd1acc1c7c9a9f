/*
 * Shows transition choices from TransitionBean items, each with a name, a Glide-loaded image from
 * resId and a check mark driven by the bean's isSelect flag. The adapter keeps its own list,
 * refilled by setTransitionBeans. A click moves the isSelect flag and reports the position to
 * onTransitionItemClick. Position 0 is special: clicking it reports the click but never marks it
 * selected or clears another selection.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.TransitionBean;

import java.util.ArrayList;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.ViewHolder> {

    private int selectedPos = -1;
    private int oldPos = -1;


    private onTransitionItemClick onTransitionItemClick;
    /**
     * Owned by the adapter: setTransitionBeans empties it and copies the caller's items in, so
     * later changes to the caller's list object are not seen here.
     */
    private ArrayList<TransitionBean> transitionBeans = new ArrayList<>();
    private Context context;


    public TransitionAdapter(Context context) {
        this.context = context;
    }

    public void setTransitionBeans(ArrayList<TransitionBean> transitionBeans) {
        if (this.transitionBeans != null) {
            this.transitionBeans.clear();
        }
        this.transitionBeans.addAll(transitionBeans);
        // A full refresh is needed because both the count and every item may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_transition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.textView.setText(transitionBeans.get(position).name);
        Glide.with(context).load(transitionBeans.get(position).resId).into(holder.imageView);
        // Both branches set visibility because holders are recycled and may carry another item's
        // check state.
        if (transitionBeans.get(position).isSelect){
            holder.checkImage.setVisibility(View.VISIBLE);
        }else {
            holder.checkImage.setVisibility(View.GONE);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with item 3 selected, clicking item 5 clears and redraws 3, then marks
                // 5; clicking item 0 leaves 3 selected.
                if (position != 0){
                    for (int i =0; i<transitionBeans.size(); i++){
                        if (transitionBeans.get(i).isSelect){
                            transitionBeans.get(i).isSelect = false;
                            notifyItemChanged(i);
                        }
                    }
                    transitionBeans.get(position).isSelect = true;
                }
                // The listener runs before the clicked item is redrawn, so the isSelect flags are
                // already updated when it is called.
                if (onTransitionItemClick != null) {
                    onTransitionItemClick.onTransitionClick(position);
                }
                // Redraws the clicked item to show its check mark; for position 0 this only
                // rebinds it unchanged.
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return transitionBeans.size();
    }

    public void setOnTransitionItemClick(TransitionAdapter.onTransitionItemClick onTransitionItemClick) {
        this.onTransitionItemClick = onTransitionItemClick;
    }

    public interface onTransitionItemClick {
        /**
         * Receives the adapter position captured when the item was bound, including 0.
         */
        void onTransitionClick(int position);
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        TextView textView;
        ImageView imageView,checkImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_des);
            imageView = itemView.findViewById(R.id.iv_icon);
            checkImage = itemView.findViewById(R.id.iv_video_select);
            item = itemView.findViewById(R.id.transition_dialog_item_rl);
        }
    }
}
