package com.galvavex.videoeditor.editvideo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
 * 视频编辑页面
 */
public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter>
        implements EditVideoContract.View {

    /**
     * Most popups are created on first use and then reused. The crop and voice recording popups
     * are rebuilt on every opening.
     */
    AdjustAttributePopupWindow adjustAttributePopupWindow; // 调节
    SubmenuPopupWindow submenuPopupWindow; // 二级菜单
    AnimationPopupwindow animationPopupwindow; // 动画
    AnimationAddPopupWindow animationAddPopupWindow; // 添加动画
    VoiceRecordingPopupWindow voiceRecordingPopupWindow; // 录音
    CropPopupWindow cropPopupWindow; // 裁剪
    SubtitlePopupWindow subtitlePopupWindow; // 字幕
    QuitEditPopupWindow quitEditPopupWindow; // 退出
    ExportPopupWindow exportPopupWindow; // 导出

    /**
     * This holds the most recently resolved animation file path and is overwritten on each
     * selection.
     */
    String animationPath; // 动画素材路径

    CustomText customText = new CustomText(); // 文字图片生成
    /**
     * This holds the layer of the most recently added subtitle.
     */
    LSOLayer textLayer; // 字幕图层
    TimeLinesManager timeLinesManager;

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all; // 包含编辑的所有布局
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate; // 扩展操作菜单
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView; // 时间轴

    // 导出
    public void initExportPopupWindow() {

        // The height is measured only when the popup is first built: timeline height plus 160 dp
        // plus the time bar height. Later layout changes do not resize it.
        if (exportPopupWindow == null) {
            //CustomHorizontalScrollView 的高度 + 160dp + 时间栏的高度
            int customHorizontalScrollViewHeight = customHorizontalScrollView.getHeight() + (MeasureUtil.dip2px(this, 160) + rlTime.getHeight());
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null),
                    RadioGroup.LayoutParams.MATCH_PARENT, customHorizontalScrollViewHeight, this);
            exportPopupWindow.cancelEnable(true);
        }
        // Listeners are bound only while the popup is hidden, so an already open popup keeps its
        // bindings.
        if (!exportPopupWindow.isShowing()) {
            exportPopupWindow.setBottomPopup(rvVideoOperate);

            // 导出 480
            exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup is dismissed before export starts. Each button maps to one fixed
                    // export type.
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_480P);
                }
            });
            // 导出 540
            exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_540P);
                }
            });
            // 导出 720
            exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_720P);
                }
            });
            // 导出 1080
            exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_1080P);
                }
            });
        }
    }

    // 动画
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {

        // 控制按钮弹窗
        int customHorizontalScrollViewHeight = rvVideoOperate.getHeight();
        // The height is recomputed on every call but is used only when the popup is first created.
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null),
                    RadioGroup.LayoutParams.MATCH_PARENT, (int) customHorizontalScrollViewHeight, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        // 5000 入场, 5001 出场, 5002 组合
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5000, commonLayer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5001, commonLayer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5002, commonLayer);
            }
        });
    }

    // 动画添加
    private void initAnimationAddPopupWindow(int type, final CommonLayer commonLayer) {
        // 控制按钮弹窗
        if (animationAddPopupWindow == null) {
            int containerHeight = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    (int) containerHeight, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        // When the presenter is missing, the popup is still created once but is neither configured
        // nor shown.
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        animationAddPopupWindow.animation_time.setMin(0.1f);
        // The slider works in seconds while the layer works in microseconds. A duration of
        // 12,500,000 µs gives a maximum of 12.5, and the minimum is fixed at 0.1 s.
        animationAddPopupWindow.animation_time.setMax(1f * mPresenter.getDuration() / 1000f / 1000f);
        // 判断是否有素材
        if (type == 5000 && commonLayer.getLsoAnimationIn() != null) {
            // 有素材 继续显示
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationInDuration() * 1f / 1000 / 1000);
            // The stored index is re-highlighted 200 ms later. By then cancelSelect below has run
            // and the popup has been shown, so the saved choice wins over the cleared selection.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5001 && commonLayer.getLsoAnimationOut() != null) {
            // 有素材 继续显示
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationOutDuration() * 1f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5002 &&
                commonLayer.getLsoAnimationGroup().size() != 0) {
            // 有素材 继续显示
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationGroupDuration() * 1f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // 没有动画素材 隐藏
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // 默认1秒
            animationAddPopupWindow.animation_time.setProgress(1);
            // Even with no animation chosen, the layer is given a 1 s (1,000,000 µs) duration, so
            // a later selection reads that value back at the save-and-restore step instead of 0.
            switch (type) {
                case 5000:
                    commonLayer.setAnimationInDuration(1 * 1000 * 1000, true);
                    break;
                case 5001:
                    commonLayer.setAnimationOutDuration(1 * 1000 * 1000, true);
                    break;
                case 5002:
                    commonLayer.setAnimationGroupDuration(1 * 1000 * 1000, true);
                    break;
            }
        }
        // This clears any selection left from an earlier opening, because the same popup and
        // adapter serve all three animation types.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        // 添加动画
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 is the "off" item. It removes the animation of the current type,
                // resets the counter to 0 and hides the duration row.
                if (position == 0) {
                    // 关闭
                    animationAddPopupWindow.times_current.setText("0");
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
                    return;
                }

                switch (type) {
                    case 5000:

                        /**
                         * 改变属性后需要判断动画持续时间,在设置动画素材之前获取动画的时间属性
                         */
                        long animationInDuration = commonLayer.getAnimationInDuration();
                        animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperatesyActivity.this, position);
                        commonLayer.setLsoAnimationIn(animationPath, position, false);
                        commonLayer.setAnimationInDuration(animationInDuration, true);
                        commonLayer.setAnimationInIndex(position);
                        break;
                    case 5001:
                        long animationOutDuration = commonLayer.getAnimationOutDuration();
                        animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperatesyActivity.this, position);
                        commonLayer.setLsoAnimationOut(animationPath, position, false);
                        commonLayer.setAnimationOutDuration(animationOutDuration, true);
                        commonLayer.setAnimationOutIndex(position);
                        break;
                    case 5002:
                        long animationGroupDuration = commonLayer.getAnimationGroupDuration();
                        // A group with no duration yet takes the slider value. A slider at 1.5
                        // gives 1,500,000 µs.
                        if (animationGroupDuration == 0) {
                            animationGroupDuration = (long) (animationAddPopupWindow.animation_time.getProgressFloat()
                                    * 1000 * 1000);
                        }
                        // The cap of 20 is checked before adding. At 20 or more, nothing is added,
                        // the counter is unchanged and a toast is shown.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) { // 设置最大20个组合动画
                            animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperatesyActivity.this, position);
                            // A group animation is anchored at the player's current position, so
                            // each tap adds another entry.
                            commonLayer.setLsoAnimationGroup(animationPath, position,
                                    editPlayer.getCurrentTimeUs(), false);
                            // The counter shows how many group animations this layer now has.
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(animationGroupDuration, true);
                        } else {
                            onToast(getResources().getString(R.string
                                    .jianying_VideoOperateActivity_animation_group_max), true);
                            return;
                        }

                        break;
                }
            }
        });
        // 调整动画时长
        animationAddPopupWindow.animation_time.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Durations are written only when the drag ends, not while seeking. Seconds become
                // microseconds by truncation: 2.3 gives 2,300,000.
                switch (type) {
                    case 5000:
                        commonLayer.setAnimationInDuration((long) (seekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case 5001:
                        commonLayer.setAnimationOutDuration((long) (seekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case 5002:
                        commonLayer.setAnimationGroupDuration((long) (seekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                }
            }
        });
    }

    // 裁剪
    private void initCropPopupWindow(final CommonLayer commonLayer) {
        // A new crop popup is built on every call.
        int containerHeight = container_all.getHeight();
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null),
                RadioGroup.LayoutParams.MATCH_PARENT,
                (int) containerHeight, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        // The navigation bar height is passed so the popup can be offset against it.
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate, MeasureUtil.getNavigationBarHeight(this));
        // The editing layout stays hidden while cropping and is shown again only from the dismiss
        // listener below.
        container_all.setVisibility(View.GONE);
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Dismissing resumes the background, shows the layout again and reselects the
                // layer being cropped, in that order.
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    /**
     * 二级菜单弹窗
     */
    private void initSettingPopupWindow(String title, final String menuType, final TotalLayer totalLayer) {

        // The adjust popup must exist before this point because it is handed to the submenu
        // further down. It is created even when the layer is null.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null) {
            int customHorizontalScrollViewHeight = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    customHorizontalScrollViewHeight, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        // 所有属性
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);

        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The operation listener is installed only once. Later openings keep it, and it works on
        // the layer passed in, not the one captured here.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer layer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // -1 means the presenter could not find the layer. Nothing is deleted and a
                    // toast is shown.
                    int index = mPresenter.findTotalLayerPosition(layer);// 查找图层位置
                    if (index == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);//删除图层
                    // The layer's path is unmarked in the media picker so it can be chosen again.
                    localMediaLoader.cancelSelected(layer.getPath());//删除图层时清除选中状态
                }
            });
        }
        // 动画
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        // 退出二级菜单
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*********
                 * 清除选中图层，以及锁定的time
                 */
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });

    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            int customHorizontalScrollViewHeight = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    customHorizontalScrollViewHeight, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    //字幕
    private void initSubtitlePopupWindow() {
        if (subtitlePopupWindow == null) {
            int customHorizontalScrollViewHeight = rvVideoOperate.getHeight();
            subtitlePopupWindow = new SubtitlePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    customHorizontalScrollViewHeight, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);

        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String text) {
                subtitlePopupWindow.dismiss();
                //默认设置字幕并显示
                final TextInfo textInfo = new TextInfo(text);
                customText.loadTextInfo(textInfo);
                // The text bitmap is built asynchronously. The layer is added on the UI thread
                // because the callback may arrive on another thread.
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                TotalLayer t = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true);
                                textLayer = t.getLsoLayer();
                                // A null layer means adding the text failed. A toast is shown and
                                // the edit popup does not open.
                                if (textLayer == null) {
                                    onToast(" 文字添加失败！", true);
                                    return;
                                }
                                showSubtitleEditPopup(textInfo);
                            }
                        });
                    }
                });
            }
        });
    }

    // 录音
    private void initVoiceRecordingPopupWindow() {
        // The recording popup is rebuilt on every call. If the presenter is missing, it is created
        // but never shown.
        int customHorizontalScrollViewHeight = customHorizontalScrollView.getHeight();
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null),
                RadioGroup.LayoutParams.MATCH_PARENT, customHorizontalScrollViewHeight, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) {
            return;
        }
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String pathUrl, long startTime) {
                //判断是否存在
                if (!FileUtil.dirIfNotExist(pathUrl)) {
                    onToast(activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                //判断是否支持格式
                if (!FileUtil.supportAudioFormat(pathUrl)) {
                    onToast(activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                //如果支持加入时间轴
                TotalLayer totalLayer = mPresenter.addAudioLayer(pathUrl, voiceRecordingPopupWindow.getStartTime(), getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording));
                // A null audio layer means the presenter did not add it. The toast says adding at
                // the very end is not allowed.
                boolean t = totalLayer.getLsoAudioLayer() == null;
                if (t) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);

    }

    //   退出编辑
    private void initQuitEditPopupWindow() {

        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }


        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                // 保存草稿箱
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

        // The popup is shown only when it is not already visible. Its buttons are rebound each
        // time regardless.
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }


    }
}
