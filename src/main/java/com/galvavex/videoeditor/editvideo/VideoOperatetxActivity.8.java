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

/**
 * 剪辑页面
 */
public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {


    /**
     * 编辑器画面预览区域
     */
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;


    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;//分割，删除，马赛克等
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame; //删除视频框
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;//保存视频框


    /**
     * Static, so it is shared by every instance of this activity until onDestroy clears it.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    FilterDialog filterDialog;
    VideoAdjustDialog videoAdjustDialog;
    VolumeDialog volumeDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;

    /**
     * 编辑框的显示动画
     */
    ValueAnimator subtitleEditAnimatorOutPop;
    ValueAnimator subtitleEditAnimatorInPop;

    //弹窗以及相关
    int containerHeight;
    CoverPopupWindow coverPopupWindow;


    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;


    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;

    /**
     * True means insert or picture-in-picture, false means replace the current clip;
     * onActivityResult reads it.
     */
    private boolean isAddVideo;


    /**
     * 活动层的操作view
     */
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;


    /**
     * 需要刷新分割和删除等功能是否可用
     *
     * @param refresh 是否刷新分割和删除等功能是否可用
     */
    private void refreshClipAdapterItem(boolean refresh) {
        if (inspectPresenterHasNull()) {
            return;
        }

        // Item positions are fixed indexes into clipList, so its order must match these numbers.
        // Delete (index 8) is enabled only when at least two connected layers exist; with 1 layer
        // it is false, with 2 it is true.
        if (mPresenter.getConnectLayersSize() <= 1) {//删除
            clipList.get(8).setEdit(false);
        } else {
            clipList.get(8).setEdit(true);
        }
        // 图片层不可使用部分功能
        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
            // Positions 4, 5, 9 and 10 are disabled for a bitmap layer and re-enabled in the else
            // branch, so every call fully recomputes their state.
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
        // Passing true puts clipList back into the shared adapter and reattaches the main
        // listener, which is needed after the picture-in-picture list and its listener were
        // installed; notifyDataSetChanged runs either way so the new edit flags reach the views.
        if (refresh) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }


    /**
     * 画中画
     */
    private void initPipClipAdapter(TotalLayer pipLayer) {
        // The shared adapter holds one listener, so this replaces any earlier one and every click
        // acts on the pipLayer captured here.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//此次监听所有画中画都监听
            // Lives in this listener instance, so every call to initPipClipAdapter starts rotation
            // again at 90.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        if (pipLayer != null) {
                            // Toggles green matting; level 10 is applied every time matting is
                            // switched on.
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

                    case 4:  //不透明
                        initVideoNoTransparentDialog(pipLayer);
                        break;
                    case 5: //删除
                        if (inspectPresenterHasNull()){
                            break;
                        }
                        // 先寻求出对应的position 然后进行删除
                        int position1 = mPresenter.findTotalLayerPosition(pipLayer);
                        if (position1 == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        // 删除页面添加的图片列表 key 即图片路径
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(position1).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);

                        //删除时间轴中的图标
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);

                        break;
                    case 6://裁剪
                        initCropPopupWindow(pipLayer);

                        break;
                    case 7://动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8://旋转
                        // Rotation applied cycles 90, 180, 270, 360, then 90 again: after applying
                        // 360 the counter resets to 0 and the +90 below brings it back to 90. The
                        // touch view is rebound afterwards so its frame follows the rotated layer.
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());

                        break;
                    case 9://水平

                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();

                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10://垂直
                        if (pipLayer.getLsoLayer().isMirrorY()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(false, true);
                        }
                    default:
                        break;

                }
            }
        });
    }

    private void refreshPipClipAdapterItem(TotalLayer pipLayer) {
        // Must be called again for each newly selected layer, since the listener installed by
        // initPipClipAdapter is bound to this pipLayer.
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(pipLayer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {

        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }

        // The dialog is reused, so percent is reseeded from the current layer on every open; the
        // listener below then applies opacity live while dragging.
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

        // Volume is captured before any change: close restores it, confirm keeps the last value,
        // and the value is only applied when the drag stops, not while seeking.
        float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();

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
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(speed);
            }
        });

