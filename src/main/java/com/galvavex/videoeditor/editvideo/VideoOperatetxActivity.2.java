package com.galvavex.videoeditor.editvideo;

import android.graphics.Bitmap;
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
import com.galvavex.videoeditor.editvideo.manager.RecordLayerOperation;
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

public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    private long addEffectTimeUs = 0;

    private boolean isAddVideo;

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    SpecialEffectsDialog specialEffectsDialog;

    BackgroundDialog backgroundDialog;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    VideoOperateAdapter mVideoOperateAdapter;
    List<VideoOperateBean> mVideoOperateBeanList;
    MosaicPopupWindow mosaicPopupWindow;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    @BindView(R.id.v_play)
    ImageView vPlay;
    VideoEditResourceUtil videoEditResourceUtil;
    VideoSizeRatioDialog videoSizeRatioDialog;

    /**
     * Static, so it outlives this activity instance. When it is set, getIntentData rebuilds the
     * selection from its layers instead of from the media loader.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    //存放最近缓存到的配置。
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Does nothing while the presenter is null; otherwise hands the stored draft operation to the
     * presenter.
     */
    private void loadingVideoCache(){
        if(!inspectPresenterHasNull()){
            //从缓存中加载到视频
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }
    /**
     * 保存当前草稿缓存，以第一段缩略图作为封面。
     */
    private void saveVideoCache(){
        // The cover is the first thumbnail of strip 0. At least one strip with one thumbnail must
        // exist before saving, or the lookup fails.
        if(!inspectPresenterHasNull()){
            mPresenter.saveVideoCache(cacheConfiguration,
                    (Bitmap) thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0));
        }
    }

    /**
     * Draft mode adds one entry per recorded layer, with only the path filled in. Otherwise the
     * stored cache configuration is cleared first, so a later save does not carry over settings
     * from an earlier draft.
     */
    @Override
    public void getIntentData() {
        if(recordPlayerOperation!=null){
            if(mSelectedList==null){
                mSelectedList=new ArrayList<>();
            }
            // Every layer operation must be a RecordLayerOperation, or the cast below throws.
            for(int i=0;i<recordPlayerOperation.getLayerOperations().size();i++){
                MediaEntityBean mediaEntityBean=new MediaEntityBean();
                String path=((RecordLayerOperation) recordPlayerOperation.getLayerOperations().get(i)).getPath();
                mediaEntityBean.path=path;
                mSelectedList.add(mediaEntityBean);
            }
            showLoading(" 正在加载草稿...");
        }else {
            cacheConfiguration=null;
            // Copy the selection before resetting it, so the editor keeps the picked videos while
            // the loader starts empty next time.
            mSelectedList.addAll(localMediaLoader.getSelects());
            //重置所有选中的视频。
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    public void initView() {
        // The presenter is created and attached before any click handler can reach it. Handlers
        // still check inspectPresenterHasNull before use.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);
        List<LSOAsset> lsoAssets = new ArrayList<>();
        // One path that fails to open aborts the whole setup. In that case the player, the
        // operation list and the play button are never initialised.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                lsoAssets.add(new LSOAsset(mSelectedList.get(i).path));
            }
        }catch (Exception e){
            e.printStackTrace();
            DemoUtil.showDialog(this,"视频加载失败.请查看打印信息");
            return;
        }
        // An empty selection is treated the same as a failed load.
        if(lsoAssets.isEmpty()){
            DemoUtil.showDialog(this,"视频加载失败.请查看打印信息");
            return;
        }
        /**
         *  加入添加视频图标
         */
        addVideoIcon.setOnClickListener(view -> {
            // Marks that the selector is opened to append videos rather than to replace them.
            isAddVideo = true;
            jumpToSelectorAc(-1, -1);
        });
        initEditPlayer(lsoAssets);
        mVideoOperateBeanList = new ArrayList<>();
        // The switch below maps positions to this list's order. Only the effect entry is added
        // here.
        VideoOperateBean videoOperateBean = new VideoOperateBean(R.drawable.icon_operate_effect,"特效");
        mVideoOperateBeanList.add(videoOperateBean);

        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(linearLayoutManager);

        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String text) {
                // Every operation starts with no layer selected in the touch view.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                switch (position) {
                    case 0: {//特效
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatetxActivity.this,false,R.layout.dialog_specialeffects);
                        }
                        // MV effects are placed at the playhead time taken when the dialog opens,
                        // not at the time of each preview pick.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        // Set on every open, replacing the previous listener.
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int position, SpecialEffectsBean bean) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                if(bean.isMv){
                                    mPresenter.addLSOMvEffectPreview(bean.colorPath,bean.maskPath,addEffectTimeUs);
                                }else{
                                    int layerId = mPresenter.addLSOEffectPreview(bean.jsonPath,true);
                                    // A layer id of -1 means the effect could not be added.
                                    if(layerId==-1){
                                        onToast(getResources().getString(R.string.add_fail),false);
                                    }
                                }
                            }

                            @Override
                            public void OnConfirm(boolean isMv) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                if(isMv){
                                    mPresenter.addLSOMvEffectComplete();
                                }else{
                                    mPresenter.addLSOEffectComplete();
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                if(isMv){
                                    mPresenter.cancelLSOMvEffect();
                                }else{
                                    mPresenter.cancelLSOEffect();
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    }
                    case 1://字幕
                        initSubtitlePopupWindow();
                        break;
                    case 2://裁剪
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        // The clip panel is already visible at this point. An index of -1 (no
                        // presenter or no current video) only shows a toast and leaves the panel
                        // open.
                        int index = inspectPresenterHasNull() ? -1 : ((EditVideoPresenter) mPresenter).getCurrentVideoIndex();
                        if (index == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ",false);
                            return;
                        }
                        thumbnailsManager.checkThumbnailsStrip(index);
                        break;
                    case 3:
                        jumpToSelectorAc(1, 2000);
                        break;
                    case 5://音量
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case 6://马赛克
                        if (mosaicPopupWindow == null) {
                            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic,
                                    null), ViewGroup.LayoutParams.MATCH_PARENT,
                                    MeasureUtil.dip2px(VideoOperatetxActivity.this, 180f), VideoOperatetxActivity.this);
                            // The popup is built once, 180dp high, and reused on later opens.
                            mosaicPopupWindow.cancelEnable(false);
                        }
                        mosaicPopupWindow.setType(1);
                        // This layer is captured by the click listener below. When it is null, the
                        // method returns before any layer is locked.
                        LSOLayer lsoLayer = inspectPresenterHasNull() ? null : ((EditVideoPresenter) mPresenter).getCurrentLayer();
                        if (lsoLayer == null) {
                            return;
                        }
                        mosaicPopupWindow.setCurrentLayer(lsoLayer);
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onMosaicClick(int type,float progress) {
                                // Only type 1 is handled; its progress sets the pixel width of the
                                // layer's first mosaic rectangle.
                                if(type==1){
                                    lsoLayer.getMosaicRect1().setPixelWidth(progress);

                                }
                            }
                        });
                        // The dismiss listener is attached before locking, so closing the popup
                        // always undoes the lock and hides the mosaic view.
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // All layers stay locked while the mosaic popup is open.
                        mPresenter.lockAllLayer();

                        setMosaicViewSize();

                        break;
                    case 7:
                        jumpToSelectorAc(1, 1999);
                        break;
                    case 8: //比例
                        // A new dialog is created on each open. The listener is attached after
                        // show, and only ratio picks made after that point are applied.
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatetxActivity.this,true,R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float w, float h, LSORatioType type) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                mPresenter.setVideoSizeRatio(type);
                            }
                        });
                        break;
                    case 9: //背景
                        if (backgroundDialog == null) {
                            backgroundDialog = new BackgroundDialog(VideoOperatetxActivity.this,true,R.layout.dialog_background);
                        }
                        // The dialog is kept even when the presenter or the current connect layer
                        // is missing. It is then simply not shown.
                        if(inspectPresenterHasNull()){
                            return;
                        }
                        ConnectLayer currentConnectLayer = ((EditVideoPresenter) mPresenter).getCurrentConnectLayer();
                        if(currentConnectLayer==null){
                            return;
                        }
                        // The seek bar starts at the current layer's blur level, so opening the
                        // dialog does not change the background.
                        backgroundDialog.indicatorSeekBar.setProgress(currentConnectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                // Applied live while dragging. isApplyAll chooses between all
                                // clips and the current one.
                                mPresenter.setVirtualBackground(seekParams.progressFloat,backgroundDialog.isApplyAll());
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
        // Toggles between play and pause based on the player's current state.
        vPlay.setOnClickListener(v -> {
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
        // Only message 1104 is handled; it closes the screen. Other messages are ignored.
        if (msg.what == 1104) {
            finish();
        }
    }
}
