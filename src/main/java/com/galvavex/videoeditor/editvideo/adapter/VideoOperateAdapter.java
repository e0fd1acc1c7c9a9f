/*
 * Shows a row of editing operations from VideoOperateBean items, each an icon from resId and a
 * label from operateName inside a clickable layout. A click reports the position and the label
 * text shown to OnClickListener, which is looked up at click time so it may be set after binding.
 * The list is held by reference, so a caller that changes it must also notify the adapter.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.VideoOperateBean;

import java.util.List;

public class VideoOperateAdapter extends RecyclerView.Adapter<VideoOperateAdapter.ViewHolder> {

    private List<VideoOperateBean> mList;
    private Context mContext;
    /**
     * Built once from the constructor's context and reused for every item view.
     */
    private LayoutInflater mLayoutInflater;


    public interface OnClickListener {
        void onClickListener(int position, String name);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public VideoOperateAdapter(List<VideoOperateBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mLayoutInflater.inflate(R.layout.item_video_operate, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.ivOperateIc.setImageResource(mList.get(position).resId);
        holder.tvOperateName.setText(mList.get(position).operateName);
        holder.llOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The name is read back from the bound TextView, so it matches the operateName
                    // set for this item.
                    onClickListener.onClickListener(position, holder.tvOperateName.getText().toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOperateIc;
        LinearLayout llOperate;
        TextView tvOperateName;

        ViewHolder(View itemView) {
            super(itemView);
            llOperate = itemView.findViewById(R.id.ll_operate);
            ivOperateIc = itemView.findViewById(R.id.iv_operate_ic);
            tvOperateName = itemView.findViewById(R.id.tv_operate_name);
        }
    }
}
