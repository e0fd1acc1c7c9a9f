package com.galvavex.videoeditor.editvideo;

import android.graphics.RectF;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.view.MosaicView2;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TextStylePopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORect;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKDurationChangedListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

import java.io.IOException;
import java.util.List;

public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;//字幕编辑界面
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer; //编辑播放器
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView; //图层操作按钮
    //************************************视图操作UI******************************************
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView; //缩略图自定义滑动控件
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    TimeLinesManager timeLinesManager; //设置时间轴管理对象
    TextStylePopupWindow textStylePopupWindow;
    SubmenuPopupWindow submenuPopupWindow;//二级菜单
    ThumbnailsManager thumbnailsManager;
    LSOLayer textLayer;
    boolean hasPropertyChange = false;
    private boolean hasCenterVibrate = true; // 确保在吸附点上，只震动一次
    private boolean hasHorizontalVibrate = true; // 确保在吸附点上，只震动一次
    private boolean hasVibrate = true; // 确保在吸附点上，只震动一次
    /**
     * This is static, so the player size it holds is shared by all instances of this activity.
     */
    private static RecordPlayerOperation recordPlayerOperation;

    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface layer) {
                    LSOLayer checkLayer = (LSOLayer) layer;
                    // Layers tagged "effect" can never be selected from the touch view.
                    if ("effect".equalsIgnoreCase(checkLayer.getTag())) {
                        return;
                    }
                    selectLayer(checkLayer);
                }

                @Override
                public void onLayerMove(ILayerInterface checkLayer, float mX, float mY) {
                    hasPropertyChange = true;

                    // The snap zone is 5 px either side of the player centre. dx and dy are how
                    // far the touch point is from that centre, so passing them to updatePos moves
                    // the layer onto the centre line.
                    float dv = 5f;
                    float dx = editPlayer.getWidth() / 2 - mX;
                    float dy = editPlayer.getHeight() / 2 - mY;

                    if (Math.abs(dx) < dv) {
                        // The flag starts true and is cleared only after leaving the zone. So the
                        // phone vibrates once per entry into the snap zone, not on every move
                        // event inside it.
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        // 垂直吸附
                        layerTouchView.updatePos(dx, 0);
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (centerHorizontal.getVisibility() == View.VISIBLE) {
                            centerHorizontal.setVisibility(View.GONE);
                        }

                        if (hasHorizontalVibrate) {
                            hasHorizontalVibrate = false;
                        }
                    }
                    if (Math.abs(dy) < dv) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }
                        // 水平吸附
                        layerTouchView.updatePos(0, dy);
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (centerVertical.getVisibility() == View.VISIBLE) {
                            centerVertical.setVisibility(View.GONE);
                        }

                        if (hasCenterVibrate) {
                            hasCenterVibrate = false;
                        }
                    }
                }

                @Override
                public void onLayerScaleRotate(ILayerInterface layer, float mScale, float mScaleLast, float mRotate) {
                    hasPropertyChange = true;
                    if (rotationAngle.getVisibility() == View.GONE) {
                        rotationAngle.setVisibility(View.VISIBLE);
                    }
                    // Shows the angle inside one turn, without sign, cut (not rounded) to one
                    // decimal. For example, -370.56 gives 10.56, which becomes 10.5°.
                    float tr = (float) ((Math.floor(Math.abs(mRotate % 360) * 10) * 1.0) / 10);
                    rotationAngle.setText(tr + "°");

                    float innerDv = 1;
                    // oldRotate counts the whole quarter turns in mRotate. dValue becomes the
                    // signed distance to the nearest multiple of 90. For example, 89.4 gives
                    // min(89.4, 0.6) = 0.6, and -89.4 gives max(-89.4, -0.6) = -0.6.
                    int oldRotate = (int) Math.abs(mRotate / 90);
                    float dValue;
                    if (mRotate < 0) {
                        dValue = Math.max(oldRotate * -90 + mRotate, (oldRotate + 1) * -90 - mRotate);
                    } else {
                        dValue = Math.min(mRotate - oldRotate * 90, (oldRotate + 1) * 90 - mRotate);
                    }
                    if (Math.abs(dValue) < innerDv) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }

                        // Adding dValue lands exactly on a multiple of 90 when the nearer multiple
                        // lies above. For 89.4 the rotation is updated by +0.6 to 90, and for
                        // -89.4 by -0.6 to -90. For 90.3, dValue is 0.3, only subtracting it lands
                        // on 90, so the update is -0.3.
                        if ((mRotate + dValue + 90) % 90 == 0) {
                            // 逆时针吸附角度
                            layerTouchView.updateRotate(dValue);
                        } else if ((mRotate - dValue + 90) % 90 == 0) {
                            // 顺时针吸附角度
                            layerTouchView.updateRotate(-dValue);
                        }
                    } else {
                        if (hasVibrate) {
                            hasVibrate = false;
                        }

                    }
                    // This is an exact comparison of the layer centre with half the player size,
                    // using integer division. The guide line appears only when the centres match
                    // exactly, which happens after a snap.
                    if ((editPlayer.getWidth() / 2) == layer.getCenterPositionInView().x) {
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    }
                    if ((editPlayer.getHeight() / 2) == layer.getCenterPositionInView().y) {
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLayerDeleted(ILayerInterface layer) {
                    LSOLayer checkLayer = (LSOLayer) layer;
                    // An empty tag marks a connected main video segment, and other layers are
                    // added layers. The last remaining segment is refused, so the composition
                    // always keeps at least one video.
                    if ("".equalsIgnoreCase(checkLayer.getTag())) {
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int index = mPresenter.findConnectLSOLayer(checkLayer);
                            if (index != -1) {
                                mPresenter.deleteConnectLayer(index);
                            }
                        } else {
                            // 这里是最后一段视频
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(checkLayer);
                        if (totalLayer != null) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }
                    }
                    // After any delete, the selection in the thumbnail strip and the timeline is
                    // dropped and editing panels are closed. This keeps them from pointing at the
                    // removed layer.
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        rlClip.setVisibility(View.GONE);
                    }
                    if (textStyleEditContainer != null) {
                        hideSubtitleEditPopup();
                    }
                    // This clears the touch view so it no longer draws handles for the deleted
                    // layer.
                    layerTouchView.clearAllLayers();
                }

                @Override
                public void onTouchOutSide() {
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }

                    if (rlClip.getVisibility() == View.VISIBLE) {
                        rlClip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLayerTouchUp() {
                    // A key frame is written at the current play time only if the gesture actually
                    // moved, scaled or rotated the layer.
                    if (hasPropertyChange) {

                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());

                        hasPropertyChange = false;

                        if (rotationAngle.getVisibility() == View.VISIBLE) {
                            // The angle label stays visible for 2 s after release before it is
                            // hidden.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rotationAngle.setVisibility(View.GONE);
                                }
                            }, 2 * 1000);
                        }
                        if (centerHorizontal.getVisibility() == View.VISIBLE) {
                            centerHorizontal.setVisibility(View.GONE);
                        }
                        if (centerVertical.getVisibility() == View.VISIBLE) {
                            centerVertical.setVisibility(View.GONE);
                        }
                        // Only the rotation flag is re-armed here. A new gesture that starts at a
                        // snapped angle therefore does not vibrate until it has left that angle
                        // once.
                        hasVibrate = true;// 重置
                    }
                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> assetList) {
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long l) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // This refreshes the time display and the time labels on the strip whenever the
                // total duration changes, for example after a segment is added or deleted.
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long l) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // This runs before every rendered frame, keeping the timeline position, property
                // values and key frame marker in step with playback.
                mPresenter.autoChangeCurrentPosition(l);
                mPresenter.setValueAtTimeUs(l);
                mPresenter.findKeyFrame(l);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float v) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float v, float v1, float v2) {

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchUp() {

            }
        });
        // The player is created with the recorded width and height only when both are non-zero.
        // Otherwise it uses its default size.
        if (null != recordPlayerOperation && recordPlayerOperation.getWidth() != 0
                && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assetList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // init runs only once the player has finished creating. Any failure there
                        // is reported as a toast instead of crashing.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(assetList, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }
    }

    private void init() throws IOException, LSOFileNotSupportException {
        // The mosaic view is sized to the player here, but it stays hidden until setMosaicViewSize
        // shows it.
        resetLayerTouchView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(layoutParams);
        // Player touch is turned off here, so layer gestures reach layerTouchView instead.
        editPlayer.setDisableTouchEvent(true);// 关闭预览触摸事件，使图层可以响应触摸。
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        // Preview starts only after the composition, timeline, strip and video have been set up.
        startPreview();
    }

    private void selectLayer(LSOLayer checkLayer) {
        // A null or empty tag is handled as a main video segment. If that segment is already
        // checked in the strip, only the touch handles are updated, and the clip panel is not
        // rebuilt.
        if (checkLayer == null || checkLayer.getTag().isEmpty()) {
            int index = mPresenter.findConnectLSOLayer(checkLayer);
            if (index == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
                return;
            }
            layerTouchView.setLayer(editPlayer, checkLayer);
            if (thumbnailsManager.getCheckedIndex() == index) {
                return;
            }
            thumbnailsManager.checkThumbnailsStrip(index);
            refreshClipAdapterItem(true);
            rlClip.setVisibility(View.VISIBLE);
            saveFrame.setVisibility(View.VISIBLE);
            deleteFrame.setVisibility(View.GONE);

            if (submenuPopupWindow != null) {
                submenuPopupWindow.dismiss();
            }
            if (textStylePopupWindow != null) {
                textStylePopupWindow.dismiss();
            }
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // An added layer must be known to the presenter and have a position on the timeline.
        // Otherwise the user gets a toast and nothing is selected.
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(checkLayer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int index = mPresenter.findAddedLSOLayerPosition(checkLayer);
        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);

        // Only these four tags open a panel. An added layer with any other tag stays checked on
        // the timeline but gets no touch handles.
        if (checkLayer.getTag().equals("sticker")) {
            String title = getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker);
            String item = "sticker";
            initSettingPopupWindow(title, item, totalLayer);
            layerTouchView.setLayer(editPlayer, checkLayer);
        } else if (checkLayer.getTag().equals("water_mark")) {
            String title = getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark);
            String item = "water_mark";
            initSettingPopupWindow(title, item, totalLayer);
            layerTouchView.setLayer(editPlayer, checkLayer);

        } else if (checkLayer.getTag().equals("subtitle")) {
            textLayer = totalLayer.getLsoLayer();
            showSubtitleEditPopup((TextInfo) totalLayer.getLsoLayer().getUserObject());
            layerTouchView.setLayer(editPlayer, checkLayer);
        } else if (checkLayer.getTag().equals("pip")) {
            if (submenuPopupWindow != null) {
                submenuPopupWindow.dismiss();
            }
            if (textStylePopupWindow != null) {
                textStylePopupWindow.dismiss();
            }
            refreshPipClipAdapterItem(totalLayer);
            rlClip.setVisibility(View.VISIBLE);
            layerTouchView.setLayer(editPlayer, checkLayer);
        }
    }

    /**
     * @details 设置马赛克视图大小
     */
    private void setMosaicViewSize() {
        // The layer's mosaic rect is enabled before the overlay is shown.
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        // The mosaic drag area is limited to the layer's current on-screen bounds. Right and
        // bottom are computed as left + width and top + height.
        final RectF layerRectF = new RectF();

        LSORect lsoRect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = lsoRect.x;//这是预览画面中，View的左坐标位置，即这个图层在真实预览中的左边的位置，请注意要基于整个画面。
        layerRectF.top = lsoRect.y;
        layerRectF.right = layerRectF.left + lsoRect.width;//同上。
        layerRectF.bottom = layerRectF.top + lsoRect.height;//同上。
        mosaicView.setLimitRectF(layerRectF);
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One LSORect per listener is reused and overwritten on every move before it is handed
            // to the presenter.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float v, float v1, float v2, float v3) {
                // 这里是返回的马赛克的当前在控件中的坐标和宽度高度。
                lsoRect.x = v;
                lsoRect.y = v1;
                lsoRect.width = v2;
                lsoRect.height = v3;
                // The layer's on-screen width and height are passed along with the mosaic rect, so
                // the presenter can place the mosaic relative to the layer and not the whole view.
                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }

}
