package com.galvavex.videoeditor.editvideo;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.StickerAdapter;
import com.galvavex.videoeditor.editvideo.adapter.VideoOperateAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.BackgroundDialog;
import com.galvavex.videoeditor.editvideo.dialog.SpecialEffectsDialog;
import com.galvavex.videoeditor.editvideo.dialog.StickerDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoSizeRatioDialog;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.popup.MosaicPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.bean.VideoOperateBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.MosaicView2;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMosaicRect;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:多op编辑集中页面
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View{
    /**
     * Only 4001, 4003, 4004, 4005 and 4006 are handled. Any other value builds an empty menu, and
     * clicks never reach a branch.
     */
    private int type;
    LSOLayerTouchView layerTouchView;

    List<VideoOperateBean> mVideoOperateBeanList;
    VideoOperateAdapter mVideoOperateAdapter;
    VideoEditResourceUtil videoEditResourceUtil;
    /**
     * This list starts empty. initView only gets assets if the list is filled before it runs;
     * otherwise the empty check below shows the load-failure dialog and stops.
     */
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    MosaicPopupWindow mosaicPopupWindow;
    LSOMosaicRect lsoMosaicRect;
    MosaicView2 mosaicView;
    SpecialEffectsDialog specialEffectsDialog;
    BackgroundDialog backgroundDialog;
    StickerDialog stickerDialog;
    private long addEffectTimeUs = 0;
    VideoSizeRatioDialog videoSizeRatioDialog;
    private boolean isAddVideo;

    ImageView addVideoIcon;
    RecyclerView rvVideoOperate;
    ImageView vPlay;
    ImageView saveFrame;
    ImageView deleteFrame;

    RelativeLayout rlClip;
    LinearLayout llSound;
    LSOEditPlayer editPlayer;

    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    @Override
    public void initView() {
        // Views are looked up before anything touches them, and the presenter is attached before
        // listeners that call it are registered.
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil=VideoEditResourceUtil.getInstance(getApplicationContext());
        // One exception while building any asset drops the whole list. A single bad path means
        // nothing is loaded.
        List<LSOAsset> assetlist = null;
        try {
            assetlist = new ArrayList<>();
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset asset = new LSOAsset(mSelectedList.get(i).path);
                assetlist.add(asset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(VideoOperateActivity.this, "视频加载失败.请查看打印信息");
            return;
        }

        // An empty selection also ends setup here. The add icon, the player, the menu, the play
        // button and the clip list are then left unset.
        if (assetlist.isEmpty()) {
            DemoUtil.showDialog(VideoOperateActivity.this, "视频加载失败.请查看打印信息");
            return;
        }
        // isAddVideo is set before opening the selector. Cases 5 and 7 open it with other
        // arguments and leave the flag alone.
        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAddVideo = true;
                jumpToSelectorAc(-1, -1);
            }
        });
        // The player is created before the menu so that handlers reading editPlayer, such as the
        // effect start time, find it set.
        initEditPlayer(assetlist);
        mVideoOperateBeanList = new ArrayList<>();
        // Menu entries pair the icon and title arrays by index. Each single-entry type takes one
        // entry of the full menu (index 0, 6, 3 or 4), which then sits at adapter position 0. So
        // the handlers below test position 0, not the original index. For example, type 4004 shows
        // only full-menu entry 6, the one that opens the mosaic popup under type 4001, and its
        // click arrives as position 0.
        if (type == 4001) {
            // The menu length follows the title array, so the icon array must be at least as long.
            for (int i = 0; i < videoEditResourceUtil.getVideoMenuTitle().length; i++) {
                mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[i], videoEditResourceUtil.getVideoMenuTitle()[i]));
            }

        } else if (type == 4003) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[0], videoEditResourceUtil.getVideoMenuTitle()[0]));
        } else if (type == 4004) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[6], videoEditResourceUtil.getVideoMenuTitle()[6]));
        } else if (type == 4005) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[3], videoEditResourceUtil.getVideoMenuTitle()[3]));
        } else if (type == 4006) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[4], videoEditResourceUtil.getVideoMenuTitle()[4]));
        }
        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(linearLayoutManager);
        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String title) {
                //操作之前，清除之前的所有图层
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                // Positions 0 to 9 follow the full menu order. A position with no case does
                // nothing apart from the layer clearing above.
                if (type == 4001) {//多功能操作
                    switch (position) {
                        case 0:
                            timeLinesManager.clearCheck();
                            refreshClipAdapterItem(true);
                            rlClip.setVisibility(View.VISIBLE);
                            saveFrame.setVisibility(View.VISIBLE);
                            deleteFrame.setVisibility(View.GONE);
                            // -1 covers both a missing presenter and no current video. In either
                            // case a toast is shown, the strip is not checked and the clip panel
                            // stays visible.
                            int currentVideIndex=inspectPresenterHasNull()?-1:mPresenter.getCurrentVideoIndex();
                            if (currentVideIndex==-1){
                                onToast(" 选中主轴视频传入索引不正确 ",false);
                                break ;
                            }
                            thumbnailsManager.checkThumbnailsStrip(currentVideIndex);
                            break;
                        case 1:
                            initSubtitlePopupWindow();
                            break;
                        case 2:
                            llSound.setVisibility(View.VISIBLE);
                            rlClip.setVisibility(View.GONE);
                            saveFrame.setVisibility(View.GONE);
                            deleteFrame.setVisibility(View.GONE);
                            rvVideoOperate.setVisibility(View.GONE);
                            break;
                        case 3:
                            if (stickerDialog == null) {
                                stickerDialog = new StickerDialog(VideoOperateActivity.this, true, R.layout.dialog_sticker, true);
                            }

                            // The sticker dialog is kept and reused, so its select listener is
                            // replaced on each opening and only the latest one applies.
                            stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
                                @Override
                                public void onSelected(ImageView imageView, int position, StickerBean stickerBean) {
                                    Log.d("VideoOperateActivity", "VideoOperateActivity stickerDialog stickerBean.path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + stickerBean.path);
                                    // GIF stickers go through addGifLayer and others through
                                    // addBitmapLayer. Both are unwrapped to their concat-video
                                    // layer. The result is null when the presenter is missing, and
                                    // that leads to the failure toast.
                                    LSOLayer marlLsoLayer = stickerBean.isGif ? (inspectPresenterHasNull() ? null : mPresenter.addGifLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer()) : (inspectPresenterHasNull() ? null : mPresenter.addBitmapLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer());
                                    if (marlLsoLayer == null) {
                                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                                        return;
                                    }
                                    LSOLayer finalMarlLsoLayer = marlLsoLayer;
                                    // Selecting the new layer waits until the dialog is dismissed.
                                    // Each added sticker replaces the dismiss listener, so only
                                    // the last sticker added before dismissal gets selected.
                                    stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (finalMarlLsoLayer != null) {
                                                selectLayer(finalMarlLsoLayer);
                                            }
                                        }
                                    });
                                }
                            });
                            stickerDialog.setBottom();
                            stickerDialog.show();
                            break;
                        case 4:
                            if (specialEffectsDialog == null) {
                                specialEffectsDialog = new SpecialEffectsDialog(VideoOperateActivity.this, false, R.layout.dialog_specialeffects);
                            }
                            // The position is read once when the dialog opens. MV previews start
                            // at this time even if playback moves while the dialog is open.
                            addEffectTimeUs = editPlayer.getCurrentTimeUs();
                            specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                                @Override
                                public void OnSpecialEffectsAdd(int specialEffectsId, SpecialEffectsBean specialEffectsBean) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
                                    // MV effects take colour and mask paths plus the start time.
                                    // Other effects take a JSON path and return -1 on failure.
                                    if (specialEffectsBean.isMv)
                                        mPresenter.addLSOMvEffectPreview(specialEffectsBean.colorPath, specialEffectsBean.maskPath, addEffectTimeUs);
                                    else {
                                        if (mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true) == -1) {
                                            onToast(getResources().getString(R.string.add_fail), false);
                                        }
                                    }
                                }

                                @Override
                                public void OnConfirm(boolean isMv) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
                                    if (isMv) {
                                        mPresenter.addLSOMvEffectComplete();
                                    } else {
                                        mPresenter.addLSOEffectComplete();
                                    }
                                }

                                @Override
                                public void OnCancel(boolean isMv) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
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

                        case 5:
                            jumpToSelectorAc(1, 2000);
                            break;
                        case 6:
                            // The popup is created once and reused on later clicks. Its height is
                            // 180 dp converted to pixels for the screen.
                            if (mosaicPopupWindow == null) {
                                //如果popupWindow没有初始化，则先初始化
                                View contentView = getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null);
                                mosaicPopupWindow = new MosaicPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                        MeasureUtil.dip2px(VideoOperateActivity.this, 180.0F), VideoOperateActivity.this);
                                mosaicPopupWindow.cancelEnable(false);//这里不使用取消功能

                            }
                            mosaicPopupWindow.setType(-1);
                            // Without a current layer the popup is not shown, and the layers stay
                            // unlocked because lockAllLayer is only reached after this check.
                            LSOLayer currentLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                            if (currentLayer == null) {
                                break;
                            }
                            mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                            LSOLayer finalLsoLayer = currentLayer;
                            // The listener is bound to the layer captured here. Changing the
                            // current layer later does not retarget it.
                            mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                                @Override
                                public void onMosaicClick(int type, float seek) {
                                    // A seek before any rect has been added is ignored.
                                    if (type == 1 && lsoMosaicRect != null) {//调整百分比
                                        lsoMosaicRect.setPixelWidth(seek);
                                    }

                                }

                                @Override
                                public void onTypeChange(int type) {
                                    if (type == 1) {
                                        // Each type-1 change adds a new rect and lsoMosaicRect
                                        // then points to the newest one. Removal below only
                                        // removes that latest rect. The seek bar shows the pixel
                                        // width times 100, so a width of 0.25 shows as 25.
                                        lsoMosaicRect = finalLsoLayer.addMosaicRect();
                                        mosaicPopupWindow.seekBarMosaic.setCurrentValue(lsoMosaicRect.getPixelWidth() * 100);
                                        lsoMosaicRect.setEnable(true);
                                        setMosaicViewSize(lsoMosaicRect);
                                    } else {//删除马赛克
                                        finalLsoLayer.removeMosaicRect(lsoMosaicRect);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // This removes every mosaic rect on the layer, not only
                                    // lsoMosaicRect. The field only serves to check that a rect
                                    // has been added.
                                    if (lsoMosaicRect != null) {
                                        finalLsoLayer.removeAllMosaicRect();
                                    }
                                }
                            });
                            // Dismissal undoes the lockAllLayer call below and hides the mosaic
                            // view.
                            mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    mPresenter.unLockAllLayer();
                                    mosaicView.setVisibility(View.GONE);
                                }
                            });
                            // Layers are locked after the popup is shown and its listeners are
                            // set. They are unlocked only in onDismiss.
                            mPresenter.lockAllLayer();
                            break;
                        case 7:
                            jumpToSelectorAc(1, 1999);
                            break;
                        case 8:
                            // Unlike the other dialogs, this one is built anew on each click. Its
                            // listener is attached after show.
                            videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperateActivity.this, true, R.layout.dialog_proportion);
                            videoSizeRatioDialog.setBottom();
                            videoSizeRatioDialog.show();
                            videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                                @Override
                                public void onCheckRatio(float w, float h, LSORatioType ratioType) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
                                    // Only ratioType is passed on; w and h are not used here.
                                    mPresenter.setVideoSizeRatio(ratioType);
                                }
                            });
                            break;
                        case 9:
                            if (backgroundDialog == null) {
                                backgroundDialog = new BackgroundDialog(VideoOperateActivity.this, true, R.layout.dialog_background);
                            }
                            // return ends the click handler. Nothing follows the switch, so it
                            // acts like break.
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            ConnectLayer currentConnectLayer = mPresenter.getCurrentConnectLayer();
                            if (currentConnectLayer == null) {
                                return;
                            }
                            // The seek bar starts from the blur level of the current connect
                            // layer.
                            backgroundDialog.indicatorSeekBar.setCurrentValue(currentConnectLayer.getBackgroundBlurLevel());
                            backgroundDialog.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                                @Override
                                public void onProgressChange(float value) {
                                    // The apply-all state is read on every change, so toggling it
                                    // mid-drag affects later updates only.
                                    mPresenter.setVirtualBackground(value, backgroundDialog.isApplyAll());
                                }

                                @Override
                                public void onChangeStart(float startValue) {

                                }

                                @Override
                                public void onChangeEnd(float endValue) {

                                }
                            });
                            backgroundDialog.setBottom();
                            backgroundDialog.show();
                            break;
                    }
                } else if (type == 4003) {//视频裁剪
                    // This does the same as 4001 case 0, but returns on a bad index instead of
                    // breaking.
                    if (position == 0) {//裁剪
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        int currentVideIndex=inspectPresenterHasNull()?-1:mPresenter.getCurrentVideoIndex();
                        if (currentVideIndex==-1){
                            onToast(" 选中主轴视频传入索引不正确 ",false);
                            return;
                            }
                        thumbnailsManager.checkThumbnailsStrip(currentVideIndex);
                    }

                } else if (type == 4004) {
                    if (position == 0) {
                        if (mosaicPopupWindow == null) {
                            //如果popupWindow没有初始化，则先初始化
                            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null);
                            mosaicPopupWindow = new MosaicPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    MeasureUtil.dip2px(VideoOperateActivity.this, 180.0F), VideoOperateActivity.this);
                            mosaicPopupWindow.cancelEnable(false);//这里不使用取消功能

                        }
                        mosaicPopupWindow.setType(-1);
                        LSOLayer currentLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                        if (currentLayer == null) {
                            return;
                        }
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        LSOLayer finalLsoLayer = currentLayer;
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onMosaicClick(int type, float seek) {
                                // This behaves the same as the 4001 mosaic listener: seeks are
                                // ignored until a rect exists.
                                if (type == 1 && lsoMosaicRect != null) {//调整百分比
                                    lsoMosaicRect.setPixelWidth(seek);
                                }

                            }

                            @Override
                            public void onTypeChange(int type) {
                                if (type == 1) {
                                    // lsoMosaicRect is shared with the 4001 branch, so it always
                                    // refers to the last rect added from either path.
                                    lsoMosaicRect = finalLsoLayer.addMosaicRect();
                                    mosaicPopupWindow.seekBarMosaic.setCurrentValue(lsoMosaicRect.getPixelWidth() * 100);
                                    lsoMosaicRect.setEnable(true);
                                    setMosaicViewSize(lsoMosaicRect);
                                } else {//删除马赛克
                                    finalLsoLayer.removeMosaicRect(lsoMosaicRect);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // This clears all rects on the captured layer once any rect has
                                // been added through this activity.
                                if (lsoMosaicRect != null) {
                                    finalLsoLayer.removeAllMosaicRect();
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
                        // The lock is paired with the unlock in the dismiss listener above.
                        mPresenter.lockAllLayer();
                    }
                } else if (type == 4005) {
                    if (position == 0) {
                        if (stickerDialog == null) {
                            stickerDialog = new StickerDialog(VideoOperateActivity.this, true, R.layout.dialog_sticker, true);
                        }

                        // The listener is replaced on each opening of the reused dialog, as in the
                        // 4001 sticker case.
                        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
                            @Override
                            public void onSelected(ImageView imageView, int position, StickerBean stickerBean) {
                                Log.d("VideoOperateActivity", "VideoOperateActivity stickerDialog stickerBean.path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + stickerBean.path);
                                LSOLayer marlLsoLayer = stickerBean.isGif ? (inspectPresenterHasNull() ? null : mPresenter.addGifLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer()) : (inspectPresenterHasNull() ? null : mPresenter.addBitmapLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer());
                                if (marlLsoLayer == null) {
                                    onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                                    return;
                                }
                                LSOLayer finalMarlLsoLayer = marlLsoLayer;
                                // Only the last sticker added before dismissal is selected.
                                stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (finalMarlLsoLayer != null) {
                                            selectLayer(finalMarlLsoLayer);
                                        }
                                    }
                                });


                            }
                        });
                        stickerDialog.setBottom();
                        stickerDialog.show();

                    }
                } else if (type == 4006) {
                    if (position == 0) {
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperateActivity.this, false, R.layout.dialog_specialeffects);
                        }
                        // The effect start time is taken when the dialog opens, as in the 4001
                        // effects case.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int specialEffectsId, SpecialEffectsBean specialEffectsBean) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (specialEffectsBean.isMv)
                                    mPresenter.addLSOMvEffectPreview(specialEffectsBean.colorPath, specialEffectsBean.maskPath, addEffectTimeUs);
                                else {
                                    // A result of -1 means the preview was not added and only a
                                    // toast is shown.
                                    if (mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true) == -1) {
                                        onToast(getResources().getString(R.string.add_fail), false);
                                    }
                                }
                            }

                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    mPresenter.addLSOMvEffectComplete();
                                } else {
                                    mPresenter.addLSOEffectComplete();
                                }

                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    mPresenter.cancelLSOMvEffect();
                                } else {
                                    mPresenter.cancelLSOEffect();
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                    }
                }

            }

        });
        // The play state is asked from the player on each tap instead of being kept in a flag, so
        // it stays correct after playback ends or is changed elsewhere.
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
        // The clip list is set up last, and only when assets loaded.
        initClipRv();
    }

}
