/*
 * Shows a grid of video and image thumbnails with a duration, an "added" label and a numbered
 * check circle. Data comes in through setDatas. Thumbnail clicks and circle check/uncheck events
 * go to the two listeners with the bound position and bean. Whether the circle redraws itself on a
 * check depends on checkEnable. Otherwise the listener's state changes reach the view only through
 * a later rebind, which reads selected and selectedPosition from the bean.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CircleCheckView;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    private List<MediaEntityBean> datas;
    private Context context;
    /**
     * When false, onCheck leaves the circle as it is, and the shown state comes only from the bean
     * on the next bind.
     */
    private boolean checkEnable = true;

    public MediaAdapter(Context context) {
        this.datas = new ArrayList<>();
        this.context = context;
    }

    /**
     * Copies the items into the adapter's list. getDatas returns that internal list, so edits made
     * through it change what is shown after a notify.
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

    public void setCircleCheckEnable(boolean circleCheckEnable) {
        this.checkEnable = circleCheckEnable;
    }

    @Override
    public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View resView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_res_thumbnail, viewGroup, false);
        return new ViewHolder(resView);
    }

    @Override
    public void onBindViewHolder(final MediaAdapter.ViewHolder holder, final int position) {
        // Each cell's height is a third of the screen width minus 60dp. For example, 1080px at
        // density 3 gives (1080 - 180) / 3 = 300px. Only the height is set here.
        holder.container.getLayoutParams().height = (MeasureUtil.getScreenWidth(context) - MeasureUtil.dip2px(context, 60)) / 3;
        holder.durationTv.setText(TimeUtil.msToSecond((int) datas.get(position).duration));
        Glide.with(context).load(datas.get(position).path).into(holder.resThumbnail);
        // type is matched by prefix; a type starting with neither "video" nor "image" keeps the
        // visibility the reused holder already had.
        if(datas.get(position).type.startsWith("video")){
            holder.durationTv.setVisibility(View.VISIBLE);
        }else if(datas.get(position).type.startsWith("image")){
            holder.durationTv.setVisibility(View.GONE);
        }
        // The listeners capture the bind-time position and report that index when fired.
        holder.resThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, datas.get(position));
                }
            }
        });
        // The badge shows only when the bean is selected and has a selection number. The count is
        // passed in both branches, so the circle holds the bean's number either way.
        if (datas.get(position).selected && datas.get(position).selectedPosition != -1) {
            holder.selectedStatus.setVisibility(View.VISIBLE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(true);
        } else {
            holder.selectedStatus.setVisibility(View.GONE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(false);
        }
        holder.circleCheckView.setCircleColor(Color.parseColor("#FFDB3253"));
        holder.circleCheckView.setCheckEnable(true);
        holder.circleCheckView.setOnCircleCheckListener(new CircleCheckView.OnCircleCheckListener() {

            @Override
            public void onCheck() {
                if (onCheckListener != null) {
                    onCheckListener.onCheck(position, datas.get(position));

                    // Drawn as checked only when a listener exists and checking is enabled.
                    if (checkEnable) {
                        holder.circleCheckView.setCheck(true);
                    }
                }
            }

            @Override
            public void onUnCheck() {
                if (onCheckListener != null) {
                    onCheckListener.onUnCheck(position, datas.get(position));
                    // Clears the circle when checkEnable allows it or when it is currently shown
                    // as checked.
                    if (checkEnable || holder.circleCheckView.isCheck()) {
                        holder.circleCheckView.setCheck(false);
                    }
                }
            }
        });


        // The else branch resets the text and visibility because a reused holder may have shown
        // the label.
        if (datas.get(position).added) {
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView resThumbnail;
        TextView durationTv;
        TextView addedStatusTv;
        RelativeLayout selectedStatus;
        CircleCheckView circleCheckView;
        RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.video_and_pic_item_container_rl);
            resThumbnail = view.findViewById(R.id.res_cover_pic);
            durationTv = view.findViewById(R.id.res_duration_tv);
            addedStatusTv = view.findViewById(R.id.added_status_video);
            selectedStatus = view.findViewById(R.id.selected_status);
            circleCheckView = view.findViewById(R.id.selected_circle_view);
        }
    }

    public interface OnCheckListener {
        void onCheck(int position, MediaEntityBean mediaEntityBean);

        void onUnCheck(int position, MediaEntityBean mediaEntityBean);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MediaEntityBean mediaEntityBean);
    }

    private OnCheckListener onCheckListener;
    private OnItemClickListener onItemClickListener;

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
