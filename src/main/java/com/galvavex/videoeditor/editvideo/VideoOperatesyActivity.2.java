package com.galvavex.videoeditor.editvideo;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.bean.VideoOperateBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.MosaicView2;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.VideoOperateAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.BackgroundDialog;
import com.galvavex.videoeditor.editvideo.dialog.SpecialEffectsDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoSizeRatioDialog;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.popup.MosaicPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import java.util.ArrayList;
import java.util.List;

public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    //Views
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;//剪辑布局
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;//马赛克
    SpecialEffectsDialog specialEffectsDialog;
    MosaicPopupWindow mosaicPopupWindow;
    BackgroundDialog backgroundDialog;
    VideoSizeRatioDialog videoSizeRatioDialog;

    //Variables
    private boolean isAddVideo;
    private long addEffectTimeUs = 0;//添加特效的时间(us)
    VideoOperateAdapter mVideoOperateAdapter;
    List<VideoOperateBean> mVideoOperateBeanList;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    VideoEditResourceUtil videoEditResourceUtil;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    /**
     * Static, so it outlives this activity instance. It is reset to null on every fresh, non-draft
     * start in getIntentData.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Static as well. When it is non-null, getIntentData treats the launch as opening a draft and
     * rebuilds the selection from its layer operations.
     */
    private static RecordPlayerOperation recordPlayerOperation;

    private void loadingVideoCache() {
        if (!inspectPresenterHasNull()) {
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }

    private void saveVideoCache() {
        if (inspectPresenterHasNull())return;
            // Needs strip 0 to hold at least one thumbnail, because get(0) on an empty list
            // throws. Call this only after the thumbnails exist.
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0));
    }

    @Override
    public void getIntentData() {
        //判断是否是从草稿箱进入的
        if (recordPlayerOperation != null) {
            // The list may be null here, so it is rebuilt before the draft's layer paths are
            // appended.
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (int i = 0; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                // Only the path is restored for each draft layer; no other MediaEntityBean field
                // is set.
                mediaEntityBean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(mediaEntityBean);
            }
            showLoading(" 正在加载草稿...");
        } else {
            // Drops any configuration left by an earlier draft session, so a new edit does not
            // save into it.
            cacheConfiguration = null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            // The selection is copied first and then cleared in the loader, so the next pick
            // starts empty.
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    public void initView() {
        // The presenter is created and attached before the init calls and listeners below, which
        // all reach it through mPresenter.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);
        List<LSOAsset> recordVideoPathList = new ArrayList<>();
        // One unreadable asset aborts the whole setup, so the player, adapter and listeners are
        // never set up with a partial list.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset mVideoAsset = new LSOAsset(mSelectedList.get(i).path);
                recordVideoPathList.add(mVideoAsset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // An empty selection aborts the same way. In either case the add, play and tool controls
        // below get no listeners.
        if (recordVideoPathList.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        //添加视频
        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This marks that the selector is opened to append videos to this project, not to
                // start a new one.
                isAddVideo = true;
                jumpToSelectorAc(-1, -1);
            }
        });
        initEditPlayer(recordVideoPathList);
        mVideoOperateBeanList = new ArrayList<>();
        VideoOperateBean videoOperateBean = new VideoOperateBean(R.drawable.icon_water_marker, "水印");
        mVideoOperateBeanList.add(videoOperateBean);
        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(layoutManager);
        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String name) {
                if (layerTouchView != null) {
                    // All touch layers are cleared before any tool opens, whichever position was
                    // tapped.
                    layerTouchView.clearAllLayers();//清除图层
                }
                // Dispatches on the adapter position. Position 3 and anything above 9 fall through
                // to default and do nothing.
                switch (position) {
                    case 0://马赛克
                        if (mosaicPopupWindow == null) {
                            // The popup is built once, 180dp tall, and reused. Only its type,
                            // layer and listeners are set again on each open.
                            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null),
                                    ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(VideoOperatesyActivity.this, 180.0f),
                                    VideoOperatesyActivity.this);
                            mosaicPopupWindow.cancelEnable(false);
                        }
                        mosaicPopupWindow.setType(1);
                        LSOLayer currentLayer = null;
                        if (!inspectPresenterHasNull()) {
                            currentLayer = mPresenter.getCurrentLayer();
                        }
                        // With no current layer the popup is not shown and the layers stay
                        // unlocked.
                        if (currentLayer == null)return;
                        mosaicPopupWindow.setCurrentLayer(currentLayer);//绑定图层
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        // This final copy lets the listener capture the layer bound on this open.
                        // The listener is replaced each time, so it never edits a layer from an
                        // earlier open.
                        final LSOLayer lsoLayer = currentLayer;
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onMosaicClick(int mosaicType, float value) {
                                //马赛克数据直接修改 使用到了绑定图层
                                if (mosaicType == 1) {
                                    lsoLayer.getMosaicRect1().setPixelWidth(value);
                                }
                            }
                        });
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Pairs with lockAllLayer below. Every dismissal unlocks the
                                // layers and hides the mosaic overlay.
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // Locking comes after the dismiss listener is set, so the unlock is
                        // already in place when the layers are locked.
                        mPresenter.lockAllLayer();
                        setMosaicViewSize();
                        break;
                    case 1://字幕编辑
                        initSubtitlePopupWindow();
                        break;
                    case 2://剪辑
                        // Any previous check is cleared before the clip panel and the
                        // add-key-frame button are shown.
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        int currentVideoIndex =-1;
                        if (!inspectPresenterHasNull()) {
                            currentVideoIndex = mPresenter.getCurrentVideoIndex();
                        }
                        // -1 means no main-axis video is selected. The clip panel stays visible,
                        // but no thumbnail strip is checked.
                        if (currentVideoIndex == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ", false);
                            return;
                        }
                        thumbnailsManager.checkThumbnailsStrip(currentVideoIndex);
                        break;
                    case 4://特效
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatesyActivity.this,
                                    false, R.layout.dialog_specialeffects);
                        }
                        // The playhead time is captured when the dialog opens. MV effects are
                        // added at this time, not wherever playback is when one is picked.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int position, SpecialEffectsBean bean) {
                                if (inspectPresenterHasNull()) return;
                                if (bean.isMv) {
                                    mPresenter.addLSOMvEffectPreview(bean.colorPath, bean.maskPath, addEffectTimeUs);
                                } else {
                                    int code = mPresenter.addLSOEffectPreview(bean.jsonPath, true);
                                    // addLSOEffectPreview returns -1 on failure; only that code
                                    // shows the failure toast.
                                    if (code == -1) {
                                        onToast(getResources().getString(R.string.add_fail), false);
                                    }
                                }
                            }

                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (inspectPresenterHasNull()) return;
                                // Confirm and cancel follow the same MV or non-MV split as the
                                // preview, so each finishes the kind it started.
                                if (isMv) {
                                    mPresenter.addLSOMvEffectComplete();
                                } else {
                                    mPresenter.addLSOEffectComplete();
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (inspectPresenterHasNull()) return;
                                if (isMv) {
                                    mPresenter.cancelLSOMvEffect();
                                } else {
                                    mPresenter.cancelLSOEffect();
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    case 5://声音
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case 6:
                        jumpToSelectorAc(1, 2000);
                        break;
                    case 7:
                        jumpToSelectorAc(1, 1999);
                        break;
                    case 8://视频比例
                        // Unlike the other dialogs, this one is created anew on every tap.
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatesyActivity.this,
                                true, R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float width, float height, LSORatioType ratioType) {
                                if (inspectPresenterHasNull()) return;
                                mPresenter.setVideoSizeRatio(ratioType);
                            }
                        });
                        break;
                    case 9://虚拟背景
                        if (backgroundDialog == null) {
                            backgroundDialog = new BackgroundDialog(VideoOperatesyActivity.this,
                                    true, R.layout.dialog_background);
                        }
                        // The dialog is built even when the presenter is missing. It is shown only
                        // if a connect layer exists.
                        if (inspectPresenterHasNull()) return;
                        ConnectLayer connectLayer = mPresenter.getCurrentConnectLayer();
                        if (connectLayer == null)return;
                        // The seek bar starts at the current layer's blur level, so opening the
                        // dialog does not change it.
                        backgroundDialog.indicatorSeekBar.setProgress(connectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                // Applied on every seek step, to all layers when isApplyAll is
                                // set, otherwise to the current one only.
                                mPresenter.setVirtualBackground(seekParams.progressFloat, backgroundDialog.isApplyAll());
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                            }
                        });
                        backgroundDialog.setBottom();
                        backgroundDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single button toggles playback based on the player's live state.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        // Reached only after the assets loaded and the player was initialised.
        initClipRv(); //初始化剪辑列表
    }

    @Override
    protected void initHandler(Message message) {
        switch (message.what) {
            // Only 1104 is handled; it closes the activity. Other messages are ignored.
            case 1104:
                finish();
                break;
        }
    }


}
