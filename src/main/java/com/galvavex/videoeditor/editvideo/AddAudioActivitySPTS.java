/*
 * Runs the editing screen for the clips picked earlier. The picked media become player assets, and
 * the player is created asynchronously. Only after creation are the time views, the scroll view
 * and the presenter listeners wired up and the clips joined. The presenter carries out edits and
 * calls back into the view methods here, which keep the thumbnail strips, time lines and time
 * labels in step with the composition. Scroll position and playback time map onto each other both
 * ways: dragging the strip seeks while paused, and playback moves the strip. Export, quitting and
 * the back key each end with a cache entry saved through the presenter and the activity finishing.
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
import com.galvavex.videoeditor.editvideo.dialog.VideoAdjustDialog;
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
 * Holds the editing state for one screen. The two static fields outlive any single instance, so a
 * value stored in them is still there for the next instance of this screen in the same process.
 */
public class AddAudioActivitySPTS extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View{

    //通过播放器读取预览的宽高
    private static RecordPlayerOperation recordPlayerOperation;

    /**
     * Bottom bar that every popup in this screen anchors to through setBottomPopup. Its height
     * also sizes the submenu and animation popups when they are first built.
     */
    LinearLayout rvVideoOperate;    //底部栏
    LinearLayout recordAudioConfirm;
    // scroll
    CustomHorizontalScrollView customHorizontalScrollView;
    /**
     * Draws the strips owned by thumbnailsManager. onThumbnailsViewClip invalidates it so that new
     * cut edges appear at once.
     */
    ThumbnailsView thumbnailsView;
    /**
     * Draws the time lines of added layers, such as stickers, through timeLinesManager. Its total
     * width is kept equal to the thumbnail width.
     */
    TimeLineView timeLineView;
    /**
     * Key frame buttons. Starting playback, checking a time line and cancelling a strip selection
     * all hide both buttons.
     */
    ImageView saveFrame , deleteFrame;
    private static VideoCacheConfiguration cacheConfiguration;          //退出时的缓存配置

    ImageView close;
    TextView export;
    LinearLayout audioEffect;

    private DubbingMenuPopupWindow menuPopupWindow;
    RelativeLayout rlTime;
    RelativeLayout container;

    //BridaTixSDK 相关
    LSOEditPlayer editPlayer;

    ImageView vPlay;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    /**
     * Overlay through which the selected layer is touched. resetLayerTouchView keeps its size
     * equal to the player view so that touch coordinates match the preview.
     */
    LSOLayerTouchView layerTouchView;
    VideoAdjustDialog videoAdjustDialog;
    //BridaTixSDK 相关

    VideoEditResourceUtil videoEditResourceUtil;            //用于缓存本地资源的工具类


    // 上传过来的 SelectedList

    List<MediaEntityBean> mSelectedList;                    //选中的图片实体类集合
    List<TotalLayer> addedLayer = new ArrayList<>();        //已添加的layer

    /**
     * The popups below are created lazily on first use and then reused. For that reason several of
     * their click listeners are reassigned each time they are shown, to capture the current layer.
     */
    QuitEditPopupWindow quitEditPopupWindow;                //退出编辑弹窗
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    TimeLine recodingTimeLine;
    ThumbnailsManager thumbnailsManager;                    //缩略图管理器
    TimeLinesManager timeLinesManager;                      //时间轴管理器
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    ExportPopupWindow exportPopupWindow;

    /**
     * Resource path of the last animation picked in the add-animation popup. It is overwritten on
     * every pick.
     */
    String animationPath;                                   //动画文件路径

    /**
     * Set to true by the player's layer move and scale touch events. Rotate events leave it
     * unchanged.
     */
    boolean hasPropertyChange = false;
    /**
     * Raised when the export progress dialog is closed. The next progress callback consumes it and
     * resets it.
     */
    boolean isExportCanceled=false;                         //是否点击了取消导出

    /**
     * Hands the layout id to BaseActivity. Views are looked up later, in findViews.
     */
    public AddAudioActivitySPTS(){
        super(R.layout.activity_dubbing_spts);

    }

