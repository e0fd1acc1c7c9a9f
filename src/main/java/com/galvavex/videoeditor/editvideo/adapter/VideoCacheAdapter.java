/*
 * Lists saved video projects from VideoCacheConfiguration objects, showing the name, update time,
 * duration and a Glide-loaded thumbnail. The adapter runs in two modes held in viewType. In mode
 * 1, a click on the menu icon goes to OnClickCheckListener, and a click on the row goes to one of
 * two item listeners chosen by the configuration's isfinish flag. In mode 2, both clicks toggle
 * the position in checkItemList. Callers switch modes with setViewType and read the checked
 * positions, sorted, with getCheckItemList.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.util.Log;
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
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.bridatix.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoCacheAdapter extends RecyclerView.Adapter<VideoCacheAdapter.ViewHolder> {


    Context context;
    /**
     * Owned by the adapter and refilled in place by setConfigurations.
     */
    List<VideoCacheConfiguration> configurations = new ArrayList<>();
    int viewType = 1;// 1 普通 2 编辑
    /**
     * Holds adapter positions, not configurations; setConfigurations does not clear it.
     */
    List<Integer> checkItemList = new ArrayList<>();


    public VideoCacheAdapter(Context context) {
        this.context = context;

    }

    public void setConfigurations(List<VideoCacheConfiguration> configurations) {
        if (this.configurations != null) {
            this.configurations.clear();
        }
        // An empty input refreshes and returns, leaving the list empty, the same as the general
        // path.
        if (configurations.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.configurations.addAll(configurations);
        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Any value other than 2 clears the checks, while onBindViewHolder and the click handlers
        // treat every value other than 1 as edit mode.
        if (viewType != 2) {
            checkItemList.clear();
        }
        notifyDataSetChanged();
    }

    public List<Integer> getCheckItemList() {
        // Sorts in place and returns the adapter's own list, so the caller sees ascending
        // positions and any changes it makes affect the adapter.
        Collections.sort(checkItemList);
        return checkItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_cache, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.name.setText(configurations.get(position).getCustomName());
        // Keeps only the text before the first "-" of getUpdateTime; a value with no "-" is shown
        // whole.
        holder.updateTime.setText("更新于 " + configurations.get(position).getUpdateTime().split("-")[0]);
        // The raw duration value is passed to TimeUtil.usToSecond for display.
        holder.duration.setText(TimeUtil.usToSecond(configurations.get(position).getVideoDuration()));
        // In mode 1 the icon is a menu; any other mode shows checked or unchecked according to
        // membership in checkItemList.
        if (viewType == 1) {
            holder.check.setImageResource(R.drawable.icon_video_cache_menu);
        } else if (checkItemList.contains(position)) {
            holder.check.setImageResource(R.drawable.icon_video_cache_check);
        } else {
            holder.check.setImageResource(R.drawable.icon_video_cache_uncheck);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType == 1) {
                    Log.d("mVideoCacheConfiguration", "mVideoCacheConfiguration>>>>>>>>>>>>>>>>>>>>>>>>>>>>mVideoCacheConfiguration >>>>" + configurations.get(position).getVideoPath());
                    if (onClickCheckListener != null) {
                        onClickCheckListener.onClickCheck(v, position, configurations.get(position));
                    }
                } else {
                    setCheckStatus(position, holder);
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType == 1) {
                    // isfinish "1" goes to onClickItem; any other value goes to onClickItemZP,
                    // which also receives the whole list.
                    if (configurations.get(position).getIsfinish().equals("1")) {
                        if (onClickItemListener != null) {
                            onClickItemListener.onClickItem(position, configurations.get(position));
                        }
                    } else {
                        if (onClickItemZPListener != null) {
                            onClickItemZPListener.onClickItemZP(position, configurations.get(position), configurations);
                        }
                    }

                } else {
                    setCheckStatus(position, holder);
                }
            }
        });
        Log.d("getThumbnailPath", "getThumbnailPath>>>>>>>>>>>>>>>>>>>>>>>>>>>><getThumbnailPath>>>>" + configurations.get(position).getThumbnailPath());
        Glide.with(context).load(configurations.get(position).getThumbnailPath()).into(holder.thumbnail);
    }

    /**
     * Changes the icon directly on the holder instead of notifying, so the new state shows at once
     * without a rebind.
     */
    private void setCheckStatus(int position, ViewHolder holder) {
        if (checkItemList.contains(position)) {
            holder.check.setImageResource(R.drawable.icon_video_cache_uncheck);
            // The Integer cast makes remove match by value; remove(int) would treat position as an
            // index, so removing 5 from the one-element list [5] would throw.
            checkItemList.remove((Integer) position);
        } else {
            holder.check.setImageResource(R.drawable.icon_video_cache_check);
            checkItemList.add(position);
        }
    }

    @Override
    public int getItemCount() {
        return configurations.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        ImageView thumbnail;
        TextView name;
        TextView updateTime;
        TextView duration;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.video_cache_list_item_rl);
            thumbnail = itemView.findViewById(R.id.video_cache_thumbnail_iv);
            name = itemView.findViewById(R.id.video_cache_name_tv);
            updateTime = itemView.findViewById(R.id.video_cache_update_time_tv);
            duration = itemView.findViewById(R.id.video_cache_duration_tv);
            check = itemView.findViewById(R.id.video_cache_check);
        }
    }

    public interface OnClickCheckListener {
        void onClickCheck(View view, int position, VideoCacheConfiguration configuration);
    }

    public interface OnClickItemZPListener {
        void onClickItemZP(int position, VideoCacheConfiguration configuration, List<VideoCacheConfiguration> configurations);
    }

    public interface OnClickItemListener {
        void onClickItem(int position, VideoCacheConfiguration configuration);
    }

    private OnClickCheckListener onClickCheckListener;
    private OnClickItemListener onClickItemListener;
    private OnClickItemZPListener onClickItemZPListener;


    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void setOnClickItemZPListener(OnClickItemZPListener onClickItemZPListener) {
        this.onClickItemZPListener = onClickItemZPListener;
    }
}
