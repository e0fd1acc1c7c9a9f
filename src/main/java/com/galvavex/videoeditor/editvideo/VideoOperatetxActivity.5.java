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
 * Editing screen. It hosts the preview player, the touch overlay for moving, scaling and rotating
 * layers with center and right-angle snapping, the thumbnail strip and layer timelines, and the
 * mosaic overlay.
 */
public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;//渲染图像控件
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    /**
     * Starts true, so no vibration happens until the layer has first left the center zone.
     */
    private boolean hasCenterVibrate = true; //是否震动中心线
    private boolean hasHorizontalVibrate = true; //是否震动中心线

    private boolean hasVibrate = true;//是否震动
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView; //支持view缩放/旋转/移动
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;  //中心线对齐view(竖向的)
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;  //中心线对齐view (横向的)

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    ThumbnailsManager thumbnailsManager; //中间的视频截图条显示.
    TimeLinesManager timeLinesManager;//显示层的时间线的操作.
    SubmenuPopupWindow submenuPopupWindow;
    TextStylePopupWindow textStylePopupWindow;  //字体样式的弹出框
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    LSOLayer textLayer; //层的引用
    /**
     * Static, so it is shared by every instance of this activity. It is read here only for the
     * player size.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Set by move, scale and rotate callbacks, and consumed on touch-up to save one key frame.
     */
    boolean hasPropertyChange = false;


    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {

                @Override
                public void onLayerSelected(final ILayerInterface layer) {
                    LSOLayer layer2 = (LSOLayer) layer;
                    // Layers tagged "effect" cannot be selected by touch.
                    if ("effect".equalsIgnoreCase(layer2.getTag())) {
                        return;
                    }
                    selectLayer(layer2);
                }

                @Override
                public void onLayerMove(ILayerInterface layer, final float cx1, final float cy1) {
                    hasPropertyChange = true;
                    // Offset from the player's center to the layer center, using integer halves of
                    // the view size: with width 1080 and cx1 = 538, x1 = 2, so the layer snaps by
                    // 2 px.
                    float x1 = editPlayer.getWidth() / 2 - cx1;
                    float y1 = editPlayer.getHeight() / 2 - cy1;
                    // Snap zone is 5 px either side of center. The flag makes the phone vibrate
                    // once on entering the zone, and leaving the zone re-arms it.
                    if (Math.abs(x1) < 5) {
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        //LSOLayerTouchView.updatePos方法修改当前选中层的位置
                        layerTouchView.updatePos(x1, 0);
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

                    if (Math.abs(y1) < 5) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }
                        //LSOLayerTouchView.updatePos方法修改当前选中层的位置
                        layerTouchView.updatePos(0, y1);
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
                public void onLayerScaleRotate(ILayerInterface layer, float scale, float scaleY, float rotateAngle) {
                    hasPropertyChange = true;
                    if (rotationAngle.getVisibility() == View.GONE) {
                        rotationAngle.setVisibility(View.VISIBLE);
                    }
                    // Shown angle keeps one decimal, truncated rather than rounded, with the sign
                    // and whole turns dropped: -372.46 gives -12.46, then 124.6 floored to 124, so
                    // "12.4°".
                    float ceil = (float) (Math.floor(Math.abs(rotateAngle % (360f)) * 10) * 1.0 / 10);
                    rotationAngle.setText(ceil + "°");
                    float v = rotateAngle / 90f;
                    int flag = (int) Math.abs(v);
                    float rotate = 0f;
                    if (rotateAngle < 0) {
                        // For negative angles this is the signed distance to the nearest multiple
                        // of 90: at -89.4, flag is 0 and max(-89.4, -0.6) gives -0.6.
                        rotate = Math.max(rotateAngle + flag * -90, (flag + 1) * -90 - rotateAngle);
                    } else {
                        // For positive angles this is the distance to the nearest multiple of 90:
                        // at 88.6 it is min(88.6, 1.4) = 1.4, and at 90.4 (flag 1) it is min(0.4,
                        // 89.6) = 0.4.
                        rotate = Math.min(rotateAngle - flag * 90, (flag + 1) * 90 - rotateAngle);
                    }
                    // Snap band is under 1 degree. The vibration fires once on entering the band
                    // and is re-armed only after the angle leaves it.
                    if (Math.abs(rotate) < 1) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                        // Picks the sign that lands exactly on a multiple of 90: at 89.4, rotate
                        // is 0.6 and 89.4 + 0.6 + 90 = 180 passes; at 90.4, rotate is 0.4 and only
                        // 90.4 - 0.4 + 90 = 180 passes, so -0.4 is sent.
                        if ((rotateAngle + rotate + 90) % 90 == 0) {
                            layerTouchView.updateRotate(rotate);
                        } else if ((rotateAngle - rotate + 90) % 90 == 0) {
                            layerTouchView.updateRotate(-rotate);
                        }
                    } else {
                        if (hasVibrate) {
                            hasVibrate = false;
                        }
                    }

                    // Exact float match only. Guides are shown here but never hidden here;
                    // touch-up hides them.
                    if (editPlayer.getWidth() / 2 == layer.getCenterPositionInView().x) {
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    }

                    if (editPlayer.getHeight() / 2 == layer.getCenterPositionInView().y) {
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLayerDeleted(final ILayerInterface layer) {
                    LSOLayer layer2 = (LSOLayer) layer;
                    // An empty tag marks a connected main clip; any other tag is an added layer.
                    // At least one main clip must always remain.
                    if ("".equalsIgnoreCase(layer2.getTag())) {
                        if (inspectPresenterHasNull())
                            return;
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int index = mPresenter.findConnectLSOLayer(layer2);
                            if (index != -1) {
                                mPresenter.deleteConnectLayer(index);
                            }
                        } else {
                            // The last remaining main clip is kept; only a toast is shown.
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        // Tagged layers are removed only if the presenter finds them in its added
                        // list.
                        TotalLayer atl = mPresenter.findAddedLSOLayer(layer2);
                        if (null != atl) {
                            mPresenter.deleteAddedLayer(atl);
                        }
                    }
                    // After any deletion, all selection state is cleared, whether or not anything
                    // was removed.
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                    if (textStylePopupWindow != null) textStylePopupWindow.dismiss();
                    if (rlClip.getVisibility() == View.VISIBLE) rlClip.setVisibility(View.GONE);
                    if (null != textStyleEditContainer) hideSubtitleEditPopup();
                    layerTouchView.clearAllLayers();

                }

                @Override
                public void onTouchOutSide() {
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                    if (textStylePopupWindow != null) textStylePopupWindow.dismiss();
                    if (rlClip.getVisibility() == View.VISIBLE) rlClip.setVisibility(View.GONE);
                }

                @Override
                public void onLayerTouchUp() {
                    // A key frame is saved only when a move, scale or rotate happened since the
                    // last touch-up, and the flag is cleared after saving.
                    if (hasPropertyChange) {
                        if (inspectPresenterHasNull())
                            return;
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                        hasPropertyChange = false;
                        if (rotationAngle.getVisibility() == View.VISIBLE) {
                            // The angle label stays visible for 2 seconds after release.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rotationAngle.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        if (centerHorizontal.getVisibility() == View.VISIBLE)
                            centerHorizontal.setVisibility(View.GONE);
                        if (centerVertical.getVisibility() == View.VISIBLE)
                            centerVertical.setVisibility(View.GONE);
                        // Set to true, so the next rotation does not vibrate until the angle has
                        // left the snap band once.
                        hasVibrate = true;
                    }
                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> lsoAssets) {
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(final long newDurationUs) {
                if (inspectPresenterHasNull())
                    return;
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long newCurrentTimeUs) {
                if (inspectPresenterHasNull())
                    return;
                mPresenter.autoChangeCurrentPosition(newCurrentTimeUs);
                mPresenter.setValueAtTimeUs(newCurrentTimeUs);
                mPresenter.findKeyFrame(newCurrentTimeUs);
            }
        });
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v12, float v22) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float v1, float v2) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchUp() {

            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float v) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float v, float v1, float v2) {

            }
        });
        // The recorded size is used only when both sides are non-zero; otherwise the player picks
        // its own size.
        if (null != recordPlayerOperation && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(lsoAssets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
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
        } else {
            editPlayer.onCreateAsync(lsoAssets, new OnCreateListener() {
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


    /**
     * 初始化.
     *
     * @throws LSOFileNotSupportException
     * @throws IOException
     */
    private void init() throws IOException, LSOFileNotSupportException {
        // Runs inside the player's onCreateAsync callback. Any failure here is caught there and
        // shown as a toast.
        resetLayerTouchView();
        //设置mosaicView的大小与editPlayer一致
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(layoutParams);
        // Gestures go through layerTouchView instead of the player's built-in handling.
        editPlayer.setDisableTouchEvent(true);//屏蔽默认的手势操作.
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    private void selectLayer(LSOLayer clickedLayer) {
        // A null layer or an empty tag takes the main-clip branch. Because of the null check,
        // getTag is not called on null.
        if (null == clickedLayer || clickedLayer.getTag().isEmpty()) {
            int index = mPresenter.findConnectLSOLayer(clickedLayer);
            if (index == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
            } else {
                layerTouchView.setLayer(editPlayer, clickedLayer);
                // Reselecting the strip that is already checked stops here, so the clip panel is
                // not refreshed again.
                if (thumbnailsManager.getCheckedIndex() == index) return;
                thumbnailsManager.checkThumbnailsStrip(index);
                refreshClipAdapterItem(true);
                rlClip.setVisibility(View.VISIBLE);
                saveFrame.setVisibility(View.VISIBLE);
                deleteFrame.setVisibility(View.GONE);
                if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                if (textStylePopupWindow != null) textStylePopupWindow.dismiss();
            }
        } else { // 点击的是带tag的添加层.
            if (inspectPresenterHasNull())
                return;
            TotalLayer atl = mPresenter.findAddedLSOLayer(clickedLayer);
            // A tagged layer must be both in the added list and on the timeline, or selection
            // stops with a toast.
            if (null == atl) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
                return;
            }
            int findAddedLSOLayerPosition = mPresenter.findAddedLSOLayerPosition(clickedLayer);
            if (findAddedLSOLayerPosition == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
                return;
            }
            thumbnailsManager.cancelCheck();
            timeLinesManager.setCheckBodyByIndex(findAddedLSOLayerPosition, true);
            // Tags other than these four get their timeline body checked, but no touch handles.
            if (clickedLayer.getTag().equals("sticker")) {
                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", atl);
                layerTouchView.setLayer(editPlayer, clickedLayer);
            } else if (clickedLayer.getTag().equals("water_mark")) {
                initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", atl);
                layerTouchView.setLayer(editPlayer, clickedLayer);
            } else if (clickedLayer.getTag().equals("subtitle")) {
                textLayer = atl.getLsoLayer();
                showSubtitleEditPopup((TextInfo) atl.getLsoLayer().getUserObject());
                layerTouchView.setLayer(editPlayer, clickedLayer);
            } else if (clickedLayer.getTag().equals("pip")) {
                if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                if (textStylePopupWindow != null) textStylePopupWindow.dismiss();
                refreshPipClipAdapterItem(atl);
                rlClip.setVisibility(View.VISIBLE);
                layerTouchView.setLayer(editPlayer, clickedLayer);
            }
        }
    }

    /**
     * 设置马赛克的大小位置
     */
    private void setMosaicViewSize() {
        // The mosaic rect is enabled before the overlay is shown.
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);

        RectF limitRectF = new RectF();
        LSORect currentRectInView = mPresenter.getCurrentLayer().getCurrentRectInView(); //获取当前层在view中的位置和大小
        // The limit is the layer's current rect in view coordinates: x=40, y=100, w=1000, h=560
        // gives left 40, top 100, right 1040, bottom 660.
        limitRectF.left = currentRectInView.x;
        limitRectF.top = currentRectInView.y;
        limitRectF.right = limitRectF.left + currentRectInView.width;
        limitRectF.bottom = limitRectF.top + currentRectInView.height;
        mosaicView.setLimitRectF(limitRectF);

        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One rect is reused for every move event, so each call overwrites the previous
            // values.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float x, float y, float width, float height) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = width;
                lsoRect.height = height;
                // Passes the limit size along with the rect, so the mosaic is measured against the
                // layer's displayed size.
                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, limitRectF.width(), limitRectF.height());

            }
        });
    }

}