    /**
     * Appends the shared localMediaLoader's current selection to mSelectedList and then clears
     * that selection in the loader. This screen keeps its own copy while the loader starts empty.
     * The list is created on the first call and appended to afterwards, never replaced.
     */
    @Override
    public void getIntentData() {
        if(mSelectedList == null){
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    @Override
    public void initView() {
        // findViews must run before initClickEvent, which sets listeners on those views. The
        // presenter is attached before the early return below, so later guards find it.
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);

        initClickEvent();
        // An empty selection ends the screen before the player or any manager is created, so no
        // callback here runs for it.
        if(mSelectedList.size() ==0 ){
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        List<LSOAsset> listLSOAsset = new ArrayList<>();
        // One asset that fails to load aborts the whole set. A dialog appears, and the player is
        // never created, so none of the later wiring happens.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset lsoAsset = new LSOAsset(mSelectedList.get(i).path);
                listLSOAsset.add(lsoAsset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Catches a selection that produced no assets without throwing. It shows the same dialog
        // and also skips player creation.
        if (listLSOAsset.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        // Player creation is asynchronous. Everything that needs the player's size or the
        // composition is done in init once the player reports creation.
        initEditPlayer(listLSOAsset);
    }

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

    private void initClickEvent() {
        // Toggles on the player's own isPlaying state, so the icon set by startPlayback or
        // pausePlayback always follows the real state.
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editPlayer.isPlaying()){
                    pause();
                }else{
                    play();
                }
            }
        });

        // Playback pauses before the quit popup appears, so the preview does not keep running
        // behind it.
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
                //导出前判断是否登陆,
                if(UserInfoCache.get().getAccess_tokenmembers().equals("")){
                    // When the cached access token is empty, the login screen opens and no export
                    // is set up. Otherwise the resolution popup is shown and the progress and
                    // completion listeners are attached.
                    MineLoginActivity.launchActivity(AddAudioActivitySPTS.this);
                }else {
                    // The resolution popup only offers choices. The listeners below are registered
                    // in this same click, before any of its buttons can call startExport, so they
                    // are in place when export begins.
                    initExportPopupWindow();
                    // A new progress dialog is built on each tap. Closing it cancels the player's
                    // export and raises isExportCanceled.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivitySPTS.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled=true;
                        }
                    });

                    //设置进度回调
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentTimeUs, int percent) {
                            // Right after a cancel, the next progress callback skips the update
                            // and clears the flag, so a later export shows its percentage again.
                            // For example, percent 42 sets the message to "  42%  " followed by
                            // the loading text.
                            if(!isExportCanceled){
                                exportProgressDialog.setMessage("  "+percent + "%  "+getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            }else{
                                isExportCanceled=false;
                            }
                        }
                    });
                    //设置导出完成后回调.
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            // The cache entry is written before the file check, so it is saved
                            // with dstPath whether or not the file exists.
                            saveVideoCache2("2",dstPath);
                            // On success the preview screen opens the exported file and this
                            // activity finishes. Otherwise an import-failure dialog is shown and
                            // editing can go on. The progress dialog is dismissed in both cases.
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                //跳转播放页面
                                DemoUtil.startPreviewVideo(AddAudioActivitySPTS.this, dstPath);
                                AddAudioActivitySPTS.this.finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivitySPTS.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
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
                // Playback pauses before the adjust dialog opens, so the settings apply to a still
                // frame.
                pause();
                showVideoAdjustDialogForCurrentLayer();
            }
        });
    }
    /**
     * Opens the adjust dialog for the presenter's current connected layer. It does nothing when
     * inspectPresenterHasNull reports true.
     */
    private void showVideoAdjustDialogForCurrentLayer() {
        if(inspectPresenterHasNull()){
            return;
        }
        //音频调节.
        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());

    }
    /**
     * 显示当前 layer 的视频调节对话框.
     */
    private void initVideoAdjustDialog(CommonLayer videoLayer) {

        // The dialog is built once and reused. Each call points it at the given layer's concat
        // video layer before showing it, so it always edits the layer passed in.
        if(videoAdjustDialog == null){
            videoAdjustDialog = new VideoAdjustDialog(this ,true , R.layout.dialog_video_adjust);
        }
        videoAdjustDialog.setmVideoLayer(videoLayer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle events are passed on to the player, so its rendering pauses, resumes and is
        // released together with the activity.
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume runs asynchronously. Its listener does nothing, so no extra state is restored
        // on resume.
        editPlayer.onResumeAsync(new OnResumeListener(){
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
    public void onThumbnailsViewSetTransition(int transitionIndex , int position, long durationUs) {
        // A non-zero transitionIndex marks the join at position with a transition of durationUs.
        // Zero clears the mark at that join.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position , durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        if(thumbnailsManager == null ){
            return;
        }
        // Each cut converts microseconds to pixels as seconds times Constant.PERBITMAP_SIZE, the
        // strip width for one second. A left cut of 1,500,000 us becomes 1.5 × PERBITMAP_SIZE
        // pixels. Each side is applied and then closed with isCancel before the view redraws.
        float clipLeftX = leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(clipLeftX, index);
        thumbnailsManager.stopClipLeft(isCancel);

        float clipRightX = rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(clipRightX, index);
        thumbnailsManager.stopClipRight(isCancel);

        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        // Returns quietly when the thumbnail manager has not been built yet, as before player
        // creation.
        if(thumbnailsManager == null){
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(final int[] indexArray) {
        if (inspectPresenterHasNull()){
            return;
        }
        // refreshTime updates the presenter's video info first, so the total duration and the
        // layer widths below are current.
        refreshTime();
        // The first pass reserves an empty strip of each layer's thumbnail width for every index.
        // The total width is therefore right before any bitmap arrives, and the second pass then
        // requests the bitmaps.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }

        for (int i = 0; i < indexArray.length; i++) {
            final int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            // Bitmaps arrive asynchronously and are appended to the strip of the captured index.
            // Each callback fills its own strip even when several clips load at once.
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean complete) {
                    // Once loadOverThumbnailsBitmap reports loading finished, three things follow.
                    // The time ruler is redrawn, the cover icon is taken from the first bitmap of
                    // strip 0 if it has one, and the local cache is loaded, which needs the strips
                    // in place.
                    boolean over = thumbnailsManager.loadOverThumbnailsBitmap(index);
                    if (over) {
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

    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        // After the strip is removed, the ruler is redrawn from the remaining clips' start times.
        // The touch overlay drops its layers, since the deleted clip may have been bound to it.
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(final int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        // 1、由于重新截取了视频，需要更新 thumbnailStrip。
        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        // 2、重新异步加载此视频的缩略图
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean complete) {
                // Unlike the first load, completion here only redraws the ruler. The cover icon
                // and the cache are left as they are.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(final int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        // Inserting at index breaks the join before it, so the transition at index - 1 is cleared
        // in both the presenter and the strip marks. Inserting at 2, for example, clears
        // transition position 1.
        mPresenter.removeTransition(index-1);
        thumbnailsManager.removeTransitionStatus(index-1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // The time line's x is half a screen of leading padding plus the minimum scroll distance
        // plus the start time in pixels. With a 1080 px screen, a minimum of 0 and a start of
        // 2,000,000 us, that is 540 + 2 × PERBITMAP_SIZE. screenWidth / 2 is integer division.
        int screenWidth = MeasureUtil.getScreenWidth(this);
        float left = screenWidth / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) ( totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, left,type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer deleteLayer) {
        // The overlay is cleared first, because the layer being removed may be the one bound to
        // it.
        layerTouchView.clearAllLayers();

        timeLinesManager.deleteTimeLine(deleteLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer addLayer) {
        // Returns when either manager or the layer is missing. Otherwise it places the line with
        // the same formula as onAddedLayerToTimeView and adds it with type "pip".
        if (timeLinesManager == null || customHorizontalScrollView == null || addLayer == null) {
            return;
        }
        float layerDistance = addLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        float timeLineX = customHorizontalScrollView.getMinScrollDistance() + layerDistance + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(addLayer, timeLineX, "pip");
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
        // Posted to the UI thread, so a call from a player or worker thread can still touch the
        // strip views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Only user checks scroll. Moving to a later strip puts the strip's left edge at
        // screenWidth / 2 - 20. With a 1080 px screen and a strip starting at 1500, the scroll
        // becomes 980. A result of -1 means no strip was found, and the view does not move.
        if (previousIndex < checkedIndex && isUserCheck) {// to left
            float toScrollX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (toScrollX != -1) {
                customHorizontalScrollView.setScrollX((int) toScrollX - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }

        // Moving to an earlier strip uses its right edge, start plus drawn width, and puts it at
        // screenWidth / 2 + 20. A strip at 1500 that is 300 wide gives 1800 - 540 - 20 = 1240.
        if (previousIndex > checkedIndex && isUserCheck) {// to right
            float toScrollX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (toScrollX != -1) {
                toScrollX += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) toScrollX - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // Key frame time becomes an x inside the strip by the same conversion. For example,
        // 500,000 us is 0.5 × PERBITMAP_SIZE pixels.
        float stripX = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, stripX);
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
    public void onPassKeyFrame(boolean pass, final int keyFrameIndex, final int videoIndex) {
        // Switches to the UI thread so that calls made while frames render, for instance through
        // findKeyFrame, can update the strip marks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {
        // Kept in the static field that saveVideoCache1 passes to the presenter when the user
        // quits.
        cacheConfiguration = videoCacheConfiguration;
    }

    private void refreshTime(){
        if (inspectPresenterHasNull()){
            return;
        }
        mPresenter.updateVideoInfo();
        // The total label starts with " / " so it reads as a suffix of the current-time label
        // beside it.
        tvTimeTotal.setText(" / "+TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }
    // 异步加载本地缓存，需在 Compositions 更新完成后 在 thumbnailsManager 可执行的情况下调用
    private void loadingVideoCache() {
        if (inspectPresenterHasNull()){
            return;
        }
        // Hands the static recordPlayerOperation to the presenter. It may be null when no size was
        // recorded.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }


    private void resetLayerTouchView() {
        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();
        // Params change only when either dimension differs from the player view, which avoids a
        // relayout on every call.
        if (!(params.height == editPlayer.getViewHeight()) || !(params.width == editPlayer.getViewWidth())) {
            params.height = editPlayer.getViewHeight();
            params.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }

    private void initEditPlayer(List<LSOAsset> listLSOAsset) {
        // The overlay is bound to the player before creation. Later setLayer calls give it layers
        // of this same player.
        layerTouchView.setTouchPlayer(editPlayer);
        // Each change in composition length refreshes both time labels and redraws the ruler from
        // the clips' start times.
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long videoTotalDuration) {
                if (inspectPresenterHasNull()){
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

            }
        });

        // Before each rendered frame, the presenter updates which clip is current, applies
        // animated values for that time and looks for a key frame there. The guard skips all three
        // while the presenter check fails.
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {
                if (inspectPresenterHasNull()){
                    return;
                }
                mPresenter.autoChangeCurrentPosition(currentTimeUs);
                mPresenter.setValueAtTimeUs(currentTimeUs);
                mPresenter.findKeyFrame(currentTimeUs);
            }
        });

        // Only move and scale gestures mark a property change. Down, rotate, 3D rotate and up
        // events are ignored here.
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener(){
            @Override
            public void onLayerTouchDown(LSOLayer layer) {}
            @Override
            public void onLayerTouchMove(LSOLayer layer, float x, float y) {
                hasPropertyChange =true;
            }
            @Override
            public void onLayerTouchRotate(LSOLayer layer, float zAngle) {}

            @Override
            public void onLayerTouchScale(LSOLayer layer, float x, float distance) {
                hasPropertyChange =true;
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer layer, float dx, float dy, float dz) {
            }
            @Override
            public void onLayerTouchUp() {
            }
        });

        // 有缓存的预览宽高时按该宽高创建 Editplayer.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            // A recorded preview size is used only when both dimensions are non-zero; otherwise
            // the player picks its own size. Both paths run init on creation, and any exception
            // from init becomes an error toast instead of a crash.
            editPlayer.onCreateAsync(listLSOAsset, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(),new OnCreateListener(){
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
            editPlayer.onCreateAsync(listLSOAsset,new OnCreateListener(){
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

        // The overlay can only be sized here, because the player's view size exists once the
        // player is created. The player's own touch handling is switched off, and layer gestures
        // go through the overlay bound in initEditPlayer.
        resetLayerTouchView();
        editPlayer.setDisableTouchEvent(true);

        // The order matters. Presenter listeners come first. initTimeView then builds
        // thumbnailsManager and timeLinesManager before initVideo hands the clips to the
        // presenter, because the view callbacks above use these managers. The preview starts last.
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();

    }

    private void initCompositionManager() {
        if (inspectPresenterHasNull()){
            return;
        }
        // The presenter registers its listeners before the key frame button can call into it.
        mPresenter.initListener();

        //添加关键帧
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()){
                    return;
                }
                // Adds a key frame at the player's current time. The presenter reports back
                // through onAddKeyFrame to draw the mark.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    private void initTimeView() {
        // Thumbnails and Time
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        // The view and its manager are bound both ways. The manager holds strip data, and the view
        // draws it.
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The time-line width starts equal to the thumbnail width. onTotalWidthChange keeps the
        // two in step afterwards.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
//===============点击选择一个缩略图 item ，并选择它对应的 layer
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int checkedIndex) {
                // The time-line selection is cleared before the guard, so a strip and a time line
                // are not selected together.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()){
                    return;
                }
                // Checking a strip makes its layer current in the presenter and binds the overlay
                // to it. It also pauses, so the preview stays on the frame being edited.
                mPresenter.setCheckLayer(checkedIndex);
                layerTouchView.setLayer(editPlayer,mPresenter.getCurrentLayer());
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
            public void onTransitionChange(int transitionPosition, long duration) {
                if (inspectPresenterHasNull()){
                    return;
                }
                mPresenter.setChangeTransitionDuration(transitionPosition, duration, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int index) {
            }

            @Override
            public void onLeftChange(int index, float xDistance, float durationX) {
            }

            @Override
            public void onRightChange(int index, float xDistance, float durationX) {
            }

            @Override
            public void onLeftChangeEnd(int index, float offsetX, boolean isChangeDuration) {

                // A zero offset means the edge did not move, so nothing changes.
                if (offsetX == 0.0f) {
                    return;
                }
                if (inspectPresenterHasNull()){
                    return;
                }
                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();
                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Pixels become microseconds as offsetX / PERBITMAP_SIZE seconds. A drag of 0.5 ×
                // PERBITMAP_SIZE pixels is 500,000 us: the cut start moves later by that much and
                // the duration shrinks by it. A negative start is passed as 0.
                long offsetTimeUs = (long) (offsetX / Constant.PERBITMAP_SIZE * 1000 * 1000);
                startTimeUs = startTimeUs + offsetTimeUs;

                //左移动一个item ,整个视频的scrollView也要移动, 右移动,它自己会移动;
                customHorizontalScrollView.setMinScrollOffsetDistance(offsetX, index == 0);  //重新加载spts的最左边的起始位置.
                //自动更新列表时间标尺的时间
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                // The layer is re-cut and the time lines shift only when isChangeDuration is set.
                // Otherwise only the scroll limit and the ruler change.
                if (isChangeDuration) {
                    long duration = mPresenter.getDuration() - offsetTimeUs;
                    mPresenter.setCutoffLayerDuration(startTimeUs >= 0 ? startTimeUs : 0, endTimeUs, duration);
                    //左移动一个item ,整个视频的scrollView也要移动, 右移动,它自己会移动;
                    timeLinesManager.updateTimeLineStartTimeMapStrip(offsetX, index == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int index, float offsetX, boolean isChangeDuration) {

                if (offsetX == 0.0f) {
                    return;
                }
                if (inspectPresenterHasNull()){
                    return;
                }
                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();
                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // On the right edge the cut end moves by the offset and the duration grows by it.
                // A drag of -0.25 × PERBITMAP_SIZE pixels, for example, shortens both by 250,000
                // us.
                long offsetTimeUs = (long) (offsetX / Constant.PERBITMAP_SIZE * 1000 * 1000);
                endTimeUs = endTimeUs + offsetTimeUs;

                customHorizontalScrollView.setMaxScrollOffsetDistance(offsetX);
                //更新时间的标尺.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isChangeDuration) {
                    long duration = offsetTimeUs + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(startTimeUs, endTimeUs, duration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(offsetX, false);
                }
            }

            @Override
            public void onTotalWidthChange(int width, boolean isMain) {
                // Both views get the new width less 10 px, the same margin onRest takes off the
                // maximum scroll. A change on the main strip also resets the minimum scroll to 0.
                customHorizontalScrollView.setTotalWidth(width - 10);
                timeLinesManager.setTotalWidth(width - 10);
                if (isMain) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float leftDistance, float rightDistance) {
                // The float distances are truncated to int. A left distance of 540.7 becomes a
                // minimum scroll of 540.
                customHorizontalScrollView.setMinScrollDistance((int) leftDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) rightDistance - 10);
            }
        });

//=============以下是 时间线的点击, 贴纸弹出设置窗口
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clicking a time line clears the strip selection, the overlay and the key frame
                // buttons. Only the "sticker" type then opens its settings and binds the overlay
                // to its layer; any other type leaves nothing selected.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                String timeLineName = timeLine.getType();
                if (timeLineName.equals("sticker")) {//贴纸
                    initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)
                            ,"sticker", timeLine.getTotalLayer());
                    layerTouchView.setLayer(editPlayer,timeLine.getTotalLayer().getLsoLayer());
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {

            }

        });

        //长按拖动后改变 layer 在合成中的开始时间
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float newStartTime, float duration) {
                if (inspectPresenterHasNull()){
                    return;
                }
                // newStartTime is in seconds here, not pixels. For example, 1.5 becomes 1_500_000 us.
                long startTime = (long) (newStartTime * 1000 * 1000);
                // Moves the added layer to the new start once the long-press drag ends.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), startTime);
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }
        });

        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float newStartTime, float newEndTime, float cutStartTime, float cutEndTime) {
                // These four values are seconds turned into microseconds. For example, newStartTime 2.0
                // and newEndTime 5.0 give startTime 2_000_000 and duration 3_000_000.
                long inPoint =(long)(cutStartTime  * 1000.0f  * 1000.0f );
                // The cut points are the bounds inside the layer's source, converted the same way.
                // cutStartTime 0.5 and cutEndTime 3.5 give 500,000 and 3,500,000.
                long outPoint =(long)(cutEndTime  * 1000.0f  * 1000.0f );
                long duration =(long)( (newEndTime - newStartTime) * 1000.0f * 1000.0f) ;
                long startTime =(long)( newStartTime * 1000.0f * 1000.0f );

                if (inspectPresenterHasNull()){
                    return;
                }
                // The conversions run before the guard, which only skips the presenter call.
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(),startTime  , duration , inPoint , outPoint , false);
            }
            @Override
            public void onDelete(TimeLine timeLine, int index) {
                if (inspectPresenterHasNull()){
                    return;
                }
                // Deleting from the time line goes through the presenter, which reports back
                // through onDeleteAddedLayerInTimeView to remove the line.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {

            }
        });
    }

    public void play(){
        // Starting playback hides the key frame buttons and drops any strip selection, since the
        // current frame will move.
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }
        // Playback starts only once the player view has been found.
        if(editPlayer != null){
            startPlayback();
        }
    }
    public void pause(){
        if(editPlayer != null ){
            pausePlayback();
        }
    }


    /**
     * Each helper pairs the player call with its icon. The stop icon shows while playing, and the
     * play icon while paused.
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
     *
     * @param title     标题(tab)
     * @param nextMenuType  子菜单类型
     * @param totalLayer    单个图片layer
     */

    private void initSettingPopupWindow(String title, String nextMenuType, TotalLayer totalLayer ) {
        // The adjust popup is built first, without showing it, because the submenu is given a
        // reference to it below.
        initAdjustAttributePopupWindowNoShow();
        // A null layer shows a toast, and no popup opens.
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // The submenu is built once at the bottom bar's height, with cancelling disabled.
        if(submenuPopupWindow == null){
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().
                    inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT
                    , height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(nextMenuType);
        // Shown only when not already showing. Calling again with another layer just retargets its
        // title, layer and menu type.
        if(!submenuPopupWindow.isShowing()){
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is registered only once. It takes the layer as a parameter, so it
        // works for any layer shown later.
        if(submenuPopupWindow.getOnSubmenuDeleteListener() == null){
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()){
                        return;
                    }
                    // A position of -1 means the presenter does not hold this layer. A failure
                    // toast shows and nothing is deleted.
                    int position = mPresenter.findTotalLayerPosition(totalLayer);
                    if( position == -1){
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return ;
                    }
                    // After the delete, the shared loader's selection for the layer's path is
                    // cancelled as well.
                    mPresenter.deleteAddedLayer(totalLayer);

                    //取消该路径的选中状态
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }
        // These two listeners are replaced on each call, so they capture the totalLayer of the
        // latest call.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });

        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the overlay and the time-line check before dismissing, so no
                // selection remains after leaving the menu.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    private void initAdjustAttributePopupWindowNoShow() {
        if(adjustAttributePopupWindow == null){
            // The height is the scroll view plus the time bar, measured once when the popup is
            // first built.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute,null),ViewGroup.LayoutParams.MATCH_PARENT,
                    height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }


    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The height is read on each call but used only when the popup is first built.
        int height = (rvVideoOperate.getHeight());
        if(animationPopupwindow == null){
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation,null)
                    ,ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // All three buttons open the add popup for the same layer and differ only in the animation
        // type they pass.
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入动画
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出动画
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //组合动画
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    // type: 5000 进入动画, 5001 退出动画, 5002 组合动画
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        // Built once at the time container's height, with cancelling enabled.
        if(animationAddPopupWindow == null){
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add,null)
                    ,ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()){
            return;
        }
        // The slider range runs from 0.1 s to the presenter's duration in seconds. A duration of
        // 4,000,000 us gives a range of 0.1 to 4.0.
        animationAddPopupWindow.setType(type);
        // 需要传入对应layer，当前时间的duration
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            // 设置已选中的时间
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            // The existing animation's item is re-marked 200 ms later through mHandler. That runs
            // after the cancelSelect call below, so the existing choice ends up marked.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            },200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            },200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            // A group counts as existing when its list is non-empty. Its length is shown, but no
            // list item is re-marked.
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        }else {
            // With no animation of this type, the time row is hidden, the slider shows 1.0 s and
            // the layer's duration for the type is set to 1,000,000 us. A later pick therefore
            // starts at one second.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1.0f);
            switch (type){
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration(1000000L, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration(1000000L, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration(1000000L, true);
                    break;
            }
        }
        // Clears any marked item from the previous opening. The delayed refresh above then
        // re-marks the current one.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int animationIndex) {
                // Index 0 removes this type's animation: the counter reads "0", the group list is
                // emptied for the group type, and the time row is hidden.
                if(animationIndex ==0){
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type){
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
                switch (type){
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        // The current length is read first and applied again after the new
                        // animation is set, so switching animations keeps the chosen length.
                        long durationIn = commonLayer.getAnimationInDuration();
                        animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivitySPTS.this,animationIndex);
                        commonLayer.setLsoAnimationIn(animationPath, animationIndex, false);
                        // 保持之前的 duration
                        commonLayer.setAnimationInDuration(durationIn, true);
                        commonLayer.setAnimationInIndex(animationIndex);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        // Same as the in case: the out length survives a change of animation.
                        long duration = commonLayer.getAnimationOutDuration();
                        animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivitySPTS.this,animationIndex);
                        commonLayer.setLsoAnimationOut(animationPath, animationIndex, false);
                        commonLayer.setAnimationOutDuration(duration, true);
                        commonLayer.setAnimationOutIndex(animationIndex);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        long groupDuration = commonLayer.getAnimationGroupDuration();
                        // A zero group length falls back to the slider value. A slider value of
                        // 1.5 becomes 1,500,000 us.
                        if(groupDuration == 0){
                            groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000 * 1000);
                        }
                        // A group animation is added only while the presenter's count is below 20.
                        // It is placed at the player's current time, and the counter shows the
                        // group size; at the limit a toast shows instead.
                        if (mPresenter.getConnectLayerAnimationCount() < 20){
                            animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivitySPTS.this,animationIndex);
                            commonLayer.setLsoAnimationGroup(animationPath,animationIndex, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() +"");
                            commonLayer.setAnimationGroupDuration(groupDuration,true);
                        }else{
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max),true);
                        }
                        break;
                }
            }
        });

        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float value) {

            }
            @Override
            public void onChangeStart(float value) {

            }

            @Override
            public void onChangeEnd(float value) {
                // Only the release of the slider counts. Its seconds become microseconds, so 0.75
                // sets 750,000 us on this type's animation.
                switch (type){
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        commonLayer.setAnimationInDuration((long) (value * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        commonLayer.setAnimationOutDuration((long) (value * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        commonLayer.setAnimationGroupDuration((long) (value * 1000 * 1000), true);
                        break;
                }
            }
        });

    }

    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll change, whether from the user or from scrollToTime, goes through
                // the seek mapping.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // The pause on touch is what lets dragging seek, because
                // distanceTransTimeAndSeekTo does nothing while playing. The same rule keeps
                // playback-driven scrolling from seeking back.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float leftOffsetDistance, boolean animate) {
                // Limits add half a screen to match the leading padding of the time lines. An
                // offset of 120 on a 1080 px screen gives 660.
                int screenWidth = MeasureUtil.getScreenWidth(AddAudioActivitySPTS.this);
                int limitLeft = (int) (leftOffsetDistance + screenWidth / 2);
                timeLinesManager.setEntiretyLeftLimit(limitLeft, animate);
            }

            @Override
            public void onMaxLimitChange(float rightOffsetDistance) {
                int screenWidth = MeasureUtil.getScreenWidth(AddAudioActivitySPTS.this);
                int limitRight = (int) (rightOffsetDistance + screenWidth / 2);
                timeLinesManager.setEntiretyRightLimit(limitRight);
            }
        });
        //默认设置添加按钮不显示.
        customHorizontalScrollView.hideAddCoverView();
    }

    public void distanceTransTimeAndSeekTo(float scrollX) {
        // Seeks only while paused and with the views present. A negative scrollX is ignored.
        if( editPlayer != null  && !editPlayer.isPlaying() && customHorizontalScrollView!=null && tvTimeCurrent != null){
            if (scrollX >= 0) {
                // The position between the minimum and maximum scroll becomes a fraction clamped
                // to 0..1. With a minimum of 100, a maximum of 1100 and scrollX 350, the ratio is
                // 0.25.
                float ratio = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                if (ratio > 1) {
                    ratio = 1f;
                } else if (ratio < 0) {
                    ratio = 0f;
                }
                // The fraction of total duration is the seek target. A ratio of 0.25 of 8,000,000
                // us seeks to 2,000,000 us.
                long dstTime = (long) (ratio * mPresenter.getTotalDurationUs());
                editPlayer.seekToTimeUs(dstTime);
                tvTimeCurrent.setText(TimeUtil.generateTime(dstTime));
            }
        }
    }
    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // Resource preparation runs on AsyncTask's serial executor, off the UI thread.
                // connectLayer does not wait for it.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoEditResourceUtil.prepare();
                    }
                });
                if (inspectPresenterHasNull()){
                    return;
                }
                // The presenter joins the picked clips into the composition and reports back
                // through the thumbnail callbacks.
                mPresenter.connectLayer(mSelectedList);
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            // The list is cleared after the hand-over, including after a failure, so a later
            // getIntentData starts from an empty list.
            mSelectedList.clear();
        }
    }


    private void startPreview() throws IOException, LSOFileNotSupportException {
        // The preview starts before the error and progress listeners are set.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener(){
            @Override
            public void onBridaTixSDKError(int errorno) {
                // An error dismisses the loading indicator if there is one and shows a failure
                // dialog.
                if(loadingUtil != null){
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivitySPTS.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        //播放过程中的回调. 拖动滚动条
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener(){
            @Override
            public void onBridaTixSDKPlayProgress(long currentTimeUS, int percent) {
                //播放过程中回调更新界面
                scrollToTime(currentTimeUS,percent);
                // Each progress tick moves the strip under the center and updates the current-time
                // label.
                tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUS));
            }
        });
    }
    private void scrollToTime(long currentTime , int percent) {
        // The scroll is the time offset added to the minimum scroll. At percent 100 playback
        // pauses, so the end frame stays shown.
        int scrollLength = getScrollLengthByTime(currentTime) ;
        customHorizontalScrollView.setScrollX(scrollLength+customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            //到达终点暂停
            pause();
        }
    }
    private int getScrollLengthByTime(long currentTime){
        if (inspectPresenterHasNull()){
            return -1;
        }
        // Maps time to distance linearly. 2,000,000 us of 8,000,000 over a range of 1000 px gives
        // 250. It returns -1 when the guard fails.
        return (int) ((currentTime * 1.0 / mPresenter.getTotalDurationUs()) * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    private void selectLayer(LSOLayer layer) {

        // Layers that are null or carry an empty tag are ignored.
        if(layer == null || layer.getTag().isEmpty()){
            return;
        }
        if(inspectPresenterHasNull()){
            return;
        }
        // The layer must be an added one that has a time-line position. Each failure shows its own
        // toast, and nothing is selected.
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(layer);
        if(totalLayer == null){
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int checkedTimeLinePosition = mPresenter.findAddedLSOLayerPosition(layer);
        if (checkedTimeLinePosition == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        // cancel check thumbnail strip
        thumbnailsManager.cancelCheck();
        // The strip check is dropped first so that only the time line is selected. Stickers then
        // open their settings with the overlay bound.
        timeLinesManager.setCheckBodyByIndex(checkedTimeLinePosition, true);
        if (layer.getTag().equals("sticker")) {//贴纸
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker),"sticker", totalLayer);
            layerTouchView.setLayer(editPlayer,layer);
        }

    }

    public void initExportPopupWindow() {
        if(exportPopupWindow == null){
            // The height is the scroll view plus 220 dp plus the time bar, measured when the popup
            // is first built.
            int height = customHorizontalScrollView.getHeight() + ( MeasureUtil.dip2px(this,220) + rlTime.getHeight());
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution,null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // An already-showing popup keeps its listeners, and the call returns.
        if(exportPopupWindow.isShowing()){
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        // Each button dismisses the popup and starts export at its preset. Progress and completion
        // are reported by the listeners set in the export click.
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                //开始导出.
                editPlayer.startExport(LSOExportType.TYPE_360P);
            }
        });
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                //开始导出.
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });

        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                //开始导出.
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });


        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                //开始导出.
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });

        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                //开始导出.
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });

    }

    private void saveVideoCache1(String saveCacheType){

        // A save needs the presenter and a strip 0 holding at least one bitmap. Its first bitmap
        // goes to the presenter with the static configuration and the type; the quit path passes
        // "1".
        if (inspectPresenterHasNull() || thumbnailsManager == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null
                || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0),saveCacheType);
    }
    private void saveVideoCache2(String saveCacheType, String mExportPath) {
        // The static configuration is cleared first. The presenter's saveVideoCache1 is then
        // called with the export path and this activity, and the export path passes "2".
        cacheConfiguration = null;
        if (inspectPresenterHasNull() || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null
                || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0),saveCacheType,mExportPath,this);
    }


    private void initQuitEditPopupWindow() {

        if(quitEditPopupWindow == null){
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit,null), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        // Confirm saves the cache and then finishes through handler message 1104, handled in
        // initHandler. Cancel finishes at once without saving.
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                quitEditPopupWindow.dismiss();
                finish();
            }
        });
        // Shown only when not already showing. Repeated back presses just reassign the listeners.
        if(!quitEditPopupWindow.isShowing()){
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    protected void initHandler(Message msg) {
        // Only message 1104, sent by the quit confirmation, is handled; it finishes the activity.
        if (msg.what == 1104) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed. BACK on key-down pauses and shows the quit popup. A BACK event with
        // any other action falls through the switch to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                //返回键退出该页面，home键则终止
                return true;
            case KeyEvent.KEYCODE_BACK:
                //返回键弹出退出编辑窗口
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    pause();
                    initQuitEditPopupWindow();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
