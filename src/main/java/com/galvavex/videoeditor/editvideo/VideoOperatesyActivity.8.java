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

public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    private static RecordPlayerOperation recordPlayerOperation;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    private boolean isAddVideo;
    List<ClipBean> clipList;
    ClipAdapter clipAdapter;
    ValueAnimator subtitleEditAnimatorOutPop, subtitleEditAnimatorInPop;
    int containerHeight;
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    VolumeDialog volumeDialog;
    VideoAdjustDialog videoAdjustDialog;
    FilterDialog filterDialog;
    CoverPopupWindow coverPopupWindow;
    List<ClipBean> pipList;
    VideoNoTransparentDialog videoNoTransparentDialog;

    private void refreshClipAdapterItem(boolean isResetDate) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Positions in clipList are fixed: 8 is enabled only when more than one layer is
        // connected, and 4, 5, 9 and 10 are disabled for a concatenated bitmap layer. Reordering
        // clipList means changing these indices too.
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
        // The listener is re-bound after replacing the data so clicks match the clip list rather
        // than a previously set pip list.
        if (isResetDate) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

    private void initPipClipAdapter(TotalLayer pipLayer) {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Cases follow the order of pipList. Inserting or reordering an entry there shifts
                // every action below.
                switch (position) {
                    case 0://绿幕
                        if (pipLayer != null) {
                            // Toggles matting. Enabling always sets level 10, whatever level was
                            // used before.
                            if (pipLayer.getLsoLayer().isGreenMatting()) {
                                pipLayer.getLsoLayer().cancelGreenMatting();
                            } else {
                                pipLayer.getLsoLayer().setGreenMatting();
                                pipLayer.getLsoLayer().setGreenMattingLevel(10);
                            }
                        }
                        break;
                    case 1://滤镜
                        initFilterDialog(pipLayer);
                        break;
                    case 2://调节
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 3://音量
                        initVolumeDialog(pipLayer);
                        break;
                    case 4://不透明度
                        initVideoNoTransparentDialog(pipLayer);
                        break;
                    case 5://删除
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        int layerPosition = mPresenter.findTotalLayerPosition(pipLayer);
                        // A result of -1 means the layer is not among the added layers. Nothing is
                        // deleted and the panel stays open.
                        if (layerPosition == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        // The path must be read by index before deleteAddedLayer runs, because
                        // deleting the layer shifts the positions in the added-layer list.
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(layerPosition).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        // The clip panel is hidden because the layer it was editing no longer
                        // exists.
                        rlClip.setVisibility(View.GONE);
                        break;
                    case 6://裁剪
                        initCropPopupWindow(pipLayer);
                        break;
                    case 7://动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8: //旋转
                        // Rotation counter lives in this listener and steps 90, 180, 270, 360,
                        // then wraps back to 90. Each call to initPipClipAdapter creates a new
                        // listener, so picking another layer restarts the sequence at 90.
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle != 360) {
                            angle += 90;
                        } else {
                            angle = 0;
                            angle += 90;
                        }
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 9: //水平镜像
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10: //垂直镜像
                        if (pipLayer.getLsoLayer().isMirrorY()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(false, true);
                        }
                        break;
                }
            }
        });
    }

    private void refreshPipClipAdapterItem(TotalLayer layer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(layer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {
        // Dialogs are built once and reused. Listeners and layer are set again on every open so
        // they act on the layer passed in this time.
        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The seek bar starts from the layer's current opacity, and each seeking step is applied
        // live.
        videoNoTransparentDialog.percent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        videoNoTransparentDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                commonLayer.getLsoConcatVideoLayer().setOpacityPercent(seekParams.progressFloat);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initVolumeDialog(CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // A one-element array lets the anonymous listener write the value while the local stays
        // final.
        final float[] speed = {0f};
        final float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarSpeed.setProgress(former);
        volumeDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Volume is applied only when the drag ends, not while seeking, unlike the opacity
                // dialog, which applies every step.
                speed[0] = seekBar.getProgressFloat();
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(speed[0]);
            }
        });
        volumeDialog.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDialog.dismiss();
                // Closing restores the volume captured when the dialog opened, discarding any
                // change made by dragging. Confirm keeps whatever onStopTrackingTouch last
                // applied.
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
            }
        });
        volumeDialog.iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDialog.dismiss();
            }
        });
    }


    private void initVideoAdjustDialog(CommonLayer layer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initFilterDialog(CommonLayer layer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        filterDialog.setLayer(layer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    /**
     * 连接 视频
     */
    private void addVideo(List<MediaEntityBean> entityBeans) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            // After connecting, the clip panel and key-frame buttons are hidden and the thumbnail
            // selection is cleared. Exceptions are only logged, with no message shown.
            mPresenter.connectLayer(entityBeans);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改默认视频 图片
     */
    private void replaceVideo(MediaEntityBean entityBean) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.replaceVideoLayer(entityBean);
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
     * 添加 图片
     */
    private void insertPicture(List<MediaEntityBean> entityBeans) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            // Pictures are connected like videos, but the panels and thumbnail selection stay as
            // they are.
            mPresenter.connectLayer(entityBeans);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    /**
     * 添加 音乐 (到视频层当中)
     */
    private void addAudioByVideo(List<MediaEntityBean> entityBeans) {
        String videoPath = entityBeans.get(0).path;
        // The file must exist and have a supported audio format before the presenter is asked to
        // add it. Each failure shows its own message.
        if (!FileUtil.dirIfNotExist(videoPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(videoPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) return;
        // The layer name is the localized prefix, two spaces, then the file name. Only the first
        // entry is used. A null audio layer in the result means the add failed.
        if (mPresenter.addAudioLayer(videoPath, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + entityBeans.get(0).name).getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }


    /**
     * The result_code extra is what the selector hands back as resultCode, and onActivityResult
     * dispatches on it. For example, maxCount 0 and resultCode 0 open the selector with 20 and
     * 1998.
     */
    private void jumpToSelectorAc(int maxCount, int resultCode) {
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);

        if (maxCount <= 0) {
            //默认20
            intent.putExtra("max_count", 20);
        } else {
            intent.putExtra("max_count", maxCount);
        }

        if (resultCode <= 0) {
            intent.putExtra("result_code", 1998);
        } else {
            intent.putExtra("result_code", resultCode);

        }

        // The added-path list is rebuilt from scratch: every connected layer, then only added
        // layers tagged water_mark or pip, compared case-insensitively. Skipped when the list is
        // null or the presenter is missing.
        if (localMediaLoader.getAddedPathList() != null && !inspectPresenterHasNull()) {
            localMediaLoader.getAddedPathList().clear();
            //存放已添加的视频文件
            for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
            }
            //存放已添加的 水印 画中画
            for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null &&
                        (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") ||
                                mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip"))) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                }
            }
        }
        startActivityForResult(intent, 1666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch is reached only through request code 1666, and the result code set in
        // jumpToSelectorAc picks the action.
        if (requestCode == 1666 && resultCode == 1998) {
            //视频文件  拼接管理
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList != null && entityBeanList.size() > 0) {
                if (isAddVideo) {
                    // The first entry's type decides for the whole batch: if it is an image, every
                    // entry goes to insertPicture.
                    if (entityBeanList.get(0).type.equalsIgnoreCase("image")) {//添加 图片
                        insertPicture(entityBeanList);
                    } else {
                        addVideo(entityBeanList);//添加视频
                    }
                } else {
                    // Replacing uses only the first selected entry.
                    replaceVideo(entityBeanList.get(0));//修改视频
                }
            }
        } else if (requestCode == 1666 && resultCode == 1999) {//画中画视频添加
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList.size() == 0) return;
            String pipPath = entityBeanList.get(0).path;//最新获取 用户选择的视频
            if (!FileUtil.dirIfNotExist(pipPath)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The picture-in-picture layer is inserted at the player's current position in
                // microseconds.
                mPresenter.addVideoLayerAsync(pipPath, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == 2000) {//静态添加水印
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList.size() == 0) return;
            String waterMarkPath = entityBeanList.get(0).path;
            if (!FileUtil.dirIfNotExist(waterMarkPath)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            inspectPresenterHasNull();
            LSOLayer lsoLayer = mPresenter.addBitmapLayer(waterMarkPath, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            // A null layer means the bitmap layer was not created, so there is nothing to select.
            if (lsoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(lsoLayer);
        } else if (requestCode == 1666 && resultCode == 2002) {//添加背景
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList.size() == 0) return;
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.getCurrentConnectLayer().setBackgroundPath(entityBeanList.get(0).path);
        } else if (requestCode == 1666 && resultCode == 2004) {//从选择的视频当中提取 声音
            // The selection is copied into a new list before cancelSelected runs, so the entries
            // used below come from the copy.
            List<MediaEntityBean> entityBeanList = new ArrayList<MediaEntityBean>();
            entityBeanList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (entityBeanList.size() == 0) return;
            addAudioByVideo(entityBeanList);
        } else if (requestCode == 1666 && resultCode == 2006) {//设置封面图片
            List<MediaEntityBean> entityBeanList = new ArrayList<MediaEntityBean>();
            entityBeanList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (entityBeanList.size() == 0) return;
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(entityBeanList.get(0).path);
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
            // Resume is asynchronous. Once it finishes, playback is paused if running so the
            // editor opens stopped. A failure shows an error and calls pause().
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
        // The field is static and would outlive this activity, so it is cleared here.
        if (recordPlayerOperation != null) {
            recordPlayerOperation = null;
        }
        if (mPresenter != null) {
            // The view is detached before the composition is cleaned so the presenter no longer
            // reports to this activity while tearing down.
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }
        // Animators are cancelled so no further updates reach the container after destroy.
        if (subtitleEditAnimatorInPop != null) {
            subtitleEditAnimatorInPop.cancel();
            subtitleEditAnimatorInPop = null;
        }
        if (subtitleEditAnimatorOutPop != null) {
            subtitleEditAnimatorOutPop.cancel();
            subtitleEditAnimatorOutPop = null;
        }
    }

    // 捕获返回监听，返回时，弹出退出编辑窗口
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up by opening the quit popup. Returning false leaves the key to
        // the framework's default processing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            initQuitEditPopupWindow();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initShowSubtitleEditAnimator() {
        // Over 200 ms the container moves from containerHeight to 0. With a height of 600, at 0.25
        // it sits at 450.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0, 1f).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The null check covers update frames that can arrive after the bound view is
                // gone.
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * ((Float) animation.getAnimatedValue()));
                }
            }
        });

        // Over 200 ms the container moves from 0 down to containerHeight. With a height of 600, at
        // 0.25 it sits at 150.
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0, 1f).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * ((Float) animation.getAnimatedValue()));
                }
            }
        });

    }
}
