package com.galvavex.videoeditor.editvideo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CustomText;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.CropPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubtitlePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 编辑视频页面
 */

public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.container)               //画板区域
            RelativeLayout container;
    @BindView(R.id.preview)                //预览画板
            LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)//画布 用来管理添加到画面中的素材对象（在编辑状态时 可以对画面中的素材进行缩放、旋转、移动 ，删除 ，左右反转等操作 ）。
            LSOLayerTouchView layerTouchView;
    @BindView(R.id.rv_video_operate)
            RecyclerView rvVideoOperate;

    SubmenuPopupWindow submenuPopupWindow;//主要是页面上显示的用的
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    AnimationPopupwindow animationPopupwindow;//动画选择
    AnimationAddPopupWindow animationAddPopupWindow;//各种动画展示 样式分类
    ExportPopupWindow exportPopupWindow;//导出宽屏幕设置
    QuitEditPopupWindow quitEditPopupWindow; //退出编辑 弹窗


    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;//高度充满屏幕的控件，主要给弹窗定位

    @BindView(R.id.rl_time)
    RelativeLayout rlTime;//时间控件
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;//轨道控制条


    LSOLayer textLayer;//当前选中的字幕layer
    String animationPath;//动画资源地址
    TimeLinesManager timeLinesManager;//时间条管理

    public void initExportPopupWindow() {

        if (exportPopupWindow == null) {
            // The height is the timeline strip plus the time row plus 160dp, measured only when
            // the popup is first built; later layout changes do not resize it.
            int line_height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            int heigth = MeasureUtil.dip2px(this, 160) + line_height;
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null);
            exportPopupWindow = new ExportPopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, heigth, this);
            exportPopupWindow.cancelEnable(true);
        }
        // While the popup is visible the button listeners are not bound again.
        if (exportPopupWindow.isShowing()) return;

        exportPopupWindow.setBottomPopup(rvVideoOperate);

        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the popup before starting the export at the chosen
                // resolution.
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


    /**
     * One instance is reused for every subtitle; each new subtitle replaces the text it holds.
     */
    CustomText customText = new CustomText();

    SubtitlePopupWindow subtitlePopupWindow;

    /**
     * 显示 新建字幕输入窗口
     * 输入文字确认后 自动添加一个 文字贴图图层
     */
    private void initSubtitlePopupWindow() {
        if (subtitlePopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.popupwindow_subtitle, null);
            subtitlePopupWindow = new SubtitlePopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        // The listener is replaced on every call, so only the latest one handles the entered text.
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String content) {

                subtitlePopupWindow.dismiss();
                final TextInfo textInfo = new TextInfo(content);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The bitmap is produced asynchronously, so adding the layer and showing
                        // the edit popup are moved back to the UI thread.
                        VideoOperatetxActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity's presenter may be gone by the time the bitmap is
                                // ready; in that case nothing is added.
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                /**
                                 * 添加一个 文字贴图图层
                                 */
                                textLayer = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true).getLsoLayer();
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


    /***
     * 显示轨道 编辑显示 submenuPopupWindow
     * @param title
     * @param menuType
     * @param commonLayer
     */
    private void initSettingPopupWindow(String title, String menuType, final TotalLayer commonLayer) {
        // The adjust popup must exist before the submenu is set up, because it is handed to the
        // submenu below; it is created even when the layer is null.
        initAdjustAttributePopupWindowNoShow();

        if (commonLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            View dialogView = getLayoutInflater().
                    inflate(R.layout.popupwindow_setting, null);
            submenuPopupWindow = new SubmenuPopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(commonLayer);
        submenuPopupWindow.setMenuType(menuType);
        // If the submenu is already visible, its title, layer and type are updated in place
        // without showing it again.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }


        /**
         * 底部删除按钮
         */
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {//删除素材对象
                    if (inspectPresenterHasNull()) return;
                    // -1 means the presenter no longer holds this layer, so there is nothing to
                    // delete.
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }

                    mPresenter.deleteAddedLayer(totalLayer);
                    // Also clears the media picker's selection for this file, so it can be chosen
                    // again.
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }

            });
        }

        /**
         * 底部 动画按钮
         */
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(commonLayer);
            }
        });

        /**
         * 底部 返回按钮
         */
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the on-canvas selection and the timeline highlight before closing, so no
                // layer stays marked as being edited.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });

    }

    /**
     * 调节页面 ： 不显示
     */
    private void initAdjustAttributePopupWindowNoShow() {

        // Built once; its height is the timeline strip plus the time row, read at that moment.
        if (adjustAttributePopupWindow == null) {
            int line_height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View dialogView = getLayoutInflater().
                    inflate(R.layout.popupwindow_adjust_attribute, null);
            adjustAttributePopupWindow = new AdjustAttributePopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, line_height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * 动画选择 页面
     * @param commonLayer
     */
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The height is read on every call but is used only when the popup is first built.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation, null);
            animationPopupwindow = new AnimationPopupwindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        /**
         * 入场动画选项
         */
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5000, commonLayer);
            }
        });

        /**
         * 出场动画选项
         */
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5001, commonLayer);
            }
        });

        /**
         * 组合动画选项
         */
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5002, commonLayer);
            }
        });
    }

    /**
     * 动画 普通 popwindow
     * @param type 5000 入场, 5001 出场, 5002 组合
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            // Sized to the drawing area when first built.
            int height = container.getHeight();
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation_add, null);
            animationAddPopupWindow = new AnimationAddPopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }

        if (inspectPresenterHasNull()) return;

        animationAddPopupWindow.setType(type);

        /**
         * 如果已添加了动画，则将seekbar上移至已添加的动画的时长位置 不然就直接给个多的数吧、
         */
        animationAddPopupWindow.animation_time.setMin(0.1f);
        // The slider works in seconds while layer durations use a scale of 1,000,000 per second,
        // e.g. a duration of 15,000,000 gives a maximum of 15.0; the same factor is applied when
        // converting back.
        animationAddPopupWindow.animation_time.setMax(mPresenter.getDuration() * 1.0f / 1000 / 1000);

        // The duration row is shown only when the layer already has an animation of this type;
        // otherwise the defaults in the last branch are applied.
        if (type == 5000 &&
                commonLayer.getLsoAnimationIn() != null) {//如果是入场动画
            animationAddPopupWindow.animation_time.setProgress((commonLayer.getAnimationInDuration() * 1f / 1000 / 1000));
            // This runs after the method returns, so after cancelSelect() below has cleared the
            // list; the 200 ms delay lets the existing animation's item be highlighted again
            // instead of being wiped.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5001 &&
                commonLayer.getLsoAnimationOut() != null) {//如果是出场动画
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationOutDuration() * 1f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5002 &&
                commonLayer.getLsoAnimationGroup().size() != 0) {//如果是组合动画
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationGroupDuration() * 1f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // Progress 1.0 on the slider matches the 1,000,000 written to the layer below, so the
            // slider and the layer start out agreeing on one second.
            animationAddPopupWindow.animation_time.setProgress(1f);
            switch (type) {
                case 5000 :
                    commonLayer.setAnimationInDuration(1000000, true);
                    break;
                case 5001 :
                    commonLayer.setAnimationOutDuration(1000000, true);
                    break;
                case 5002 :
                    commonLayer.setAnimationGroupDuration(1000000, true);
                    break;
            }
        }
        // Clears the previous selection, since the same adapter is shared by all three animation
        // types.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        /**
         * 点击 某个动画
         */
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 is the "no animation" item: the animation of this type is removed,
                // the counter shows 0 and the duration row is hidden.
                if (position == 0) {//0 表示无动画
                    animationAddPopupWindow.times_current.setText(String.valueOf(0));
                    switch (type) {
                        case 5000 :
                            commonLayer.removeAnimationIn();
                            break;
                        case 5001 :
                            commonLayer.removeAnimationOut();
                            break;
                        case 5002 :
                            commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                    return;
                }
                switch (type) {
                    case 5000: {
                        // The duration is read before the new animation is set and written back
                        // after it, so the length already chosen carries over to the newly picked
                        // animation.
                        long duration = commonLayer.getAnimationInDuration();
                        commonLayer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn
                                (VideoOperatetxActivity.this, position), position, false);
                        commonLayer.setAnimationInDuration(duration, true);
                        commonLayer.setAnimationInIndex(position);
                        break;
                    }
                    case 5001: {
                        long duration = commonLayer.getAnimationOutDuration();
                        commonLayer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut
                                (VideoOperatetxActivity.this, position), position, false);
                        commonLayer.setAnimationOutDuration(duration, true);
                        commonLayer.setAnimationOutIndex(position);
                        break;
                    }
                    case 5002: {
                        long duration = commonLayer.getAnimationGroupDuration();
                        // A group with no duration yet takes the slider value, e.g. progress 2.5
                        // gives 2,500,000.
                        if (duration == 0)
                            duration = (long) (animationAddPopupWindow.animation_time.getProgressFloat() * 1000 * 1000);
                        // At 20 or more group animations across the presenter's layers, nothing is
                        // added; a toast is shown and the counter is left unchanged.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            commonLayer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(
                                    VideoOperatetxActivity.this, position), position, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(duration, true);
                        } else {
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                            return;
                        }
                        break;
                    }
                }
            }
        });
        animationAddPopupWindow.animation_time.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The duration is applied only when the drag ends, not while seeking, so the layer
                // is updated once per gesture.
                switch (type) {
                    case 5000 :
                        commonLayer.setAnimationInDuration((long) (seekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case 5001 :
                        commonLayer.setAnimationOutDuration((long) (seekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case 5002 :
                        commonLayer.setAnimationGroupDuration((long) (seekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                }
            }
        });

    }

    CropPopupWindow cropPopupWindow;

    /**
     * 初始化裁剪
     * @param commonLayer
     */
    private void initCropPopupWindow(final CommonLayer commonLayer) {
        // A new crop popup is built on every call.
        int height = container_all.getHeight();
        View dialogView = getLayoutInflater().
                inflate(R.layout.popupwindow_crop, null);
        cropPopupWindow = new CropPopupWindow
                (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate, MeasureUtil.getNavigationBarHeight(this));//设置底部弹出以及下面的剪切距离
        // The full-height container is hidden while cropping and shown again when the crop popup
        // is dismissed.
        container_all.setVisibility(View.GONE);

        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inspectPresenterHasNull()) return;
                // On dismiss, background playback is resumed and the layer's concat video layer is
                // selected again on the canvas.
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    VoiceRecordingPopupWindow voiceRecordingPopupWindow;//添加录音音频功能

    /**
     * A new popup is built on every call; if the presenter is missing, it is built but never
     * shown.
     */
    private void initVoiceRecordingPopupWindow() {
        int height = customHorizontalScrollView.getHeight();
        View dialogView = getLayoutInflater().
                inflate(R.layout.popupwindow_voice_recording, null);
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow
                (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) return;
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String path, long startTimeUs) {
                // The recording is added only if the file exists and its audio format is
                // supported; each failure shows its own message.
                if (!FileUtil.dirIfNotExist(path)) {
                    onToast(activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                // A null audio layer means the presenter did not add it; the message says a
                // recording cannot be added right at the end.
                if (mPresenter.addAudioLayer(path, voiceRecordingPopupWindow.getStartTime(),
                        getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording))
                        .getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });

        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null);
            quitEditPopupWindow = new QuitEditPopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        // The buttons are bound again on every call.
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                // The cache is saved first, inside this click, and then message 1104 is posted to
                // mHandler to be handled later.
                saveVideoCache();
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
            }
        });
        // Shown only if not already visible, so repeated calls do not stack it.
        if (!quitEditPopupWindow.isShowing())
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);

    }

}
