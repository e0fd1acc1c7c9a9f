/*
 * Runs a video-editing screen whose media come from a shared selector, played and exported through
 * an LSOEditPlayer, with a thumbnail strip and layer time lines kept in step with playback.
 * getIntentData must fill mSelectedList before initView uses it. initView builds assets and
 * creates the player asynchronously. Its onCreate callback runs init, which lays out the touch
 * overlay, creates the thumbnail and time-line managers, connects the media through the presenter
 * and starts preview. The presenter owns the layers and calls back through the
 * EditVideoContract.View methods to redraw strips and time lines. Horizontal scrolling and
 * playback progress each drive the other, mapping scroll pixels to microseconds.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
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
import com.bridatix.common.util.FileUtil;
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
 * <pre>
 *     desc  : 添加音频 - 视频编辑
 * </pre>
 */
public class AddAudioActivityTJSY extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Chooses how onActivityResult handles a DEFAULT_CODE result. When true, the selection is
     * inserted as pictures or appended as videos. When false, the first item replaces the current
     * clip.
     */
    private boolean isAddVideo;
    /**
     * Static, so it is shared by every instance of this activity. If it holds a non-zero width and
     * height, initEditPlayer creates the player at that preview size. It is also passed to
     * loadVideoCache once the thumbnails have loaded.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    LSOEditPlayer editPlayer;
    TextView export;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    ImageView vPlay;
    LinearLayout audioEffect;
    LinearLayout rvVideoOperate;
    LinearLayout recordAudioConfirm;
    LSOLayerTouchView layerTouchView;
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    TimeLine recodingTimeLine;
    ImageView close;
    ImageView saveFrame;
    ImageView deleteFrame;
    QuitEditPopupWindow quitEditPopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    String animationPath;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    RelativeLayout rlTime;
    RelativeLayout container;
    ExportPopupWindow exportPopupWindow;
    private DubbingMenuPopupWindow menuPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    VideoEditResourceUtil videoEditResourceUtil;
    /**
     * Static edit-cache settings. onExportSuccessSaveCache stores them, and saveVideoCache1 passes
     * them to the presenter when the user confirms quitting.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    /**
     * Filled by getIntentData and turned into the initial player assets in initView. initVideo
     * connects it through the presenter and then empties it.
     */
    List<MediaEntityBean> mSelectedList;
    List<TotalLayer> addedLayer = new ArrayList<>();

    //View是否触发过移动缩放
    boolean hasPropertyChange = false;
    /**
     * Set when the export progress dialog is closed. The next progress callback then clears it
     * instead of updating the dialog text.
     */
    boolean isExportCanceled = false;

    /**
     * The base activity receives the layout id, so the views bound in findViews come from that
     * layout.
     */
    public AddAudioActivityTJSY() {
        super(R.layout.activity_dubbing_tjsy);
    }











    /**
     * Binds every view field. Runs first in initView, because initClickEvent and all later setup
     * dereference these fields.
     */
    private void findViews() {
        editPlayer = findViewById(R.id.dubbing_audio_player);
        tvTimeCurrent = findViewById(R.id.dubbing_time_current);
        tvTimeTotal = findViewById(R.id.dubbing_time_total);
        vPlay = findViewById(R.id.dubbing_player_start);
        rvVideoOperate = findViewById(R.id.dubbing_menus);
        recordAudioConfirm = findViewById(R.id.dubbing_audio_record_confirm_container);//创建录音文件和停止定时器
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);//改变画中画.贴纸,字幕等位置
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
        // This screen hides the add-video control from the shared layout.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);//隐藏添加视频
    }

    @Override
    public void getIntentData() {
        // The list is created lazily and then appended to, so selections from the loader add to
        // any items already present.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        // The loader's selection state is cleared once its items are copied here, so the next
        // selector opens without them.
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Runs after getIntentData. If mSelectedList were still null, the size check below would
     * throw.
     */
    @Override
    public void initView() {
        findViews();
        // The presenter is attached before any listener can fire. Callbacks still check
        // inspectPresenterHasNull before using it.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // Nothing to edit: the screen closes right away and the player is never created.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> assets = new ArrayList<>();
        // One bad path stops the whole load. A failing LSOAsset constructor skips initEditPlayer
        // entirely and only shows a dialog.
        try {
            for (int i = 0; i < mSelectedList.size(); i++)
                assets.add(new LSOAsset(mSelectedList.get(i).path));
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // Fallback check. If no asset was built, the player is not created.
        if (assets.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        initEditPlayer(assets);
    }

    private void initClickEvent() {
        // One button toggles play and pause, based on the player's current state.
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
        // Playback is paused before the quit confirmation is shown, so the video does not keep
        // running behind the popup.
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
                //根据token判断用户信息
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivityTJSY.this);
                } else {
                    // Shows the resolution choices, which call startExport, and builds a progress
                    // dialog for this export. The progress and completion listeners are registered
                    // in this click, before any resolution button can start an export.
                    initExportPopupWindow();
                    ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityTJSY.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the dialog cancels the running export and raises the flag
                            // that the progress listener checks.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    /*
                     * 监听导出进度
                     */
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentPts, int progress) {
                            // While the flag is down, each progress callback writes the percentage
                            // into the dialog. The first callback after a cancel only lowers the
                            // flag again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + progress + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    /*
                     * 监听导出完成
                     */
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(final String dstPath) {
                            //保存编辑缓存
                            saveVideoCache2("2", dstPath);
                            // On success the exported file opens in the preview screen and this
                            // editor finishes. Otherwise an import-failure dialog is shown and the
                            // editor stays open.
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivityTJSY.this,dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivityTJSY.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            // The progress dialog is dismissed on both outcomes.
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Opens the shared selector for one item with WATERMARK_CODE. The picked image comes back
        // through the WATERMARK_CODE branch of onActivityResult as a bitmap layer.
        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                jumpToWatermarkSelector();
            }
        });
    }


    private void jumpToWatermarkSelector() {
        // Passes a max count of 1 and WATERMARK_CODE. Both are positive, so jumpToSelectorAc sends
        // them unchanged.
        jumpToSelectorAc(1, Constant.WATERMARK_CODE);
    }

    /**
     * 跳转到选择的activity
     *
     * @param maxCount   最大数量
     * @param resultCode 结果码
     */
    private void jumpToSelectorAc(int maxCount, int resultCode) {
        // Values that are zero or negative fall back to defaults. A max count of 0 is sent as 20,
        // and a result code of 0 is sent as Constant.DEFAULT_CODE.
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);
        if (maxCount <= 0) {
            intent.putExtra("max_count", 20);
        } else {
            intent.putExtra("max_count", maxCount);
        }
        if (resultCode <= 0) {
            intent.putExtra("result_code", Constant.DEFAULT_CODE);
        } else {
            intent.putExtra("result_code", resultCode);
        }

        // Before opening the selector, the loader's added-path list is rebuilt from the
        // composition. It takes every connected main-track path, plus the paths of added layers
        // tagged "water_mark" or "pip", compared without regard to case. Other tags such as
        // "sticker" are left out.
        if (localMediaLoader.getAddedPathList() != null && !inspectPresenterHasNull()) {
            localMediaLoader.getAddedPathList().clear();
            for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
            }
            for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null && (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark")
                        || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip"))) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                }
            }
        }

        // 1666 is the request code that every branch of onActivityResult matches on.
        startActivityForResult(intent, 1666);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {// 添加视频
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects != null && selects.size() > 0) {
                if (isAddVideo) {// 添加视频按钮
                    // Only the first item's type is checked. A list whose first item is an image
                    // goes entirely through insertPicture, even if later items are videos.
                    if (selects.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(selects);
                    } else {
                        addVideo(selects);
                    }
                } else {// 可是编辑直接进行的选取视频,进行视频替换
                    // A replace uses only the first selected item and ignores the rest.
                    replaceVideo(selects.get(0));
                }
            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {// 画中画
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) {
                return;
            }
            // Picture-in-picture uses the first selected path. The layer is added asynchronously
            // at the player's current time, so it starts at the playhead.
            String video = selects.get(0).path;
            if (!FileUtil.fileExists(video)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.addVideoLayerAsync(video, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {// 添加图片

            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) {
                return;
            }
            String path = selects.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }
            // The image becomes a bitmap layer tagged "water_mark" with a localized label. A null
            // concat layer means it could not be added at this point, and the toast says it cannot
            // be added at the very end.
            LSOLayer bitmapLayer = mPresenter.addBitmapLayer(path, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (bitmapLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            // Selects the new layer's time line. selectLayer opens the settings popup only for
            // "sticker" layers, so a watermark is only highlighted.
            selectLayer(bitmapLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {// 视频背景
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) {
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }
            // The background path is applied only to the main-track layer that is current now.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(selects.get(0).path);

        }
        //添加音频
        else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            // The selections are copied before cancelSelected clears the loader, so the local list
            // keeps its items for addAudioByVideo.
            List<MediaEntityBean> selects = new ArrayList<>();
            selects.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (selects.size() == 0) {
                return;
            }
            addAudioByVideo(selects);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE) {// 录下音频

            // Copied the same way as the audio branch before the loader's selection is cleared.
            List<MediaEntityBean> selects = new ArrayList<>();
            selects.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (selects.size() == 0) {

            }
        }
    }

    /**
     * Appends the selected media to the main track. Keyframe buttons are hidden and the strip
     * check is cleared, because indices may shift. Exceptions are only logged.
     */
    private void addVideo(List<MediaEntityBean> selects) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }

            mPresenter.connectLayer(selects);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the current clip for the selected media. On failure a replace-failed toast is shown,
     * and the keyframe buttons and strip check are left as they were.
     */
    private void replaceVideo(MediaEntityBean selectVideo) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.replaceVideoLayer(selectVideo);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    /**
     * 添加音频
     *
     * @param selects
     */
    private void addAudioByVideo(List<MediaEntityBean> selects) {
        // Only the first selection is used. It must exist on disk and pass
        // FileUtil.supportAudioFormat before the presenter is asked to add it.
        String path = selects.get(0).path;
        if (!FileUtil.fileExists(path)) {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(path)) {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }

        // The layer's label is a localized prefix, two spaces and the file name. A returned holder
        // whose audio layer is null counts as a failure and shows a toast.
        if (mPresenter.addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form
        ) + "  " + selects.get(0).name).getLsoAudioLayer() == null) {
            onToast(getResources().getString(R.string.add_fail), false);
        }
    }

    /**
     * Pictures are connected onto the main track like videos. Unlike addVideo, the keyframe
     * buttons and strip check are left as they are.
     */
    private void insertPicture(List<MediaEntityBean> selects) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(selects);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is asynchronous, and nothing is done when it completes.
        editPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is torn down after the base class's own cleanup.
        editPlayer.onDestroy();
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // Index 0 removes the transition status; any other index sets it at position with the
        // duration.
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
        // Microseconds become pixels as seconds × PERBITMAP_SIZE. For example, a 1,500,000 µs cut
        // gives 1.5 × PERBITMAP_SIZE. Each side is clipped and then ended with isCancel.
        float leftDistance = (leftCutUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(leftDistance, index);
        thumbnailsManager.stopClipLeft(isCancel);

        float rightDistance = (rightCutUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(rightDistance, index);
        thumbnailsManager.stopClipRight(isCancel);
        // Redraws the strip so both new edges show at once.
        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        // The manager exists only after init has run, so an earlier call does nothing.
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * @param indexList 指主背景连接视频的索引
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        for (int index = 0; index < indexArray.length; index++) {
            int layerIndex = indexArray[index];
            final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(layerIndex);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), layerIndex);
        }
        for (int index = 0; index < indexArray.length; index++) {
            final int layerIndex = indexArray[index];
            final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(layerIndex);
            // Thumbnails arrive one at a time on the listener, and onCompleted follows once
            // generation is finished.
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, layerIndex);
                }

                @Override
                public void onCompleted(boolean isSuccess) {
                    // The time text, the cover icon and the saved edit cache load only when
                    // loadOverThumbnailsBitmap(layerIndex) returns true. The cover icon reads the
                    // first bitmap of strip 0, when that strip holds one.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(layerIndex)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());//画上总时间/秒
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
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(index);

        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(final int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());

        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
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
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // The x position is half the screen width, plus the minimum scroll distance, plus start
        // seconds × PERBITMAP_SIZE. For a 3,000,000 µs start on a 1080-pixel screen this is 540 +
        // minScroll + 3 × PERBITMAP_SIZE. onMinLimitChange adds the same half-screen offset.
        float startWidth = ((MeasureUtil.getScreenWidth(this) / 2) + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE));//左边起始位置
        timeLinesManager.addTimeLine(totalLayer, startWidth, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // The touch overlay is cleared before the time line is removed, so no handle stays on the
        // deleted layer.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null
                || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float startWidth = (totalLayer.getStartTime() * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        startWidth = (customHorizontalScrollView.getMinScrollDistance() + startWidth +
                (MeasureUtil.getScreenWidth(getApplicationContext()) / 2));
        timeLinesManager.addTimeLine(totalLayer, startWidth, "pip");
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview() {
        // Restarts preview in response to a presenter request.
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // Posted to the UI thread so the strip views are changed there, whichever thread calls
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        if (previousIndex < checkedIndex && isUserCheck) {
            // Moving right aligns the strip's start. For a 1080-pixel screen and a distance of
            // 2000, scrollX = 2000 − (540 − 20) = 1480.
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1) {
                customHorizontalScrollView.setScrollX((int) scrollDistance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            // Moving left aligns the strip's end instead. Distance 2000 plus width 300 gives 2300,
            // and on a 1080-pixel screen scrollX = 2300 − 540 − 20 = 1740.
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1) {
                scrollDistance += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) scrollDistance - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The keyframe time becomes a pixel offset at PERBITMAP_SIZE per second. For example,
        // 2,000,000 µs gives 2 × PERBITMAP_SIZE.
        float keyFrameStartWidth = (timeUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, keyFrameStartWidth);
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
        // The keyframe marker state is set on the UI thread for the given video strip and keyframe
        // index.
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

    /*==================================================== 私有方法 ==================================================================*/

    private void refreshTime() {
        // updateVideoInfo runs first so that getTotalDurationUs reflects the current layers before
        // the total label is written.
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));

    }

    /**
     * 加载已经保存的
     */
    private void loadingVideoCache() {
        // Called from the thumbnail onCompleted callback, so any saved edits are applied only
        // after strips exist to show them.
        if (!inspectPresenterHasNull()) {
            mPresenter.loadVideoCache(recordPlayerOperation);
        }

    }

    /**
     * 同步布局view
     */
    private void resetLayerTouchView() {
        // The touch overlay is resized to the player's view size only when they differ, which
        // avoids needless layout passes.
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Wires the touch overlay and player listeners, then creates the player asynchronously. All
     * further setup happens in init, inside onCreate, after the player is ready.
     */
    private void initEditPlayer(List<LSOAsset> assets) {
        //设置触摸
        layerTouchView.setTouchPlayer(editPlayer);
        //当连接在一起的视频,时长变化了,方便去调整显示容器View的位置,大小
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long timeUs) {
                // A change in total duration refreshes the time labels and the time ruler text.
                if (inspectPresenterHasNull()) {
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        /*
         * 每帧渲染前的回调
         */
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            // Called before every rendered frame. The presenter moves the strip pointer, applies
            // layer values for this time and checks for a keyframe at it.
            @Override
            public void onBeforeRenderFrame(long presentationTimeUs) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                //同步 ThumbnailsView指针的移动,
                mPresenter.autoChangeCurrentPosition(presentationTimeUs);
                mPresenter.setValueAtTimeUs(presentationTimeUs);
                mPresenter.findKeyFrame(presentationTimeUs);
            }
        });

        /*
         * 图层触摸事件监听
         */
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer layer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer layer, float distanceX, float distanceY) {
                // Records that a layer was dragged, and the scale callback below does the same.
                // Rotation callbacks leave the flag alone.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer layer, float scaleX, float scaleY) {
                hasPropertyChange = true;

            }

            @Override
            public void onLayerTouchRotate(LSOLayer layer, float rotate) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer layer, float xRotate, float yRotate, float zRotate) {
            }

            @Override
            public void onLayerTouchUp() {

            }
        });

        // A preview size is used only when both dimensions are non-zero. Otherwise the player
        // picks its own size.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            //指定了预览的宽,高
            editPlayer.onCreateAsync(assets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // Any exception in init is shown as a generic error toast, and the player
                        // stays created.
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

    /**
     * @throws IOException
     */
    private void init() throws IOException, LSOFileNotSupportException {
        // The steps run in a fixed order: size the overlay, turn off touch on the player view,
        // attach presenter listeners, then create thumbnailsManager and timeLinesManager, which
        // the view callbacks in this class dereference. Only then are the initial media connected
        // and preview started.
        resetLayerTouchView();
        // Touch on the player view itself is turned off. Layers are moved through layerTouchView,
        // which initEditPlayer bound to this player.
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    /**
     * 初始化监听和关键帧按钮
     */
    private void initCompositionManager() {
        if (inspectPresenterHasNull()) {
            return;
        }

        // Presenter listeners are attached before the keyframe button can call setKeyFrameManual.
        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Adds a keyframe at the player's current time, marking the current value for the
                // selected layer.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    private void initTimeView() {
        // The time-line manager is sized from the thumbnail manager's total width, so both views
        // share one horizontal scale.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);


        //缩略图选中监听
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {

            @Override
            public void onChecked(int index) {
                // Checking a strip clears any time-line check first, so only one kind of item is
                // selected. The presenter then selects that main-track layer, the overlay targets
                // it, and playback pauses.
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

        /*
         * 转场动画时长的变化回调
         */
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long transitionDuration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The new transition length goes to the presenter with false as the third
                // argument.
                mPresenter.setChangeTransitionDuration(index, transitionDuration, false);
            }
        });

        /*
         * 左右裁剪的回调和影响系数
         */
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {

            @Override
            public void onPrepare(int index) {
            }

            @Override
            public void onLeftChange(int index, float movedDistance, float restRemoveDistance) {

            }

            @Override
            public void onLeftChangeEnd(int index, float moveDistance, boolean isMainTrack) {
                if (moveDistance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();

                if (startTimeUs == -1 || endTimeUs == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }

                long offsetUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);
                //裁剪起始时间变化
                startTimeUs += offsetUs;
                //切割的位置x数值变化
                customHorizontalScrollView.setMinScrollOffsetDistance(moveDistance, index == 0);//累计裁剪的宽度,以此进行判断 最左边
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isMainTrack) {
                    // On the main track the layer gets shorter by the same offset, and a negative
                    // start is clamped to 0. For example, duration 5,000,000 with offset 500,000
                    // becomes 4,500,000.
                    long durationUs = mPresenter.getDuration() - offsetUs;
                    mPresenter.setCutoffLayerDuration(startTimeUs >= 0 ? startTimeUs : 0, endTimeUs, durationUs);

                    // Time lines of added layers are shifted by the same pixel move so they stay
                    // aligned with the clipped track.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, index == 0);
                }
            }

            @Override
            public void onRightChange(int index, float movedDistance, float restRemoveDistance) {

            }

            /*
             * 右边影响系数改变
             */
            @Override
            public void onRightChangeEnd(int index, float moveDistance, boolean isMainTrack) {
                if (moveDistance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                //当前裁剪进度
                long startTimeUs = mPresenter.getCutStarTimeUs();
                long endTimeUs = mPresenter.getCutEndTimeUs();

                if (startTimeUs == -1 || endTimeUs == -1)
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");

                // Converted like the left edge. A move of −PERBITMAP_SIZE is −1,000,000 µs, so the
                // cut end moves 1 s earlier.
                long offsetUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);


                //裁剪结束时间变化
                endTimeUs += offsetUs;

                // The right clip offset is applied to the scroll view's maximum before the time
                // text is redrawn.
                customHorizontalScrollView.setMaxScrollOffsetDistance(moveDistance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isMainTrack) {
                    // durationUs is getDuration() plus offsetUs, so a negative moveDistance on
                    // the right edge shortens the layer and a positive one lengthens it.
                    long durationUs = offsetUs + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(startTimeUs, endTimeUs, durationUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isRMLayer) {
                // The scroll view and the time lines both get the new width minus 10. When a layer
                // was removed, the minimum scroll distance goes back to 0.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isRMLayer) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        /*
         * 对上面裁剪的 移动系数,能进行重置x轴
         */
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minX, float maxX) {
                // Resets the scroll range. Taking 10 off the maximum matches the width trimmed in
                // onTotalWidthChange.
                customHorizontalScrollView.setMinScrollDistance((int) minX);
                customHorizontalScrollView.setMaxScrollDistance((int) maxX - 10);

            }
        });

        /*
         * 图层被点击的回调
         */
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clicking a time line clears the strip check, the overlay and the keyframe
                // buttons. Only a "sticker" time line then opens the settings popup and gets the
                // overlay.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();

                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                String type = timeLine.getType();
                if (type.equals("sticker")) {// 贴纸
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
                // The time line reports seconds, and the start is scaled to µs. For example, 2.5
                // becomes 2,500,000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }
        });

        /*
         * timeLine变化的监听
         */
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float cutStartTime, float cutEndTime) {
                // Times are taken as seconds and scaled to microseconds. For example, a start of 6
                // and an end of 10 give a duration of 4,000,000 µs.
                long duration = (long) ((endTime - startTime) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000),
                        duration, (long) (cutStartTime * 1000 * 1000), (long) (cutEndTime * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int currentPosition) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Deletes the layer behind the time line. The presenter is then expected to call
                // onDeleteAddedLayerInTimeView.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    public void play() {
        // Starting playback hides the keyframe buttons and clears the strip check, so no item
        // stays selected while the video plays.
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
        // The button icon changes with the state, and pausePlayback does the reverse.
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 初始化子菜单并显示
     */

    private void initSettingPopupWindow(String title, String type, final TotalLayer totalLayer) {
        // Builds the adjust-attribute popup first, because the submenu below receives it. A null
        // layer means it was already deleted, and a toast is shown instead.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) { //说明已经被删除
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // Built once, at the height of the operation bar, and reused. Title, layer and type are
        // set again on every call.
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(type);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }

        //删除图层的监听
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // -1 means the presenter no longer has this layer. Otherwise the layer is
                    // deleted, and its path is unselected in the shared loader.
                    int position = mPresenter.findTotalLayerPosition(totalLayer);
                    if (position == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }

        //添加动画
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });

        //关闭顶部灰色菜单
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
            // Sized to cover the scroll view plus the time row.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * 初始化子菜单动画
     */

    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The popup is created once, and its three buttons are rebound on each call to carry the
        // current layer into initAnimationAddPopupWindow.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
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
     * 初始化子菜单动画设置时间
     *
     * @param type 5000 入场, 5001 出场, 5002 组合
     * @param commonLayer
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }

        animationAddPopupWindow.setType(type);
        // The slider runs from 0.1 s up to the presenter's duration in seconds. For example,
        // 8,000,000 µs gives a maximum of 8.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, (mPresenter.getDuration() * 1.0f / 1000 / 1000));
        // If this kind of animation already exists, the slider shows its length and the time row
        // is visible. For in and out, the list highlight is posted through mHandler 200 ms later.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {//用于判断是否已添加动画
            animationAddPopupWindow.animation_time.setCurrentValue((commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);

        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue((commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());

                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue((commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000));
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

        // The list selection is cleared right away. The highlight posted 200 ms earlier in this
        // call runs after it, so an existing animation still ends up highlighted.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }

        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Item 0 removes this kind of animation. The counter is reset to "0" and the time
                // row is hidden.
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
                } else {
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            // The current in or out length is read before the new effect is set
                            // and applied again afterwards, so picking another effect keeps the
                            // chosen length.
                            long inDuration = commonLayer.getAnimationInDuration();
                            commonLayer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityTJSY.this, position), position, false);
                            commonLayer.setAnimationInDuration(inDuration, true);
                            commonLayer.setAnimationInIndex(position);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            long outDuration = commonLayer.getAnimationOutDuration();
                            commonLayer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityTJSY.this, position), position, false);
                            commonLayer.setAnimationOutDuration(outDuration, true);
                            commonLayer.setAnimationOutIndex(position);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            // 时长为空时使用进度条当前值
                            long groupDuration = commonLayer.getAnimationGroupDuration();
                            // A group length of 0 falls back to the slider value. For example, 1.5
                            // becomes 1,500,000 µs.
                            if (groupDuration == 0) {
                                groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000 * 1000);
                            }

                            // Group animations are capped by the presenter's count, below 20. Each
                            // one is placed at the player's current time, and the counter shows
                            // how many the layer has.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                commonLayer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityTJSY.this, position), position, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText("" + commonLayer.getLsoAnimationGroup().size());
                                commonLayer.setAnimationGroupDuration(groupDuration, true);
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
            public void onProgressChange(float currentValue) {
            }

            @Override
            public void onChangeStart(float currentValue) {
            }

            @Override
            public void onChangeEnd(float currentValue) {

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
        });
    }

    /**
     * 图层滚动监听
     */
    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll change seeks. During playback scrollToTime moves the scroll view,
                // but distanceTransTimeAndSeekTo returns early while playing, so playback does not
                // seek itself.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Touching the strip pauses playback, so the following scrolls become seeks.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minLimit, boolean clipBoth) {
                // The half-screen offset is added to both limits, the same offset used when
                // placing time lines.
                int leftLimit = (int) (minLimit + (MeasureUtil.getScreenWidth(AddAudioActivityTJSY.this) / 2));
                timeLinesManager.setEntiretyLeftLimit(leftLimit, clipBoth);
            }

            @Override
            public void onMaxLimitChange(float maxLimit) {
                int rightLimit = (int) (maxLimit + (MeasureUtil.getScreenWidth(AddAudioActivityTJSY.this) / 2));
                timeLinesManager.setEntiretyRightLimit(rightLimit);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * 通过距离转换时间，然后跳转到相应时间
     *
     * @param scrollX
     */
    public void distanceTransTimeAndSeekTo(float scrollX) {
        // Returns early while playing, so the scroll changes that scrollToTime makes do not feed
        // back into a seek.
        if (editPlayer == null || editPlayer.isPlaying()) {
            return;
        }
        if (customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }
        if (scrollX < 0) {
            return;
        }
        // Position within the scroll range, clamped to 0..1. For example, min 100, max 1100 and
        // scrollX 600 give 0.5. With a total of 10,000,000 µs that seeks to 5,000,000 µs.
        float distanceRatio = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
        if (distanceRatio > 1) {
            distanceRatio = 1;
        } else if (distanceRatio < 0) {
            distanceRatio = 0;
        }


        long timeUs = (long) (distanceRatio * mPresenter.getTotalDurationUs());
        editPlayer.seekToTimeUs(timeUs);
        tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {


        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // Editing resources are prepared on AsyncTask's serial background executor, while
                // the media are connected on the calling thread.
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
            // Cleared whether or not connecting failed, so these items are never connected a
            // second time.
            mSelectedList.clear();
        }
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        // Preview starts before the error and progress listeners are set.
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int error) {
                // A player error dismisses any loading indicator and shows a failure dialog.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityTJSY.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long pts, int completePercentage) {
                // Each progress tick moves the strip and the current-time label to the playing
                // position.
                scrollToTime(pts, completePercentage);
                tvTimeCurrent.setText(TimeUtil.generateTime(pts));
            }
        });
    }

    /**
     * 根据时间滚动
     *
     * @param timeUs
     * @param percent
     */
    private void scrollToTime(long timeUs, int percent) {
        // The inverse of distanceTransTimeAndSeekTo. With a total of 10 s, min 100 and max 1100, a
        // time of 5 s gives 500 pixels, and the scroll goes to 600. Playback pauses at 100
        // percent.
        int scrollX = getScrollLengthByTime(timeUs);
        customHorizontalScrollView.setScrollX(scrollX + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        }
    }

    /**
     * @param currentTimeUs
     * @return 获取根据时间的距离
     */
    private int getScrollLengthByTime(long currentTimeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // Time as a fraction of the total duration, times the scrollable width between the minimum
        // and maximum distances.
        return (int) (currentTimeUs * 1.0 / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    private void selectLayer(LSOLayer currentLayer) {
        // A layer with no tag cannot be matched to a time line and is skipped.
        if (currentLayer == null || currentLayer.getTag().isEmpty()) {
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }

        // The layer must be known to the presenter and have a time-line position (-1 means none),
        // or a toast explains which check failed.
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(currentLayer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int position = mPresenter.findAddedLSOLayerPosition(currentLayer);
        if (position == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        // The strip check is cleared and this layer's time line is checked, so only one item is
        // selected. Only "sticker" layers also get the settings popup and overlay.
        timeLinesManager.setCheckBodyByIndex(position, true);
        if (currentLayer.getTag().equals("sticker")) {
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
            layerTouchView.setLayer(editPlayer, currentLayer);
        }
    }

    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            // Built once, with its height taken from the scroll view, the time row and 220 dp.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() + MeasureUtil.dip2px(this, 220);
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // While it is showing, the buttons are not rebound.
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);

        // Each resolution button closes the popup and starts the export. Progress and completion
        // are handled by the listeners registered in the export click.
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

    private void saveVideoCache1(String flag) {
        // Needs strip 0 to have at least one bitmap, which becomes the cover image. Called with
        // flag "1" when quitting is confirmed.
        if (!inspectPresenterHasNull() && thumbnailsManager != null
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null) {
            if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
                return;
            }
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), flag);
        }
    }

    private void saveVideoCache2(String flag, String url) {
        // Clears the static configuration, then hands the export path and strip 0's first bitmap
        // to the presenter with flag "2".
        cacheConfiguration = null;
        if (!inspectPresenterHasNull()
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null) {
            if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
                return;
            }
            mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), flag, url, this);
        }
    }

    /**
     * 初始化退出确认对话框
     */
    private void initQuitEditPopupWindow() {
        // Created once. Both buttons are rebound on each call, and the popup is shown only if
        // hidden.
        if (quitEditPopupWindow == null) {

            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();//取消退出弹出窗口
                saveVideoCache1("1");//视频编辑缓存第一张帧图
                // Confirming saves the cache and then finishes through a 1104 message on mHandler,
                // so finish runs in a later message. Cancel finishes directly without saving.
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();//取消退出弹出窗口
                finish();
            }
        });
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    protected void initHandler(Message msg) {
        // 1104 is the message sent by the quit-confirm button, and it closes the screen.
        if (msg.what == 1104) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed. BACK on key-down pauses playback and shows the quit confirmation
        // instead of closing, and other keys go to the base class.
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
