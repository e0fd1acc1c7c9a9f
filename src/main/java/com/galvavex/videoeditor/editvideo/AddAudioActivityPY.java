/*
 * Screen for laying audio over a set of picked clips and exporting the result: music from a
 * selector, a voice recording or a sound effect each become an audio layer. getIntentData copies
 * the picked media, initView turns it into LSOAsset objects, and initEditPlayer creates the
 * LSOEditPlayer asynchronously; its create callback runs init, which builds the strip and timeline
 * managers, hands the clips to EditVideoPresenter and starts the preview. The presenter then
 * drives the view through the EditVideoContract.View callbacks below, which redraw thumbnail
 * strips, timelines and time labels. Scroll offset and playback time are mapped onto each other,
 * and at most three timelines may exist before another audio track is refused.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.CoverPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.DubbingMenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindowPY;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKDurationChangedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references, lazily built popups and the shared presenter. mPresenter is created and
 * attached in initView, and most callbacks return early through inspectPresenterHasNull when it is
 * missing.
 */
public class AddAudioActivityPY extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    RelativeLayout container;
    LinearLayout music, recordAudioConfirm, audioEffect, recordAudio, rvVideoOperate;
    ImageView vPlay;
    TimeLine recodingTimeLine;
    TextView tvTimeCurrent, tvTimeTotal, export;
    RelativeLayout rlTime;
    /**
     * Static, so the value outlives a single instance of the screen. initEditPlayer reads its
     * width and height to pick the player size, and loadingVideoCache hands it to the presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    ThumbnailsView thumbnailsView;
    ThumbnailsManager thumbnailsManager;
    TimeLineView timeLineView;
    TimeLinesManager timeLinesManager;
    CustomHorizontalScrollView customHorizontalScrollView;
    /**
     * Static. Set by onExportSuccessSaveCache and passed to the presenter when the quit dialog
     * saves the edit cache.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    ImageView saveFrame, deleteFrame, close;
    QuitEditPopupWindow quitEditPopupWindow;
    VoiceRecordingPopupWindowPY voiceRecordingPopupWindowPY;
    ExportPopupWindow exportPopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    CoverPopupWindow coverPopupWindow;
    LSOLayerTouchView layerTouchView;
    /**
     * For the default result code in onActivityResult, picks between appending the new picks and
     * replacing the current clip with the first pick.
     */
    private boolean isAddVideo;

    private DubbingMenuPopupWindow menuPopupWindow;

    private SoundEffectsPopupWindow soundEffectsPopupWindow;

    List<TotalLayer> addedLayer = new ArrayList<>();
    /**
     * Set to true whenever a layer is scaled or moved by touch on the player.
     */
    boolean hasPropertyChange = false;
    /**
     * Set when the progress dialog is closed. The next progress callback clears it instead of
     * updating the text, so each cancel skips one update.
     */
    boolean isExportCanceled = false;
    /**
     * Path of the most recently chosen animation resource, whichever type it was.
     */
    String animationPath;

    LSOEditPlayer editPlayer;
    VideoEditResourceUtil videoEditResourceUtil;

    /**
     * Filled by getIntentData and read by initView. initVideo hands it to the presenter and then
     * empties it.
     */
    List<MediaEntityBean> mSelectedList;

    /**
     * Passes the layout to BaseActivity, which inflates it.
     */
    public AddAudioActivityPY() {
        super(R.layout.activity_dubbing_py);
    }

    /**
     * Binds every view this screen uses. It must run before initClickEvent, which attaches
     * listeners to these fields.
     */
    private void findViews() {
        editPlayer = findViewById(R.id.dubbing_audio_player);
        tvTimeCurrent = findViewById(R.id.dubbing_time_current);
        tvTimeTotal = findViewById(R.id.dubbing_time_total);
        vPlay = findViewById(R.id.dubbing_player_start);
        recordAudio = findViewById(R.id.dubbing_audio_container);
        recordAudioConfirm = findViewById(R.id.dubbing_audio_record_confirm_container);
        rvVideoOperate = findViewById(R.id.dubbing_menus);
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);
        audioEffect = findViewById(R.id.dubbing_audio_effect_container);
        customHorizontalScrollView = findViewById(R.id.horizontal_scrollview);
        thumbnailsView = findViewById(R.id.thumbnails_view);
        timeLineView = findViewById(R.id.time_line_view);
        close = findViewById(R.id.dubbing_audio_finish);
        export = findViewById(R.id.dubbing_audio_export);
        saveFrame = findViewById(R.id.add_key_frame);
        deleteFrame = findViewById(R.id.delete_key_frame);
        rlTime = findViewById(R.id.dubbing_time_container);
        container = findViewById(R.id.dubbing_time_view_container);
        music = findViewById(R.id.dubbing_music_container);
        // This layout does not use the add-video control, so it is hidden.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Copies the current picks out of localMediaLoader, then clears them so later pickers start
     * empty. The copy has to come first, because clearing before it would leave the list empty.
     */
    @Override
    public void getIntentData() {
        // Created lazily so that a second call appends to the same list.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Startup order: bind views, attach the presenter, wire the buttons, then build assets. An
     * empty pick list ends the screen with a toast before any player work starts.
     */
    @Override
    public void initView() {
        findViews();
        // The presenter must exist before the click handlers can run, since they call into it.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // Nothing was picked, so a toast is shown and the activity finishes.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        // Shared helper for effect and animation resources. initVideo prepares it on a background
        // thread.
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> lsoAssets = new ArrayList<>();
        // A single unreadable path aborts the whole list: the dialog is shown and the player is
        // never created.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                lsoAssets.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        if (lsoAssets.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Only reached when every picked path became an asset.
        initEditPlayer(lsoAssets);
    }

    /**
     * Wires the top-level buttons. The music and record buttons share the three-timeline limit and
     * both do nothing until init has built timeLinesManager.
     */
    private void initClickEvent() {
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles playback based on the player's own state, which keeps the icon and the
                // player in step.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();

                }

            }
        });

        // Playback stops first so that the quit dialog is shown over a still frame.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initQuitEditPopupWindow();

            }
        });
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token sends the user to MineLoginActivity instead of exporting.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")){
                    MineLoginActivity.launchActivity(AddAudioActivityPY.this);
                }else {
                    // Shows the resolution chooser. The export itself starts only when one of its
                    // buttons calls startExport, and the listeners set below handle progress and
                    // completion.
                    initExportPopupWindow();
                    ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityPY.this);
                    // Closing the dialog cancels the running export and marks it so the next
                    // progress callback leaves the text unchanged.
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long ptsUs, int percent) {
                            // Example: percent 42 becomes "  42%  " followed by the loading text.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            // The edit cache is saved with flag "2" and the output path before the
                            // file is checked. A missing file shows a failure dialog, and the
                            // progress dialog is dismissed in both cases.
                            saveVideoCache2("2", dstPath);
                            // When the output file exists, it opens in preview and this screen
                            // closes.
                            if (LanSongFileUtil.fileExist(dstPath)) {

                                DemoUtil.startPreviewVideo(AddAudioActivityPY.this, dstPath);
                                finish();

                            } else {
                                DemoUtil.showDialog(AddAudioActivityPY.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });

        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeLinesManager stays null until the player has been created and init has run,
                // so early taps are ignored.
                if (timeLinesManager == null) {
                    return;
                }
                // Three audio timelines at most. A fourth tap only shows a toast.
                if(timeLinesManager.getTimeLines().size()>= 3){
                    toastUtil.toastLongShow(" 最多添加三段音频哦...");
                    return;
                }
                pause();
                // The result comes back through onActivityResult with request 1666 and the code
                // that the extra sets.
                Intent intent = new Intent(AddAudioActivityPY.this,
                        VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                startActivityForResult(intent, 1666);

            }
        });

        // Pauses, then opens the sound effects popup.
        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initSoundEffectsPopupWindow();
            }
        });

        recordAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeLinesManager == null) {
                    return;
                }
                // Same limit of three timelines as the music button.
                if(timeLinesManager.getTimeLines().size()>= 3){
                    toastUtil.toastLongShow(" 最多添加三段音频哦...");
                    return;
                }
                // Playback pauses before the recorder opens.
                pause();
                initVoiceRecordingPopupWindow();

            }
        });
    }

    /**
     * Unlike the other popups this one is rebuilt on every call, sized to the timeline scroll
     * view's height, and shown above the menu bar.
     */
    private void initVoiceRecordingPopupWindow() {
        int height = customHorizontalScrollView.getHeight();
        voiceRecordingPopupWindowPY = new VoiceRecordingPopupWindowPY(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording,null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        //设置是否获取焦点和点击外部是否可以取消
        voiceRecordingPopupWindowPY.cancelEnable( true);
        // The popup is already built here, but without a presenter it is never wired or shown.
        if (inspectPresenterHasNull()) {
            return;
        }
        voiceRecordingPopupWindowPY.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindowPY.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String musicPath,long duration) {
                // The recorded file must exist and be in a supported audio format before a layer
                // is added.
                if(!FileUtil.fileExists(musicPath)){
                    onToast(getResources().getString(R.string.add_audio_file_no_found),true);
                    return;
                }
                if((!FileUtil.supportAudioFormat(musicPath))){
                    onToast(getResources().getString(R.string.add_audio_error),true);
                    return;
                }
                // The layer is placed at the popup's start time. A null audio layer means the
                // presenter refused it, for example when the start time is at the very end.
                if(mPresenter.addAudioLayer(musicPath,voiceRecordingPopupWindowPY.getStartTime(),getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording)).getLsoAudioLayer() == null){
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ",false);
                }
            }
        });
        // Anchors the popup to the menu bar.
        voiceRecordingPopupWindowPY.setBottomPopup(rvVideoOperate);
    }

    /**
     * Built once and then reused. The listener is set again on each call, which replaces the
     * earlier one.
     */
    private void initSoundEffectsPopupWindow() {
        if (soundEffectsPopupWindow == null) {
            // Height is the player container minus the menu bar, so the popup covers the area
            // above the menu.
            int height = findViewById(R.id.dubbing_player_container).getHeight()-rvVideoOperate.getHeight();
            soundEffectsPopupWindow = new SoundEffectsPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_sound_effects,null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            //设置是否获取焦点和点击外部是否可以取消
            soundEffectsPopupWindow.cancelEnable( false);
            // Shares the screen's MediaPlayer, created in onResume, so effects can be previewed.
            // onUserLeaveHint and onResume swap it later.
            soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // Each tap checks existence and format, then adds the effect as an audio layer labelled
        // with its trimmed name.
        soundEffectsPopupWindow.setOnSoundEffectsClickListener(new SoundEffectsPopupWindow.OnSoundEffectsClickListener() {
            @Override
            public void onClickAdd(int tag, MediaEntityBean mediaEntityBean) {
                String musicPath = mediaEntityBean.path ;
                if(!FileUtil.fileExists(musicPath)){
                    onToast(getResources().getString(R.string.add_audio_file_no_found),true);
                    return;
                }
                if((!FileUtil.supportAudioFormat(musicPath))){
                    onToast(getResources().getString(R.string.add_audio_error),true);
                    return;
                }
                // This overload takes no start time, and the position is left to the presenter.
                if(mPresenter.addAudioLayer(musicPath,mediaEntityBean.name.trim()).getLsoAudioLayer() == null){
                    onToast(getResources().getString(R.string.add_fail)+" " ,true);
                    return;
                }
                // Only a successful add closes the popup. On a failure it stays open so another
                // effect can be picked.
                soundEffectsPopupWindow.dismiss();
            }
        });
        soundEffectsPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Returns the same player as getLSOEditPlayer.
     */
    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // Index 0 removes the transition status. Any other index sets it at position with the
        // given duration.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * Mirrors a clip's trims on its strip by turning microseconds into pixels. Both sides are
     * applied and finished in turn, then the view redraws.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // Clips can be trimmed before initTimeView has built the manager, so this returns early.
        if (thumbnailsManager == null) {
            return;
        }
        //裁剪左边 换算偏移量  （换算百分比）
        float clipLeftDistance = ((leftCutUs * 1.0f / 1000) / 1000) * Constant.PERBITMAP_SIZE;
        // Pixels = seconds × PERBITMAP_SIZE. Example: leftCutUs 1,500,000 → 1.5 s → 1.5 ×
        // PERBITMAP_SIZE pixels.
        thumbnailsManager.clipLeft(clipLeftDistance, index);
        // isCancel decides whether the left trim is kept or dropped when it finishes.
        thumbnailsManager.stopClipLeft(isCancel);

        //裁剪右边
        float clipRightDistance = ((rightCutUs * 1.0f / 1000) / 1000) * Constant.PERBITMAP_SIZE;
        // Same conversion as the left side, applied to rightCutUs.
        thumbnailsManager.clipRight(clipRightDistance, index);
        thumbnailsManager.stopClipRight(isCancel);

        // Redraws the view so both trims appear together.
        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * Works in two passes. The first reserves a strip of the right width for every index, so all
     * positions are known before any bitmap arrives. The second starts the asynchronous thumbnail
     * loads.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        //更新视频时长和时间进度
        refreshTime();
        //条状资源
        for (int i = 0; i < indexArray.length; i++) {
            // Each index refers to a connected clip in the presenter, and its thumbnail width sets
            // the strip width.
            int index = indexArray[i];
            ConnectLayer connectLayerByIndex = mPresenter.getConnectLayerByIndex(index);
            //先生成一个放到manager中，用来记录宽度
            thumbnailsManager.prepareAddThumbnailStrip(connectLayerByIndex.getThumbnailsWidth(), index);
        }
        //异步加载缩略图
        for (int i = 0; i < indexArray.length; i++) {
            // A separate local on each pass, which the callback captures so each bitmap lands in
            // its own strip.
            int index = indexArray[i];
            ConnectLayer connectLayerByIndex = mPresenter.getConnectLayerByIndex(index);
            connectLayerByIndex.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    // Bitmaps arrive one by one and fill the strip in order.
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }
                @Override
                public void onCompleted(boolean isSuccess) {
                    // Once the manager reports that this strip has finished loading, the time
                    // labels, cover icon and cached edit are refreshed.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // Takes the first bitmap of strip 0, when strip 0 holds one.
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            // The cover icon is the first bitmap of strip 0.
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        // Restores cached edit state only after thumbnails exist, since the cache
                        // path reads strip 0.
                        loadingVideoCache();
                    }

                }
            });
        }
    }

    /**
     * After a clip is deleted: update the times, drop its strip, redraw the labels and clear any
     * touch selection, because the selected layer may be the deleted one.
     */
    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        //更新视频时长和时间进度
        refreshTime();
        // Removing the strip shifts the strips after it, so the labels are redrawn next.
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    /**
     * Swaps one strip for the new clip's width while keeping the current total height, then
     * refills it with bitmaps.
     */
    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        //更新视频时长和时间进度
        refreshTime();
        // Reads the new clip's width after refreshTime has updated the presenter.
        ConnectLayer connectLayerByIndex = mPresenter.getConnectLayerByIndex(index);
        //替换缩略图条，重新加载替换后的图片
        thumbnailsManager.replaceThumbnailStrip(index, connectLayerByIndex.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        // Time labels are redrawn when loading completes, whether or not it succeeded.
        connectLayerByIndex.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bmp) {
                thumbnailsManager.addBitmapToThumbnailStrip(bmp, index);
            }
            @Override
            public void onCompleted(boolean isSuccess) {
                // Start times of later clips can move when the width changes.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    /**
     * A clip inserted at index splits the join between index - 1 and it, so that transition is
     * removed from both the presenter and the strip.
     */
    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        //更新视频时长和时间进度
        refreshTime();
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    /**
     * Reverses the bitmap order of one strip to match a reversed clip.
     */
    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * Puts a new layer's timeline at x = half screen + min scroll distance + start seconds ×
     * PERBITMAP_SIZE. Example: 1080 px wide screen, min 0, start 2,000,000 µs → 540 + 2 ×
     * PERBITMAP_SIZE. The half screen offset matches the empty space before the first strip.
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        //相对于总长度的位置, + 一半, + 已经滑动的距离
        float XStart = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() + ((int) (((totalLayer.getStartTime() * 1.0f / 1000) / 1000) * Constant.PERBITMAP_SIZE));
        // type is stored on the TimeLine and later chooses the settings popup in onClickTimeLine.
        timeLinesManager.addTimeLine(totalLayer, XStart, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    /**
     * Same placement formula as onAddedLayerToTimeView, but with the seconds offset kept as a
     * float and the type fixed to "pip". A missing manager, view or layer skips it.
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        //添加画中画后, 读取设置的走到时间 , 用来摆放文件的位置
        if (timeLinesManager != null && customHorizontalScrollView != null && totalLayer != null) {
            /*相对于总长度的位置*/
            float XStart = ((totalLayer.getStartTime() * 1.0f / 1000) / 1000) * Constant.PERBITMAP_SIZE;
            /*相对于总长度的位置, + 一半, + 相对于0的距离*/
            float startX = XStart + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
            // The "pip" type does not open settings, because onClickTimeLine only handles "audio".
            timeLinesManager.addTimeLine(totalLayer, startX, "pip");
        }
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    /**
     * Run through runOnUiThread because the strip views may only be touched on the UI thread.
     */
    @Override
    public void onCancelCheckStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    /**
     * After the checked strip changes, scrolls to it. Forward: the strip's left edge lands at half
     * screen − 20 px. Backward: its right edge lands at half screen + 20 px. Example with a 1080
     * px screen: 520 px and 560 px from the left.
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Only user-made checks scroll, and an equal index does not move.
        if (previousIndex < checkedIndex && isUserCheck) {
            //单次播放结束后 切换到下个的
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            // -1 means the manager has no strip at that index.
            if (distance != -1) {
                customHorizontalScrollView.setScrollX((int) distance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            //单次播放结束后 切换到上一个的
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (distance != -1) {
                // Adds the strip width so the position is measured from its right edge.
                distance += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) distance - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    /**
     * Places a key frame marker at timeUs / 1,000,000 × PERBITMAP_SIZE pixels from the start of
     * the strips.
     */
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        //获取当前时间*像素计算相对于0的距离
        float distanceFrom0 = ((timeUs * 1.0f / 1000) / 1000) * Constant.PERBITMAP_SIZE;
        //动态添加关键帧
        thumbnailsManager.addKeyFrame(keyFrameIndex, distanceFrom0);
    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    /**
     * May be called during rendering, so the marker state is changed on the UI thread. The pass
     * flag is not used.
     */
    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration configuration) {
        // Kept for saveVideoCache1 on quit.
        cacheConfiguration = configuration;
    }

    /**
     * 更新视频时长和时间
     */
    private void refreshTime() {
        // The presenter must update its clip info before the total is read, or the label shows the
        // old duration.
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.updateVideoInfo();
        // Example: an 8,000,000 µs total is shown after " / " in TimeUtil's format.
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /**
     * Passes recordPlayerOperation to the presenter to restore cached edit state.
     */
    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    /**
     * 重置layerTouchView的高度宽度 随播放器
     */
    private void resetLayerTouchView() {
        // Layout params are written only when the size differs, because setLayoutParams triggers a
        // new layout pass.
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Registers the player listeners, then creates the player asynchronously. Everything else is
     * set up in init from the create callback.
     */
    private void initEditPlayer(List<LSOAsset> lsoAssets) {
        // Links the touch overlay to this player so layer gestures go through it.
        layerTouchView.setTouchPlayer(editPlayer);
        // Duration changes, for example after a trim or added clip, refresh the labels and time
        // ruler.
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long newDuratonUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        // Runs before each rendered frame and lets the presenter follow the current time: checked
        // clip, animated values and key frame markers.
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {

            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.autoChangeCurrentPosition(currentTimeUs);
                mPresenter.setValueAtTimeUs(currentTimeUs);
                mPresenter.findKeyFrame(currentTimeUs);
            }
        });

        // Only scale and move mark a property change; the other gestures are ignored.
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float scaleY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float rotate) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float rotateX, float rotateY, float rotateZ) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float offsetX, float offsetY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchUp() {
            }
        });

        // A saved size with nonzero width and height is used for the player. Otherwise the player
        // picks its size from the assets.
        if (AddAudioActivityPY.recordPlayerOperation != null && AddAudioActivityPY.recordPlayerOperation.getWidth() != 0 && AddAudioActivityPY.recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(lsoAssets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(),
                    new OnCreateListener() {
                        @Override
                        public void onCreate() {
                            // Any setup failure in init becomes a toast, and the screen stays
                            // open.
                            try {
                                init();
                            } catch (Exception e) {
                                e.printStackTrace();
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                            }
                        }
                    });
        } else {
            editPlayer.onCreateAsync(lsoAssets,
                    new OnCreateListener() {
                        @Override
                        public void onCreate() {
                            try {
                                init();
                            } catch (Exception e) {
                                e.printStackTrace();
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                            }
                        }
                    });
        }
    }

    /**
     * Setup after the player exists. Order matters: the touch overlay is sized, then the managers
     * exist before initVideo hands clips to the presenter, whose strip and timeline callbacks use
     * them, and the preview starts last.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        resetLayerTouchView();
        // Player touch is disabled here. Layer gestures go through layerTouchView instead.
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        // Builds thumbnailsManager and timeLinesManager, which the callbacks for connected clips
        // need.
        initTimeView();
        initCustomHorizontalScrollView();
        // Clips are connected here, which starts thumbnail loading.
        initVideo();
        // Starts the preview and registers the error and progress listeners.
        startPreview();


    }

    /**
     * 初始化 composition
     */
    private void initCompositionManager() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Registers the presenter's own listeners.
        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Adds a key frame by hand at the current player time.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    /**
     * 时间轴页面
     */
    private void initTimeView() {
        // The strips manager comes first because the timeline manager copies its total width.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        //缩略图的点击事件监听
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Checking a strip clears any timeline check so that only one item is selected.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Selects the layer in the presenter, then binds the touch overlay to the current
                // layer and pauses so it can be edited.
                mPresenter.setCheckLayer(index);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                pause();
            }

            @Override
            public void onCancelChecked(int lastCheckedIndex) {
                // Deselecting hides the key frame buttons and clears the overlay.
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });
        //转场时长发生变化后的回调方法
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long durationUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Forwards the new transition length. false is passed as the presenter's third
                // flag.
                mPresenter.setChangeTransitionDuration(index, durationUs, false);
            }
        });
        //处理缩略图拖动后的逻辑方法
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int index) {

            }

            @Override
            public void onLeftChange(int index, float modifyWidth, float strokeLeft) {

            }

            @Override
            public void onRightChange(int index, float modifyRight, float strokeRight) {

            }

            // Handles a left-edge drag once it ends: the pixels become microseconds, the cut start
            // moves, the scroll limits and labels update, and a checked strip also updates the
            // layer's cut and the timelines.
            @Override
            public void onLeftChangeEnd(int index, float modifyWidth, boolean isChecked) {
                // A zero-width drag changes nothing.
                if (modifyWidth == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();
                // -1 values are only logged, and the calculation still goes on.
                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                //左边拉动的时长
                long modifyLeftDuration = (long) (((modifyWidth / Constant.PERBITMAP_SIZE) * 1000) * 1000);
                //裁剪区域的起始位置加上拖动区域
                startTimeUs = startTimeUs + modifyLeftDuration;
                // index == 0 tells the scroll view whether the first strip moved.
                customHorizontalScrollView.setMinScrollOffsetDistance(modifyWidth, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                // Example: modifyWidth = 2 × PERBITMAP_SIZE → 2,000,000 µs. The start moves 2 s
                // later, the duration shrinks by 2 s, and a start below 0 is clamped to 0.
                if (isChecked) {
                    //裁剪时长  需要拿当前的duration  减去modifyLeftDuration
                    long duration = mPresenter.getDuration() - modifyLeftDuration;
                    //设置区域时长
                    mPresenter.setCutoffLayerDuration(startTimeUs >= 0 ? startTimeUs : 0, endTimeUs, duration);
                    // Shifts timelines so they stay lined up with the trimmed strips.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(modifyWidth, index == 0);
                }
            }

            // Right-edge version: the cut end moves by the dragged time and the duration grows by
            // it. Example: modifyWidth = PERBITMAP_SIZE adds 1,000,000 µs to both.
            @Override
            public void onRightChangeEnd(int index, float modifyWidth, boolean isChecked) {
                if (modifyWidth == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();
                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                //右边拉动的时长
                long modifyRightDuration = (long) (((modifyWidth / Constant.PERBITMAP_SIZE) * 1000) * 1000);
                //裁剪区域的结束位置加上拖动区域
                endTimeUs = endTimeUs + modifyRightDuration;
                // Only the maximum scroll limit changes when the right edge moves.
                customHorizontalScrollView.setMaxScrollOffsetDistance(modifyWidth);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isChecked) {
                    //裁剪时长  需要拿当前的duration  加上modifyRightDuration
                    long duration = mPresenter.getDuration() + modifyRightDuration;
                    //设置区域时长
                    mPresenter.setCutoffLayerDuration(startTimeUs, endTimeUs, duration);
                    // false is passed here, because a right-edge drag never counts as a
                    // first-strip change.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(modifyWidth, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totleWidth, boolean isLeft) {
                // Both views get the same width minus 10 px, matching the 10 px taken off the
                // maximum in onRest.
                customHorizontalScrollView.setTotalWidth(totleWidth - 10);
                timeLinesManager.setTotalWidth(totleWidth - 10);
                // A left-side change resets the minimum scroll to 0.
                if (isLeft) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

        });
        //裁剪回调设置初始的最短以及最大值的方法
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float startX, float right) {
                // Sets the scroll range to the strips: the minimum is their start x and the
                // maximum is their right edge minus 10 px.
                customHorizontalScrollView.setMinScrollDistance((int) startX);
                customHorizontalScrollView.setMaxScrollDistance((int) right - 10);
            }
        });
        // Tapping a timeline deselects strips and key frame buttons. Only "audio" timelines open a
        // settings popup.
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                String type = timeLine.getType();
                // Other types, such as "pip", fall through without a popup.
                switch (type) {

                    case "audio":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SoundDialog_XML_textView_music), "audio", timeLine.getTotalLayer());
                        break;

                }
            }

            @Override
            public void onCancelChecked(TimeLine lastTimeLine) {

            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            // Once a long-press move ends, the new start in seconds is turned into microseconds.
            // Example: 2.5 → 2,500,000.
            @Override
            public void onSuccessChange(TimeLine timeLine, float startTimeOfComp, float duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                long startTime = (long) (startTimeOfComp * 1000 * 1000);
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), startTime);
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });

        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            // Once a timeline is resized, seconds become microseconds. Example: comp 1.5–4.0 s →
            // time 1,500,000, duration 2,500,000. The layer in/out points are converted the same
            // way.
            @Override
            public void onChangeStop(TimeLine timeLine, float startTimeOfComp, float endTimeOfComp, float startTimeOfLayer, float endTimeOfLayer) {
                long time = (long) ((startTimeOfComp * 1000) * 1000);
                //秒->微秒
                long duration = (long) (((endTimeOfComp - startTimeOfComp) * 1000) * 1000);
                long startTimeUs = (long) (startTimeOfLayer * 1000 * 1000);
                long endTimeUs = (long) (endTimeOfLayer * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                // false is passed as the presenter's last flag.
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), time, duration, startTimeUs, endTimeUs, false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int pipCheck) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Deletes the timeline's layer through the presenter.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    /**
     * Starting playback clears any selection: key frame buttons are hidden and the checked strip
     * is released.
     */
    public void play() {
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }
        if (editPlayer != null) {
            startPlayback();
        }
    }

    public void pause() {
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // The icon shows the stop state while playing.
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    /**
     * 暂停
     */
    private void pausePlayback() {
        // The icon shows the play state while paused.
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 弹出设置界面
     */
    private void initSettingPopupWindow(String attributeText, String layerType, TotalLayer totalLayer) {
        // Makes sure the adjust popup exists, because the submenu is given it below.
        initAdjustAttributePopupWindowNoShow();
        // With no layer the submenu has nothing to act on, so a toast is shown instead.
        if(totalLayer ==null){
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // Built once. Title, layer and type are replaced on each call, and it is shown only if not
        // already visible.
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            //设置是否获取焦点和点击外部是否可以取消
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(attributeText);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(layerType);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is registered only while getOnSubmenuDeleteListener returns null, so
        // only one is set. It reads its own argument instead of the captured layer, so it still
        // fits later layers.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // -1 means the presenter no longer holds the layer, so the delete fails with a
                    // toast.
                    if (mPresenter.findTotalLayerPosition(totalLayer) != -1) {
                        mPresenter.deleteAddedLayer(totalLayer);
                        // Also drops the path from the picker's selections.
                        localMediaLoader.cancelSelected(totalLayer.getPath());
                    } else {
                        onToast(getResources().getString(R.string.delete_fail), true);
                    }
                }
            });
        }
        // These listeners are set again on every call so they capture the current layer.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the overlay and timeline check before dismissing.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }
    /**
     * 初始化adjustAttributePopupWindow并且不显示popup;
     */
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Height spans the timeline scroll view and the time row.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            //设置是否获取焦点和点击外部是否可以取消
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }
    /**
     * The popup is built once and shown on each call. The three buttons are rebound to the layer
     * given here.
     */
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            //设置是否获取焦点和点击外部是否可以取消
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });

        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });

        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    // type: 5000 入场动画, 5001 出场动画, 5002 组合动画
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        // Opens the list for one animation type. If the layer already has an animation of that
        // type, its duration and item are shown. Otherwise the layer is given a 1 s default.
        if (animationAddPopupWindow == null) {
            // Height is that of the time view container.
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            //设置是否获取焦点和点击外部是否可以取消
            animationAddPopupWindow.cancelEnable( true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // The slider range runs from 0.1 s to the presenter's current duration in seconds.
        animationAddPopupWindow.setType(type);
        //设置可选择的的范围
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, (mPresenter).getDuration() * 1.0f / 1000 / 1000);


        //判断动画是否存在
        if (type == AnimationAddPopupWindow.ANIMATION_IN &&  commonLayer.getLsoAnimationIn() != null) {
            // The existing length is shown in seconds. Example: 1,500,000 µs → 1.5.
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            // Delayed by 200 ms. It runs after cancelSelect below, so the existing animation ends
            // up highlighted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            // Group animations show only their length, with no item highlighted.
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // No animation of this type: controls hidden, slider at 1 s, and the layer's duration
            // for the type set to 1,000,000 µs to match.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration((long)(1000*1000),true);
                    break;

                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration((long)(1000*1000) ,true);
                    break;

                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration((long)(1000*1000) ,true);
                    break;
            }
        }

        // Clears the list highlight on each open. A delayed refresh above can restore it.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }


        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        //动画添加事件
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int item) {

                // Item 0 removes this type's animation, resets the counter to 0 and hides the time
                // controls.
                if (item==0){
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type){
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            commonLayer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:commonLayer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                    return;
                }
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN: {
                        // The current length is read before the new animation is set and applied
                        // again after, so changing the animation keeps the chosen length. Out
                        // works the same way.
                        long inDur = commonLayer.getAnimationInDuration();
                        animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityPY.this, item);
                        commonLayer.setLsoAnimationIn(animationPath,item,false);
                        commonLayer.setAnimationInDuration(inDur,true);
                        commonLayer.setAnimationInIndex(item);
                    }
                    break;
                    case AnimationAddPopupWindow.ANIMATION_OUT: {
                        long outDur = commonLayer.getAnimationOutDuration();
                        animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityPY.this, item);
                        commonLayer.setLsoAnimationOut(animationPath,item,false);
                        commonLayer.setAnimationOutDuration(outDur,true);
                        commonLayer.setAnimationOutIndex(item);
                    }
                    break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP: {
                        long mduration = commonLayer.getAnimationGroupDuration();
                        // A zero group length falls back to the slider value in microseconds.
                        // Example: 2.0 → 2,000,000.
                        if(mduration == 0){
                            mduration = (long) (animationAddPopupWindow.animation_time.getCurrentValue()*1000.0 *1000.0);

                        }
                        // Past 20 group animations in the presenter, a toast is shown and nothing
                        // is added.
                        if((mPresenter).getConnectLayerAnimationCount()>= 20){
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max),true);
                            return;
                        }
                        animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityPY.this, item);
                        // Group animations are placed at the player's current time.
                        commonLayer.setLsoAnimationGroup(animationPath,item,editPlayer.getCurrentTimeUs(),false);
                        // The counter shows how many group animations the layer holds.
                        animationAddPopupWindow.times_current.setText(""+commonLayer.getLsoAnimationGroup().size());
                        commonLayer.setAnimationGroupDuration(mduration,true);
                    }
                    break;
                }
            }
        });

        //设置时长结束
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float value) {

            }

            @Override
            public void onProgressChange(float value) {
            }

            @Override
            public void onChangeEnd(float value) {
                // Applies the slider's final value to the current type in microseconds. Example:
                // 2.5 → 2,500,000.
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN: {
                        commonLayer.setAnimationInDuration((long) (value * 1000 * 1000),true);
                    }
                    break;
                    case AnimationAddPopupWindow.ANIMATION_OUT: {
                        commonLayer.setAnimationOutDuration((long) (value * 1000 * 1000),true);
                    }
                    break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP: {
                        commonLayer.setAnimationGroupDuration((long)(value * 1000 * 1000),true);
                    }
                    break;
                }
            }
        });


    }

    /**
     * 初始化时间进度条
     */
    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll change may seek. distanceTransTimeAndSeekTo ignores it while
                // playing.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Touching the timeline stops playback, so scrolling by hand seeks instead of
                // fighting the player.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minLimitDistance, boolean isLimitSlide) {
                // Scroll limits become timeline x by adding half the screen, the same offset used
                // when timelines are placed. Example: 1080 px screen, limit 100 → 640.
                int startX = (int) (minLimitDistance + MeasureUtil.getScreenWidth(AddAudioActivityPY.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(startX, isLimitSlide);
            }

            @Override
            public void onMaxLimitChange(float maxLimitDistance) {
                int rightStartX = (int) (maxLimitDistance + MeasureUtil.getScreenWidth(AddAudioActivityPY.this) / 2);
                timeLinesManager.setEntiretyRightLimit(rightStartX);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * Maps a scroll offset to a time and seeks there. This runs only when paused, so the scrolling
     * done by scrollToTime during playback does not seek the player.
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        if (editPlayer == null) {
            return;
        }
        if (!editPlayer.isPlaying()) {
            if (customHorizontalScrollView != null && tvTimeCurrent != null) {
                // Negative offsets are ignored.
                if (distance >= 0) {
                    //当前相对于0的距离减去最短的距离除以最大的时长
                    float percent = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f;
                    // Clamped to 0..1. Example: min 0, max 1000, distance 250 → 0.25. If max
                    // equals min the ratio is infinite (clamped) or NaN, which becomes 0 when
                    // cast.
                    percent = percent > 1 ? 1 : (percent < 0 ? 0 : percent);
                    // Example: 0.25 × 8,000,000 µs → a seek to 2,000,000 µs.
                    long seekTimeUs = (long) (percent * mPresenter.getTotalDurationUs());
                    editPlayer.seekToTimeUs(seekTimeUs);
                    tvTimeCurrent.setText(TimeUtil.generateTime(seekTimeUs));
                }
            }
        }
    }

    /**
     * Prepares effect resources on AsyncTask's serial background executor, then hands the picks to
     * the presenter. The list is cleared afterwards, even after a failure.
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // Runs off the UI thread; the resource helper's prepare work does not block setup.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoEditResourceUtil.prepare();
                    }
                });
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Connecting the clips leads to the strip callbacks above.
                mPresenter.connectLayer(mSelectedList);
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            mSelectedList.clear();
        }
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        editPlayer.startPreview(true);
        // On a player error the loading view is dismissed and a failure dialog is shown.
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityPY.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long currentTimeUs, int progress) {
                // On each progress update the timeline scrolls to the current time and the label
                // follows.
                scrollToTime(currentTimeUs, progress);
                tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
            }
        });
    }

    /**
     * 监听播放进度，改变对应位置的x坐标，时间进度条跟着移动
     */
    private void scrollToTime(long progressTime, int progress) {
        // Inverse of distanceTransTimeAndSeekTo: the offset from the minimum is added back.
        int scrollLength = getScrollLengthByTime(progressTime);
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        // At 100 percent playback ends and the icon returns to play.
        if (progress == 100) {
            pause();
        }
    }

    /**
     * Scroll length = time / total × (max − min). Example: 2 s of 8 s with a range of 1000 → 250.
     * Without a presenter it returns -1.
     */
    private int getScrollLengthByTime(long progressTime) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        return (int) ((progressTime * 1.0) / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }


    /**
     * Selects an added layer after an add. Only tagged layers that are found in the presenter and
     * on a timeline are selected.
     */
    private void selectLayer(LSOLayer lsoLayer) {
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // A null result means the layer is not among the added layers, so a toast is shown.
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(lsoLayer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        // -1 means no timeline holds the layer.
        int index = mPresenter.findAddedLSOLayerPosition(lsoLayer);
        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        // Strip selection is released so the timeline check is the only one.
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);
        //时间轴根据图层类型判断
        if (lsoLayer.getTag().equals("sticker")) {
            // Only "sticker" layers open settings and bind the touch overlay.
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
            layerTouchView.setLayer(editPlayer, lsoLayer);

        }
    }
    /**
     * Built once. A visible chooser is left as it is. Each button closes it and starts an export
     * at its resolution, and completion is handled by the listener set in the export click.
     */
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            // Height covers the scroll view, the time row and 220 dp more.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() +MeasureUtil.dip2px(this,220);
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            //设置是否获取焦点和点击外部是否可以取消
            exportPopupWindow.cancelEnable(true);
        }
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_360P);
            }
        });
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }

    /**
     * Saves the edit cache with the first bitmap of strip 0 as its thumbnail. It does nothing
     * until that bitmap exists.
     */
    private void saveVideoCache1(String flag) {
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), flag);
    }

    /**
     * Cache save after export, with flag, output path and this screen. It also needs the first
     * bitmap of strip 0.
     */
    private void saveVideoCache2(String flag, String path) {
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), flag, path, this);
    }

    /**
     * Built once. Confirm saves the cache with flag "1" and then finishes through a handler
     * message. Cancel finishes at once without saving.
     */
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new  QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            //设置是否获取焦点和点击外部是否可以取消
            quitEditPopupWindow.cancelEnable( false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                // Finishing goes through mHandler, handled in initHandler with what 1104.
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                finish();
            }
        });
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    protected void initHandler(Message msg) {
        // 1104 is the finish message sent by the quit confirm button.
        if (msg.what == 1104) {
            finish();
        }
    }

    /**
     * Every branch needs request 1666; the result code tells which picker answered. Audio picks
     * are copied before the loader is cleared, because clearing first would leave nothing to add.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1666)
                && (resultCode == Constant.DEFAULT_CODE)) {
            List<MediaEntityBean> mediaSelect = localMediaLoader.getSelects();
            if (mediaSelect != null && mediaSelect.size() > 0) {
                // An image as the first pick goes through insertPicture, and other picks are
                // appended as clips. Otherwise the current clip is replaced with the first pick.
                if (isAddVideo) {

                    if (mediaSelect.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(mediaSelect);
                    } else {
                        addVideo(mediaSelect);
                    }
                } else {
                    replaceVideo(mediaSelect.get(0));
                }
            }
        } else if ((requestCode == 1666)
                && (resultCode == Constant.PIP_CODE)) {
            // Picture-in-picture: the first pick, if it exists, is added as a video layer at the
            // current time.
            List<MediaEntityBean> selected = localMediaLoader.getSelects();
            if (selected.size() == 0) {
                return;
            }
            if (!FileUtil.fileExists(selected.get(0).path)) {
                onToast(" 选择的素材文件不存在 ",true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.addVideoLayerAsync(selected.get(0).path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((requestCode == 1666)
                && (resultCode == Constant.WATERMARK_CODE)) {
            // Watermark: the first pick becomes a bitmap layer tagged "water_mark", and
            // selectLayer then selects it.
            List<MediaEntityBean> selected = localMediaLoader.getSelects();
            if (selected.size() == 0) {
                return;
            }
            String path = selected.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ",true);
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }
            LSOLayer lsoLayer = mPresenter.addBitmapLayer(path, false, "water_mark",getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            // A null layer means it could not be placed, for example at the very end.
            if(lsoLayer ==null){
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ",true);
                return;
            }
            selectLayer(lsoLayer);

        }
        else if ((requestCode == 1666)
                && (resultCode == Constant.BACKGROUND_CODE)) {
            // Background: the first pick's path becomes the current clip's background.
            List<MediaEntityBean> selected = localMediaLoader.getSelects();
            if (selected.size() == 0) {
                return;
            }
            if(inspectPresenterHasNull()){
                return;
            }
            mPresenter.getCurrentConnectLayer().setBackgroundPath(selected.get(0).path);
        }
        else if ((requestCode == 1666)
                && (resultCode == Constant.AUDIO_SELECTOR_CODE)) {
            List<MediaEntityBean> selected = new ArrayList<>();
            selected.addAll(localMediaLoader.getSelects());
            // Clears the loader's picks so the next selector opens empty.
            localMediaLoader.cancelSelected();
            if (selected.size() == 0) {
                return;
            }
            addAudioByVideo(selected);
        }
        // 封面
        else if ((requestCode == 1666)
                && (resultCode == Constant.PICTURE_CROP_CODE)) {
            // Cover image: the cropped pick is shown in the cover popup, if one exists.
            List<MediaEntityBean> selected = new ArrayList<>();
            selected.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (selected.size() == 0) {
                return;
            }
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(selected.get(0).path);
            }
        } else if ((requestCode == 1666)
                && (resultCode == RESULT_CANCELED)) {
            // A cancelled pick sets the cover popup back to its first tab.
            if (coverPopupWindow != null) {
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }

    }

    /**
     * Appends clips through the presenter, then hides key frame buttons and clears the strip
     * check. Errors are only printed.
     */
    private void addVideo(List<MediaEntityBean> mediaSelect) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(mediaSelect);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the current clip with one pick. A failure shows a toast.
     */
    private void replaceVideo(MediaEntityBean mediaEntityBean) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.replaceVideoLayer(mediaEntityBean);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    /**
     * Images use the same connectLayer path as videos, with their own failure toast.
     */
    private void insertPicture(List<MediaEntityBean> mediaSelect) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(mediaSelect);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    /**
     * Checks the first pick's file and format, then adds it as an audio layer labelled with the
     * source text, two spaces and its name.
     */
    private void addAudioByVideo(List<MediaEntityBean> selected) {
        String path = selected.get(0).path;
        if(!FileUtil.fileExists(path)){
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if((!FileUtil.supportAudioFormat(path))){
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_error));
            return;
        }
        if(inspectPresenterHasNull()){
            return;
        }
        if(mPresenter.addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + selected.get(0).name).getLsoAudioLayer() == null){
            onToast(getResources().getString(R.string.add_fail),false);
        }
    }

    /**
     * Preview player for sound effects. Created in onResume and released on HOME, leave hint and
     * destroy.
     */
    private MediaPlayer mediaPlayer;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The HOME key is consumed. The preview MediaPlayer is released and dropped, and onResume
        // creates a new one.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.d("dddd", "ddddd>>>>>>>>>>>>>>>>>>>>>>>>>11111");
            if (mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer =null;
            }
            return true;
        }
        // Back on key down pauses both players and shows the quit dialog. The key is consumed, so
        // the screen stays open until the user picks an option.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mediaPlayer!=null){
                mediaPlayer.pause();
            }
            pause();
            initQuitEditPopupWindow();

            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("dddd", "ddddd>>>>>>>>>>>>>>>>>>>>>>>>>");
        // The popup is detached before release so it does not hold a released player. onResume
        // gives it a new one.
        if (soundEffectsPopupWindow!=null){
            soundEffectsPopupWindow.setMediaPlayer(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the editing player.
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reuses a live player or makes a new one. Either way the sound effects popup, if built,
        // gets the current one.
        if (mediaPlayer!=null){
            if (soundEffectsPopupWindow!=null){
                soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
            }
        }else {
            mediaPlayer = new MediaPlayer();
            if (soundEffectsPopupWindow!=null){
                soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
            }
        }

        Log.d("可视化", "可视化>>>>>>>>>>>>>>>>>>>>>>>>>>>><可视化>>>>2222222222");
        // Resumes the editing player asynchronously. Nothing waits for the callback.
        editPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The editing player is destroyed first, then the preview player is released.
        editPlayer.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }


    }
}
