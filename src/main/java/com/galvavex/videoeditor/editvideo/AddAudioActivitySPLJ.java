/*
 * Runs a video-editing screen that loads the media items the user picked, stitches them into one
 * LSOEditPlayer composition, and keeps a scrollable thumbnail strip, layer timelines and a time
 * readout in step with playback. The EditVideoPresenter holds the composition state and calls back
 * through the EditVideoContract.View methods here to add, clip, reverse, replace or delete
 * thumbnail strips, timelines and key frames. The order of steps is fixed: getIntentData fills the
 * selection, initView checks it and builds assets, and the player's asynchronous onCreate runs
 * init, which builds the managers before connecting the videos and starting preview. Pixel
 * positions and microsecond times are converted through Constant.PERBITMAP_SIZE pixels per second,
 * and the horizontal scroll position both follows playback and drives seeking. Export, quit and
 * animation choices go through popup windows, and the static cache configuration and player-size
 * record outlive any single instance.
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
import com.galvavex.videoeditor.editvideo.dialog.FilterDialog;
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
 * 为视频添加贴纸界面
 */

public class AddAudioActivitySPLJ extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View{
    RelativeLayout rlTime;
    RelativeLayout container;
    LSOEditPlayer editPlayer;
    TimeLineView timeLineView;
    TimeLine recodingTimeLine;
    LSOLayerTouchView layerTouchView;
    CustomHorizontalScrollView customHorizontalScrollView;
    /**
     * Layers the user has added; this class never reads or writes this list itself.
     */
    List<TotalLayer> addedLayer = new ArrayList<>();
    ImageView vPlay;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    LinearLayout rvVideoOperate;
    LinearLayout recordAudioConfirm;
    ThumbnailsView thumbnailsView;
    SubmenuPopupWindow submenuPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    VideoEditResourceUtil videoEditResourceUtil;
    /**
     * Hidden on play, on strip deselection and on timeline clicks; its click handler is set in
     * initCompositionManager.
     */
    ImageView saveFrame;               //增加关键帧
    ImageView deleteFrame;             //删除关键帧
    ImageView close;                   //关闭编辑页面
    TextView export;                   //导出视频

    ExportPopupWindow exportPopupWindow;  //导出设置
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;
    List<MediaEntityBean> mSelectedList;
    LinearLayout audioEffect;
    String animationPath;
    boolean hasPropertyChange = false;   //图层属性是否有发生变化
    /**
     * Set by the progress dialog's close button and cleared again by the next progress callback,
     * which skips updating the percentage text that one time.
     */
    boolean isExportCanceled = false;      //记录导出是不是被手动取消
    private DubbingMenuPopupWindow menuPopupWindow;
    /**
     * Static, so it is shared by every instance and survives this activity; when it holds a
     * non-zero width and height, initEditPlayer creates the player at that size, and
     * loadingVideoCache hands it to the presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Static and filled by onExportSuccessSaveCache; saveVideoCache1 passes it to the presenter
     * when the user quits with saving.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;


    /**
     * The base activity receives the layout resource and inflates it.
     */
    public AddAudioActivitySPLJ() {
        super(R.layout.activity_dubbing_splj);
    }

    /**
     * Binds every view the screen uses; it must run before initClickEvent and any callback,
     * because those dereference these fields without null checks.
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

        // This screen only edits the videos it was opened with, so the button for adding more is
        // removed from the layout.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }



    /**
     * 上个界面传递过来的数据
     */
    @Override
    public void getIntentData() {
        // Created lazily so a repeated call appends to the existing list instead of replacing it.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // Copies the picks out of the shared loader and then clears them there, so the next screen
        // that uses the loader starts with nothing selected.
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Depends on getIntentData having run first: mSelectedList is dereferenced here without a null
     * check.
     */
    @Override
    public void initView() {
        findViews();
        // The presenter is created and attached before any player callback can call
        // inspectPresenterHasNull and reach it.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // An empty selection finishes the activity at once, so no player is created and no asset
        // is built.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            AddAudioActivitySPLJ.this.finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        List<LSOAsset> videoList = new ArrayList<>();
        // Each selected path becomes one LSOAsset in selection order; a single failing path aborts
        // the whole load and shows the error dialog instead of building a partial composition.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                videoList.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(AddAudioActivitySPLJ.this, "视频加载失败.请查看打印信息");
            return;
        }
        if (videoList.isEmpty()) {
            DemoUtil.showDialog(AddAudioActivitySPLJ.this, "视频加载失败.请查看打印信息");
            return;
        }

        // Player creation is asynchronous; the rest of the setup runs later in init, from the
        // player's onCreate callback.
        initEditPlayer(videoList);
    }


