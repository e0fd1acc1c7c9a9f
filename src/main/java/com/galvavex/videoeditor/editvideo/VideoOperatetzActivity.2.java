package com.galvavex.videoeditor.editvideo;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.bean.VideoOperateBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.MosaicView2;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.StickerAdapter;
import com.galvavex.videoeditor.editvideo.adapter.VideoOperateAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.BackgroundDialog;
import com.galvavex.videoeditor.editvideo.dialog.SpecialEffectsDialog;
import com.galvavex.videoeditor.editvideo.dialog.StickerDialog;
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

/**
 * Editing screen: builds the edit player from the picked media or a restored draft, then opens one
 * tool panel per tap on the operation list, chosen by item position.
 */
public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;


    private boolean isAddVideo;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    VideoOperateAdapter mVideoOperateAdapter;
    /**
     * Static, so this outlives the activity instance. It is cleared whenever the screen starts
     * from a fresh selection rather than a draft.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Static. A non-null value means the screen is restoring a draft: getIntentData rebuilds the
     * media list from its layer paths instead of the loader's selection.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    List<VideoOperateBean> mVideoOperateBeanList;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;

    MosaicPopupWindow mosaicPopupWindow;
    private long addEffectTimeUs=0;


    SpecialEffectsDialog specialEffectsDialog;
    VideoSizeRatioDialog videoSizeRatioDialog;
    BackgroundDialog backgroundDialog;
    StickerDialog stickerDialog;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.v_play)
    ImageView vPlay;

    TimeLinesManager timeLinesManager;
    ThumbnailsManager thumbnailsManager;
    VideoEditResourceUtil videoEditResourceUtil;



    /**
     * Uses the first thumbnail of strip 0 as the cover, so at least one strip holding at least one
     * thumbnail must exist. Otherwise get(0) throws.
     */
    private void saveVideoCache() {
        if (!inspectPresenterHasNull()) {
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0));
        }
    }

    /**
     * Draft path: adds one bean per recorded layer, keeping only its path, and appends them to
     * mSelectedList. Fresh path: drops any cached configuration, copies the loader's selection and
     * then cancels it, so it does not carry into the next pick.
     */
    @Override
    public void getIntentData() {
        if (recordPlayerOperation != null) {
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (int i = 0; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean bean = new MediaEntityBean();
                bean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(bean);
            }
            showLoading(" 正在加载草稿...");
        } else {
            cacheConfiguration = null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    public void initView() {
        // The presenter is attached before the init helpers and the panel listeners, which call it
        // through mPresenter.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);


        List<LSOAsset> assetList = new ArrayList<>();

        // One path that LSOAsset rejects aborts the whole load. No partial timeline is built.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset asset = new LSOAsset(mSelectedList.get(i).path);
                assetList.add(asset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(VideoOperatetzActivity.this, "视频加载失败.请查看打印信息");
            // Returning here leaves the player, the add-video button and the operation list
            // without listeners.
            return;
        }

        // An empty selection or an empty draft ends up here too, with the same failure dialog.
        if (assetList.isEmpty()) {
            DemoUtil.showDialog(VideoOperatetzActivity.this, "视频加载失败.请查看打印信息");
            return;
        }


        addVideoIcon.setOnClickListener((v) -> {
            // Marks the next selector result as an addition to the existing timeline.
            isAddVideo = true;
            jumpToSelectorAc(-1, -1);
        });


        //初始化编辑Player
        initEditPlayer(assetList);

        mVideoOperateBeanList = new ArrayList<>();

        // The switch below dispatches on list position, so the order of beans here decides which
        // panel each item opens.
        VideoOperateBean bean = new VideoOperateBean(R.drawable.icon_operate_add_sticker, "贴纸");

        mVideoOperateBeanList.add(bean);

        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList,this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(linearLayoutManager);
        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String name) {
                // Every panel starts with no layer selected on the touch view.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                switch (position) {
                    case 0://贴纸
                        if (stickerDialog == null)
                            stickerDialog = new StickerDialog(VideoOperatetzActivity.this, true, R.layout.dialog_sticker,true);
                        // The dialog is reused, so its sticker listener is replaced on every
                        // opening.
                        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
                            @Override
                            public void onSelected(ImageView v, int type, StickerBean dataStruct) {
                                //选择的贴纸添加到画布上，并返回该对象
                                LSOLayer layer= null;
                                if (!dataStruct.isGif) {
                                    if (!inspectPresenterHasNull()) {
                                        layer = ((EditVideoPresenter) mPresenter).addBitmapLayer(dataStruct.path,dataStruct.isGif,"sticker",getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer();
                                    }
                                } else {
                                    if (!inspectPresenterHasNull()) {
                                        layer = ((EditVideoPresenter) mPresenter).addGifLayer(dataStruct.path,dataStruct.isGif,"sticker",getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer();
                                    }
                                }

                                if (layer == null) {
                                    onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                                } else {
                                    // layer is reassigned above, so an anonymous class cannot
                                    // capture it. This copy is effectively final.
                                    LSOLayer bitmapLayer = layer;
                                    // The new layer is selected only once the dialog closes. Each
                                    // successful pick replaces this listener, so only the last
                                    // sticker added while the dialog is open gets selected.
                                    stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (bitmapLayer != null)
                                                selectLayer(bitmapLayer);
                                        }
                                    });
                                }

                            }
                        });
                        stickerDialog.setBottom();
                        stickerDialog.show();
                        break;
                  case 1:  //标题字幕
                      initSubtitlePopupWindow();
                        break;
                    case 2://画面裁剪
                        //隐藏主轴时间轴的游标
                        timeLinesManager.clearCheck();
                        //初始化
                        refreshClipAdapterItem(true);
                        // The crop panel shows the add-key-frame button and hides the delete one.
                        // The sound panel below hides all three.
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        // -1 covers both a missing presenter and no current main-track video. The
                        // crop panel is already visible at that point, but no strip gets checked.
                        int currentVideoIndex = inspectPresenterHasNull() ? -1 : ((EditVideoPresenter) mPresenter).getCurrentVideoIndex();
                        if (currentVideoIndex == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ", false);
                            break;
                        }
                        //选中主轴当前视频的缩略图条
                        thumbnailsManager. checkThumbnailsStrip(currentVideoIndex);

                        break;
                    case 3:
                        jumpToSelectorAc(1, 2000);
                        break;
                    case 4://特效
                        if (specialEffectsDialog == null)
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatetzActivity.this, false, R.layout.dialog_specialeffects);
                        // Captured when the panel opens, so every MV preview in this session
                        // starts at that playhead position, not at the time of the tap.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int index, SpecialEffectsBean specialEffectsBean) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                // MV effects take a colour and a mask path plus the start time.
                                // Other effects take a JSON path, and a result of -1 means adding
                                // failed.
                                if (specialEffectsBean.isMv) {
                                    //预览新增MV特效
                                    ((EditVideoPresenter) mPresenter).addLSOMvEffectPreview(specialEffectsBean.colorPath,specialEffectsBean.maskPath,addEffectTimeUs);
                                } else {
                                    //预览新增特效
                                    int i = ((EditVideoPresenter) mPresenter).addLSOEffectPreview(specialEffectsBean.jsonPath, true);
                                    if (i == -1) {
                                        onToast(getResources().getString(R.string.add_fail), false);
                                    }
                                }
                            }

                            @Override
                            public void OnConfirm(boolean isMv) {
                                // Confirm and cancel must go to the same kind, MV or not, that the
                                // preview used.
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    //完成新增特效
                                    ((EditVideoPresenter) mPresenter).addLSOMvEffectComplete();
                                } else {
                                    //完成新增特效
                                    ((EditVideoPresenter) mPresenter).addLSOEffectComplete();
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    ((EditVideoPresenter) mPresenter).cancelLSOMvEffect();
                                } else {
                                    ((EditVideoPresenter) mPresenter).cancelLSOEffect();
                                }

                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    case 5://音效
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                        case 6://马赛克
                        if (mosaicPopupWindow == null) {
                            View conentView = getLayoutInflater().inflate (R.layout.popupwindow_mosaic, null);
                            int bottomHeight= MeasureUtil.dip2px(VideoOperatetzActivity.this,180f);
                            mosaicPopupWindow= new MosaicPopupWindow(conentView, WindowManager.LayoutParams.MATCH_PARENT, bottomHeight, VideoOperatetzActivity.this);
                            mosaicPopupWindow.cancelEnable(false);//禁用点击弹窗外的区域
                        }
                        // If there is no current layer, the popup is configured but never shown.
                        mosaicPopupWindow.setType(1);
                        LSOLayer lsoLayer=inspectPresenterHasNull()?null:((EditVideoPresenter) mPresenter).getCurrentLayer();
                        if (lsoLayer==null) {
                            break;
                        }
                        mosaicPopupWindow.setCurrentLayer(lsoLayer);
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onMosaicClick(int type, float value) {
                                // Only type 1 is applied. Its value becomes the pixel width of the
                                // layer's first mosaic rect.
                                if(type==1){
                                    lsoLayer.getMosaicRect1().setPixelWidth(value);
                                }
                            }
                        });
                        // All layers stay locked while the mosaic popup is open. Closing the popup
                        // unlocks them and hides the mosaic overlay.
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ((EditVideoPresenter) mPresenter).unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        ((EditVideoPresenter) mPresenter).lockAllLayer();
                        setMosaicViewSize();
                        break;
                    case 7:
                        jumpToSelectorAc(1, 1999);
                        break;

                    case 8://画面比例
                        // Unlike the other dialogs, this one is created anew on every tap.
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatetzActivity.this, true, R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float width, float height, LSORatioType type) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                ((EditVideoPresenter) mPresenter).setVideoSizeRatio(type);
                            }
                        });
                        break;
                    case 9://背景
                        if (backgroundDialog==null) {
                            backgroundDialog=new BackgroundDialog(VideoOperatetzActivity.this,true,R.layout.dialog_background);
                        }

                        // Inside the listener, return and break have the same effect: the dialog
                        // is not shown.
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        //获取当前引用层
                        ConnectLayer currentConnectLayer = ((EditVideoPresenter) mPresenter).getCurrentConnectLayer();
                        if (currentConnectLayer == null) {
                            break;
                        }
                        // The bar opens at the current layer's blur level. Each seek then reads
                        // the apply-all state again, so toggling it mid-drag changes whether the
                        // following values go to all layers.
                        backgroundDialog.indicatorSeekBar.setProgress(currentConnectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                //提交虚拟背景价值
                                ((EditVideoPresenter) mPresenter).setVirtualBackground(seekParams.progressFloat, backgroundDialog.isApplyAll());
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

        vPlay.setOnClickListener(v -> {
            // The same button toggles between play and pause, depending on the player's state.
            if (editPlayer.isPlaying()) {
                pause();

            } else {
                play();

            }
        });
        initClipRv();
    }

    @Override
    protected void initHandler(Message msg) {
        // Only message 1104 is handled here; it closes the screen.
        if (msg.what == 1104) {
            finish();
        }
    }

}
