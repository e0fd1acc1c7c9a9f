package com.galvavex.videoeditor.editvideo;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.ClipAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.FilterDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoAdjustDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoNoTransparentDialog;
import com.galvavex.videoeditor.editvideo.dialog.VolumeDialog;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.CoverPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import java.util.ArrayList;
import java.util.List;

public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View{
    /**
     * Static, so it outlives any one activity instance. onDestroy drops the reference.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    private  boolean isAddVideo;
    FilterDialog filterDialog;
    VideoAdjustDialog videoAdjustDialog;
    VolumeDialog volumeDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;

    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    int containerHeight;
    CoverPopupWindow coverPopupWindow;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;


    /**
     * Items are addressed by fixed index, so clipList needs at least 11 entries, and reordering it
     * changes which tools are toggled. Item 8 is enabled only when more than one connected layer
     * exists. Items 4, 5, 9 and 10 are disabled while the current layer is a concat bitmap layer.
     * Passing true swaps the data back to clipList and re-registers its click handler, which
     * undoes a pip handler left on the shared adapter.
     */
    private void refreshClipAdapterItem(boolean AddAnimatie) {
        if (inspectPresenterHasNull()) return;
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(8).setEdit(false);
        } else {
            clipList.get(8).setEdit(true);
        }
        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
            clipList.get(4).setEdit(false);
            clipList.get(5).setEdit(false);

            clipList.get(9).setEdit(false);
            clipList.get(10).setEdit(false);
        } else {
            clipList.get(4).setEdit(true);
            clipList.get(5).setEdit(true);

            clipList.get(9).setEdit(true);
            clipList.get(10).setEdit(true);
        }
        if (AddAnimatie) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Installs a click handler on the shared clipAdapter. Positions 0 to 10 follow the order of
     * pipList, and every action targets the layer passed here.
     */
    private void initPipClipAdapter(TotalLayer CommonLayer) {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // rotation applied on the next click, kept across clicks
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        if (CommonLayer != null) {
                            if (CommonLayer.getLsoLayer().isGreenMatting()) {
                                CommonLayer.getLsoLayer().cancelGreenMatting();
                            } else {
                                // Turning green matting back on always resets its level to 10.
                                CommonLayer.getLsoLayer().setGreenMatting();
                                CommonLayer.getLsoLayer().setGreenMattingLevel(10);
                            }
                        }
                        break;
                    case 1:
                        initFilterDialog(CommonLayer);
                        break;
                    case 2:
                        initVideoAdjustDialog(CommonLayer);
                        break;
                    case 3:
                        initVolumeDialog(CommonLayer);
                        break;
                    case 4:
                        initVideoNoTransparentDialog(CommonLayer);
                        break;
                    case 5:
                        if (inspectPresenterHasNull()) return;
                        // The path is looked up before deleteAddedLayer removes the layer. A
                        // result of -1 means the layer is not among the added layers; the user
                        // gets a toast and nothing is removed.
                        int lastPos = mPresenter.findTotalLayerPosition(CommonLayer);
                        if (lastPos == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(lastPos).getPath());

                        // Order: clear the path from the selector's selection, drop the layer from
                        // the presenter, remove its timeline row, then hide the clip panel.
                        mPresenter.deleteAddedLayer(CommonLayer);
                        timeLinesManager.deleteTimeLine(CommonLayer);
                        rlClip.setVisibility(View.GONE);
                        break;
                    case 6:
                        initCropPopupWindow(CommonLayer);
                        break;
                    case 7:
                        initAnimationPopupWindow(CommonLayer);
                        break;
                    case 8:
                        // Rotation cycles 90, 180, 270, 360 and then back to 90, because the value
                        // is applied before it is advanced. After 360 is applied, angle resets to
                        // 0 and then gains 90.
                        CommonLayer.getLsoLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle += 90;
                        // Binds the touch overlay to the layer again each time its rotation
                        // changes.
                        layerTouchView.setLayer(editPlayer, CommonLayer.getLsoLayer());
                        break;
                    case 9:
                        if (CommonLayer.getLsoLayer().isMirrorX()) {
                            CommonLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            // Enabling X mirroring passes false for Y in the same call. Vertical
                            // mirroring does the reverse.
                            CommonLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10:
                        if (CommonLayer.getLsoLayer().isMirrorY()) {
                            CommonLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            CommonLayer.getLsoLayer().setLayerMirror(false, true);
                        }
                        break;
                }
            }
        });

    }

    private void refreshPipClipAdapterItem(TotalLayer CommonLayer) {
        // Swaps the shared adapter to pipList and binds its handler to this layer before
        // redrawing.
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(CommonLayer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer CommonLayer) {
        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        videoNoTransparentDialog.percent = CommonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        // The dialog instance is reused, so the listener is replaced on every open. Otherwise,
        // seeks would still act on the layer from the previous open.
        videoNoTransparentDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                CommonLayer.getLsoConcatVideoLayer().setOpacityPercent(seekParams.progressFloat);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initVolumeDialog(CommonLayer CommonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // The volume is captured before any change. Close restores it and confirm keeps the new
        // value. The volume is applied only when a drag ends, not while seeking.
        float former = CommonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarSpeed.setProgress(former);
        volumeDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            float speed = 0;

            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                speed = seekBar.getProgressFloat();
                CommonLayer.getLsoConcatVideoLayer().setAudioVolume(speed);
            }
        });
        volumeDialog.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeDialog.dismiss();
                CommonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
            }
        });
        volumeDialog.iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeDialog.dismiss();
            }
        });

    }

    private void initVideoAdjustDialog(CommonLayer CommonLayer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        // The cached dialog is pointed at the current layer on every open.
        videoAdjustDialog.setmVideoLayer(CommonLayer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initFilterDialog(CommonLayer CommonLayer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        // The cached dialog is pointed at the current layer on every open.
        filterDialog.setLayer(CommonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    /**
     * After connecting, the clip panel and key-frame buttons are hidden and the thumbnail
     * selection is cleared. A failure here is only logged, with no toast.
     */
    private void addVideo(List<MediaEntityBean> videoEntityList) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(videoEntityList);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same UI reset as addVideo, but a failure also shows a replace-failed toast.
     */
    private void replaceVideo(MediaEntityBean mediaEntity) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.replaceVideoLayer(mediaEntity);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    /**
     * Unlike addVideo, inserting pictures leaves the panels and thumbnail selection as they are.
     */
    private void insertPicture(List<MediaEntityBean> ls) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(ls);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    /**
     * Only the first selected entry is used. File existence and audio format are checked before
     * the presenter is touched, and each failure shows its own toast.
     */
    private void addAudioByVideo(List<MediaEntityBean> ls) {
        String path = ls.get(0).path;
        if (!FileUtil.dirIfNotExist(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) return;
        CommonLayer CommonLayer = mPresenter.
                addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) +
                        "  " + ls.get(0).name);
        // A null audio layer means the add did not take, and the user is told with a toast.
        if (CommonLayer.getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }

    /**
     * A non-positive maxCount falls back to 20 and a non-positive returnCode falls back to 1998.
     * The code passed here should be one that onActivityResult branches on.
     */
    private void jumpToSelectorAc(int maxCount, int returnCode) {
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);
        if (maxCount <= 0) {
            intent.putExtra("max_count", 20);
        } else {
            intent.putExtra("max_count", maxCount);
        }
        if (returnCode <= 0) {
            intent.putExtra("result_code", 1998);
        } else {
            intent.putExtra("result_code", returnCode);
        }
        if (localMediaLoader.getAddedPathList() != null && !inspectPresenterHasNull()) {
            // Rebuilds the already-added path list from scratch. It holds every connected layer,
            // plus added layers tagged water_mark or pip (matched case-insensitively). Layers with
            // no LSOLayer are skipped.
            localMediaLoader.getAddedPathList().clear();
            for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
            }
            for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null) {
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip")) {
                        localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                    }
                }
            }
        }

        startActivityForResult(intent, 1666);
    }

    /**
     * Every selector launch uses request code 1666. The result code chooses the action: 1998 adds
     * or replaces, 1999 adds a video layer at the playhead, 2000 adds a watermark, 2002 sets a
     * background, 2004 adds audio, 2006 sets a cover, and 0 resets the cover tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1666 && resultCode == 1998) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList != null && videoEntityList.size() > 0) {
                if (isAddVideo) {
                    // The first entry's type decides for the whole list. A mixed selection that
                    // starts with an image goes to insertPicture in full.
                    if (videoEntityList.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(videoEntityList);
                    } else {
                        addVideo(videoEntityList);
                    }
                } else {
                    // Replacing uses only the first selected entry.
                    replaceVideo(videoEntityList.get(0));
                }
            }
        } else if (requestCode == 1666 && resultCode == 1999) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList.size() == 0) return;

            String path = videoEntityList.get(0).path;
            if (!FileUtil.dirIfNotExist(path)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            try {
                if (inspectPresenterHasNull()) return;
                mPresenter.addVideoLayerAsync(path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == 2000) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList.size() == 0) return;

            String path = videoEntityList.get(0).path;
            if (!FileUtil.dirIfNotExist(path)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            inspectPresenterHasNull();
            LSOLayer lsoConcatVideoLayer = mPresenter.addBitmapLayer(path, false, "water_mark", getResources().
                    getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (lsoConcatVideoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(lsoConcatVideoLayer);
        } else if (requestCode == 1666 && resultCode == 2002) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList.size() == 0) return;
            if (inspectPresenterHasNull()) return;
            mPresenter.getCurrentConnectLayer().setBackgroundPath(videoEntityList.get(0).path);
        } else if (requestCode == 1666 && resultCode == 2004) {
            List<MediaEntityBean> videoEntityList = new ArrayList<>();
            // The selection is copied before cancelSelected(), so the entries stay usable whatever
            // that call does to the loader's list.
            videoEntityList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (videoEntityList.size() == 0) return;
            addAudioByVideo(videoEntityList);
        } else if (requestCode == 1666 && resultCode == 2006) {
            List<MediaEntityBean> videoEntityList = new ArrayList<>();
            videoEntityList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (videoEntityList.size() == 0) return;
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(videoEntityList.get(0).path);
            }
        } else if (requestCode == 1666 && resultCode == 0) {
            if (coverPopupWindow != null) {
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editPlayer != null) {
            // Once the player has resumed, playback is paused if running, so returning to the
            // screen does not continue playing. A failure shows an error toast and then calls
            // pause().
            editPlayer.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    try {
                        if (editPlayer.isPlaying()) {
                            editPlayer.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                        pause();

                    }
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editPlayer != null) {
            editPlayer.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editPlayer != null) {
            editPlayer.onDestroy();
        }
        if (recordPlayerOperation != null) {
            recordPlayerOperation = null;
        }

        // The view is detached from the presenter before the composition is cleaned.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }
        // Running animators are cancelled and dropped, so their update listeners stop touching the
        // container.
        if (subtitleEditAnimatorInPop != null) {
            subtitleEditAnimatorInPop.cancel();
            subtitleEditAnimatorInPop = null;
        }
        if (subtitleEditAnimatorOutPop != null) {
            subtitleEditAnimatorOutPop.cancel();
            subtitleEditAnimatorOutPop = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key opens the quit popup instead of going through super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            initQuitEditPopupWindow();
            return false;

        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Both animators run 0 to 1 over 200 ms. OutPop moves the container from containerHeight up to
     * 0, and InPop moves it from 0 down to containerHeight. With containerHeight 600 and value
     * 0.25, OutPop gives 450 and InPop gives 150.
     */
    private void initShowSubtitleEditAnimator() {
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * (Float) valueAnimator.getAnimatedValue());
                }
            }
        });
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * (Float) valueAnimator.getAnimatedValue());
                }
            }
        });
    }


}
