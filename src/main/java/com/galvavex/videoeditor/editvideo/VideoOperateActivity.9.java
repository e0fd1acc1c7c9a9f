package com.galvavex.videoeditor.editvideo;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import java.util.ArrayList;
import java.util.List;

/**
 * @类的作用：编辑主界面
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    private MediaPlayer mediaPlayer;
    ImageView deleteFrame;
    ImageView saveFrame;
    FilterDialog filterDialog;
    VideoAdjustDialog videoAdjustDialog;
    VolumeDialog volumeDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;
    ClipAdapter clipAdapter;
    CoverPopupWindow coverPopupWindow;
    private boolean isAddVideo;
    RelativeLayout rlClip;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    int containerHeight;
    LinearLayout textStyleEditContainer;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    List<ClipBean> pipList;

    private static RecordPlayerOperation recordPlayerOperation;
    LSOEditPlayer editPlayer;
    LSOLayerTouchView layerTouchView;

    private void initPipClipAdapter(TotalLayer pipLayer) {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            // The rotation angle lives in this listener, so it survives between clicks. It goes
            // back to 90 whenever initPipClipAdapter installs a new listener, for example from
            // refreshPipClipAdapterItem.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0: {
                        initFilterDialog(pipLayer);
                    }
                    break;
                    case 1:
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 2: {
                        initVolumeDialog(pipLayer);
                    }
                    break;
                    case 3: {
                        initVideoNoTransparentDialog(pipLayer);
                    }
                    break;
                    case 4: {
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // The index is looked up first because the path must be read from
                        // getAddedLayers() before deleteAddedLayer removes the layer. A value of
                        // -1 means the layer is not in the list.
                        int index = mPresenter.findTotalLayerPosition(pipLayer);
                        if (index == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(index).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);
                    }
                    break;
                    case 5:
                        initCropPopupWindow(pipLayer);
                        break;
                    case 6:
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 7://旋转
                        // Applied angles cycle 90, 180, 270, 360, 90. After 360 is applied the
                        // angle resets to 0 and the add below makes it 90, so 0 itself is never
                        // applied.
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        // The touch view is bound to the layer again after each rotation.
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 8://水平
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 9://垂直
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
     * The listener holds on to the given pipLayer, so it is reinstalled for every layer shown.
     * This also resets the rotation step to 90.
     */
    private void refreshPipClipAdapterItem(TotalLayer pipLayer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(pipLayer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {
        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The dialog is reused, so the current opacity is copied in before show. Changes then
        // apply live on every progress step.
        videoNoTransparentDialog.percent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        videoNoTransparentDialog.seekBarSpeed.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float position) {
                commonLayer.getLsoConcatVideoLayer().setOpacityPercent(position);
            }

            @Override
            public void onChangeEnd(float position) {

            }

            @Override
            public void onChangeStart(float position) {

            }
        });
    }

    private void initVolumeDialog(CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // The volume is captured before any change. It is applied only when a drag ends. Close
        // restores the captured value, while confirm keeps the new one.
        float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarSpeed.setCurrentValue(former);
        // Listeners are set again on every open, so the reused dialog acts on the layer passed
        // this time.
        volumeDialog.seekBarSpeed.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float position) {

            }

            @Override
            public void onChangeEnd(float position) {
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(position);
            }

            @Override
            public void onChangeStart(float position) {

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

    private void initVideoAdjustDialog(CommonLayer layer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initFilterDialog(CommonLayer commonLayer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    private void addVideo(List<MediaEntityBean> paths) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            // After the timeline changes, the clip panel and frame buttons are hidden and the
            // thumbnail check is cleared, because the old selection no longer applies.
            mPresenter.connectLayer(paths);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void replaceVideo(MediaEntityBean bean) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.replaceVideoLayer(bean);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    private void insertPicture(List<MediaEntityBean> paths) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(paths);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }


    private void addAudioByVideo(List<MediaEntityBean> paths) {
        // Only the first selected file is used. Existence and format are checked before the
        // presenter is touched. The layer label is the prefix string, two spaces, then the file
        // name.
        String path = paths.get(0).path;
        if (!FileUtil.dirIfNotExist(path)) {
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
        // A null audio layer in the returned object means the add failed.
        if (mPresenter.addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + paths.get(0).name).getLsoAudioLayer() == null) {
            onToast(getResources().getString(R.string.add_fail), false);
        }

    }

    /**
     * 跳转至选择界面
     */
    private void jumpToSelectorAc(int maxSelectNum, int resultCode) {
        Intent sIntent = new Intent(this, VideoEditSelectorResActivity.class);

        // A count of zero or less falls back to 20. A result code of zero or less falls back to
        // 1998, the add or replace branch in onActivityResult.
        if (maxSelectNum <= 0)
            sIntent.putExtra("max_count", 20);
        else
            sIntent.putExtra("max_count", maxSelectNum);

        if (resultCode <= 0)
            sIntent.putExtra("result_code", 1998);
        else
            sIntent.putExtra("result_code", resultCode);

        // The list of already added paths is rebuilt from scratch. It holds every connected layer
        // plus added layers tagged "water_mark" or "pip", so the picker can show what is already
        // in the project.
        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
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
        }
        startActivityForResult(sIntent, 1666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker launch uses request code 1666. The result code picks the action: 1998 adds
        // or replaces main media, 1999 picture in picture, 2000 watermark, 2002 background, 2004
        // audio, 2006 cover, and 0 (RESULT_CANCELED) resets the cover tabs.
        if (requestCode == 1666 && resultCode == 1998) {
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if ((paths != null) && (paths.size() > 0)) {
                // When adding, the first item's type decides for the whole list: an image sends
                // everything to insertPicture. When replacing, only the first item is used.
                if (isAddVideo) {
                    if (paths.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(paths);
                    } else {
                        addVideo(paths);
                    }

                } else {
                    replaceVideo(paths.get(0));
                }

            }
        } else if (requestCode == 1666 && resultCode == 1999) {// 添加画中画
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if (paths.size() == 0) {
                return;
            }
            String videopath = paths.get(0).path;
            if (!FileUtil.dirIfNotExist(videopath)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The picture-in-picture layer is inserted at the player's current time.
                mPresenter.addVideoLayerAsync(videopath, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == 2000) {// 添加水印
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if (paths.size() == 0) {
                return;
            }
            String picPath = paths.get(0).path;
            if (!FileUtil.dirIfNotExist(picPath)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            inspectPresenterHasNull();
            LSOLayer concatLayer = mPresenter.addBitmapLayer(picPath, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            // A null layer means the watermark could not be added. The message blames adding at
            // the very end.
            if (concatLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(concatLayer);
        } else if (requestCode == 1666 && resultCode == 2002) {// 更换背景
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if (paths.size() == 0) {
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.getCurrentConnectLayer().setBackgroundPath(paths.get(0).path);
        } else if (requestCode == 1666
                && resultCode == 2004) {// 添加音频
            List<MediaEntityBean> paths = new ArrayList<>();
            // The selection is copied before cancelSelected() is called, so the steps below work
            // on the copy rather than the loader's own list.
            paths.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (paths.size() == 0) {
                return;
            }
            addAudioByVideo(paths);
        } else if (requestCode == 1666
                && resultCode == 2006) {// 更换封面
            List<MediaEntityBean> paths = new ArrayList<>();
            paths.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (paths.size() == 0) {
                return;
            }
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(paths.get(0).path);
            }
        } else if (requestCode == 1666
                && resultCode == 0) {// 返回时切回第一个标签页
            if (coverPopupWindow != null) {
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MediaPlayer is created once and handed to the sound effects popup on every resume,
        // in case the popup was built after the player.
        if (mediaPlayer != null) {
            if (soundEffectsPopupWindow != null) {
                soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
            }
        } else {
            mediaPlayer = new MediaPlayer();
            if (soundEffectsPopupWindow != null) {
                soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
            }

        }
        Log.d("可视化", "可视化>>>>>>>>>>>>>>>>>>>>>>>>>>>><可视化>>>>2222222222");
        if (editPlayer != null) {
            // Once the player resumes it is paused if playing, so editing always comes back
            // paused. On failure a toast is shown and the activity's own pause runs.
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
                        VideoOperateActivity.this.pause();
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
        // recordPlayerOperation is static, so it is cleared here to drop the reference after this
        // screen is gone.
        if (recordPlayerOperation != null) {
            recordPlayerOperation = null;
        }
        // The view is detached before the composition is cleaned.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }
        // Animators are cancelled so their update listeners stop moving the container after
        // destroy.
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
                // Handling the back release here without calling super skips the default back
                // handling, so the quit popup shows instead of the screen closing.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    initQuitEditPopupWindow();
                    return false;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initShowSubtitleEditAnimator() {
        // Over 200 ms the container moves from containerHeight down to 0, sliding up into view.
        // With a height of 600 it goes from 600 to 0.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0.0f, 1).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The container may not exist yet, so updates are skipped until it does.
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * (Float) animation.getAnimatedValue());
                }
            }
        });
        // This is the reverse slide: translation grows from 0 to containerHeight, so with 600 it
        // goes from 0 to 600.
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0.0f, 1).setDuration(200);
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
