/*
 * Lists audio tracks from either a local or a recommended source, named by the type string given
 * to setMusics, and lets the user pick, trim and confirm one. Tapping a row makes it the only
 * selected track and calls onPreLoad. The selected row reveals an AudioTimeView, whose drag
 * callbacks drive onDurationChange and, when a drag ends on a real cut, onCutDuration. Recommended
 * tracks not yet local show a download button, or a progress bar while hasDownLoading is set.
 * Confirm and download go through OnSelectorAudioListener, while preview and trim events go
 * through OnPreLoadAudioListener.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.AudioTimeView;
import com.bridatix.common.view.AudioTimeViewManager;

import java.util.ArrayList;
import java.util.List;

public class SelectorAudioResAdapter extends RecyclerView.Adapter<SelectorAudioResAdapter.ViewHolder> {
    private String TAG = "SelectorAudioResAdapter";
    /**
     * Owned by the adapter: setMusics copies into this list rather than keeping the caller's list.
     */
    List<MediaEntityBean> musics = new ArrayList<>();
    Context context;
    RecyclerView audioResource;
    /**
     * Decides which controls a row shows in onBindViewHolder; only "recommend" and "local" are
     * handled there.
     */
    String type = "";
    Activity mActivity;

    public SelectorAudioResAdapter(Context context, Activity activity, RecyclerView recyclerView) {
        this.context = context;
        this.mActivity = activity;
        this.audioResource = recyclerView;
    }

    public void setMusics(List<MediaEntityBean> musics, String type) {
        // The held list is emptied and refilled, so a null argument leaves no rows. addAll copies
        // the bean references, so clearSelected then resets the flag on the caller's own beans.
        if (this.musics != null) {
            this.musics.clear();
            if (null != musics) {
                this.musics.addAll(musics);
                clearSelected();
            }
            this.type = type;
            if (null != onPreLoadAudioListener) {
                // Passing null tells the listener that no track is active for the new list, before
                // the rows rebind.
                onPreLoadAudioListener.onDurationChange(null);
            }
            notifyDataSetChanged();
        }
    }

    public List<MediaEntityBean> getMusics() {
        return musics;
    }

    /**
     * Resets only the first selected track and queues its rebind; the row click keeps at most one
     * track selected, so that is enough.
     */
    private void clearSelected() {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).selected) {
                musics.get(i).selected = false;
                notifyItemChanged(i);
                return;
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_audio_res, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.name.setText(musics.get(position).name);
        // The duration is narrowed to int before TimeUtil.msToSecond formats it.
        holder.duration.setText(TimeUtil.msToSecond((int) musics.get(position).duration));
        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onSelectorAudioListener) {
                    // The type is the list the adapter shows: "local" or "recommend".
                    onSelectorAudioListener.onSelectorAudioConfirm(position, type);
                }
            }
        });

        if (musics.get(position).selected) {
            //显示裁剪部分
            holder.audioTimeView.setVisibility(View.VISIBLE);
            // The manager is created once per view and reused when the holder is recycled, only
            // swapping the bean it edits.
            if (holder.audioTimeView.getAudioTimeViewManager() == null) {
                holder.audioTimeView.setAudioTimeViewManager(new AudioTimeViewManager(musics.get(position)));
            } else {
                holder.audioTimeView.getAudioTimeViewManager().setMediaEntityBean(musics.get(position));
            }

            // The listener is replaced on each bind so that its callbacks use this row's position.
            holder.audioTimeView.getAudioTimeViewManager().setOnWidthChangeListener(new AudioTimeViewManager.OnWidthChangeListener() {
                @Override
                public void onLeftChange(float cutStartTime) {
                    // Fires while the handle moves so the listener can follow the range; the bean
                    // itself is not updated until onChangeEnd.
                    if (null != onPreLoadAudioListener) {
                        onPreLoadAudioListener.onDurationChange(musics.get(position));
                    }
                }

                @Override
                public void onRightChange(float cutEndTime) {
                    if (null != onPreLoadAudioListener) {
                        onPreLoadAudioListener.onDurationChange(musics.get(position));
                    }
                }

                @Override
                public void onChangeEnd(float cutStartTime, float cutEndTime) {
                    // Reads the range from the manager rather than from the callback arguments,
                    // and stores it on the bean.
                    musics.get(position).cutStartTime = holder.audioTimeView.getAudioTimeViewManager().getCutStartTime();
                    musics.get(position).cutEndTime = holder.audioTimeView.getAudioTimeViewManager().getCutEndTime();
                    // An untrimmed range clears hasCutDuration and skips onCutDuration. For
                    // example, with duration 30000, a start of 0 and an end of 30000 returns here,
                    // while a start of 2000 and an end of 30000 sets the flag and calls
                    // onCutDuration.
                    if (musics.get(position).cutStartTime == 0 && musics.get(position).cutEndTime == musics.get(position).duration) {
                        musics.get(position).hasCutDuration = false;
                        return;
                    }
                    if (!musics.get(position).hasCutDuration) {
                        musics.get(position).hasCutDuration = true;
                    }

                    if (null != onPreLoadAudioListener) {
                        onPreLoadAudioListener.onCutDuration(musics.get(position));
                    }
                }
            });
        } else {
            holder.audioTimeView.setVisibility(View.GONE);
        }

        // Recommended tracks switch between confirm and download by hasLocal, and the
        // hasDownLoading check below overrides both to show only the progress bar.
        if ("recommend".equals(type)) {
            //判断是否已在本地
            if (musics.get(position).hasLocal) {
                holder.confirm.setVisibility(View.VISIBLE);
                holder.downLoadImg.setVisibility(View.GONE);
            } else {
                holder.confirm.setVisibility(View.GONE);
                holder.downLoadImg.setVisibility(View.VISIBLE);
                // Reports only the position, which indexes the list returned by getMusics.
                holder.downLoadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtil.singleClick(view);
                        if (null != onSelectorAudioListener) {
                            onSelectorAudioListener.onDownLoad(position);
                        }
                    }
                });

            }
            //是否正在下载
            if (musics.get(position).hasDownLoading) {
                holder.confirm.setVisibility(View.GONE);
                holder.downLoadImg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            holder.icon.setImageResource(R.drawable.icon_recommend_music_item);

        } else if ("local".equals(type)) {
            // A local track needs no download, so only confirm shows.
            holder.confirm.setVisibility(View.VISIBLE);
            holder.downLoadImg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.icon_music_item);
        }
        holder.linearlayout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches do the same: clear the old selection, then mark and rebind this
                // row, so a track not yet local can still be selected and trimmed. Tapping the
                // selected row clears its flag and sets it again, so it stays selected.
                if (musics.get(position).hasLocal) {

                    clearSelected();
                    musics.get(position).selected = true;
                    notifyItemChanged(position);

                } else {
                    clearSelected();
                    musics.get(position).selected = true;
                    notifyItemChanged(position);
                }
                if (null != onPreLoadAudioListener) {
                    // Called on every tap, including a tap on the row that is already selected.
                    onPreLoadAudioListener.onPreLoad(musics.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //名字
        TextView name;
        //时长
        TextView duration;
        //确定选择
        TextView confirm;
        //图标
        ImageView icon;
        //父布局
        LinearLayout linearlayout_all;
        //音频裁剪
        AudioTimeView audioTimeView;
        //下载按钮
        ImageView downLoadImg;
        //下载进度条
        ProgressBar progressBar;

        public ViewHolder(View v) {
            super(v);
            confirm = v.findViewById(R.id.selector_tv_confirm);
            name = v.findViewById(R.id.selector_audio_name);
            duration = v.findViewById(R.id.selector_audio_duration);
            icon = v.findViewById(R.id.selector_audio_img);
            linearlayout_all = v.findViewById(R.id.linearlayout_all);
            audioTimeView = v.findViewById(R.id.audio_time_view);
            downLoadImg = v.findViewById(R.id.selected_audio_download_res);
            progressBar = v.findViewById(R.id.selected_audio_download_progress);

        }
    }


    public void setOnSelectorAudioListener(OnSelectorAudioListener onSelectorAudioListener) {
        this.onSelectorAudioListener = onSelectorAudioListener;
    }

    private OnSelectorAudioListener onSelectorAudioListener;

    public interface OnSelectorAudioListener {
        //确定
        void onSelectorAudioConfirm(int position, String type);

        //下载按钮
        void onDownLoad(int position);
    }

    public void setOnPreLoadAudioListener(OnPreLoadAudioListener onPreLoadAudioListener) {
        this.onPreLoadAudioListener = onPreLoadAudioListener;
    }

    OnPreLoadAudioListener onPreLoadAudioListener;

    public interface OnPreLoadAudioListener {
        void onPreLoad(MediaEntityBean music);

        void onDurationChange(MediaEntityBean music);

        void onCutDuration(MediaEntityBean selectedAudio);
    }
}
