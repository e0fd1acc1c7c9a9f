/*
 * Shows a page-turn composition built from a generated bitmap and lets the user play, pause,
 * scrub, add background music and export it to a video file. initView binds the views, takes the
 * shared PageBgModel and creates the player asynchronously; once the player exists, prepare
 * registers the playback and export listeners and loads assets, and asset completion sets the time
 * range and starts the preview. onResume repeats prepare through the player's async resume, while
 * the isRunning checks keep a running player from being prepared twice. Play progress drives the
 * time label and seek bar, and the seek bar seeks only while playback is paused.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.model.net.PageBgModel;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKPlayCompletedListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOBookPagePlayer;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.List;

public class PagePreivewActivity extends BaseActivity {

    /**
     * Created asynchronously in initView, so playback and preparation must wait for its
     * OnCreateListener callback.
     */
    LSOBookPagePlayer   pagePlayer;

    TextView currentTime;

    TextView totalTime;

    ImageView startImg;

    LinearLayout music;

    LinearLayout close;

    TextView export;

    CustomSeekBar seekBar;

    /**
     * Background music layer currently attached to the player; null until the first selection
     * returns, then replaced by each later selection.
     */
    LSOAudioLayer lsoAudioLayer;

    /**
     * Shared instance that supplies the bitmap the player is built from; its bitmap is released in
     * onDestroy.
     */
    PageBgModel pageBgModel;

    public PagePreivewActivity() {
        super(R.layout.activity_page_preivew);
    }

    private void findViews() {
        pagePlayer = findViewById(R.id.page_preview_player);
        currentTime = findViewById(R.id.page_preview_time_current);
        totalTime = findViewById(R.id.page_preview_time_total);
        startImg = findViewById(R.id.page_preview_player_start);
        music = findViewById(R.id.page_preview_music_container);
        close = findViewById(R.id.page_preview_finish);
        export = findViewById(R.id.page_preview_export);
        seekBar = findViewById(R.id.page_preview_seekbar);
        // The seek bar's own value labels are turned off because the currentTime and totalTime
        // views show positions instead.
        seekBar.setShowValueLimitText(false);
        seekBar.setShowCurrentValueTextEnable(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export progress and the finished file arrive through the listeners registered in
                // setCompListeners.
                pagePlayer.startExport();
            }
        });
        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagePlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1666 and the result_code extra are the pair onActivityResult checks
                // before reading the selected audio.
                Intent intent = new Intent(PagePreivewActivity.this, PageSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                startActivityForResult(intent, 1666);
            }
        });
    }

    @Override
    public void initView() {
        findViews();

        pageBgModel = PageBgModel.getInstance(getApplicationContext());

        // prepare runs only after the player has been created from the bitmap; any exception is
        // printed and otherwise ignored.
        pagePlayer.onCreateAsync(pageBgModel.getGenerateBitmap(), new OnCreateListener() {
            @Override
            public void onCreate() {
                try {
                    prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                // Progress is in microseconds because the range is set to 0..getDurationUs(); for
                // example 2500000 seeks to 2.5 seconds. Seeking happens only while paused, since
                // during playback the play progress listener moves the bar.
                if (!pagePlayer.isPlaying()) {
                    pagePlayer.seekToTimeUs((long) progress);
                    currentTime.setText(TimeUtil.generateTime((long) progress));
                }
            }

            @Override
            public void onChangeStart(float progress) {
                // Dragging pauses playback first, so the following onProgressChange calls are
                // allowed to seek.
                if (pagePlayer.isPlaying()) {
                    pause();
                }
            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
    }

    /**
     * Converts the duration from microseconds to seconds and multiplies by PERBITMAP_SIZE; a
     * 4000000 us duration gives 4.0 times PERBITMAP_SIZE.
     */
    private float calculateWidth() {
        float positionWidth = 0;
        positionWidth += pagePlayer.getDurationUs() * 1.0f / 1000 / 1000 * 1.0f * Constant.PERBITMAP_SIZE;
        return positionWidth;
    }

    private void prepare() throws Exception {
        // prepare is reached both from creation and from every resume, so an already running
        // player is left alone.
        if (pagePlayer.isRunning()) {
            return;
        }
        // Listeners are registered before assets load so that events from the preview that follows
        // are delivered.
        setCompListeners();

        pagePlayer.prepare(new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int progress, int total, int count) {
                loadingUtil.setMessage("正在加载中: " + progress + "% ,(" + total + "/" + count + ")...");
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> sprites, boolean hasVideo) {
                totalTime.setText(" / " + TimeUtil.generateTime(pagePlayer.getDurationUs()));
                // Uses the same microsecond units as the ptsUs values reported by the play
                // progress listener.
                seekBar.setRangeValue(0, pagePlayer.getDurationUs());

                pagePlayer.setTouchEnable(false);

                try {
                    // Checked again here because asset loading completes asynchronously, so
                    // startPreview is not called on a player that is already running.
                    if (pagePlayer.isRunning()) {
                        return;
                    }

                    // Preview starts only when the player's layout is valid; otherwise a dialog
                    // reports the flag's value.
                    if (pagePlayer.isLayoutValid()) {
                        pagePlayer.startPreview(true);
                        LSOLog.d("LSOVideoCompositionView running.");
                    } else {
                        DemoUtil.showDialog(PagePreivewActivity.this,
                                            "startPreview error. concatCompView.isLayoutValid():" + pagePlayer.isLayoutValid());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setCompListeners() {
        pagePlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int percent) {
                currentTime.setText(TimeUtil.generateTime(ptsUs));
                // The bar is moved only while playing, so a position the user set while paused is
                // not overwritten.
                if (pagePlayer.isPlaying()) {
                    seekBar.setCurrentValue(ptsUs);
                }
            }
        });

        pagePlayer.setOnPlayCompletedListener(new OnBridaTixSDKPlayCompletedListener() {
            @Override
            public void onBridaTixSDKPlayCompleted() {
                // Reaching the end goes through pause so the button shows the play icon again.
                pause();
            }
        });

        pagePlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            @Override
            public void onBridaTixSDKExportProgress(long currentPTSUs, int percent) {
                loadingUtil.setMessage("  " + percent + "%  " + getResources().getString(
                        R.string.jianying_VideoOperateActivity_tips_loading));

            }
        });

        pagePlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
            @Override
            public void onBridaTixSDKExportCompleted(String dstPath) {
                // The result is opened only if the exported file exists; either way the loading
                // dialog is dismissed afterwards.
                if (LanSongFileUtil.fileExist(dstPath)) {

                    DemoUtil.startPreviewVideo(PagePreivewActivity.this, dstPath);

                } else {
                    DemoUtil.showDialog(
                            PagePreivewActivity.this,
                            getResources().getString(
                                    R.string.jianying_VideoOperateActivity_tips_importFail));
                }
                loadingUtil.cancel();
            }
        });

        pagePlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int what) {

            }

        });

    }

    private void play() {
        // While playing, the button shows the stop icon, and the click handler uses isPlaying to
        // pick the next action.
        startImg.setImageResource(R.drawable.ic_video_stop);
        pagePlayer.start();
    }

    private void pause() {
        // pause is also called from the completion listener, so the player is paused only if it is
        // still running.
        if (pagePlayer.isRunning()) {
            pagePlayer.pause();
        }
        startImg.setImageResource(R.drawable.ic_video_play);
    }

    @Override protected void onPause() {
        super.onPause();
        // The player is brought back in onResume through onResumeAsync, whose callback runs
        // prepare again.
        pagePlayer.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        pagePlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    DemoUtil.showDialog(PagePreivewActivity.this, "加载视频错误." );
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The player is destroyed before the shared model's bitmap is released.
        pagePlayer.onDestroy();
        if (pageBgModel != null) {
            pageBgModel.releaseBitmap();
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the returned result code must match before the first selected
        // media entry is used.
        if(requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE){
            // Selection comes from the base class's localMediaLoader, not from the returned
            // Intent.
            MediaEntityBean media = localMediaLoader.getSelects().get(0);
            String musicPath = media.path;
            if (musicPath != null && !musicPath.isEmpty()) {
                // When a non-empty path was picked, the previous music layer is removed so only
                // one background track stays attached.
                pagePlayer.removeAudioLayerAsync(lsoAudioLayer);
            }
            lsoAudioLayer = pagePlayer.addAudioLayer(musicPath, 0L);
            if(media.hasCutDuration){
                // Cut times are multiplied by 1000 to give microseconds; a cutStartTime of 1500
                // becomes 1500000.
                lsoAudioLayer.setCutDurationUs((long) media.cutStartTime * 1000L, (long) media.cutEndTime * 1000L);
            }
            // Clearing the selection keeps an old pick from being read on the next return.
            localMediaLoader.cancelSelected();

        }

    }
}
