/*
 * Runs a video editing screen. The media the user picked is loaded into an LSOEditPlayer, with a
 * thumbnail strip and time lines drawn under it, and the user can put a pixel mosaic on the
 * current layer, add in, out and group animations to added layers, and export at a chosen
 * resolution. getIntentData fills mSelectedList, initView turns it into LSOAsset objects, and
 * initEditPlayer creates the player asynchronously. Only when the player's onCreate fires does
 * init wire the touch view, presenter listeners, time views, scrolling and preview. The presenter
 * reports back through the EditVideoContract.View methods, and scroll position and play progress
 * stay in step by converting between microseconds and pixels.
 */
package com.galvavex.videoeditor.editvideo;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.galvavex.videoeditor.editvideo.popup.MosaicPopupWindow;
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
import com.bridatix.common.view.MosaicView2;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMosaicRect;
import com.lansosdk.box.LSORect;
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
 * Serves as the View side of EditVideoContract. mPresenter is created and attached in initView,
 * and most presenter-facing work first returns early when inspectPresenterHasNull reports true, so
 * callbacks that arrive without a presenter do nothing.
 */
public class AddAudioActivityMSK extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Static, so it is shared by every instance of this screen. When it holds a non-zero width and
     * height, initEditPlayer creates the player at that size. loadingVideoCache also hands it to
     * the presenter once a thumbnail strip has finished loading.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Static. onExportSuccessSaveCache sets it, and saveVideoCache1 passes it to the presenter
     * when the user confirms quitting; saveVideoCache2 sets it back to null before saving.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Only the move and scale touch callbacks in initEditPlayer set this to true; the rotate
     * callbacks leave it as it is.
     */
    boolean hasPropertyChange = false;//判断用户是否有移动图层，缩放图层的操作
    RelativeLayout rlTime;
    RelativeLayout container;
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    LinearLayout audioEffect;
    LinearLayout rvVideoOperate;
    LinearLayout recordAudioConfirm;
    SubmenuPopupWindow submenuPopupWindow;
    ImageView close;
    TextView export;
    ImageView vPlay;
    LSOEditPlayer editPlayer;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    ImageView saveFrame;
    ImageView deleteFrame;
    /**
     * getIntentData fills this list and initView rejects an empty one. initVideo hands it to the
     * presenter and then clears it.
     */
    List<MediaEntityBean> mSelectedList;
    VideoEditResourceUtil videoEditResourceUtil;
    LSOLayerTouchView layerTouchView;
    TimeLine recodingTimeLine;
    private DubbingMenuPopupWindow menuPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    ExportPopupWindow exportPopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;
    String animationPath;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    /**
     * Set when the user closes the export progress dialog. The next progress callback sees it,
     * skips that one update and resets it to false.
     */
    boolean isExportCanceled = false;
    /**
     * Holds the mosaic rectangle most recently added through the mosaic popup. Slider changes of
     * type 1 adjust its pixel width, and switching the type away from 1 removes it from the layer.
     */
    LSOMosaicRect lsoMosaicRect ;
    private long addEffectTimeUs = 0L;
    /**
     * Hands the layout resource to BaseActivity, which is expected to inflate it before findViews
     * runs in initView.
     */
    public AddAudioActivityMSK() {
        super(R.layout.activity_dubbing_msk);
    }

    /**
     * Binds every view field that the listeners and managers below depend on, so it must run
     * before initClickEvent and before the player is created. It also hides the add-video button,
     * since this screen only works on the clips it was opened with.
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
        mosaicView = findViewById(R.id.mosaic_view);
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Appends the media loader's current selection to mSelectedList and then clears the loader's
     * selected and added state, so the clips chosen for this screen now live only in this list.
     */
    @Override
    public void getIntentData() {
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Steps run in a fixed order: the views are bound, the presenter is attached, and the click
     * listeners are wired before any check on the selection. The player is only created once every
     * selected path has become an LSOAsset.
     */
    @Override
    public void initView() {
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);

        initClickEvent();

        // With nothing selected, the screen shows a toast and closes before any player or resource
        // work starts.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }

        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> assetList = new ArrayList<>();

        // If building an LSOAsset for any path throws, the whole load stops with a dialog. None of
        // the assets built before the failure are used.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                assetList.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(AddAudioActivityMSK.this, "视频加载失败.请查看打印信息");
            return;
        }

        // Guards the case where the loop above finished without adding anything, so initEditPlayer
        // always receives at least one asset.
        if (assetList.isEmpty()){
            DemoUtil.showDialog(AddAudioActivityMSK.this, "视频加载失败.请查看打印信息");
            return;
        }
        initEditPlayer(assetList);
    }

    //点击事件
    private void initClickEvent() {

        //播放按钮点击
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between play and pause based on the player's current state. Both paths
                // also swap the button's icon through startPlayback and pausePlayback.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });

        //关闭按钮
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first so playback does not keep running behind the quit popup.
                pause();
                initQuitEditPopupWindow();
            }
        });

        //导出
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty cached access token, export opens the login screen instead, and
                // none of the export listeners below are set up.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivityMSK.this);
                } else {

                    // The resolution popup starts the actual export from one of its buttons. The
                    // progress dialog and the player's export listeners are prepared here, on each
                    // click of the export button, and the listeners capture this click's dialog.
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityMSK.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {


                        @Override
                        public void onClose() {
                            // Asks the player to stop exporting, then sets the flag so the next
                            // progress callback does not rewrite the dialog text.
                            editPlayer.cancelExport();
                            isExportCanceled = true;


                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentTimeUs, int percent) {
                            // For example, a percent of 42 shows "  42%  " followed by the loading
                            // text. When the flag is set, this one update is skipped and the flag
                            // is cleared, so a later export reports progress again.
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
                        public void onBridaTixSDKExportCompleted(String dstVideoPath) {

                            // The cache entry is saved with parameter "2" and the output path
                            // before the file is checked. Quitting through the popup saves with
                            // "1" through saveVideoCache1.
                            saveVideoCache2("2",dstVideoPath);
                            // If the exported file exists, its preview opens and this screen
                            // finishes; if not, an error dialog is shown. The progress dialog is
                            // dismissed in both cases.
                            if (LanSongFileUtil.fileExist(dstVideoPath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivityMSK.this, dstVideoPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivityMSK.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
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
                // Despite the container's name, this button pauses playback and opens the mosaic
                // popup for the current layer.
                pause();
                initMosaicPopupWindow();
            }
        });
    }
    //马赛克操作弹出窗口初始化
    private void initMosaicPopupWindow() {
        // The popup is built once, 180 dp tall, and reused. Its type is reset to -1 each time it
        // opens, it needs a current layer from the presenter, and it locks all layers while it is
        // open. Dismissing it unlocks the layers and hides the mosaic overlay. With no presenter
        // or no current layer, the method returns before the popup is shown or any layer is
        // locked.
        if (mosaicPopupWindow == null) {
            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic,
                    null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(this, 180),this);
            mosaicPopupWindow.cancelEnable(false);
        }
        mosaicPopupWindow.setType(-1);
        LSOLayer lsoLayer;
        if(!inspectPresenterHasNull()){
            lsoLayer = mPresenter.getCurrentLayer();
        }else {
            return;
        }
        if (lsoLayer==null) {
            return;
        }

        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
        // A final copy so the anonymous listener keeps working on the layer that was current when
        // the popup opened, even if the presenter's current layer changes later.
        final LSOLayer finalLsoLayer = lsoLayer;
        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {

            @Override
            public void onMosaicClick(int type, float value) {
                // type 1: pixel mosaic
                if(type==1){
                    // The slider value goes straight into setPixelWidth, and only when a mosaic
                    // rectangle has already been added through onTypeChange.
                    if(lsoMosaicRect!=null){
                        lsoMosaicRect.setPixelWidth(value);
                    }
                }
            }

            @Override
            public void onTypeChange(int type) {
                if(type==1){
                    // Each switch to type 1 adds a new rectangle to the layer and keeps a
                    // reference only to it. The slider starts from its pixel width times 100, so a
                    // width of 0.05 shows as 5. setMosaicViewSize then shows the overlay for
                    // dragging it.
                    lsoMosaicRect = finalLsoLayer.addMosaicRect();
                    mosaicPopupWindow.seekBarMosaic.setCurrentValue(lsoMosaicRect.getPixelWidth() * 100);
                    lsoMosaicRect.setEnable(true);
                    setMosaicViewSize(lsoMosaicRect);

                }else{
                    // Removes only the rectangle held in lsoMosaicRect; any others on the layer
                    // stay until onCancel.
                    finalLsoLayer.removeMosaicRect(lsoMosaicRect);
                }
            }

            @Override
            public void onCancel() {
                if(lsoMosaicRect!=null) {
                    // Removes every mosaic rectangle on the layer, not just the latest one, and
                    // only once at least one has been created here.
                    finalLsoLayer.removeAllMosaicRect();
                }
            }
        });
        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the lockAllLayer call made when the popup opened, and hides the overlay
                // that setMosaicViewSize made visible.
                mPresenter.unLockAllLayer();
                mosaicView.setVisibility(View.GONE);
            }
        });
        // The layers are locked after the listeners are in place, and they stay locked until the
        // dismiss listener above runs.
        mPresenter.lockAllLayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player asynchronously. The listener has no body, so nothing here waits for
        // the resume to finish.
        editPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the activity is destroyed.
        editPlayer.onDestroy();
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    /**
     * A transitionIndex of 0 clears the transition mark on the strip at position. Any other index
     * marks it with the given duration in microseconds.
     */
    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * Converts both cut amounts from microseconds to strip pixels and applies the left cut, then
     * the right cut. Each is closed with isCancel before the thumbnail view is redrawn.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {

        if (thumbnailsManager == null) {
            return;
        }
        // Microseconds become seconds and are then multiplied by the pixel width of one second's
        // thumbnail. For example, a leftCutUs of 2,500,000 with a PERBITMAP_SIZE of 60 clips 150
        // pixels.
        float clipDistance = (float) leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(clipDistance, index);
        thumbnailsManager.stopClipLeft(isCancel);
        clipDistance = (float) rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(clipDistance, index);
        thumbnailsManager.stopClipRight(isCancel);
        this.thumbnailsView.invalidate();

    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }

        // Only reverses the strip's thumbnail order; the presenter side is not touched here.
        thumbnailsManager.reverseThumbnails(index);//倒序  按照 index 查找 视频

    }

    /**
     * Works in two passes. The first reserves an empty strip of the right width for each index, so
     * the layout and total width are known before any bitmap arrives. The second requests each
     * layer's thumbnails asynchronously and appends every bitmap to the strip with the same index.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();
        // The strips are prepared in the order given by indexArray, and the same index is used in
        // the second loop to fill them.
        for (int elementsIndex = 0; elementsIndex < indexArray.length; elementsIndex++) {
            int index = indexArray[elementsIndex];

            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }


        for (int elementsIndex = 0; elementsIndex < indexArray.length; elementsIndex++) {

            // Final so the thumbnail callbacks below append their bitmaps to the strip this
            // request was made for.
            final int index = indexArray[elementsIndex];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);

            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {


                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean flag) {

                    // This runs only once the strip for this index holds all its bitmaps. The
                    // first thumbnail of strip 0, if there is one, becomes the cover icon.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {//查看 index 的 LSOConcatVideoThumbnailView 转换状态

                        // Runs once for each strip that finishes. It redraws the time labels from
                        // the presenter's layer start times, takes the first bitmap of strip 0 as
                        // the cover icon when there is one, and then asks the presenter to load
                        // the video cache, so with several indices the cache load runs once per
                        // finished strip.
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());//获取所有 Layer 的startime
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
     * Refreshes the durations first, then removes the strip and redraws the time labels. The touch
     * view is cleared so no handles stay on a layer that no longer exists.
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
     * Resets the strip at index to the replacement layer's thumbnail width at the current total
     * height, then refills it asynchronously. Unlike the initial load, completion only redraws the
     * time labels and sets no cover icon or cache.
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
            public void onCompleted(boolean flag) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    /**
     * Drops the transition just before the inserted clip, in both the presenter and the strip. For
     * an index of 2, the transition stored at 1 is removed.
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

    /**
     * Reverses only the thumbnails of the strip at index, as onThumbnailsViewReverse does.
     */
    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * The start x is the scroll view's minimum scroll distance plus half the screen width, the
     * same offset the limit listeners add, plus the layer start time in strip pixels. For example,
     * a 1080 px screen, a minimum of 0, a start of 3 s and a PERBITMAP_SIZE of 60 give 540 + 180 =
     * 720.
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        float lineToScreenLenght = MeasureUtil.getScreenWidth(this) / 2;

        // The pixel part is cast to int, so a fractional pixel offset from the start time is
        // dropped before it is added.
        float start = customHorizontalScrollView.getMinScrollDistance() + lineToScreenLenght + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, start, type);
    }

    /**
     * Clears the touch view before removing the time line, so no handles remain on the deleted
     * layer.
     */
    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    /**
     * Uses the same position formula as onAddedLayerToTimeView, but without the int cast and with
     * the type "pip". It does nothing if either manager view or the layer is null.
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {

        if (timeLinesManager != null && customHorizontalScrollView != null && totalLayer != null) {

            float startX = totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE +
                    customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(this.getApplicationContext()) / 2;
            timeLinesManager.addTimeLine(totalLayer, startX, "pip");
        }
    }

    /**
     * Resizes the touch overlay to match the player's current view size.
     */
    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    /**
     * Starts the player's preview with the same argument that startPreview uses.
     */
    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    /**
     * Dropping the strip selection is posted to the UI thread, so the thumbnail state changes
     * there whichever thread the presenter calls from.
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
     * Scrolls only for selections the user made, and only when getScrollDistanceByIndex finds the
     * strip (it returns -1 when it does not). Moving right puts the strip's start a little right
     * of the screen centre; moving left puts its end a little left of it.
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {

        if (previousIndex < checkedIndex && isUserCheck) {
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);

            if (distance != -1) {
                // For example, on a 1080 px screen a strip starting at 2000 gives scrollX = 2000 -
                // (540 - 20) = 1480.
                customHorizontalScrollView.setScrollX((int) distance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);

            if (distance != -1) {
                // The strip width is added so the strip's right edge lines up. With a start of
                // 2000, a width of 300 and a 1080 px screen, scrollX = 2300 - 540 - 20 = 1740.
                distance += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) distance - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }

    }

    /**
     * The key frame time is converted to strip pixels as elsewhere. For example, 1,000,000 us with
     * a PERBITMAP_SIZE of 60 places it at 60.
     */
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {

        float keyFrame = (float) timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, keyFrame);
    }

    /**
     * Removes only the key frame mark at keyFrameIndex from the thumbnails.
     */
    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    /**
     * The pass flag is not read. The key frame mark for videoIndex and keyFrameIndex is updated on
     * the UI thread.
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

    /**
     * Keeps the configuration so saveVideoCache1 can store it when the user confirms quitting.
     */
    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration configuration) {
        cacheConfiguration = configuration;
    }
    //刷新时间轴
    private void refreshTime() {
        // updateVideoInfo runs first so that getTotalDurationUs reflects the latest edit. The
        // total label is prefixed with " / " and follows the current time label.
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }
    //加载视频缓存
    private void loadingVideoCache() {
        // Skipped without a presenter; otherwise it passes the shared recordPlayerOperation on to
        // the presenter.
        if (!inspectPresenterHasNull()) {

            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }

    //重置图层的触摸界面
    private void resetLayerTouchView() {
        // Sets the overlay to the player's view width and height, but only when they differ. This
        // avoids a new layout pass when nothing changed.
        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();//动态显示 LayerTouchView



        if (params.height != editPlayer.getViewHeight() || params.width != editPlayer.getViewWidth()) {
            params.height = editPlayer.getViewHeight();
            params.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }


    /**
     * 初始化编辑面板
     *
     * @param assetList 视频资源链表
     */
    private void initEditPlayer(List<LSOAsset> assetList) {
        // All the listeners are attached before the player is created. Creation is asynchronous,
        // and init runs inside onCreate; any exception from it shows an error toast instead of
        // closing the screen.
        layerTouchView.setTouchPlayer(editPlayer);  //层的触摸界面
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() { //时间变更监听
            @Override
            public void onDurationChanged(long durationUs) {
                // Every change in total duration updates both time labels and redraws the time
                // text along the scroll view.
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {  //在合成视频的绘制之前被调用
            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {

                if (inspectPresenterHasNull()) {
                    return;
                }

                // Called before each composed frame is drawn. The presenter updates the current
                // clip position, then the animated values at this time, then the key frame lookup,
                // in that order.
                mPresenter.autoChangeCurrentPosition(currentTimeUs);

                mPresenter.setValueAtTimeUs(currentTimeUs);



                mPresenter.findKeyFrame(currentTimeUs);


            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {


            }

            @Override
            public void onLayerTouchUp() {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float distanceX, float distanceY) {

                // Records that the user has moved a layer; onLayerTouchScale below does the same
                // for scaling.
                hasPropertyChange = true;

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float corner) {

                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float angle) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float x, float y, float z) {

            }
        });


        // The stored size is used only when both dimensions are non-zero; otherwise the player is
        // created without an explicit size.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assetList,
                    recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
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

    /**
     * The order matters. The touch view is sized to the player, touch events on the player are
     * disabled, and the presenter's listeners are set up. initTimeView then creates
     * thumbnailsManager and timeLinesManager, which presenter callbacks such as
     * onAsyncLoadVideoThumbnailBitmaps use, so it runs before initVideo hands the clips to the
     * presenter and the preview starts.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        resetLayerTouchView();
        editPlayer.setDisableTouchEvent(true);   //禁用触摸事件
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();


    }

    /**
     * Sets up the presenter's listeners and makes the add key frame button set a key frame at the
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

    private void initTimeView() {

        // The thumbnail manager is created first because the time line manager takes its total
        // width from it.
        thumbnailsManager = new ThumbnailsManager(AddAudioActivityMSK.this, thumbnailsView);

        thumbnailsView.setThumbnailsManager(thumbnailsManager);


        timeLinesManager = new TimeLinesManager(timeLineView);//添加时间线


        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Selecting a strip clears any time line selection, so only one kind of item is
                // selected at a time. It then makes that clip the current layer, shows it in the
                // touch overlay and pauses playback.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(index);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());//选的图层 edittPlayer 显示
                pause();

            }

            @Override
            public void onCancelChecked(int index) {
                // Unselecting a strip hides both key frame buttons and clears the touch overlay.
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();//取消图层

            }
        });
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long duration) {


                if (inspectPresenterHasNull()) {

                    return;
                }

                // Passes the new transition duration to the presenter, with false as the last
                // argument.
                mPresenter.setChangeTransitionDuration(index, duration, false);

            }
        });
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int index) {

            }

            @Override
            public void onLeftChangeEnd(int index, float distance, boolean needUpdateLSOLayer) {

                // A drag of zero pixels changes nothing and returns before any presenter call.
                if (distance == 0.0f) {
                    return;
                }

                if (inspectPresenterHasNull()) {
                    return;
                }

                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();

                // A cut time of -1 is logged, and the handler still goes on with that value.
                if (cutStarTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }


                // Strip pixels are turned back into microseconds. For example, a distance of 30
                // with a PERBITMAP_SIZE of 60 gives 500,000 us, which moves the cut start later by
                // half a second.
                long offset = (long) (distance / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);

                long timeStart = cutStarTimeUs + offset;


                // The scroll limits and time labels follow the drag even when needUpdateLSOLayer
                // is false; only the layer cut and time lines depend on that flag.
                customHorizontalScrollView.setMinScrollOffsetDistance(distance, index == 0);//拖到最左边
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());


                if (needUpdateLSOLayer) {
                    // The duration shrinks by the same offset that moves the start. A start that
                    // would fall below 0 is clamped to 0, and the duration is not adjusted for the
                    // clamp.
                    long newDurationUs = mPresenter.getDuration() - offset;
                    if (timeStart < 0) {
                        timeStart = 0;
                    }

                    mPresenter.setCutoffLayerDuration(timeStart, endTimeUs, newDurationUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, index == 0);//更新 index 对应的时间线
                }


            }

            @Override
            public void onRightChangeEnd(int index, float distance, boolean needUpdateLSOLayer) {

                // Zero-pixel drags are ignored, as on the left side.
                if (distance == 0.0f) {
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
                // Same pixel-to-microsecond conversion as the left side. A negative distance, a
                // drag inward, gives a negative offset, so the cut end moves earlier and the
                // duration shrinks.
                long offset = (long) (distance / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);

                long timeEnd = endTimeUs + offset;

                customHorizontalScrollView.setMaxScrollOffsetDistance(distance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (needUpdateLSOLayer) {

                    // The duration grows or shrinks by the same offset as the end. The time lines
                    // are updated with false, unlike the left side, which passes whether index is
                    // 0.
                    long newDurationUs = offset + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(startTimeUs, timeEnd, newDurationUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, false);//更新 index 对应的时间线


                }

            }

            @Override
            public void onLeftChange(int index, float x, float y) {

            }

            @Override
            public void onRightChange(int index, float x, float y) {

            }

            @Override
            public void onTotalWidthChange(int newTotalWidth, boolean needResetDistance) {
                // Both the scroll view and the time lines get the new width minus 10 pixels, the
                // same margin that onRest subtracts from the maximum scroll distance.
                customHorizontalScrollView.setTotalWidth(newTotalWidth - 10);
                timeLinesManager.setTotalWidth(newTotalWidth - 10);

                if (needResetDistance) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }

            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {

            @Override
            public void onRest(float x, float y) {
                // The reset scroll range comes straight from the thumbnail manager: x becomes the
                // minimum, and y minus 10 becomes the maximum.
                customHorizontalScrollView.setMinScrollDistance((int) x);
                customHorizontalScrollView.setMaxScrollDistance((int) y - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clicking a time line clears the strip selection, the touch overlay and the key
                // frame buttons. Only lines of type "effect" open the settings popup; other types
                // stop there.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                switch (timeLine.getType()) {

                    case "effect":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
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
            public void onSuccessChange(TimeLine timeLine, float start, float duration) {
                // The dragged start is in seconds and is converted to microseconds. For example,
                // 2.5 becomes 2,500,000.
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (start * 1000 * 1000));
            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {


            }

            @Override
            public void onChangeStop(TimeLine timeLine, float start, float end, float cutOffStart, float cutOffEnd) {

                // For example, a start of 1.5 and an end of 4.0 give a duration of 2,500,000 us.
                // The start and both cut-off values are converted the same way before being passed
                // to the presenter with false.
                long duration = (long) ((end - start) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (start * 1000 * 1000), duration, (long) (cutOffStart * 1000 * 1000), (long) (cutOffEnd * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int index) {
                // Deleting a time line asks the presenter to remove the layer it belongs to.
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }



    public void play() {
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // Starting playback hides the key frame buttons and drops the strip selection, keeping the
        // UI out of editing mode while playing.
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }

        // The player is checked for null, and only then does playback start and the icon change.
        if (editPlayer != null) {
            startPlayback();
        }
    }


    /**
     * Unlike play, this leaves the strip selection and the key frame buttons as they are.
     */
    public void pause() {

        if (editPlayer != null) {
            pausePlayback();
        }
    }


    /**
     * The button shows the stop icon while playing; pausePlayback switches it back to the play
     * icon.
     */
    private void startPlayback() {
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }


    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    //调节属性
    private void initSettingPopupWindow(String tittle, String menuType, TotalLayer addedLSOLayer) {
        // The attribute popup is created even when the method then returns for a null layer. The
        // submenu is built once, with the height rvVideoOperate has at that moment. Its title,
        // layer and type are updated on every call, and it is shown only if it is not already
        // showing.
        initAdjustAttributePopupWindowNoShow();

        if (addedLSOLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting,
                    null), LinearLayout.LayoutParams.MATCH_PARENT, height,this);
            submenuPopupWindow.cancelEnable(false);
        }

        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(tittle);
        submenuPopupWindow.setTotalLayer(addedLSOLayer);
        submenuPopupWindow.setMenuType(menuType);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }

        // The operation listener is installed only while getOnSubmenuDeleteListener returns null,
        // so the first installed listener stays. It works on the layer passed to onDeleteLayer
        // rather than a captured one.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {


                @Override
                public void onDeleteLayer(TotalLayer addedLSOLayer) {

                    if (inspectPresenterHasNull()) {
                        return;
                    }


                    // A layer the presenter cannot find gives a failure toast, and nothing is
                    // deleted.
                    int result = mPresenter.findTotalLayerPosition(addedLSOLayer);
                    if (result == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }

                    mPresenter.deleteAddedLayer(addedLSOLayer);
                    // After deletion, the layer's path is also unselected in the media loader.
                    localMediaLoader.cancelSelected(addedLSOLayer.getPath());

                }
            });
        }
        // This listener and the back listener below are replaced on every call, so they always
        // refer to the layer from the latest call.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(addedLSOLayer);
            }
        });
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back clears the overlay and the time line selection before closing the
                // submenu.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }
    //没有展示调节属性
    private void initAdjustAttributePopupWindowNoShow() {
        // Created once and not shown here. Its height is the scroll view height plus the time row
        // height at the first call, and initSettingPopupWindow hands it to the submenu.
        if (adjustAttributePopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();

            adjustAttributePopupWindow = new AdjustAttributePopupWindow
                    (getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                            ViewGroup.LayoutParams.MATCH_PARENT, height,this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }
    //导出分辨率选择窗口
    public void initExportPopupWindow() {

        // Built once, 220 dp taller than the scroll view and time row together. While it is
        // showing, the method returns before the button listeners are reassigned. Each button
        // closes the popup and starts the export at its preset; progress and completion are
        // handled by the listeners set on the export click.
        if (exportPopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() + MeasureUtil.dip2px(this, 220);

            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height,this);
            exportPopupWindow.cancelEnable(true);//可以取消
        }

        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);


        //导出360P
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

        //导出540P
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
    //init the animation pop window
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The height is read on every call but only used when the popup is first built. Each of
        // the three buttons opens the add popup for its type with the same layer.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {

            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation,
                    null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height,this);
            animationPopupwindow.cancelEnable(true);//可以取消
        }

        animationPopupwindow.setBottomPopup(rvVideoOperate);

        //animation in
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });

        //animation out
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });

        //animation group
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }
    //init the animation add pop window; type 5000: in, 5001: out, 5002: group
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {

        // Built once at the container's height. When the layer already has an animation of this
        // type, the slider shows its duration and its list item is highlighted again; otherwise
        // the time row is hidden, the slider shows 1.0 and the layer gets a default duration of 1
        // s.
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add,
                    null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height,this);
            animationAddPopupWindow.cancelEnable(true);//可以取消
        }

        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        // The slider runs from 0.1 s up to the presenter's duration in seconds. For example,
        // 8,000,000 us gives a range of 0.1 to 8.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, (float) mPresenter.getDuration() * 1.0f / 1000 / 1000);


        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue((float) commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            // The highlight is refreshed on mHandler 200 ms later. cancelSelect below runs first
            // in this same pass, so the delayed refresh puts the layer's current item back after
            // the selection is cleared.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue((float) commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue((float) commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);

            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1.0f);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    // 1000 * 1000 us is 1 s, matching the slider's 1.0 set above.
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
        // The adapter may still be null, so selection is cleared only when it exists.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }

        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {

            @Override
            public void OnAddAnimation(int position) {

                // Position 0 means no animation. It removes the animation of this type, or every
                // group animation, resets the counter text to "0" and hides the time row.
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
                        // The current duration is read before the new animation is set and applied
                        // again afterwards, so changing the animation keeps the length the user
                        // chose.
                        long durationIn = commonLayer.getAnimationInDuration();
                        animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityMSK.this, position);

                        commonLayer.setLsoAnimationIn(animationPath, position,false);
                        commonLayer.setAnimationInDuration(durationIn, true);
                        commonLayer.setAnimationInIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        long durationOut = commonLayer.getAnimationOutDuration();
                        animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityMSK.this, position);

                        commonLayer.setLsoAnimationOut(animationPath, position, false);
                        commonLayer.setAnimationOutDuration(durationOut, true);
                        commonLayer.setAnimationOutIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        long durationGroup = commonLayer.getAnimationGroupDuration();
                        // A group with no duration yet takes the slider's value. For example, 1.5
                        // becomes 1,500,000 us.
                        if (durationGroup == 0) {
                            durationGroup = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                        }
                        // Group animations are capped by the presenter's count. At 20 or more, a
                        // toast is shown and nothing is added.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityMSK.this, position);
                            // The group animation is placed at the player's current time, and the
                            // counter shows how many the layer now holds.
                            commonLayer.setLsoAnimationGroup(animationPath, position, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(durationGroup, true);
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
            public void onChangeEnd(float value) {
                // Applied only when the slider is released. Seconds are converted to microseconds,
                // so 0.8 becomes 800,000 us for the animation type this popup was opened with.
                switch (type) {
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

            @Override
            public void onChangeStart(float value) {

            }
        });
    }

    //进行滑动事件监听
    private void initCustomHorizontalScrollView() {

        // Scrolling seeks the player, a touch scroll pauses playback, and changes to the scroll
        // limits move the time lines' overall limits by half the screen width. The add cover view
        // is hidden on this screen.
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolls done in code by scrollToTime also arrive here, but
                // distanceTransTimeAndSeekTo returns while the player is playing, so playback
                // scrolling does not cause seeks.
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
            public void onMinLimitChange(float x, boolean needResetStartTime) {


                // Half the screen width is added so the time lines use the same x origin as
                // onAddedLayerToTimeView.
                int lineToScreenLenght = (MeasureUtil.getScreenWidth(AddAudioActivityMSK.this) / 2);
                x = x + lineToScreenLenght;
                timeLinesManager.setEntiretyLeftLimit((int) x, needResetStartTime);
            }

            @Override
            public void onMaxLimitChange(float x) {
                int lineToScreenLenght = (MeasureUtil.getScreenWidth(AddAudioActivityMSK.this) / 2);
                x = x + lineToScreenLenght;
                timeLinesManager.setEntiretyRightLimit((int) x);
            }
        });
        customHorizontalScrollView.hideAddCoverView();

    }

    /**
     * Maps a scroll position onto the timeline and seeks there. The distance is measured from the
     * minimum scroll distance as a fraction of the scrollable span, clamped to 0..1, and
     * multiplied by the total duration. Negative distances are ignored.
     */
    public void distanceTransTimeAndSeekTo(float distance) {

        // Skipped while playing so the player's own progress scrolling does not seek back into it.
        if (editPlayer == null || editPlayer.isPlaying()) {
            return;
        }
        if (customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }

        if (distance >= 0) {
            // For example, a minimum of 0, a maximum of 1000 and a distance of 250 give 0.25; with
            // a 20,000,000 us total the seek goes to 5,000,000 us.
            float percent = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f
                    / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);    //distance的值在中间

            if (percent > 1f) {
                percent = 1;
            } else if (percent < 0) {
                percent = 0;
            }

            long currentTimeUs = (long) (percent * mPresenter.getTotalDurationUs());//的到点击的视频时间点
            editPlayer.seekToTimeUs(currentTimeUs);

            tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
        }
    }

    /**
     * The editing resources are prepared on AsyncTask's serial executor, which runs its tasks one
     * at a time in order. The clips are handed to the presenter on the calling thread. Any
     * exception gives a toast, and the list is cleared afterwards either way, so a repeat call
     * does nothing.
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

                if (inspectPresenterHasNull()) return;
                mPresenter.connectLayer(mSelectedList);
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }

            mSelectedList.clear();
        }
    }

    /**
     * The preview starts first, and then the error and play progress listeners are attached.
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {

        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int e) {
                // On a player error, any loading indicator is closed before the failure dialog is
                // shown.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityMSK.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long playTimeUs, int percent) {
                // Each progress tick scrolls the timeline to the playing time and updates the
                // current time label.
                scrollToTime(playTimeUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(playTimeUs));
            }
        });

    }

    /**
     * Turns a time into a scroll position measured from the minimum scroll distance. When progress
     * reaches 100 percent, playback is paused, which also resets the play icon.
     */
    private void scrollToTime(long currentTimeUs, int percent) {
        int scrollX = getScrollLengthByTime(currentTimeUs);
        customHorizontalScrollView.setScrollX(scrollX + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        }
    }

    /**
     * The inverse of distanceTransTimeAndSeekTo. For example, 5,000,000 us of a 20,000,000 us
     * total with a 1000-pixel span gives 250. Without a presenter it returns -1, which
     * scrollToTime adds to the minimum like any other length.
     */
    private int getScrollLengthByTime(long timeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        return (int) ((timeUs * 1.0) / (mPresenter.getTotalDurationUs()) * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }


    /**
     * Works only for a layer with a non-empty tag that the presenter knows as an added layer and
     * that has a position on the time lines; each failed check ends with a toast or silently. The
     * strip selection is then replaced by the matching time line. Only "sticker" layers open the
     * settings popup and the touch overlay.
     */
    private void selectLayer(LSOLayer lsoLayer) {
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        TotalLayer addedLSOLayer = mPresenter.findAddedLSOLayer(lsoLayer);
        if (addedLSOLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }

        int result = mPresenter.findAddedLSOLayerPosition(lsoLayer);
        if (result == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(result, true);

        if (lsoLayer.getTag().equals("sticker")) {
            initSettingPopupWindow(getResources().
                    getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", addedLSOLayer);
            layerTouchView.setLayer(editPlayer, lsoLayer);
        }
    }


    /**
     * The first thumbnail of strip 0 is the cover image. Without a thumbnail manager, or with no
     * bitmaps in that strip yet, nothing is saved.
     */
    private void saveVideoCache1(String parameter) {
        if (!inspectPresenterHasNull() && thumbnailsManager != null) {
            if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail()==null||thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size()==0){
                return;
            }
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), parameter);
        }
    }
    /**
     * cacheConfiguration is set to null before saving, so the presenter's saveVideoCache1 receives
     * a null configuration together with the export path and this activity.
     */
    private void saveVideoCache2(String parameter,String dstVideoPath) {

        cacheConfiguration=null;
        if (!inspectPresenterHasNull()) {
            if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail()==null||thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size()==0){
                return;
            }
            mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), parameter,dstVideoPath,this);
        }
    }

    /**
     * Built once and reused, but both button listeners are reassigned on every call. Confirming
     * saves the cache with "1" and then finishes through a handler message; cancelling finishes
     * straight away without saving. The popup is shown only when it is not already showing.
     */
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit,
                    null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,this);
            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                // Finishing through a queued message lets the save call return first; initHandler
                // calls finish when it receives what 1104.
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
        // Only the message sent by the quit confirm button is handled here, and it closes the
        // screen.
        if (msg.what == 1104) {
            finish();
        }
    }




    MosaicPopupWindow mosaicPopupWindow;
    MosaicView2 mosaicView;
    /**
     * Sizes the mosaic overlay to the player and limits dragging to the current layer's rectangle
     * in view coordinates. Each drag sends the new rectangle to the mosaic along with that layer
     * rectangle's width and height.
     */
    private void setMosaicViewSize(final LSOMosaicRect mosaicRect){
        mosaicRect.setEnable(true);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        mParams.width = editPlayer.getWidth();
        mParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(mParams);
        mosaicView.setVisibility(View.VISIBLE);
        final RectF layerRectF = new RectF();
        LSOLayer lsoLayer = mPresenter.getCurrentLayer();
        LSORect rect = lsoLayer.getCurrentRectInView() ;
        // The limit is built from the layer's current view rectangle. For example, x 100, y 50,
        // width 400 and height 300 give the bounds 100, 50, 500, 350.
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left+rect.width;
        layerRectF.bottom = layerRectF.top+rect.height;
        mosaicView.setLimitRectF(layerRectF);
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {

            // One LSORect is created per listener and reused for every move, its fields
            // overwritten each time.
            LSORect lsoRect = new LSORect(0,0,0,0);
            @Override
            public void onMove(float x, float y, float width,float height) {

                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = width;
                lsoRect.height = height;

                if(mosaicRect != null){
                    // setMosaicRect2 gets the moved rectangle together with the width and height
                    // of the layer bounds taken when the overlay was set up.
                    mosaicRect.setMosaicRect2(lsoRect,layerRectF.width(),layerRectF.height());
                }

            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The HOME key is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        // A BACK press is turned into pause plus the quit popup instead of the default finish; any
        // other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
