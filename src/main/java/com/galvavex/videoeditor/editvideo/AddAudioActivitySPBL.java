/*
 * Hosts a video-editing screen. The selected media are loaded into an LSOEditPlayer, shown as
 * thumbnail strips above a track of added-layer time lines, and exported at a chosen resolution.
 * In order, getIntentData copies the selection, initView attaches the EditVideoPresenter, and
 * initEditPlayer creates the player asynchronously. The player's onCreate callback then runs init,
 * which builds the time views before layers are connected and preview starts. The presenter then
 * drives the EditVideoContract.View callbacks below to change strips and time lines. Scroll
 * position and playback time stay in step through a linear mapping of scroll distance onto total
 * duration, and two static fields carry cache and player-size state across instances.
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
import com.galvavex.videoeditor.editvideo.dialog.VideoSizeRatioDialog;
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
import com.lansosdk.box.LSORatioType;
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

public class AddAudioActivitySPBL extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    LSOLayerTouchView layerTouchView;
    ImageView saveFrame;
    ImageView deleteFrame;
    TextView tvTimeTotal;
    TextView tvTimeCurrent;

    List<TotalLayer> addedLayer = new ArrayList<>();

    LSOEditPlayer editPlayer;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    ThumbnailsManager thumbnailsManager;
    TimeLine recodingTimeLine;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;

    TimeLinesManager timeLinesManager;
    RelativeLayout rlTime;
    RelativeLayout container;

    List<MediaEntityBean> mSelectedList;
    CustomHorizontalScrollView customHorizontalScrollView;
    /**
     * Static, so the configuration handed over by onExportSuccessSaveCache outlives this activity
     * instance; saveVideoCache1 passes it to the presenter and saveVideoCache2 clears it before
     * saving.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    /**
     * Set to true when a layer is moved or scaled by touch in the player.
     */
    boolean hasPropertyChange = false;
    /**
     * Raised by the progress dialog's close button; the next export progress callback consumes it,
     * skips its message update and lowers it again.
     */
    boolean isExportCanceled = false;
    private DubbingMenuPopupWindow menuPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    /**
     * Static player settings, possibly null. When both its width and height are non-zero,
     * initEditPlayer creates the player at that size. loadingVideoCache hands it to the presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;

    ImageView close;
    TextView export;
    LinearLayout rvVideoOperate;
    LinearLayout audioEffect;
    LinearLayout recordAudioConfirm;
    ImageView vPlay;
    QuitEditPopupWindow quitEditPopupWindow;
    ExportPopupWindow exportPopupWindow;

    /**
     * Holds the resource path of the most recent animation applied through the animation picker.
     */
    String animationPath;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    VideoSizeRatioDialog videoSizeRatioDialog;

    //视频素材资源类
    VideoEditResourceUtil videoEditResourceUtil;

    public AddAudioActivitySPBL() {
        super(R.layout.activity_dubbing_spbl);
    }

    /**
     * Binds every view field used by the player, time line and menu controls; must run before
     * initClickEvent and initEditPlayer, which dereference these fields.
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

        // The add-video button in this layout is hidden, so no clips can be added from this
        // screen.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Appends the media selected in localMediaLoader to mSelectedList, then clears the loader's
     * selected and added marks; the list is created only on first use.
     */
    @Override
    public void getIntentData() {
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    @Override
    public void initView() {
        findViews();

        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // With nothing selected the screen shows a toast and finishes; the return is needed
        // because finish() does not end this method, and the player would otherwise be set up
        // anyway.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            this.finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        List<LSOAsset> assetList = new ArrayList<>();
        // Each selected path becomes an LSOAsset; if any constructor throws, setup stops with an
        // error dialog and no player is created, even for the paths that did load.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                assetList.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        if (assetList.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        // Player creation is asynchronous; the rest of setup continues in init once the player
        // reports onCreate.
        initEditPlayer(assetList);

    }


    /**
     * Wires the top-level buttons: play toggles on the player's current state, while close and the
     * effect button pause playback before opening their popup or dialog.
     */
    private void initClickEvent() {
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

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initQuitEditPopupWindow();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export needs a non-empty cached access token; with one, the resolution popup
                // opens and fresh progress and completion listeners are installed, otherwise the
                // login screen is launched.
                if (!UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    initExportPopupWindow();    //初始化导出分辨率
                    // A new progress dialog is made on each click, and the listeners below capture
                    // that instance.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivitySPBL.this);
                    //设置进度条对话框，点击进度条关闭按钮事件
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Cancelling stops the player's export and raises isExportCanceled so
                            // the progress listener stops writing into this dialog.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    //导出进度监听，可以获取导出的进度百分比
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long used, int progress) {
                            // Example: progress 42 gives two spaces, 42%, two spaces and the
                            // loading string. After a cancel, the first callback only clears the
                            // flag, so a later export reports progress again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + progress + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });
                    //导出完成监听，导出文件存在则预览，否则提示失败；
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String path) {
                            // The type 2 cache save is attempted with the export path before the
                            // file check, whether or not the output exists. On success the preview
                            // opens and this screen finishes; either way the progress dialog is
                            // dismissed afterwards.
                            saveVideoCache2("2", path);
                            if (LanSongFileUtil.fileExist(path)) {
                                DemoUtil.startPreviewVideo(AddAudioActivitySPBL.this, path);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivitySPBL.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();    //隐藏进度条对话框

                        }
                    });
                }else {
                    MineLoginActivity.launchActivity(AddAudioActivitySPBL.this);
                }
            }
        });

        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first, then opens the size-ratio dialog.
                pause();
                initVideoSizeRatioDialog();
            }
        });
    }

    /**
     * A new dialog is built and shown on each call; only the chosen LSORatioType is passed on to
     * the presenter, and nothing happens without a presenter.
     */
    private void initVideoSizeRatioDialog() {
        videoSizeRatioDialog = new VideoSizeRatioDialog(this, true, R.layout.dialog_proportion);
        videoSizeRatioDialog.setBottom();
        videoSizeRatioDialog.show();
        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
            @Override
            public void onCheckRatio(float ratioW, float ratioH, LSORatioType lsoRatioType) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setVideoSizeRatio(lsoRatioType);
            }
        });
    }

    /**
     * The player's pause, resume and destroy follow the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        editPlayer.onPause();
    }

    /**
     * Resumes the player asynchronously; the completion callback is empty, so nothing in the UI
     * waits on it.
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

    /**
     * Releases the player after the base class has run its own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        editPlayer.onDestroy();
    }

    /**
     * Returns the player required by EditVideoContract.View.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A non-zero transitionIndex marks a transition on position; index 0 clears the transition
        // status at position.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * 裁剪视频
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // Strips exist only after init has built the time views; earlier calls are ignored.
        if (thumbnailsManager == null) {
            return;
        }
        // Cut times in microseconds become strip pixels: divide by 1,000,000 for seconds, then
        // multiply by Constant.PERBITMAP_SIZE; a 2,500,000 µs left cut is 2.5 × PERBITMAP_SIZE px.
        float clipLeftX = leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(clipLeftX, index);
        // Each side is applied and then finished with stopClipLeft or stopClipRight, passing
        // isCancel through; the view is redrawn once after both sides.
        thumbnailsManager.stopClipLeft(isCancel);
        float clipRightX = rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(clipRightX, index);
        thumbnailsManager.stopClipRight(isCancel);
        thumbnailsView.invalidate();
    }

    /**
     * 点击倒放，视频缩略图倒序显示
     */
    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * 为视频轨添加视频资源
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();//更新总时长
        // First pass reserves an empty strip of the layer's thumbnail width for every index, so
        // all strips exist in position before any asynchronous bitmap arrives. Each index must be
        // valid for getConnectLayerByIndex.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }
        // Second pass requests thumbnails per layer; each bitmap is appended to its own strip
        // through the captured final index.
        for (int i = 0; i < indexArray.length; i++) {
            final int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bmp) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bmp, index);
                }

                @Override
                public void onCompleted(boolean hasError) {
                    // Continues only when loadOverThumbnailsBitmap(index) returns true. Then time
                    // ticks are redrawn from the presenter's start times, strip 0's first bitmap
                    // becomes the cover if it has one, and the presenter loads the video cache.
                    if (!thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        return;
                    }
                    customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());    //根据各段视频起始时间绘制时间刻度
                    // Uses the first bitmap of strip 0 as the cover, when strip 0 holds one.
                    if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                        customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));    //用第一张缩略图作为左边封面图片
                    }
                    loadingVideoCache();    //加载视频缓存
                }
            });
        }
    }

    /**
     * 删除视频素材
     */
    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Totals are refreshed before the strip is removed and ticks are redrawn from the
        // presenter's updated start times; clearing the touch view removes any layer it was bound
        // to.
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();

    }

    /**
     * 更换视频素材
     */
    @Override
    public void onReplaceVideoThumbnails(int replaceVideoIndex) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();//更新总时长
        // The strip at replaceVideoIndex is rebuilt at the new layer's thumbnail width and the
        // existing total height, then refilled asynchronously; ticks are redrawn once loading
        // completes, whether or not it reported an error.
        final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(replaceVideoIndex);
        thumbnailsManager.replaceThumbnailStrip(replaceVideoIndex, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bmp) {
                thumbnailsManager.addBitmapToThumbnailStrip(bmp, replaceVideoIndex);
            }
            @Override
            public void onCompleted(boolean error) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    /**
     * 插入视频素材
     */
    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();//更新总时长
        //移除插入位置前一段的转场
        mPresenter.removeTransition(index - 1);
        // The strip's transition mark at the same index is removed too, keeping the track in step
        // with the presenter; with index 0 both calls receive -1.
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    /**
     * 对视频素材点击倒放
     */
    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * 添加到时间轴
     * @param addedLayer
     * @param type       音频,贴纸等类型
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // Time-line x is half the screen width plus the minimum scroll distance plus the start
        // time in strip pixels; for example, start 3,000,000 µs on a 1080 px screen with minimum
        // scroll 0 gives 540 + 3 × PERBITMAP_SIZE.
        float startOffset = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer,startOffset, type);
    }

    /**
     * 从时间轴删除已添加的图层
     */
    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer addedLayer) {
        // Clears the touch overlay, then removes the layer's time line.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(addedLayer);
    }

    /**
     * 设置画中画起始位置
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer addedLayer) {
        // Same offset formula as onAddedLayerToTimeView, added with type pip; a null manager,
        // scroll view or layer skips the call.
        if (timeLinesManager != null && customHorizontalScrollView != null && addedLayer != null) {
            float startOffset = addedLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE
                    + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;   //画中画在时间轴上的起始位置
            timeLinesManager.addTimeLine(addedLayer, startOffset, "pip");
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

    @Override
    public void onCancelCheckStatus() {
        // Runs cancelCheck on the UI thread, so callers need not be on it.
        AddAudioActivitySPBL.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    /**
     * 选中视频段时自动滚动视频轨
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {

        // Moving to a lower index places the start of strip checkedIndex 20 px left of screen
        // center. A -1 from getScrollDistanceByIndex skips the scroll.
        if (previousIndex < checkedIndex && isUserCheck) {
            float toX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (toX != -1) {
                // Example: screen width 1080 and toX 2000 give scrollX 2000 − (540 − 20) = 1480,
                // putting the strip start at screen x 520.
                customHorizontalScrollView.setScrollX((int) toX - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }

        // Moving to a higher index places the end of strip checkedIndex 20 px right of screen
        // center. With previousIndex equal to checkedIndex, or isUserCheck false, nothing scrolls.
        if (previousIndex > checkedIndex && isUserCheck) {
            float toX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (toX != -1) {
                // Adds the strip's drawn width so toX is the strip's end; with toX 2000, width 600
                // and screen 1080, scrollX is 2600 − 540 − 20 = 2040, putting that end at screen x
                // 560.
                toX += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) toX - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The key-frame time converts to strip pixels as in onThumbnailsViewClip before being
        // passed with keyFrameIndex.
        float x = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, x);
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
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {
        // Marks key frame keyFrameIndex of video videoIndex on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration configuration) {
        // Stored in the static field, where saveVideoCache1 picks it up on quit.
        cacheConfiguration = configuration;
    }

    /**
     * updateVideoInfo runs first so getTotalDurationUs reflects the latest layers; the total label
     * is prefixed with a slash and the current label shows the player's position.
     */
    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /**
     * Hands the static recordPlayerOperation, which may be null, to the presenter's cache loader.
     */
    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    /**
     * Matches the touch overlay to the player's view size; layout params are reassigned only when
     * a dimension differs, avoiding a needless layout pass.
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams lp = layerTouchView.getLayoutParams();
        if (lp.height != editPlayer.getViewHeight() || lp.width != editPlayer.getViewWidth()) {
            lp.height = editPlayer.getViewHeight();
            lp.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(lp);
        }
    }

    private void initEditPlayer(List<LSOAsset> list) {
        // Binds the touch overlay to this player before any listeners or creation.
        layerTouchView.setTouchPlayer(editPlayer);

        // Fires when the composition's duration changes; labels and tick marks are recomputed from
        // the presenter.
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long currPos) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        // Runs before each rendered frame with its position: the presenter updates the current
        // position, applies key-frame values at that time and looks up the key frame there. A null
        // presenter skips all three.
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currPos) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.autoChangeCurrentPosition(currPos);
                mPresenter.setValueAtTimeUs(currPos);
                mPresenter.findKeyFrame(currPos);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchUp() {
            }

            // Within this listener, moves and scales mark a property change; down, up, rotate and
            // 3D rotate do nothing.
            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float x, float y) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float counterClockwiseAngle) {
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float scaleY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float rotateX, float rotateY, float rotateZ) {
            }
        });

        //初始化编辑器，传入list，和宽高和回调监听；
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(list, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        AddAudioActivitySPBL.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AddAudioActivitySPBL.this.onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(list, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        AddAudioActivitySPBL.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AddAudioActivitySPBL.this.onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }
    }

    /**
     * Steps run in this order: the overlay is sized, player touch is disabled, presenter listeners
     * are set, the time views and scroll view are built, initVideo connects layers, and preview
     * starts last.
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
     * Registers presenter listeners and makes the add-key-frame button set a key frame at the
     * player's current time.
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


    /**
     * Creates the thumbnail and time-line managers, links each to its view and starts the time
     * lines at the strips' total width, then installs the listeners that link strip and time-line
     * gestures to the presenter and scroll view.
     */
    private void initTimeView() {
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Checking a strip clears any time-line selection even without a presenter; with
                // one, the overlay is bound to the presenter's current layer and playback pauses.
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
                // Deselecting a strip hides both key-frame buttons and empties the overlay.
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
            public void onTotalWidthChange(int totalWidth, boolean init) {
                // Both the scroll view and the time lines use the strips' total width less 10 px,
                // matching the 10 px taken off the maximum in onRest; on the initial report the
                // minimum scroll distance is reset to 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (init) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

            @Override
            public void onLeftChangeEnd(int index, float currDistance, boolean isSetCutoffDuration) {
                // A zero drag changes nothing and returns early.
                if (currDistance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long currCutStartTime = mPresenter.getCutStarTimeUs();
                long currCutEndTime = mPresenter.getCutEndTimeUs();
                // A -1 cut bound is only logged; the computation continues with that value.
                if (currCutStartTime == -1 || currCutEndTime == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Pixels become microseconds: currDistance / PERBITMAP_SIZE seconds × 1,000,000.
                // Example: a drag of half of PERBITMAP_SIZE is 500,000 µs, moving a cut start of
                // 1,000,000 to 1,500,000.
                long offsetTimeUs = (long) (currDistance / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);
                currCutStartTime += offsetTimeUs;
                // The scroll minimum and ticks update on every drag end; index == 0 tells the
                // scroll view whether the first strip was dragged.
                customHorizontalScrollView.setMinScrollOffsetDistance(currDistance, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());    //重绘时间刻度
                // Stops here unless the drag is meant to change the layer's cut duration.
                if (!isSetCutoffDuration) {
                    return;
                }
                // Duration shrinks by the same offset, e.g. 10,000,000 − 500,000 = 9,500,000 µs; a
                // leftward drag gives a negative offset that lengthens it, and the start is
                // clamped at 0.
                long currDuration = mPresenter.getDuration() - offsetTimeUs;
                if (currCutStartTime < 0) {
                    currCutStartTime = 0;
                }
                mPresenter.setCutoffLayerDuration(currCutStartTime, currCutEndTime, currDuration);
                timeLinesManager.updateTimeLineStartTimeMapStrip(currDistance, index == 0);
            }

            @Override
            public void onRightChangeEnd(int index, float endOffset, boolean isSetCutoffDuration) {
                if (endOffset == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) {
                    return;
                }
                long currCutStartTime = mPresenter.getCutStarTimeUs();
                long currCutEndTime = mPresenter.getCutEndTimeUs();
                if (currCutStartTime == -1 || currCutEndTime == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Same conversion as the left edge; the offset is added to the cut end and to the
                // duration, e.g. 500,000 µs extends 10,000,000 µs to 10,500,000. No clamp is
                // applied here.
                long offsetTimeUs = (long) (endOffset / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);
                currCutEndTime += offsetTimeUs;
                customHorizontalScrollView.setMaxScrollOffsetDistance(endOffset);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (!isSetCutoffDuration) {
                    return;
                }
                long currDuration = mPresenter.getDuration() + offsetTimeUs;
                mPresenter.setCutoffLayerDuration(currCutStartTime, currCutEndTime, currDuration);
                // Time lines are updated with false here, whereas the left edge passes index == 0.
                timeLinesManager.updateTimeLineStartTimeMapStrip(endOffset, false);
            }

            @Override
            public void onRightChange(int index, float startOffset, float endOffset) {

            }

            @Override
            public void onLeftChange(int index, float startOffset, float endOffset) {

            }

            @Override
            public void onPrepare(int index) {
            }
        });


        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minOffset, float maxOffset) {
                // Scroll limits are truncated to int; 10 px comes off the maximum, as with the
                // total width above.
                customHorizontalScrollView.setMinScrollDistance((int) minOffset);
                customHorizontalScrollView.setMaxScrollDistance((int) maxOffset - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // A time-line click deselects any strip and clears the overlay and key-frame
                // buttons; only the sticker type then opens the settings popup and binds the
                // overlay.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                switch (timeLine.getType()) {
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker",
                                timeLine.getTotalLayer());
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
            public void onLongClickStop(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float startTime, float duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // startTime arrives in seconds and is sent in microseconds; e.g. 2.5 becomes
                // 2,500,000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) ((startTime) * 1000 * 1000));
            }
        });

        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float cutStartTime, float cutEndTime) {
                // Start, end, cut start and cut end all go from seconds to microseconds; e.g.
                // start 2.0 and end 5.5 give a duration of 3,500,000 µs.
                long duration = (long) ((endTime - startTime) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), duration, (long) (cutStartTime * 1000 * 1000),
                        (long) (cutEndTime * 1000 * 1000), false);
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onDelete(TimeLine timeLine, int index) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Removing a time line deletes its layer through the presenter.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    /**
     * Starting playback hides the key-frame buttons and drops any strip selection first.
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
     * Does nothing before the player view is bound.
     */
    public void pause() {
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    /**
     * The icon mirrors the player state: ic_video_stop while playing, ic_video_play after
     * pausePlayback.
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
     * Opens the layer settings menu for totalLayer. The adjust-attribute window is built first,
     * without being shown, so it can be handed to the submenu. The submenu is created once at the
     * menu bar's height, but title, layer and type are set on every call.
     */
    private void initSettingPopupWindow(final String settingTitle, final String menuType, final TotalLayer totalLayer) {
        initAdjustAttributePopupWindowNoShow();
        // A null layer shows a toast and leaves any open submenu as it is.
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        if (submenuPopupWindow == null) {

                int height = (rvVideoOperate.getHeight());
                submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null),
                        ViewGroup.LayoutParams.MATCH_PARENT, height, this);

            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(settingTitle);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);
        // Shown only if not already showing, so repeat clicks update it in place.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed only while none is reported; it receives the layer to
        // delete as an argument, so it does not depend on this call's totalLayer.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    int position = mPresenter.findTotalLayerPosition(totalLayer);
                    // A layer the presenter cannot find gives a failure toast; otherwise it is
                    // deleted and its path is unselected in localMediaLoader.
                    if (position == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }
        // The animation and back buttons are re-bound on each call so they act on the latest
        // totalLayer.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the overlay and time-line selection before dismissing.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    /**
     * Built once, with a height of the scroll view plus the time row; those heights are read on
     * first use.
     */
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    //动画类型：5000 入场，5001 出场，5002 组合
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The animation menu is created once at the menu bar's height and shown over it; the three
        // buttons are re-bound each call to open the picker for commonLayer with the in, out or
        // group type.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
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
     * Opens the animation picker for one type and layer. The duration seek bar spans 0.1 s to the
     * presenter's duration in seconds. An existing animation of that type preloads its duration
     * and highlights its item. A new one starts at 1 s, also written to the layer as 1,000,000 µs.
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        // The picker is created before the presenter guard, so a null presenter leaves it built
        // but not shown.
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            // The item highlight is posted 200 ms later on mHandler rather than applied at once.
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
        // Any earlier selection is cleared here, before the highlight posted above runs.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                // Index 0 removes the animation of this type, resets the count text to 0 and hides
                // the duration row.
                if (index == 0) {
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
                        // The previous duration is read before the new animation is set and
                        // written back afterwards, so switching style keeps the chosen length.
                        long inDuration = commonLayer.getAnimationInDuration();
                        commonLayer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivitySPBL.this, index), index, false);
                        commonLayer.setAnimationInDuration(inDuration, true);
                        commonLayer.setAnimationInIndex(index);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        long outDuration = commonLayer.getAnimationOutDuration();
                        commonLayer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivitySPBL.this, index), index, false);
                        commonLayer.setAnimationOutDuration(outDuration, true);
                        commonLayer.setAnimationOutIndex(index);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        long groupDuration = commonLayer.getAnimationGroupDuration();
                        // A group with no stored duration takes the seek bar value, e.g. 1.5 s
                        // becomes 1,500,000 µs.
                        if (groupDuration == 0) {
                            groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                        }
                        // Group animations are added only while the presenter counts fewer than
                        // 20; at 20 or more a limit toast is shown and nothing changes. The count
                        // text shows the layer's group size after adding.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            commonLayer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivitySPBL.this, index),
                                    index, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(groupDuration, true);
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
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeStart(float progress) {

            }

            // Only the end of a drag updates the layer, converting seconds to microseconds, e.g.
            // 0.8 s to 800,000 µs.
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
        });
    }
    /**
     * Links the scroll view to playback: a scroll seeks the player while paused, a finger scroll
     * pauses playback first, and limit changes are shifted by half the screen width into time-line
     * coordinates.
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
            public void onMinLimitChange(float minLimit, boolean auto) {
                // Example: a minimum of 120 px on a 1080 px screen gives a left limit of 660.
                int left = (int) (minLimit + MeasureUtil.getScreenWidth(AddAudioActivitySPBL.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(left, auto);
            }

            @Override
            public void onMaxLimitChange(float maxLimit) {
                int right = (int) (maxLimit + MeasureUtil.getScreenWidth(AddAudioActivitySPBL.this) / 2);
                timeLinesManager.setEntiretyRightLimit(right);
            }
        });

        customHorizontalScrollView.hideAddCoverView();
    }

    //根据滚动距离换算播放时间并跳转
    public void distanceTransTimeAndSeekTo(float distance) {
        // Seeks only while paused, so scrolls made by scrollToTime during playback do not seek
        // back. Distance maps linearly from the min..max scroll range onto the total duration,
        // clamped to 0..1: with min 100, max 1100 and distance 350, progress is 0.25, so an
        // 8,000,000 µs total seeks to 2,000,000 µs.
        if (editPlayer != null && !editPlayer.isPlaying()) {
            if (customHorizontalScrollView == null || tvTimeCurrent == null) return;
            if (distance < 0) {
                return;
            }
            float distanceProgress = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
            if (distanceProgress > 1) {
                distanceProgress = 1;
            }
            if (distanceProgress < 0) {
                distanceProgress = 0;
            }
            long currTimeUs = (long) (distanceProgress * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(currTimeUs);
            tvTimeCurrent.setText(TimeUtil.generateTime(currTimeUs));
        }
    }
    /**
     * Starts videoEditResourceUtil.prepare on AsyncTask's serial executor and, without waiting for
     * it, has the presenter connect the selected media as layers. Failures are reported by toast;
     * the selection is cleared afterwards in both cases, so a second call connects nothing.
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
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            mSelectedList.clear();
        }
    }

    /**
     * Starts preview, then installs the error and progress listeners. Errors dismiss any loading
     * indicator and show a failure dialog. Progress moves the scroll view and the current-time
     * label.
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errType) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivitySPBL.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long timeUs, int percent) {
                scrollToTime(timeUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
            }
        });
    }

    /**
     * Scroll position is the minimum scroll distance plus the time's share of the scrollable
     * range; reaching 100 percent pauses so the play icon resets.
     */
    private void scrollToTime(long timeUs, int percent) {
        int length = getScrollLengthByTime(timeUs);
        customHorizontalScrollView.setScrollX(length + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        }
    }

    /**
     * Inverse of distanceTransTimeAndSeekTo: 2,000,000 µs of an 8,000,000 µs total over a 1000 px
     * range gives 250. Returns -1 without a presenter.
     */
    private int getScrollLengthByTime(long timeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        return (int) ((1.0 * timeUs / mPresenter.getTotalDurationUs()) * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    /**
     * Selects an added layer touched in the player. The tag must be non-empty, and the presenter
     * must know both the layer and its time-line position, each failed lookup showing its own
     * toast. Then any strip check is cancelled, the time line at that position is checked and a
     * sticker opens its settings.
     */
    private void selectLayer(LSOLayer lsoLayer) {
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
        int position = mPresenter.findAddedLSOLayerPosition(lsoLayer);
        if (position == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(position,true);
        switch (lsoLayer.getTag()) {
            case "sticker":
                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
                layerTouchView.setLayer(editPlayer, lsoLayer);
                break;
        }
    }

    /**
     * Built once with a height of scroll view plus time row plus 220 dp; if already showing, the
     * call returns without rebinding. Each resolution button dismisses the popup and starts an
     * export at 360p, 480p, 540p, 720p or 1080p, reported to the listeners set in the export click
     * handler.
     */
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() + MeasureUtil.dip2px(this, 220);
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_360P);
            }
        });
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }
    /**
     * Saves a cache entry on quit, using strip 0's first bitmap as the cover and the static
     * cacheConfiguration; nothing is saved without a presenter, a manager or a bitmap.
     */
    private void saveVideoCache1(String type) {
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type);
    }

    /**
     * Clears the static configuration, then saves an entry for the file at exportPath with strip
     * 0's first bitmap as the cover; no bitmap means no save.
     */
    private void saveVideoCache2(String type, String exportPath) {
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type, exportPath, this);
    }

    /**
     * Built once, with its buttons re-bound on each call. Confirm saves a type 1 cache entry and
     * finishes through a QUIT_EDIT message on mHandler; cancel finishes at once without saving.
     */
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                message = mHandler.obtainMessage();
                message.what = QUIT_EDIT;
                mHandler.sendMessage(message);
            }
        });

        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                AddAudioActivitySPBL.this.finish();
            }
        });
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }
    /**
     * Message code sent by the quit-confirm button and handled in initHandler.
     */
    public static final int QUIT_EDIT = 1104;
    /**
     * Finishes the screen when the QUIT_EDIT message arrives; other codes are ignored here.
     */
    @Override
    protected void initHandler(Message msg) {
        if (msg.what == QUIT_EDIT) {
            AddAudioActivitySPBL.this.finish();
        }
    }

    /**
     * Home is consumed and does nothing; a back press pauses and opens the quit popup instead of
     * closing; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
