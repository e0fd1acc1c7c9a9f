/*
 * Shows local photos and videos as grid cells, each with a thumbnail, a duration label for videos,
 * a numbered selection circle and an "added" label. Items arrive through setDatas. A tap on the
 * thumbnail goes to OnItemClickListener and a tap on the circle goes to OnCheckListener, each with
 * the position and item. After the listener call, the circle's checked look is changed locally,
 * with setCircleCheckEnable deciding whether a check is drawn.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CircleCheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体库
 * */
public class LocalMediaAdapter extends RecyclerView.Adapter<LocalMediaAdapter.ViewHolder> {

    /**
     * Owned list: setDatas copies into it and getDatas returns this same instance.
     */
    private List<MediaEntityBean> datas = new ArrayList<>();
    private Context context;

    public LocalMediaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all items with a copy of the given list and redraws every row; an empty list
     * empties the grid.
     */
    public void setDatas(List<MediaEntityBean> datas) {


        if (this.datas != null) {

            this.datas.clear();
        }

        this.datas.addAll(datas);

        notifyDataSetChanged();

    }

    public List<MediaEntityBean> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ae_res_thumbnail, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * When false, tapping an unchecked circle still reports onCheck but leaves the circle drawn
     * unchecked.
     */
    private boolean checkEnable = true;

    public void setCircleCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Example: a 1080 px screen at density 3 has 60 dp = 180 px, so the cell is (1080 - 180) /
        // 3 = 300 px tall.
        holder.container.getLayoutParams().height = (MeasureUtil.getScreenWidth(context) - MeasureUtil.dip2px(context, 60)) / 3;

        holder.durationTv.setText(TimeUtil.msToSecond((int) datas.get(position).duration));

        Glide.with(context).load(datas.get(position).path).into(holder.resThumbnail);

        // The duration shows for types starting with "video" and hides for "image"; any other type
        // keeps the visibility the recycled holder last had, and a null type throws.
        if (datas.get(position).type.startsWith("video")) {
            holder.durationTv.setVisibility(View.VISIBLE);
        } else if (datas.get(position).type.startsWith("image")) {
            holder.durationTv.setVisibility(View.GONE);
        }

        //选中媒体资源
        holder.resThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener != null) {

                    onItemClickListener.onItemClick(position, datas.get(position));
                }

            }
        });

        //判断是否已经选中
        if (datas.get(position).selected && datas.get(position).selectedPosition != -1) {

            // Reached only when the item is selected and selectedPosition is not -1, so a selected
            // item at -1 is drawn unselected.
            holder.selectedStatus.setVisibility(View.VISIBLE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(true);

        } else {

            holder.selectedStatus.setVisibility(View.GONE);
            // The count is set in this branch too, so the circle always carries the item's current
            // selectedPosition, -1 included.
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(false);

        }

        holder.circleCheckView.setCircleColor(Color.parseColor("#FFDB3253"));
        // Circle taps are always enabled here; checkEnable only governs the checked look applied
        // in onCheck below.
        holder.circleCheckView.setCheckEnable(true);
        // Replaced on every bind, so the callbacks use this bind's position and holder.
        holder.circleCheckView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                // This code changes the circle's look only when a listener is registered.
                if (onCheckListener != null) {
                    onCheckListener.onCheck(position, datas.get(position));

                    //添加选中效果
                    if (checkEnable) holder.circleCheckView.setCheck(true);

                }
            }


            @Override
            public void onUnCheck() {
                if (onCheckListener != null) {
                    // Clears the circle when checkEnable is true or the circle is checked, so
                    // setCircleCheckEnable(false) never blocks clearing a checked circle.
                    onCheckListener.onUnCheck(position, datas.get(position));

                    //取消选中效果
                    if (checkEnable || holder.circleCheckView.isCheck())
                        holder.circleCheckView.setCheck(false);
                }
            }
        });

        //添加已添加标识
        if (datas.get(position).added) {

            // Both branches set text and visibility so a recycled cell never keeps another item's
            // label.
            holder.addedStatusTv.setVisibility(View.VISIBLE);
            holder.addedStatusTv.setText(context.getResources().getString(R.string.res_status));

        } else {

            holder.addedStatusTv.setVisibility(View.GONE);
            holder.addedStatusTv.setText("");

        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds at most one listener; setting another replaces it.
     */
    private OnCheckListener onCheckListener;

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onCheck(int position, MediaEntityBean mediaEntityBean);

        void onUnCheck(int position, MediaEntityBean mediaEntityBean);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MediaEntityBean mediaEntityBean);
    }

    /**
     * Views looked up once per inflated item_ae_res_thumbnail cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //item
        RelativeLayout container;

        ImageView resThumbnail;
        TextView durationTv;

        TextView addedStatusTv;

        RelativeLayout selectedStatus;
        CircleCheckView circleCheckView;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.video_and_pic_item_container_rl);
            resThumbnail = itemView.findViewById(R.id.res_cover_pic);
            durationTv = itemView.findViewById(R.id.res_duration_tv);
            addedStatusTv = itemView.findViewById(R.id.added_status_video);
            selectedStatus = itemView.findViewById(R.id.selected_status);
            circleCheckView = itemView.findViewById(R.id.selected_circle_view);
        }
    }


}
