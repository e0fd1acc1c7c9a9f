/*
 * Runs the video editing screen for the selected clips. It loads the chosen media paths into an
 * edit player, builds thumbnail strips and time lines for them, and keeps those views in step with
 * playback and scrolling. Control flows from initView to initEditPlayer, whose asynchronous create
 * callback runs init. init wires the managers, connects the clips through the presenter and starts
 * the preview. The presenter then calls back through the view contract to add, replace, clip or
 * delete strips, time lines and key frames. Scroll offsets and play times are converted both ways
 * using Constant.PERBITMAP_SIZE pixels per second and the scroll view's minimum and maximum
 * distances.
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
 * Description:音效编辑
 */
public class AddAudioActivitySPDF extends BaseActivity<EditVideoPresenter>
        implements EditVideoContract.View {

    //播放相关
    LSOEditPlayer editPlayer;
    /**
     * Playback labels: tvTimeCurrent follows the play head or the seek position, and tvTimeTotal
     * shows " / " plus the total duration set by refreshTime.
     */
    TextView tvTimeCurrent, tvTimeTotal;
    ImageView vPlay;
    LinearLayout rvVideoOperate, recordAudioConfirm, audioEffect;

    /**
     * Timeline widgets: the scroll view's scrollX is the play-head position, and the two managers
     * own the clip strips and the added-layer time lines drawn by their views.
     */
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    ThumbnailsManager thumbnailsManager;
    TimeLineView timeLineView;
    TimeLinesManager timeLinesManager;

    ImageView deleteFrame, saveFrame, close;
    TextView export;

    QuitEditPopupWindow quitEditPopupWindow;
    VideoEditResourceUtil videoEditResourceUtil;
    List<TotalLayer> addedLayer = new ArrayList<>();

    RelativeLayout rlTime, container;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    String animationPath;
    /**
     * Set to true by the layer touch listener whenever a layer is dragged or scaled in the
     * preview.
     */
    boolean hasPropertyChange = false;
    LSOLayerTouchView layerTouchView;
    ExportPopupWindow exportPopupWindow;
    /**
     * Static, so it outlives this activity. When it is non-null and has a non-zero width and
     * height, it fixes the player size, and it is also handed to the presenter when the draft
     * cache is loaded.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Static copy of the configuration the presenter reports through onExportSuccessSaveCache.
     * saveVideoCache1 passes it back to the presenter when a draft is saved on quit.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Media chosen before this screen opened. It is filled in getIntentData, turned into player
     * assets in initView, passed to the presenter in initVideo and then cleared.
     */
    List<MediaEntityBean> mSelectedList;
    /**
     * Set when the user closes the export progress dialog. The next progress callback then leaves
     * the message unchanged and resets the flag.
     */
    boolean isExportCanceled = false;

    TimeLine recodingTimeLine;
    private DubbingMenuPopupWindow menuPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;

    /**
     * Passes the layout id to BaseActivity, which is expected to inflate it before findViews runs.
     */
    public AddAudioActivitySPDF() {
        super(R.layout.activity_dubbing_spdf);
    }

    /**
     * Binds every widget this screen uses. Call it before any listener setup, because the init
     * methods dereference these fields without null checks.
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

        //隐藏添加视频按钮
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Creates the list on first use and appends rather than replaces, so a second call adds to
     * what is already there.
     */
    @Override
    public void getIntentData() {
        // Appends the loader's current selection to mSelectedList.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());

        //只加一次视频 避免多次重新加入
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Expects mSelectedList to be non-null, which getIntentData guarantees. The presenter is
     * attached before any click listener can reach it.
     */
    @Override
    public void initView() {
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        /**
         * 初始化底部按钮的View
         */
        initClickEvent();

        // With nothing selected the activity finishes. The player is never created in that case,
        // so the later init steps do not run.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
        } else {
            videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

            // Builds one asset per selected path. If any path fails, the whole load is abandoned
            // with a dialog and the player is never created.
            List<LSOAsset> srcAssets = new ArrayList<>();
            try {
                for (int i = 0; i < mSelectedList.size(); i++) {
                    srcAssets.add(new LSOAsset(mSelectedList.get(i).path));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
                return;
            }

            if (srcAssets.isEmpty()) {
                DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
                return;
            }

            initEditPlayer(srcAssets);

        }
    }

    private void initClickEvent() {

        // One button toggles playback, and the player's own isPlaying state decides which way it
        // goes.
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });

        /**
         * 退出
         */
        close.setOnClickListener(new View.OnClickListener() {
            // Playback is paused before the quit popup opens so the preview does not keep running
            // under it.
            @Override
            public void onClick(View view) {
                pause();
                initQuitEditPopupWindow();
            }
        });

        /**
         * 预览并输出导出
         */
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty access token sends the user to the login screen instead of exporting.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivitySPDF.this);
                } else {
                    // Shows the resolution chooser, whose buttons start the export. The cancel,
                    // progress and completion handlers below are registered now, before any export
                    // begins.
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog =
                            new ExportProgressDialog(AddAudioActivitySPDF.this);
                    exportProgressDialog.setOnClickCloseListener(
                            new ExportProgressDialog.OnClickCloseListener() {
                                @Override
                                public void onClose() {
                                    // Closing the dialog both cancels the running export and marks
                                    // it as cancelled, so a progress update that is still pending
                                    // will not overwrite the dialog text.
                                    editPlayer.cancelExport();
                                    isExportCanceled = true;
                                }
                            });

                    /**
                     * 视频导出相关的回调
                     */
                    editPlayer.setOnExportProgressListener(
                            new OnBridaTixSDKExportProgressListener() {
                                @Override
                                public void onBridaTixSDKExportProgress(long currentTimeUs, int percent) {
                                    if (!isExportCanceled) {
                                        exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                                    } else {
                                        isExportCanceled = false;
                                    }
                                }
                            });

                    /**
                     * 视频导出完成的回调
                     */
                    editPlayer.setOnExportCompletedListener(
                            new OnBridaTixSDKExportCompletedListener() {
                                @Override
                                public void onBridaTixSDKExportCompleted(String dstVideo) {

                                    /**
                                     * 保存一个缓存包到草稿箱
                                     */
                                    saveVideoCache2("2", dstVideo);

                                    // The exported file is previewed and this screen finishes only
                                    // if the file actually exists. Otherwise an import-failure
                                    // dialog stays on this screen, and in both cases the progress
                                    // dialog is dismissed afterwards.
                                    if (LanSongFileUtil.fileExist(dstVideo)) {
                                        //预览导出的视频
                                        DemoUtil.startPreviewVideo(AddAudioActivitySPDF.this, dstVideo);
                                        finish();
                                    } else {
                                        DemoUtil.showDialog(AddAudioActivitySPDF.this,
                                                getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                                    }
                                    exportProgressDialog.dismiss();
                                }
                            });
                }

            }
        });

        /**
         * 音效处理
         */

        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first, then asks the presenter to flip the reverse state of the current
                // clip.
                pause();
                reverseCurrentVideo();
            }
        });
    }


    /**
     * Needs a presenter with a current layer. A layer built by concatenating bitmaps is left
     * untouched. Otherwise the layer's isVideoReverse flag is inverted and sent to the presenter,
     * so a second call undoes the first.
     */
    private void reverseCurrentVideo() {
        if (inspectPresenterHasNull()) {
            return;
        }

        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
            return;
        }

        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
        pause();
    }

    /**
     * Exposes the bottom menu bar, which the popups here use as their anchor view.
     */
    public LinearLayout getRvVideoOperate() {
        return rvVideoOperate;
    }

    /**
     * The activity lifecycle calls are forwarded to the player so it can pause, resume and release
     * its rendering.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
        editPlayer.onDestroy();
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position,
                                              long durationUs) {
        // A transition index of 0 means no transition, so the strip's marker is removed. Any other
        // index marks the joint at position with the given duration.
        if (transitionIndex == 0) {
            thumbnailsManager.removeTransitionStatus(position);
        } else {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        if (thumbnailsManager == null) {
            return;
        }
        // Converts microseconds to strip pixels as us / 1,000,000 * PERBITMAP_SIZE. For example, a
        // left cut of 2,500,000 us becomes 2.5 * PERBITMAP_SIZE pixels.
        float clipLeftWidth = leftCutUs * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(clipLeftWidth, index);
        // 限制左移边剪的条带
        thumbnailsManager.stopClipLeft(isCancel);

        // 限制右移边剪的条带
        float clipRightWidth = rightCutUs * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        // The right edge is clipped and stopped the same way as the left. Passing isCancel to both
        // stop calls lets an undo restore the strip, and the view is invalidated once after both
        // edges change.
        thumbnailsManager.clipRight(clipRightWidth, index);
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

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(final int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // 获取整个视频总时长并显示出来
        refreshTime();

        // Runs in two passes. Every strip is sized first from its layer's thumbnail width, so the
        // asynchronous bitmap callbacks below always find a strip at their index to fill.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            // 添加条带
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }
        for (int i = 0; i < indexArray.length; i++) {
            final int index = indexArray[i];
            mPresenter.getConnectLayerByIndex(index)
                    .getLsoConcatVideoLayer()
                    .getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                        @Override
                        public void onThumbnailBitmap(Bitmap bitmap) {
                            // 添加条带内的缩略图
                            thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                        }

                        @Override
                        public void onCompleted(boolean isOk) {
                            // Once the strip reports its bitmaps are all loaded, the first bitmap
                            // of strip 0 becomes the cover icon and the draft cache is loaded.
                            if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                                // 添加时间标记.
                                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                                // Guards against strip 0 still having no bitmaps, since get(0) on
                                // an empty list would throw.
                                if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                                    customHorizontalScrollView.setAddCoverViewIcon(
                                            thumbnailsManager.getThumbnailStrips()
                                                    .get(0)
                                                    .getThumbnail()
                                                    .get(0));
                                }
                                loadingVideoCache();
                            }
                        }
                    });
        }
    }

    /**
     * Time is refreshed before the strip is removed so the total shown matches the shortened
     * composition. Any layer selection in the preview is dropped.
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

    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        // The strip at index is resized in place to the new clip's thumbnail width while keeping
        // the current height, and is then refilled asynchronously.
        thumbnailsManager.replaceThumbnailStrip(
                index,
                connectLayer.getThumbnailsWidth(),
                thumbnailsManager.getTotalHeight());

        connectLayer.getLsoConcatVideoLayer()
                .getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                    @Override
                    public void onThumbnailBitmap(Bitmap bitmap) {
                        // 添加条带内的缩略图
                        thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                    }

                    @Override
                    public void onCompleted(boolean isOk) {
                        // 添加时间标记.
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                    }
                });
    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // The clip before the inserted one loses its transition in both the presenter and the
        // strip view, so the two stay consistent.
        refreshTime();
        // 删除前一段的转场
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // The time line's x position is half the screen width, plus the scroll view's minimum
        // distance, plus the start time in strip pixels. On a 1080-pixel screen with a minimum of
        // 0, a layer starting at 3 s sits at 540 + 3 * PERBITMAP_SIZE.
        float startX =
                MeasureUtil.getScreenWidth(AddAudioActivitySPDF.this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null || customHorizontalScrollView == null
                || totalLayer == null) {
            return;
        }
        // Uses the same position formula as onAddedLayerToTimeView, with the half-screen width
        // taken from the application context, and tags the time line as "pip". It returns early
        // when the managers or the layer are not yet available.
        float startX = totalLayer.getStartTime() * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        float finalStartX = customHorizontalScrollView.getMinScrollDistance() + startX + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, finalStartX, "pip");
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
        // Posted to the UI thread so the strip's check state can be cleared whichever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Only user selections scroll. Moving forward to a later strip puts that strip's start
        // just left of the screen centre. Moving back to an earlier strip adds the strip's width
        // so its end is aligned instead. A distance of -1 means no strip was found, so no scroll
        // happens.
        if (previousIndex < checkedIndex && isUserCheck) {
            float endX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (endX != -1) {
                customHorizontalScrollView.setScrollX(
                        (int) endX - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            float endX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (endX != -1) {
                endX += thumbnailsManager.getThumbnailStripByIndex(checkedIndex)
                        .getThumbnailDstRectF()
                        .width();
                customHorizontalScrollView.setScrollX(
                        (int) endX - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The key frame's time is converted to strip pixels the same way as the clip edges. For
        // example, 1,200,000 us becomes 1.2 * PERBITMAP_SIZE.
        float addKeyDistance = timeUs * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, addKeyDistance);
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
    public void onPassKeyFrame(final boolean pass, final int keyFrameIndex, final int videoIndex) {
        // Runs on the UI thread because the presenter reaches this from frame rendering. Only the
        // video and key-frame indices are forwarded, and the pass flag is not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        AddAudioActivitySPDF.cacheConfiguration = cacheConfiguration;
    }

    /**
     * updateVideoInfo runs first so getTotalDurationUs returns the duration after the latest edit.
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
        // 加载草稿箱视频缓存
        mPresenter.loadVideoCache(AddAudioActivitySPDF.recordPlayerOperation);
    }

    /**
     * Keeps the touch overlay the same size as the player's render view so touch coordinates map
     * onto layers. The layout params are reassigned only when a dimension differs, which avoids a
     * needless relayout.
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layerTouchViewParams = layerTouchView.getLayoutParams();

        if (layerTouchViewParams.height != editPlayer.getViewHeight() || layerTouchViewParams.width != editPlayer.getViewWidth()) {
            layerTouchViewParams.height = editPlayer.getViewHeight();
            layerTouchViewParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layerTouchViewParams);
        }
    }

    private void initEditPlayer(final List<LSOAsset> srcAssets) {

        // Registers every player listener before onCreateAsync so no early duration or frame
        // callback is missed.
        layerTouchView.setTouchPlayer(editPlayer);

        /**
         * 视频时长变化的回调
         */
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long durationUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        /**
         * 视频播放的进度.
         */
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {
                // Runs before each rendered frame. It switches the edited layer to the one under
                // currentTimeUs, echoes key-frame values at that time, then looks up a key frame
                // there.
                if (inspectPresenterHasNull()) {
                    return;
                }
                // 根据播放时间，自动切换当前编辑layer
                mPresenter.autoChangeCurrentPosition(currentTimeUs);
                // 关键帧回显
                mPresenter.setValueAtTimeUs(currentTimeUs);
                // 查找当前时间的关键帧
                mPresenter.findKeyFrame(currentTimeUs);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float dx, float dy) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float rotation) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float rotationX, float rotationY, float rotationZ) {

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float scaleY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchUp() {

            }
        });

        //有录制页的配置时按其宽高创建播放器
        if (AddAudioActivitySPDF.recordPlayerOperation != null && AddAudioActivitySPDF.recordPlayerOperation.getWidth() != 0 && AddAudioActivitySPDF.recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(srcAssets, AddAudioActivitySPDF.recordPlayerOperation.getWidth(), AddAudioActivitySPDF.recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        AddAudioActivitySPDF.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(AddAudioActivitySPDF.this.getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(srcAssets, new OnCreateListener() {

                @Override
                public void onCreate() {
                    try {
                        AddAudioActivitySPDF.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(AddAudioActivitySPDF.this.getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }
    }

    /**
     * Order matters here. The overlay is sized and player touch is disabled first. The time views
     * are built before initVideo connects the clips, because the thumbnail callbacks dereference
     * thumbnailsManager without a null check. Preview starts last.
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
     * The save-key-frame button stores a key frame on the current layer at the player's current
     * time.
     */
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
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }


    private void initTimeView() {
        // The strip manager is created first because the time-line manager takes its initial total
        // width from it.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        // Checking a strip clears any time-line selection, makes that clip the presenter's current
        // layer, binds the preview overlay to it and pauses playback. Unchecking hides the
        // key-frame buttons and drops the overlay layers.
        thumbnailsManager.setOnCheckedThumbnailStripListener(
                new ThumbnailsManager.OnCheckedThumbnailStripListener() {
                    @Override
                    public void onChecked(int index) {
                        timeLinesManager.clearCheck();
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        mPresenter.setCheckLayer(index);
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        pause();
                    }

                    @Override
                    public void onCancelChecked(int index) {
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        layerTouchView.clearAllLayers();
                    }
                });
        // 接收转场的调节条的时间监听器
        thumbnailsManager.setOnTransitionDurationChangeListener(
                new ThumbnailsManager.OnTransitionDurationChangeListener() {
                    @Override
                    public void onTransitionChange(int index, long duration) {
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        mPresenter.setChangeTransitionDuration(index, duration, false);
                    }
                });
        // 处理视频剪切时的监听器
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int index) {

            }

            @Override
            public void onLeftChange(int index, float clipLeftWidth, float duration) {

            }

            @Override
            public void onRightChange(int index, float distance, float duration) {

            }

            @Override
            public void onLeftChangeEnd(int index, float clipLeftWidth, boolean check) {
                // A zero-width drag changed nothing and is ignored.
                if (clipLeftWidth == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }

                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();
                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1 " + " or  getCutEndTimeUs == -1 ");
                }

                // Converts the dragged pixel width back into time as width / PERBITMAP_SIZE *
                // 1,000,000. For example, 0.5 * PERBITMAP_SIZE pixels becomes 500,000 us, which
                // moves the cut start later by that amount.
                long offsetUs =
                        (long) (clipLeftWidth / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);
                startTimeUs += offsetUs;
                // 设置初始滚动距离，这里设置的Scrollx初始值是整个clip的宽度开始，需要加上上一个距离才是真正的Scroll距离
                customHorizontalScrollView.setMinScrollOffsetDistance(clipLeftWidth, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                // Only a confirmed drag changes the layer. Its new duration is the old duration
                // minus the offset, a start below 0 is clamped to 0, and the time lines are
                // shifted to match the strip.
                if (check) {
                    long newDurationUs = mPresenter.getDuration() - offsetUs;
                    if (startTimeUs < 0) {
                        startTimeUs = 0;
                    }
                    mPresenter.setCutoffLayerDuration(startTimeUs, endTimeUs, newDurationUs);
                    // 修改timeLine的startTimeUs
                    timeLinesManager.updateTimeLineStartTimeMapStrip(clipLeftWidth, index == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int index, float distance, boolean check) {
                if (distance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }

                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();
                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1 " + " or  getCutEndTimeUs == -1 ");
                }

                // Mirrors the left edge on the end time. For example, a distance of 0.25 *
                // PERBITMAP_SIZE adds 250,000 us to the cut end, and the duration grows by the
                // same amount when the change is confirmed.
                long offsetUs =
                        (long) (distance / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);
                endTimeUs += offsetUs;
                customHorizontalScrollView.setMaxScrollOffsetDistance(distance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (check) {
                    long newDurationUs = mPresenter.getDuration() + offsetUs;
                    mPresenter.setCutoffLayerDuration(startTimeUs, endTimeUs, newDurationUs);
                    // 修改timeLine的startTimeUs
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isInit) {
                // The scroll view and the time lines both use 10 pixels less than the strips'
                // total width, matching the maximum distance set in onRest. Only the first report
                // resets the minimum scroll distance to 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isInit) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });
        // 接收视频初始滚动条的初始最小距离，在高倍率状态下设置视频剪切的时候，需要传递给整个滚动距离，让时间轴对齐
        thumbnailsManager.setOnResetDistanceListener(
                new ThumbnailsManager.OnResetDistanceListener() {
                    // The strip manager's new minimum and maximum become the scroll limits, with
                    // the maximum reduced by 10 pixels like the total width above.
                    @Override
                    public void onRest(float min, float max) {
                        customHorizontalScrollView.setMinScrollDistance((int) min);
                        customHorizontalScrollView.setMaxScrollDistance((int) max - 10);
                    }
                });
        // 时间轴整体点击监听事件
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {

            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clicking a time line clears the strip selection and the key-frame buttons first.
                // Only the "sticker" type opens a settings popup and binds the overlay, and other
                // types stay unselected in the preview.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                String type = timeLine.getType();
                switch (type) {
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {
            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(
                new TimeLinesManager.OnTimeLineLongClickListener() {

                    @Override
                    public void onSuccessChange(TimeLine timeLine, float startSecond,
                                                float duration) {
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // The dragged start is given in seconds and converted to microseconds. For
                        // example, 1.25 s becomes 1,250,000 us.
                        mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startSecond * 1000 * 1000));
                    }

                    @Override
                    public void onLongClickTimeLine(TimeLine timeLine) {

                    }

                    @Override
                    public void onLongClickStop(TimeLine timeLine) {

                    }
                });
        // 时间轴进行拉伸和左右移动的监听事件
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {

            @Override
            public void onChangeStop(TimeLine timeLine, float clipLeftFloat, float clipRightFloat,
                                     float layerLeftRightWidth, float layerTopBottomHeight) {
                // The clip bounds arrive in seconds. For example, a left of 2.0 and a right of 5.5
                // give a duration of 3,500,000 us. The other two values are scaled by the same
                // factor before being passed on.
                long duration = (long) ((clipRightFloat - clipLeftFloat) * 1000.0f * 1000.0f);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(),
                        (long) (clipLeftFloat * 1000.0f * 1000.0f), duration,
                        (long) (layerLeftRightWidth * 1000.0f * 1000.0f),
                        (long) (layerTopBottomHeight * 1000.0f * 1000.0f), false);
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onDelete(TimeLine timeLine, int index) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }


    /**
     * Hides the key-frame buttons and clears the strip selection before starting, so no selection
     * stays active during playback.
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
     * The button icon follows the player state: the stop icon while playing, the play icon while
     * paused.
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
     * The adjust popup is created first, without being shown, so the submenu can hold a reference
     * to it. A null layer only gets a toast.
     */
    private void initSettingPopupWindow(String title, final String menuType,
                                        final TotalLayer totalLayer) {
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(
                    getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // The submenu is built once, with the height of the bottom menu bar, and then reused. Its
        // title, layer and type are reset on every call.
        if (submenuPopupWindow == null) {

            final int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed once. It works for any layer because it acts on the
        // layer passed into the callback, not on the one captured here. A layer the presenter
        // cannot find produces a failure toast.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(
                    new SubmenuPopupWindow.OnSubmenuOperationListener() {
                        @Override
                        public void onDeleteLayer(TotalLayer totalLayer) {
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            int position =
                                    mPresenter.findTotalLayerPosition(totalLayer);
                            if (position != -1) {
                                mPresenter.deleteAddedLayer(totalLayer);
                                localMediaLoader.cancelSelected(totalLayer.getPath());
                            } else {
                                onToast(getResources().getString(R.string.delete_fail), true);
                            }
                        }
                    });
        }
        // The animation and back handlers are rebound on every call so they act on the layer
        // currently passed in.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            final int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * The popup is built once. Its three buttons are rebound on each call so they open the add
     * popup for the current layer, with the matching animation kind.
     */
    private void initAnimationPopupWindow(CommonLayer commonLayer) {
        final int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // 入场点击
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });
        // 出场点击
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });
        // 组合动画点击
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    // type: 5000 入场, 5001 出场, 5002 组合动画
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            final int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // The duration slider ranges from 0.1 s up to the presenter's current clip duration in
        // seconds. For example, a 6,000,000 us clip allows up to 6.0.
        animationAddPopupWindow.setType(type);
        // 设置时长
        animationAddPopupWindow.animation_time.setRangeValue(0.1f,
                mPresenter.getDuration() * 1.0f / 1000.0f / 1000.0f);

        // If the layer already has an animation of this kind, the slider shows its duration and
        // the time row is shown. The adapter's selection is refreshed 200 ms later through
        // mHandler, so it runs after the rest of this method, including setBottomPopup.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(
                    commonLayer.getAnimationInDuration() * 1.0f / 1000.0f / 1000.0f);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(
                            commonLayer.getAnimationInIndex());
                }
            }, 200);

            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT
                && commonLayer.getLsoAnimationOut() != null) {
            // 设置时长
            animationAddPopupWindow.animation_time.setCurrentValue(
                    commonLayer.getAnimationOutDuration() * 1.0f / 1000.0f / 1000.0f);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(
                            commonLayer.getAnimationOutIndex());
                }
            }, 200);

            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP
                && commonLayer.getLsoAnimationGroup().size() != 0) {
            // 设置时长
            animationAddPopupWindow.animation_time.setCurrentValue(
                    commonLayer.getAnimationGroupDuration() * 1.0f / 1000.0f / 1000.0f);

            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // 未添加动画时隐藏时长调节，设置默认时长
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // With no animation of this kind, the time row is hidden and the layer is given a
            // default of 1 s, that is 1,000,000 us, so a later pick has a duration to reuse.
            animationAddPopupWindow.animation_time.setCurrentValue(1f);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration((long) (1 * 1000 * 1000), true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration((long) (1 * 1000 * 1000), true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration((long) (1 * 1000 * 1000), true);
                    break;
                default:
                    break;

            }
        }
        // Clears the adapter's previous selection before the popup is shown again.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(
                new AnimationAddPopupWindow.OnAddAnimationListener() {
                    @Override
                    public void OnAddAnimation(int position) {
                        // Item 0 removes this kind of animation: in, out, or all group animations.
                        // It resets the count label and hides the time row.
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
                                default:
                                    break;
                            }
                            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                            return;
                        }
                        // The in and out animations reuse the layer's existing duration, so
                        // changing the effect keeps the chosen length. Each stores the picked
                        // index so the popup can reselect it on reopen.
                        long duration;
                        switch (type) {
                            case AnimationAddPopupWindow.ANIMATION_IN:
                                duration = commonLayer.getAnimationInDuration();
                                commonLayer.setLsoAnimationIn(
                                        animationPath = VideoEditResourceUtil.getAnimationIn(
                                                AddAudioActivitySPDF.this, position), position, false);
                                commonLayer.setAnimationInDuration(duration, true);
                                commonLayer.setAnimationInIndex(position);
                                break;
                            case AnimationAddPopupWindow.ANIMATION_OUT:
                                duration = commonLayer.getAnimationOutDuration();
                                commonLayer.setLsoAnimationOut(
                                        animationPath = VideoEditResourceUtil.getAnimationOut(
                                                AddAudioActivitySPDF.this, position), position, false);
                                commonLayer.setAnimationOutDuration(duration, true);
                                commonLayer.setAnimationOutIndex(position);
                                break;
                            case AnimationAddPopupWindow.ANIMATION_GROUP:

                                duration = commonLayer.getAnimationGroupDuration();
                                // A group duration of 0 falls back to the slider's current value
                                // in seconds, converted to microseconds.
                                if (duration == 0) {
                                    duration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                                }
                                // A new group animation is added only while the presenter reports
                                // fewer than 20 animations. It is placed at the player's current
                                // time, and the count label is updated. At the limit a toast is
                                // shown and nothing changes.
                                if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                    commonLayer.setLsoAnimationGroup(
                                            animationPath = VideoEditResourceUtil.getAnimationGroup(
                                                    AddAudioActivitySPDF.this, position), position,
                                            editPlayer.getCurrentTimeUs(), false);
                                    animationAddPopupWindow.times_current.setText(
                                            "" + commonLayer.getLsoAnimationGroup().size());

                                    commonLayer.setAnimationGroupDuration(duration, true);
                                } else {
                                    onToast(
                                            getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max),
                                            true);
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        animationAddPopupWindow.animation_time.setOnProgressListener(
                new CustomSeekBar.onProgressListener() {
                    @Override
                    public void onChangeStart(float currentValue) {

                    }

                    @Override
                    public void onChangeEnd(float currentValue) {
                        // Only the end of a slider drag is applied. The value is in seconds, so
                        // 1.5 becomes 1,500,000 us on the animation kind this popup was opened
                        // for.
                        long duration;
                        switch (type) {
                            case AnimationAddPopupWindow.ANIMATION_IN:
                                duration = (long) (currentValue * 1000 * 1000);
                                commonLayer.setAnimationInDuration(duration, true);
                                break;
                            case AnimationAddPopupWindow.ANIMATION_OUT:
                                duration = (long) (currentValue * 1000 * 1000);
                                commonLayer.setAnimationOutDuration(duration, true);
                                break;
                            case AnimationAddPopupWindow.ANIMATION_GROUP:
                                duration = (long) (currentValue * 1000 * 1000);
                                commonLayer.setAnimationGroupDuration(duration, true);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onProgressChange(float currentValue) {

                    }
                });
    }

    private void initCustomHorizontalScrollView() {
        // Every scroll change, user or programmatic, goes through distanceTransTimeAndSeekTo. That
        // method ignores changes while playing, which lets playback drive the scroll without
        // seeking back.
        customHorizontalScrollView.setOnScrollChangeListener(
                new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX,
                                               int oldScrollY) {
                        distanceTransTimeAndSeekTo(scrollX);
                    }
                });
        // Touching the strip while playing pauses it, so the following scrolls become seeks.
        customHorizontalScrollView.setOnTouchScrollListener(
                new CustomHorizontalScrollView.OnTouchScrollListener() {
                    @Override
                    public void onTouchScroll() {
                        if (editPlayer.isPlaying()) {
                            pause();
                        }
                    }
                });
        customHorizontalScrollView.setOnLimitChangeListener(
                new CustomHorizontalScrollView.OnLimitChangeListener() {
                    // Scroll limits are converted to time-line coordinates by adding half the
                    // screen width, the same offset used when placing time lines.
                    @Override
                    public void onMinLimitChange(float minDistance, boolean isInit) {
                        int minX = (int) (minDistance + MeasureUtil.getScreenWidth(
                                AddAudioActivitySPDF.this)
                                / 2);
                        timeLinesManager.setEntiretyLeftLimit(minX, isInit);
                    }

                    @Override
                    public void onMaxLimitChange(float maxDistance) {
                        int maxX = (int) (maxDistance + MeasureUtil.getScreenWidth(
                                AddAudioActivitySPDF.this)
                                / 2);
                        timeLinesManager.setEntiretyRightLimit(maxX);
                    }
                });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * Maps a scroll position to a seek time. It returns early while playing or before the views
     * exist, and negative distances are ignored.
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        if (editPlayer == null || editPlayer.isPlaying()
                || customHorizontalScrollView == null
                || tvTimeCurrent == null) {
            return;
        }
        // 把当前平移距离转换为比例用于设置seek跳转的时间
        float percent = 0;
        if (distance >= 0) {
            // percent = (distance - min) / (max - min), clamped to the range 0 to 1. For example,
            // min 100, max 1100 and distance 600 give 0.5, which on a 10 s composition seeks to
            // 5,000,000 us.
            percent =
                    (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f
                            / ((customHorizontalScrollView.getMaxScrollDistance()
                            - customHorizontalScrollView.getMinScrollDistance())
                            * 1.0f);
            if (percent > 1f) {
                percent = 1.0f;
            } else if (percent < 0) {
                percent = 0;
            }

            long currentTimeUs = (long) (percent * (mPresenter.getTotalDurationUs()));
            editPlayer.seekToTimeUs(currentTimeUs);
            tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
        }
    }

    /**
     * Returns early with no selection. Resource preparation runs on the shared serial background
     * executor while the presenter connects the selected clips on the current thread.
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList == null || mSelectedList.size() <= 0) {
            return;
        }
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
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }
        // The list is cleared after connecting, so the same clips are not connected again.
        mSelectedList.clear();
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {

        // Preview starts before the error and progress listeners are registered.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int what) {

                // On a player error, any loading indicator is dismissed and a failure dialog is
                // shown.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivitySPDF.this,
                        getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long currentTimeUs, int progress) {
                // Each progress tick moves the strip under the play head and updates the
                // current-time label.
                scrollToTime(currentTimeUs, progress);
                tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
            }
        });
    }

    /**
     * Offsets the time-derived length by the minimum scroll distance. Reaching progress 100 pauses
     * playback, so the button icon returns to play.
     */
    private void scrollToTime(long currentTimeUs, int progress) {
        int scrollLength = getScrollLengthByTime(currentTimeUs);
        customHorizontalScrollView.setScrollX(
                scrollLength + customHorizontalScrollView.getMinScrollDistance());
        if (progress == 100) {
            pause();
        }
    }

    // 根据时间返回偏移量
    private int getScrollLengthByTime(long currentTimeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // length = currentTimeUs / totalUs * (max - min). For example, 2 s of 10 s over a range of
        // 1000 pixels gives 200, and scrollToTime then adds min. The method returns -1 when there
        // is no presenter.
        return (int) (currentTimeUs * 1.0
                / mPresenter.getTotalDurationUs()
                * ((customHorizontalScrollView.getMaxScrollDistance()
                - customHorizontalScrollView.getMinScrollDistance())
                * 1.0f));
    }

    /**
     * Ignores layers with an empty tag. The layer must be known to the presenter and have a
     * time-line position, and a toast explains which check failed. Only the "sticker" tag opens
     * the settings popup.
     */
    private void selectLayer(LSOLayer layer) {
        if (layer == null || layer.getTag().isEmpty()) {
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        TotalLayer totalLayer =
                mPresenter.findAddedLSOLayer(layer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add),
                    true);
            return;
        }
        int position =
                mPresenter.findAddedLSOLayerPosition(layer);
        if (position == -1) {
            onToast(
                    getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft),
                    true);
            return;
        }
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(position, true);
        if (layer.getTag().equals("sticker")) {
            initSettingPopupWindow(
                    getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker),
                    "sticker", totalLayer);
            layerTouchView.setLayer(editPlayer, layer);
        }
    }

    /**
     * 显示导出分辨率的对话框
     */
    public void initExportPopupWindow() {
        // The popup is built once. Its height is the strip area, plus 220 dp converted to pixels,
        // plus the time row.
        if (exportPopupWindow == null) {

            final int height = customHorizontalScrollView.getHeight() + (MeasureUtil.dip2px(this, 220.0f) + rlTime.getHeight());
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }

        // Returns while the popup is already showing, so its buttons are not rebound.
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        // 360P清晰度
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
        // 1080P清晰度
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }

    /**
     * 草稿箱(正在编辑直接退出)
     *
     * @param status 缓存状态
     */
    private void saveVideoCache1(String status) {
        // Needs strip 0 to hold at least one thumbnail, because its first bitmap is passed as the
        // draft's cover image together with the status.
        if (!inspectPresenterHasNull()
                && thumbnailsManager != null
                && thumbnailsManager.getThumbnailStripByIndex(0)
                .getThumbnail() != null
                && thumbnailsManager.getThumbnailStripByIndex(0)
                .getThumbnail()
                .size() != 0) {
            mPresenter.saveVideoCache(cacheConfiguration,
                    thumbnailsManager.getThumbnailStripByIndex(0)
                            .getThumbnail()
                            .get(0),
                    status);
        }
    }

    /**
     * 缓存包(正在编辑并保存退出)
     *
     * @param status 缓存状态
     * @param path   导出的视频路径
     */
    private void saveVideoCache2(String status, String path) {
        // 需要取消一下生成的cacheConfiguration
        AddAudioActivitySPDF.cacheConfiguration = null;
        // Uses the same cover rule as saveVideoCache1, but also passes the exported file path and
        // this activity to the presenter's saveVideoCache1.
        if (!inspectPresenterHasNull()
                && thumbnailsManager.getThumbnailStripByIndex(0)
                .getThumbnail() != null
                && thumbnailsManager.getThumbnailStripByIndex(0)
                .getThumbnail()
                .size() != 0) {
            mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(
                    0)
                    .getThumbnail()
                    .get(0), status, path,
                    AddAudioActivitySPDF.this);
        }
    }

    /**
     * The popup is created once. Both handlers are rebound on each call, and it is shown only if
     * it is not already showing.
     */
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves a draft with status "1", then finishes through a 1104 message
                // on mHandler, which initHandler handles.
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
                // Cancelling finishes immediately without saving a draft.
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

        if (msg.what == 1104) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed. BACK, on key down only, pauses and asks whether to quit instead of
        // closing the screen directly. Other keys go to the default handling.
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
}