//        取消 不需要保存
        volumeDialog.iv_close.setOnClickListener(v -> {
            volumeDialog.dismiss();
            commonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
        });
//            保存
        volumeDialog.iv_confirm.setOnClickListener(v -> {
            volumeDialog.dismiss();
        });
    }

    // 调节框
    private void initVideoAdjustDialog(CommonLayer layer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        // The dialog is reused, so the target layer is rebound on every open.
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    // 滤镜
    private void initFilterDialog(CommonLayer layer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        // The dialog is reused, so the target layer is rebound on every open.
        filterDialog.setLayer(layer);
        filterDialog.setBottom();
        filterDialog.show();
    }


    // endregion

    // region 添加各种层和发起added相关回调

    /**
     * 往底部视频条上添加素材视频
     */
    private void addVideo(List<MediaEntityBean> selects) {

        // The bottom panel and key frame buttons are reset only after connectLayer returns; any
        // exception is only logged.
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(selects);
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
    private void replaceVideo(MediaEntityBean selectBean) {
        {

            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // On failure the panels keep their state and a replace-failed toast is shown.
                mPresenter.replaceVideoLayer(selectBean);
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);

            }


        }
    }


    /**
     * 往底部视频条上添加图片素材
     */
    private void insertPicture(List<MediaEntityBean> selects) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(selects);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }


    /**
     * 添加音频轨道
     */
    private void addAudioByVideo(List<MediaEntityBean> selects) {

        // Only the first selection is used; the file must exist and be in a supported audio format
        // before the presenter is asked to add it.
        String audioPath = selects.get(0).path;
        if (!FileUtil.dirIfNotExist(audioPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(audioPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // The layer label is the localized prefix, two spaces and the file name; a null audio
        // layer counts as failure.
        if (mPresenter.addAudioLayer(audioPath, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + selects.get(0).name).getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }


//    ---------------------------------------------------------------------------------------------------------------------------
//    跳转 自定义选择器

    private void jumpToSelectorAc(int maxCount, int msg) {
        // 自己定义的相册选择器
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);
        // Non-positive arguments fall back to 20 items and result code 1998, which
        // onActivityResult handles as insert or replace.
        if (maxCount <= 0) {
            maxCount = 20;
        }
        intent.putExtra("max_count", maxCount);
        if (msg <= 0) {
            msg = 1998;
        }
        intent.putExtra("result_code", msg);
        // 记录已添加的底部片段、水印和画中画的路径
        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
                localMediaLoader.getAddedPathList().clear();
                for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
                }

                for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null && (
                            mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip")
                    )) {
                        localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());

                    }
                }

            }
        }

        // The request code must stay 1666, the value every branch of onActivityResult checks.
        startActivityForResult(intent, 1666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The result code chooses the action; 0 is the cancel code and only returns the cover
        // popup to its first tab.
        if (requestCode == 1666 && resultCode == 1998) {
            List<MediaEntityBean> selectList = localMediaLoader.getSelects();
            if (selectList != null && selectList.size() > 0) {
                // The type of the first selection decides whether the whole list is inserted as
                // pictures or as videos; in replace mode only the first item is used.
                if (isAddVideo) {//如果是插入或者是画中画
                    if (selectList.get(0).type.equalsIgnoreCase("image")) {
                        //插入图片
                        insertPicture(selectList);
                    } else {
                        //插入视频
                        addVideo(selectList);
                    }
                } else {//如果是替换
                    replaceVideo(selectList.get(0));
                }


            }
        } else if (requestCode == 1666 && resultCode == 1999) {
            // 新增画中画
            List<MediaEntityBean> selectPip = localMediaLoader.getSelects();
            if (selectPip.size() == 0) {
                return;
            }
            String path = selectPip.get(0).path;
            if (!FileUtil.dirIfNotExist(path)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The picture-in-picture layer is inserted at the current playhead position in
                // microseconds.
                mPresenter.addVideoLayerAsync(path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1666 && resultCode == 2000) {
            // 水印

            List<MediaEntityBean> selectWater = localMediaLoader.getSelects();
            if (selectWater.size() == 0) {
                return;
            }
            String path = selectWater.get(0).path;
            if (!FileUtil.dirIfNotExist(path)) {
                onToast(" 选择的素材文件不存在 ", true);
            }
            inspectPresenterHasNull();
            LSOLayer layer = mPresenter.addBitmapLayer(path, false, "water_mark",
                    getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (layer == null) {
                // A null layer is treated as a failed add and nothing gets selected.
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(layer);

        } else if (requestCode == 1666 && resultCode == 2002) {
//         画布背景

            List<MediaEntityBean> selectBg = localMediaLoader.getSelects();
            if (selectBg.size() == 0) {
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }

            // 只能设置一张
            mPresenter.getCurrentConnectLayer().setBackgroundPath(selectBg.get(0).path);

        } else if (requestCode == 1666 && resultCode == 2004) {//视频中的音频处理
            // Selections are copied into a new list before cancelSelected is called, so the code
            // below works on its own copy.
            List<MediaEntityBean> videoList = new ArrayList<>();
            videoList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();

            if (videoList.size() == 0) {
                return;
            }
            addAudioByVideo(videoList);
        } else if (requestCode == 1666 && resultCode == 2006) {

            List<MediaEntityBean> coverList = new ArrayList<>();
            coverList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();

            if (coverList.size() == 0) {
                return;
            }

            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(coverList.get(0).path);//从资源文件选择封面图

            }
        } else if (requestCode == 1666 && resultCode == 0) {
            // 未选择时封面弹窗回到第一个标签
            if (coverPopupWindow != null) {
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    // endregion

    // region 外部生命周期方法onResume,onPause,onBackPressed,onDestory,onKeyUp
    @Override
    protected void onResume() {
        super.onResume();
        if (editPlayer != null) {
            // Once the player has resumed, playback is paused so the editor does not start playing
            // by itself; if that throws, an error toast is shown and pause() is called.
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
        if (editPlayer != null) {
            editPlayer.onDestroy();
        }

        // The field is static and outlives the activity, so it is cleared here.
        if (recordPlayerOperation != null) {
            recordPlayerOperation = null;
        }

        // The view is detached before the composition is cleaned.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }


        // Both animators are cancelled and dropped so their update listeners stop touching the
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
        // For back, super.onKeyUp is skipped, so the quit confirmation popup replaces the default
        // back handling on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {//点击返回键的时候弹出退出编辑的提示弹窗
            initQuitEditPopupWindow();
            return false;
        }
        return super.onKeyUp(keyCode, event);


    }

    // endregion

    // region 输入面板和字幕编辑栏弹出相关回调和控制方法

    /**
     * 显示编辑框的动画效果
     */
    private void initShowSubtitleEditAnimator() {
        //显示添加文字面板时的目标位置
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Moves the container from containerHeight to 0; with a height of 600, animated
                // values 0, 0.5 and 1 give 600, 300 and 0, so it slides up into place.
                if (textStyleEditContainer != null)
                    textStyleEditContainer.setTranslationY(containerHeight - (containerHeight * (float) animation.getAnimatedValue()));
            }
        });
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    // The reverse of the show animation: with a height of 600, values 0, 0.5 and 1
                    // give 0, 300 and 600, so it slides down out of view.
                    textStyleEditContainer.setTranslationY(containerHeight * (float) animation.getAnimatedValue());
                }
            }
        });
    }

}
