/*
 * Shows a list of audio entries for a shoot screen and lets the user preview, trim, download and
 * confirm one of them. setMusics loads the rows and a type string, and that string decides which
 * controls each row shows: "recommend" rows can be downloaded, while "local" rows can always be
 * confirmed. Tapping a row's icon selects it if it has a local file. The selected row then shows
 * an AudioTimeView, whose drag callbacks write cut times back into the bean. Outside events go
 * through two listeners: OnSelectorAudioListener handles confirm and download, and
 * OnPreLoadAudioListener handles preview and trim changes.
 */
package com.galvavex.videoeditor.shoot.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.AudioTimeView;
import com.bridatix.common.view.AudioTimeViewManager;

import java.util.ArrayList;
import java.util.List;

public class ShootSelectorAudioResAdapter extends RecyclerView.Adapter<ShootSelectorAudioResAdapter.ViewHolder> {
    /**
     * getMusics returns this same instance, so changes a caller makes to it change what the
     * adapter binds.
     */
    List<MediaEntityBean> musics = new ArrayList<>();
    private OnSelectorAudioListener onSelectorAudioListener;

    OnPreLoadAudioListener onPreLoadAudioListener;

    /**
     * Only "recommend" and "local" are handled in onBindViewHolder. With any other value, the
     * confirm, download and progress views keep whatever visibility the layout or a recycled row
     * left them with.
     */
    String type = "";

    public List<MediaEntityBean> getMusics() {
        return musics;
    }

