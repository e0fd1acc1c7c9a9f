/*
 * Hosts an editing screen that turns the media picked in a shared loader into clips on an editing
 * player, then keeps the player, a row of thumbnail strips and a set of overlay time lines in step
 * while the user plays, scrubs, trims, animates, changes speed and exports. Startup is chained:
 * getIntentData copies the picks, initView builds the presenter and assets, and initEditPlayer
 * creates the player asynchronously; its create callback runs init, which builds the managers and
 * listeners, connects the clips through the presenter and starts the preview. The presenter
 * reports changes back through the EditVideoContract.View methods, which resize strips, add or
 * remove time lines and redraw time labels. Scroll offset and playback time map linearly onto each
 * other between the scroll view's minimum and maximum scroll distances. The two static fields
 * outlive the activity and are read again by the next instance.
 */
package com.galvavex.videoeditor.editvideo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowspbj;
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

public class AddAudioActivitySPBS extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Being static, this value carries over to later instances of this activity;
     * onExportSuccessSaveCache fills it and saveVideoCache1 passes it to the presenter when a
     * draft is saved on quit.
     */
    private static VideoCacheConfiguration cacheConfiguration;//保存草稿的配置信息
    /**
     * Static and not assigned anywhere in this class; when it holds a non-zero width and height
     * the player is created at that size, and it is handed to the presenter when the draft is
     * loaded after the thumbnails finish.
     */
    private static RecordPlayerOperation recordPlayerOperation;//录制页面 配置信息
    /**
     * Becomes true on the first move or scale touch of any layer and is not reset in this class.
     */
    boolean hasPropertyChange = false;//属性变化监听
    /**
     * Set when the user closes the export progress dialog; the next progress callback consumes it
     * by resetting it to false instead of writing a new percentage.
     */
    boolean isExportCanceled = false;//导出取消
    /**
     * Holds the resource path resolved by the most recent animation pick in OnAddAnimation,
     * whatever its kind.
     */
    String animationPath;


    List<TotalLayer> addedLayer = new ArrayList<>();
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;//时间线集合
    TimeLine recodingTimeLine;
    /**
     * Filled from the media loader in getIntentData, checked for emptiness in initView and cleared
     * at the end of initVideo once the presenter has the clips.
     */
    List<MediaEntityBean> mSelectedList;//最外层的视频
    VideoEditResourceUtil videoEditResourceUtil;


    LSOEditPlayer editPlayer;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    ImageView vPlay;
    LinearLayout rvVideoOperate;//底部菜单
    LinearLayout recordAudioConfirm;
    LSOLayerTouchView layerTouchView;
    LinearLayout audioEffect;
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    ImageView close;
    TextView export;
    ImageView saveFrame;
    ImageView deleteFrame;

    RelativeLayout rlTime;
    RelativeLayout container;


    ExportPopupWindow exportPopupWindow;//导出弹窗
    QuitEditPopupWindow quitEditPopupWindow;//退出编辑弹窗
    SubmenuPopupWindow submenuPopupWindow;//二级菜单弹窗
    private SoundEffectsPopupWindow soundEffectsPopupWindow;//音效弹窗
    AnimationPopupwindow animationPopupwindow;//动画弹出窗
    AnimationAddPopupWindow animationAddPopupWindow;//动画时长弹出窗
    AdjustAttributePopupWindow adjustAttributePopupWindow;//属性调节弹出窗
    VariableSpeedPopupwindowspbj variableSpeedPopupwindowspbj;
    private DubbingMenuPopupWindow menuPopupWindow;


    public AddAudioActivitySPBS() {
        super(R.layout.activity_dubbing_spbs);
    }

    /**
     * Binds every view field; must run before initClickEvent and initEditPlayer, which dereference
     * these fields directly. The add-video button in the shared layout is hidden, so no clip can
     * be added from this screen.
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

    @Override
    public void getIntentData() {
        // The list is created only on first use and then appended to, so a repeated call adds to
        // the existing items rather than replacing them.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // The selections are copied before the loader's selected and added state is cleared;
        // reversing the two calls would copy an empty selection.
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    @Override
    public void initView() {
        // Views are bound and the presenter attached before any listener is installed, since the
        // click handlers and player callbacks reach both.
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // With nothing selected the screen finishes at once; the return keeps the code below from
        // building assets or creating the player.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> assets = new ArrayList<>();
        // An exception from any single file aborts the whole load: a dialog is shown and the
        // player is never created, so the remaining callbacks do not fire.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                assets.add(new LSOAsset(mSelectedList.get(i).path));//添加视频文件.
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        if (assets.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Creation continues asynchronously; most of the screen is wired up only when the player's
        // create callback runs init.
        initEditPlayer(assets);
    }

    private void initClickEvent() {
        // The toggle asks the player for its live state rather than keeping a flag, so the button
        // stays correct after playback stops at 100 percent.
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
        // Playback is paused before the quit prompt opens, so nothing keeps playing behind it.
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
                // Export requires a signed-in user: an empty access token sends the user to the
                // login screen and no export listeners are installed.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")){
                    MineLoginActivity.launchActivity(AddAudioActivitySPBS.this);
                }else {
                    // The resolution chooser is shown first; the export itself starts only when
                    // one of its buttons calls startExport, and the progress and completion
                    // listeners below are set again on every tap.
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog=new ExportProgressDialog(AddAudioActivitySPBS.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Cancelling stops the export and raises isExportCanceled, so the next
                            // progress callback skips its text update and clears the flag.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    //设置导出进度监听
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long presentationTimeUs, final int percent) {
                            // The message is the percentage padded with two spaces on each side
                            // followed by the loading string, e.g. percent 42 gives "  42%  " plus
                            // that string.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstVideoPath) {
                            // The draft is saved with type "2" and the output path before the file
                            // check, so it is saved whether or not the exported file turns up.
                            saveVideoCache2("2", dstVideoPath);
                            // When the exported file exists the preview screen opens and this
                            // activity finishes; otherwise an import-failure dialog is shown and
                            // the editor stays open. The progress dialog is dismissed in both
                            // cases.
                            if (LanSongFileUtil.fileExist(dstVideoPath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivitySPBS.this, dstVideoPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivitySPBS.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Tapping the audio effect area pauses playback and opens the variable speed popup, which
        // receives the editing player directly.
        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initVariableSpeedPopupWindow();
            }
        });
    }
    private void initVariableSpeedPopupWindow() {
        // The popup is inflated once and reused; each later call only re-enables cancelling and
        // shows it again above the bottom menu.
        if (variableSpeedPopupwindowspbj == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
            variableSpeedPopupwindowspbj = new VariableSpeedPopupwindowspbj(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, this,editPlayer);
        }
        variableSpeedPopupwindowspbj.cancelEnable(true);
        variableSpeedPopupwindowspbj.setBottomPopup(rvVideoOperate);
    }
    //*********************************** override ***********************************
    public LinearLayout getRvVideoOperate() {
        return rvVideoOperate;
    }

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


    /**
     * The presenter reaches the player through this accessor.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A transition index of 0 removes the transition marker at the strip position; any other
        // index marks it with the given duration.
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

        // Cut points in microseconds become pixels as seconds times Constant.PERBITMAP_SIZE, e.g.
        // a 2,500,000 us left cut gives 2.5 strip units. The left edge is clipped and ended before
        // the right, both with the same cancel flag, then the view is redrawn.
        float startX = (float) leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(startX, index);
        thumbnailsManager.stopClipLeft(isCancel);

        float endX = (float) rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(endX, index);
        thumbnailsManager.stopClipRight(isCancel);
        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        // Returns quietly when called before init has built the thumbnails manager.
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        // Refreshes the total time first, then works in two passes. The first pass reserves every
        // strip at its final width before any bitmap arrives, so strips keep their order even if
        // bitmaps load out of order; the second requests the bitmaps of each clip asynchronously.
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        for (int redirectIndex = 0; redirectIndex < indexArray.length; redirectIndex++) {
            int index = indexArray[redirectIndex];
            ConnectLayer link = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(link.getThumbnailsWidth(), index);
        }
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer link = mPresenter.getConnectLayerByIndex(index);
            // Each listener captures its own index, so bitmaps land in the strip of the clip that
            // produced them.
            link.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean isSuccess) {
                    // loadOverThumbnailsBitmap reports whether this was the last strip to finish;
                    // only then are time labels drawn, the cover set and the draft loaded, so a
                    // draft is applied once every strip exists.
                    boolean isLast = thumbnailsManager.loadOverThumbnailsBitmap(index);
                    if (isLast) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // The cover uses the first bitmap of strip 0 when strip 0 holds at least
                        // one bitmap.
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail() != null && thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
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
        // After a clip is removed the total time is refreshed, its strip dropped and the time
        // labels redrawn; any layer handles in the touch view are cleared.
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
        ConnectLayer link = mPresenter.getConnectLayerByIndex(index);
        // The strip keeps its index but is rebuilt at the new clip's width and the current total
        // height, then refilled with bitmaps; labels are redrawn once loading completes, whether
        // it succeeded or not.
        thumbnailsManager.replaceThumbnailStrip(index, link.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        link.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean isSuccess) {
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
        // The transition before the inserted clip, at index - 1, is removed from both the
        // presenter and the strip markers, so the two stay in agreement.
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // X position of a new time line is half the screen width plus the minimum scroll distance
        // plus start seconds times PERBITMAP_SIZE; e.g. on a 1080 px screen with minimum 0 and a 3
        // s start it is 540 + 3 × PERBITMAP_SIZE. The half-screen offset matches the one in
        // onMinLimitChange and onMaxLimitChange.
        float defaultStart = MeasureUtil.getScreenWidth(AddAudioActivitySPBS.this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) ((float) totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, defaultStart, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        // Returns when the managers are not built yet or the layer is null. Uses the same formula
        // as onAddedLayerToTimeView, except the start offset is not truncated to an int, and
        // always tags the line as "pip".
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float start = (float) totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        float x = start + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, x, "pip");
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
        // The reset is posted to the UI thread, so the strip state changes on the thread that
        // draws it whatever thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Only user selections scroll. When the new index is later than the previous one, the
        // strip's start is placed 20 px right of screen centre; e.g. start 1500 on a 1080 px
        // screen gives scrollX 1500 - 520 = 980. A distance of -1 means the strip was not found.
        if (previousIndex < checkedIndex && isUserCheck) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1) {
                customHorizontalScrollView.setScrollX((int) scrollDistance - (MeasureUtil.getScreenWidth(this)/2 - 20));
            }
        }

        // Moving a strip later scrolls to the right edge of the strip at checkedIndex, which is its
        // start distance plus its width.
        if (previousIndex > checkedIndex && isUserCheck) {
            // This branch runs when the new index is lower than the previous one and targets the
            // strip's right edge 20 px left of centre; e.g. start 1500, width 400, 1080 px screen
            // gives 1900 - 540 - 20 = 1340.
            float nextXCountDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (nextXCountDistance != -1) {
                float distance = nextXCountDistance + thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) distance - MeasureUtil.getScreenWidth(this) / 2 - 20);//需要根据 customHorizontalScrollView  的偏移量更改
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The key frame time becomes a strip x offset with the same seconds-times-PERBITMAP_SIZE
        // conversion, e.g. 1,000,000 us gives one PERBITMAP_SIZE.
        float x = (float) timeUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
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
        // Posted to the UI thread like onCancelCheckStatus; the pass flag is not read, so the
        // strip's key frame state is set on every call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration configuration) {
        // The configuration is kept in the static field, where the next quit-save picks it up.
        cacheConfiguration = configuration;
    }

    //*********************************** other method[private] ***********************************

    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // The presenter's video info is updated first, so the total shown after the slash reflects
        // the latest clip list; the current label comes from the player's position.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    //加载草稿
    private void loadingVideoCache() {
        if (!inspectPresenterHasNull()) {
            // Passes the static record configuration, which may be null, into the presenter's
            // draft loading.
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }

    private void resetLayerTouchView() {
        LayoutParams params = layerTouchView.getLayoutParams();
        // Layout params are written only when the size differs from the player view's, since
        // setLayoutParams requests a new layout pass.
        if (params.height != editPlayer.getViewHeight() ||
                params.width != editPlayer.getViewWidth()) {
            params.height = editPlayer.getViewHeight();
            params.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }

    private void initEditPlayer(List<LSOAsset> assets) {
        // The touch view is bound to the player, and all listeners are installed before creation
        // starts, so the first frames already report duration changes and render times.
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long presentationTimeUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Runs before each rendered frame: the presenter switches the current clip,
                // applies time-dependent values and looks for a key frame at the frame's time, all
                // guarded by the presenter check.
                mPresenter.autoChangeCurrentPosition(presentationTimeUs);//自动切换
                (mPresenter).setValueAtTimeUs(presentationTimeUs);
                mPresenter.findKeyFrame(presentationTimeUs);

            }
        });
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                // Only move and scale mark a property change; rotation and the other touch events
                // do nothing here.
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
        // The player is created at the recorded size only when width and height are both non-zero;
        // otherwise the overload without a size is used. Either way an exception in init is shown
        // as an error toast.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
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
            editPlayer.onCreateAsync(assets, new OnCreateListener() {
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
        // Runs inside the player's create callback, when the player view has its size. The
        // player's own touch handling is switched off, and layer handles come from
        // layerTouchView.setLayer. initTimeView creates the managers that the thumbnail callbacks
        // use without null checks, so it runs before initVideo connects the clips.
        resetLayerTouchView();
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
        // Presenter listeners start here; the add key frame button then records a key frame at the
        // player's current time.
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
        thumbnailsManager = new ThumbnailsManager(AddAudioActivitySPBS.this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The time line width starts from the thumbnails' total width and is kept in step later by
        // onTotalWidthChange.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Selecting a strip clears any time line selection, makes that clip the
                // presenter's current layer, shows its handles and pauses playback.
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
                // Deselecting hides both key frame buttons and removes the layer handles.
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
                // The false flag is passed unchanged; the trim below relies on the same presenter
                // for cut times.
                mPresenter.setChangeTransitionDuration(index, durationUs, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {

            @Override
            public void onPrepare(int index) {

            }

            @Override
            public void onLeftChange(int index, float changeX, float changeWidth) {

            }

            @Override
            public void onLeftChangeEnd(int index, float moveDistance, boolean isLast) {
                // A zero drag changes nothing and returns early. Pixels become time as
                // moveDistance / PERBITMAP_SIZE × 1,000,000, e.g. a drag of half a PERBITMAP_SIZE
                // is 500,000 us.
                if (moveDistance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }

                long oldStartTime = mPresenter.getCutStarTimeUs();
                long oldEndTime = mPresenter.getCutEndTimeUs();
                if (oldStartTime == -1 || oldEndTime == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long offsetUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // The new start is the old start plus the offset, floored at 0 when passed on, and
                // the duration shrinks by the same offset, so dragging the left edge right
                // shortens the clip.
                long cutStartTime = oldStartTime + offsetUs;
                // The scroll limit and time labels update on every end event; the presenter cut
                // and the time line shift run only when isLast is true.
                customHorizontalScrollView.setMinScrollOffsetDistance(moveDistance, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isLast) {
                    long duration = mPresenter.getDuration() - offsetUs;
                    mPresenter.setCutoffLayerDuration(cutStartTime >= 0 ? cutStartTime : 0, oldEndTime, duration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, index == 0);
                }
            }

            @Override
            public void onRightChange(int index, float changeX, float changeWidth) {

            }

            @Override
            public void onRightChangeEnd(int index, float moveDistance, boolean isLast) {
                if (moveDistance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long oldStartTime = mPresenter.getCutStarTimeUs();
                long oldEndTime = mPresenter.getCutEndTimeUs();
                if (oldStartTime == -1 || oldEndTime == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long offsetUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // The new end is the old end plus the offset and the duration grows by it, so a
                // negative drag shortens the clip from the right; unlike the left edge there is no
                // floor.
                long cutEndTime = oldEndTime + offsetUs;
                customHorizontalScrollView.setMaxScrollOffsetDistance(moveDistance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isLast) {
                    long duration = mPresenter.getDuration() + offsetUs;
                    mPresenter.setCutoffLayerDuration(oldStartTime, cutEndTime, duration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isInit) {
                // Both the scroll view and the time lines get the total width less 10 px, the same
                // margin onRest takes off the maximum scroll distance; an initial width also
                // resets the minimum scroll to 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isInit) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {
                customHorizontalScrollView.setMinScrollDistance((int) minDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {

            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Picking a time line clears the strip selection, handles and key frame buttons;
                // only a "sticker" line then opens its settings and shows its handles, and other
                // types end with nothing selected.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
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
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float newStartTime, float duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The new start in seconds is passed to the presenter in microseconds, e.g. 2.25 s
                // gives 2,250,000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (newStartTime * 1000 * 1000));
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
            public void onChangeStop(TimeLine timeLine, float newStartTime, float newEndTime, float cutStartTime, float cutEndTime) {
                // The duration and both cut points are converted from seconds to microseconds,
                // e.g. start 1.5 and end 4.0 give 2,500,000 us.
                long newDuration = (long) ((newEndTime - newStartTime) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (newStartTime * 1000 * 1000), newDuration, (long) (cutStartTime * 1000 * 1000), (long) (cutEndTime * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int position) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    public void play() {
        // Starting playback hides the key frame buttons and clears any strip selection.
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

    private void startPlayback() {
        editPlayer.start();
        // The button shows the stop icon while playing and the play icon while paused; these two
        // methods are the only places in this class that swap it.
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }
    private void initSettingPopupWindow(String tilte, String menuType, TotalLayer totalLayer) {
        // The attribute popup is created, still hidden, before the null check, so the submenu
        // always has one to hold. A null layer ends with a toast.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        // The submenu is inflated once, with the bottom menu's height at first use; later calls
        // update its title, layer and type and show it only when not already showing.
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            View view = getLayoutInflater().inflate(R.layout.popupwindow_setting, null);
            submenuPopupWindow = new SubmenuPopupWindow(view, LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(tilte);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed once, guarded by getOnSubmenuDeleteListener returning
        // null; a layer the presenter can't find shows a failure toast, otherwise it is deleted
        // and its path unselected in the loader.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                    } else {
                        mPresenter.deleteAddedLayer(totalLayer);
                        localMediaLoader.cancelSelected(totalLayer.getPath());
                    }
                }
            });
        }
        // The animation and back buttons are rebound on every call, so they act on the layer most
        // recently passed in; back also clears the handles and time line selection.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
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
    /**
     * 调节属性 ,并隐藏popupwindow
     */
    private void initAdjustAttributePopupWindowNoShow() {
        // Created once, with its height taken from the scroll view and time row at first use;
        // later size changes are not applied.
        if (adjustAttributePopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View view = getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null);
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(view, LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    // 动画类型: 5000 入场, 5001 出场, 5002 组合
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The height is read each call but used only when the popup is first created; the three
        // buttons are rebound each time to the layer passed in.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popupwindow_animation, null);
            animationPopupwindow = new AnimationPopupwindow(view, LayoutParams.MATCH_PARENT, height, this);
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
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        // The popup is inflated once at the time container's height. Its slider ranges from 0.1 s
        // to the presenter's duration in seconds, e.g. a 12,000,000 us duration allows up to 12.0.
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            View view = getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null);
            animationAddPopupWindow = new AnimationAddPopupWindow(view, LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);

        animationAddPopupWindow.animation_time.setRangeValue(0.1f, (float) mPresenter.getDuration() * 1.0f / 1000 / 1000);

        // An existing animation of the chosen kind puts its duration on the slider and shows the
        // time row. Its item highlight is posted 200 ms later, so it lands after the cancelSelect
        // call further down.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue((float) commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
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
            // With no animation of this kind, the time row is hidden and the slider and layer
            // duration are both preset to 1 s, i.e. 1,000,000 us.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration(1000000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 removes the animation of this kind, resets the count text to "0" and
                // hides the time row.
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
                        // For entry and exit the old duration is read before the new resource is
                        // set and applied again after, so swapping the animation keeps its length.
                        long oldInDuration = commonLayer.getAnimationInDuration();
                        animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivitySPBS.this, position);
                        commonLayer.setLsoAnimationIn(animationPath, position, false);
                        commonLayer.setAnimationInDuration(oldInDuration, true);
                        commonLayer.setAnimationInIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        long oldOutDuration = commonLayer.getAnimationOutDuration();
                        animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivitySPBS.this, position);
                        commonLayer.setLsoAnimationOut(animationPath, position, false);
                        commonLayer.setAnimationOutDuration(oldOutDuration, true);
                        commonLayer.setAnimationOutIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        long oldGroupDuration = commonLayer.getAnimationGroupDuration();
                        // A group with no duration yet takes the slider value, e.g. 1.5 becomes
                        // 1,500,000 us. The cap is checked against the presenter's count across
                        // connected layers, and a new group animation starts at the player's
                        // current time.
                        if (oldGroupDuration == 0) {
                            oldGroupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                        }
                        // 组合动画最多 20 个
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivitySPBS.this, position);
                            commonLayer.setLsoAnimationGroup(animationPath, position, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(oldGroupDuration, true);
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
            public void onChangeEnd(float currentValue) {
                // Only the end of a drag writes the duration, in microseconds, to the animation
                // kind this popup was opened for.
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        commonLayer.setAnimationInDuration((long) (currentValue * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        commonLayer.setAnimationOutDuration((long) (currentValue * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        commonLayer.setAnimationGroupDuration((long) (currentValue * 1000 * 1000), true);
                        break;
                }
            }

            @Override
            public void onChangeStart(float currentValue) {
            }

        });
    }

    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Playback moves the scroll view through scrollToTime, which fires this listener
                // too; distanceTransTimeAndSeekTo ignores it while playing, so playing and seeking
                // don't feed back into each other.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Any user drag on the timeline pauses playback first, so the scroll offset drives
                // seeking.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });


        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float change, boolean isInit) {

                // The scroll limit is shifted by half the screen width before it reaches the time
                // lines, matching the offset used when time lines are placed.
                int entiretyLeftLimit = (int) (change + MeasureUtil.getScreenWidth(AddAudioActivitySPBS.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(entiretyLeftLimit, isInit);
            }

            @Override
            public void onMaxLimitChange(float change) {
                int entiretyRightLimit = (int) (change + MeasureUtil.getScreenWidth(AddAudioActivitySPBS.this) / 2);
                timeLinesManager.setEntiretyRightLimit(entiretyRightLimit);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /*
     *时间轴滑动
     */
    public void distanceTransTimeAndSeekTo(float scrollX) {

        // Seeks only while paused and for non-negative offsets. percent = (scrollX - min) / (max -
        // min), clamped to 0..1, then times the total duration; e.g. min 0, max 2000, scrollX 500
        // and 10,000,000 us total give 0.25 and 2,500,000 us.
        if (editPlayer != null && (!editPlayer.isPlaying())) {
            if (customHorizontalScrollView != null) {
                if (tvTimeCurrent != null) {
                    if (scrollX < 0) {
                        return;
                    }
                    float percent = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                    if (percent > 1) {
                        percent = 1;
                    } else if (percent < 0) {
                        percent = 0;
                    }
                    long currentTimeUs = (long) (percent * mPresenter.getTotalDurationUs());
                    editPlayer.seekToTimeUs(currentTimeUs);
                    tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
                }
            }
        }
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList == null || mSelectedList.size() <= 0) {
            return;
        }
        try {
            // Resource preparation is queued on the serial background executor, while the clips
            // are connected on the calling thread without waiting for it.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    videoEditResourceUtil.prepare();
                }
            });
            if (inspectPresenterHasNull()) {
                return;
            }
            // Any exception from connecting ends with a toast; the list is then cleared either
            // way, so mSelectedList is empty once this runs past its guards.
            mPresenter.connectLayer(mSelectedList);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }

        mSelectedList.clear();
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {

        // The preview starts before the error and progress listeners are installed. An error
        // closes any loading indicator and shows a failure dialog.
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {

            @Override
            public void onBridaTixSDKError(int what) {
                if (loadingUtil != null)
                    loadingUtil.dismiss();
                DemoUtil.showDialog(AddAudioActivitySPBS.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long presentationTimeUs, final int percent) {
                // Each progress tick moves the timeline to the played time and updates the current
                // time label.
                scrollToTime(presentationTimeUs, percent);//定位时间轴，让指针指向当前时间
                tvTimeCurrent.setText(TimeUtil.generateTime(presentationTimeUs));
            }
        });
    }
    //定位时间轴，让指针指向当前时间
    private void scrollToTime(long presentationTimeUs, int percent) {
        // Inverse of distanceTransTimeAndSeekTo: the time's share of the total scaled to the
        // scroll range, plus the minimum. Reaching 100 percent pauses playback and swaps the
        // button icon.
        int scrollLength = getScrollLengthByTime(presentationTimeUs);
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        }

    }

    private int getScrollLengthByTime(long currentTimeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // E.g. 2,500,000 us of a 10,000,000 us total with a scroll range of 2000 gives 500.
        return (int) ((double) currentTimeUs * 1.0 / (double) (mPresenter.getTotalDurationUs()) * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    private void selectLayer(LSOLayer lsoLayer) {
        // A null layer or one with an empty tag is ignored. Otherwise the layer must be known to
        // the presenter and have a time line position, each failure giving its own toast.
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
        int index = mPresenter.findAddedLSOLayerPosition(lsoLayer);
        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        // The strip selection is cleared and the matching time line checked; only a "sticker" tag
        // opens the settings popup and shows handles.
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);
        if (lsoLayer.getTag().equals("sticker")) {
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
            layerTouchView.setLayer(editPlayer, lsoLayer);
        }


    }

    /**
     * 导出弹窗
     */
    public void initExportPopupWindow() {
        // Inflated once with height equal to the scroll view plus time row plus 220 dp. While
        // already showing the call returns without rebinding anything.
        if (exportPopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() + MeasureUtil.dip2px(this, 220);
            View view = getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null);
            exportPopupWindow = new ExportPopupWindow(view,
                    LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        // Each resolution button dismisses the chooser before starting the export at its size;
        // progress and completion arrive through the listeners set on the export click.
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
     * 保存草稿
     *
     * @param type 1:退出页面
     */
    private void saveVideoCache1(String type) {
        if (!inspectPresenterHasNull()) {
            // A draft needs at least one bitmap in the first strip, which becomes the cover;
            // without one nothing is saved. It goes out with the stored configuration and the quit
            // type "1".
            if (thumbnailsManager == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
                return;
            }
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type);
        }
    }

    /**
     * 保存草稿
     *
     * @param type 2:导出完成
     * @param path 导出的视频路径
     */
    private void saveVideoCache2(String type, String path) {
        // The stored configuration is reset before the presenter call, so this export-time save
        // receives null for it, and a later quit-save finds no configuration stored.
        cacheConfiguration = null;
        if (!inspectPresenterHasNull()) {
            // Same cover rule as saveVideoCache1; the presenter also receives the exported path
            // and this activity.
            if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
                return;
            }
            mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type, path, this);
        }
    }

    /**
     * 退出编辑
     */
    private void initQuitEditPopupWindow() {
        // Created once and shown only when not already showing; the two buttons are rebound on
        // every call.
        if (quitEditPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null);
            quitEditPopupWindow = new QuitEditPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves the draft, then finishes through handler message 1104, so finish
                // runs after this click returns; cancel finishes at once without saving.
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

        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }


    @Override
    protected void initHandler(Message msg) {
        // Handles only message 1104, which the quit confirmation sends.
        if (msg.what == 1104) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed. Back on key down pauses and shows the quit prompt instead of closing
        // the screen; any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
