package com.galvavex.videoeditor.editvideo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.CropPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubtitlePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

public class VideoOperateActivity extends BaseActivity<EditVideoPresenter>
        implements EditVideoContract.View {
    RelativeLayout rlContainer;
    RelativeLayout container;
    RelativeLayout rlTime;
    CustomHorizontalScrollView customHorizontalScrollView;
    RecyclerView rvVideoOperate;
    RelativeLayout container_all;
    LSOEditPlayer editPlayer;
    LSOLayerTouchView layerTouchView;
    TimeLinesManager timeLinesManager;
    private MediaPlayer mediaPlayer;
    ExportPopupWindow exportPopupWindow;
    SubtitlePopupWindow subtitlePopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    CropPopupWindow cropPopupWindow;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    LSOLayer textLayer;
    String animationPath;
    CustomText customText = new CustomText();

    public void initExportPopupWindow() {
        // The popup is created only once. Its height is fixed from the view heights at that first
        // call: the scroll view, plus 220 dp, plus the time bar.
        if (exportPopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 220f) + rlTime.getHeight();
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater()
                    .inflate(R.layout.dialog_export_choose_resolution, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // Listeners are bound only when the popup is not already showing. Each button dismisses
        // the popup before starting an export at its resolution.
        if (!exportPopupWindow.isShowing()) {
            exportPopupWindow.setBottomPopup(rvVideoOperate);
            exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_360P);
                }
            });
            exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_480P);
                }
            });
            exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_540P);
                }
            });
            exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_720P);
                }
            });
            exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_1080P);
                }
            });
        }
    }

    private void initSubtitlePopupWindow() {
        // The popup is created once, but the listener is set again on every call and replaces the
        // earlier one.
        if (subtitlePopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            subtitlePopupWindow = new SubtitlePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String text) {
                subtitlePopupWindow.dismiss();
                final TextInfo textInfo = new TextInfo(text);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // The bitmap comes from an async callback, so the layer is added on the UI
                        // thread. The presenter may have been released by the time it runs, hence
                        // the check.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                textLayer = mPresenter
                                        .addTextLayer(customText.getTextBitmap(), textInfo, true)
                                        .getLsoLayer();
                                // If the presenter returns no layer, a toast is shown and the edit
                                // popup is not opened.
                                if (textLayer == null) {
                                    onToast(" 文字添加失败！", true);
                                    return;
                                }
                                showSubtitleEditPopup(textInfo);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });

    }

    /**
     * 显示设置子菜单的 弹窗
     *
     * @param title   子菜单的标题.
     * @param type    子菜单的类型.
     */
    private void initSettingPopupWindow(String title, String type, final TotalLayer totalLayer) {
        // The adjust popup is created before the null check so that it already exists when it is
        // passed to the submenu below.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources()
                    .getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        //设置当前选中的 层 ，和设置当前的操作类型
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(type);
        //防止多次连续调用.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The operation listener is registered only while none is present, so repeated calls do
        // not replace it.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer layer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    int position = mPresenter.findTotalLayerPosition(layer);
                    // -1 means the layer was not found in the presenter. Nothing is deleted in
                    // that case.
                    if (position == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);
                    // After deletion, the layer's media path is also deselected in the media
                    // loader.
                    localMediaLoader.cancelSelected(layer.getPath());
                }
            });
        }
        // These click listeners are rebound on every call so they act on the latest totalLayer.
        submenuPopupWindow.animation_ll
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationPopupWindow(totalLayer);
                    }
                });
        submenuPopupWindow.back
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the submenu clears the layer selection in the touch view and the
                        // timeline before the popup closes.
                        layerTouchView.clearAllLayers();
                        timeLinesManager.clearCheck();
                        submenuPopupWindow.dismiss();
                    }
                });
    }

    /**
     * 创建属性调整弹窗，不显示
     */
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * 初始化动画弹窗
     */
    private void initAnimationPopupWindow(final CommonLayer totalLayer) {
        // Height is read on every call but used only when the popup is first created.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // The three buttons open the add popup with their type code: 5000, 5001 or 5002.
        animationPopupwindow.animation_in
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationAddPopupWindow(5000, totalLayer);
                    }
                });
        animationPopupwindow.animation_out
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationAddPopupWindow(5001, totalLayer);
                    }
                });
        animationPopupwindow.animation_group
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationAddPopupWindow(5002, totalLayer);
                    }
                });
    }

    /**
     * 初始化添加动画的弹窗
     *
     * @param type 动画类型：5000 入场，5001 出场，5002 组合
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation_add, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // The null check comes after the popup is created, so the popup object exists even when
        // the method returns early.
        animationAddPopupWindow.setType(type);
        animationAddPopupWindow.animation_time
                .setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);

        // Type codes: 5000 is entrance, 5001 is exit, 5002 is group. The time row is shown only
        // when the layer already has an animation of that type.
        if (type == 5000 && commonLayer.getLsoAnimationIn() != null) {
            //反查选择的是哪一个动画
            animationAddPopupWindow.animation_time
                    .setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            //延迟200毫秒后刷新选中项
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5001 && commonLayer.getLsoAnimationOut() != null) {
            //反查选择的是哪一个动画
            animationAddPopupWindow.animation_time
                    .setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            //延迟200毫秒后刷新选中项
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5002 && commonLayer.getLsoAnimationGroup().size() != 0) {
            //反查选择的是哪一个动画.
            animationAddPopupWindow.animation_time
                    .setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // With no animation of this type yet, the seek bar shows 1 s and the layer gets the
            // matching 1,000,000 µs. The two values must stay equal.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1f);
            //还没有动画时，用默认的时间值
            switch (type) {
                case 5000:
                    commonLayer.setAnimationInDuration(1000 * 1000, true);
                    break;
                case 5001:
                    commonLayer.setAnimationOutDuration(1000 * 1000, true);
                    break;
                case 5002:
                    commonLayer.setAnimationGroupDuration(1000 * 1000, true);
                    break;
            }
        }

        // This clears the selection right away. The 200 ms refresh posted above runs later and
        // marks the layer's current animation again, so the clear must come first.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                // Index 0 is the "no animation" entry. It removes this type's animation (for
                // groups, all of them), resets the counter to 0 and hides the time row.
                if (index == 0) {
                    animationAddPopupWindow.times_current.setText(0 + "");
                    switch (type) {
                        case 5000:
                            commonLayer.removeAnimationIn();
                            break;
                        case 5001:
                            commonLayer.removeAnimationOut();
                            break;
                        case 5002:
                            commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else {
                    switch (type) {
                        case 5000:
                            // The current entrance duration is read before the new animation is
                            // set, and then applied to it, so switching animations keeps the
                            // length the user already chose.
                            long inDuration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperateActivity.this, index);
                            commonLayer.setLsoAnimationIn(animationPath, index, false);
                            commonLayer.setAnimationInDuration(inDuration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        case 5001:
                            // Same order as the entrance case: read the exit duration first, then
                            // reapply it after the new animation is set.
                            long outDuration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperateActivity.this, index);
                            commonLayer.setLsoAnimationOut(animationPath, index, false);
                            commonLayer.setAnimationOutDuration(outDuration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        case 5002:
                            long groupDuration = commonLayer.getAnimationGroupDuration();
                            if (groupDuration == 0) {
                                // A group duration of 0 means none has been stored yet, so the
                                // seek bar's current value in seconds is used instead. For
                                // example, 1.5 s becomes 1,500,000 µs.
                                groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                            }
                            // At most 20 group animations are allowed. At the limit, the method
                            // returns without adding one or changing the duration.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperateActivity.this, index);
                                commonLayer.setLsoAnimationGroup(animationPath, index, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                                commonLayer.setAnimationGroupDuration(groupDuration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                return;
                            }
                            break;
                    }
                }
            }
        });
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                switch (type) {
                    case 5000:
                        // Converts seconds back to microseconds, e.g. 2.3 s becomes 2,300,000 µs.
                        // The duration is applied only when dragging ends, not while the bar
                        // moves.
                        commonLayer.setAnimationInDuration((long) (progress * 1000 * 1000), true);
                        break;
                    case 5001:
                        commonLayer.setAnimationOutDuration((long) (progress * 1000 * 1000), true);
                        break;
                    case 5002:
                        commonLayer.setAnimationGroupDuration((long) (progress * 1000 * 1000), true);
                        break;
                }
            }
        });
    }

    private void initCropPopupWindow(final CommonLayer commonLayer) {
        // A new full-screen crop popup is built on every call. The main container is hidden while
        // it is open.
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate);
        container_all.setVisibility(View.GONE);
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // On dismiss, the background video resumes, the container is shown again, and the
                // cropped layer is reselected.
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                //退出裁剪弹窗时，重新选中该层
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    private void initSoundEffectsPopupWindow() {
        if (soundEffectsPopupWindow == null) {
            // The popup fills the space above the operation list.
            int height = rlContainer.getHeight() - rvVideoOperate.getHeight();
            soundEffectsPopupWindow = new SoundEffectsPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_sound_effects, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            soundEffectsPopupWindow.cancelEnable(false);
            // The media player is handed over only when the popup is first created.
            soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // The click listener is replaced on every call.
        soundEffectsPopupWindow.setOnSoundEffectsClickListener(new SoundEffectsPopupWindow.OnSoundEffectsClickListener() {
            @Override
            public void onClickAdd(int position, MediaEntityBean item) {
                String path = item.path;
                // 先判断文件是否存在，然后判断是否支持的 格式。
                if (!FileUtil.dirIfNotExist(path)) {
                    onToast(getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                // item.name must be non-null because it is trimmed. The popup closes only when an
                // audio layer was actually created.
                if (mPresenter.addAudioLayer(path, item.name.trim()).getLsoAudioLayer() != null) {
                    soundEffectsPopupWindow.dismiss();
                } else {
                    onToast(getResources().getString(R.string.add_fail) + " ", true);
                }
            }
        });
        soundEffectsPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void initVoiceRecordingPopupWindow() {
        // A new recording popup is built on every call, with the scroll view's height.
        int height = customHorizontalScrollView.getHeight();
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null),
                ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) {
            return;
        }
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String path, long time) {
                if (!FileUtil.dirIfNotExist(path)) {
                    onToast(getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                // The start time comes from the popup's own getStartTime, not from the callback's
                // time argument.
                if (mPresenter.addAudioLayer(path, voiceRecordingPopupWindow.getStartTime(),
                        getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording))
                        .getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }
}
