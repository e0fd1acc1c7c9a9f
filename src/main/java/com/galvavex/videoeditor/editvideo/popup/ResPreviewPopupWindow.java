/*
 * Previews one picked media item in a popup. Images are loaded into an ImageView with Glide.
 * Videos are probed with MediaInfo and played on a looping MediaPlayer that draws on a texture
 * view. setResPath chooses the mode, and for video it registers a texture listener. When the
 * surface appears, that listener creates the player through startVPlayer, and onPrepared sizes the
 * view and starts playback. positionRunnable reposts itself on the base handler to copy the
 * playback fraction into the seek bar, except while the manual flag marks a drag. Dismissing the
 * popup releases the player.
 */
package com.galvavex.videoeditor.editvideo.popup;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.view.CircleCheckView;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.IOException;

public class ResPreviewPopupWindow extends BasePopupWindow {


    /**
     * Created in startVPlayer and set back to null by release, which is why the seek-bar listener
     * and the play toggle check it before touching it.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     *  懒加载的下次要播放的path  .
     */
    private String resPath ;
    private TextureRenderView2 videoPreviewRender;
    private ImageView picPreview;
    private CustomSeekBar progressSeekBar;

    /**
     * Probed in setResPath; onPrepared later reads its width and height to size the render view.
     */
    private MediaInfo mediaInfo;

    /**
     * 预览窗口的"下一步" 控件.
     */
    public TextView next;
    /**
     * 圆形的Check.
     */
    public CircleCheckView checkView;

