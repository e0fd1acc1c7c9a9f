/*
 * Hosts a video editing screen: the media picked before opening are turned into LSOAsset objects,
 * an LSOEditPlayer is created asynchronously from them, and once it is ready init() wires the
 * presenter, thumbnail strips, sticker time lines and the scrolling time ruler. The presenter owns
 * the edit model and calls back through the EditVideoContract.View methods here, which keep the
 * strips, time lines and time labels in step with it. Scrolling the ruler while paused seeks the
 * player, and playback progress scrolls the ruler back. Both directions map time to pixels at
 * Constant.PERBITMAP_SIZE pixels per second. Popups open over the menu bar to edit a sticker's
 * animations, pick an export resolution or leave the editor, and leaving or exporting hands a
 * draft record to the presenter.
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
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailStrip;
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
 * Holds view and listener wiring only; the edit state lives in mPresenter, and most callbacks here
 * return early when inspectPresenterHasNull() reports true.
 */
public class AddAudioActivitySPXZ extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Obtained in initView and used by initVideo, which calls its prepare() on a background
     * executor.
     */
    VideoEditResourceUtil videoEditResourceUtil;
    TextView tvTimeCurrent, tvTimeTotal;
    ImageView vPlay;
    LSOEditPlayer editPlayer;

    LinearLayout rvVideoOperate, recordAudioConfirm, audioEffect;
    RelativeLayout rlTime;
    RelativeLayout container;
    List<TotalLayer> addedLayer = new ArrayList<>();
    ImageView close;
    SubmenuPopupWindow submenuPopupWindow;
    TextView export;

    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    ThumbnailsManager thumbnailsManager;
    AnimationAddPopupWindow animationAddPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    String animationPath;
    TimeLine recodingTimeLine;
    TimeLinesManager timeLinesManager;
    ImageView saveFrame, deleteFrame;
    QuitEditPopupWindow quitEditPopupWindow;
    ExportPopupWindow exportPopupWindow;
    /**
     * Static, so the value outlives this activity instance and is shared by every instance; when
     * set with non-zero width and height it fixes the composition size in initEditPlayer, and it
     * is handed to the presenter in loadingVideoCache.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Static like recordPlayerOperation; written by onExportSuccessSaveCache and passed to the
     * presenter when a draft is saved from the quit popup.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    boolean hasPropertyChange = false;
    /**
     * Next rotation applied by rotateCurrentLayer; it cycles through 90, 180, 270 and 360.
     */
    int angle = 90;
    /**
     * Filled in getIntentData, read by initView and initVideo, then cleared at the end of
     * initVideo.
     */
    List<MediaEntityBean> mSelectedList;

    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    private DubbingMenuPopupWindow menuPopupWindow;

    LSOLayerTouchView layerTouchView;

    public AddAudioActivitySPXZ() {
        super(R.layout.activity_dubbing_spxz);
    }

    /**
     * Set when the progress dialog is closed; the next progress callback skips its message update
     * and clears the flag again.
     */
    boolean isExportCanceled=false;

    @Override
    public void getIntentData() {
        // Created lazily, so a second call appends to the existing list rather than replacing it.
        if (null == mSelectedList){
            mSelectedList = new ArrayList<>();
        }
        // The loader's selection is copied here before cancelAllSelectedOrAdded runs, so the rest
        // of the screen reads mSelectedList instead of the loader.
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();

    }

    @Override
    public void initView() {
        // Views are looked up first, because the click wiring below dereferences them.
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        //判断是否含有视频文件
        if (mSelectedList.size() == 0){
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            // finish() plus return skips onCreateAsync entirely, so init() and its managers never
            // run for an empty selection.
            finish();
            return;
        }

        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        // Each selected path becomes one LSOAsset in selection order; if any constructor throws,
        // the whole load is abandoned with a dialog and the player is never created.
        List<LSOAsset> videoList = new ArrayList<>();
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                videoList.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        if (videoList.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Player creation is asynchronous; the rest of the setup happens in init() from the
        // OnCreateListener.
        initEditPlayer(videoList);
    }

    private void initClickEvent() {
        // Toggles on the player's own isPlaying state, and the icon set by startPlayback or
        // pausePlayback follows it.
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
                // Playback stops before the quit popup opens, so the player does not keep running
                // behind it.
                pause();
                initQuitEditPopupWindow();
            }
        });
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty access token sends the user to the login screen; the export path only
                // runs with a token.
                if(UserInfoCache.get().getAccess_tokenmembers().equals("")){
                    MineLoginActivity.launchActivity(AddAudioActivitySPXZ.this);
                }else {
                    // The resolution popup is what starts the export; the dialog and listeners
                    // below are set up now so they are in place when a button there calls
                    // startExport.
                    initExportPopupWindow();
                    // A new dialog is built on every click; its close button cancels the running
                    // export and raises isExportCanceled.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivitySPXZ.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled=true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentTimeUs, int percent) {
                            // After a cancel, one progress callback is swallowed and the flag is
                            // reset, so a later export reports its percentage normally again.
                            if(!isExportCanceled){
                                exportProgressDialog.setMessage("  "+percent + "%  "  +getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            }else{
                                isExportCanceled = false;
                            }
                        }
                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String mp4Path) {
                            // The draft save with state "2" and the output path is attempted
                            // before the file check, on both outcomes.
                            saveVideoCache2("2", mp4Path);
                            // Only an existing output file opens the preview and closes the
                            // editor; otherwise an import-failure dialog is shown and the editor
                            // stays open.
                            if (LanSongFileUtil.fileExist(mp4Path)) {
                                DemoUtil.startPreviewVideo(AddAudioActivitySPXZ.this, mp4Path);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivitySPXZ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            // The progress dialog is dismissed on both branches.
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });
        //音效
        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first, then rotates the presenter's current layer by the next 90-degree
                // step.
                pause();
                rotateCurrentLayer();
            }
        });


    }


    private void rotateCurrentLayer() {
        if (inspectPresenterHasNull()) {
            return;
        }

        //每次点击将当前图层再旋转90度
        mPresenter.getCurrentLayer().setRotation(angle);
        // Trace from the start value 90: clicks apply 90, 180, 270 and 360; on the fourth click
        // angle is 360, so it resets to 0 and the increment makes it 90 again.
        if (angle == 360) {
            angle = 0;
        }
        angle += 90;

        // Rebinds the touch view to the player's current layer after the rotation has been
        // applied.
        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());

    }

    /**
     * Exposes the bottom menu bar, which is the anchor every popup in this class is shown against.
     */
    public LinearLayout getRvVideoOperate() {
        return rvVideoOperate;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused along with the activity; onResume resumes it asynchronously with an
        // empty callback.
        editPlayer.onPause();
    }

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
        // The player is destroyed after BaseActivity's own teardown has run.
        editPlayer.onDestroy();
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A transition at index 0 is removed instead of set. Any other index marks the strip
        // at position.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // There is nothing to clip before initTimeView has created the manager.
        if (null == thumbnailsManager) {
            return;
        }
        // leftCutUs and rightCutUs go from microseconds to pixels at PERBITMAP_SIZE pixels per
        // second, so 1,500,000 becomes 1.5 × PERBITMAP_SIZE. Each side is clipped and then closed
        // with isCancel, and the view is invalidated once after both.
        float left = leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(left, index);
        thumbnailsManager.stopClipLeft(isCancel);

        float right = rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(right, index);
        thumbnailsManager.stopClipRight(isCancel);

        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (null == thumbnailsManager) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    //异步加载视频帧图片
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // refreshTime also asks the presenter to update its video info before the time labels are
        // redrawn.
        refreshTime();
        // First pass reserves a strip of its final width at each index, so the strips' positions
        // are fixed before any bitmap arrives.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayerByIndex = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayerByIndex.getThumbnailsWidth(), index);
        }
        // Second pass requests bitmaps; each callback captures its own final index, so bitmaps
        // from different layers land in their own strips even when they arrive interleaved.
        for (int i = 0; i < indexArray.length; i++) {
            final int index = indexArray[ i ];
            ConnectLayer connectLayerByIndex = mPresenter.getConnectLayerByIndex(index);
            connectLayerByIndex.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean isCompleted) {
                    // Only once this strip holds all its bitmaps are the time labels drawn, the
                    // cover icon taken from strip 0's first bitmap and the saved edit record
                    // applied. Without a bitmap in strip 0 the icon is left as it is.
                    boolean loadOver = thumbnailsManager.loadOverThumbnailsBitmap(index);
                    if (loadOver) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        //视频操作记录存储
                        loadingVideoCache();
                    }
                }
            });
        }
    }

    //视频删除
    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // After the strip is removed, the ruler's time text is redrawn from the presenter's new
        // start times and the touch view is emptied.
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    //视频替换
    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        ConnectLayer connectLayerByIndex = mPresenter.getConnectLayerByIndex(index);
        // The strip is rebuilt at the new layer's width while keeping the current total height,
        // then refilled as bitmaps arrive.
        thumbnailsManager.replaceThumbnailStrip(index, connectLayerByIndex.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        connectLayerByIndex.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean isCompleted) {
                // Only the time text is redrawn on completion; unlike the first load, no cover
                // icon is set and no record is applied.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    //视频插入
    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // Inserting at index drops the transition at index - 1 from both the presenter and the
        // strip; inserting at 2 clears the one at 1.
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    //视频反转
    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    //指定时间轴的开始位置
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // x is half the screen width plus the current minimum scroll distance plus start seconds
        // times PERBITMAP_SIZE; with a 1080-pixel screen, min 0 and a 2,000,000 µs start that is
        // 540 + 2 × PERBITMAP_SIZE.
        float startX = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    //删除画中画或贴纸对应的时间轴
    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer model) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(model);
    }

    //指定时间轴的开始位置
    @Override
    public void onAddPIPAndSetStartX(TotalLayer model) {
        // Unlike onAddedLayerToTimeView, missing managers or a missing model are skipped, and the
        // line is always typed "pip".
        if (null == timeLinesManager || null == customHorizontalScrollView || null == model) {
            return;
        }
        // Same mapping as onAddedLayerToTimeView: start seconds times PERBITMAP_SIZE, then the
        // minimum scroll distance and half the screen width are added.
        float startOffsetX = model.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        float startX = startOffsetX + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(model, startX, "pip");
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    //开始预览
    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    //取消检查状态
    @Override
    public void onCancelCheckStatus() {
        // Posted to the main thread, so the strip state changes there whichever thread makes the
        // call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    //自动滚动的时候可以保证当前图层可见
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Only user checks scroll, and equal indices never do. Moving to a later strip sets
        // scrollX to its start minus (screen/2 - 20): a start of 2000 on a 1080-pixel screen gives
        // 1480. A distance of -1 means the strip was not found.
        if (previousIndex < checkedIndex && isUserCheck) {
            float scrollDistanceByIndex = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistanceByIndex != -1) {
                customHorizontalScrollView.setScrollX((int) scrollDistanceByIndex - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        // Moving to an earlier strip adds its width so its end is used, then subtracts half the
        // screen and another 20 px: an end of 3000 on a 1080-pixel screen gives 2440.
        if (previousIndex > checkedIndex && isUserCheck) {
            float scrollDistanceByIndex = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistanceByIndex != -1) {
                scrollDistanceByIndex += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) scrollDistanceByIndex - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    //添加关键帧
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // Time to pixels along the strip: 1,500,000 µs becomes 1.5 × PERBITMAP_SIZE.
        float keyFrameX = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, keyFrameX);
    }

    //删除关键帧
    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    //删除所有的关键帧
    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    //经过关键帧
    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {

        // Posted to the main thread, so the strip's key-frame marker changes there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }


    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {
        // Kept in the static field, so the next draft save from the quit popup passes it on.
        cacheConfiguration = videoCacheConfiguration;
    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // The presenter recomputes its info first, so the total shown below is current.
        mPresenter.updateVideoInfo();
        // The total label carries its own " / " separator and sits after the current time label.
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Hands the static recordPlayerOperation to the presenter; this runs once a strip reports
        // all its thumbnails loaded.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout params are reassigned only when the size differs, because setLayoutParams
        // requests a new layout each time.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 视频编辑工程播放器 初始化
     *
     * @param assetList 待编辑的视频素材
     */
    private void initEditPlayer(List<LSOAsset> assetList) {

        // The touch view sends its gestures to this player; the player's own touch handling is
        // turned off later in init().
        layerTouchView.setTouchPlayer(editPlayer);

        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {

            @Override
            public void onDurationChanged(long duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Each duration change refreshes both time labels and the ruler's time marks.
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        /**
         * 每帧渲染前,同步当前图层、属性值和关键帧状态
         */
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long timeUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.autoChangeCurrentPosition(timeUs);
                mPresenter.setValueAtTimeUs(timeUs);
                mPresenter.findKeyFrame(timeUs);

            }
        });

        /**
         * 监听图层触摸事件,移动或缩放图层时标记属性已改变
         */
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {

            @Override
            public void onLayerTouchUp() {

            }


            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float dx, float dy) {
                // The rotate and 3D rotate callbacks below leave the flag unchanged.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float distance, float deltaScale) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float angle) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float lside, float rside, float zside) {

            }
        });

        //有记录的宽高时按该宽高创建
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            // The else branch uses the onCreateAsync overload that takes no size.
            editPlayer.onCreateAsync(assetList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // Any failure inside init is caught and reported as a toast; the setup
                        // steps after the failing one are skipped.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(assetList, new OnCreateListener() {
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

    private void init() throws IOException, LSOFileNotSupportException {
        // Order matters: the touch view is sized to the player first, the presenter listeners are
        // attached, and the strip and time-line managers are created before initVideo connects
        // layers whose thumbnail callbacks use them. Preview starts last.
        resetLayerTouchView();
        //禁用播放器自身的触摸事件
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    /**
     * 初始化播放器管理的监听器和关键帧按钮
     */
    private void initCompositionManager() {

        if (inspectPresenterHasNull()) {
            return;
        }
        //设置监听器
        mPresenter.initListener();

        //视频关键帧设置
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Asks the presenter for a key frame at the player's current time.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    private void initTimeView() {
        // Manager and view reference each other; the time lines start with the strips' total
        // width, so both scroll over the same range.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        //视频缩略图条被选中或取消选中
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Checking a strip clears any checked time line first, so only one kind of
                // selection is active at a time.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(index);
                // Binds the touch view to the layer the presenter now treats as current, then
                // pauses playback.
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());

                pause();
            }

            @Override
            public void onCancelChecked(int index) {
                // Unchecking hides both key-frame buttons and empties the touch view.
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setChangeTransitionDuration(index, duration, false);
            }
        });
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChange(int index, float distance, float offsetLength) {

            }

            @Override
            public void onLeftChangeEnd(int index, float distance, boolean isPreStrip) {

                // A zero drag is ignored before any work is done.
                if (distance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();

                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Pixels to microseconds: a drag of half a PERBITMAP_SIZE gives 500,000 µs, which
                // moves the media start later by that much and shortens the duration by the same
                // amount.
                long offsetUs = (long) (distance / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long mediaStartUs = cutStarTimeUs + offsetUs;
                // The ruler's minimum scroll moves with the trim, and the flag tells it whether
                // the first strip was trimmed.
                customHorizontalScrollView.setMinScrollOffsetDistance(distance, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                // Only when isPreStrip is true does the presenter's cut change and the time lines
                // shift; otherwise just the ruler updates. The start is clamped to 0 when the sum
                // is negative.
                if (isPreStrip) {
                    long duration = mPresenter.getDuration() - offsetUs;
                    mPresenter.setCutoffLayerDuration(mediaStartUs >= 0 ? mediaStartUs : 0, cutEndTimeUs, duration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, index == 0);
                }
            }

            @Override
            public void onRightChange(int index, float distance, float offsetLength) {

            }

            @Override
            public void onRightChangeEnd(int index, float distance, boolean isPreStrip) {
                if (distance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();

                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Same conversion as the left side, but here the offset extends both the end and
                // the duration: +500,000 µs for half a PERBITMAP_SIZE.
                long offsetUs = (long) (distance / Constant.PERBITMAP_SIZE * 1000 * 1000);

                long mediaEndUs = cutEndTimeUs + offsetUs;
                customHorizontalScrollView.setMaxScrollOffsetDistance(distance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isPreStrip) {

                    long duration = offsetUs + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(cutStarTimeUs, mediaEndUs, duration);
                    // The time lines shift with false for the first-strip flag, unlike the left
                    // side.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, false);
                }
            }

            @Override
            public void onPrepare(int index) {
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean hasStart) {
                // 10 px is taken off the reported width for both the ruler and the time lines,
                // keeping their ranges equal; hasStart also resets the minimum scroll to 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (hasStart) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {
                // The maximum loses the same 10 px as the total width does in onTotalWidthChange.
                customHorizontalScrollView.setMinScrollDistance((int) minDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Selecting a time line first clears the strip selection, the touch view and the
                // key-frame buttons.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                // Only "sticker" lines open the settings popup and bind the touch view; other
                // types stop after the clearing above.
                switch (timeLine.getType()) {
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                }
            }


            @Override
            public void onCancelChecked(TimeLine timeLine) {
            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }

            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float fromPosition, float duration) {

                if (inspectPresenterHasNull()) {
                    return;
                }
                // fromPosition is in seconds, so 2.5 becomes 2,500,000 µs as the layer's new start
                // in the composition.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (fromPosition * 1000 * 1000));
            }
        });

        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float fromPosition, float toPosition, float cutStartTime, float cutEndTime) {

                // Seconds to microseconds: a line from 1.5 to 4.0 gives a 2,500,000 µs duration,
                // and the cut bounds are converted the same way.
                long duration = (long) ((toPosition - fromPosition) * 1000 * 1000);

                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (fromPosition * 1000 * 1000), duration,
                        (long) (cutStartTime * 1000 * 1000), (long) (cutEndTime * 1000 * 1000), false);
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onDelete(TimeLine timeLine, int index) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Deleting a line removes its layer through the presenter.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });

    }

    public void play() {
        // Starting playback hides the key-frame buttons and clears any strip selection.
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
        // With no player, pause does nothing.
        if (editPlayer != null) {
            pausePlayback();
        }
    }


    private void startPlayback() {
        editPlayer.start();
        // The button icon follows the player state; pausePlayback sets it back to the play icon.
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    private void initSettingPopupWindow(String title, String type, TotalLayer model) {
        // The adjust popup is built before the null check, so it exists even when the model is
        // missing.
        initAdjustAttributePopupWindowNoShow();
        if (null == model) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        // Built once, using the menu bar's height at first use; later calls reuse it with a new
        // title, layer and type.
        if (null == submenuPopupWindow) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(model);
        submenuPopupWindow.setMenuType(type);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed only once, and it acts on the layer passed to it rather
        // than on the model captured here.
        if (null == submenuPopupWindow.getOnSubmenuDeleteListener()) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer model) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // A layer the presenter cannot find (-1) shows a failure toast and is left in
                    // place.
                    int index = mPresenter.findTotalLayerPosition(model);
                    if (index == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(model);
                    // After deletion, the layer's path is also unselected in the media loader.
                    localMediaLoader.cancelSelected(model.getPath());
                }
            });
        }
        // These two click listeners are replaced on every call, so they act on the latest model.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(model);
            }
        });
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the touch view and the time-line selection before closing.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (null == adjustAttributePopupWindow) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            // The height covers the ruler plus the time row.
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);

        }
    }

    private void initAnimationPopupWindow(CommonLayer model) {
        // The height is read on each call but only used when the popup is first built.
        int height = rvVideoOperate.getHeight();
        if (null == animationPopupwindow) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //入场动画
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, model);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出场动画
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, model);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //组合动画
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, model);
            }
        });
    }

    /**
     * @param type 5000 入场动画, 5001 出场动画, 5002 组合动画
     */
    private void initAnimationAddPopupWindow(int type, CommonLayer model) {
        if (null == animationAddPopupWindow) {
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        // The slider runs from 0.1 s to the presenter's duration in seconds; 8,000,000 µs gives a
        // range of 0.1 to 8.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);
        // An existing animation of the chosen kind shows its duration and, 200 ms later,
        // highlights its saved index in the list.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && model.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(model.getAnimationInDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(model.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && model.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(model.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(model.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && model.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue(model.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1);

            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    model.setAnimationInDuration(1000_000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    model.setAnimationOutDuration(1000_000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    model.setAnimationGroupDuration(1000_000, true);
                    break;
            }
        }
        // Any earlier highlight is cleared now; the delayed refresh posted above runs 200 ms
        // later, so the saved item's highlight is applied after this reset.
        if (null != animationAddPopupWindow.animationAddAdapter) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                //为0，代表无动画效果
                if (0 == index) {
                    // Index 0 clears the animation of this kind, resets the count text to 0 and
                    // hides the time row.
                    animationAddPopupWindow.times_current.setText("0");

                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            model.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            model.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            model.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else {
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            // The old duration is read before the new animation is set and then
                            // reapplied, so switching the effect keeps the chosen length; the out
                            // branch works the same way.
                            long animationInDuration = model.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivitySPXZ.this, index);
                            model.setLsoAnimationIn(animationPath, index, false);
                            model.setAnimationInDuration(animationInDuration, true);
                            model.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            long animationOutDuration = model.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivitySPXZ.this, index);
                            model.setLsoAnimationOut(animationPath, index, false);
                            model.setAnimationOutDuration(animationOutDuration, true);
                            model.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            long currentDuration = model.getAnimationGroupDuration();
                            // With no group duration yet, the slider's current value in seconds is
                            // used, so 1.0 gives 1,000,000 µs.
                            if (currentDuration == 0) {
                                currentDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                            }
                            int connectLayerAnimationCount = mPresenter.getConnectLayerAnimationCount();
                            // The presenter counts the group animations and at most 20 are
                            // allowed; the 21st attempt shows a limit toast.
                            if (connectLayerAnimationCount < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivitySPXZ.this, index);
                                // The group animation is placed at the player's current time, and
                                // the count label shows how many the layer now holds.
                                model.setLsoAnimationGroup(animationPath, index, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText(model.getLsoAnimationGroup().size() + "");
                                model.setAnimationGroupDuration(currentDuration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                            }
                            break;
                    }
                }
            }
        });

        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float currentProgress) {
            }

            @Override
            public void onChangeStart(float startProgress) {
            }

            @Override
            public void onChangeEnd(float endProgress) {
                // A finished drag applies the slider's seconds as microseconds to the kind this
                // popup was opened for; 0.5 becomes 500,000 µs.
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        model.setAnimationInDuration((long) (endProgress * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        model.setAnimationOutDuration((long) (endProgress * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        model.setAnimationGroupDuration((long) (endProgress * 1000 * 1000), true);
                        break;
                }
            }
        });
    }

    private void initCustomHorizontalScrollView() {
        //时间轴
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll reaches here, including those made by scrollToTime during playback;
                // distanceTransTimeAndSeekTo seeks only while paused.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A user drag pauses playback, so that the scroll position turns into a seek.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minDistance, boolean isStart) {
                // Scroll distance to time-line coordinates: half the screen width is added, so min
                // 120 on a 1080-pixel screen gives 660; the right limit below works the same way.
                int leftLimit = (int) (minDistance + MeasureUtil.getScreenWidth(AddAudioActivitySPXZ.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(leftLimit, isStart);
            }

            @Override
            public void onMaxLimitChange(float maxDistance) {
                int rightLimit = (int) (maxDistance + MeasureUtil.getScreenWidth(AddAudioActivitySPXZ.this) / 2);
                timeLinesManager.setEntiretyRightLimit(rightLimit);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    public void distanceTransTimeAndSeekTo(float distance) {
        // Seeks only while paused, so the scrolling driven by playback progress does not seek the
        // player back.
        if (editPlayer != null && !editPlayer.isPlaying()) {
            if (customHorizontalScrollView == null || tvTimeCurrent == null) {
                return;
            }
            // Position to fraction of the range: (distance - min) / (max - min), clamped to 0..1;
            // with min 100, max 1100 and distance 600 that is 0.5, which seeks to 5,000,000 µs on
            // a 10,000,000 µs composition.
            if (distance >= 0) {
                float percentage = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                if (percentage > 1.0f) {
                    percentage = 1;
                } else if (percentage < 0) {
                    percentage = 0;
                }
                long seek = (long) (percentage * mPresenter.getTotalDurationUs());
                editPlayer.seekToTimeUs(seek);
                tvTimeCurrent.setText(TimeUtil.generateTime(seek));
            }
        }
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (null == mSelectedList || mSelectedList.size() <= 0) {
            return;
        }
        try {
            // Resource preparation runs on AsyncTask's serial executor, off this thread, while the
            // layers are connected right away on the calling thread.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    videoEditResourceUtil.prepare();
                }
            });
            if (inspectPresenterHasNull()) {
                return;
            }
            // The presenter connects the selected media; any exception is caught and reported as a
            // toast.
            mPresenter.connectLayer(mSelectedList);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }
        // The list is cleared even after a failure, so a later call returns at the guard above.
        mSelectedList.clear();
    }

    /**
     * 开始预览合成的视频
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {
        // Preview starts before the error and progress listeners are attached.
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int error) {
                // Any loading indicator from BaseActivity is closed before the failure dialog is
                // shown.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivitySPXZ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(final long currentTimeUS, int progress) {
                // Progress scrolls the ruler to match, and a progress of 100 pauses playback at
                // the end.
                scrollToTime(currentTimeUS, progress);
                tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUS));
            }
        });

    }

    private void scrollToTime(long timeUS, int progress) {

        // The scroll length is measured from the minimum scroll distance, so that distance is
        // added back before scrolling.
        int scrollLength = getScrollLengthByTime(timeUS);
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        if (progress == 100) {
            pause();
        }
    }

    private int getScrollLengthByTime(long timeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // Time to pixels over the scrollable range: 2,500,000 µs of a 10,000,000 µs total across a
        // 1000 px range gives 250.
        return (int) (timeUs * 1.0 / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    /**
     * 选中媒体图层
     */
    private void selectLayer(LSOLayer layer) {
        // Layers without a tag are ignored, because the tag decides which popup opens.
        if (layer == null || layer.getTag().isEmpty()) {
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        TotalLayer model = mPresenter.findAddedLSOLayer(layer);
        if (model == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        // The position is the index of the matching time line, which is then checked in the
        // timeline manager.
        int index = mPresenter.findAddedLSOLayerPosition(layer);
        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);
        // Only a "sticker" tag opens a popup; other tags stop after the time line is checked.
        switch (layer.getTag()) {
            case "sticker":
                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", model);
                layerTouchView.setLayer(editPlayer, layer);
                break;
        }
    }

    /**
     * 打开视频导出的PopupWindow  ps:导出操作
     */
    public void initExportPopupWindow() {
        if (null == exportPopupWindow) {
            // The height is the ruler plus 220 dp plus the time row.
            int height = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 220) + rlTime.getHeight();
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // If the popup is already showing, the method returns before rebinding the resolution
        // buttons.
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);

        // Each button closes the popup and starts the export at its resolution; progress and
        // completion go to the listeners set in the export click handler.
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
     * 以第一帧缩略图为封面保存草稿缓存
     *
     * @param state
     */
    private void saveVideoCache1(String state) {
        // No draft is saved before the strips exist or while strip 0 has no bitmap; otherwise its
        // first bitmap becomes the cover.
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }
        if (null == thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), state);
    }

    /**
     * 导出完成后,以第一帧缩略图为封面保存缓存
     *
     * @param state
     * @param mp4Path
     */
    private void saveVideoCache2(String state, String mp4Path) {
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }
        // Same cover rule as saveVideoCache1, since strip 0 must already hold a bitmap; the output
        // path and this activity are passed on as well.
        if (null == thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), state, mp4Path, this);
    }

    /**
     * 打开取消编辑的PopupWindow
     */
    private void initQuitEditPopupWindow() {
        if (null == quitEditPopupWindow) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);

        }
        // The listeners are rebound on each open. Confirm saves a draft with state "1", then
        // finishes through handler message 1104, so finish runs after this click returns.
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                message = mHandler.obtainMessage();
                //保存缓存后退出
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without saving a draft.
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
        // 1104 is the message the quit popup's confirm button sends.
        switch (msg.what) {
            case 1104:
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed; BACK on key down pauses and asks before leaving instead of closing.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void findViews() {
        // The player is itself a view in the layout, so editPlayer is set here before
        // initClickEvent uses it.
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

        // 隐藏添加视频按钮
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }
}
