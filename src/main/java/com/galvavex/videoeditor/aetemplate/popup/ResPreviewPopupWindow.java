/*
 * Previews one picked media item inside a popup. Images are loaded with Glide into an ImageView.
 * Videos play through a MediaPlayer that draws onto a TextureView surface, and a looping handler
 * task moves a seek bar along with playback. For video, control runs setResPath → initTextureView
 * → surface available → startVPlayer → prepareAsync → onPrepared → playVideo. Dragging the seek
 * bar pauses playback, seeks, and resumes once the seek completes. The shared manual flag keeps
 * the poller from overwriting the bar during a drag. Dismissing the popup stops and releases the
 * player.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.view.CircleCheckView;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.IOException;

public class ResPreviewPopupWindow extends BasePopupWindow {

    public TextView next;
    public CircleCheckView checkView;

    private TextureRenderView2 videoPreviewRender;
    private CustomSeekBar progressSeekBar;

    private String resPath;
    private MediaInfo mediaInfo;
    private ImageView picPreview;
    private ImageView videoSwitch;

    private ImageView close;

    /**
     * Null until a surface becomes available and startVPlayer runs, and null again after release.
     * Every playback path checks it.
     */
    private MediaPlayer mediaPlayer = null;
    private Surface videoSurface = null;
    /**
     * Set to true from the start of a seek-bar drag until the seek completes, so the poller leaves
     * the bar where the user put it.
     */
    private boolean manual = false;

    public ResPreviewPopupWindow(final View contentView, int width, int height, final Activity activity) {
        super(contentView, width, height, activity);
        close = contentView.findViewById(R.id.res_preview_close);
        checkView = contentView.findViewById(R.id.res_preview_circle_check_view);
        videoPreviewRender = contentView.findViewById(R.id.res_preview_texture_render_view);
        picPreview = contentView.findViewById(R.id.res_preview_pic_preview_iv);
        progressSeekBar = contentView.findViewById(R.id.res_preview_video_progress_seek_bar);
        next = contentView.findViewById(R.id.res_preview_selector_tv_next);
        videoSwitch = contentView.findViewById(R.id.res_preview_video_switch);

        progressSeekBar.setShowCurrentValueTextEnable(false);
        progressSeekBar.setShowValueLimitText(false);
        progressSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeStart(float progress) {
                if (mediaPlayer != null) {
                    manual = true;
                }
            }

            @Override
            public void onChangeEnd(float progress) {
                if (mediaPlayer != null) {
                    // The poller is stopped and the player paused before seeking. playVideo
                    // restarts both from onSeekComplete.
                    handler.removeCallbacks(positionRunnable);

                    mediaPlayer.pause();
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            manual = false;
                            playVideo();

                        }
                    });
                    // Progress is a fraction of the duration: 0.25 of a 20000 ms clip seeks to
                    // 5000 ms. From API 26, SEEK_CLOSEST lands on the exact frame rather than on a
                    // nearby sync frame.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo((int) (1.0f * mediaPlayer.getDuration() * progress), MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo((int) (1.0f * mediaPlayer.getDuration() * progress));
                    }
                }
            }
        });

        videoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback: pauses while the video is playing, otherwise starts it,
                // including before the player exists, when playVideo skips starting.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }


            }
        });

        checkView.setCircleColor(Color.parseColor("#FFDB3253"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 根据资源类型显示视频或图片预览。
     */
    public void setResPath(MediaEntityBean bean) {
        resPath = bean.path;

        // The type is matched by prefix, so "video/mp4" or "image/png" select a branch. Any other
        // type only stores the path and changes no views.
        if (bean.type.startsWith("video")) {
            picPreview.setVisibility(View.GONE);
            videoPreviewRender.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
            videoSwitch.setVisibility(View.VISIBLE);
            mediaInfo = new MediaInfo(resPath);
            // If MediaInfo cannot parse the file, the popup closes before a surface listener is
            // set, so no MediaPlayer is created.
            if (mediaInfo.prepare() == false) {
                Log.e("Bridatix error", " setResPath:  not support  video format  ,"
                        + resPath);
                dismiss();
                return;
            }
            initTextureView();

        } else if (bean.type.startsWith("image")) {
            picPreview.setVisibility(View.VISIBLE);
            videoPreviewRender.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.GONE);
            videoSwitch.setVisibility(View.GONE);
            Glide.with(activity).load(resPath).into(picPreview);

        }
    }


    /**
     * The MediaPlayer is built only once the TextureView's surface exists, because it needs a
     * Surface to draw on.
     */
    private void initTextureView() {
        videoPreviewRender.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // The Surface wrapper is kept in a field so onSurfaceTextureDestroyed can release
                // it.
                videoSurface = new Surface(surfaceTexture);
                startVPlayer(videoSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                // Returning true tells the TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }


    /**
     * Polling task created in startVPlayer. It reposts itself on the handler until mediaPlayer
     * becomes null.
     */
    private Runnable positionRunnable;

    private void startVPlayer(final Surface surface) {
        positionRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // Position over duration gives the bar's fraction: 5000 / 20000 = 0.25.
                    final float progress = 1.0f * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                    if (!manual) {
                        progressSeekBar.setCurrentValue(progress);
                    }

                    // Rescheduling only happens inside the mediaPlayer null check, so release ends
                    // the loop at the next tick.
                    if (handler != null) {
                        handler.postDelayed(positionRunnable, Constant.GET_POSITION_INTERVAL_MS);
                    }
                }
            }
        };
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(resPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The surface and view size are applied only once preparation finishes, and playback
        // starts right after.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //准备好时，设置一下surface,将MediaPlayer和TextureRenderView关联起来
                mediaPlayer.setSurface(surface);
                //根据video尺寸设置SurfaceView大小
                videoPreviewRender.setVideoSize(mediaInfo.getWidth(), mediaInfo.getHeight());
                videoPreviewRender.setDisplayRatio(0);
                //刷新布局
                videoPreviewRender.requestLayout();

                playVideo();
                // Looping is turned on after start, so the bar keeps cycling instead of stopping
                // at the end.
                mediaPlayer.setLooping(true);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {// 播放完毕时回调
            }
        });
        // Prepares off the calling thread, and onPrepared fires when the player is ready.
        mediaPlayer.prepareAsync();
    }

    /**
     * start is skipped if the player is already playing. The stop icon and the poller are set
     * either way, so a resume after seeking always restarts polling.
     */
    private void playVideo() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        if (handler != null) {
            videoSwitch.setImageResource(R.drawable.ic_video_stop);
            handler.postDelayed(positionRunnable, Constant.GET_POSITION_INTERVAL_MS);
        }
    }

    /**
     * Does nothing unless the player is playing. The icon is swapped and the poller stopped only
     * when a handler exists.
     */
    private void pauseVideo() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (handler != null) {
                videoSwitch.setImageResource(R.drawable.ic_video_play);
                handler.removeCallbacks(positionRunnable);
            }
        }
    }


    /**
     * Lets the caller show the next button's label, background and clickability to match the
     * selection state.
     */
    public void setNextBtnText(String text, int color, boolean clickable) {
        if (next != null) {
            next.setText(text);
            next.setBackgroundColor(color);
            next.setClickable(clickable);
        }
    }

    /**
     * Releasing after super.dismiss means every close path frees the player, including the close
     * button and a failed format check.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        release();
    }

    /**
     * Stops and frees the player, then nulls the field, so the poller stops and later play or seek
     * calls skip it.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