    /**
     * The new items are copied into the existing list rather than replacing it. A null argument
     * leaves the list empty. clearSelected runs after the copy, so it clears a selected flag
     * carried in on the incoming beans. onDurationChange(null) tells the listener that no trimmed
     * item is current.
     */
    public void setMusics(List<MediaEntityBean> musics, String type) {
        if (this.musics != null) {
            this.musics.clear();
            if (musics != null) {
                this.musics.addAll(musics);
                clearSelected();
            }
            this.type = type;
            if (onPreLoadAudioListener != null) {
                onPreLoadAudioListener.onDurationChange(null);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Selecting a row always calls this first, so normally at most one bean is selected. That is
     * why it stops at the first match and rebinds only that row.
     */
    private void clearSelected() {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).selected) {
                musics.get(i).selected = false;
                notifyItemChanged(i);
                break;
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoot_selector_audio_res, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(musics.get(position).name);
        holder.duration.setText(TimeUtil.msToSecond((int) musics.get(position).duration));
        // The confirm button passes the current type along with the position, so the listener
        // knows which kind of list the position refers to.
        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectorAudioListener != null) {
                    onSelectorAudioListener.onSelectorAudioConfirm(position, type);
                }
            }
        });
        // Only rows with hasLocal become selected and show the trim view. onPreLoad is still
        // called for rows without a local file.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musics.get(position).hasLocal) {
                    clearSelected();
                    musics.get(position).selected = true;
                    notifyItemChanged(position);
                }
                if (onPreLoadAudioListener != null) {
                    onPreLoadAudioListener.onPreLoad(musics.get(position));
                }
            }
        });
        // A recycled holder may already own a manager. In that case the manager is pointed at this
        // bean instead of being rebuilt.
        if (musics.get(position).selected) {
            holder.audioTimeView.setVisibility(View.VISIBLE);
            if (holder.audioTimeView.getAudioTimeViewManager() == null) {
                holder.audioTimeView.setAudioTimeViewManager(new AudioTimeViewManager(musics.get(position)));
            } else {
                holder.audioTimeView.getAudioTimeViewManager().setMediaEntityBean(musics.get(position));
            }
            // The width listener is replaced on every bind, so drag callbacks always refer to the
            // row bound most recently.
            holder.audioTimeView.getAudioTimeViewManager().setOnWidthChangeListener(new AudioTimeViewManager.OnWidthChangeListener() {
                @Override
                public void onLeftChange(float progress) {
                    // During a drag, only onDurationChange fires. The bean's cut times are not
                    // updated until onChangeEnd.
                    if (onPreLoadAudioListener != null) {
                        onPreLoadAudioListener.onDurationChange(musics.get(position));
                    }
                }

                @Override
                public void onRightChange(float progress) {
                    if (onPreLoadAudioListener != null) {
                        onPreLoadAudioListener.onDurationChange(musics.get(position));
                    }
                }

                @Override
                public void onChangeEnd(float progressStart, float progressEnd) {
                    // When a drag ends, the manager's cut times are copied into the bean. A full
                    // range counts as untrimmed. For example, with duration 30000, start 0 and end
                    // 30000 gives hasCutDuration false and no callback, while start 2000 marks the
                    // bean cut and calls onCutDuration.
                    musics.get(position).cutStartTime = holder.audioTimeView.getAudioTimeViewManager().getCutStartTime();
                    musics.get(position).cutEndTime = holder.audioTimeView.getAudioTimeViewManager().getCutEndTime();
                    if (musics.get(position).cutStartTime == 0 && musics.get(position).cutEndTime == musics.get(position).duration) {
                        musics.get(position).hasCutDuration = false;
                    } else {
                        if (!musics.get(position).hasCutDuration) {
                            musics.get(position).hasCutDuration = true;
                        }
                        if (onPreLoadAudioListener != null) {
                            onPreLoadAudioListener.onCutDuration(musics.get(position));
                        }
                    }
                }
            });
        } else {
            holder.audioTimeView.setVisibility(View.GONE);
        }
        // A recommended row offers confirm only once it is local, and offers the download button
        // otherwise.
        if ("recommend".equals(type)) {
            if (musics.get(position).hasLocal) {
                holder.confirm.setVisibility(View.VISIBLE);
                holder.downLoadImg.setVisibility(View.GONE);
            } else {
                holder.confirm.setVisibility(View.GONE);
                holder.downLoadImg.setVisibility(View.VISIBLE);
                holder.downLoadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtil.singleClick(v);
                        if (onSelectorAudioListener != null) {
                            onSelectorAudioListener.onDownLoad(position);
                        }
                    }
                });
            }
            // This check comes after the hasLocal branch, so an active download hides both buttons
            // and shows only the progress bar.
            if (musics.get(position).hasDownLoading) {
                holder.confirm.setVisibility(View.GONE);
                holder.downLoadImg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            holder.icon.setImageResource(R.drawable.icon_recommend_music_item);
        } else if ("local".equals(type)) {
            // Local rows are always confirmable and never show download state.
            holder.confirm.setVisibility(View.VISIBLE);
            holder.downLoadImg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.icon_music_item);
        }
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    public void setOnSelectorAudioListener(OnSelectorAudioListener onSelectorAudioListener) {
        this.onSelectorAudioListener = onSelectorAudioListener;
    }


    public void setOnPreLoadAudioListener(OnPreLoadAudioListener onPreLoadAudioListener) {
        this.onPreLoadAudioListener = onPreLoadAudioListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView duration;
        TextView confirm;
        ImageView icon;
        AudioTimeView audioTimeView;
        ImageView downLoadImg;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            confirm = itemView.findViewById(R.id.selector_tv_confirm);
            name = itemView.findViewById(R.id.selector_audio_name);
            duration = itemView.findViewById(R.id.selector_audio_duration);
            icon = itemView.findViewById(R.id.selector_audio_img);
            audioTimeView = itemView.findViewById(R.id.audio_time_view);
            downLoadImg = itemView.findViewById(R.id.s_selected_audio_download_res);
            progressBar = itemView.findViewById(R.id.s_selected_audio_download_progress);
        }
    }


    public interface OnSelectorAudioListener {
        void onSelectorAudioConfirm(int position, String type);

        void onDownLoad(int position);
    }

    /**
     * onDurationChange receives null when the list is reset by setMusics.
     */
    public interface OnPreLoadAudioListener {
        void onDurationChange(MediaEntityBean bean);

        void onPreLoad(MediaEntityBean bean);

        void onCutDuration(MediaEntityBean bean);

    }
}
