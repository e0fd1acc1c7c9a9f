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

public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View{

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;                       // 播放器
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;                             //添加帧
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;


    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;                 //图层

    /**
     * 当前正在使用的基本的操作
     **/
    private static RecordPlayerOperation recordPlayerOperation;
    ThumbnailsManager thumbnailsManager;                                                              // 视频缩略图
    TimeLinesManager timeLinesManager;                                                               // 轨道界面
    /*
     * 片段操作adapter
     **/
    ClipAdapter clipAdapter;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;                                                                            //片段操作区

    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;                                                                 //字幕编辑
    CoverPopupWindow coverPopupWindow;
    FilterDialog filterDialog;
    private boolean  isAddVideo;

    VolumeDialog volumeDialog;
    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    int containerHeight;
    VideoNoTransparentDialog videoNoTransparentDialog;


    List<ClipBean> clipList;
    List<ClipBean> pipList;

    /**
     * 更新列表
     **/
    private void refreshClipAdapterItem(boolean checkInit) {
        if (inspectPresenterHasNull()) return;

        // Index 8 is enabled only when more than one layer is connected.
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(8).setEdit(false);
        } else
            clipList.get(8).setEdit(true);

        // Indexes 4, 5, 9 and 10 are disabled for a concat bitmap layer and re-enabled otherwise.
        // The positions follow the order of clipList.
        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()){
            clipList.get(4).setEdit(false);
            clipList.get(5).setEdit(false);
            clipList.get(9).setEdit(false);
            clipList.get(10).setEdit(false);

        }else {
            clipList.get(4).setEdit(true);
            clipList.get(5).setEdit(true);
            clipList.get(9).setEdit(true);
            clipList.get(10).setEdit(true);

        }

        // Reloads clipList and reinstalls the main listener, replacing a pip listener left by
        // refreshPipClipAdapterItem.
        if (checkInit){
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }

        clipAdapter.notifyDataSetChanged();
    }

    /**
     * 画中画片段操作初始化
     */
    private void initPipClipAdapter(final TotalLayer pipLayer) {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                switch (position) {
                    case 0:
                        // 去绿幕
                        if (pipLayer != null) {
                            // Toggles green matting. Enabling it also sets the level to 10.
                            if (pipLayer.getLsoLayer().isGreenMatting()) {
                                pipLayer.getLsoLayer().cancelGreenMatting();
                            } else {
                                pipLayer.getLsoLayer().setGreenMatting();
                                pipLayer.getLsoLayer().setGreenMattingLevel(10);
                            }
                        }
                        break;

                    case 1:
                        // 滤镜
                        initFilterDialog(pipLayer);
                        break;
                    case 2:
                        // 调整
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 3:
                        // 音量
                        initVolumeDialog(pipLayer);
                        break;
                    case 4:
                        //removeNoTransparent
                        initVideoNoTransparentDialog(pipLayer);
                        break;

                    case 5:
                        if (inspectPresenterHasNull()) return;
                        int position1 = mPresenter.findTotalLayerPosition(pipLayer);
                        // Returns -1 when pipLayer is not among the added layers. Nothing is
                        // deselected or removed then.
                        if (position1 == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        // The path is read through position1 before deleteAddedLayer runs, while
                        // that index still points at pipLayer in the added-layer list.
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(position1).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);

                        break;
                    case 6:
                        // 裁剪
                        initCropPopupWindow(pipLayer);
                        break;
                    case 7:
                        // 动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8:
                        //旋转，每次加90度
                        pipLayer.getLsoLayer().setRotation(angle);
                        // Cycles the next angle as 90, 180, 270, 360, then back to 90. The first
                        // tap applies 90. The counter belongs to this listener, so it restarts at
                        // 90 whenever initPipClipAdapter installs a new one.
                        angle = angle == 360 ? 0 : angle;
                        angle += 90;
                        // The touch view is bound to the layer again after rotating.
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 9:
                        //水平翻转
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10:
                        //垂直翻转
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

    /**
     * Swaps the adapter to pipList and installs a listener bound to this layer. Every later item
     * click acts on totalLayer until the data is replaced again.
     */
    private void refreshPipClipAdapterItem(TotalLayer totalLayer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(totalLayer);
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * 视频不透明
     */
    private void initVideoNoTransparentDialog(final CommonLayer commonLayer) {

        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The dialog is created once and reused. Its percent is refreshed from the layer and the
        // listener is replaced on each open, so it always acts on the latest layer.
        float oldPercent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.percent = oldPercent;
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        videoNoTransparentDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Opacity follows the bar live while seeking. No value is restored on dismiss.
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

    /**
     * 音量设置
     */
    private void initVolumeDialog(final CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // The volume at open time is kept so that closing with iv_close restores it. iv_confirm
        // keeps whatever was last applied.
        final float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarSpeed.setProgress(former);
        volumeDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            private float speed = 0f;

            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // Volume is applied only when the finger lifts, not while seeking.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                speed = seekBar.getProgressFloat();
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(speed);
            }
        });
        volumeDialog.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDialog.dismiss();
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


    /**
     * video调整
     */
    VideoAdjustDialog videoAdjustDialog;


    private void initVideoAdjustDialog(CommonLayer layer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        // The reused dialog is pointed at the current layer's video layer before each show.
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }


    /**
     * 滤镜
     */
    private void initFilterDialog(CommonLayer commonLayer) {

        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }


    /**
     * 添加素材的视频
     **/
    private void addVideo(List<MediaEntityBean> materialList) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(materialList);
            // After connecting, the clip panel and key-frame buttons are hidden and the thumbnail
            // selection is cleared. Exceptions are only logged, with no toast, unlike
            // replaceVideo.
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换视频
     */
    private void replaceVideo(MediaEntityBean materialList) {
        try {
            if (inspectPresenterHasNull()) return;

            mPresenter.replaceVideoLayer(materialList);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();

        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    private void insertPicture(List<MediaEntityBean> materialList) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(materialList);

        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }

    }

    private void addAudioByVideo(List<MediaEntityBean> audioPath) {
        // Only the first selected entry is used. The file must pass both the existence and the
        // format check before a layer is added.
        String path = audioPath.get(0).path;

        if (!FileUtil.dirIfNotExist(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }

        if (!FileUtil.supportAudioFormat(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) return;
        // The display name is the localized prefix, two spaces, then the file name.
        TotalLayer totalLayer = mPresenter.addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + audioPath.get(0).name);
        // A null audio layer means the presenter could not add it.
        if (totalLayer.getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }


    /**
     * 跳转到图片或者视频选择界面
     */
    private void jumpToSelectorAc(int maxCount, int requestCode) {

        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);

        // A maxCount of 0 or less falls back to 20. A requestCode of 0 or less falls back to 1998,
        // the add/replace result code.
        if (maxCount <= 0)
            intent.putExtra("max_count", 20);
        else
            intent.putExtra("max_count", maxCount);

        if (requestCode <= 0)
            intent.putExtra("result_code", 1998);
        else
            intent.putExtra("result_code", requestCode);


        // Rebuilds the loader's added-path list from the connected layers plus added layers tagged
        // "water_mark" or "pip" (ignoring case). Added layers with a null LSO layer are skipped.
        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
                localMediaLoader.getAddedPathList().clear();
                for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
                }
                for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null) {
                        if (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") ||
                                mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip")) {
                            localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                        }
                    }
                }
            }
        }

        // The caller's requestCode travels only as the "result_code" extra. startActivityForResult
        // always uses 1666, which onActivityResult checks first.
        startActivityForResult(intent, 1666);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is always 1666. The selector reports which action was picked through
        // resultCode, which matches the "result_code" extra set in jumpToSelectorAc.
        if (requestCode == 1666 && resultCode == 1998) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList != null && materialList.size() > 0) {
                // With isAddVideo set, only the first item's type decides between insertPicture
                // and addVideo for the whole list. Otherwise only the first item replaces the
                // current video.
                if (isAddVideo) {
                    if (materialList.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(materialList);
                    } else {
                        addVideo(materialList);
                    }
                } else {
                    replaceVideo(materialList.get(0));
                }
            }
        } else if (requestCode == 1666 && resultCode == 1999) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList.size() == 0) return;
            String path = materialList.get(0).path;
            if (!FileUtil.dirIfNotExist(path))
                onToast(" 选择的素材文件不存在 ", true);
            try {
                if (inspectPresenterHasNull()) return;
                mPresenter.addVideoLayerAsync(path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == 2000) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList.size() == 0) return;
            String path = materialList.get(0).path;
            if (!FileUtil.dirIfNotExist(path))
                onToast(" 选择的素材文件不存在 ", true);
            inspectPresenterHasNull();
            TotalLayer addLayer = mPresenter.addBitmapLayer(path, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark));
            LSOLayer lsoLayer = addLayer.getLsoConcatVideoLayer();
            // A null layer means the bitmap could not be placed at the current time. Nothing is
            // selected then.
            if (lsoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            this.selectLayer(lsoLayer);
        } else if (requestCode == 1666 && resultCode == 2002) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList.size() == 0) return;
            if (inspectPresenterHasNull()) return;
            mPresenter.getCurrentConnectLayer().setBackgroundPath(materialList.get(0).path);
        } else if (requestCode == 1666 && resultCode == 2004) {
            // The selection is copied into a new list before cancelSelected, so the later reads
            // use the copy.
            List<MediaEntityBean> pathList = new ArrayList<>();
            pathList.addAll(localMediaLoader.getSelects());
            /*
             * 清空选择的音频
             */
            localMediaLoader.cancelSelected();
            if (pathList.size() == 0) return;// 没得选择就不添加
            addAudioByVideo(pathList);
        } else if (requestCode == 1666 && resultCode == 2006) {
            List<MediaEntityBean> pathList = new ArrayList<>();
            pathList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (pathList.size() == 0) return;// 没得选择就不添加
            if (coverPopupWindow != null)
                coverPopupWindow.setCoverImageToView(pathList.get(0).path);
        } else if (requestCode == 1666 && resultCode == 0) {
            // Result code 0 selects the first tab of the cover popup when it exists.
            if (coverPopupWindow != null)
                coverPopupWindow.getTabLayout().getTabAt(0).select();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (editPlayer != null) {
            // Once the player resumes asynchronously, it is paused if playing, so returning to the
            // screen never starts playback. If that throws, a toast is shown and pause() is
            // called.
            editPlayer.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    try {
                        if (editPlayer.isPlaying()) editPlayer.pause();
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
        if (editPlayer != null)
            editPlayer.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editPlayer != null)
            editPlayer.onDestroy();

        // recordPlayerOperation is static and outlives the activity, so it is cleared here.
        if (recordPlayerOperation != null) recordPlayerOperation = null;
        // The view is detached before the composition is cleaned.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }

        // Animators are cancelled so their update listeners stop moving textStyleEditContainer
        // after destroy.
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On release of Back, the quit popup is shown and false is returned instead of
                // passing the key on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    initQuitEditPopupWindow();
                    return false;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 初始化编辑界面的出现与消失动画
     */
    private void initShowSubtitleEditAnimator() {
        // Moves from containerHeight up to 0 over 200 ms. For example, with containerHeight 400
        // and an animated value of 0.25, the translation is 300.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * (Float) animation.getAnimatedValue());
                }
            }
        });
        // Moves from 0 down to containerHeight over 200 ms. For example, with containerHeight 400
        // and an animated value of 0.25, the translation is 100.
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * (Float) animation.getAnimatedValue());
                }

            }
        });
    }

}
