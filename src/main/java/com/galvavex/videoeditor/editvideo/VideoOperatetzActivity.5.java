package com.galvavex.videoeditor.editvideo;
import android.content.Context;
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
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindowtz;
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
 * Video editing screen. It hosts the BridaTix edit player, the layer touch view for moving, scaling
 * and rotating stickers, watermarks, subtitles and picture-in-picture layers, and the clip time
 * line. It snaps layers to the center lines and to quarter turns.
 */
public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer; //播放界面

    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;//当贴纸移动到水平中线时显示

    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;//当贴纸移动到垂直中线时显示

    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;//当贴纸旋转时显示(0 ~ 360度)

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;

    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip; // clip layout

    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;

    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;

    TimeLinesManager timeLinesManager;

    ThumbnailsManager thumbnailsManager;

    SubmenuPopupWindowtz submenuPopupWindowtz;

    TextStylePopupWindow textStylePopupWindow;

    LSOLayer textLayer;

    private static RecordPlayerOperation recordPlayerOperation;//封装EditPlayer

    /**
     * Set by any move, scale or rotate. onLayerTouchUp turns it into one key frame and clears it.
     */
    boolean hasPropertyChange = false;
    /**
     * Each flag is true once its vibration has fired for the current snap zone. They start as
     * true, so a layer already sitting on a guide does not vibrate until it has moved off once.
     */
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;

    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            //添加层触摸监听事件
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface layer) {
                    // Layers tagged "effect" ignore selection, so tapping them opens no panel.
                    if ("effect".equalsIgnoreCase(((LSOLayer) layer).getTag())) {
                        return;
                    }
                    selectLayer((LSOLayer) layer);
                }

                @Override
                public void onLayerScaleRotate(ILayerInterface layer, float sx, float sy, float deg) {
                    hasPropertyChange = true;
                    if (rotationAngle.getVisibility() == View.GONE) {
                        rotationAngle.setVisibility(View.VISIBLE);
                    }
                    // Shows the angle truncated to one decimal and without sign. Java's % keeps
                    // the sign of deg, so -95.37 shows as 95.3 and 725 as 5.0.
                    float showDeg = (float) (Math.floor(Math.abs(deg % 360) * 10) * 1.0 / 10);
                    rotationAngle.setText(showDeg + "°");
                    int left = (int) Math.abs(deg / 90);
                    // For a non-negative deg, left counts whole quarter turns and min is the
                    // distance to the nearer multiple of 90. deg 91 gives left 1 and min 1 (from
                    // 90), and deg 179.5 gives min 0.5 (from 180).
                    float min = deg < 0 ? Math.max(-90 * left + deg, -90 * (left + 1) - deg) : Math.min(deg - left * 90, 90 * (left + 1) - deg);
                    if (Math.abs(min) < 1) {    //如果贴纸旋转角度接近0,90,180,270,360的时候，就有震动效果
                        // hasVibrate is cleared only after the angle leaves the snap zone, so each
                        // entry into a zone vibrates once rather than on every event.
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                        // Snaps onto the quarter turn by testing whether adding or subtracting min
                        // lands on a multiple of 90. With deg 179.5 and min 0.5, 270 % 90 is 0, so
                        // it rotates by +0.5. With deg 91 and min 1, only 180 % 90 is 0, so it
                        // rotates by -1. The test is an exact float comparison.
                        if ((deg + min + 90f) % 90f == 0) {
                            layerTouchView.updateRotate(min);
                        } else if ((deg - min + 90f) % 90f == 0) {
                            layerTouchView.updateRotate(-min);
                        }
                    } else {
                        if (hasVibrate) {
                            hasVibrate = false;
                        }
                    }
                    // Guide lines appear here only when the layer center exactly equals the
                    // integer half of the player size. Hiding them is left to onLayerMove and
                    // onLayerTouchUp.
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
                public void onLayerMove(ILayerInterface layer, float x, float y) {
                    hasPropertyChange = true;

                    // Offsets from the player center to the touch point. getWidth() / 2 is integer
                    // division, so a 1081 px player has its center at 540.
                    float xAxis = editPlayer.getWidth() / 2 - x;
                    float yAxis = editPlayer.getHeight() / 2 - y;
                    // Within 5 px of the center line, the remaining offset is passed to updatePos
                    // to pull the layer onto it. Width 1080 and x 537 give xAxis 3.
                    if (Math.abs(xAxis) < 5) {
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        layerTouchView.updatePos(xAxis, 0);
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
                    // The same rule applies on the y axis with centerVertical and
                    // hasCenterVibrate. The two axes snap independently, so a layer can lock onto
                    // both at once.
                    if (Math.abs(yAxis) < 5) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }
                        layerTouchView.updatePos(0, yAxis);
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
                public void onLayerDeleted(ILayerInterface layer) {
                    LSOLayer lsoLayer = (LSOLayer) layer;

                    // 删除连接视频
                    if ("".equalsIgnoreCase(lsoLayer.getTag())) {
                        if (inspectPresenterHasNull()) {
                            return;
                        }

                        // At least one clip must remain: deleting the only one shows a toast and
                        // leaves the track unchanged. A clip not found (-1) is ignored.
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int position = mPresenter.findConnectLSOLayer(lsoLayer);
                            if (position != -1) {
                                mPresenter.deleteConnectLayer(position);
                            }
                        } else {
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        //删除附加层
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(lsoLayer);
                        if (totalLayer != null) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }

                    }

                    // Whatever was deleted, selection, popups, the clip panel and the subtitle
                    // editor are closed and the touch view drops all layers, so nothing stays open
                    // for the removed layer.
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();


                    if (submenuPopupWindowtz != null) {
                        submenuPopupWindowtz.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }

                    if (rlClip.getVisibility() == View.VISIBLE){
                        rlClip.setVisibility(View.GONE);
                    }

                    if (null != textStyleEditContainer) {
                        hideSubtitleEditPopup();
                    }

                    layerTouchView.clearAllLayers();

                }

                @Override
                public void onTouchOutSide() {
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();

                    if (submenuPopupWindowtz != null) {
                        submenuPopupWindowtz.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }

                    if (rlClip.getVisibility() == View.VISIBLE){
                        rlClip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLayerTouchUp() {
                    // Only a gesture that moved, scaled or rotated a layer writes a key frame, at
                    // the player's current time. A plain tap adds none.
                    if (hasPropertyChange) {

                        if (inspectPresenterHasNull()) {
                            return;
                        }

                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                        hasPropertyChange = false;

                        if (rotationAngle.getVisibility() == View.VISIBLE) {
                            // The angle readout stays visible for 2 s after release, then hides.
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
                        // Marks the rotation vibration as already fired, so the next gesture does
                        // not vibrate until the angle has left a snap zone. The move flags are not
                        // reset here.
                        hasVibrate = true;

                    }

                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> lsoAssetList) {
        layerTouchView.setTouchPlayer(editPlayer);

        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                refreshTime();

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long timeUS) {

                if (inspectPresenterHasNull()) {
                    return;
                }

                // Runs before every rendered frame. It follows the play position, applies the
                // values at timeUS, then looks up the key frame at that time. Nothing runs while
                // the presenter is missing.
                mPresenter.autoChangeCurrentPosition(timeUS);

                mPresenter.setValueAtTimeUs(timeUS);

                mPresenter.findKeyFrame(timeUS);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer layer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer layer, float distanceX, float distanceY) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer layer, float scaleFactor, float deltaFactor) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer layer, float deltaDegree) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer layer, float rotateX, float rotateY, float rotateZ) {

            }

            @Override
            public void onLayerTouchUp() {
            }
        });

        // The stored size is used only when both sides are non-zero; otherwise onCreateAsync is
        // called without a size. recordPlayerOperation is static, so every instance of this
        // activity shares it.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(lsoAssetList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // init runs only after the player has been created asynchronously. A
                        // failure stops init at that step and shows the error toast.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(lsoAssetList, new OnCreateListener() {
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
     * Preview starts last, only after the touch view, mosaic view, composition, time line views
     * and video are set up.
     */
    private void init() throws IOException, LSOFileNotSupportException {

        resetLayerTouchView();

        RelativeLayout.LayoutParams editmosaicLayoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        editmosaicLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(editmosaicLayoutParams);

        // The player's own touch handling is turned off. Layer touches arrive through
        // layerTouchView, which initEditPlayer binds to this player.
        editPlayer.setDisableTouchEvent(true);

        initCompositionManager();

        initTimeView();

        initCustomHorizontalScrollView();

        initVideo();

        startPreview();

    }

    private void selectLayer(LSOLayer layer) {
        // A non-empty tag is looked up among the added layers, and an empty tag falls through to
        // the connected clip track. An added layer must be both in the presenter's list and on a
        // time line; each miss has its own toast.
        if (layer != null && !layer.getTag().isEmpty()) {
            if (inspectPresenterHasNull()) {
                return;
            }
            TotalLayer tempLayer = mPresenter.findAddedLSOLayer(layer);
            if (tempLayer == null) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
                return;
            }
            int position = mPresenter.findAddedLSOLayerPosition(layer);
            if (position != -1) {
                thumbnailsManager.cancelCheck();
                timeLinesManager.setCheckBodyByIndex(position, true);

                if (layer.getTag().equals("sticker")) {
                    initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", tempLayer);
                    layerTouchView.setLayer(editPlayer, layer);

                } else if (layer.getTag().equals("water_mark")) {
                    initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", tempLayer);
                    layerTouchView.setLayer(editPlayer, layer);

                } else if (layer.getTag().equals("subtitle")) {
                    // textLayer remembers the selected subtitle for the text editor. The layer's
                    // user object must be a TextInfo.
                    textLayer = tempLayer.getLsoLayer();// 记录选中的文字layer
                    showSubtitleEditPopup((TextInfo) tempLayer.getLsoLayer().getUserObject());
                    layerTouchView.setLayer(editPlayer, layer);

                } else if (layer.getTag().equals("pip")) {
                    if (submenuPopupWindowtz != null) {
                        submenuPopupWindowtz.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                    refreshPipClipAdapterItem(tempLayer);
                    rlClip.setVisibility(View.VISIBLE);
                    layerTouchView.setLayer(editPlayer, layer);
                }
            } else {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            }
        } else {
            int position = mPresenter.findConnectLSOLayer(layer); // 寻找玩家选中的视频片段
            if (position != -1) {
                layerTouchView.setLayer(editPlayer, layer);

                // Tapping the clip that is already checked only rebinds the touch view. The clip
                // panel and key-frame buttons are not refreshed again.
                if (thumbnailsManager.getCheckedIndex() == position){
                    return;
                }
                thumbnailsManager.checkThumbnailsStrip(position);

                refreshClipAdapterItem(true);

                rlClip.setVisibility(View.VISIBLE);

                saveFrame.setVisibility(View.VISIBLE);
                deleteFrame.setVisibility(View.GONE);


                if (submenuPopupWindowtz != null) {
                    submenuPopupWindowtz.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
            } else {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
            }
        }
    }



    /**
     * 设置选择范围
     */
    private void setMosaicViewSize() {

        // Requires a current layer in the presenter. Its mosaic rectangle is enabled before the
        // selection view is shown.
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        params.width = editPlayer.getWidth();
        params.height = editPlayer.getHeight();

        mosaicView.setLayoutParams(params);
        mosaicView.setVisibility(View.VISIBLE);

        // The limit is the layer's rect in view coordinates. x 100, y 50, width 400 and height 300
        // give left 100, top 50, right 500 and bottom 350.
        final RectF layerRectF = new RectF();

        LSORect rect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left + rect.width;
        layerRectF.bottom = layerRectF.top + rect.height;

        mosaicView.setLimitRectF(layerRectF);

        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One LSORect is refilled on every move instead of a new one per event. It is passed
            // along with the layer size taken from layerRectF.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float x, float y, float width, float height) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = width;
                lsoRect.height = height;

                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }

}
