/*
 * Loads the user's selected media into an SDK edit player and keeps a scrollable thumbnail strip,
 * a layer timeline and the player's playback position in step. Clips, layers and key frames live
 * in EditVideoPresenter; this activity is the presenter's view, turning its callbacks into strip
 * and timeline changes and turning touches into presenter calls. Setup runs in order:
 * getIntentData fills mSelectedList, initView builds assets, and the player's async create
 * callback calls init(). Times pass between microseconds and pixels at Constant.PERBITMAP_SIZE
 * pixels per second. Side features include sticker animations, background blur, resolution-choice
 * export and a quit dialog that saves a cache entry.
 */
package com.galvavex.videoeditor.editvideo;

import android.graphics.Bitmap;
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
import com.galvavex.videoeditor.editvideo.dialog.BackgroundDialog;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.DubbingMenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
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
 * 配音
 */

public class AddAudioActivitySPBJ extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    LinearLayout audioEffect;

    BackgroundDialog backgroundDialogspbj;

    ImageView close,deleteFrame,saveFrame;

    /**
     * Declared and initialised here but not read by any method shown in this class.
     */
    List<TotalLayer> addedLayer = new ArrayList<>();

    /**
     * Media chosen before this screen opened; getIntentData fills it, initView checks it is not
     * empty, and initVideo clears it once the presenter has connected the layers.
     */
    List<MediaEntityBean> mSelectedList;

    RelativeLayout container,rlTime;

    ThumbnailsManager thumbnailsManager;

    ThumbnailsView thumbnailsView;

    TimeLine recodingTimeLine;

    TimeLinesManager timeLinesManager;

    TimeLineView timeLineView;

    CustomHorizontalScrollView customHorizontalScrollView;

    LSOEditPlayer editPlayer;

    LSOLayerTouchView layerTouchView;

    /**
     * Static, so it outlives this activity instance; when it holds a non-zero width and height,
     * initEditPlayer creates the player at that size, and loadingVideoCache passes it to the
     * presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;

    /**
     * Static cache settings set by onExportSuccessSaveCache and passed to the presenter when a
     * cache entry is saved; saveVideoCache2 nulls it first.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    VideoEditResourceUtil videoEditResourceUtil;

    ExportPopupWindow exportPopupWindow;

    QuitEditPopupWindow quitEditPopupWindow;

    LinearLayout rvVideoOperate;

    ImageView vPlay;

    TextView tvTimeCurrent, tvTimeTotal,export;

    /**
     * Set when the user drags or pinches a layer on the player; rotation does not set it.
     */
    boolean hasPropertyChange = false;

    SubmenuPopupWindow submenuPopupWindow;

    AdjustAttributePopupWindow adjustAttributePopupWindow;

    AnimationPopupwindow animationPopupwindow;

    AnimationAddPopupWindow animationAddPopupWindow;

    // 特效
    private SoundEffectsPopupWindow soundEffectsPopupWindow;

    LinearLayout recordAudioConfirm;

    // 动画
    String animationPath;

    private DubbingMenuPopupWindow menuPopupWindow;

    /**
     * Set when the user closes the export progress dialog; the next progress callback clears it
     * and skips that one message update.
     */
    boolean isExportCanceled = false;

    public AddAudioActivitySPBJ() {

        super(R.layout.activity_dubbing_spbj);
    }

    /**
     * Binds every view this screen uses and hides the add-video button in the shared layout; it
     * must run before initClickEvent, which attaches listeners to these views.
     */
    private void findViews() {

        editPlayer = findViewById(R.id.dubbing_audio_player);

        tvTimeCurrent = findViewById(R.id.dubbing_time_current);

        tvTimeTotal = findViewById(R.id.dubbing_time_total);

        vPlay = findViewById(R.id.dubbing_player_start);

        rvVideoOperate = findViewById(R.id.dubbing_menus);

        recordAudioConfirm = findViewById(R.id.dubbing_audio_record_confirm_container);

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

        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Copies the media picked on the previous screen into mSelectedList and then clears the picks
     * in the shared loader, so a later screen does not see them still selected.
     */
    @Override
    public void getIntentData() {

        if (mSelectedList == null) {

            mSelectedList = new ArrayList<>();
        }
        this.mSelectedList.addAll(this.localMediaLoader.getSelects());

        this.localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Runs after getIntentData; an empty selection shows a toast and finishes the screen before
     * any player work starts.
     */
    @Override
    public void initView() {

        findViews();

        this.mPresenter = new EditVideoPresenter();

        this.mPresenter.attachView(this);

        initClickEvent();

        if (mSelectedList.size() == 0) {

            toastUtil.toastLongShow(" 未选择视频,请重试...");

            finish();
            return;
        }

        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        // Each selected path becomes one LSOAsset; if any constructor throws, no player is created
        // and an error dialog is shown.
        List<LSOAsset> mLSOAssets = new ArrayList<>();

        try {

            for (int i = 0; i < mSelectedList.size(); i++) {

                mLSOAssets.add(new LSOAsset(mSelectedList.get(i).path));
            }

        } catch (Exception e) {

            e.printStackTrace();

            DemoUtil.showDialog(AddAudioActivitySPBJ.this, "视频加载失败.请查看打印信息");

            return;

        }

        if (mLSOAssets.isEmpty()) {

            DemoUtil.showDialog(AddAudioActivitySPBJ.this, "视频加载失败.请查看打印信息");

            return;
        }


        // Only reached when every asset was built; the player then creates itself asynchronously
        // and calls init() when ready.
        initEditPlayer(mLSOAssets);
    }

    /**
     * Wires play/pause, close, export and background-blur buttons; play and pause toggle by asking
     * the player whether it is playing.
     */
    private void initClickEvent() {

        vPlay.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                if (editPlayer.isPlaying()) {

                    pause();

                } else {

                    play();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                pause();

                initQuitEditPopupWindow();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // An empty access token sends the user to the login screen instead of starting the
                // export flow.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")){

                    /*未登陆先登陆*/

                    MineLoginActivity.launchActivity(AddAudioActivitySPBJ.this);


                }else {

                    /*已登陆 走正常流程*/

                    initExportPopupWindow();

                    // A fresh progress dialog and fresh export listeners are registered on every
                    // export click, replacing those of any earlier click.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivitySPBJ.this);

                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {

                        @Override

                        public void onClose() {

                            editPlayer.cancelExport();

                            isExportCanceled = true;
                        }
                    });

                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {

                        @Override

                        public void onBridaTixSDKExportProgress(long currentUs, int percent) {

                            // While not cancelled, each progress callback writes the percentage in
                            // front of the loading text, for example "  42%  " followed by that
                            // text.
                            if (!isExportCanceled) {

                                exportProgressDialog.setMessage("  " + percent + "%  " +
                                        getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));

                            } else {

                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {

                        @Override

                        public void onBridaTixSDKExportCompleted(String outputPath) {

                            // A cache entry of type "2" with the output path is saved before
                            // checking that the file exists; an existing file opens the preview
                            // and closes this screen, otherwise an import-failure dialog is shown.
                            saveVideoCache2("2",outputPath);

                            if (LanSongFileUtil.fileExist(outputPath)) {

                                DemoUtil.startPreviewVideo(AddAudioActivitySPBJ.this, outputPath);

                                finish();

                            } else {

                                DemoUtil.showDialog(AddAudioActivitySPBJ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }

                            exportProgressDialog.dismiss();

                        }
                    });

                }

            }
        });

        audioEffect.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                pause();

                initBackgroundDialog();
            }
        });


    }

    /**
     * The dialog is built once and kept; each opening seeds its seek bar with the current clip's
     * blur level and rebinds the listener, so moving the bar applies the blur live to the current
     * clip or, when the dialog's apply-all flag is set, to every clip.
     */
    private void initBackgroundDialog() {

        if (backgroundDialogspbj == null) {

            backgroundDialogspbj = new BackgroundDialog(this, true, R.layout.dialog_background);
        }

        if (inspectPresenterHasNull()) {
            return;
        }
        // No current clip means nothing to blur, so the dialog is not shown.
        ConnectLayer currentConnectLayer = this.mPresenter.getCurrentConnectLayer();
        if (currentConnectLayer == null) {
            return;
        }
        backgroundDialogspbj.indicatorSeekBar.setCurrentValue(currentConnectLayer.getBackgroundBlurLevel());
        backgroundDialogspbj.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {


            @Override
            public void onChangeStart(float value) {
            }

            @Override
            public void onChangeEnd(float value) {
            }

            @Override
            public void onProgressChange(float value) {

                mPresenter.setVirtualBackground(value, backgroundDialogspbj.isApplyAll());
            }
        });
        backgroundDialogspbj.setBottom();
        backgroundDialogspbj.show();
    }


    /**
     * Forwards the activity lifecycle to the player so it pauses rendering with the screen.
     */
    @Override
    protected void onPause() {

        super.onPause();

        editPlayer.onPause();
    }

    /**
     * The player resumes asynchronously; the completion callback does nothing.
     */
    @Override
    protected void onResume() {

        super.onResume();

        editPlayer.onResumeAsync(new OnResumeListener() {

            @Override

            public void onResume() {

            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        editPlayer.onDestroy();
    }

    /**
     * Lets the presenter reach the player through the view contract.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {

        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {

        // A non-zero transition index sets the transition marker. Index 0 removes the marker instead.
        if (transitionIndex != 0) {

            thumbnailsManager.setTransitionStatus(position, durationUs);

        } else {

            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * Cut amounts arrive in microseconds and become pixels at PERBITMAP_SIZE per second; for
     * example a 1,500,000 µs left cut moves the strip's left edge 1.5 × PERBITMAP_SIZE pixels.
     * Each side is applied and then ended with isCancel before the view is redrawn.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {

        if (thumbnailsManager == null) {
            return;
        }

        // Left
        float distance = leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(distance, index);
        thumbnailsManager.stopClipLeft(isCancel);

        // Right
        float distanceRight = rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(distanceRight, index);
        thumbnailsManager.stopClipRight(isCancel);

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
     * Two passes over the indices: the first reserves every strip at the clip's thumbnail width so
     * the layout is complete, the second fills those strips with bitmaps as the SDK delivers them
     * asynchronously.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {

        if (inspectPresenterHasNull()) {
            return;
        }

        // Refreshing time first makes the total duration match the newly connected clips before
        // strips are sized.
        refreshTime();

        for (int i = 0; i < indexArray.length; i++) {

            int idx = indexArray[i];

            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(idx);

            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), idx);
        }

        for (int i = 0; i < indexArray.length; i++) {

            final int idx = indexArray[i];

            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(idx);

            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {

                @Override
                public void onThumbnailBitmap(Bitmap bmp) {

                    thumbnailsManager.addBitmapToThumbnailStrip(bmp, idx);

                }

                @Override
                public void onCompleted(boolean result) {

                    // When the manager reports a strip fully loaded, the time labels are redrawn,
                    // the first bitmap of strip 0 becomes the cover icon, and the video cache is
                    // loaded.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(idx)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }

                        loadingVideoCache();
                    }
                }
            });

        }

    }

    /**
     * Removes the deleted clip's strip, redraws the time labels from the presenter's clip start
     * times, and clears the touch overlay so no handle stays on a layer that may be gone.
     */
    @Override
    public void onDeleteVideoThumbnails(int index) {

        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();

        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

        layerTouchView.clearAllLayers();

    }

    /**
     * Rebuilds the strip at the same index with the new clip's thumbnail width and the current
     * strip height, then fills it asynchronously like a first load.
     */
    @Override
    public void onReplaceVideoThumbnails(int index) {

        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();

        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);

        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());

        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {

            @Override
            public void onThumbnailBitmap(Bitmap bmp) {
                thumbnailsManager.addBitmapToThumbnailStrip(bmp, index);
            }

            @Override
            public void onCompleted(boolean result) {

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    /**
     * A newly inserted clip drops the transition at the position before it, both in the presenter
     * and on the strip marker.
     */
    @Override
    public void onInsertVideoThumbnails(int index) {

        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();

        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {

        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * The timeline x position is half the screen width, plus the scroll view's minimum distance,
     * plus the layer's start time in pixels; for example a layer starting at 2,000,000 µs lands 2
     * × PERBITMAP_SIZE pixels past the timeline's origin.
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {

        float startX = MeasureUtil.getScreenWidth(this) / 2 +
                customHorizontalScrollView.getMinScrollDistance() +
                (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);

        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {

        layerTouchView.clearAllLayers();

        timeLinesManager.deleteTimeLine(totalLayer);
    }

    /**
     * Same position rule as onAddedLayerToTimeView, but with null guards and the type fixed to
     * "pip".
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {

        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float clipStartX = totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;

        float endX = clipStartX + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;

        timeLinesManager.addTimeLine(totalLayer, endX, "pip");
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
     * Posted to the UI thread so the strip selection can be cleared from whichever thread the
     * presenter calls on.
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
     * Only user-made checks scroll. Moving forward puts the checked strip's start 20 px left of
     * the screen centre; moving back puts its end 20 px right of the centre. Equal indices or a
     * distance of -1 from the manager leave the scroll alone.
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {

        if (previousIndex < checkedIndex) {

            if (isUserCheck) {

                float toLeftDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);

                if (toLeftDistance != -1) {

                    customHorizontalScrollView.setScrollX((int) toLeftDistance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
                }
            }
        }

        if (previousIndex > checkedIndex) {

            if (isUserCheck) {

                float startDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);

                if (startDistance != -1) {

                    // The strip's end is its start distance plus the width of its drawn rectangle.
                    float totalDistance = startDistance + thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                    customHorizontalScrollView.setScrollX((int) totalDistance - MeasureUtil.getScreenWidth(this) / 2 - 20);
                }
            }
        }
    }

    /**
     * Converts the key frame time to a pixel distance at PERBITMAP_SIZE per second before marking
     * it on the strip.
     */
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {

        float distance = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;

        thumbnailsManager.addKeyFrame(keyFrameIndex, distance);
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
     * Posted to the UI thread because the presenter may report key frames from the player's frame
     * callback; the pass flag is not used here.
     */
    @Override
    public void onPassKeyFrame(boolean pass, final int keyFrameIndex, final int videoIndex) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {

        cacheConfiguration = videoCacheConfiguration;
    }

    /**
     * The presenter refreshes its clip info first so getTotalDurationUs reflects the latest edits,
     * then both time labels are redrawn.
     */
    private void refreshTime() {

        if (inspectPresenterHasNull()) {
            return;
        }

        mPresenter.updateVideoInfo();

        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));

        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));

    }

    private void loadingVideoCache() {

        if (inspectPresenterHasNull()) {
            return;
        }

        mPresenter.loadVideoCache(recordPlayerOperation);

    }

    /**
     * Matches the touch overlay to the player's render size, relaying it out only when width or
     * height differs.
     */
    private void resetLayerTouchView() {

        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();

        if (params.height != editPlayer.getViewHeight() || params.width != editPlayer.getViewWidth()) {

            params.height = editPlayer.getViewHeight();

            params.width = editPlayer.getViewWidth();

            layerTouchView.setLayoutParams(params);
        }

    }

    /**
     * Registers player listeners before creating it, so duration, frame and touch events already
     * have handlers by the time init() runs.
     */
    private void initEditPlayer(List<LSOAsset> mLSOAssetList) {

        //资源准备完毕，开始准备播放器
        layerTouchView.setTouchPlayer(editPlayer);

        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {

            @Override

            public void onDurationChanged(long newDurationUs) {

                // Duration changes refresh the labels and redraw the clip start times on the
                // scroll view.
                if (inspectPresenterHasNull()) {
                    return;
                }

                refreshTime();

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

            }
        });

        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {

            @Override

            public void onBeforeRenderFrame(long currentTimeUs) {

                // Runs for each rendered frame; the presenter moves the selection to the clip
                // under the playhead, applies key-frame values at that time and reports any key
                // frame reached.
                if (inspectPresenterHasNull()) {
                    return;
                }

                //下面是自动滚动到某个当前位置
                mPresenter.autoChangeCurrentPosition(currentTimeUs);

                //下面是在关键帧处自动定格，只使用在那个预览调整位置，缩放，旋转角度的地方.
                mPresenter.setValueAtTimeUs(currentTimeUs);

                mPresenter.findKeyFrame(currentTimeUs);

            }
        });

        // Only move and scale mark a property change; the other gestures are accepted and ignored.
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float offsetX, float offsetY) {

                hasPropertyChange = true;

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float oldDistance, float newDistance) {

                hasPropertyChange = true;

            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float degree) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float degreeX, float degreeY, float degreeZ) {
            }

            @Override
            public void onLayerTouchUp() {
            }
        });


        // A saved non-zero size from recordPlayerOperation sets the player's output size;
        // otherwise the player picks its own. Both branches run init() in the create callback and
        // turn any exception into an error toast.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(mLSOAssetList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {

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
        } else {

            editPlayer.onCreateAsync(mLSOAssetList, new OnCreateListener() {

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
     * The order matters: the overlay is sized, touch on the player is disabled, presenter
     * listeners and time views are built, and only then are clips connected and preview started,
     * so callbacks that use thumbnailsManager find it already created.
     */
    private void init() throws IOException, LSOFileNotSupportException {

        resetLayerTouchView();

        editPlayer.setDisableTouchEvent(true);

        initCompositionManager();

        initTimeView();

        initCustomHorizontalScrollView();

        initVideo();

        startPreview();

    }

    /**
     * Attaches presenter listeners and makes the save-key-frame button record a key frame at the
     * player's current time.
     */
    private void initCompositionManager() {

        if (inspectPresenterHasNull()) {
            return;
        }

        this.mPresenter.initListener();

        saveFrame.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());

            }
        });

    }

    /**
     * Creates the strip and timeline managers, gives the timeline the strip's total width, and
     * wires every strip and timeline callback to the presenter and player.
     */
    private void initTimeView() {

        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);

        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);

        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());

        timeLineView.setTimeLinesManager(timeLinesManager);

        // Checking a strip clears any timeline selection, makes that clip the presenter's current
        // layer, binds the touch overlay to it and pauses playback.
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int checkedIndex) {

                timeLinesManager.clearCheck();

                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.setCheckLayer(checkedIndex);

                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());

                pause();
            }

            @Override
            public void onCancelChecked(int checkedIndex) {
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long time) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.setChangeTransitionDuration(index, time, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {

            @Override

            public void onLeftChangeEnd(int index, float moveDistance, boolean isTimeLinesCutText) {

                // A zero move is a tap with no trim, so nothing is recomputed.
                if (moveDistance == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) {
                    return;
                }

                long startUs = mPresenter.getCutStarTimeUs();

                long endUs = mPresenter.getCutEndTimeUs();

                if (startUs == -1 || endUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }

                // Pixels become microseconds at PERBITMAP_SIZE per second; for example dragging
                // the left edge by half of PERBITMAP_SIZE gives changeUs 500,000, so the start
                // moves 0.5 s later and the duration shrinks by 0.5 s.
                long changeUs = (long) (moveDistance / (float) Constant.PERBITMAP_SIZE * 1000 * 1000);

                startUs = startUs + changeUs;

                customHorizontalScrollView.setMinScrollOffsetDistance(moveDistance, index == 0);

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (isTimeLinesCutText) {

                    long duration = mPresenter.getDuration() - changeUs;

                    // A left drag that would start before zero is clamped to the clip's beginning.
                    if (startUs < 0) {

                        startUs = 0;
                    }

                    mPresenter.setCutoffLayerDuration(startUs, endUs, duration);

                    // Added-layer timelines shift with the trimmed start; the flag tells the
                    // manager whether the first clip was trimmed.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, index == 0);
                }
            }

            @Override
            public void onLeftChange(int index, float moveLeftDistance, float minDistance) {

            }

            @Override
            public void onRightChangeEnd(int index, float moveDistance, boolean isTimeLinesCutText) {

                if (moveDistance == 0) {

                    return;
                }

                if (inspectPresenterHasNull()) {

                    return;
                }

                long startUs = mPresenter.getCutStarTimeUs();

                long endUs = mPresenter.getCutEndTimeUs();

                if (startUs == -1 || endUs == -1) {

                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }

                // Same pixel-to-time rule as the left edge, but the change is added to the end and
                // to the duration, so a right drag of PERBITMAP_SIZE pixels lengthens the clip by
                // 1,000,000 µs.
                long changeUs = (long) (moveDistance / (float) Constant.PERBITMAP_SIZE * 1000 * 1000);

                endUs = endUs + changeUs;

                customHorizontalScrollView.setMaxScrollOffsetDistance(moveDistance);

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (isTimeLinesCutText) {

                    long duration = changeUs + mPresenter.getDuration();

                    mPresenter.setCutoffLayerDuration(startUs, endUs, duration);

                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, false);
                }

            }

            @Override
            public void onRightChange(int index, float moveRightDistance, float maxDistance) {


            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean resize) {

                // The scroll view and timelines both get the strip width less 10 px, the same
                // margin onRest takes off the maximum scroll distance.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);

                timeLinesManager.setTotalWidth(totalWidth - 10);

                // After a resize the minimum scroll distance goes back to zero.
                if (resize) {

                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

            @Override
            public void onPrepare(int index) {


            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {

                customHorizontalScrollView.setMinScrollDistance((int) minDistance);

                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });

        // A timeline tap clears the strip selection, touch handles and key-frame buttons first;
        // only "sticker" timelines then open a settings panel and bind the touch overlay to their
        // layer.
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {

            @Override
            public void onClickTimeLine(final TimeLine timeLine) {

                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();

                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                String type = timeLine.getType();

                switch (type) {

                    case "sticker":

                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());

                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());

                        return;


                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {

            }
        });

        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {

            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            // The timeline reports the new start in seconds; it is converted to microseconds
            // before the presenter moves the layer.
            @Override
            public void onSuccessChange(TimeLine timeLine, float startTime, float duration) {

                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });

        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            // Times come in seconds; for example start 2.0 and end 5.5 give a duration of
            // 3,500,000 µs, and the cut times are converted the same way.
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float startCutTime, float endCutTime) {

                long duration = (long) ((endTime - startTime) * 1000 * 1000);

                if (inspectPresenterHasNull()) {

                    return;
                }

                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), duration, (long) (startCutTime * 1000 * 1000), (long) (endCutTime * 1000 * 1000), false);
            }

            // Deleting a timeline deletes its layer in the presenter; the type argument is not
            // used here.
            @Override
            public void onDelete(TimeLine timeLine, int type) {

                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());

            }
        });


    }

    /**
     * Hides the key-frame buttons and clears the strip selection before playing, so no single clip
     * stays selected while the playhead moves.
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

    /**
     * Checks the player before pausing because the close button and back key can call this at any
     * time.
     */
    public void pause() {

        if (editPlayer != null) {

            pausePlayback();
        }
    }

    /**
     * The button image shows the stop icon while playing and the play icon while paused.
     */
    private void startPlayback() {

        editPlayer.start();

        vPlay.setImageResource(R.drawable.ic_video_stop);

    }

    private void pausePlayback() {

        editPlayer.pause();

        vPlay.setImageResource(R.drawable.ic_video_play);

    }

    /**
     * Opens the bottom settings panel for an added layer. The adjust-attribute window is prepared
     * first so it can be handed to the panel; a null layer shows a toast instead.
     */
    private void initSettingPopupWindow(String title, String menuType, final TotalLayer totalLayer) {

        initAdjustAttributePopupWindowNoShow();

        if (totalLayer == null) {

            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));

            return;
        }

        // Built once, as tall as the bottom menu bar, and shown above it only when not already
        // visible.
        if (submenuPopupWindow == null) {

            int height = rvVideoOperate.getHeight();

            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), -1, height, this);

            submenuPopupWindow.cancelEnable(false);
        }

        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);

        submenuPopupWindow.setSettingTitle(title);

        submenuPopupWindow.setTotalLayer(totalLayer);

        submenuPopupWindow.setMenuType(menuType);

        if (!submenuPopupWindow.isShowing()) {

            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }

        // The delete-operation listener is set only while the panel reports no delete listener, so
        // it is added once across openings.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {

            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {

                @Override

                public void onDeleteLayer(TotalLayer totalLayer) {

                    if (inspectPresenterHasNull()) {
                        return;
                    }

                    // A layer the presenter cannot find shows a failure toast; otherwise it is
                    // deleted and its path is unselected in the shared media loader.
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);

                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }

            });
        }

        // The animation and back listeners are set again on every opening so they act on the layer
        // passed this time.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                initAnimationPopupWindow(totalLayer);

            }
        });

        // 返回
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                layerTouchView.clearAllLayers();

                timeLinesManager.clearCheck();

                submenuPopupWindow.dismiss();
            }
        });

    }

    /**
     * Built once, as tall as the scroll view plus the time bar, and not shown here.
     */
    private void initAdjustAttributePopupWindowNoShow() {

        if (adjustAttributePopupWindow == null) {

            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();

            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), -1, height, this);
            adjustAttributePopupWindow.cancelEnable(false);

        }
    }

    /**
     * The animation menu is built once; its in, out and group buttons are rebound on each call so
     * they target the given layer.
     */
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {

        int height = rvVideoOperate.getHeight();

        if (animationPopupwindow == null) {


            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), -1, height, this);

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

    /**
     * Opens the animation list for one slot. The seek bar runs from 0.1 s up to the presenter's
     * duration in seconds.
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {

        if (animationAddPopupWindow == null) {

            int height = container.getHeight();

            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), -1, height, this);

            animationAddPopupWindow.cancelEnable(true);

        }

        if (inspectPresenterHasNull()) {
            return;
        }

        animationAddPopupWindow.setType(type);

        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);

        // An existing animation in this slot fills the seek bar with its duration and shows the
        // duration row; the list item is highlighted 200 ms later.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {

            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);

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

            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);

            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);

        } else {

            // With no animation yet, the row is hidden, the bar reads 1 s and the layer's duration
            // for this slot is set to 1,000,000 µs.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);

            animationAddPopupWindow.animation_time.setCurrentValue(1);

            switch (type) {

                case AnimationAddPopupWindow.ANIMATION_IN:

                    commonLayer.setAnimationInDuration(1000 * 1000, true);

                    break;

                case AnimationAddPopupWindow.ANIMATION_OUT:

                    commonLayer.setAnimationOutDuration(1000 * 1000, true);

                    break;

                case AnimationAddPopupWindow.ANIMATION_GROUP:

                    commonLayer.setAnimationGroupDuration(1000 * 1000, true);

                    break;
            }

        }
        // The selection is cleared now; a delayed refreshItem queued above runs after this, so an
        // existing animation's item is still the one highlighted.
        if (animationAddPopupWindow.animationAddAdapter != null) {

            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }

        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {

            @Override
            public void OnAddAnimation(int position) {

                // List position 0 removes this slot's animation (all group animations for the
                // group slot) and hides the duration row.
                if (position == 0) {

                    animationAddPopupWindow.times_current.setText("0");

                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:

                            commonLayer.removeAnimationIn();

                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:

                            commonLayer.removeAnimationOut();

                            break;

                        case AnimationAddPopupWindow.ANIMATION_GROUP:

                            commonLayer.removeAllGroupAnimation();

                            break;
                    }

                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);

                    return;
                }

                switch (type) {

                    case AnimationAddPopupWindow.ANIMATION_IN:

                        // The current duration is read before the new animation is set and written
                        // back afterwards, so switching animations keeps the chosen length.
                        long inDuration = commonLayer.getAnimationInDuration();

                        animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivitySPBJ.this, position);

                        commonLayer.setLsoAnimationIn(animationPath, position, false);

                        commonLayer.setAnimationInDuration(inDuration, true);

                        commonLayer.setAnimationInIndex(position);

                        break;

                    case AnimationAddPopupWindow.ANIMATION_OUT:

                        long outDuration = commonLayer.getAnimationOutDuration();

                        animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivitySPBJ.this, position);

                        commonLayer.setLsoAnimationOut(animationPath, position, false);

                        commonLayer.setAnimationOutDuration(outDuration, true);

                        commonLayer.setAnimationOutIndex(position);

                        break;

                    case AnimationAddPopupWindow.ANIMATION_GROUP:

                        long groupDuration = commonLayer.getAnimationGroupDuration();

                        // A group without a duration takes the seek bar's value; for example 1.5
                        // on the bar gives 1,500,000 µs.
                        if (groupDuration == 0) {

                            groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                        }

                        // Group animations are added only while the presenter counts fewer than
                        // 20; otherwise a limit toast is shown.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {

                            animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivitySPBJ.this, position);

                            commonLayer.setLsoAnimationGroup(animationPath, position, editPlayer.getCurrentTimeUs(), false);

                            animationAddPopupWindow.times_current.setText("" + commonLayer.getLsoAnimationGroup().size());

                            commonLayer.setAnimationGroupDuration(groupDuration, true);

                        } else {

                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                        }

                        break;
                }

            }

        });

        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {

            @Override
            public void onChangeStart(float progress) {

            }

            // The duration is applied only when the drag ends, converted from seconds to
            // microseconds for the slot this window was opened for.
            @Override
            public void onChangeEnd(float progress) {

                switch (type) {

                    case AnimationAddPopupWindow.ANIMATION_IN:

                        commonLayer.setAnimationInDuration((long) (progress * 1000 * 1000), true);

                        break;

                    case AnimationAddPopupWindow.ANIMATION_OUT:

                        commonLayer.setAnimationOutDuration((long) (progress * 1000 * 1000), true);

                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:

                        commonLayer.setAnimationGroupDuration((long) (progress * 1000 * 1000), true);

                        break;
                }

            }

            @Override
            public void onProgressChange(float progress) {

            }
        });

    }


    /**
     * Scrolling seeks the player, a touch scroll pauses playback, and scroll limits are passed to
     * the timelines offset by half the screen width.
     */
    private void initCustomHorizontalScrollView() {

        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {

            @Override
            public void onTouchScroll() {

                if (editPlayer.isPlaying()) {

                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minDistance, boolean resetScroll) {

                int distance = (int) (MeasureUtil.getScreenWidth(AddAudioActivitySPBJ.this) / 2 + minDistance);

                timeLinesManager.setEntiretyLeftLimit(distance, resetScroll);
            }

            @Override
            public void onMaxLimitChange(float maxDistance) {

                int distance = (int) (MeasureUtil.getScreenWidth(AddAudioActivitySPBJ.this) / 2 + maxDistance);

                timeLinesManager.setEntiretyRightLimit(distance);
            }
        });

        customHorizontalScrollView.hideAddCoverView();

    }

    /**
     * Maps a scroll position to a time and seeks there. It acts only while paused, so scrolls made
     * by scrollToTime during playback do not seek back. For example min 100, max 1100 and scroll
     * 600 give 0.5, which on a 10,000,000 µs total seeks to 5,000,000 µs; results outside 0 to 1
     * are clamped.
     */
    public void distanceTransTimeAndSeekTo(float distance) {

        if (editPlayer != null && customHorizontalScrollView != null && !editPlayer.isPlaying() && tvTimeCurrent != null) {

            if (distance >= 0) {

                float value = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0F / (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0F;

                if (value > 1) {

                    value = 1f;

                } else if (value < 0) {

                    value = 0f;
                }

                long toTimeUs = (long) (value * mPresenter.getTotalDurationUs());

                editPlayer.seekToTimeUs(toTimeUs);

                tvTimeCurrent.setText(TimeUtil.generateTime(toTimeUs));

            }
        }
    }

    /**
     * Resource preparation runs on AsyncTask's serial executor while the clips are connected on
     * this thread; the selection list is cleared afterwards even if connecting threw.
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {

        if (mSelectedList != null && mSelectedList.size() > 0) {

            try {

                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {

                        videoEditResourceUtil.prepare();
                    }
                });


                if (inspectPresenterHasNull()) {

                    return;
                }

                mPresenter.connectLayer(mSelectedList);

            } catch (Exception ex) {

                ex.printStackTrace();

                onToast(getResources().getString(R.string.add_fail), true);

            }

            mSelectedList.clear();
        }

    }

    /**
     * Starts the preview and then sets error and play-progress listeners; each progress callback
     * scrolls the strip to the play time and updates the current-time label.
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {

        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {

            @Override

            public void onBridaTixSDKError(final int errorCode) {

                if (loadingUtil != null) {

                    loadingUtil.dismiss();
                }

                DemoUtil.showDialog(AddAudioActivitySPBJ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        // 设置滑动
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUS, int percent) {

                scrollToTime(ptsUS, percent);

                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUS));
            }
        });
    }

    /**
     * Places the playhead time on the strip and pauses when the player reports 100 percent.
     */
    private void scrollToTime(long timeUs, int percent) {

        int distance = getScrollLengthByTime(timeUs);

        customHorizontalScrollView.setScrollX(distance + customHorizontalScrollView.getMinScrollDistance());

        if (percent == 100) {

            pause();
        }
    }

    /**
     * Scales time to the scroll range; for example 2,500,000 µs of 10,000,000 µs with a range of
     * 1000 px gives 250. Returns -1 when the presenter is missing.
     */
    private int getScrollLengthByTime(long time) {

        if (inspectPresenterHasNull()) {

            return -1;
        }

        return (int) ((time * 1.0 / mPresenter.getTotalDurationUs()) * (((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f)));

    }

    /**
     * Selects an added layer touched on the player: untagged layers are ignored, a layer the
     * presenter does not know or has no timeline for shows a toast, otherwise the strip check is
     * cleared and the matching timeline is checked.
     */
    private void selectLayer(LSOLayer lsoLayer) {

        if (lsoLayer == null) {
            return;
        }

        if (lsoLayer.getTag().isEmpty()) {

            return;
        }

        if (inspectPresenterHasNull()) {
            return;
        }


        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(lsoLayer);

        if (totalLayer == null) {

            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);

            return;
        }

        int index = mPresenter.findAddedLSOLayerPosition(lsoLayer);

        if (index == -1) {

            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);

            return;
        }

        thumbnailsManager.cancelCheck();

        timeLinesManager.setCheckBodyByIndex(index, true);

        // As with timeline taps, only "sticker" layers open a settings panel and get touch
        // handles.
        switch (lsoLayer.getTag()) {

            case "sticker":

                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);

                layerTouchView.setLayer(editPlayer, lsoLayer);

                return;

        }
    }

    /**
     * Built once, as tall as the scroll view plus 220 dp plus the time bar; a call while it is
     * showing does nothing. Each resolution button closes the window and starts an export at that
     * size, which the listeners set in the export click handler then follow.
     */
    public void initExportPopupWindow() {

        if (exportPopupWindow == null) {

            int height = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 220) + rlTime.getHeight();

            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), -1, height, this);

            exportPopupWindow.cancelEnable(true);
        }

        if (exportPopupWindow.isShowing()) {

            return;
        }

        exportPopupWindow.setBottomPopup(rvVideoOperate);

        // 360
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                exportPopupWindow.dismiss();

                editPlayer.startExport(LSOExportType.TYPE_360P);


            }
        });

        // 480
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                exportPopupWindow.dismiss();

                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });

        // 540
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                exportPopupWindow.dismiss();

                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });


        // 720
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                exportPopupWindow.dismiss();

                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });

        // 1080
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                exportPopupWindow.dismiss();

                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });

    }

    /**
     * Saves a cache entry only when strip 0 already has a thumbnail, which is used as the cover;
     * the quit dialog calls this with type "1".
     */
    private void saveVideoCache1(String type) {

        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }

        // 判断是否保存缓存,是否有封面图
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {


            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type);

        }
    }

    /**
     * Called after export with type "2" and the output path; the static cache settings are reset
     * before the entry is saved with strip 0's first thumbnail as cover.
     */
    private void saveVideoCache2(String type,String path) {

        cacheConfiguration=null;
        if (inspectPresenterHasNull()) {
            return;
        }

        // 判断是否保存缓存,是否有封面图
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {

            mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type,path,this);
        }
    }

    /**
     * Confirm saves a cache entry and finishes through a handler message; cancel finishes without
     * saving. The popup is built once but its listeners are rebound on each call.
     */
    private void initQuitEditPopupWindow() {

        if (quitEditPopupWindow == null) {

            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), -1, -2, this);

            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                quitEditPopupWindow.dismiss();

                saveVideoCache1("1");

                // Finishing through mHandler lets the save call above return before the activity
                // closes.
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

    /**
     * Message code 1104 is the one sent by the quit-confirm button; it finishes the activity.
     */
    @Override
    protected void initHandler(Message msg) {

        if (msg.what == 1104) {

            finish();
        }
    }

    /**
     * Home is consumed; a back press pauses playback and asks through the quit popup instead of
     * closing at once. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            pause();

            initQuitEditPopupWindow();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
