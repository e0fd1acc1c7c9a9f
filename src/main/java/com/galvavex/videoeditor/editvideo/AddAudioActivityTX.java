/*
 * Hosts a video editing screen: the selected media files become assets that are loaded into an
 * edit player, shown as a strip of thumbnails, and can then be previewed, trimmed, decorated with
 * effects and animations, and exported at a chosen resolution. getIntentData collects the
 * selection, initView turns it into assets, initEditPlayer registers player listeners and creates
 * the player asynchronously, and its onCreate callback runs init, which builds the thumbnail and
 * time-line managers, connects the clips through the presenter and starts preview. The presenter
 * reports changes back through the EditVideoContract.View callbacks, which redraw strips, time
 * lines and key frames. Times move between microseconds in the player and pixels on the timeline
 * by dividing by one million and multiplying by Constant.PERBITMAP_SIZE, and two static fields
 * carry state across instances of the screen.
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
import com.galvavex.videoeditor.editvideo.dialog.SpecialEffectsDialog;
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
import com.bridatix.common.bean.SpecialEffectsBean;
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

public class AddAudioActivityTX extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Renders and plays the composition. Its current time drives the time label, key-frame
     * placement and effect insertion, and its view size sets the size of the touch overlay.
     */
    LSOEditPlayer    editPlayer;
    /**
     * Overlay drawn above the player that shows handles for the selected layer.
     * resetLayerTouchView keeps it the same size as the player's view.
     */
    LSOLayerTouchView     layerTouchView;
    ImageView             vPlay;
    ImageView             saveFrame;
    ImageView             deleteFrame;
    ImageView             close;
    CustomHorizontalScrollView customHorizontalScrollView;
    TextView                   export;
    TextView                   tvTimeCurrent;
    TextView                   tvTimeTotal;
    LinearLayout               audioEffect;
    LinearLayout rvVideoOperate;
    LinearLayout recordAudioConfirm;
    /**
     * Stays null until init runs inside the player's onCreate callback, which is why play and the
     * clip callbacks check it before use.
     */
    ThumbnailsManager thumbnailsManager;
    ThumbnailsView thumbnailsView;
    TimeLinesManager timeLinesManager;
    TimeLineView timeLineView;
    /**
     * Holds the most recently resolved animation resource path. Each animation choice overwrites
     * it before passing it to the layer.
     */
    String animationPath;
    VideoEditResourceUtil videoEditResourceUtil;
    /**
     * Static, so one value is shared by every instance of this screen. When it is non-null and
     * reports a non-zero width and height, that size is passed to the player's onCreateAsync. It
     * is also handed to the presenter when the video cache is loaded. Nothing in this class
     * assigns it.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Filled by getIntentData, converted to assets in initView, connected in initVideo and then
     * cleared.
     */
    List<MediaEntityBean> mSelectedList;
    QuitEditPopupWindow quitEditPopupWindow;
    TimeLine recodingTimeLine;

    RelativeLayout rlTime;
    RelativeLayout container;
    /**
     * Static cache configuration. The presenter sets it through onExportSuccessSaveCache,
     * saveVideoCache1 reads it when the user quits, and saveVideoCache2 resets it to null before
     * saving after an export.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    ExportPopupWindow exportPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    SubmenuPopupWindow         submenuPopupWindow;
    AnimationPopupwindow       animationPopupwindow;
    AnimationAddPopupWindow    animationAddPopupWindow;
    /**
     * Set to true when a layer is moved or scaled by touch. Rotation events leave it unchanged.
     */
    boolean                    hasPropertyChange = false;
    private DubbingMenuPopupWindow   menuPopupWindow;
    private SoundEffectsPopupWindow  soundEffectsPopupWindow;
    SpecialEffectsDialog        specialEffectsDialog;
    /**
     * Set when the progress dialog is closed. The next progress callback clears it instead of
     * updating the message.
     */
    boolean isExportCanceled       = false;
    /**
     * Playhead time captured when the effects dialog opens. MV effect previews are placed at this
     * time, not at the time an item is tapped.
     */
    private long                addEffectTimeUs    = 0;

    /**
     * Passes this screen's layout resource to BaseActivity.
     */
    public AddAudioActivityTX() {
        super(R.layout.activity_dubbing_tx);
    }

    /**
     * Binds every view this class uses. It must run before initClickEvent and before any player
     * call, because they dereference these fields.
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

        // This screen offers no add-video action, so the shared layout's button is hidden.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    @Override
    public void getIntentData() {
        // Creates the list on first use. Because addAll appends, a second call adds the loader's
        // selections again rather than replacing them.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        // Clears the loader's selection once it has been copied, so the same items are not still
        // marked as selected afterwards.
        localMediaLoader.cancelAllSelectedOrAdded();

    }

    @Override
    public void initView() {
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // An empty selection ends the screen before any asset or player work starts. The return
        // keeps the rest of initView from running after finish.
        if (mSelectedList.size()==0){
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> list = new ArrayList<>();
        // Creating an asset can throw for a file the player cannot open. Any single failure
        // abandons the whole load with a dialog, and the player is never created.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                 list.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Guards the case where the loop finished without adding anything. This only happens if
        // the selection list was empty.
        if (list.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        initEditPlayer(list);

    }

    private void initClickEvent() {
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback. play and pause also swap the button icon to match the new
                // state.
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
                // Playback is paused before the quit prompt appears, so the video does not keep
                // running behind it.
                pause();
                initQuitEditPopupWindow();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token is treated as not logged in, and the login screen opens
                // instead of export.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivityTX.this);
                } else {
                    // Shows the resolution chooser. A progress dialog and the progress and
                    // completion listeners are registered at the same time, so they are in place
                    // before a resolution button calls startExport.
                    initExportPopupWindow();
                    ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityTX.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the progress dialog stops the export and sets the flag that
                            // suppresses the next progress update.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long l, final int i) {
                            if (!isExportCanceled) {
                                // The percentage i is shown together with a loading text from
                                // resources.
                                exportProgressDialog.setMessage("  " + i + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstFile) {
                            // Saves the cache entry for the exported file before checking whether
                            // that file exists.
                            saveVideoCache2("2", dstFile);
                            // If the output file exists, the preview screen opens and this screen
                            // finishes. Otherwise an import-failure dialog is shown and the user
                            // stays here. The progress dialog is dismissed in both cases.
                            if (LanSongFileUtil.fileExist(dstFile)) {
                                DemoUtil.startPreviewVideo(AddAudioActivityTX.this, dstFile);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivityTX.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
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
                // Pauses first so the playhead time captured by initSpecialEffectsDialog matches
                // the frame on screen.
                pause();
                initSpecialEffectsDialog();
            }
        });

    }

    /**
     * Creates the effects dialog once and reuses it. The listener is replaced on every call, and
     * addEffectTimeUs is re-captured each time the dialog opens.
     */
    private void initSpecialEffectsDialog() {
        if (specialEffectsDialog == null) {
                specialEffectsDialog= new SpecialEffectsDialog(this,false,R.layout.dialog_specialeffects);
        }
        addEffectTimeUs = editPlayer.getCurrentTimeUs();
        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
            @Override
            public void OnSpecialEffectsAdd(int position, SpecialEffectsBean bean) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // MV effects are previewed from a colour path and a mask path at the captured
                // time. Other effects are previewed from a JSON path, and a result of -1 means the
                // preview could not be added and a failure toast is shown.
                if(bean.isMv){
                    mPresenter.addLSOMvEffectPreview(bean.colorPath, bean.maskPath,addEffectTimeUs);
                }else{

                    if (mPresenter.addLSOEffectPreview(bean.jsonPath, true) == -1) {
                        onToast(getResources().getString(R.string.add_fail), false);
                    }
                }
            }

            @Override
            public void OnConfirm(boolean isMv) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Confirm commits the previewed effect. The isMv flag picks which kind to finish,
                // matching the preview call above.
                if(isMv){
                    mPresenter.addLSOMvEffectComplete();
                }else{
                    mPresenter.addLSOEffectComplete();
                }
            }

            @Override
            public void OnCancel(boolean isMv) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Cancel asks the presenter to drop the effect of the matching kind. Nothing is
                // committed.
                if(isMv){
                    mPresenter.cancelLSOMvEffect();
                }else{
                    mPresenter.cancelLSOEffect();
                }
            }
        });
        // Anchors the dialog at the bottom before showing it.
        specialEffectsDialog.setBottom();
        specialEffectsDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle event to the player so it can pause rendering while the screen is
        // hidden.
        editPlayer.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player asynchronously. Nothing needs to run once it is ready, so the
        // callback is empty.
        editPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player together with the activity.
        editPlayer.onDestroy();
    }


    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        // Gives the presenter access to the player it drives.
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A non-zero transitionIndex marks a transition on the clip at position; zero removes the
        // mark.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        if (thumbnailsManager == null) {
            return;
        }
        // Converts each cut from microseconds to pixels as seconds times PERBITMAP_SIZE. For
        // example, a 1,500,000 µs cut with a PERBITMAP_SIZE of 100 becomes 150 px. The left edge
        // is clipped and ended first, then the right edge, and isCancel is passed through when
        // each edge is ended.
        thumbnailsManager.clipLeft(leftCutUs * 1.0f / 1000f / 1000f * Constant.PERBITMAP_SIZE, index);
        thumbnailsManager.stopClipLeft(isCancel);

        thumbnailsManager.clipRight(rightCutUs * 1.0f / 1000f / 1000f * Constant.PERBITMAP_SIZE, index);
        thumbnailsManager.stopClipRight(isCancel);

        // Redraws the strip view so both clipped edges appear at once.
        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        // Flips the thumbnails of one strip. The null guard covers calls that arrive before init
        // has created the manager.
        thumbnailsManager.reverseThumbnails(index);
    }


    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Updates the presenter's video info and the time labels before the strips are laid out.
        refreshTime();
        // First pass: every requested strip gets its width before any bitmaps arrive, so the
        // positions of later strips are known while the asynchronous loads are still filling
        // earlier ones.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }
        // Second pass: thumbnails are requested from each clip's concat video layer. Bitmaps are
        // added as they arrive, each to the strip for that index.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean ok) {
                    // loadOverThumbnailsBitmap marks this strip as loaded and reports whether all
                    // strips are done. Only then are the time labels drawn, the cover icon set and
                    // the saved cache loaded, so each of these runs once after the last strip
                    // completes.
                    boolean allOver = thumbnailsManager.loadOverThumbnailsBitmap(index);
                    if (allOver) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // The cover icon is the first bitmap of the first strip, when it has one.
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
        if (inspectPresenterHasNull()) {
            return;
        }
        // Times are refreshed before the strip is removed. The time text is then redrawn from the
        // remaining clips' start times, and the layer overlay is cleared in case the deleted clip
        // was selected.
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
        // The strip at index is rebuilt with the new clip's width and the manager's current
        // height, then filled asynchronously. When loading completes, the time text is redrawn.
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean ok) {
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
        // A clip inserted at index splits the pair that the transition at index - 1 joined, so
        // that transition is removed in the presenter and in the strip view.
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        // Flips the strip's thumbnails after the clip at that index is reversed.
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // The x position is half the screen width, plus the minimum scroll distance, plus the
        // start time in pixels. For example, with a 1080 px screen, a minimum of 0, a start of
        // 2,000,000 µs and PERBITMAP_SIZE 100, startX is 540 + 0 + 200 = 740.
        float startX = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) ((totalLayer.getStartTime() * 1.0f) / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // Clears the overlay first so no handles remain on a layer that is being removed, then
        // drops its time line.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager != null) {
            if (customHorizontalScrollView != null) {
                if (totalLayer != null) {
                    // Same placement rule as onAddedLayerToTimeView, for picture-in-picture
                    // layers. Missing managers or totalLayer skip it.
                    float startX = (totalLayer.getStartTime() * 1.0f) / 1000 / 1000 * Constant.PERBITMAP_SIZE;
                    startX += customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
                    timeLinesManager.addTimeLine(totalLayer, startX, "pip");
                }
            }
        }
    }

    @Override
    public void onResetLayerTouchView() {
        // Called by the presenter when the player view size may have changed.
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview() {
        // Restarts preview at the presenter's request.
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // Posted to the UI thread because it redraws views and may be called from a non-UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // The view scrolls only when `isUserCheck` is set. A distance of -1 means the strip has no
        // position.
        if (previousIndex < checkedIndex) {
            if (isUserCheck) {
                float scrollX1 = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
                if (scrollX1 != -1) {
                    // Moving to a later strip scrolls so the strip's start lands 20 px left of the
                    // screen centre. For example, a strip starting at 2000 px on a 1080 px screen
                    // gives a scrollX of 2000 - 520 = 1480.
                    customHorizontalScrollView.setScrollX((int) scrollX1 - (MeasureUtil.getScreenWidth(this) / 2 - 20));
                }
            }
        }

        if (previousIndex > checkedIndex) {
            if (isUserCheck) {
                float scrollX = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
                if (scrollX != -1) {
                    // Moving to an earlier strip aligns its end instead. The start plus the strip
                    // width, minus half the screen, minus 20 gives the new scrollX. For example,
                    // start 2000 and width 300 on a 1080 px screen give 1740. Equal indexes do not
                    // scroll.
                    scrollX += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                    customHorizontalScrollView.setScrollX((int) scrollX - MeasureUtil.getScreenWidth(this) / 2 - 20);
                }
            }
        }
    }


    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The key frame's time is converted to a pixel offset. For example, 500,000 µs is 0.5 s,
        // which with PERBITMAP_SIZE 100 is 50 px along the strip.
        float x = (timeUs * 1.0f) / 1000 / 1000 * Constant.PERBITMAP_SIZE;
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
    public void onPassKeyFrame(boolean pass, int keyFrameIndex,final int videoIndex) {
        // Posted to the UI thread because it changes strip state from a callback that may not run
        // on that thread. The strip is chosen by videoIndex and the key frame by keyFrameIndex.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });

    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        // Stores the configuration in the static field, so it survives into the next instance of
        // this screen until saveVideoCache2 clears it.
        AddAudioActivityTX.cacheConfiguration = cacheConfiguration;
    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // The presenter's video info is updated first, so the total duration shown reflects the
        // latest clip changes.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Loads the saved cache using the shared static recordPlayerOperation. This is called only
        // after every thumbnail strip has finished loading.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout params are applied only when the size actually differs, which avoids a layout
        // pass on every call.
        if (layoutParams.height != editPlayer.getViewHeight() ||
                layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    private void initEditPlayer(List<LSOAsset> list) {
        // Attaches the touch overlay to the player. Every listener is registered before
        // onCreateAsync, so none of the early callbacks are missed.
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long l) {
                // Duration changes refresh the labels and redraw the time text from each clip's
                // start time.
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long l) {
                // Runs for each frame about to be rendered. The presenter moves the current
                // selection to the clip at time l, applies time-dependent values at l, and checks
                // whether l falls on a key frame.
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.autoChangeCurrentPosition(l);
                mPresenter.setValueAtTimeUs(l);
                mPresenter.findKeyFrame(l);
            }
        });
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                // Moving or scaling a layer by touch marks the properties as changed.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float v) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float v, float v1, float v2) {
            }

            @Override
            public void onLayerTouchUp() {
            }
        });
        // All three branches create the player from the same assets and run init in the callback.
        // They differ only in whether an explicit width and height are passed, which happens only
        // when the shared recordPlayerOperation exists and both of its dimensions are non-zero. A
        // failure inside init is caught and shown as an error toast.
        if (recordPlayerOperation != null) {
            if (recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() !=
            0) {
                editPlayer.onCreateAsync(list, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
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
                editPlayer.onCreateAsync(list, new OnCreateListener() {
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
        } else {
            editPlayer.onCreateAsync(list, new OnCreateListener() {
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
     * The order matters. The overlay is sized to the now-created player view. The time-line
     * managers are built before initVideo because the thumbnail and time-line callbacks
     * dereference thumbnailsManager and timeLinesManager without checks. Preview starts last.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        resetLayerTouchView();
        // Touch handling on the player itself is turned off. Layer manipulation goes through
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
        // Registers the presenter's own listeners. The save-key-frame button adds a key frame at
        // the current playhead time.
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
        // The time-line manager starts with the same total width as the thumbnails, so both views
        // share one horizontal scale.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Selecting a clip strip clears any time-line selection, so only one kind of item
                // is selected at a time. The chosen layer is then attached to the touch overlay
                // and playback pauses.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                pause();
            }

            @Override
            public void onCancelChecked(int oldPosition) {
                // Deselecting a strip hides the key-frame buttons and removes the overlay handles.
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int position, long transitionDuration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Forwards the new transition length for the strip at position to the presenter.
                mPresenter.setChangeTransitionDuration(position, transitionDuration, false);
            }
        });
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChangeEnd(int position, float offset, boolean needReload) {
                // A zero offset means the edge did not move, so nothing is recalculated.
                if (offset == 0) {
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

                // Converts the pixel offset back to microseconds. For example, an offset of 50 px
                // with PERBITMAP_SIZE 100 is 500,000 µs. The new start is the current cut start
                // plus that, and the duration shrinks by the same amount.
                long offsetUs = (long) (offset / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long newStartTimeUs = cutStarTimeUs + offsetUs;

                // The scroll limit moves with the trimmed edge. position == 0 tells the scroll
                // view that the first clip's left edge changed.
                customHorizontalScrollView.setMinScrollOffsetDistance(offset, position == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                // Only when needReload is set is the trim applied to the layer, with the start
                // clamped to 0, and the overlay time lines shifted by the same offset.
                if (needReload) {
                    long newDuration = mPresenter.getDuration() - offsetUs;
                    mPresenter.setCutoffLayerDuration((newStartTimeUs >= 0 ? newStartTimeUs :
                            0), cutEndTimeUs, newDuration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(offset, position == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int position, float offset, boolean needReload) {
                if (offset == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();
                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == " + "-1" + "  or  getCutEndTimeUs == -1 ");
                }

                // Same pixel-to-microsecond conversion as the left edge. The end moves by offsetUs
                // and the duration grows by it, so a negative offset shortens the clip. For
                // example, -50 px at PERBITMAP_SIZE 100 removes 500,000 µs.
                long offsetUs = (long) (offset / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long newEndTimeUs = cutEndTimeUs + offsetUs;

                customHorizontalScrollView.setMaxScrollOffsetDistance(offset);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (needReload) {
                    long newDuration = offsetUs + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(cutStarTimeUs, newEndTimeUs, newDuration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(offset, false);
                }
            }

            @Override
            public void onLeftChange(int position, float offset, float delayTimeMillis) {

            }

            @Override
            public void onRightChange(int position, float offset, float width) {

            }

            @Override
            public void onPrepare(int oldSelectedPosition) {
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean reset) {
                // The scroll view and the time lines both take the strip width minus 10, keeping
                // their extents equal. When reset is set, the minimum scroll distance also returns
                // to 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (reset) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {
                // The 10 px taken off the maximum matches the width reduction in
                // onTotalWidthChange.
                customHorizontalScrollView.setMinScrollDistance((int) minDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Selecting a time line clears the strip selection, overlay handles and key-frame
                // buttons. Only the effect type opens a settings menu.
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
            public void onCancelChecked(TimeLine oldTimeLine) {
            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine currTimeLine, float startTime, float duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The new start time arrives in seconds and is sent to the presenter in
                // microseconds.
                mPresenter.setAddedLayerStartTimeOfComp(currTimeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float cutStartTime, float cutEndTime) {
                // Times arrive in seconds. For example, a start of 1.5 and an end of 4.0 give a
                // duration of 2,500,000 µs. The start and cut times are converted the same way.
                long duration = (long) ((endTime - startTime) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), duration, (long) (cutStartTime * 1000 * 1000), (long) (cutEndTime * 1000*1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int position) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Removing a time line deletes its layer through the presenter, which then calls
                // back to remove the time line.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

        });
    }


    public void play() {
        // Playing hides the key-frame buttons and clears any strip selection, because those
        // controls apply to a paused frame.
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }
        // A null player skips playback start. The UI resets above still run.
        if (editPlayer != null) {
            startPlayback();
        }

    }

    public void pause() {
        // Does nothing while no player exists.
        if (editPlayer != null) {
            pausePlayback();
        }

    }

    private void startPlayback() {
        editPlayer.start();
        // The icon shows the action the button will take next.
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    protected void initHandler(Message msg) {
        switch (msg.what) {
            // Message 1104 is sent by the quit-confirm handler after the cache is saved. Finishing
            // here lets that save call return before the activity closes.
            case 1104:
                finish();
                break;
            default:
                break;
        }

    }

    private void initSettingPopupWindow(String title, String settingName, TotalLayer totalLayer) {
        // The attribute popup is created first, so it can be handed to the submenu below. A null
        // layer shows a toast and opens nothing.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string
                    .jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // Created once with the height of the menu bar. Later calls reuse it and only update its
        // title, layer and menu type.
        if (submenuPopupWindow == null) {
            int h = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, h, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(settingName);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is attached only once. The animation and back listeners below are
        // re-bound on every call, so they act on the layer most recently passed in.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }

                    // A position of -1 means the presenter no longer tracks the layer, so a
                    // failure toast is shown. Otherwise the layer is deleted and its path is
                    // unselected in the media loader.
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                    } else {
                        mPresenter.deleteAddedLayer(totalLayer);
                        localMediaLoader.cancelSelected(totalLayer.getPath());
                    }
                }

            });
        }
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the submenu also clears the overlay and the time-line selection.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });

    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // The popup's height covers the scroll view plus the time bar. It is measured once,
            // when the popup is first created.
            int h = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater()
                    .inflate(R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams
                    .MATCH_PARENT, h, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    private void initAnimationPopupWindow(CommonLayer commonLayer) {
        // The popup is created once, but its three buttons are re-bound on every call so they
        // target the layer passed in this time.
        int h = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), ViewGroup.LayoutParams.MATCH_PARENT, h, this);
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

    // type: 5000 entrance, 5001 exit, 5002 group animation
    private void initAnimationAddPopupWindow(int type, CommonLayer commonLayer) {
        // Created once, with the height of the time container measured at first use.
        if (animationAddPopupWindow == null) {
            int h = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow
                    (getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, h, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        // The duration seek bar runs from 0.1 s to the presenter's duration converted to seconds.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() *
                1.0f / 1000 / 1000);
        // An existing entrance animation shows its duration in seconds. Its list item is
        // re-selected 200 ms later rather than immediately, and the time row becomes visible.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer
                            .getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer
                            .getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // 没有动画
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // With no animation yet, the seek bar shows 1.0 s and the layer's duration for that
            // type is set to 1,000,000 µs, so the two agree.
            animationAddPopupWindow.animation_time.setCurrentValue(1.0f);
            switch (type) {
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

        // Any earlier selection is cleared before the popup is shown.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow
                .OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                // Index 0 removes the animation of the current type and hides the duration row.
                // The count label shows 0.
                if (index == 0) {//无动画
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
                } else {//有动画
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            // The previous duration is read before the new animation is set and
                            // then reapplied, so switching styles keeps the chosen length.
                            long inDuration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn
                                    (AddAudioActivityTX.this, index);
                            commonLayer.setLsoAnimationIn(animationPath, index, false);
                            commonLayer.setAnimationInDuration(inDuration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            long outDuration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut
                                    (AddAudioActivityTX.this, index);
                            commonLayer.setLsoAnimationOut(animationPath, index, false);
                            commonLayer.setAnimationOutDuration(outDuration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            long groupDuration;
                            // A layer without a group duration takes the seek bar's value. For
                            // example, 1.0 becomes 1,000,000 µs.
                            if (commonLayer.getAnimationGroupDuration() == 0) {
                                groupDuration = (long) (animationAddPopupWindow.animation_time
                                        .getCurrentValue() * 1000 * 1000);
                            } else {
                                groupDuration = commonLayer.getAnimationGroupDuration();
                            }

                            // At most 20 group animations are added, as counted by the presenter.
                            // At 20 or more, a toast is shown and nothing is added. Each new one
                            // starts at the current playhead time, and the label shows the new
                            // count.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup
                                        (AddAudioActivityTX.this, index);
                                commonLayer.setLsoAnimationGroup(animationPath, index, editPlayer
                                        .getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText(commonLayer
                                        .getLsoAnimationGroup().size() + "");
                                commonLayer.setAnimationGroupDuration(groupDuration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                            }
                            break;
                    }
                }
            }

        });
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar
                .onProgressListener() {
            @Override
            public void onChangeStart(float v) {

            }

            @Override
            public void onProgressChange(float v) {

            }

            @Override
            public void onChangeEnd(float v) {
                // The duration is applied only when dragging ends. Seconds become microseconds for
                // the current type.
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        commonLayer.setAnimationInDuration((long) (v * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        commonLayer.setAnimationOutDuration((long) (v * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        commonLayer.setAnimationGroupDuration((long) (v * 1000 * 1000), true);
                        break;
                }
            }
        });

    }

    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int
                    oldScrollY) {
                // Every scroll change, including scrolls set by scrollToTime during playback,
                // reaches distanceTransTimeAndSeekTo. That method seeks only while paused.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView
                .OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A touch-driven scroll pauses playback, so the player stops moving the scroll
                // view under the finger.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView
                .OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minDistance, boolean isLeft) {
                // Scroll limits are shifted by half a screen to convert them into time-line
                // coordinates, matching the offset used when time lines are placed.
                int x = (int) (minDistance + MeasureUtil.getScreenWidth(AddAudioActivityTX.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(x, isLeft);
            }

            @Override
            public void onMaxLimitChange(float maxDistance) {
                int x = (int) (maxDistance + MeasureUtil.getScreenWidth(AddAudioActivityTX.this) / 2);
                timeLinesManager.setEntiretyRightLimit(x);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * Maps a scroll position to a time and seeks there, but only while paused and only once the
     * views exist.
     */
    public void distanceTransTimeAndSeekTo(float scrollX) {
        if (editPlayer != null && !editPlayer.isPlaying()) {
            if (customHorizontalScrollView != null) {
                if (tvTimeCurrent != null) {
                    if (scrollX < 0) {
                        return;
                    }
                    // The fraction is (scrollX - min) / (max - min), clamped to 0..1 and
                    // multiplied by the total duration. For example, with min 0, max 1000, scrollX
                    // 250 and a total of 8,000,000 µs, the fraction is 0.25 and the seek target is
                    // 2,000,000 µs.
                    float percent = (scrollX - customHorizontalScrollView.getMinScrollDistance()) *
                            1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                    if (percent > 1) {
                        percent = 1;
                    } else if (percent < 0) {
                        percent = 0;
                    }
                    long time = (long) (percent * mPresenter.getTotalDurationUs());
                    
                    editPlayer.seekToTimeUs(time);
                    tvTimeCurrent.setText(TimeUtil.generateTime(time));
                }
            }
        }
    }


    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null) {
            if (mSelectedList.size() > 0) {
                try {
                    // Resource preparation is queued on the serial background executor and runs
                    // alongside the presenter connecting the clips on this thread.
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
                    // A failure while connecting clips shows a toast. The list is still cleared
                    // afterwards.
                    onToast(getResources().getString(R.string.add_fail), true);
                }
                // Clearing the list means a repeated call finds nothing to connect.
                mSelectedList.clear();
            }

        }
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        /**
         * 设置播放监听
         */
        editPlayer.startPreview(true);
        // A player error dismisses any loading indicator and shows a failure dialog.
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int i) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityTX.this, getResources().getString(R.string
                        .jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long progressTimeUs, int percent) {
                // During playback, the progress callback moves the timeline and updates the
                // current-time label.
                scrollToTime(progressTimeUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(progressTimeUs));
            }
        });
    }

    private void scrollToTime(long timeUs, int progress) {
        int scrollLength = getScrollLengthByTime(timeUs);
        // The scroll offset is the time's share of the scrollable width plus the minimum scroll
        // distance, so time zero sits at the minimum.
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        // A progress of 100 means the end was reached. Pausing there also resets the play icon.
        if (progress == 100) {
            pause();
        }
    }

    private int getScrollLengthByTime(long timeStamp) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // This is the inverse of the mapping in distanceTransTimeAndSeekTo: the time's share of
        // the total duration multiplied by (max - min). For example, 2,000,000 of 8,000,000 µs
        // over a 1000 px range gives 250. Without a presenter it returns -1.
        return (int) ((timeStamp * 1.0 / mPresenter.getTotalDurationUs()) * (
                (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView
                        .getMinScrollDistance()) * 1.0f));
    }


    private void selectLayer(LSOLayer lsoLayer) {
        // Only layers with a non-empty tag are handled.
        if (lsoLayer != null && !lsoLayer.getTag().isEmpty()) {
            if (inspectPresenterHasNull()) {
                return;
            }
            // The layer must be known to the presenter and have a time-line position. Otherwise a
            // toast explains which lookup failed.
            TotalLayer totalLayer = mPresenter.findAddedLSOLayer(lsoLayer);
            if (totalLayer == null) {
                onToast(getResources().getString(R.string
                        .jianying_VideoOperateActivity_check_no_add), true);
                return;
            }
            int position = mPresenter.findAddedLSOLayerPosition(lsoLayer);
            if (position == -1) {
                onToast(getResources().getString(R.string
                        .jianying_VideoOperateActivity_check_no_timer_shaft), true);
                return;
            }
            thumbnailsManager.cancelCheck();

            // Selects the matching time line. Only sticker layers open a settings popup and get
            // overlay handles.
            timeLinesManager.setCheckBodyByIndex(position, true);

            if (lsoLayer.getTag().equals("sticker")) {
                initSettingPopupWindow(getResources().getString(R.string
                        .jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
                layerTouchView.setLayer(editPlayer, lsoLayer);
            }

        }
    }

    public void initExportPopupWindow() {
        // The height covers the scroll view, 220 dp and the time bar. The popup is created once
        // and reused.
        if (exportPopupWindow == null) {
            int h = customHorizontalScrollView.getHeight() + (MeasureUtil.dip2px(this, 220) +
                    rlTime.getHeight());
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout
                    .dialog_export_choose_resolution, null), ViewGroup.LayoutParams.MATCH_PARENT,
                    h,
                    this);
            exportPopupWindow.cancelEnable(true);
        }
        // Returning while the popup is showing skips re-binding its buttons.
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                // Each button closes the chooser and starts export at its resolution. Progress and
                // completion go to the listeners registered in the export click handler.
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

    private void saveVideoCache1(String operateType) {
        // The cover is the first thumbnail of the first strip. A missing manager, list or
        // thumbnail skips the save.
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0){
            return;
        }
       // Saves the cache with the static configuration, the cover and the operation type. The
       // quit-confirm path passes "1".
       mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), operateType);

    }

    private void saveVideoCache2(String operateType, String dstFile) {
        // The static configuration is cleared before the save, so this path never reuses one
        // stored earlier. It needs the same cover thumbnail as saveVideoCache1, and the export
        // path passes "2" with the output file.
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0){
            return;
        }
        mPresenter.saveVideoCache1( cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), operateType, dstFile, this);

    }


    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            // Created once with its content height. The button listeners are re-bound on every
            // call.
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves the cache and then finishes through the handler message.
                // Cancelling finishes immediately without saving.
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
        // The popup is shown only if it is not already visible.
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Home key is consumed here, so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        // A Back press on key-down pauses playback and asks for confirmation instead of closing
        // the screen. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
