/*
 * Shows a list of vlog template previews, each row with a cover image, a looping preview player
 * and one status control picked from the item's download flags. Items arrive through
 * setPreviewVlogItemBeans, and the item's landscape flag picks one of two row layouts. A row's
 * player is configured only after its cover image has loaded, and it is released when the row
 * leaves the window. Taps on the download and use buttons go, with the item and its bind-time
 * position, to the one registered OnItemButtonClickListener, and nothing is sent when none is set.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gcssloop.widget.RCRelativeLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.player.SampleCoverVideo;
import com.bridatix.common.util.ViewUtil;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

public class ListVlogAdapter extends RecyclerView.Adapter<ListVlogAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setPreviewVlogItemBeans copies items into it, while
     * getPreviewVlogItemBeans returns this same instance, so changes made through the getter
     * appear after the next notify.
     */
    List<PreviewAssetItemBean> previewVlogItemBeans = new ArrayList<>();

    /**
     * Set by the Context constructor but overwritten in onCreateViewHolder with the parent's
     * context; the error toast in onPlayError uses whichever value was stored last.
     */
    private
    Context context;

    /**
     * Applies process-wide GSYVideoPlayer settings on each construction: a display type and the
     * system player manager, which then serve every player created afterwards, not only this
     * adapter's.
     */
    public ListVlogAdapter() {
        GSYVideoType.setShowType(-4);
        PlayerFactory.setPlayManager(SystemPlayerManager.class);
    }


    /**
     * Replaces all items with a copy of the given list and redraws every row. An empty list
     * returns early and keeps the current items, so this cannot empty the list. A null list throws
     * on size().
     */
    public void setPreviewVlogItemBeans(List<PreviewAssetItemBean> previewVlogItemBeans) {

        if (previewVlogItemBeans.size() == 0) return;

        this.previewVlogItemBeans.clear();

        this.previewVlogItemBeans.addAll(previewVlogItemBeans);

        notifyDataSetChanged();

    }

    /**
     * Chains to the no-arg constructor so the player settings are applied before the context is
     * stored.
     */
    public ListVlogAdapter(Context context) {
        this();
        this.context = context;
    }

    public List<PreviewAssetItemBean> getPreviewVlogItemBeans() {
        return previewVlogItemBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Replaces any context from the constructor, so later toasts use the RecyclerView's
        // context.
        context = parent.getContext();

        View itemView;

        // getItemViewType returns 1 for landscape items; any other value, including 2 for
        // portrait, gets the portrait layout.
        if (viewType == 1) {

            //横屏布局
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vlogs_preview, parent, false);
        } else {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vlogs_preview_portrait, parent, false);
        }


        return new ViewHolder(itemView);
    }

    /**
     * Landscape items give 1 and the rest give 2, so RecyclerView recycles the two row layouts in
     * separate pools.
     */
    @Override
    public int getItemViewType(int position) {

        if (previewVlogItemBeans.get(position).isLandscape()) {

            return 1;//横屏模板
        } else {
            return 2;//竖屏模板
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The player chrome is hidden on every bind. The start button comes back only in
        // initVideoPlayer, which runs after the cover loads, so a row whose cover fails shows no
        // start button and gets no video source.
        holder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.videoPlayer.getBackButton().setVisibility(View.GONE);
        holder.videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        holder.videoPlayer.getStartButton().setVisibility(View.GONE);

        // Both Glide callbacks return false, so Glide still puts the drawable or error placeholder
        // into the target as usual.
        holder.videoPlayer.loadCoverImage(previewVlogItemBeans.get(position).getCover_url(),
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {


                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o,
                                                   Target<Drawable> target, DataSource dataSource, boolean b) {
                        //初始化播放器
                        initVideoPlayer(holder, position);

                        return false;
                    }
                });

        // Example: duration 15 and shot 12 show "15s" and "12 SHOT".
        holder.duration.setText(previewVlogItemBeans.get(position).getDuration() + "s");
        holder.resCount.setText(previewVlogItemBeans.get(position).getShot() + " SHOT");
        holder.vlogTitle.setText(previewVlogItemBeans.get(position).getTitle());


        // All three controls are hidden first because holders are recycled. Exactly one is then
        // shown: the progress bar while downloading, otherwise the use button once downloaded,
        // otherwise the download button.
        holder.downLoad.setVisibility(View.GONE);
        holder.use.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);

        if (previewVlogItemBeans.get(position).isDownLoading) {

            holder.progressBar.setVisibility(View.VISIBLE);
        } else {

            if (previewVlogItemBeans.get(position).hasDownLoaded) {

                holder.use.setVisibility(View.VISIBLE);

                // Reports the position captured at this bind, together with the item at that index
                // when tapped.
                holder.use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (onItemButtonClickListener != null) {

                            // 使用模板
                            onItemButtonClickListener.onClickUse(previewVlogItemBeans.get(position), position);
                        }

                    }
                });

            } else {

                holder.downLoad.setVisibility(View.VISIBLE);

                holder.downLoad.setOnClickListener(new View.OnClickListener() {

                    // Per-listener guard: after one accepted tap, further taps are ignored until
                    // the posted runnable clears the flag 300 ms later, so a quick double tap
                    // sends onClickDownLoad once.
                    boolean hasClicked = false;

                    @Override
                    public void onClick(View view) {

                        ViewUtil.singleClick(view);

                        if (!hasClicked) {

                            hasClicked = true;

                            // Posted on the view's own handler, so the reset runs on the main
                            // thread, like the click itself.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hasClicked = false;
                                }
                            }, 300);

                            if (onItemButtonClickListener != null) {

                                // 下载模板
                                onItemButtonClickListener.onClickDownLoad(previewVlogItemBeans.get(position), position);
                            }
                        }

                    }
                });

            }
        }


    }

    /**
     * Frees the row's player each time the row leaves the window, so off-screen rows stop playing.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        holder.videoPlayer.release();

    }

    @Override
    public int getItemCount() {
        return previewVlogItemBeans.size();
    }

    /**
     * 初始化videoPlayer
     */
    private void initVideoPlayer(ViewHolder holder, int position) {

        // Called only from the cover load's success callback, so the start button becomes tappable
        // just as the source is attached.
        holder.videoPlayer.getStartButton().setVisibility(View.VISIBLE);

        //视频网址
        holder.videoPlayer.setUpLazy(previewVlogItemBeans.get(position).getVideo_url(), true, null, null, "");

        // Timeout of 10 * 1000 = 10,000 ms on the manager returned by this player.
        holder.videoPlayer.getGSYVideoManager().setTimeOut(10 * 1000, true);

        holder.videoPlayer.setLockLand(true);
        // Tags the player with the adapter position of this bind.
        holder.videoPlayer.setPlayPosition(position);
        holder.videoPlayer.setAutoFullWithSize(false);
        //音频焦点冲突时是否释放
        holder.videoPlayer.setReleaseWhenLossAudio(true);
        //全屏动画
        holder.videoPlayer.setShowFullAnimation(false);
        //小屏时触摸滑动
        holder.videoPlayer.setIsTouchWiget(false);
        // Loops the preview so it restarts at the end instead of stopping.
        holder.videoPlayer.setLooping(true);

        // Only onPlayError reacts; every other callback is left empty.
        holder.videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {

            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

                // Shows a long toast with the adapter's context whenever playback reports an
                // error.
                Toast.makeText(context, "无法连接到服务器或网络连接超时,请检查网络后重试。", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {


            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {


            }

            @Override
            public void onComplete(String url, Object... objects) {

            }
        });

    }


    /**
     * 预览视频按钮点击事件
     */
    public interface OnItemButtonClickListener {

        // 下载模板
        void onClickDownLoad(PreviewAssetItemBean previewAssetItemBean, int position);

        // 使用模板
        void onClickUse(PreviewAssetItemBean previewAssetItemBean, int position);
    }

    /**
     * Holds at most one listener; setting another replaces it, and null stops both button
     * callbacks while the buttons still show.
     */
    private OnItemButtonClickListener onItemButtonClickListener;

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.onItemButtonClickListener = onItemButtonClickListener;
    }

    /**
     * onBindViewHolder uses the player, buttons, progress bar and text views found here for both
     * row layouts, so both layouts must provide those ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //预览播放器
        SampleCoverVideo videoPlayer;

        //圆角layout
        RCRelativeLayout roundContainer;
        //点击item
        LinearLayout layout_item;
        //下载
        ImageView downLoad;
        //使用
        Button use;

        //进度
        ProgressBar progressBar;

        //数量,例如：12 SHOT
        TextView resCount;

        //时间, 例如：5s
        TextView duration;

        //标题
        TextView vlogTitle;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.video_item_player);
            downLoad = itemView.findViewById(R.id.vlog_download_res);
            use = itemView.findViewById(R.id.vlog_use_res);
            progressBar = itemView.findViewById(R.id.vlog_download_progress);
            resCount = itemView.findViewById(R.id.vlog_res_count);
            duration = itemView.findViewById(R.id.vlog_dur_tv);
            vlogTitle = itemView.findViewById(R.id.vlog_title);
            layout_item = itemView.findViewById(R.id.item);
            roundContainer = itemView.findViewById(R.id.video_player_round_container);
        }
    }


}
