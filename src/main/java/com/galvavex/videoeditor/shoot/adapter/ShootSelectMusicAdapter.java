/*
 * Lists audio entries by title with a confirm button on each row. Pressing confirm reports the
 * row's position and its SpecailBean to the listener. The adapter keeps no selection state of its
 * own.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.SpecailBean;

import java.util.ArrayList;
import java.util.List;

public class ShootSelectMusicAdapter extends RecyclerView.Adapter<ShootSelectMusicAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setResList is called. setResList keeps the
     * caller's list reference, so later changes to that list appear after the next notify.
     */
    private List<SpecailBean> resList = new ArrayList<>();
    private Context context;
    private OnSelectedMusicListener onSelectedMusicListener;

    public ShootSelectMusicAdapter(Context context) {
        this.context = context;
    }

    public void setResList(List<SpecailBean> resList) {
        this.resList = resList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shoot_selector_audio_res_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.musicName.setText(resList.get(position).title);
        // Only the confirm button reports a choice, not a tap elsewhere on the row. The listener
        // is checked when the click happens, so one registered after binding still receives it.
        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedMusicListener != null) {
                    onSelectedMusicListener.onSelected(position, resList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView musicName, confirm;

        public ViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.selector_audio_name);
            confirm = itemView.findViewById(R.id.selector_tv_confirm);
        }

    }

    public void setOnSelectedMusicListener(OnSelectedMusicListener onSelectedMusicListener) {
        this.onSelectedMusicListener = onSelectedMusicListener;
    }

    public interface OnSelectedMusicListener {
        /**
         * position is the adapter index from bind time, and specailBean is the entry at that index
         * in resList.
         */
        void onSelected(int position, SpecailBean specailBean);
    }


}
