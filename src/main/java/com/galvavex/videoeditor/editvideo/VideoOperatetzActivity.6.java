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
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindowtz;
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

public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {


    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    ExportPopupWindow exportPopupWindow;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;

    /**
     * 字幕弹窗
     */
    SubtitlePopupWindow subtitlePopupWindow;
    /**
     * 退出编辑确认弹窗
     */
    QuitEditPopupWindow quitEditPopupWindow;
    /**
     * One CustomText is reused for every subtitle. loadTextInfo replaces its content before each
     * bitmap is built.
     */
    CustomText customText = new CustomText();
    LSOLayer textLayer;       //字幕图层
    TimeLinesManager timeLinesManager;
    AdjustAttributePopupWindow adjustAttributePopupWindow;    //调节属性窗口
    SubmenuPopupWindowtz submenuPopupWindowtz; //设置菜单弹框

    CropPopupWindow cropPopupWindow;         //裁剪

    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    String animationPath;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    public void initExportPopupWindow() {
        // Created lazily once. Its height is fixed from the view heights at the first call, so
        // later layout changes are not reflected. Before layout, getHeight returns 0.
        if (exportPopupWindow == null) {
            // Height is the time row plus the timeline plus 160 dp of extra space.
            int height = rlTime.getHeight() + customHorizontalScrollView.getHeight()+ MeasureUtil.dip2px(VideoOperatetzActivity.this, 160);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null);
            exportPopupWindow = new ExportPopupWindow(popupWindow_view, width, height, this);
            exportPopupWindow.cancelEnable(true);
        }

        // Returns early when already open, so the buttons are not rebound and the popup is not
        // shown twice.
        if (exportPopupWindow.isShowing()) {
            return;
        }

        exportPopupWindow.setBottomPopup(rvVideoOperate);
        //480
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resolution button closes the popup before starting the export.
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });
        //540
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });
        //720
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });
        //1088
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }

    private void initSubtitlePopupWindow() {

        if (subtitlePopupWindow == null) {

            int height = (rvVideoOperate.getHeight());
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null);

            //创建PopupWindow实例
            subtitlePopupWindow = new SubtitlePopupWindow(popupWindow_view, width, height, this);
            subtitlePopupWindow.cancelEnable(true);
        }

        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(final String subtitle) {
                subtitlePopupWindow.dismiss();
                final TextInfo textInfo = new TextInfo(subtitle);
                customText.loadTextInfo(textInfo);
                // The bitmap is built asynchronously. The layer is added on the UI thread,
                // whatever thread delivers the callback.
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The presenter can be gone by the time the asynchronous bitmap
                                // arrives.
                                if (inspectPresenterHasNull()) { return; }
                                TotalLayer totalLayer = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true);
                                textLayer = totalLayer.getLsoLayer();
                                // A null layer means the text layer could not be added. The edit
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

    //设置菜单弹框
    private void initSettingPopupWindow(String settingTitle, String menuType, final TotalLayer totalLayer) {
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        if (submenuPopupWindowtz == null) {
            int height = rvVideoOperate.getHeight();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_setting, null);
            submenuPopupWindowtz = new SubmenuPopupWindowtz(popupWindow_view, width, height, this);
            submenuPopupWindowtz.cancelEnable(false);
        }

        submenuPopupWindowtz.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindowtz.setSettingTitle(settingTitle);//设置标题
        submenuPopupWindowtz.setTotalLayer(totalLayer);//设置当前选中的图层
        submenuPopupWindowtz.setMenuType(menuType);//设置类型
        // Repeated calls only update the title, layer and type of a popup that is already open. It
        // is shown only when it is closed.
        if (!submenuPopupWindowtz.isShowing()) {
            submenuPopupWindowtz.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed only when none is set, so it is attached once across
        // repeated calls.
        if (submenuPopupWindowtz.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindowtz.setOnSubmenuOperationListener(new SubmenuPopupWindowtz.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) { return; }
                    // -1 means the presenter no longer holds this layer. Deletion is refused with
                    // a toast.
                    int position = mPresenter.findTotalLayerPosition(totalLayer);
                    if (position == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);
                    // The layer's source path is unselected in the media loader after deletion.
                    localMediaLoader.cancelSelected(totalLayer.getPath());

                }
            });
        }

        // These listeners are rebound on every call so they capture the layer passed this time,
        // not the first one.
        submenuPopupWindowtz.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        submenuPopupWindowtz.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the touch view and the timeline selection before dismissing, so no layer
                // stays highlighted.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindowtz.dismiss();

            }
        });
    }

    //插入调节属性弹窗
    private void initAdjustAttributePopupWindowNoShow() {

        if (adjustAttributePopupWindow == null) {
            // Height covers only the time row and the timeline scroll view.
            int height = rlTime.getHeight() + customHorizontalScrollView.getHeight();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null);

            //创建PopupWindow实例
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(popupWindow_view, width, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // Height is measured on every call but used only when the popup is first created.
        int height = rvVideoOperate.getHeight();

        if (animationPopupwindow == null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_animation, null);

            //创建PopupWindow实例
            animationPopupwindow = new AnimationPopupwindow(popupWindow_view, width, height, this);
            animationPopupwindow.cancelEnable(true);
        }

        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // 5000: 入场动画, 5001: 出场动画, 5002: 组合动画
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

    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            int height = (container.getHeight());
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null);

            animationAddPopupWindow = new AnimationAddPopupWindow(popupWindow_view, width, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        // The popup may already exist even if the presenter is null. In that case nothing is
        // configured or shown.
        if (inspectPresenterHasNull()) { return; }
        animationAddPopupWindow.setType(type);

        animationAddPopupWindow.animation_time.setMin(0.1f);
        // The presenter's duration is in microseconds and the slider works in seconds, so it is
        // divided by 1,000,000. For example, 12,500,000 µs gives a maximum of 12.5 s. The minimum
        // is fixed at 0.1 s.
        animationAddPopupWindow.animation_time.setMax(mPresenter.getDuration() * 1.0f / 1000.0F / 1000.0F);

        //图层动画在设置动画以后显示的数据设置
        if (type == 5000 && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationInDuration() * 1.0F / 1000.0F / 1000.0F);

            // The highlight refresh is delayed 200 ms. The cancelSelect call further down runs
            // synchronously first and clears any selection. Without the delay, this existing
            // animation's highlight would be wiped out again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5001 && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationOutDuration() * 1.0F / 1000.0F / 1000.0F);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == 5002 && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationGroupDuration() * 1.0F / 1000.0F / 1000.0F);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // No animation of this kind exists yet. The slider is reset to 1 s and the layer to
            // 1,000,000 µs, which is the same 1 s. This gives the first pick below a non-zero
            // duration to read back.
            animationAddPopupWindow.animation_time.setProgress(1);

            switch (type) {
                case 5000: {
                    commonLayer.setAnimationInDuration(1000000, true);
                }
                break;
                case 5001: {
                    commonLayer.setAnimationOutDuration(1000000, true);
                }
                break;
                case 5002: {
                    commonLayer.setAnimationGroupDuration(1000000, true);
                }
                break;
                default:
                    break;
            }
        }

        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 means "no animation". It removes the animation of the current type,
                // sets the count to "0" and hides the duration row.
                if (position == 0) {
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type) {
                        case 5000: {
                            commonLayer.removeAnimationIn();
                        }
                        break;
                        case 5001: {
                            commonLayer.removeAnimationOut();
                        }
                        break;
                        case 5002: {
                            commonLayer.removeAllGroupAnimation();
                        }
                        break;
                        default:
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else {
                    switch (type) {
                        case 5000: {
                            // Read the current duration before swapping the animation, then apply
                            // it again afterwards. This way a newly picked animation keeps the
                            // length already on the slider or layer.
                            long duration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperatetzActivity.this, position);
                            commonLayer.setLsoAnimationIn(animationPath, position, false);
                            commonLayer.setAnimationInDuration(duration, true);
                            commonLayer.setAnimationInIndex(position);
                        }
                        break;
                        case 5001: {
                            long duration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperatetzActivity.this, position);
                            commonLayer.setLsoAnimationOut(animationPath, position, false);
                            commonLayer.setAnimationOutDuration(duration, true);
                            commonLayer.setAnimationOutIndex(position);
                        }
                        break;
                        case 5002: {
                            long duration = commonLayer.getAnimationGroupDuration();
                            // A group duration of zero falls back to the slider value, converted
                            // from seconds to microseconds. For example, 2.5 s becomes 2,500,000
                            // µs.
                            if (duration == 0) {
                                duration = (long) (animationAddPopupWindow.animation_time.getProgressFloat() * 1000 * 1000.0F);
                            }
                            // The presenter caps group animations at 20. At 20 or more, the user
                            // gets a toast and nothing is added.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperatetzActivity.this, position);
                                // The group animation is anchored at the player's current position
                                // in microseconds.
                                commonLayer.setLsoAnimationGroup(animationPath, position, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                                commonLayer.setAnimationGroupDuration(duration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                return;
                            }
                        }
                        break;
                        default:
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

                switch (type) {
                    case 5000: {
                        // Durations are written only when the thumb is released, not while
                        // dragging. Seconds become microseconds here: 0.8 s becomes 800,000 µs.
                        commonLayer.setAnimationInDuration((long) (seekBar.getProgressFloat() * 1000.0F * 1000.0F), true);
                    }
                    break;
                    case 5001: {
                        commonLayer.setAnimationOutDuration((long) (seekBar.getProgressFloat() * 1000.0F * 1000.0F), true);
                    }
                    break;
                    case 5002: {
                        commonLayer.setAnimationGroupDuration((long) (seekBar.getProgressFloat() * 1000.0F * 1000.0F), true);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A new crop popup is created on every call. The editing area is hidden while it is open.
     */
    private void initCropPopupWindow(final CommonLayer commonLayer) {
        int height = container_all.getHeight();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_crop, null);
        cropPopupWindow = new CropPopupWindow(popupWindow_view, width, height, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);

        // Offset by the navigation bar height so the popup clears it.
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate, MeasureUtil.getNavigationBarHeight(this));
        container_all.setVisibility(View.GONE);

        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss: resume the video background, show the editing area again and
                // reselect the cropped layer.
                if (inspectPresenterHasNull()) { return; }
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);

                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    private void initVoiceRecordingPopupWindow() {
        // A new instance is made on each call, sized to the timeline scroll view.
        int height = customHorizontalScrollView.getHeight() ;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null);

        //创建PopupWindow实例
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(popupWindow_view, width, height, this);
        voiceRecordingPopupWindow.cancelEnable(true);

        // With a null presenter the popup is built but never shown, because setBottomPopup is
        // skipped.
        if (inspectPresenterHasNull()) { return; }

        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String audioPath, long audioStartTime) {
                // A missing file or an unsupported audio format ends with a toast, and no layer is
                // added.
                if (!FileUtil.dirIfNotExist(audioPath)) {
                    onToast(activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(audioPath)) {
                    onToast(activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }

                TotalLayer totalLayer = mPresenter.addAudioLayer(audioPath, voiceRecordingPopupWindow.getStartTime(), getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording));
                // A null audio layer means the add failed.
                if (totalLayer.getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }


    //确认退出编辑
    private void initQuitEditPopupWindow() {

        // Created once. The confirm and cancel listeners are rebound on each call.
        if (quitEditPopupWindow == null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null);

            quitEditPopupWindow = new QuitEditPopupWindow(popupWindow_view, width, height, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                //保存
                saveVideoCache();
                //退出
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
        // Show only if it is not already open.
        if (!quitEditPopupWindow.isShowing())
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
    }

}
