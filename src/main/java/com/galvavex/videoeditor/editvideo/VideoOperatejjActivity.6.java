package com.galvavex.videoeditor.editvideo;
import android.graphics.Bitmap;
import android.view.View;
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

public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer; //预览控件
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;//视频轨道滚动控件
    @BindView(R.id.rl_time)
    RelativeLayout rlTime; //时间线控件
    @BindView(R.id.container)
    RelativeLayout container; //底部副菜单弹窗控制器显示界面
    TimeLinesManager timeLinesManager;
    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all; //整个预览控件容器
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;//控制画面图层控件

    ExportPopupWindow exportPopupWindow; //视频导出弹窗
    SubtitlePopupWindow subtitlePopupWindow; //添加文字弹窗
    SubmenuPopupWindow submenuPopupWindow; //副菜单
    AdjustAttributePopupWindow adjustAttributePopupWindow; //副菜单下调整图层属性
    AnimationAddPopupWindow animationAddPopupWindow; //制作动画
    AnimationPopupwindow animationPopupwindow;//片段动画库
    QuitEditPopupWindow quitEditPopupWindow; //退出编辑详情弹窗
    CropPopupWindow cropPopupWindow; //裁剪详情弹窗
    VoiceRecordingPopupWindow voiceRecordingPopupWindow; //录音详窗


    LSOLayer textLayer; //字幕图层
    CustomText customText = new CustomText();
    String animationPath;


    public void initExportPopupWindow() {
        int popupHeight;
        if (exportPopupWindow == null) {
            // Height is the time ruler plus the track plus 160 dp, so it is only correct once
            // layout has given these views a size.
            popupHeight = rlTime.getHeight() + customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 160);

            // Width -1 is MATCH_PARENT; the popup is built once and kept.
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), -1, popupHeight, this);
            exportPopupWindow.cancelEnable(true);

        }
        // While the popup is showing, nothing below runs, so the button listeners are not set
        // again.
        if (exportPopupWindow.isShowing())
            return;
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        // Each button closes the popup before export starts, so the choice cannot be made twice.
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

    //添加字幕弹窗
    private void initSubtitlePopupWindow() {
        if (subtitlePopupWindow == null) {
            int popupHeight = rvVideoOperate.getHeight();
            subtitlePopupWindow = new SubtitlePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null), -1, popupHeight, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String text) {
                subtitlePopupWindow.dismiss();
                TextInfo textInfo = new TextInfo(text);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap parambitmap) {
                        // The bitmap may arrive off the main thread, and layers and popups must be
                        // changed on the UI thread.
                        VideoOperatejjActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may be closing by the time the bitmap is ready, so
                                // a missing presenter ends the step quietly.
                                if (inspectPresenterHasNull()) return;
                                // The layer is built from the bitmap held by customText, not from
                                // the callback argument.
                                textLayer = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true).getLsoLayer();
                                // A null layer means the presenter could not add it, so the edit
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

    //自定义副菜单弹窗
    private void initSettingPopupWindow(String menuName, String operateType, TotalLayer info) {
        // The adjust popup is created before the null check so the submenu can always be given it
        // as its lower level, even on the first call.
        initAdjustAttributePopupWindowNoShow();//预加载下一层弹窗
        if (info == null) {

            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));

            return;
        }
        if (submenuPopupWindow == null) {
            int popupHeight = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), -1, popupHeight, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow); //下层弹窗
        submenuPopupWindow.setSettingTitle(menuName);//标题
        submenuPopupWindow.setTotalLayer(info);

        submenuPopupWindow.setMenuType(operateType);
        //获取弹窗状态
        boolean isShow = submenuPopupWindow.isShowing();
        if (!isShow) //如果弹窗未显示
            submenuPopupWindow.setBottomPopup(rvVideoOperate);

        // The delete handler is only attached once; later calls keep it, so it must use only the
        // layer passed in and nothing from this call.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer layer) {
                    if (inspectPresenterHasNull()) return;
                    // A position of -1 means the layer is no longer in the presenter's list, so
                    // nothing is deleted and only a message is shown.
                    if (mPresenter.findTotalLayerPosition(layer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);
                    // The media picker's selection is cleared by path so the same file can be
                    // picked again.
                    localMediaLoader.cancelSelected(layer.getPath());
                }
            });
        }

        //动画监听
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(info);
            }
        });
        //返回按钮的点击事件
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection in the touch view and timeline is cleared before dismissing, so no
                // layer stays highlighted after going back.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();

            }
        });
    }

    //初始化调整图层属性弹窗（不显示）
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Height covers the time ruler and the track only, with no extra space, unlike the
            // export popup.
            int popupHeight = rlTime.getHeight() + customHorizontalScrollView.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(
                    getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), -1, popupHeight, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    //动画弹窗
    private void initAnimationPopupWindow(CommonLayer layer) {

        if (animationPopupwindow == null) {
            int popupHeight = rvVideoOperate.getHeight();

            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), -1, popupHeight, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5000, layer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5001, layer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(5002, layer);
            }
        });
    }

    //添加动画弹窗（5000 入场，5001 出场，5002 动画组）
    private void initAnimationAddPopupWindow(int animationType, CommonLayer layer) {

        if (animationAddPopupWindow == null) {
            int popupHeight = container.getHeight();

            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), -1, popupHeight, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) return;

        animationAddPopupWindow.setType(animationType);

        // 时间范围
        animationAddPopupWindow.animation_time.setMin(0.1f);
        //动画时间控制滑动条
        animationAddPopupWindow.animation_time.setMax(mPresenter.getDuration() * 1.0f / 1000 / 1000);
        if (animationType == 5000 && layer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setProgress(layer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            // This runs after the cancelSelect call below, so the saved entry is highlighted again
            // after the reset instead of being cleared by it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(layer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (animationType == 5001 && layer.getLsoAnimationOut() != null) {//如果对象存在
            animationAddPopupWindow.animation_time.setProgress(layer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(layer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (animationType == 5002 && layer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setProgress(layer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // With no animation yet, the slider shows 1 s and the layer gets 1000 * 1000 us, so
            // both agree on a one second default.
            animationAddPopupWindow.animation_time.setProgress(1f);
            switch (animationType) {
                case 5000:
                    //入场动画时间
                    layer.setAnimationInDuration(1000 * 1000, true);
                    break;
                case 5001:
                    //出场动画时间
                    layer.setAnimationOutDuration(1000 * 1000, true);
                    break;
                case 5002:
                    //播放动画组时间
                    layer.setAnimationGroupDuration(1000 * 1000, true);
                    break;
            }
        }
        // The previous selection is cleared so the list opens with no entry marked until the
        // delayed refresh runs.
        if (animationAddPopupWindow.animationAddAdapter != null)
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        // Listeners are set again on every call because they hold this call's animationType and
        // layer; reusing old ones would change the layer shown before.
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {

                // Entry 0 in the list means remove, so the count goes back to 0 and the time row
                // is hidden; no new animation is set.
                if (position == 0) {
                    //选择移除动画
                    animationAddPopupWindow.times_current.setText("0");
                    switch (animationType) {
                        case 5000:
                            layer.removeAnimationIn();
                            break;
                        case 5001:
                            layer.removeAnimationOut();
                            break;
                        case 5002:
                            layer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);//可以移除，时间设置不可见
                    return;
                }
                switch (animationType) {
                    case 5000:
                        //入场动画时间
                        long animationInDurationTime = layer.getAnimationInDuration();
                        // The current duration is read before the animation is replaced and
                        // applied again right after, so a length already chosen carries over to
                        // the newly picked animation.
                        layer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperatejjActivity.this, position), position, false);
                        layer.setAnimationInDuration(animationInDurationTime, true);
                        layer.setAnimationInIndex(position);
                        break;
                    case 5001:
                        //出场动画时间
                        long animationOutDurationTime = layer.getAnimationOutDuration();
                        layer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperatejjActivity.this, position), position, false);
                        layer.setAnimationOutDuration(animationOutDurationTime, true);
                        layer.setAnimationOutIndex(position);
                        break;
                    case 5002:
                        //播放动画组时间
                        long animationGroupDurationTime = layer.getAnimationGroupDuration();//获取图层的动画组时间
                        if (animationGroupDurationTime == 0) {
                            // A layer with no group time yet takes the slider value; 1.5 on the
                            // slider gives 1,500,000 us.
                            animationGroupDurationTime = (long) (animationAddPopupWindow.animation_time.getProgressFloat() * 1000 * 1000);
                        }
                        // 获取一共多少连接层 已经动画的个数
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            // Group animations are placed at the player's current time, so each
                            // click at a new position adds one more, and the shown count goes up.
                            layer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperatejjActivity.this, position), position, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(layer.getLsoAnimationGroup().size() + "");
                            layer.setAnimationGroupDuration(animationGroupDurationTime, true);
                        } else {
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max),true);
                            return;
                        }
                        break;
                }

            }
        });

        //动画时间滑动条发生改变时
        animationAddPopupWindow.animation_time.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar duration) {
                switch (animationType) {
                    case 5000:
                        //入场动画时间
                        layer.setAnimationInDuration((long) (duration.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case 5001:
                        //出场动画时间
                        layer.setAnimationOutDuration((long) (duration.getProgressFloat() * 1000 * 1000), true);

                        break;
                    case 5002:
                        //播放动画组时间
                        layer.setAnimationGroupDuration((long) (duration.getProgressFloat() * 1000 * 1000), true);
                        break;
                }

            }
        });
    }

    //裁剪弹窗
    private void initCropPopupWindow(CommonLayer commonLayer) {
        int popupHeight = container_all.getHeight();
        // A new crop popup is built each time so it always holds the layer just passed in.
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null), -1, popupHeight, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate, MeasureUtil.getNavigationBarHeight(this));
        // The preview container is hidden while cropping and shown again on dismiss.
        container_all.setVisibility(View.GONE);
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, background playback resumes and the cropped clip's layer is selected
                // again, so editing can go on right away.
                if (inspectPresenterHasNull()) return;
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });

    }

    // 录音弹窗
    private void initVoiceRecordingPopupWindow() {
        int popupHeight = customHorizontalScrollView.getHeight();
        // A new popup is made on each call, so the start time is read from the popup that was just
        // shown.
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null), -1, popupHeight, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        // Without a presenter the popup is built but never shown.
        if (inspectPresenterHasNull()) return;
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String path, long duration) {
                // The file is checked for existence before format, so a missing file gets its own
                // message.
                if (!FileUtil.dirIfNotExist(path)) {
                    onToast(VideoOperatejjActivity.this.activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(VideoOperatejjActivity.this.activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                // A null audio layer means the add failed; the message says a recording cannot be
                // added at the very end.
                if (mPresenter.addAudioLayer(path, voiceRecordingPopupWindow.getStartTime(), getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording)).getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }

    //退出编辑确认框
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            // Height -2 is WRAP_CONTENT; the dialog sizes to its own content.
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), -1, -2, this);
            quitEditPopupWindow.cancelEnable(false);

        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                // The cache is saved before message 1104 is sent, so whatever that message starts
                // sees saved work.
                saveVideoCache(); //保存本地视频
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
        // Showing is skipped when already visible, while the listeners above are still reset on
        // each call.
        if (!quitEditPopupWindow.isShowing())
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
    }
}
