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

public class VideoOperatejjActivity extends
        BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;

    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;

    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;

    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;

    @BindView(R.id.v_play)
    ImageView vPlay;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;

    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;


    // 选择的媒体数据
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    private boolean isAddVideo;
    private long addEffectTimeUs = 0;


    List<VideoOperateBean> mVideoOperateBeanList;
    VideoOperateAdapter mVideoOperateAdapter;
    VideoSizeRatioDialog videoSizeRatioDialog;
    VideoEditResourceUtil videoEditResourceUtil;
    BackgroundDialog backgroundDialog;
    MosaicPopupWindow mosaicPopupWindow;

    SpecialEffectsDialog specialEffectsDialog;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one. getIntentData clears it when no draft is present.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    /**
     * Static like cacheConfiguration. When it is non-null, getIntentData treats the launch as
     * opening a draft rather than a fresh selection.
     */
    private static RecordPlayerOperation recordPlayerOperation;


    private void loadingVideoCache() {
        if (!inspectPresenterHasNull()) {
            mPresenter.loadVideoCache(recordPlayerOperation);

        }
    }


    private void saveVideoCache() {
        if (!inspectPresenterHasNull()) {
            // Assumes thumbnail strip 0 holds at least one thumbnail; get(0) throws on an empty
            // list. The first frame of the first strip is what gets stored with the cache.
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0));
        }
    }


    @Override
    public void getIntentData() {
        //页面跳转主要是看有没有 草稿被创建
        if (recordPlayerOperation != null) {
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (int i = 0 ; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(mediaEntityBean);
            }
            showLoading(" 正在加载草稿...");
        } else {
            // With no draft, the static cache configuration from an earlier screen is dropped, so
            // saving starts fresh instead of writing into the old draft's configuration.
            cacheConfiguration = null;

            // The selection must be copied before cancelAllSelectedOrAdded() clears it in the
            // loader. In the reverse order this list would stay empty and initView would show the
            // load-failure dialog.
            mSelectedList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }


    @Override
    public void initView() {
        // The presenter must exist and be attached before the init calls and listeners below,
        // which reach it through inspectPresenterHasNull().
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);

        List<LSOAsset> layers = new ArrayList<>();
        // One unreadable path aborts the whole setup. No partial asset list is kept, and the
        // method returns before the player, adapter or click listeners are set up.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                layers.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // An empty selection hits the same dialog and early return, so the editor never starts
        // with zero assets.
        if (layers.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        addVideoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转 新增视频 页面
                isAddVideo = true;
                jumpToSelectorAc(-1, -1);
            }
        });
        initEditPlayer(layers);
        mVideoOperateBeanList = new ArrayList<>();
        VideoOperateBean cut = new VideoOperateBean(R.drawable.icon_operate_cut, "剪辑");
        mVideoOperateBeanList.add(cut);

        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(manager);


        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String imgName) {
                // Every toolbar action first clears the touch layers, so no selection box from a
                // previous tool stays on the preview.
                if (layerTouchView != null) layerTouchView.clearAllLayers();
                switch (position) {
                    case 0:
                        //剪辑
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        // -1 stands for either no presenter or no current main-track video. In
                        // both cases the strip is not checked.
                        int index = inspectPresenterHasNull() ? -1 : mPresenter.getCurrentVideoIndex();
                        if (index == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ", false);
                            return;
                        }
                        thumbnailsManager.checkThumbnailsStrip(index);
                        break;
                    case 1:
                        // 字幕
                        initSubtitlePopupWindow();
                        break;
                    case 2:
                        //音效
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case 4:
                        //特效
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatejjActivity.this, false, R.layout.dialog_specialeffects);
                        }
                        // The playhead is read when the dialog opens. Every MV preview chosen in
                        // this dialog session is placed at that time, even if playback moves
                        // later.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (!inspectPresenterHasNull()) {
                                    //特效添加完成
                                    if (isMv) {
                                        mPresenter.addLSOMvEffectComplete();
                                    } else {
                                        mPresenter.addLSOEffectComplete();
                                    }
                                }
                            }

                            // 点击界面上选中的某个特效
                            @Override
                            public void OnSpecialEffectsAdd(int item, SpecialEffectsBean specialEffectsBean) {
                                if (!inspectPresenterHasNull()) {
                                    //添加特效
                                    if (specialEffectsBean.isMv) {
                                        mPresenter.addLSOMvEffectPreview(specialEffectsBean.colorPath, specialEffectsBean.maskPath, addEffectTimeUs);
                                    } else {
                                        // For non-MV effects the presenter returns the new layer
                                        // index, with -1 meaning the add failed.
                                        int layerIndex = mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true);
                                        // -1 代表添加失败
                                        if (layerIndex == -1) {
                                            onToast(getResources().getString(R.string.add_fail), false);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (!inspectPresenterHasNull()) {
                                    //特效取消
                                    if (isMv) {
                                        mPresenter.cancelLSOMvEffect();
                                    } else {
                                        mPresenter.cancelLSOEffect();
                                    }
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    case 5:
                        // 贴图
                        jumpToSelectorAc(1, 2000);
                        break;
                    case 6:
                        // 马赛克
                        if (mosaicPopupWindow == null) {
                            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(VideoOperatejjActivity.this, 180.0F), VideoOperatejjActivity.this);
                            mosaicPopupWindow.cancelEnable(false);
                        }
                        // Type 1 is the only type the click listener below handles. The value f
                        // becomes the pixel width of mosaic rect 1 on the captured layer.
                        mosaicPopupWindow.setType(1);
                        final LSOLayer lsoLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                        // With no current layer, the method returns before lockAllLayer, so no
                        // unlock is owed.
                        if (lsoLayer == null) {
                            return;
                        }
                        mosaicPopupWindow.setCurrentLayer(lsoLayer);
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onMosaicClick(int type, float f) {
                                switch (type) {
                                    case 1:
                                        lsoLayer.getMosaicRect1().setPixelWidth((f));
                                        break;
                                }
                            }
                        });
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // All layers stay locked while the mosaic popup is open. The dismiss
                        // listener above is the only place that unlocks them and hides mosaicView.
                        mPresenter.lockAllLayer();
                        setMosaicViewSize();
                        break;
                    case 7:
                        // 涂鸦
                        jumpToSelectorAc(1, 1999);
                        break;

                    case 8:
                        //比例
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatejjActivity.this, true, R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float screenW, float screenH, final LSORatioType type) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                mPresenter.setVideoSizeRatio(type);

                            }
                        });
                        break;
                    // 虚拟背景
                    case 9:
                        if (backgroundDialog == null) {
                            backgroundDialog = new BackgroundDialog(VideoOperatejjActivity.this, true, R.layout.dialog_background);
                        }
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        ConnectLayer connectLayer = mPresenter.getCurrentConnectLayer();
                        if (connectLayer == null) {
                            return;
                        }
                        // The seek bar starts at the current layer's blur level, so opening the
                        // dialog does not change it.
                        backgroundDialog.indicatorSeekBar.setProgress(connectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                //虚拟背景 seekbar change listener
                                mPresenter.setVirtualBackground(seekParams.progressFloat, backgroundDialog.isApplyAll());
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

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
                // A single button toggles between play and pause, based on the player's live
                // state.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        initClipRv();

    }


    @Override
    protected void initHandler(Message msg) {
        // Only message 1104 is handled; it closes the activity.
        if (msg.what == 1104) {
            finish();
        }
    }

}
