package com.galvavex.videoeditor.editvideo;

import android.content.Context;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.view.MosaicView2;
import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMosaicRect;
import com.lansosdk.box.LSORect;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKDurationChangedListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

import java.io.IOException;
import java.util.List;

public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Static, so it is shared by every instance of this activity and outlives a single one.
     */
    private static RecordPlayerOperation recordPlayerOperation;

    LSOLayerTouchView layerTouchView;
    RelativeLayout centerHorizontal;
    RelativeLayout centerVertical;
    TextView rotationAngle;
    RelativeLayout rlClip;
    LinearLayout textStyleEditContainer;

    CustomHorizontalScrollView customHorizontalScrollView;
    MosaicView2 mosaicView;
    TextStylePopupWindow textStylePopupWindow;
    SubmenuPopupWindow submenuPopupWindow;

    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    LSOEditPlayer editPlayer;
    boolean hasPropertyChange = false;

    LSOLayer textLayer;

    /**
     * These flags start true, so nothing vibrates until the layer first leaves a snap zone. After
     * that each one vibrates once on entering its zone and is re-armed when the layer moves out
     * again.
     */
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;

    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface iLayer) {
                    LSOLayer layer = (LSOLayer) iLayer;
                    // Effect layers can never be selected by touch.
                    if ("effect".equalsIgnoreCase(layer.getTag())) {
                        return;
                    }
                    selectLayer(layer);
                }

                @Override
                public void onLayerMove(ILayerInterface iLayer, float movePosX, float movePosY) {
                    hasPropertyChange = true;
                    // Offset from the layer centre to the player centre. Within 5 px the layer is
                    // moved by that offset onto the centre line, and the guide line is shown.
                    float adjustX = (editPlayer.getWidth() / 2) - movePosX;
                    float adjustY = (editPlayer.getHeight() / 2) - movePosY;
                    if (Math.abs(adjustX) < 5) {
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if(vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        layerTouchView.updatePos(adjustX, 0);
                        if(centerHorizontal.getVisibility() == View.GONE)
                            centerHorizontal.setVisibility(View.VISIBLE);
                    } else {
                        if(centerHorizontal.getVisibility() == View.VISIBLE)
                            centerHorizontal.setVisibility(View.GONE);
                        if ( hasHorizontalVibrate ) {
                            hasHorizontalVibrate = false;
                        }
                    }
                    if (Math.abs(adjustY) < 5) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if(vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }
                        layerTouchView.updatePos(0, adjustY);
                        if(centerVertical.getVisibility() == View.GONE)
                            centerVertical.setVisibility(View.VISIBLE);
                    } else {
                        if( centerVertical.getVisibility() == View.VISIBLE)
                            centerVertical.setVisibility(View.GONE);
                        if ( hasCenterVibrate ) {
                            hasCenterVibrate = false;
                        }
                    }
                }

                @Override
                public void onLayerScaleRotate(ILayerInterface iLayer, float scaleX, float scaleY, float rotation) {
                    hasPropertyChange = true;
                    if(rotationAngle.getVisibility() == View.GONE)
                        rotationAngle.setVisibility(View.VISIBLE);
                    // Angle label: the remainder of 360, made positive and truncated to one
                    // decimal place. For example -370.26 gives 10.26, then 102.6, floored to 102,
                    // shown as 10.2°.
                    float rotate = (float) (Math.floor(Math.abs(rotation % 360) * 10) * 1.0 / 10);
                    rotationAngle.setText(rotate + "°");
                    float adjustRotate;
                    // For a positive rotation this gives the smaller distance to a multiple of 90.
                    // For example 89.4 with count 0 gives min(89.4, 0.6) = 0.6, and 91.5 with
                    // count 1 gives min(1.5, 88.5) = 1.5.
                    int count = (int) Math.abs(rotation / 90);
                    if (rotation < 0) {
                        adjustRotate = Math.max(count * -90 + rotation, (count + 1) * -90 - rotation);
                    } else {
                        adjustRotate = Math.min(rotation - count * 90, (count + 1) * 90 - rotation);
                    }
                    // Within 1 degree of a right angle the layer snaps to it, and the vibration
                    // fires once when it enters that band.
                    if( Math.abs(adjustRotate) < 1 ) {
                        if ( !hasVibrate ) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if(vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                        // Try both signs of the offset and apply the one whose sum lands exactly
                        // on a multiple of 90. For example 89.4 + 0.6 reaches 90, so it rotates by
                        // +0.6, while 90.6 - 0.6 reaches 90, so it rotates by -0.6. If neither sum
                        // is exact, nothing snaps.
                        if ( (rotation + adjustRotate + 90) % 90 == 0 ) {
                            layerTouchView.updateRotate(adjustRotate);
                        } else if ( (rotation - adjustRotate + 90) % 90 == 0 ) {
                            layerTouchView.updateRotate(-adjustRotate);
                        }
                    } else {
                        if ( hasVibrate ) {
                            hasVibrate = false;
                        }
                    }
                    // The guide lines here show only when the centre matches the player centre
                    // exactly; they are not snapped during scale or rotate.
                    if (editPlayer.getWidth() / 2 == iLayer.getCenterPositionInView().x) {
                        if(centerHorizontal.getVisibility() == View.GONE)
                            centerHorizontal.setVisibility(View.VISIBLE);
                    }
                    if (editPlayer.getHeight()/2 == iLayer.getCenterPositionInView().y) {
                        if(centerVertical.getVisibility() == View.GONE)
                            centerVertical.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLayerDeleted(ILayerInterface iLayer) {
                    LSOLayer layer = (LSOLayer) iLayer;
                    // An empty tag marks a connected main video segment, and any other tag marks
                    // an added layer. When only one segment is left it is refused and a toast is
                    // shown instead.
                    if ("".equalsIgnoreCase(layer.getTag())) {
                        if(inspectPresenterHasNull())
                            return;
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int position = mPresenter.findConnectLSOLayer(layer);
                            if (position != -1) {
                                mPresenter.deleteConnectLayer(position);
                            }
                        } else {
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(layer);
                        if (totalLayer != null) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }
                    }

                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if(submenuPopupWindow != null)
                        submenuPopupWindow.dismiss();
                    if(textStylePopupWindow != null)
                        textStylePopupWindow.dismiss();
                    if(rlClip.getVisibility() == View.VISIBLE) {
                        rlClip.setVisibility(View.GONE);
                    }
                    if(textStyleEditContainer != null) {
                        hideSubtitleEditPopup();
                    }
                    // After any delete, all time line checks, popups and the clip panel are
                    // closed, and the touch view drops its layers, so nothing still points at the
                    // removed layer.
                    layerTouchView.clearAllLayers();
                }

                @Override
                public void onTouchOutSide() {
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if(submenuPopupWindow != null)
                        submenuPopupWindow.dismiss();
                    if(textStylePopupWindow != null)
                        textStylePopupWindow.dismiss();
                    if(rlClip.getVisibility() == View.VISIBLE) {
                        rlClip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLayerTouchUp() {
                    // A keyframe is written at the current play time only when a move, scale or
                    // rotate happened since the last touch up. Both the touch view and the player
                    // listeners set this flag.
                    if ( hasPropertyChange ) {
                        if(inspectPresenterHasNull())
                            return;
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                        hasPropertyChange = false;
                        if ( rotationAngle.getVisibility() == View.VISIBLE ) {
                            // The angle label stays visible for 2 seconds after release before it
                            // hides.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rotationAngle.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        if ( centerHorizontal.getVisibility() == View.VISIBLE ) {
                            centerHorizontal.setVisibility(View.GONE);
                        }
                        if ( centerVertical.getVisibility() == View.VISIBLE ) {
                            centerVertical.setVisibility(View.GONE);
                        }
                        // Leaves the rotation vibration disarmed, so the next gesture only
                        // vibrates after it has first moved out of the 1 degree band.
                        hasVibrate = true;
                    }
                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> assets) {
        layerTouchView.setTouchPlayer(editPlayer);
        // Duration changes happen when segments are added or removed, so the time text and the
        // start marks are redrawn.
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long duration) {
                if(inspectPresenterHasNull())
                    return;
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        // Runs before every rendered frame, so presenter state such as position, values and
        // keyframe lookup follows playback time.
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long timeUs) {
                if(inspectPresenterHasNull())
                    return;
                mPresenter.autoChangeCurrentPosition(timeUs);
                mPresenter.setValueAtTimeUs(timeUs);
                mPresenter.findKeyFrame(timeUs);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer layer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer layer, float posX, float posY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer layer, float scale, float scaleX) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer layer, float angle) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer layer, float angleX, float angleY, float angleZ) {

            }

            @Override
            public void onLayerTouchUp() {

            }
        });

        // The recorded output size is used only when both its width and height are non-zero.
        // Otherwise the player is created at its own default size.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // init runs when async creation finishes. Any failure in setup is logged
                        // and shown as a toast instead of propagating.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(assets, new OnCreateListener() {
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
        // The mosaic view takes the player's size and is centred over it, so that view coordinates
        // match the player's.
        resetLayerTouchView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(layoutParams);
        // The player's own touch handling is switched off. Layer dragging goes through
        // layerTouchView, which was bound to the player in initEditPlayer.
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    private void selectLayer(LSOLayer layer) {
        // A null layer or an empty tag is treated as a main segment. A position of -1 means it is
        // not among the connected segments.
        if (layer == null || layer.getTag().isEmpty()) {
            int position = mPresenter.findConnectLSOLayer(layer);
            if (position == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
            } else {
                layerTouchView.setLayer(editPlayer, layer);
                // If this segment's strip is already checked, only the touch frame is set. The
                // clip panel and the popups are left as they are.
                if(thumbnailsManager.getCheckedIndex() == position) {
                    return;
                }
                thumbnailsManager.checkThumbnailsStrip(position);
                refreshClipAdapterItem(true);
                rlClip.setVisibility(View.VISIBLE);
                if(submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }
                if(textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
            }
        } else {
            if (inspectPresenterHasNull())
                return;
            TotalLayer totalLayer = mPresenter.findAddedLSOLayer(layer);
            if (totalLayer == null) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
                return;
            }
            // The layer must be both registered as added and placed on a time line. Either lookup
            // failing ends with a toast.
            int index = mPresenter.findAddedLSOLayerPosition(layer);
            if(index == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
                return;
            }
            thumbnailsManager.cancelCheck();
            timeLinesManager.setCheckBodyByIndex(index, true);
            // Tag matching is case-sensitive here. Any tag other than these four only gets its
            // time line checked; no popup is shown and no touch frame is set.
            if (layer.getTag().equals("sticker")) {
                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
                layerTouchView.setLayer(editPlayer, layer);
            } else if (layer.getTag().equals("water_mark")) {
                initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", totalLayer);
                layerTouchView.setLayer(editPlayer, layer);
            } else if (layer.getTag().equals("subtitle")) {
                textLayer = totalLayer.getLsoLayer();
                showSubtitleEditPopup((TextInfo) totalLayer.getLsoLayer().getUserObject());
                layerTouchView.setLayer(editPlayer, layer);
            } else if (layer.getTag().equals("pip")) {
                if(submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }
                if(textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                refreshPipClipAdapterItem(totalLayer);
                rlClip.setVisibility(View.VISIBLE);
                layerTouchView.setLayer(editPlayer, layer);
            }
        }
    }

    private void setMosaicViewSize(LSOMosaicRect mosaicRect) {
        mosaicRect.setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        RectF layerRectF = new RectF();
        LSORect rect;
        // The mosaic can only be dragged inside the current layer's rectangle in view space, with
        // right = x + width and bottom = y + height.
        rect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left + rect.width;
        layerRectF.bottom = layerRectF.top + rect.height;
        mosaicView.setLimitRectF(layerRectF);
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {

            // One rectangle is reused and overwritten on every move, so setMosaicRect2 receives
            // the same object each time.
            LSORect lsoRect = new LSORect(0,0,0,0);

            @Override
            public void onMove(float x, float y, float w, float h) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = w;
                lsoRect.height = h;
                if(mosaicRect != null)
                    mosaicRect.setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }
}
