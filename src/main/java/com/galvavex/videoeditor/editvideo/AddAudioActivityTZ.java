/*
 * Runs a video editing screen around the SDK edit player: it turns the media picked before it
 * opened into assets, creates the player asynchronously, and then has EditVideoPresenter connect
 * them as layers. Presenter callbacks from EditVideoContract.View keep a thumbnail strip track and
 * a time-line track in step with the player. Scrolling the track seeks the player, and play
 * progress scrolls the track. Horizontal positions map to time at Constant.PERBITMAP_SIZE pixels
 * per second of media. Users add sticker layers, give them in, out and group animations, clip
 * strips and move time lines, and each change goes to the presenter. Export runs at a chosen
 * resolution and opens a preview when the output file exists; confirming the quit prompt saves a
 * cache entry first.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.DialogInterface;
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
import com.galvavex.videoeditor.editvideo.adapter.StickerAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.galvavex.videoeditor.editvideo.dialog.StickerDialog;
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
import com.bridatix.common.bean.StickerBean;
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
 * Serves as the contract View: the presenter holds the layer data and calls the on... methods
 * below, which redraw the track views, the touch overlay and the time labels from it.
 */
public class AddAudioActivityTZ extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    //region View
    RelativeLayout container;
    /**
     * Renders the composition and runs preview, seek, playback and export; the time labels, the
     * scroll position and the key-frame state all follow its current time.
     */
    LSOEditPlayer editPlayer;

    TextView export;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    ImageView vPlay;
    CustomHorizontalScrollView customHorizontalScrollView;

    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    ImageView close;

    LinearLayout rvVideoOperate;
    LinearLayout recordAudioConfirm;

    /**
     * Overlay that is sized to the player's view by resetLayerTouchView so touches land on the
     * layer that is drawn; it is bound to one layer through setLayer and emptied with
     * clearAllLayers.
     */
    LSOLayerTouchView layerTouchView;

    TimeLine recodingTimeLine;
    ImageView saveFrame;
    ImageView deleteFrame;

    LinearLayout audioEffect;

    private DubbingMenuPopupWindow menuPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    //endregion

    //region 全局变量
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Static, like recordPlayerOperation above, so the value outlives this activity instance;
     * onExportSuccessSaveCache sets it, saveVideoCache1 reads it, and saveVideoCache2 resets it.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    /**
     * Created in initTimeView, which runs only after the player reports creation; until then it is
     * null, which is why play and the clip and reverse callbacks test it first.
     */
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    RelativeLayout rlTime;

    List<TotalLayer> addedLayer = new ArrayList<>();

    List<MediaEntityBean> mSelectedList;

    String animationPath;

    /**
     * Set to true by the scale and move callbacks of the player's layer touch listener.
     */
    boolean hasPropertyChange = false;

    VideoEditResourceUtil videoEditResourceUtil;
    StickerDialog stickerDialog;
    //endregion

    //popupWindow
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    AnimationPopupwindow animationPopupwindow;
    SubmenuPopupWindow submenuPopupWindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    ExportPopupWindow exportPopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;

    /**
     * Raised when the export progress dialog is closed; the next progress callback lowers it again
     * instead of writing a percentage into the dialog.
     */
    boolean isExportCanceled = false;

    /**
     * Passes the dubbing screen layout resource to BaseActivity.
     */
    public AddAudioActivityTZ() {
        super(R.layout.activity_dubbing_tz);
    }

    /**
     * Every view field is filled here, so this must run before any listener or manager touches
     * them; initView calls it first.
     */
    private void findViews() {
        editPlayer = findViewById(R.id.dubbing_audio_player);

        tvTimeCurrent = findViewById(R.id.dubbing_time_current);
        tvTimeTotal = findViewById(R.id.dubbing_time_total);
        vPlay = findViewById(R.id.dubbing_player_start);

        //底部菜单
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

        // The add-video button from the shared layout is hidden, so no further clips can be added
        // from this screen.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    @Override
    public void getIntentData() {
        // The list is created only when absent, so the new picks are appended to anything already
        // in it.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // The selection is copied out of localMediaLoader and then cleared there, so the same
        // picks are consumed once and the picker starts empty next time.
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    @Override
    public void initView() {
        // Views, the presenter and the click listeners are set up before the empty check, so the
        // early finish below runs with listeners already attached.
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);

        initClickEvent();
        // With no selected media there is nothing to compose: a toast is shown, the activity
        // finishes, and the return skips the rest of setup.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        List<LSOAsset> mMediaAssets = new ArrayList<>();
        // Each selected path becomes one LSOAsset; if any constructor throws, loading stops with
        // an error dialog and the player is not created.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                mMediaAssets.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Each item either adds an asset or throws, so after a non-empty selection this is a
        // second guard before creating the player.
        if (mMediaAssets.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Player creation is asynchronous; the remaining setup runs in init() from the creation
        // callback.
        initEditPlayer(mMediaAssets);
    }


    private void initClickEvent() {
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles playback, choosing by the player's current state.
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
                // Playback is paused first so the preview does not keep running behind the quit
                // prompt.
                pause();
                initQuitEditPopupWindow();
            }
        });
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached member access token decides the path: without one the login screen
                // opens and no export is set up.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivityTZ.this);
                } else {
                    // The resolution popup starts the export when a size is picked; the progress
                    // and completion listeners set up next report on that export.
                    initExportPopupWindow();
                    ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityTZ.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the progress dialog cancels the running export and raises
                            // the flag that the progress listener checks.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long ptsUs, int percent) {
                            // After a cancel, the next progress call lowers the flag and leaves
                            // the dialog text unchanged, so a late percentage is not written over
                            // the closing dialog.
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
                            // Cache type "2" marks a save made after export, as against "1" used
                            // when quitting through the prompt.
                            saveVideoCache2("2", dstPath);
                            // The preview opens and this screen finishes only when the output file
                            // exists; otherwise an error dialog is shown and editing can continue.
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivityTZ.this,dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivityTZ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });

        audioEffect.setOnClickListener(v -> {
            // Playback is paused before the sticker picker is opened.
            pause();
            initStickerDialog();
        });
    }

    private void initStickerDialog() {
        // The dialog is built once and reused on later opens; its select listener is set again on
        // every open.
        if (stickerDialog == null) {
            stickerDialog = new StickerDialog(this, true, R.layout.dialog_sticker, true);
        }
        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
            @Override
            public void onSelected(ImageView v, int position, final StickerBean stickerBean) {
                Log.d("AddAudioActivityTX", "AddAudioActivityTX stickerDialog stickerBean.path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + stickerBean.path);
                final LSOLayer bitmapLayer;
                // GIF stickers go through addGifLayer and still images through addBitmapLayer,
                // both tagged "sticker"; when the presenter is missing the layer stays null.
                if (!stickerBean.isGif) {
                    if (inspectPresenterHasNull()) {
                        bitmapLayer = null;
                    } else {
                        bitmapLayer = mPresenter.addBitmapLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer();
                    }
                } else {
                    if (inspectPresenterHasNull()) {
                        bitmapLayer = null;
                    } else {
                        bitmapLayer = mPresenter.addGifLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer();
                    }
                }
                // A failed add shows a toast and leaves the dialog as it is, with no dismiss
                // listener registered for this pick.
                if (bitmapLayer == null) {
                    onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                    return;
                }
                // Selection waits until the dialog is dismissed; each pick registers a new dismiss
                // listener that selects the layer it just created.
                stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (bitmapLayer != null) {
                            selectLayer(bitmapLayer);
                        }
                    }
                });
            }
        });
        stickerDialog.setBottom();
        stickerDialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The player follows the activity lifecycle: it pauses, resumes and is destroyed along
        // with this screen.
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is asynchronous and nothing more is done when it completes, so the listener body
        // is empty.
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
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // At index 0 the transition status is removed. Every other index stores the given
        // duration at position.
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
        float left;
        // Microseconds become pixels: divide by one million for seconds, then multiply by
        // PERBITMAP_SIZE; a 2,500,000 µs cut moves the edge by 2.5 times PERBITMAP_SIZE.
        left = leftCutUs * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(left, index);
        // The left clip is applied and ended before the right one starts, so each edge goes
        // through its own clip and stop pair.
        thumbnailsManager.stopClipLeft(isCancel);

        left = rightCutUs * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(left, index);
        thumbnailsManager.stopClipRight(isCancel);

        // The view is redrawn once, after both edges have changed.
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
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Times and video info are refreshed before strips are laid out, so the strip widths come
        // from the updated layers.
        refreshTime();

        // The first pass reserves every strip with its final width before any bitmap arrives, so
        // strips are placed correctly even when thumbnails finish out of order.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }
        for (int i = 0; i < indexArray.length; i++) {
            final int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            // The second pass fetches thumbnails asynchronously; index is copied into a final
            // local so each callback fills its own strip.
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean status) {
                    // The follow-up work runs once, when the manager reports that loading is
                    // finished. It takes the cover icon from the first bitmap of strip 0, when
                    // that strip has one.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(
                                    thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        // Any saved edit is loaded only after every strip has its thumbnails, with
                        // the static recordPlayerOperation handed to the presenter.
                        loadingVideoCache();
                    }
                }
            });
        }
    }

    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Time labels are refreshed before the strip is removed and the time text redrawn, and the
        // touch overlay is cleared.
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
        // The replaced strip gets the new layer's thumbnail width and the current track height,
        // and is then filled asynchronously like a newly added one.
        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(),
                thumbnailsManager.getTotalHeight());
        final int position = index;

        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, position);
            }

            @Override
            public void onCompleted(boolean status) {
                // Time text is redrawn only once all thumbnails for the replaced strip have
                // arrived.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // The transition before the inserted strip, at index - 1, is removed from both the
        // presenter and the strip track so the two stay in agreement.
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);

    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // Time lines share the scroll content's coordinates, where time zero sits at the minimum
        // scroll distance plus half the screen width, under the centre playhead; on a 1080 px
        // screen with minimum 0, a layer at 2,000,000 µs starts at 540 plus 2 times
        // PERBITMAP_SIZE.
        float startX = customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(this) / 2 + (int) (totalLayer.getStartTime() * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // The touch overlay is cleared first, so it is not left bound to the layer whose time line
        // is being deleted.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        // This can arrive before initTimeView has created the managers, so missing parts end the
        // call.
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        // Same mapping as in onAddedLayerToTimeView: start time in pixels, shifted by the minimum
        // scroll distance and half the screen width; the result is placed on the "pip" track.
        float start = totalLayer.getStartTime() * 1.0f / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        start = customHorizontalScrollView.getMinScrollDistance() + start + (MeasureUtil.getScreenWidth(getApplicationContext()) / 2);
        timeLinesManager.addTimeLine(totalLayer, start, "pip");
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview() {
        // Restarts the player's preview when the presenter asks for it.
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // Posted to the main thread because it changes the strip views and may be called from
        // other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Auto-scroll happens only for user checks. Moving to a later strip sets scrollX to its
        // start minus half the screen width plus 20, so the centre line falls 20 px inside the
        // strip's start.
        if (previousIndex < checkedIndex && isUserCheck) {
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (distance != -1) {
                customHorizontalScrollView.setScrollX((int) distance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        // Moving back to an earlier strip uses the strip's end instead, so the centre line falls
        // 20 px before that end; a distance of -1 means the index was not found and nothing
        // scrolls.
        if (previousIndex > checkedIndex && isUserCheck) {
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (distance != -1) {
                distance += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) distance - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // Key-frame time in microseconds becomes a pixel offset at PERBITMAP_SIZE per second;
        // 500,000 µs sits half of PERBITMAP_SIZE along the strip.
        float position = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, position);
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread since it redraws the strip's key-frame state.
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {
        // Kept in the static field so the quit path can pass it to saveVideoCache.
        cacheConfiguration = videoCacheConfiguration;
    }


    //更新VideoInfo并更新时间
    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Video info is updated first, so the total-duration label reads the latest layer set.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // The static recordPlayerOperation is handed to the presenter to restore a cached edit.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();
        // Layout params are rewritten only when the size differs, which avoids a needless relayout
        // on every call.
        if (params.height != editPlayer.getViewHeight() || params.width != editPlayer.getViewWidth()) {
            params.height = editPlayer.getViewHeight();
            params.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }

    //初始化播放器
    private void initEditPlayer(List<LSOAsset> mMediaAssets) {
        // The overlay gets the player it sends touches to before any layer is bound.
        layerTouchView.setTouchPlayer(editPlayer);

        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long duration) {
                // This callback can come before the presenter exists, so the presenter check comes
                // first.
                if (inspectPresenterHasNull()) {
                    return;
                }
                // A duration change updates both the time labels and the time text along the
                // track.
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentTimeUS) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Runs once for each rendered frame: the presenter updates the current strip,
                // applies layer values at that time and checks whether a key frame has been
                // reached.
                mPresenter.autoChangeCurrentPosition(currentTimeUS);
                mPresenter.setValueAtTimeUs(currentTimeUS);
                mPresenter.findKeyFrame(currentTimeUS);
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
            public void onLayerTouchRotate(LSOLayer lsoLayer, float rotate) {
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float scaleY) {
                // Scaling and moving are the only layer touches recorded here.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float vX, float vY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float vx, float vy, float vz) {
            }
        });

        // When a saved operation with a non-zero width and height exists, the player is created at
        // that size; otherwise the player chooses its own size from the assets.
        if (recordPlayerOperation == null || recordPlayerOperation.getWidth() == 0 || recordPlayerOperation.getHeight() == 0) {
            editPlayer.onCreateAsync(mMediaAssets, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // A failure anywhere in init() is caught here and shown as a toast instead
                        // of ending the creation callback with an exception.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(mMediaAssets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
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

    //初始化
    private void init() throws IOException, LSOFileNotSupportException {
        // The overlay is sized to the created player first; touches then go through the overlay,
        // since the player's own touch handling is switched off.
        resetLayerTouchView();
        editPlayer.setDisableTouchEvent(true);

        // Order matters: listeners, then track managers, then scroll view wiring, then the
        // connected layers, whose thumbnail callbacks use thumbnailsManager without a null check,
        // then preview.
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    //初始化监听和关键帧按钮
    private void initCompositionManager() {
        if (inspectPresenterHasNull()) {
            return;
        }

        // The presenter registers its player listeners before any layer is connected.
        mPresenter.initListener();

        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // A manual key frame is stored at the player's current time.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    private void initTimeView() {
        // The thumbnail manager is created first because the time-line manager takes its total
        // width, so both tracks start the same length.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Checking a strip clears any time-line selection, so only one track holds a
                // selection.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The presenter checks the layer first, so getCurrentLayer returns that strip's
                // layer for the overlay; playback then pauses.
                mPresenter.setCheckLayer(index);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                pause();
            }

            @Override
            public void onCancelChecked(int index) {
                // Unchecking a strip hides both key-frame buttons and empties the overlay.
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
            public void onPrepare(int index) {

            }

            @Override
            public void onLeftChangeEnd(int index, float left, boolean isSave) {
                // A zero offset means the left edge did not move, so nothing changes.
                if (left == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();
                // A -1 from the presenter is only logged; the calculation continues with that
                // value.
                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // The pixel offset becomes microseconds and is added to the current cut start; an
                // offset of half of PERBITMAP_SIZE adds 500,000 µs.
                long targetStartTime = (long) (left / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f) + cutStarTimeUs;
                //areaIndex==0的时候才resetTime
                customHorizontalScrollView.setMinScrollOffsetDistance(left, index == 0);
                // The scroll limits and the time text update on every end of drag, even when the
                // change is not saved.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isSave) {
                    // Duration shrinks by the same time the left edge moved in; start 1,000,000 µs
                    // plus a 500,000 µs offset on a 4,000,000 µs layer gives start 1,500,000 and
                    // duration 3,500,000.
                    long targetDuration = mPresenter.getDuration() - (long) (left / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f);
                    // A negative start is clamped to 0, so a left edge dragged past the source
                    // start begins at the source start.
                    mPresenter.setCutoffLayerDuration(targetStartTime >= 0 ? targetStartTime : 0, cutEndTimeUs, targetDuration);

                    //如果是第一段，左移会影响第一段startTime位置
                    timeLinesManager.updateTimeLineStartTimeMapStrip(left, index == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int index, float right, boolean isSave) {
                // A zero offset means the right edge did not move.
                if (right == 0) {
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

                // The right offset is signed: one PERBITMAP_SIZE of inward drag is -1,000,000 µs,
                // taken off both the cut end and the duration.
                long targetEndTime = (long) (right / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f) + cutEndTimeUs;
                customHorizontalScrollView.setMaxScrollOffsetDistance(right);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isSave) {
                    // The duration here adds the offset time to the current duration, so it grows
                    // or shrinks with the edge.
                    long targetDuration = (long) (right / Constant.PERBITMAP_SIZE * 1000.0f * 1000.0f) + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(cutStarTimeUs, targetEndTime, targetDuration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(right, false);
                }
            }

            @Override
            public void onLeftChange(int index, float left, float moveDistance) {

            }

            @Override
            public void onRightChange(int index, float right, float moverDistance) {

            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean reset) {
                // Both the scroll view and the time-line track get the total width less 10 px,
                // keeping their ends aligned; the reset flag also moves the minimum scroll back to
                // 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (reset) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float leftDistance, float rightDistance) {
                // The right distance is reduced by the same 10 px as the total width, so the
                // maximum scroll matches the shortened content.
                customHorizontalScrollView.setMinScrollDistance((int) leftDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) rightDistance - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clicking a time line drops any strip check and overlay binding, and hides the
                // key-frame buttons.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();

                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                // Only "sticker" time lines open the settings popup and bind the overlay; other
                // types are selected with no further action.
                switch (timeLine.getType()) {
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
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
                // Time-line positions are in seconds; they are turned into microseconds for the
                // presenter, so 2.5 becomes 2,500,000 µs.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }
        });

        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onChangeStop(TimeLine timeLine, float start, float end, float cutStart, float cutEnd) {
                // end is treated as the end position. For example, start 1.5 and end 4.0
                // give a length of 2,500,000 µs.
                long targetDuration = (long) ((end - start) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Start and the cut bounds go from seconds to microseconds the same way as the
                // duration.
                mPresenter.setAddedLayerDuration(
                        timeLine.getTotalLayer(),
                        (long) (start * 1000 * 1000),
                        targetDuration,
                        (long) (cutStart * 1000 * 1000),
                        (long) (cutEnd * 1000 * 1000),
                        false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int position) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Deleting a time line removes its layer through the presenter, which then calls
                // onDeleteAddedLayerInTimeView.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    //播放
    public void play() {
        // Starting playback hides the key-frame buttons and drops any strip check.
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

    //暂停播放
    public void pause() {
        // The null check lets pause run from key and click handlers before the player view is
        // found.
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    private void startPlayback() {
        editPlayer.start();
        // The play button switches to the stop icon while playing; pausePlayback switches it back.
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    private void initSettingPopupWindow(String title, final String menuType, final TotalLayer totalLayer) {
        // The attribute popup is made first because the submenu is given a reference to it below.
        initAdjustAttributePopupWindowNoShow();

        // Without a layer there is nothing to set, so a toast replaces the submenu.
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // Built once, with the height of the bottom menu bar it covers.
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), -1, height, this);
            submenuPopupWindow.cancelEnable(false);
        }

        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);
        // The submenu is shown only when it is not already showing, so repeated selections update
        // it in place.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete handler is registered only when the submenu reports none, so repeat openings
        // do not stack handlers; it deletes whatever layer it is given.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // A layer the presenter cannot find gives a toast instead of a delete.
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);
                    // The layer's source path is also deselected in localMediaLoader, so the
                    // picker no longer shows it as chosen.
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }

        //入场出场组合
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener and the back listener are replaced on every call, so they act on
                // the layer passed most recently.
                initAnimationPopupWindow(totalLayer);
            }
        });
        //返回
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears both the overlay binding and the time-line selection before closing
                // the submenu.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Height covers the scroll track plus the time row, measured when the popup is first
            // built.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), -1, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The popup is created once but shown on each call; the three buttons are rebound each
        // time to the current layer.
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

    private void initAnimationAddPopupWindow(int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            // Height is taken from the time view container on the first build only.
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), -1, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        // The range below needs the presenter's duration, so without a presenter nothing is shown.
        if (inspectPresenterHasNull()) {
            return;
        }
        // The slider runs from 0.1 s to the presenter's duration in seconds; a 6,000,000 µs
        // duration allows up to 6.0.
        animationAddPopupWindow.setType(type);
        //设置进度条的最大最小移动轴
        animationAddPopupWindow.animation_time.setRangeValue(0.1F, mPresenter.getDuration() * 1.0f / 1000.0f / 1000.0f);
        //刷新按钮状态
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            // An existing in-animation shows its duration in seconds and its time row.
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000.0f / 1000.0f);
            // The item refresh runs 200 ms later on the handler, after the cancelSelect and show
            // calls below, so the reset does not undo it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000.0f / 1000.0f);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000.0f / 1000.0f);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // With no animation of this type, the time row is hidden, the slider shows 1.0 and the
            // layer gets a matching 1,000,000 µs duration.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1.0f);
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
        // Any earlier selection in the list is cleared each time the popup opens.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        // The popup is shown before any animation is picked; choices arrive through the listener
        // set next.
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        //点击回调
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                //none图片被点击
                if (index == 0) {
                    // Index 0 removes the animation of the popup's type and resets the count label
                    // to 0.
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
                } else {
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN: {
                            // The current duration is read before the new animation is set and
                            // written back after, so the chosen length carries over to the new
                            // choice.
                            long duration = commonLayer.getAnimationInDuration();
                            commonLayer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityTZ.this, index), index, false);
                            commonLayer.setAnimationInDuration(duration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        }
                        case AnimationAddPopupWindow.ANIMATION_OUT: {
                            long duration = commonLayer.getAnimationOutDuration();
                            commonLayer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityTZ.this, index), index, false);
                            commonLayer.setAnimationOutDuration(duration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        }
                        case AnimationAddPopupWindow.ANIMATION_GROUP: {
                            long duration = commonLayer.getAnimationGroupDuration();
                            // A group with no stored duration takes the slider's value in
                            // microseconds, so 1.0 gives 1,000,000 µs.
                            if (duration == 0) {
                                duration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                            }
                            // Group animations are added only while the presenter counts fewer
                            // than 20; each one starts at the player's current time.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                commonLayer.setLsoAnimationGroup(
                                        animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityTZ.this, index),
                                        index, editPlayer.getCurrentTimeUs(), false);
                                // The count label shows how many group animations the layer has
                                // after this add.
                                animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                                commonLayer.setAnimationGroupDuration(duration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                // At the limit a toast is shown and nothing is added.
                                return;
                            }
                            break;
                        }
                    }
                }
            }
        });

        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                // The slider value is seconds; 1.5 becomes 1,500,000 µs for the animation of the
                // popup's type.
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

    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll change is turned into a seek; during playback the seek is skipped
                // (see distanceTransTimeAndSeekTo).
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A user drag on the track pauses playback, so the scroll can seek freely.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minDistance, boolean move) {
                // Scroll limits are turned into time-line coordinates by adding half the screen
                // width, the same offset used when placing time lines.
                int leftLimit = (int) (minDistance + MeasureUtil.getScreenWidth(AddAudioActivityTZ.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(leftLimit, move);
            }

            @Override
            public void onMaxLimitChange(float maxDistance) {
                int rightLimit = (int) (maxDistance + MeasureUtil.getScreenWidth(AddAudioActivityTZ.this) / 2);
                timeLinesManager.setEntiretyRightLimit(rightLimit);
            }
        });
        // The add-cover view is hidden on this screen.
        customHorizontalScrollView.hideAddCoverView();
    }

    public void distanceTransTimeAndSeekTo(float scrollDistance) {
        // Seeking is skipped while playing because scrollToTime moves the track during playback,
        // and that scroll would otherwise seek the player back to where it already is.
        if (editPlayer == null || editPlayer.isPlaying() || customHorizontalScrollView == null ||
                tvTimeCurrent == null) {
            return;
        }
        float percent = 0;
        if (scrollDistance >= 0) {
            // Position along the scroll range gives a fraction, clamped to 0 to 1: with min 100,
            // max 1100 and scroll 600 the fraction is 0.5, and a 10,000,000 µs total seeks to
            // 5,000,000 µs.
            percent = ((scrollDistance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f) /
                    ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView
                            .getMinScrollDistance()) * 1.0f);
            if (percent > 1) {
                percent = 1;
            } else if (percent < 0) {
                percent = 0;
            }
            long currentTime = (long) (percent * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(currentTime);
            tvTimeCurrent.setText(TimeUtil.generateTime(currentTime));
        }
    }


    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // Resource preparation runs on AsyncTask's serial executor, off the main thread,
                // while the layers are connected here.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoEditResourceUtil.prepare();
                    }
                });
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The presenter connects the selected media as layers; its thumbnail callbacks
                // then build the strips.
                mPresenter.connectLayer(mSelectedList);
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            // The selection is cleared once it has been used, whether or not connecting succeeded.
            mSelectedList.clear();
        }
    }

    //开始预览
    private void startPreview() throws IOException, LSOFileNotSupportException {
        // Preview starts before the error and progress listeners are set.
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorType) {
                // On a player error any loading indicator is dismissed before the error dialog
                // appears.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityTZ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int completePercentage) {
                // Each progress report moves the track and the current-time label to the played
                // position.
                scrollToTime(ptsUs, completePercentage);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUs));
            }
        });
    }

    private void scrollToTime(long ptsUs, int completePercentage) {
        int scrollLength = getScrollLengthByTime(ptsUs);
        // The scroll length is measured from the minimum scroll distance, where time zero sits.
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        // At 100 percent playback is paused, which also restores the play icon.
        if (completePercentage == 100) {
            pause();
        }
    }

    private int getScrollLengthByTime(long time) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // Time as a share of the total, times the scroll range: 2,500,000 µs of 10,000,000 over a
        // 1000 px range gives 250; without a presenter the result is -1.
        return (int) (time * 1.0 / mPresenter.getTotalDurationUs()
                * ((customHorizontalScrollView.getMaxScrollDistance() -
                customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    //选中图层
    private void selectLayer(LSOLayer lsoLayer) {
        // Only layers with a non-empty tag can be selected; the sticker adds give the tag
        // "sticker".
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // The layer must be both in the presenter's added list and on a time line, each failure
        // giving its own toast.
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
        // The strip check is dropped and the matching time line checked, so selection moves to the
        // time-line track.
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);
        // Only sticker layers open the settings popup and bind the overlay.
        if (lsoLayer.getTag().equals("sticker")) {
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);

            layerTouchView.setLayer(editPlayer, lsoLayer);
        }
    }


    //导出时的弹出选择分辨率的PopuwWindow
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            // Height is the scroll track plus 220 passed through MeasureUtil.dip2px plus the time
            // row, set on first build only.
            int height = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 220) + rlTime.getHeight();
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), -1, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // A showing popup returns at once, so its buttons are not rebound while visible.
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);

        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPopupWindow.dismiss();
                // Each button closes the popup and starts an export at its resolution; progress
                // and completion come through the listeners set in the export click handler.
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

    //退出编辑时保存缓存
    private void saveVideoCache1(String type) {
        // The cover image is the first thumbnail of strip 0; with no manager, presenter or
        // thumbnail, nothing is saved.
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }
        if ((thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null) ||
                thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        // Uses the configuration last stored by onExportSuccessSaveCache, with the cache type
        // supplied by the caller.
        mPresenter.saveVideoCache(cacheConfiguration,
                thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type);
    }

    //导出完成后保存缓存
    private void saveVideoCache2(String type, String path) {
        // The stored configuration is reset first, so the value passed below is null.
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }
        if ((thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null) ||
                thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        // The exported file path and this activity are also passed to the presenter.
        mPresenter.saveVideoCache1(cacheConfiguration,
                thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type, path, this);
    }

    //未导出退出时的弹出提示框
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            // Built once; its buttons are rebound on each call.
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), -1, -2, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves a type "1" cache entry, then finishes through handler message
                // 1104, after this click handler returns.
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
                // Cancel closes the screen without saving a cache entry.
                finish();
            }
        });
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    protected void initHandler(Message msg) {
        // Message 1104, sent by the quit confirm, finishes the activity.
        switch (msg.what) {
            case 1104:
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key event is consumed here.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;

        }
        // Back on key down pauses and shows the quit prompt instead of finishing right away; other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