    private void initClickEvent() {
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles between the two states, and play and pause also swap its
                // icon.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        //离开页面
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the quit popup appears so the video does not keep
                // running behind it.
                pause();
                initQuitEditPopupWindow();
            }
        });
        //跳转导出页面
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token counts as not logged in and opens the login screen instead
                // of the export choices.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivitySPLJ.this);
                } else {
                    // The resolution popup starts the export itself; the listeners installed below
                    // then report progress and completion for that export.
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivitySPLJ.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // 取消导出
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentPts, int percent) {
                            // When the cancel flag is set, this callback clears it and leaves the
                            // message as it was; later callbacks update the percentage again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String videoPath) {
                            // The cache entry is saved with type "2" and the exported path before
                            // the file check, so it is recorded whether or not the file is found.
                            saveVideoCache2("2",videoPath);
                            // A file that exists opens the preview screen and closes this editor;
                            // a missing file leaves the editor open with an error dialog, and the
                            // progress dialog is dismissed in both cases.
                            if (LanSongFileUtil.fileExist(videoPath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivitySPLJ.this, videoPath);
                                AddAudioActivitySPLJ.this.finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivitySPLJ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });

        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first so the filter dialog opens over a still frame.
                pause();
                showFilterDialogForCurrentLayer();
            }
        });
    }


    /**
     * Built once on first use and reused; each opening hands it the current connected layer.
     */
    FilterDialog filterDialog;
    /**
     * Works on whichever connected video layer the presenter reports as current, and does nothing
     * when the presenter is missing.
     */
    private void showFilterDialogForCurrentLayer() {
        if (inspectPresenterHasNull()) {
            return;
        }

        initFilterDialog(mPresenter.getCurrentConnectLayer());
    }

    private void initFilterDialog(CommonLayer commonLayer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true,R.layout.dialog_filter);
        }
        // The layer is set on every call, since the same dialog instance serves different layers
        // over time.
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused and resumed together with the activity so decoding stops while the
        // screen is hidden.
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming is asynchronous; the empty listener means nothing else waits for it to finish.
        editPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed; the static fields are not cleared
        // here.
        editPlayer.onDestroy();
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // Index 0 clears the transition status at position. Any other index sets a status there
        // with the duration.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * Both cut times are in microseconds and become pixels as seconds times PERBITMAP_SIZE; for
     * example a leftCutUs of 1,500,000 gives 1.5 × PERBITMAP_SIZE pixels.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // Clip callbacks can arrive before init has created the manager; they are dropped until
        // then.
        if (thumbnailsManager == null) {
            return;
        }

        float clipLeft = (leftCutUs * 1f / 1000f / 1000f)
                * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(clipLeft, index);
        // Each side is applied and then finished with the same isCancel flag, left side first and
        // then right.
        thumbnailsManager.stopClipLeft(isCancel);

        float clipRight = (rightCutUs * 1f / 1000f / 1000f)
                * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(clipRight, index);
        thumbnailsManager.stopClipRight(isCancel);

        // The manager only changes strip state, so the view is redrawn explicitly afterwards.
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
     * Loads strips for several videos at once; indexArray holds video indexes in the presenter's
     * connected-layer list.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // First pass: every strip is reserved at its final width before any bitmap arrives, so
        // layout and total width are known even though the asynchronous bitmaps may come back in
        // any order.
        for (int i = 0; i < indexArray.length; i++) {
            int videoIndex = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(videoIndex);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), videoIndex);

        }
        for (int position = 0; position < indexArray.length; position++) {
            // The index is copied into a final local so each asynchronous listener appends to its
            // own strip.
            final int index = indexArray[position];
            final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    // Each decoded frame is appended to the strip for its own video index.
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean isOk) {
                    // Time text, the cover icon and cache loading run only once the manager
                    // reports that loading is over. The cover is the first bitmap of strip 0,
                    // when strip 0 holds one.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        // The cached edit state is loaded only after the strips are ready, so
                        // restored data finds the thumbnails in place.
                        loadingVideoCache();
                    }
                }
            });
        }
    }

    /**
     * After a strip is deleted, the total time and time labels are refreshed and the touch overlay
     * is cleared, since the layer it showed may be gone.
     */
    @Override
    public void onDeleteVideoThumbnails(int videoIndex) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(videoIndex);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(int videoIndex) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();

        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(videoIndex);

        // The replacement strip keeps the current total height and takes the new layer's thumbnail
        // width; the bitmaps are then fetched again for that one index.
        thumbnailsManager.replaceThumbnailStrip(videoIndex, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        final int index = videoIndex;
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean isOk) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(int insertIndex) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // Any transition just before the inserted position is removed from both the composition
        // and the strips; an insert at index 0 passes -1 to both calls.
        mPresenter.removeTransition(insertIndex - 1);
        thumbnailsManager.removeTransitionStatus(insertIndex - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // Timeline x coordinates start at half the screen width plus the current minimum scroll
        // distance; the layer start is then added in pixels, so a start time of 2,000,000 µs lands
        // 2 × PERBITMAP_SIZE pixels past that origin (the offset is truncated to int).
        float startX = (MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance()) + (int) (totalLayer.getStartTime() * 1f / 1000f / 1000f * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer addedLSOLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(addedLSOLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer addedLSOLayer) {
        // Unlike onAddedLayerToTimeView, this path tolerates being called before the managers
        // exist or with a null layer.
        if (timeLinesManager == null || customHorizontalScrollView == null || addedLSOLayer == null) {
            return;
        }

        // Same conversion as in onAddedLayerToTimeView, but kept as a float without truncation,
        // and always added with type "pip".
        float addedLayerStartX = addedLSOLayer.getStartTime() * 1f / 1000f / 1000f * Constant.PERBITMAP_SIZE;
        float startX = addedLayerStartX + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(addedLSOLayer, startX, "pip");
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // Posted to the UI thread because the manager's views must not be touched from the
        // caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Only user-made selections scroll. Moving forward sets the scroll so the reported
        // position sits 20 px right of screen centre; moving backward adds the strip's width and
        // sets the scroll so that point sits 20 px left of centre. A reported distance of -1 means
        // no scroll.
        if (previousIndex < checkedIndex && isUserCheck) {
            float scrollLength = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollLength != -1) {
                customHorizontalScrollView.setScrollX((int) scrollLength - (MeasureUtil.getScreenWidth(AddAudioActivitySPLJ.this) / 2 - 20));
            }
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1) {
                scrollDistance += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) scrollDistance - MeasureUtil.getScreenWidth(AddAudioActivitySPLJ.this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The key frame time in microseconds becomes a pixel distance in the same units as the
        // strips, for example 3,000,000 µs gives 3 × PERBITMAP_SIZE pixels.
        float keyFrameDistance = (timeUs * 1.0f / 1000f / 1000f) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, keyFrameDistance);

    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(boolean isForeach, final int keyFrameIndex, final int videoIndex) {

        // Posted to the UI thread so the strip can be marked from any calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        // Stored statically so a later quit with saving can pass it to the presenter even from a
        // new instance.
        AddAudioActivitySPLJ.cacheConfiguration = cacheConfiguration;
    }

    /**
     * 刷新总时间和当前时间
     */
    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // The presenter recomputes its video info before the total duration is read, so the label
        // reflects the latest clips and cuts.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Hands over the static player-size record, which may be null.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout params are written only when the size differs, which avoids needless relayouts on
        // repeated calls; afterwards the touch overlay matches the player's view size exactly.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    private void initEditPlayer(List<LSOAsset> videoList) {

        // The touch overlay drives the player's layers, so it is linked before any layer can be
        // selected.
        layerTouchView.setTouchPlayer(editPlayer);
        // Fired whenever the composition length changes, for example after cutting, so the labels
        // and the time ruler are redrawn.
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(final long newDurationTime) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        // Runs for each frame before it is drawn: the presenter first updates the current strip,
        // then applies animated values at this time, then looks for a key frame at this time.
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

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer touchLayer) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer touchLayer, float xOffsetPercore, float yOffsetPercore) {
                // Only moves and scales mark the layer as changed; rotation, down and up events
                // leave the flag alone.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer touchLayer, float scaleX, float scaleY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer touchLayer, float angle) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer touchLayer, float rotateX, float rotateY, float rotateZ) {
            }

            @Override
            public void onLayerTouchUp() {
            }
        });

        // A stored record with a non-zero width and height creates the player at that size;
        // otherwise the player chooses its own size from the assets.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(videoList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {

                    // An exception during setup shows a toast instead of ending the activity;
                    // setup steps after the failing one do not run.
                    try {
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(videoList, new OnCreateListener() {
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
     * The order matters: the overlay is sized first, the presenter listeners are registered, the
     * thumbnail and timeline managers that the callbacks dereference are created, and only then
     * are the videos connected and preview started.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        resetLayerTouchView();
        // Touches on the player view itself are disabled; layer manipulation goes through
        // layerTouchView instead.
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    private void initCompositionManager() {
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // A manual key frame is set at the player's current time.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }


    private void initTimeView() {
        // The manager and its view reference each other, and the timeline manager's width is set
        // from the strips so both rows share one horizontal extent.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);

        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());

        timeLineView.setTimeLinesManager(timeLinesManager);


        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int videoIndex) {
                // Selecting a strip first clears any timeline selection, so at most one item is
                // selected across the two rows.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(videoIndex);
                // The overlay is bound to the layer that setCheckLayer just made current, and
                // playback is paused so the user can edit a still frame.
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                pause();
            }

            @Override
            public void onCancelChecked(int videoIndex) {
                // Deselecting a strip hides both key-frame buttons and removes the overlay
                // handles.
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long durationUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The trailing false is passed as a fixed value for every duration change made by
                // dragging.
                mPresenter.setChangeTransitionDuration(index, durationUs, false);
            }
        });
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChange(int videoIndex, float changeLength, float totalWidth) {
            }

            public void onLeftChangeEnd(int videoIndex, float changeLength, boolean changeCutTime) {
                // A drag that ends where it started changes nothing and is ignored.
                if (changeLength == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) {
                    return;
                }

                long currentCutStartTime = mPresenter.getCutStarTimeUs();
                long currentCutEndTime = mPresenter.getCutEndTimeUs();
                // A -1 from either getter is written to the log only; the calculation below still
                // runs with the returned values.
                if (currentCutStartTime == -1 || currentCutEndTime == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }

                // Converts the dragged pixels to microseconds: a drag of 0.5 × PERBITMAP_SIZE
                // pixels gives 500,000 µs, which moves the cut start later by that amount and
                // shortens the total by the same amount.
                long cutTimeDeviation = (long) ((changeLength / Constant.PERBITMAP_SIZE) * 1000 * 1000);

                long timeUs = currentCutStartTime + cutTimeDeviation;

                // The scroll limits and ruler are updated even when changeCutTime is false; only
                // the composition and timeline positions depend on that flag.
                customHorizontalScrollView.setMinScrollOffsetDistance(changeLength, videoIndex == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (changeCutTime) {
                    long newTotalVideoTimeUs = mPresenter.getDuration() - cutTimeDeviation;
                    // A cut start that would fall before zero is clamped to 0, while the end cut
                    // stays unchanged.
                    mPresenter.setCutoffLayerDuration(timeUs >= 0 ? timeUs : 0, currentCutEndTime, newTotalVideoTimeUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(changeLength, videoIndex == 0);
                }
            }

            @Override
            public void onRightChange(int videoIndex, float changeLength, float totalWidth) {
            }

            // Mirror of the left edge: the pixel change is added to the cut end and to the total
            // duration, so a negative change (the edge dragged inward) shortens the clip.
            public void onRightChangeEnd(int videoIndex, float changeLength, boolean changeCutTime) {
                if (changeLength == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) {
                    return;
                }
                long currentCutStartTime = mPresenter.getCutStarTimeUs();
                long currentCutEndTime = mPresenter.getCutEndTimeUs();
                if (currentCutStartTime == -1 || currentCutEndTime == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }

                long cutTimeDeviation = (long) ((changeLength / Constant.PERBITMAP_SIZE) * 1000 * 1000);
                long timeUs = cutTimeDeviation + currentCutEndTime;
                customHorizontalScrollView.setMaxScrollOffsetDistance(changeLength);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (changeCutTime) {
                    long newTotalVideoTimeUs = cutTimeDeviation + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(currentCutStartTime, timeUs, newTotalVideoTimeUs);
                    // Passes false as the flag that the left edge passes as videoIndex == 0.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(changeLength, false);
                }
            }

            @Override
            public void onPrepare(int videoIndex) {
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean resetDistance) {
                // The scroll view and timelines both take the strip width less 10 px, so their
                // right edges stay aligned.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (resetDistance) {
                    // A reset puts the left scroll limit back to zero.
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float leftDistance, float rightDistance) {
                customHorizontalScrollView.setMinScrollDistance((int) leftDistance);
                // The right limit is trimmed by the same 10 px as in onTotalWidthChange.
                customHorizontalScrollView.setMaxScrollDistance((int) rightDistance - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clicking a timeline clears the strip selection, the overlay and the key-frame
                // buttons before the new selection is shown.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                String type = timeLine.getType();
                // Only sticker timelines open a settings panel and bind the overlay; any other
                // type just ends up with nothing selected.
                switch (type) {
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
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float startTimeOfTimeline, float duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The timeline reports seconds; the presenter takes microseconds, so 2.5 s becomes
                // 2,500,000 µs.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTimeOfTimeline * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }
        });


        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onChangeStop(TimeLine timeLine, float startTimeOfTimeLine, float endTimeOfTimeline, float cutStartTime, float cutEndTime) {
                // The new length is the timeline's end minus its start in microseconds, for
                // example 1.5 s to 4.0 s gives 2,500,000 µs; the start and both cut times are
                // converted the same way.
                long newDurationTime = (long) ((endTimeOfTimeline - startTimeOfTimeLine) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTimeOfTimeLine * 1000 * 1000), newDurationTime, (long) (cutStartTime * 1000 * 1000), (long) (cutEndTime * 1000 * 1000), false);
            }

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
     * Playing clears any strip selection and hides the key-frame buttons; the manager is null
     * until init runs.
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
     * The icon shows the action the next tap will take: a stop image while playing and a play
     * image while paused.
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
     * 贴图，字幕，音频的总弹窗
     *
     * @param title       标题
     * @param menuType    字幕，贴图，音频
     * @param addedLayer  图层
     */
    private void initSettingPopupWindow(String title, final String menuType, final TotalLayer addedLayer) {
        // The attribute popup is built first because the submenu keeps a reference to it, even
        // though it is not shown here.
        initAdjustAttributePopupWindowNoShow();

        if (addedLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // Created once with the height of the bottom menu row, so it covers that row exactly.
        if (submenuPopupWindow == null) {
            int submenuPopupWindowHeight = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting,
                    null), ViewGroup.LayoutParams.MATCH_PARENT, submenuPopupWindowHeight, AddAudioActivitySPLJ.this);
            submenuPopupWindow.cancelEnable(false);
        }

        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(addedLayer);
        submenuPopupWindow.setMenuType(menuType);

        // The popup is only shown if it is not already up; its title, layer and menu type are
        // still replaced on every call.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }

        // The delete listener is installed only when the getter returns null, so repeated calls do
        // not replace it.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // A layer the presenter cannot find shows a failure toast instead of being
                    // deleted; a successful delete also drops its path from the loader's
                    // selection.
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }
        //设置动画
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(addedLayer);
            }
        });

        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Sized to cover the time row and the thumbnail scroll area together.
            int adjustAttributePopupWindowHeight = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate
                    (R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, adjustAttributePopupWindowHeight, AddAudioActivitySPLJ.this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * 设置动画
     *
     * @param addedLayer CommonLayer
     */
    private void initAnimationPopupWindow(final CommonLayer addedLayer) {
        int animationPopupWindowHeight = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation,
                    null), ViewGroup.LayoutParams.MATCH_PARENT, animationPopupWindowHeight, this);

            animationPopupwindow.cancelEnable(true);
        }

        // The three buttons share one window and differ only in the type constant passed on.
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, addedLayer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, addedLayer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, addedLayer);
            }
        });
    }

    /**
     * 具体设置动画的弹窗
     *
     * @param type 5000 入场动画, 5001 出场动画, 5002 组合动画
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer addedLayer) {
        // Created once with the height of the time view container; the type and listeners change
        // on each call.
        if (animationAddPopupWindow == null) {
            int animationAddPopupWindowHeight = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add,
                    null), ViewGroup.LayoutParams.MATCH_PARENT, animationAddPopupWindowHeight, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        // The duration bar runs from 0.1 s up to the composition duration in seconds, for example
        // 0.1 to 12.0 for a 12,000,000 µs composition.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, (mPresenter.getDuration() * 1f / 1000f / 1000f));
        if (type == AnimationAddPopupWindow.ANIMATION_IN && addedLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue((addedLayer.getAnimationInDuration() * 1f / 1000f / 1000f));
            // The adapter highlight is posted 200 ms later, so it runs after the cancelSelect and
            // setBottomPopup calls below and re-marks the layer's current animation once the
            // window is showing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(addedLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && addedLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue((addedLayer.getAnimationOutDuration() * 1f / 1000f / 1000f));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(addedLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && addedLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue((addedLayer.getAnimationGroupDuration() * 1f / 1000f / 1000f));
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    addedLayer.setAnimationInDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    addedLayer.setAnimationOutDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    addedLayer.setAnimationGroupDuration(1000000, true);
                    break;
            }

        }

        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }

        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int animationIndex) {
                // Item 0 stands for no animation: it removes this type from the layer, resets the
                // counter text to "0" and hides the duration row.
                if (animationIndex == 0) {
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            addedLayer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            addedLayer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            addedLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                    return;
                }
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        // The duration is read before the new animation is set and applied again
                        // after, so the chosen length carries over to the new asset.
                        long animationIn = addedLayer.getAnimationInDuration();
                        addedLayer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivitySPLJ.this, animationIndex), animationIndex, false);
                        addedLayer.setAnimationInDuration(animationIn, true);
                        addedLayer.setAnimationInIndex(animationIndex);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        long animationOut = addedLayer.getAnimationOutDuration();
                        addedLayer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivitySPLJ.this, animationIndex), animationIndex, false);
                        addedLayer.setAnimationOutDuration(animationOut, true);
                        addedLayer.setAnimationOutIndex(animationIndex);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:

                        long animationGroupDuration = addedLayer.getAnimationGroupDuration();
                        // With no group duration stored, the bar's current value in seconds is
                        // used, for example 0.8 becomes 800,000 µs.
                        if (animationGroupDuration == 0) {
                            float time = (float) animationAddPopupWindow.animation_time.getCurrentValue();
                            animationGroupDuration = (long) (time * 1000 * 1000);
                        }

                        // Group animations are only added while the presenter reports fewer than
                        // 20; at 20 or more a toast appears and nothing is added. Each one is
                        // placed at the player's current time.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            addedLayer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivitySPLJ.this, animationIndex), animationIndex, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(addedLayer.getLsoAnimationGroup().size() + "");
                            addedLayer.setAnimationGroupDuration(animationGroupDuration, true);
                        } else {
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                            return;
                        }
                        break;
                }

            }
        });

        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float currentValue) {
            }

            @Override
            public void onChangeStart(float startValue) {

            }

            // Durations apply only when the drag ends, in microseconds: releasing at 1.2 gives
            // 1,200,000 µs for the animation type this window was opened with.
            @Override
            public void onChangeEnd(float endValue) {
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        addedLayer.setAnimationInDuration((long) (endValue * 1000 * 1000), true);

                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        addedLayer.setAnimationOutDuration((long) (endValue * 1000 * 1000), true);

                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        addedLayer.setAnimationGroupDuration((long) (endValue * 1000 * 1000), true);

                        break;
                }
            }
        });
    }

    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll, whether from the user or from scrollToTime, goes through the seek
                // method, which returns early while playing, so playback-driven scrolls never
                // seek.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A touch pauses playback first, so the scroll that follows is turned into a seek.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float changePx, boolean reset) {
                // The timelines' left and right limits equal the scroll limit plus half the screen
                // width, the same origin used when timelines are placed.
                int dstLeftLimit = (int) (changePx + MeasureUtil.getScreenWidth(AddAudioActivitySPLJ.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(dstLeftLimit, reset);
            }

            @Override
            public void onMaxLimitChange(float changePx) {
                int dstRightLimit = (int) (changePx + MeasureUtil.getScreenWidth(AddAudioActivitySPLJ.this) / 2);
                timeLinesManager.setEntiretyRightLimit(dstRightLimit);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * 根据距离换算时间，改变播放位置
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        // Nothing happens while playing, and negative distances are ignored.
        if (editPlayer == null || editPlayer.isPlaying() || customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }
        if (distance >= 0) {
            // The distance is taken relative to the scrollable range and clamped to 0..1. With a
            // minimum of 100, a maximum of 1100 and scrollX 600, the fraction is 500 / 1000 = 0.5,
            // so a 10,000,000 µs composition seeks to 5,000,000 µs.
            float scrollDistance = distance - customHorizontalScrollView.getMinScrollDistance();
            float totalDistance = (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance());
            float currentTimePercent = (scrollDistance * 1f / (totalDistance * 1f));
            if (currentTimePercent > 1) {
                currentTimePercent = 1;
            } else if (currentTimePercent < 0) {
                currentTimePercent = 0;
            }
            long totalTime = mPresenter.getTotalDurationUs();
            long currentTime = (long) (totalTime * currentTimePercent);
            editPlayer.seekToTimeUs(currentTime);
            tvTimeCurrent.setText(TimeUtil.generateTime(currentTime));
        }
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // Resource preparation runs on AsyncTask's serial background executor, while
                // connecting the layers happens here on the calling thread, so the two can
                // overlap.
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
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            // The selection is emptied after connecting, whether or not connecting failed, so a
            // second call does nothing.
            mSelectedList.clear();
        }

    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        // Preview starts before the error and progress listeners are registered below.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorType) {
                // An error closes the loading indicator if there is one and shows a failure
                // dialog.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivitySPLJ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int progressPercent) {
                // Each progress report moves the time ruler and updates the current-time label.
                scrollToTime(ptsUs, progressPercent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUs));
            }
        });
    }



    /**
     * 根据当前播放时间滚动时间轴
     *
     * @param currentTime 当前播放时间
     * @param progress    时间进度
     */
    private void scrollToTime(long currentTime, int progress) {
        int scrollLengthByTime = getScrollLengthByTime(currentTime);
        // The scroll position is offset by the minimum scroll distance, which makes it the inverse
        // of distanceTransTimeAndSeekTo.
        customHorizontalScrollView.setScrollX(scrollLengthByTime + customHorizontalScrollView.getMinScrollDistance());
        // At 100 percent playback is paused, which also resets the button icon to play.
        if (progress == 100) {
            pause();
        }
    }

    /**
     * Maps a time to pixels within the scrollable range: 2,500,000 µs of a 10,000,000 µs
     * composition over an 800 px range gives 0.25 × 800 = 200. It returns -1 when the presenter is
     * missing.
     */
    private int getScrollLengthByTime(long currentTime) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        long totalTime = mPresenter.getTotalDurationUs();
        double percent = currentTime * 1d / totalTime;
        double scrollLength = (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1f;
        return (int) (percent * scrollLength);
    }

    /**
     * 根据图层找时间轴位置
     */
    private void selectLayer(LSOLayer lsoLayer) {
        // Only tagged layers take part; a null layer or an empty tag returns at once.
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {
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
        // The layer must be both known to the presenter and present on a timeline; each missing
        // case gets its own toast.
        int index = mPresenter.findAddedLSOLayerPosition(lsoLayer);
        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        // The matching timeline is selected by its index while the strip selection is cleared, so
        // only one item stays selected.
        timeLinesManager.setCheckBodyByIndex(index, true);

        switch (lsoLayer.getTag()) {
            case "sticker":
                String sticker = getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker);
                initSettingPopupWindow(sticker, "sticker", totalLayer);
                layerTouchView.setLayer(editPlayer, lsoLayer);
                break;
        }
    }


    /**
     * 设置导出选择弹窗
     */
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            // Created once, tall enough for the scroll area, the time row and 220 dp more.
            int submenuPopupWindowHeight = customHorizontalScrollView.getHeight() + (MeasureUtil.dip2px(this, 220) + rlTime.getHeight());
            exportPopupWindow = new ExportPopupWindow(
                    this.getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), ViewGroup.LayoutParams.MATCH_PARENT, submenuPopupWindowHeight, this);
            exportPopupWindow.cancelEnable(true);
        }

        // A popup already on screen is left as it is, and its listeners are not reset.
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);

        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the popup and starts the export at a fixed resolution;
                // progress and completion come through the listeners set in the export click
                // handler.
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

    private void saveVideoCache1(String type) {
        // Needs the presenter, the manager and at least one bitmap in strip 0, which becomes the
        // cache's cover image; otherwise nothing is saved.
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        // The static configuration from onExportSuccessSaveCache is passed with the given type;
        // the quit popup uses "1".
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0),type);
    }

    /**
     * Unlike saveVideoCache1, this passes the exported file path and this activity to the
     * presenter, again with the first bitmap of strip 0 as cover.
     */
    private void saveVideoCache2(String type,String videoPath) {
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0),type,videoPath,this);
    }


    /**
     * 离开当前页面
     */
    private void initQuitEditPopupWindow() {
        // Created once; the confirm and cancel listeners below are set again on each call.
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null)
                    , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, AddAudioActivitySPLJ.this);
            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves the cache with type "1" and then finishes through a queued
                // handler message, so the save call returns before the activity closes.
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });

        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the editor straight away without saving.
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
        // Only message 1104 has an effect here, closing the activity; other codes are ignored.
        if (msg.what == 1104) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the HOME key event, so the base class never receives it.
        if (keyCode == KeyEvent.KEYCODE_HOME) {

            return true;
        }
        // Back on key-down pauses playback and asks through the quit popup instead of leaving at
        // once; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
