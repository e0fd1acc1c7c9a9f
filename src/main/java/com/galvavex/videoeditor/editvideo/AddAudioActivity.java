/*
 * Loads the first selected video into an audio-mixing player, shows it as a scrollable thumbnail
 * strip with a timeline of added audio tracks below, and lets the user add up to three tracks from
 * a music picker, a sound-effect popup, or a microphone recording made while the video plays.
 * Scrolling the strip seeks the paused player, and playback progress scrolls the strip back, using
 * one linear mapping between scroll range and duration. Recording mutes the player and every
 * existing track and restores them in recordOver, which any pause also triggers. Export needs a
 * non-empty access token and opens the rendered file in a preview. initView expects selectedList
 * already filled by getIntentData, and the time views and player listeners are wired only after
 * the player's async create callback.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.DubORVolumeAdjustPopup;
import com.galvavex.videoeditor.editvideo.popup.DubbingMenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOAddAudioPlayer;
import com.lansosdk.box.LSOAudio;
import com.lansosdk.box.LSOAudioRecorder;
import com.lansosdk.box.OnAddAudioCompletedListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.box.OnPlayCompletedListener;
import com.lansosdk.box.OnPlayProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.List;

public class AddAudioActivity extends BaseActivity {
    TextView currentTime;
    TextView totalTime;
    ImageView startImg;//开始/暂停按钮
    LinearLayout originalVolume;//原声音量
    LinearLayout menu;//菜单
    LinearLayout recordAudio;//录音
    LinearLayout recordAudioConfirm;//录音确认
    LinearLayout music;//音乐
    LinearLayout audioEffect;//音效
    CustomHorizontalScrollView horizontalScrollView;//可横向滑动的视图
    ThumbnailsView thumbnailsView;//缩略图
    TimeLine recodingTimeLine;//正在录音的数据，录音时临时存储
    TimeLineView timeLineView;//时间轴
    ImageView close;//关闭
    TextView export;//保存
    ImageView recordStatus;//录音状态

    /**
     * Captured from the player's current time when recording starts, used as the recorded track's
     * start in recordOver, then reset to -1 once the add completes.
     */
    long recordStartTimeUs;//开始录音的开始位置

    /**
     * Comes from the layout (see findViews), so it is both a view and the player that mixes, seeks
     * and exports.
     */
    LSOAddAudioPlayer audioPlayer;
    /**
     * A new recorder is built for each recording; pause checks isRecording on it to decide whether
     * a recording must be finalized.
     */
    LSOAudioRecorder lsoAudioRecorder;

    TimeLinesManager timeLinesManager;
    ThumbnailsManager thumbnailsManager;

    /**
     * Only the item at index 0 is ever loaded into the player.
     */
    List<MediaEntityBean> selectedList;

    /**
     * Track volumes saved by setMute in timeline order; cancelMute restores them by the same
     * index.
     */
    List<Float> volumes = new ArrayList<>();

    /**
     * Player (original sound) volume saved by setMute before it is set to 0, restored by
     * cancelMute.
     */
    float playerVolume;

    private DubORVolumeAdjustPopup orVolumeAdjustPopup;
    private DubbingMenuPopupWindow menuPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;

    /**
     * The layout id goes to the base class, which inflates it before findViews looks up the ids
     * below.
     */
    public AddAudioActivity() {
        super(R.layout.activity_dubbing);
    }

    /**
     * Copies the selection out of the shared localMediaLoader and then clears it, so the later
     * music picker result can read getSelects().get(0) without this video still being in the list.
     */
    @Override
    public void getIntentData() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        selectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    private void findViews() {
        audioPlayer = findViewById(R.id.dubbing_audio_player);

        this.recordStatus = findViewById(R.id.dubbing_recording_status_icon);
        this.currentTime = findViewById(R.id.dubbing_time_current);
        this.totalTime = findViewById(R.id.dubbing_time_total);
        this.startImg = findViewById(R.id.dubbing_player_start);
        this.originalVolume = findViewById(R.id.dubbing_original_volume_container);
        this.menu = findViewById(R.id.dubbing_menus);
        this.recordAudio = findViewById(R.id.dubbing_audio_container);
        this.recordAudioConfirm = findViewById(R.id.dubbing_audio_record_confirm_container);
        this.music = findViewById(R.id.dubbing_music_container);
        this.audioEffect = findViewById(R.id.dubbing_audio_effect_container);
        this.horizontalScrollView = findViewById(R.id.horizontal_scrollview);
        this.thumbnailsView = findViewById(R.id.thumbnails_view);
        this.timeLineView = findViewById(R.id.time_line_view);
        this.close = findViewById(R.id.dubbing_audio_finish);
        this.export = findViewById(R.id.dubbing_audio_export);

        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        findViews();
        initClickEvent();

        // Guards the get(0) below: with nothing selected the screen closes, and the return keeps
        // the player from being created.
        if (selectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }

        // The duration is only known once the async create finishes, so the total time label,
        // player listeners and the whole timeline are set up inside this callback.
        audioPlayer.onCreateAsync(selectedList.get(0).path, new OnCreateListener() {
            @Override
            public void onCreate() {
                totalTime.setText(" / " + TimeUtil.generateTime(audioPlayer.getDurationUs()));
                initAudioPlayer();
                initTimeView();
            }
        });
    }

    /**
     * 计算缩略图区域的宽度,每秒对应一张图片的宽度
     */
    private float calculateWidth() {
        return audioPlayer.getDurationUs() * 1.0f / 1000 / 1000 * 1.0f * Constant.PERBITMAP_SIZE + 0;
    }

    private void initTimeView() {
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLineView.setTimeLinesManager(timeLinesManager);


        thumbnailsManager.setCheckEnable(false);//设置为false，取消 有缩略图区域外的灰色阴影覆盖陈
        thumbnailsManager.prepareAddThumbnailStrip(calculateWidth(), 0);//设置缩略图区域宽度

        //开始获取缩略图
        audioPlayer.startGetThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bmp) {
                thumbnailsManager.addBitmapToThumbnailStrip(bmp, 0);//显示缩略图
            }

            @Override
            public void onCompleted(boolean isOk) {
                // The timeline width is copied only after every thumbnail is added, so both strips
                // end up with the same width.
                timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());//更新整体宽度
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {//点击时间线
                // A line without a TotalLayer is the placeholder for a recording in progress;
                // clicking it only pauses, and pause finalizes that recording. The early return
                // keeps the menu popup from reading a null layer.
                if (timeLine != null) {
                    if (timeLine.getTotalLayer() == null) {
                        pause();
                        return;
                    }
                    timeLine.setChecked(true);
                    iniDubbingMenuPopupWindow(timeLine);
                    pause();
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {//取消选中时间线
                if (timeLine != null) {
                    timeLine.setChecked(false);
                }
                // Dismissing the popup fires its dismiss listener, which clears the check on every
                // line.
                if (menuPopupWindow != null) {
                    menuPopupWindow.dismiss();
                }
            }
        });

        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onSuccessChange(TimeLine timeLine, float start, float duration) {///拖动时间线去改变原音频的开始位置
                // The drag reports seconds while the layer takes microseconds, so 2.5 s becomes
                // 2,500,000.
                timeLine.getTotalLayer().setStartTime((long) (start * 1000.0f * 1000.0f));
            }

            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });

        // The scroll listener needs API 23, so on older devices scrolling moves the strip without
        // seeking.
        if (Build.VERSION.SDK_INT >= 23) {
            horizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    // Seeks only if the player is paused (see distanceTransTimeAndSeekTo), so the
                    // programmatic scrolls made during playback do not feed back into seeks.
                    distanceTransTimeAndSeekTo(x);//seekto
                    if (recodingTimeLine != null && lsoAudioRecorder != null && lsoAudioRecorder.isRecording()) {//录音的当前录制的线条也要随着缩略图移动
                        // Shifts the live recording line by the scroll delta so it grows in step
                        // with the moving strip.
                        recodingTimeLine.offsetWithScroll(x - oldX);
                        timeLineView.invalidate();
                    }
                }
            });
        }

        horizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Any touch on the strip pauses, and that pause also ends an active recording.
                if (audioPlayer.isPlaying()) {
                    pause();//用户触摸时,暂停播放
                }
            }
        });
        horizontalScrollView.hideAddCoverView();
    }

    //滚动到某个位置，seekto
    private void distanceTransTimeAndSeekTo(float x) {
        // While playing, the strip is driven by progress callbacks instead, so scroll events are
        // ignored.
        if (!audioPlayer.isPlaying()) {
            if (x >= 0) {
                // Turns x into a fraction of the scroll range and clamps it to [0, 1]; with min 0,
                // max 1000, x 250 and an 8,000,000 us video this gives 0.25 and a seek to
                // 2,000,000 us.
                float percentage = (x - horizontalScrollView.getMinScrollDistance()) * 1.0f / ((horizontalScrollView.getMaxScrollDistance() - horizontalScrollView.getMinScrollDistance()) * 1.0f);
                if (percentage > 1) {
                    percentage = 1;
                } else if (percentage < 0) {
                    percentage = 0;
                }
                long time = (long) (percentage * audioPlayer.getDurationUs());
                audioPlayer.seekToTimeUs(time);
                currentTime.setText(TimeUtil.generateTime(time));
            }
        }
    }

    //播放到某个时间，滚动到指定位置
    private void timeTransDistance(long time, int percent) {
        int scrollX = getScrollLengthByTime(time);
        horizontalScrollView.setScrollX(scrollX + horizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        }
    }

    //获取滑动距离
    private int getScrollLengthByTime(long time) {
        // Time as a fraction of duration times the scroll range; 2,000,000 us of an 8,000,000 us
        // video over a range of 1000 gives 250.
        return (int) (time * 1.0 / audioPlayer.getDurationUs() * ((horizontalScrollView.getMaxScrollDistance() - horizontalScrollView.getMinScrollDistance()) * 1.0f));
    }


    private void initAudioPlayer() {
        audioPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onErrorCode(int i) {

            }
        });
        audioPlayer.setOnPlayCompletedListener(new OnPlayCompletedListener() {
            @Override
            public void onCompleted() {
                // Resets the play icon at the end and finalizes any recording still running.
                pause();
            }
        });
        audioPlayer.setOnPlayProgressListener(new OnPlayProgressListener() {
            @Override
            public void onPlayProgress(long timeUs, int percent) {
                currentTime.setText(TimeUtil.generateTime(timeUs));
                // Only playback moves the strip; while paused the user's scroll is what drives the
                // position.
                if (audioPlayer.isPlaying()) {
                    timeTransDistance(timeUs, percent);
                }
            }
        });

        /**
         * 合成视频进度回调.
         */
        audioPlayer.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            public void onBridaTixSDKExportProgress(long currentTimeUs, int percent) {
                // Puts the export percentage in front of the loading text; completion below
                // cancels the dialog.
                loadingUtil.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
            }
        });
        /**
         * 视频合成完成
         */
        audioPlayer.setOnBridaTixSDKExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
            @Override
            public void onBridaTixSDKExportCompleted(String savePath) {

                // A file at the returned path opens the preview, otherwise an import-failure
                // dialog appears; the loading dialog is cancelled in both cases.
                if (LanSongFileUtil.fileExist(savePath)) {
                    DemoUtil.startPreviewVideo(AddAudioActivity.this, savePath);
                } else {
                    DemoUtil.showDialog(AddAudioActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                }

                loadingUtil.cancel();
            }
        });
    }

    private void initClickEvent() {
        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty access token sends the user to login instead of exporting.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivity.this);
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.startExport();
                    }
                }
            }
        });

        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null until the player's create callback runs, so taps before that do
                // nothing.
                if (timeLinesManager == null) return;
                // The three-track limit counts every timeline, whether music, sound effect or
                // recording.
                if (timeLinesManager.getTimeLines().size() >= 3) {
                    toastUtil.toastLongShow(" 最多添加三段音频哦...");
                } else {
                    pause();
                    Intent intent = new Intent(AddAudioActivity.this, VideoEditSelectorAudioResActivity.class);
                    intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                    // Request code 1666 and the result_code extra are matched in onActivityResult,
                    // which only accepts a result code equal to AUDIO_SELECTOR_CODE.
                    startActivityForResult(intent, 1666);
                }
            }
        });

        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeLinesManager == null) return;
                if (timeLinesManager.getTimeLines().size() >= 3) {
                    toastUtil.toastLongShow(" 最多添加三段音频哦...");
                } else {
                    pause();
                    initSoundEffectsPopupWindow();
                }
            }
        });

        originalVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAdjustOriginalVolumePop();
            }
        });

        recordAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeLinesManager == null) return;
                if (timeLinesManager.getTimeLines().size() >= 3) {
                    toastUtil.toastLongShow(" 最多添加三段音频哦...");
                } else {
                    // Pausing first ends any earlier recording before a new one starts.
                    pause();
                    // Mutes the player and all existing tracks so they are silent while the
                    // microphone records alongside the playing video.
                    setMute();
                    recordAudio.setVisibility(View.GONE);
                    recordAudioConfirm.setVisibility(View.VISIBLE);
                    recordStatus.setVisibility(View.VISIBLE);
                    // The confirm listener is rebound on every recording; it and any pause both
                    // lead to recordOver.
                    recordAudioConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recordOver();
                        }
                    });
                    // The recording starts at the current player time, and only then does playback
                    // run underneath it.
                    recodingTimeLine = startRecordAudio();
                    play();
                }
            }
        });
    }

    /**
     * 录音结束，并且插入到播放器中
     */
    private void recordOver() {
        // Stops the recorder first so the finished file path can be handed to the player.
        String path = stopRecordAudio();
        pause();
        audioPlayer.addAudio(path, new OnAddAudioCompletedListener() {
            @Override
            public void onSuccess(LSOAudio lsoAudio, boolean success) {
                // On success the recorded audio starts at the time captured when recording began
                // and the placeholder line gets its layer; on failure the placeholder line is
                // removed.
                if (success) {
                    lsoAudio.setStartTimeFromPlayer(recordStartTimeUs);
                    TotalLayer totalLayer = new TotalLayer(lsoAudio, path);
                    recodingTimeLine.setTotalLayer(totalLayer);
                } else {
                    timeLinesManager.deleteTimeLine(recodingTimeLine);
                }
                recodingTimeLine = null;
                recordStartTimeUs = -1;
            }
        });

        // Buttons and volumes are restored at once, without waiting for the add callback above.
        recordAudio.setVisibility(View.VISIBLE);
        recordAudioConfirm.setVisibility(View.GONE);
        recordStatus.setVisibility(View.GONE);
        cancelMute();
    }

    /**
     * Created together with the sound-effect popup and handed to it for previews; the leave-hint
     * and HOME handlers pause it and drop this reference.
     */
    private MediaPlayer mediaPlayer;

    private void initSoundEffectsPopupWindow() {

        // The popup and its player are built once; the height is the player container minus the
        // menu bar.
        if (soundEffectsPopupWindow == null) {
            mediaPlayer = new MediaPlayer();
            int height = findViewById(R.id.dubbing_player_container).getHeight() - menu.getHeight();
            soundEffectsPopupWindow = new SoundEffectsPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_sound_effects, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            soundEffectsPopupWindow.cancelEnable(false);
            soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
        }

        // Rebound on every open. A file is added only if it exists and its format is supported,
        // and the popup closes only after a successful add.
        soundEffectsPopupWindow.setOnSoundEffectsClickListener(new SoundEffectsPopupWindow.OnSoundEffectsClickListener() {
            @Override
            public void onClickAdd(int pos, MediaEntityBean media) {
                String path = media.path;
                if (FileUtil.fileExists(path)) {
                    if (FileUtil.supportAudioFormat(path)) {
                        addAudio(path, "audio_effect", media.name);
                        soundEffectsPopupWindow.dismiss();
                    } else {
                        onToast(getResources().getString(R.string.add_audio_error), true);
                    }
                } else {
                    onToast(getResources().getString(R.string.add_audio_file_no_found), true);
                }
            }
        });
        if (!soundEffectsPopupWindow.isShowing()) {
            soundEffectsPopupWindow.setBottomPopup(menu);
        }
    }

    /**
     * 初始化编辑popwindow  调整音量 删除
     */
    private void iniDubbingMenuPopupWindow(final TimeLine timeLine) {
        // The popup is reused across lines, so the seek bar value and every listener below are
        // reset each time and act on the line passed in most recently.
        if (menuPopupWindow == null) {
            int height = MeasureUtil.dip2px(this, 110);
            menuPopupWindow = new DubbingMenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_dub_menu, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            menuPopupWindow.cancelEnable(true);
        }

        menuPopupWindow.seekBar.setCurrentValue(timeLine.getTotalLayer().getLsoAudio().getVolume());

        menuPopupWindow.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float percentage) {

            }

            @Override
            public void onChangeEnd(float percentage) {

                // Volume is applied only when the drag ends, not on every progress change.
                timeLine.getTotalLayer().getLsoAudio().setVolume(percentage);
            }

            @Override
            public void onProgressChange(float percentage) {

            }
        });

        menuPopupWindow.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the line from the timeline and its audio from the player, so neither the
                // view nor the export keeps the track.
                timeLinesManager.deleteTimeLine(timeLine);
                audioPlayer.removeAudio(timeLine.getTotalLayer().getLsoAudio());
                menuPopupWindow.dismiss();
            }
        });

        if (!menuPopupWindow.isShowing()) {
            menuPopupWindow.setBottomPopup(menu);
        }
        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeLinesManager.clearCheck();
            }
        });
    }

    /**
     * 调整原声音量.
     */
    private void initAdjustOriginalVolumePop() {
        // Same reuse pattern as the track menu, but the slider drives the player's original sound
        // volume and the popup opens above its button.
        if (orVolumeAdjustPopup == null) {
            orVolumeAdjustPopup = new DubORVolumeAdjustPopup(getLayoutInflater()
                    .inflate(R.layout.popupwindow_adjust_or_volume, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            orVolumeAdjustPopup.cancelEnable(true);
        }

        orVolumeAdjustPopup.seekBar.setCurrentValue(audioPlayer.getVolume());

        orVolumeAdjustPopup.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float percentage) {

            }

            @Override
            public void onChangeEnd(float percentage) {
                audioPlayer.setVolume(percentage);
            }

            @Override
            public void onProgressChange(float percentage) {

            }
        });
        if (!orVolumeAdjustPopup.isShowing()) {
            orVolumeAdjustPopup.setAbovePopup(originalVolume);
        }
    }

    /**
     * 添加音频
     */
    private void addAudio(final MediaEntityBean media, final String type, final String descripe) {
        // The limit is checked again here because onActivityResult also calls this method.
        if (timeLinesManager.getTimeLines().size() < 3) {
            pause();
            audioPlayer.addAudio(media.path, new OnAddAudioCompletedListener() {
                @Override
                public void onSuccess(LSOAudio lsoAudio, boolean success) {
                    if (!success) return;
                    //设置LSOAudio当前在视频中的开始播放时间点
                    lsoAudio.setStartTimeFromPlayer(audioPlayer.getCurrentTimeUs());
                    if (media.hasCutDuration) {
                        // The stored cut times are multiplied by 1000 before reaching the
                        // microsecond setter, so a cut start of 1500 becomes 1,500,000.
                        lsoAudio.setCutDurationUs((long) media.cutStartTime * 1000L, (long) (media.cutEndTime * 1000));
                    }
                    TotalLayer totalLayer = new TotalLayer(lsoAudio, media.path);
                    totalLayer.setDescription(descripe);

                    // Half the screen width (the playhead position) plus the minimum scroll plus
                    // seconds times PERBITMAP_SIZE; with a 1080 px screen, min 0, 3,000,000 us and
                    // a PERBITMAP_SIZE of 60 this gives 540 + 0 + 180 = 720.
                    float startX = MeasureUtil.getScreenWidth(AddAudioActivity.this) / 2
                            + horizontalScrollView.getMinScrollDistance()
                            + (audioPlayer.getCurrentTimeUs() * 1.0f) / 1000000 * Constant.PERBITMAP_SIZE;

                    TimeLine timeLine = timeLinesManager.addTimeLine(totalLayer, startX, type);
                    timeLine.setClipEnable(false);
                }
            });
        } else {
            toastUtil.toastLongShow(" 最多添加三段音频哦...");
        }
    }

    /**
     * 添加音频
     */
    private void addAudio(final String path, final String type, final String descripe) {
        // Same as the media-based overload but without cut handling; the sound-effect popup uses
        // this one.
        if (timeLinesManager.getTimeLines().size() < 3) {
            pause();
            audioPlayer.addAudio(path, new OnAddAudioCompletedListener() {
                @Override
                public void onSuccess(LSOAudio lsoAudio, boolean success) {
                    if (!success) return;
                    TotalLayer totalLayer = new TotalLayer(lsoAudio, path);
                    totalLayer.setDescription(descripe);

                    // Start time and position use the same current-time rule as the other
                    // overload, so the line and the audio stay aligned.
                    lsoAudio.setStartTimeFromPlayer(audioPlayer.getCurrentTimeUs());

                    float startX = MeasureUtil.getScreenWidth(AddAudioActivity.this) / 2
                            + horizontalScrollView.getMinScrollDistance()
                            + (audioPlayer.getCurrentTimeUs() * 1.0f) / 1000000 * Constant.PERBITMAP_SIZE;
                    TimeLine timeLine = timeLinesManager.addTimeLine(totalLayer, startX, type);
                    timeLine.setClipEnable(false);
                }
            });
        } else {
            toastUtil.toastLongShow(" 最多添加三段音频哦...");
        }
    }


    /**
     * 开启录音,记录开始录音的时间位置
     */
    private TimeLine startRecordAudio() {
        // Recording starts before the position is read, and the line created here has no
        // TotalLayer until recordOver attaches one.
        lsoAudioRecorder = new LSOAudioRecorder();
        lsoAudioRecorder.start();
        float startX = MeasureUtil.getScreenWidth(AddAudioActivity.this) / 2
                + horizontalScrollView.getMinScrollDistance()
                + (audioPlayer.getCurrentTimeUs() * 1.0f) / 1000000 * Constant.PERBITMAP_SIZE;
        this.recordStartTimeUs = audioPlayer.getCurrentTimeUs();

        TimeLine timeLine = timeLinesManager.addTimeLine(startX, "dub");
        timeLine.setClipEnable(false);
        timeLine.setDescription("录音");
        return timeLine;
    }

    /**
     * 结束录音,返回结果
     */
    private String stopRecordAudio() {
        // Returns null when no recorder was ever created; after stop the recorder is released, so
        // the next recording needs a new one from startRecordAudio.
        if (lsoAudioRecorder != null) {
            String path = lsoAudioRecorder.stop();
            lsoAudioRecorder.release();
            return path;
        }
        return null;
    }

    /**
     * 静音
     */
    private void setMute() {
        // Runs before startRecordAudio adds the recording line, so the saved list covers only the
        // tracks that existed then, in timeline order.
        playerVolume = audioPlayer.getVolume();
        volumes.clear();
        for (int j = 0; j < timeLinesManager.getTimeLines().size(); j++) {
            volumes.add(timeLinesManager.getTimeLines().get(j).getTotalLayer().getLsoAudio().getVolume());
            timeLinesManager.getTimeLines().get(j).getTotalLayer().getLsoAudio().setVolume(0);
        }
        audioPlayer.setVolume(0);
    }

    /**
     * 取消静音.
     */
    private void cancelMute() {
        audioPlayer.setVolume(playerVolume);
        // Restores by index over the saved count only, so lines added after setMute keep their own
        // volume.
        for (int j = 0; j < volumes.size(); j++) {
            timeLinesManager.getTimeLines().get(j).getTotalLayer().getLsoAudio().setVolume(volumes.get(j));
        }
    }

    private void play() {
        audioPlayer.start();
        startImg.setImageResource(R.drawable.ic_video_stop);
    }

    private void pause() {
        // Every pause path (play button, strip touch, playback end, onPause, timeline click,
        // adding audio) goes through here, so each one finalizes an active recording.
        audioPlayer.pause();
        startImg.setImageResource(R.drawable.ic_video_play);
        if (lsoAudioRecorder != null && lsoAudioRecorder.isRecording()) {
            recordOver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused at the lifecycle level first, then the UI pause resets the icon and
        // ends any recording.
        audioPlayer.onPause();
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes asynchronously; the callback does nothing more.
        audioPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1666:
                if (resultCode == Constant.AUDIO_SELECTOR_CODE) {
                    // The picker puts its choice into the shared loader; the first item is added
                    // as a music track and the selection is then cleared for the next pick.
                    MediaEntityBean selectedMc = localMediaLoader.getSelects().get(0);
                    addAudio(selectedMc, "music", selectedMc.name);
                    localMediaLoader.cancelSelected();
                }
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("dddd", "ddddd>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Stops the sound-effect preview when the user leaves the screen and drops this reference
        // to it.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed here after stopping the preview; all other keys go to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.d("dddd", "ddddd>>>>>>>>>>>>>>>>>>>>>>>>>111111");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer = null;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