    private RelativeLayout titleBar;
    public ImageView close;
    private ImageView videoSwitch;
    /**
     * True from the start of a seek-bar drag until the seek completes; while it is set,
     * positionRunnable stops writing into the seek bar so it doesn't fight the user's thumb.
     */
    private boolean manual=false;
    public ResPreviewPopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height,context);
        RelativeLayout container =contentView.findViewById(R.id.progress_container);

        // Grows the container by the navigation bar height and pads its bottom by the same amount,
        // so the bar keeps its usable height while sitting above the navigation bar.
        container.getLayoutParams().height+= MeasureUtil.getNavigationBarHeight(context);
        container.setPadding(0,0,0,MeasureUtil.getNavigationBarHeight(context));
        titleBar =contentView.findViewById(R.id.res_preview_title_bar);
        if(NotchAdapter.isHasNotch()){
            NotchAdapter.viewMoveToSafeInset2(titleBar);
        }

        close =contentView.findViewById(R.id.res_preview_close);
        checkView=contentView.findViewById(R.id.res_preview_circle_check_view);

        videoPreviewRender=contentView.findViewById(R.id.res_preview_texture_render_view);
        picPreview=contentView.findViewById(R.id.res_preview_pic_preview_iv);
        progressSeekBar=contentView.findViewById(R.id.res_preview_video_progress_seek_bar);
        next=contentView.findViewById(R.id.res_preview_selector_tv_next);

        videoSwitch=contentView.findViewById(R.id.res_preview_video_switch);

        progressSeekBar.setShowValueLimitText(false);
        progressSeekBar.setShowCurrentValueTextEnable(false);
        progressSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {


            }
            @Override
            public void onChangeStart(float progress) {
                // A drag only counts when a player exists, so in image mode the seek bar is inert.
                if(mediaPlayer!=null){
                    manual=true;
                }
            }
            @Override
            public void onChangeEnd(float progress) {
                if(mediaPlayer!=null){
                    // Polling stops and the player pauses before the seek. The seek-complete
                    // listener then clears manual and calls playVideo, which resumes playback and
                    // reposts positionRunnable.
                    handler.removeCallbacks(positionRunnable);
                    mediaPlayer.pause();
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            manual=false;
                            playVideo();
                        }
                    });
                    // progress is a fraction of the duration: 0.25 of a 40000 ms clip seeks to
                    // 10000 ms. On API 26 and above, SEEK_CLOSEST lands on that exact frame rather
                    // than a nearby sync frame.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mediaPlayer.seekTo((int)(mediaPlayer.getDuration() * 1.0f *progress),MediaPlayer.SEEK_CLOSEST);
                    }else{
                        mediaPlayer.seekTo((int)(mediaPlayer.getDuration() * 1.0f *progress));
                    }
                }
            }
        });

        videoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    pauseVideo();
                }else{
                    playVideo();
                }
            }
        });

        checkView.setCircleColor(Color.parseColor("#ffdb3253"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs on every dismissal, including the one setResPath triggers on an unsupported video,
        // so the player is released in each case.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                release();
            }
        });
    }


    /**
     * Stores the path and shows either the video widgets or the image view, based on the prefix of
     * bean.type. A type with neither prefix only updates resPath.
     */
    public void setResPath(MediaEntityBean bean){
        this.resPath= bean.path;
        if(bean.type.startsWith("video")){
            picPreview.setVisibility(View.GONE);
            videoPreviewRender.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
            videoSwitch.setVisibility(View.VISIBLE);
            mediaInfo=new MediaInfo(resPath);
            // If MediaInfo can't read the file, the popup closes without creating a player.
            // Otherwise player creation waits for the texture surface.
            if(mediaInfo.prepare()){
                initTextureView();
            }else{
                Log.e("Bridatix error", " setResPath:  not support  video format  ,"+resPath );
                dismiss();
            }
        }else if(bean.type.startsWith("image")){
            picPreview.setVisibility(View.VISIBLE);
            videoPreviewRender.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.GONE);
            videoSwitch.setVisibility(View.GONE);
            Glide.with(activity).load(resPath).into(picPreview);
        }
    }

    /**
     * The MediaPlayer needs a Surface to render into, so it is created only in
     * onSurfaceTextureAvailable.
     */
    private void initTextureView(){

        videoPreviewRender.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Kept so the same Surface can be released when the texture is destroyed.
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                surface = new Surface(surfaceTexture);
                startVPlayer(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // wrapping Surface has been freed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    private void startVPlayer(Surface surface) {

        // Rebuilt on each call. It reports position divided by duration, so 5000 of 20000 ms gives
        // 0.25. It reposts every GET_POSITION_INTERVAL_MS, and stops once removed from the handler
        // or once release has nulled the player.
        positionRunnable=new Runnable() {
            @Override
            public void run() {
                if(mediaPlayer!=null){
                    float pos=(mediaPlayer.getCurrentPosition()*1.0f/mediaPlayer.getDuration());
                    if(!manual){
                        progressSeekBar.setCurrentValue(pos);
                    }
                    if(handler!=null){
                        handler.postDelayed(positionRunnable, Constant.GET_POSITION_INTERVAL_MS);
                    }
                }
            }
        };


        mediaPlayer=new MediaPlayer();
        // If setDataSource throws, the exception is only printed, and prepareAsync still runs.
        try {
            mediaPlayer.setDataSource(resPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // The surface is attached only after prepare; then the render view is sized from
                // MediaInfo's dimensions and laid out again before playback starts.
                ResPreviewPopupWindow.this.mediaPlayer.setSurface(surface);
                videoPreviewRender.setVideoSize(mediaInfo.getWidth(),mediaInfo.getHeight());
                videoPreviewRender.setDisplayRatio(0);
                videoPreviewRender.requestLayout();
                playVideo();
                // Looping means playback restarts by itself, so the completion listener has
                // nothing to do.
                ResPreviewPopupWindow.this.mediaPlayer.setLooping(true);
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        mediaPlayer.prepareAsync();
    }
    private Runnable positionRunnable;

    /**
     * Starts the player only if it isn't already playing; the icon swap and polling happen only
     * while the base handler exists.
     */
    public void playVideo(){
        if(mediaPlayer!=null && !mediaPlayer.isPlaying()){
            mediaPlayer.start();
        }
        if(handler!=null){
            videoSwitch.setImageResource(R.drawable.ic_video_stop);
            handler.postDelayed(positionRunnable, Constant.GET_POSITION_INTERVAL_MS);
        }

    }

    /**
     * Does nothing unless playing; removing the callback freezes the seek bar at its last value.
     */
    public void pauseVideo(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            if(handler!=null){
                videoSwitch.setImageResource(R.drawable.ic_video_play);
                handler.removeCallbacks(positionRunnable);
            }
        }
    }
    /**
     * 设置"下一步"的属性.
     * @param str   下一步的文字.
     * @param color 下一步的背景色.
     * @param isClick 下一步能否使用的标识.
     */
    public void setNextBtnText(String str,int color,boolean isClick){
        // Guards against the view lookup having failed before the text, background and
        // clickability are set.
        if(next!=null){
            next.setText(str);
            next.setBackgroundColor(color);
            next.setClickable(isClick);
        }
    }

    /**
     * Stops, then releases, then nulls the player so that later null checks, including
     * positionRunnable's, treat it as gone.
     */
    public void release(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
}
