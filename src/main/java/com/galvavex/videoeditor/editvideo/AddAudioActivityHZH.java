/*
 * Loads the media picked on the previous screen into an editing player, mirrors it on a scrollable
 * thumbnail timeline, and lets the user add sound-effect clips, adjust layer timing, attach
 * animations and export at a chosen resolution. Setup runs in a fixed order: getIntentData
 * collects the picks, initView turns them into assets and calls initEditPlayer, and only the
 * player's asynchronous create callback runs init, which builds the timeline managers and connects
 * the picks. The presenter reports composition changes back through the EditVideoContract.View
 * callbacks, which redraw strips, layer timelines and time labels. Playback progress drives the
 * scroll position, while a user scroll while paused seeks the player, so the two stay in step
 * without feeding back into each other.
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

//视频编辑界面
public class AddAudioActivityHZH extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    /**
     * Static, so it outlives any one instance of this screen. When it is non-null with a non-zero
     * width and height, initEditPlayer creates the player at that size, and loadingVideoCache
     * hands it to the presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Sized to the player's view by resetLayerTouchView; setLayer attaches one layer for touch
     * editing and clearAllLayers detaches them, which the timeline and delete handlers call so no
     * stale layer stays draggable.
     */
    LSOLayerTouchView      layerTouchView; //视频特效层
    LSOEditPlayer          editPlayer; //编辑播放器
    LinearLayout            audioEffect; //编辑界面各个按钮
    TextView tvTimeCurrent, tvTimeTotal; //预览播放器时间
    ImageView vPlay, close, deleteFrame, saveFrame; //预览播放器按钮
    TextView    export; //功能按钮
    LinearLayout    recordAudioConfirm; //预览播放器按钮
    /**
     * Filled in getIntentData, turned into LSOAsset objects in initView, connected to the
     * composition in initVideo and then cleared, so its entries are used once.
     */
    List<MediaEntityBean> mSelectedList; //上一个页面传过来的

    ThumbnailsView       thumbnailsView; //视频预览时间轴
    CustomHorizontalScrollView customHorizontalScrollView; //时间轴滚动容器
    TimeLineView timeLineView; //加入的layer时间轴
    /**
     * Null until init runs inside the player's create callback; callbacks that can arrive earlier
     * check it for null first.
     */
    ThumbnailsManager thumbnailsManager; //管理left,right距离等参数
    TimeLinesManager timeLinesManager; //管理layer在时间轴中的distance、layer等参数
    VideoEditResourceUtil   videoEditResourceUtil; //请求编辑视频所需要到的assets
    List<TotalLayer>        addedLayer = new ArrayList<>(); //加入的layers集合
    /**
     * Static, so it is shared by every instance of this screen. onExportSuccessSaveCache sets it,
     * saveVideoCache1 passes it to the presenter, and saveVideoCache2 resets it to null first.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * 判断是添加视频状态还是替换视频
     */
    private boolean isAddVideo;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    private DubbingMenuPopupWindow menuPopupWindow;
    RelativeLayout rlTime;
    RelativeLayout container;
    LinearLayout rvVideoOperate;
    ExportPopupWindow exportPopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;
    /**
     * Set to true on a layer touch move or scale; the rotate callbacks leave it unchanged.
     */
    boolean hasPropertyChange = false;

    AdjustAttributePopupWindow adjustAttributePopupWindow;
    SubmenuPopupWindow         submenuPopupWindow;
    AnimationPopupwindow       animationPopupwindow;
    AnimationAddPopupWindow    animationAddPopupWindow;
    TimeLine                   recodingTimeLine; //录音的时间轴
    /**
     * Holds the resource path resolved for the most recently applied in, out or group animation.
     */
    String     animationPath;

    public AddAudioActivityHZH() {
        super(R.layout.activity_dubbing_hzh);
    }

    /**
     * Must run before initClickEvent, which dereferences these views when it attaches its
     * listeners.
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
        // The add-video control from the shared layout stays hidden on this screen.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Copies the loader's picks into this screen's own list before cancelling the loader's
     * selection, so the list keeps the entries after the cancel. The list is created lazily, so a
     * second call adds to the existing entries.
     */
    @Override
    public void getIntentData() {
        // 从上一个页面传递过来的数据
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Wires the views, the presenter and the click listeners before checking the selection, so the
     * listeners exist even on the early-exit path.
     */
    @Override
    public void initView() {
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        //点击事件
        initClickEvent();
        // 没有选择视频时直接退出
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        //获取编辑视频所需要到的assets
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());

        // 每个LSOAsset表示一段视频资源
        List<LSOAsset> assets = new ArrayList<>();
        // One failing LSOAsset constructor aborts the whole load with a dialog; a partial asset
        // list is never passed to the player.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                assets.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(AddAudioActivityHZH.this, "视频加载失败.请查看打印信息");
            return;
        }
        if (assets.isEmpty()) {
            DemoUtil.showDialog(AddAudioActivityHZH.this, "视频加载失败.请查看打印信息");
            return;
        }
        // Creation is asynchronous; the rest of the setup happens in init once the player reports
        // that it was created.
        initEditPlayer(assets); //初始化播放器
    }

    private void initClickEvent() {
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current player state decides the action, and play and pause also swap the
                // button icon to match.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        //退出编辑
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first so playback does not keep running behind the quit popup.
                pause();
                initQuitEditPopupWindow();
            }
        });
        //导出视频
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token routes the user to the login screen. Otherwise the
                // resolution popup opens, and a fresh progress dialog plus new progress and
                // completion listeners are installed on every press; the export itself starts only
                // when a resolution button in that popup is tapped.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivityHZH.this);
                } else {
                    initExportPopupWindow();

                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityHZH.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Cancels the running export and raises the flag that the progress
                            // listener reads.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long pts, int percent) {
                            // While not cancelled, each progress callback writes the percentage
                            // into the dialog, for example 42 gives "  42%  " followed by the
                            // loading text. After a cancel, the next callback only lowers the flag
                            // again and leaves the message unchanged.
                            if (isExportCanceled != true) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string
                                        .jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            // The cache entry is saved with type "2" and the output path before
                            // the file check. An existing file opens the preview and closes this
                            // screen, a missing one shows the import-failure dialog, and the
                            // progress dialog is dismissed either way.
                            saveVideoCache2("2", dstPath);
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivityHZH.this, dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivityHZH.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });
        // 添加声音特效
        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before leaving for the selector; the pick comes back through the PIP_CODE
                // branch of onActivityResult.
                pause();
                jumpToPipSelector();
            }
        });
    }

    //打开音效选择页面
    private void jumpToPipSelector() {
        // Allows a single pick and tags the request with PIP_CODE, so the result is added as a
        // video layer at the current play time.
        jumpToSelectorAc(1, Constant.PIP_CODE);
    }

    /**
     * A non-positive maxCount becomes 20 and a non-positive resultCode becomes DEFAULT_CODE;
     * jumpToPipSelector passes 1 and PIP_CODE, so both are sent unchanged. Before launching, the
     * loader's added-path list is rebuilt from the composition so the selector sees what is
     * already in use.
     */
    private void jumpToSelectorAc(int maxCount, int resultCode) {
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

        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
                // Cleared and refilled so the list holds only the current connected layers plus
                // watermark and picture-in-picture layers, with no paths from earlier rounds.
                localMediaLoader.getAddedPathList().clear();
                for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
                }
                for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                    //只记录水印和画中画图层的路径
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null && (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip"))) {
                        localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                    }
                }
            }
        }
        // The same request code is checked by every branch of onActivityResult, which then tells
        // the cases apart by resultCode.
        startActivityForResult(intent, 1666);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择视频
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects != null && selects.size() > 0) {
                // The type of the first pick decides the path for the whole list: "image" in any
                // letter case goes to insertPicture, anything else to addVideo.
                if (isAddVideo) { // 添加视频
                    if (selects.get(0).type.equalsIgnoreCase("image")) {  //插入图片
                        insertPicture(selects);
                    } else {
                        addVideo(selects);
                    }
                } else { // 替换视频
                    replaceVideo(selects.get(0));
                }
            }
            //选择音效
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            // An empty pick list returns with no effect; only the first pick is used below.
            if (selects.size() == 0) {
                return;
            }
            if (!FileUtil.fileExists(selects.get(0).path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if(inspectPresenterHasNull()){
                    return;
                }
                // The new layer starts at the player's current position; a synchronous exception
                // here produces a failure toast.
                mPresenter.addVideoLayerAsync(selects.get(0).path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {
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
            // A null inner layer from the presenter means nothing was placed, and the toast
            // explains why; otherwise the new watermark is selected on the timeline.
            LSOLayer lsoLayer = mPresenter.addBitmapLayer(path, false, "water_mark",getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (lsoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(lsoLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {  //点击替换片尾
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) {
                return;
            }
            if(inspectPresenterHasNull()){
                return;
            }
            // Sets the background of the currently selected connected layer to the first pick's
            // path.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(selects.get(0).path);
        } else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) { // 获取视频中的音轨
            // The picks are copied into a new list before the loader's selection is cancelled, so
            // the list is unaffected by the cancel.
            List<MediaEntityBean> list = new ArrayList<>();
            list.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (list.size() == 0) {
                return;
            }
            addAudioByVideo(list);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE) {
            List<MediaEntityBean> list = new ArrayList<>();
            list.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (list.size() == 0) {
                return;
            }
        }
    }

    //将视频添加至时间轴中
    private void addVideo(List<MediaEntityBean> info) {
        try {
            if(inspectPresenterHasNull()){
                return;
            }
            mPresenter.connectLayer(info);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //替换视频
    private void replaceVideo(MediaEntityBean info) {
        try {
            if(inspectPresenterHasNull()){
                return;
            }
            mPresenter.replaceVideoLayer(info);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    //将视频中的音轨添加至时间轴
    private void addAudioByVideo(List<MediaEntityBean> list) {
        // The source must exist and be in a supported audio format. The timeline label is the
        // localized prefix, two spaces, then the pick's name; a null audio layer from the
        // presenter produces a failure toast.
        String audioPath = list.get(0).path;
        if (!FileUtil.fileExists(audioPath)) {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (FileUtil.supportAudioFormat(audioPath)) {
            if(inspectPresenterHasNull()){
                return;
            }
            if (mPresenter.addAudioLayer(audioPath,getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + list.get(0).name).getLsoAudioLayer() == null) {
                onToast(getResources().getString(R.string.add_fail), false);
                return;
            }
        } else {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_error));
        }
    }

    /**
     * Takes the same connectLayer path as addVideo but leaves the key-frame buttons and strip
     * check as they are, and shows its own toast on failure.
     */
    private void insertPicture(List<MediaEntityBean> list) { //插入图片到时间轴中
        try {
            if(inspectPresenterHasNull()){
                return;
            }
            mPresenter.connectLayer(list);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle events are forwarded to the player; resume is asynchronous and its completion
        // callback does nothing.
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
        // Lets the presenter reach the player through the contract interface.
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A zero transitionIndex removes transition state; otherwise the duration is set at position.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        //判null避免出现异常
        if (thumbnailsManager == null) {
            return;
        }
        // Clip bounds arrive in microseconds and are converted to pixels. Example: leftCutUs =
        // 1,000,000 us is 1 × PERBITMAP_SIZE px from the strip's left edge. Each edge is clipped
        // and then its clip state is closed, using isCancel.
        float left = leftCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(left, index);
        thumbnailsManager.stopClipLeft(isCancel);
        float right = rightCutUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(right, index);
        thumbnailsManager.stopClipRight(isCancel);

        // Redraws once after both edges have been clipped.
        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        //时间轴尚未初始化时不处理
        if (thumbnailsManager == null) {
            return;
        }
        // Skipped while the timeline is not yet built, since the manager is created only in init.
        thumbnailsManager.reverseThumbnails(index);
    }


    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(final int[] indexArray) {
        if(inspectPresenterHasNull()){
            return;
        }
        refreshTime();  // 重新刷新一下总时间
        int videoSize = indexArray.length;

        for (int i = 0; i < videoSize; i++) {
            final int index = indexArray[i];
            final ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            //初始化
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }

        for (int i = 0; i < videoSize; i++) {
            final int index = indexArray[i];

            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            //异步获取缩略图并加入对应的缩略图条
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean result) {
                    // Once the manager reports loading done for this index, the time labels are
                    // redrawn, the first bitmap of strip 0 becomes the cover icon if one exists,
                    // and the saved edit cache is loaded.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        //设置add图片为第一帧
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
        if(inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers(); //防止点击其他添加的layer
    }

    @Override
    public void onReplaceVideoThumbnails(final int index) {
        if(inspectPresenterHasNull()){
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
            public void onCompleted(boolean result) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if(inspectPresenterHasNull()){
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
        // Start time in microseconds becomes pixels and is shifted by half the screen width plus
        // the minimum scroll distance, the same offset onMinLimitChange applies. With a 1080 px
        // screen, zero minimum and a start of 2,500,000 us, x = 540 + 2.5 × PERBITMAP_SIZE.
        float StartX = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, StartX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers(); //防止点击其他添加的layer
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null) {
            return;
        }
        if (customHorizontalScrollView == null) {
            return;
        }
        if (totalLayer == null) {
            return;
        }
        float startX = (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        float currentStartX = startX + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, currentStartX, "pip");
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
        // Posted with runOnUiThread so the strip state changes on the main thread whichever thread
        // the presenter calls from.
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
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            //排除获取失败的状态（总宽度为0的时候）
            if (scrollDistance != -1) {
                customHorizontalScrollView.setScrollX((int) scrollDistance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1) {
                scrollDistance = scrollDistance + thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) scrollDistance - (MeasureUtil.getScreenWidth(this) / 2) - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // Microseconds to pixels as elsewhere: 1,500,000 us sits 1.5 × PERBITMAP_SIZE from the
        // strip start.
        float distance = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, distance);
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
        // Posted to the main thread before the strip's key-frame state changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }

        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {
        // Kept in the static field so a later quit can save it through saveVideoCache1.
        cacheConfiguration = videoCacheConfiguration;
    }

    //刷新时间
    private void refreshTime() {
        if(inspectPresenterHasNull()){
            return;
        }
        // The presenter's info is updated first so the total duration shown is current; both
        // labels go through TimeUtil.generateTime.
        mPresenter.updateVideoInfo();

        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    private void loadingVideoCache() { //加载缓存
        if(inspectPresenterHasNull()){
            return;
        }
        // Called only after the first strip's thumbnails finish loading.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout params are replaced only when a dimension differs, so an unchanged size triggers
        // no extra layout.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * All listeners are registered before creation begins, so none of the player's early callbacks
     * is missed; init runs only in the create callback.
     */
    private void initEditPlayer(List<LSOAsset> assets) {
        /*1. 设置编辑播放器 EditPlayer  */
        /*2. 设置各种监听 */
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long timeUs) {
                // A duration change refreshes both time labels and redraws the start-time text
                // over the strips.
                if(inspectPresenterHasNull()){
                    return;
                }
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentPosition) {
                if(inspectPresenterHasNull()){
                    return;
                }
                // Runs for every rendered frame: the presenter updates the current clip, applies
                // time-based values and looks for a key frame at that position.
                mPresenter.autoChangeCurrentPosition(currentPosition);
                mPresenter.setValueAtTimeUs(currentPosition);
                mPresenter.findKeyFrame(currentPosition);
            }
        });
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer touchLayer) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer touchLayer, float percentX, float percentY) {
                // Move and scale mark the layer's properties as changed.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchUp() {
            }

            @Override
            public void onLayerTouchScale(LSOLayer touchLayer, float percentX, float percentY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer touchLayer, float zDegree) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer editLayer, float zDegree, float xDegree, float yDegree) {
            }
        });
        // Both recorded dimensions must be non-zero to use them; otherwise the player is created
        // with its default size.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        /**
                         * 设置编辑区数据监听..
                         */
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any setup exception from init ends in a toast, leaving the player
                        // created but without a timeline.
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(assets, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        /**
                         * 设置编辑区数据监听..
                         */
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
     * The order matters: the touch view is sized and the player's own touch handling disabled
     * first, the presenter listeners wired, and the timeline managers built before the scroll view
     * listeners that use timeLinesManager. The picks are connected only after that, because the
     * resulting thumbnail callbacks need thumbnailsManager, and preview starts last.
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

    private void initCompositionManager() {
        if(inspectPresenterHasNull()){
            return;
        }
        // Presenter listeners are wired first; the save-frame button then records a key frame at
        // the player's current time.
        mPresenter.initListener();

        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inspectPresenterHasNull()){
                    return;
                }
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    //初始化时间轴
    private void initTimeView() {
        /**
         * 1.关联thumbnailsManager 与 thumbnailsView
         * 2.关联List<TimeLine>与timeLineView
         * 3.相关设置监听
         */

        //1.关联thumbnailsManager 与 访问 thumbnailsView
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        //2.关联List<TimeLine>与timeLineView
        timeLinesManager = new TimeLinesManager(timeLineView);
        // Starts with the strips' total width; onTotalWidthChange later keeps it in step, minus 10
        // px.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);


        //3.相关设置监听(视频) thumbnails相关监听
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // The layer timeline selection is cleared first so only one item is checked across
                // both views; the checked clip then goes to the touch view and playback pauses.
                timeLinesManager.clearCheck();
                if(inspectPresenterHasNull()){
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
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long duration) {
                if(inspectPresenterHasNull()){
                    return;
                }
                mPresenter.setChangeTransitionDuration(index, duration, false);
            }
        });
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChangeEnd(int index, float newDistance, boolean isSubClip) {
                // A zero move is ignored. Pixels become microseconds: half of PERBITMAP_SIZE is
                // 500,000 us, so a cut start of 1,000,000 becomes 1,500,000 and is clamped at 0 if
                // negative. For a sub-clip the layer duration shrinks by the same amount and the
                // layer timelines shift.
                if (newDistance == 0) {
                    return;
                }
                if(inspectPresenterHasNull()){
                    return;
                }
                long cutStartTime = mPresenter.getCutStarTimeUs();
                long cutEndTime = mPresenter.getCutEndTimeUs();
                if (cutStartTime == -1 || cutEndTime == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long changeDuration = (long) ((newDistance / Constant.PERBITMAP_SIZE) * 1000 * 1000);
                long layerStartTime = cutStartTime + changeDuration;
                customHorizontalScrollView.setMinScrollOffsetDistance(newDistance, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isSubClip) {
                    long layerDuration = (mPresenter.getDuration()) - changeDuration;
                    mPresenter.setCutoffLayerDuration((layerStartTime >= 0) ? layerStartTime : 0, cutEndTime, layerDuration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(newDistance, index == 0);
                }

            }

            @Override
            public void onRightChangeEnd(int index, float newDistance, boolean isSubClip) {
                if (newDistance == 0) {
                    return;
                }
                if(inspectPresenterHasNull()){
                    return;
                }

                long cutStartTime = mPresenter.getCutStarTimeUs();
                long cutEndTime = mPresenter.getCutEndTimeUs();
                if (cutStartTime == -1 || cutEndTime == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long changeDuration = (long) ((newDistance / Constant.PERBITMAP_SIZE) * 1000 * 1000);
                long layerEndTime = cutEndTime + changeDuration;
                customHorizontalScrollView.setMaxScrollOffsetDistance(newDistance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isSubClip) {
                    long layerDuration = (changeDuration) + (mPresenter.getDuration());
                    mPresenter.setCutoffLayerDuration(cutStartTime, layerEndTime, layerDuration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(newDistance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isRepeat) {
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isRepeat) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

            @Override
            public void onPrepare(int index) {
            }

            @Override
            public void onLeftChange(int index, float oldDistance, float newDistance) {
            }

            @Override
            public void onRightChange(int index, float oldDistance, float newDistance) {
            }
        });

        //3-2.添加距离改变监听 onRest
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float left, float right) {
                customHorizontalScrollView.setMinScrollDistance((int) left);
                customHorizontalScrollView.setMaxScrollDistance((int) right - 10);
            }
        });

        //3-3.添加TimeLine监听
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Clears the strip check, touch layers and key-frame buttons; only a "sticker"
                // timeline then opens its settings and becomes draggable.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                if (timeLine.getType().equals("sticker")) {
                    initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                    layerTouchView.setLayer(editPlayer, (timeLine.getTotalLayer()).getLsoLayer());
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {
            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onSuccessChange(TimeLine timeLine, float select_left, float duration) {
                if(inspectPresenterHasNull()){
                    return;
                }
                // select_left is in seconds: 2.5 becomes a start of 2,500,000 us in the
                // composition.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (select_left * 1000 * 1000));
            }

            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float select_left, float select_right, float cutStart, float cutEnd) {
                // Seconds to microseconds for every value: left 1.0 and right 3.5 give a duration
                // of 2,500,000 us at start 1,000,000 us, with the cut bounds converted the same
                // way.
                long duration = (long) ((select_right - select_left) * 1000 * 1000);
                if(inspectPresenterHasNull()){
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (select_left * 1000 * 1000), duration, (long) (cutStart * 1000 * 1000), (long) (cutEnd * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int bodyType) {
                if(inspectPresenterHasNull()){
                    return;
                }
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {

            }

        });
    }

    /**
     * Hides the key-frame buttons and clears the strip check before starting, so no clip stays
     * selected during playback.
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

    private void startPlayback() {
        // The icon change keeps the button in line with the state that the toggle handler reads
        // from isPlaying.
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * The attribute popup is created first, even when totalLayer is null, because the submenu is
     * bound to it below. The submenu is built once at the bottom menu's height and then rebound to
     * this call's title, layer and type on every call.
     */
    private void initSettingPopupWindow(String title, String type, final TotalLayer totalLayer) {
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null) {
            int bottom_menu_rcy_height = rvVideoOperate.getHeight();

            View popView = getLayoutInflater().inflate(R.layout.popupwindow_setting, null);
            submenuPopupWindow = new SubmenuPopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, bottom_menu_rcy_height, this);
            submenuPopupWindow.cancelEnable(false);
        }

        //绑定参数刷新UI
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(type);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }


        //删除监听
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if(inspectPresenterHasNull()){
                        return;
                    }
                    // A position of -1 means the layer is no longer in the composition, so a
                    // failure toast is shown; after a delete, the layer's path is also cleared
                    // from the loader's selection.
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }

                    mPresenter.deleteAddedLayer(totalLayer);
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }

        // These listeners are replaced on every call so they capture this call's layer.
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
            // Created once, as tall as the timeline scroll view plus the time row; it is only
            // created here, never shown.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View popView = getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null);
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * Built once at the bottom menu's height; the three buttons are rebound on every call so they
     * act on this call's layer.
     */
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        int bottom_menu_rcy_height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.popupwindow_animation, null);
            animationPopupwindow = new AnimationPopupwindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, bottom_menu_rcy_height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // 5000: 入场动画, 5001: 出场动画, 5002: 组合动画
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    /**
     * The duration bar ranges from 0.1 s to the presenter's duration in seconds. If the layer
     * already has an animation of this type, the bar shows its length and, for in and out, the
     * chosen item is highlighted after a 200 ms post; otherwise the row is hidden and a 1 s
     * default, 1,000,000 us, is written to the layer.
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            View popView = getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null);
            animationAddPopupWindow = new AnimationAddPopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if(inspectPresenterHasNull()){
            return;
        }
        animationAddPopupWindow.setType(type);
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, this.mPresenter.getDuration() * 1.0f / 1000 / 1000);
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {  //刷新下选中的动画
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
                    commonLayer.setAnimationInDuration(1 * 1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration(1 * 1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration(1 * 1000 * 1000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect(); //取消选中状态，以后需要再新选中
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                if (index == 0) {  // 0代表无效果
                    // Removes the animation of the current type, resets the shown count to 0 and
                    // hides the duration row.
                    animationAddPopupWindow.times_current.setText("" + 0);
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
                            // The current duration is read before the new animation is set and
                            // written back after, so switching effects keeps the length, for
                            // example 1,500,000 us.
                            long time_duration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityHZH.this, index);
                            commonLayer.setLsoAnimationIn(animationPath, index, false);
                            commonLayer.setAnimationInDuration(time_duration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            time_duration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityHZH.this, index);
                            commonLayer.setLsoAnimationOut(animationPath, index, false);
                            commonLayer.setAnimationOutDuration(time_duration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            long time = commonLayer.getAnimationGroupDuration();
                            if (time == 0) //初次添加
                                time = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                            // At most 20 group animations across the connected layers; at 20 a
                            // toast is shown and nothing is added.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityHZH.this, index);
                                commonLayer.setLsoAnimationGroup(animationPath, index, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText("" + commonLayer.getLsoAnimationGroup().size());
                                commonLayer.setAnimationGroupDuration(time, true); //设置显示的时间
                            } else { //提示用户只能添加20个效果
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                return;
                            }

                            break;
                    }
                }
            }

        });
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float value) {//用户滑动时候的数值变化
            }

            @Override
            public void onChangeStart(float value) {//开始拖动的时候的数值
            }

            // Only the end of a drag writes to the layer, converting seconds to microseconds, so
            // 0.8 becomes 800,000 us.
            @Override
            public void onChangeEnd(float value) {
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
        });
    }

    private void initCustomHorizontalScrollView() {
        /**
         * 相关设置 CustomHorizontalScrollView 监听
         */

        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            // Each scroll change may seek the player; distanceTransTimeAndSeekTo ignores it while
            // playing.
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A touch scroll pauses playback first, so the following scroll changes turn into
                // seeks.
                if (editPlayer.isPlaying()) {
                    pause();
                }

            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minLimitDistance, boolean update) {
                // The strip's left limit plus half the screen width gives the timelines' left
                // bound: a minimum of 100 on a 1080 px screen gives 640.
                int leftMinLeftLimit = (int) (minLimitDistance + MeasureUtil.getScreenWidth(AddAudioActivityHZH.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(leftMinLeftLimit, update);
            }

            @Override
            public void onMaxLimitChange(float maxLimitDistance) {
                int rightMaxLimit = (int) (maxLimitDistance + MeasureUtil.getScreenWidth(AddAudioActivityHZH.this) / 2);
                timeLinesManager.setEntiretyRightLimit(rightMaxLimit);
            }
        });


        customHorizontalScrollView.hideAddCoverView();

    }

    /**
     * Skipped while playing because scrollToTime moves the scroll view during playback, which
     * fires this listener; seeking then would fight the playback. The offset between the min and
     * max scroll distances becomes a share of the total duration, clamped to 0..1: with min 0, max
     * 2000 and distance 500 the share is 0.25, so 8,000,000 us gives a seek to 2,000,000 us.
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        if (editPlayer == null || editPlayer.isPlaying()) {
            return;
        }
        if (customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }

        if (distance >= 0) {
            float percentage = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
            percentage = percentage > 1 ? 1 : percentage < 0 ? 0 : percentage;
            long currentTimeUs = (long) (percentage * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(currentTimeUs);  //seek到指定的位置
            tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
        }
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList == null || mSelectedList.size() <= 0) {
            return;
        }
        try {
            // Resource preparation runs on the serial executor off the main thread and may still
            // be running while the picks are connected.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    videoEditResourceUtil.prepare(); //获取assets
                }
            });
            if(inspectPresenterHasNull()){
                return;
            }
            mPresenter.connectLayer(mSelectedList);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }
        // Cleared even after a failure, so these picks are never connected a second time.
        mSelectedList.clear();
    }


    private void startPreview() throws IOException, LSOFileNotSupportException {
        // The error listener closes any loading indicator and shows a dialog; the progress
        // listener drives the scroll position and the current-time label.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int err) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityHZH.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long currentTimeUs, int percent) {
                scrollToTime(currentTimeUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(currentTimeUs));
            }
        });
    }

    /**
     * The scroll is offset by the minimum scroll distance, and reaching 100 percent pauses, which
     * also resets the play icon.
     */
    private void scrollToTime(long currentTimeUS, int percent) {
        int scrollLength = getScrollLengthByTime(currentTimeUS);
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        }
    }

    private int getScrollLengthByTime(long currentTime) {
        if(inspectPresenterHasNull()){
            return -1;
        }
        // The time's share of the total scales the scrollable range: 2,000,000 of 8,000,000 us
        // over a 2000 px range gives 500.
        return (int) ((currentTime * 1.0 / mPresenter.getTotalDurationUs()) * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    private void selectLayer(LSOLayer selectLayer) {
        // A null layer or one with an empty tag is ignored. It must be found in the presenter's
        // added layers and have a timeline position; then the strip check is cleared, its timeline
        // entry is checked, and a sticker also opens its settings and becomes draggable.
        if (selectLayer == null || selectLayer.getTag().isEmpty()) {
            return;
        }
        if(inspectPresenterHasNull()){
            return;
        }
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(selectLayer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int position = mPresenter.findAddedLSOLayerPosition(selectLayer);
        if (position == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }

        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(position, true);
        if (selectLayer.getTag().equals("sticker")) {
            this.initSettingPopupWindow(this.getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);

            layerTouchView.setLayer(editPlayer, selectLayer);
        }
    }

    /**
     * Created once, as tall as the timeline plus the time row plus 220 dp, and left alone while
     * already showing. Each resolution button dismisses the popup and starts the export; the
     * progress and completion listeners come from the export click handler.
     */
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() + MeasureUtil.dip2px(this, 220);
            View popView = getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null);
            exportPopupWindow = new ExportPopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, height, this);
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
     * Needs the first bitmap of strip 0 as the cover; with no strips loaded yet it saves nothing.
     */
    private void saveVideoCache1(String saveType) {
        if(inspectPresenterHasNull() || thumbnailsManager == null){
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), saveType);

    }

    /**
     * Resets the static configuration first, so the presenter receives null for it together with
     * the cover bitmap, the save type and the exported path.
     */
    private void saveVideoCache2(String saveType, String path) {
        cacheConfiguration = null;
        if(inspectPresenterHasNull()){
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null) {
            return;
        }
        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), saveType, path, this);
    }

    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null);
            quitEditPopupWindow = new QuitEditPopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        // Confirm saves the cache with type "1" and then finishes through a handler message that
        // initHandler matches; cancel finishes at once without saving. Both listeners are
        // reassigned on every call.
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
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    protected void initHandler(Message message) {
        if (message.what == 1104) {
            finish();
        }
    }

    /**
     * Shared by the progress dialog's close handler, which sets it, and the export progress
     * listener, which reads and resets it.
     */
    boolean isExportCanceled = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed. Back pauses and shows the quit popup instead of closing the screen
        // directly; all other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
