/*
 * Lists audio items, each with its name, duration and a confirm button, drawn as recommended or
 * local by a type string given with the data. setMusics stores the items and that type together
 * and refreshes all rows. Confirm taps report the position and type to OnSelectorAudioListener,
 * and recommended rows also get an AudioTimeViewManager built from their item.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.AudioTimeView;
import com.bridatix.common.view.AudioTimeViewManager;

import java.util.ArrayList;
import java.util.List;

public class SelectorAudioResAdapter extends RecyclerView.Adapter<SelectorAudioResAdapter.ViewHolder> {

    int lastPosition;
    AudioTimeView lastAudioTimeView;
    /**
     * Owned list, filled by copying in setMusics.
     */
    List<MediaEntityBean> musics = new ArrayList<>();
    /**
     * One type for the whole list, compared with "recommend" and "local" during binding; any other
     * value, including the initial empty string, leaves the icon as it was.
     */
    String type = "";

    public SelectorAudioResAdapter() {
    }

    /**
     * Replaces items and type together; an empty list empties the rows, and a null list throws in
     * addAll.
     */
    public void setMusics(List<MediaEntityBean> musics, String type) {

        if (this.musics != null) {
            this.musics.clear();
        }

        this.musics.addAll(musics);
        this.type = type;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_audio_res, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.name.setText(musics.get(position).name);
        // The duration in milliseconds is cast to int before TimeUtil.msToSecond formats it.
        holder.duration.setText(TimeUtil.msToSecond((int) musics.get(position).duration));

        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onSelectorAudioListener != null) {
                    // Sends the position captured at this bind and the adapter-wide type, not the
                    // item itself.
                    onSelectorAudioListener.onSelectorAudioConfirm(position, type);
                }
            }
        });


        // Only recommended rows get an AudioTimeViewManager, created anew on each bind from the
        // item at this position; local rows set none here.
        if ("recommend".equals(type)) {
            AudioTimeViewManager manager = new AudioTimeViewManager(musics.get(position));
            holder.audioTimeView.setAudioTimeViewManager(manager);
            holder.icon.setImageResource(R.drawable.icon_recommend_music_item);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if ("local".equals(type)) {
            holder.icon.setImageResource(R.drawable.icon_music_item);
        }

    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Views looked up once per inflated item_selector_audio_res row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //确认
        TextView confirm;

        //语音名称
        TextView name;

        //时长
        TextView duration;

        //图标
        ImageView icon;

        //播放器
        AudioTimeView audioTimeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            confirm = itemView.findViewById(R.id.selector_tv_confirm);
            name = itemView.findViewById(R.id.selector_audio_name);
            duration = itemView.findViewById(R.id.selector_audio_duration);
            icon = itemView.findViewById(R.id.selector_audio_img);

            audioTimeView = itemView.findViewById(R.id.audio_time_view);

        }
    }

    /**
     * Holds at most one listener; with none set, confirm taps do nothing.
     */
    private OnSelectorAudioListener onSelectorAudioListener;

    public void setOnSelectorAudioListener(OnSelectorAudioListener onSelectorAudioListener) {
        this.onSelectorAudioListener = onSelectorAudioListener;
    }

    public interface OnSelectorAudioListener {
        void onSelectorAudioConfirm(int position, String type);
    }
}
