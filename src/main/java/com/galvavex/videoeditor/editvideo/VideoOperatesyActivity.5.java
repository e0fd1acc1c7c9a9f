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

/**
 * Editing screen that wires the preview player, the layer touch overlay, the timeline and the
 * mosaic overlay to EditVideoPresenter.
 */
public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    /**
     * Static, so every instance of this activity in the process shares it; when it holds a
     * non-zero width and height, the player is created at that size.
     */
    private static RecordPlayerOperation recordPlayerOperation;

    //预览容器
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    //显示文字样式编辑菜单
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    //马赛克编辑
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    //水平居中标志（编辑框标志）
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    //垂直居中标志（编辑框标志）
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    //旋转角度显示
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;

    LSOLayer textLayer;

    SubmenuPopupWindow submenuPopupWindow;
    TextStylePopupWindow textStylePopupWindow;

    //时间轴-时间刻度尺
    TimeLinesManager timeLinesManager;
    //时间轴-缩略图
    ThumbnailsManager thumbnailsManager;
    //时间轴-最大滑动容器
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;


    /**
     * Vibration latches: each one fires once when a snap zone is entered and is re-armed only
     * after leaving it. Starting at true means a layer that begins inside a zone does not vibrate
     * until it has left the zone once.
     */
    private boolean hasHorizontalVibrate = true;
    private boolean hasCenterVibrate = true;
    private boolean hasVibrate = true;
    /**
     * Set by move, scale and rotate; onLayerTouchUp consumes it to write a single keyframe per
     * gesture.
     */
    boolean hasPropertyChange = false;

    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface iLayerInterface) {

                    LSOLayer lsoLayer = (LSOLayer) iLayerInterface;
                    // Layers tagged "effect" never become the selection, so the popups and
                    // timeline keep their state.
                    if ("effect".equalsIgnoreCase(lsoLayer.getTag())) {
                        //特效图层不作为选中对象
                        return;
                    }

                    selectLayer(lsoLayer);

                }

                @Override
                public void onLayerMove(ILayerInterface iLayerInterface, float v, float v1) {
                    hasPropertyChange = true;
                    // getWidth() / 2 is integer division, e.g. a width of 1081 gives 540. A
                    // positive result means the layer centre is left of the player centre.
                    float leftDistanceFomCenter = editPlayer.getWidth() / 2 - v;
                    float topDistanceFomCenter = editPlayer.getHeight() / 2 - v1;
                    // Within 5 px of the centre line, updatePos moves the layer by the remaining
                    // offset so it lands exactly on the guide.
                    if (Math.abs(leftDistanceFomCenter) < 5) {
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }

                        }
                        layerTouchView.updatePos(leftDistanceFomCenter, 0);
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

                    if (Math.abs(topDistanceFomCenter) < 5) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }

                        layerTouchView.updatePos(0, topDistanceFomCenter);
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
                public void onLayerScaleRotate(ILayerInterface iLayerInterface, float v, float v1, float angle) {
                    hasPropertyChange = true;
                    if (rotationAngle.getVisibility() == View.GONE) {
                        rotationAngle.setVisibility(View.VISIBLE);
                    }
                    //取正后保留一位小数
                    float getAngle = Math.abs(angle % 360.0f);
                    float angleNumber = (float) (Math.floor(getAngle * 10) * 1.0 / 10);
                    rotationAngle.setText(angleNumber + "°");
                    //角度规整
                    int number = (int) Math.abs(angle / 90.0f);
                    float distance = 0;
                    if (angle < 0) {
                        distance = Math.max((number * -90) + angle, (number + 1) * -90 - angle);
                    } else {
                        distance = Math.min(angle - (number * 90), (number + 1) * 90 - angle);
                    }

                    if (Math.abs(distance) < 1) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                        // Picks the direction that lands on a multiple of 90. For 179.4, 179.4 +
                        // 0.6 + 90 = 270, so it rotates by +0.6. For 90.4, distance is 0.4, only
                        // 90.4 - 0.4 + 90 = 180 divides, so it rotates by -0.4.
                        if ((angle + distance + 90) % 90 == 0) {
                            layerTouchView.updateRotate(distance);
                        } else if ((angle - distance + 90) % 90 == 0) {
                            layerTouchView.updateRotate(-distance);
                        }

                    } else {
                        if (hasVibrate) {
                            hasVibrate = false;
                        }
                    }

                    // Here the guides show only on an exact match between the integer half size
                    // and the layer centre. This is not the 5 px zone used while moving.
                    if (editPlayer.getWidth() / 2 == iLayerInterface.getCenterPositionInView().x) {
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    }

                    if (editPlayer.getHeight() / 2 == iLayerInterface.getCenterPositionInView().y) {
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLayerDeleted(ILayerInterface iLayerInterface) {

                    LSOLayer lsoLayer = (LSOLayer) iLayerInterface;

                    // Layers with an empty tag are handled as main-track clips, found through
                    // findConnectLSOLayer. Any other tag goes through the added-layer list.
                    if ("".equalsIgnoreCase(lsoLayer.getTag())) {
                        if (inspectPresenterHasNull()) return;
                        // The main track must keep at least one clip, so the last one is never
                        // deleted.
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int position = mPresenter.findConnectLSOLayer(lsoLayer);
                            if (position != -1) {
                                mPresenter.deleteConnectLayer(position);
                            }
                        } else {
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(lsoLayer);
                        if (totalLayer != null) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }
                    }

                    // After any delete, the timeline selection, popups, clip panel, subtitle
                    // editor and touch overlay are all cleared, so nothing points at the removed
                    // layer.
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

                    // Clearing the overlay drops its handles.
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

                    // A keyframe is stored only when the gesture actually changed position, scale
                    // or rotation, at the player's current time.
                    if (hasPropertyChange) {

                        if (inspectPresenterHasNull()) return;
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
                            }, 2000);
                        }

                        if (centerHorizontal.getVisibility() == View.VISIBLE) {
                            centerHorizontal.setVisibility(View.GONE);
                        }

                        if (centerVertical.getVisibility() == View.VISIBLE) {
                            centerVertical.setVisibility(View.GONE);
                        }

                        // Leaves the rotation latch set, so the next gesture vibrates only after
                        // the angle has left the 1° zone once.
                        hasVibrate = true;
                    }

                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> connectLayers) {
        layerTouchView.setTouchPlayer(editPlayer);
        //监听播放器播放事件，联动时间轴
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long l) {
                if (inspectPresenterHasNull()) return;
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());


            }
        });
        // Runs before every frame is rendered. The timeline position is synced first, then layer
        // values at v, then the keyframe lookup for the same time.
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long v) {
                if (inspectPresenterHasNull()) return;
                mPresenter.autoChangeCurrentPosition(v);
                mPresenter.setValueAtTimeUs(v);
                mPresenter.findKeyFrame(v);
            }
        });

        // Only move and scale set hasPropertyChange here; rotation changes are picked up through
        // the overlay's onLayerScaleRotate.
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float v) {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float v, float v1, float v2) {
            }

            @Override
            public void onLayerTouchUp() {
            }
        });

        // Uses the stored size only when both dimensions are non-zero; otherwise the player
        // chooses its own size.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(connectLayers, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    // Any failure during setup after creation is caught and shown as a toast, so
                    // the create callback never throws.
                    try {
                        VideoOperatesyActivity.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(connectLayers, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        VideoOperatesyActivity.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }

    }

    /**
     * Runs once the player is created, so editPlayer.getWidth/getHeight are valid for sizing the
     * mosaic overlay. Preview starts only after the composition, timeline and video are set up.
     */
    private void init() throws IOException, LSOFileNotSupportException {

        resetLayerTouchView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(params);
        // Player touch handling is turned off; gestures go through layerTouchView, which
        // setTouchPlayer bound to this player.
        editPlayer.setDisableTouchEvent(true);

        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }


    /**
     * Untagged layers select a main-track thumbnail; tagged layers select their timeline row and
     * open the matching editor for sticker, water_mark, subtitle or pip.
     */
    private void selectLayer(LSOLayer lsoLayer) {
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {

            int position = mPresenter.findConnectLSOLayer(lsoLayer);
            if (position == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
                return;
            }

            // The overlay is bound before the early return, so reselecting the already checked
            // clip keeps its handles without reopening the panel.
            layerTouchView.setLayer(editPlayer, lsoLayer);
            if (thumbnailsManager.getCheckedIndex() == position) {
                return;
            }

            thumbnailsManager.checkThumbnailsStrip(position);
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
        } else {
            if (inspectPresenterHasNull()) return;
            TotalLayer layer = mPresenter.findAddedLSOLayer(lsoLayer);
            if (layer == null) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
                return;
            }

            // A layer must exist both in the added list and on the timeline; either lookup failing
            // stops selection with a toast.
            int timerPosition = mPresenter.findAddedLSOLayerPosition(lsoLayer);
            if (timerPosition == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
                return;
            }
            thumbnailsManager.cancelCheck();
            timeLinesManager.setCheckBodyByIndex(timerPosition, true);
            //判断是什么类型，用什么弹窗
            if (lsoLayer.getTag().equals("sticker")) {
                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker),
                        "sticker", layer);
                layerTouchView.setLayer(editPlayer, lsoLayer);

            } else if (lsoLayer.getTag().equals("water_mark")) {
                initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark),
                        "water_mark", layer);
                layerTouchView.setLayer(editPlayer, lsoLayer);

            } else if (lsoLayer.getTag().equals("subtitle")) {
                textLayer = layer.getLsoLayer();
                showSubtitleEditPopup((TextInfo) layer.getLsoLayer().getUserObject());
                layerTouchView.setLayer(editPlayer, lsoLayer);

            } else if (lsoLayer.getTag().equals("pip")) {
                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                refreshPipClipAdapterItem(layer);
                rlClip.setVisibility(View.VISIBLE);
                layerTouchView.setLayer(editPlayer, lsoLayer);
            }

        }
    }

    /**
     * Requires a current layer in the presenter. It enables its mosaic rect and limits dragging to
     * that layer's current rectangle in view coordinates.
     */
    private void setMosaicViewSize() {
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        RectF layerRectF = new RectF();
        LSORect rect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left + rect.width;
        layerRectF.bottom = layerRectF.top + rect.height;
        mosaicView.setLimitRectF(layerRectF);

        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One LSORect instance is refilled on every move callback.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float x, float y, float width, float height) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = width;
                lsoRect.height = height;
                //按图层区域宽高换算马赛克位置
                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }

}
