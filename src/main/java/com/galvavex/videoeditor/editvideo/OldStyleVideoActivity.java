/*
 * Builds an editing screen that opens the first background clip in a sticker player and lets the
 * user lay green-screen stickers and a single looping audio track over it, each with its own
 * timeline row. initView loads the asset lists through the model; initPlayer then creates the
 * player, and prepare concatenates the assets. Only after prepare succeeds are the thumbnail
 * strip, the layer touch overlay and the key-frame listeners set up. Every added sticker or audio
 * gets a TotalLayer in addedLayer and a TimeLine, and selections from the touch overlay, the
 * timeline and the popups are resolved through these two. Scrolling the paused timeline seeks the
 * player, and play progress scrolls the timeline, both through a linear mapping between time and
 * scroll range.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.model.net.OldStyleModel;
import com.galvavex.videoeditor.editvideo.popup.AdjustMattingLevelPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.OldStyleAssetsMenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.OldStyleAssetsPopupWindow;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailStrip;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKPlayCompletedListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.LSOStickerPlayer;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 懐旧风格
 *
 */
public class OldStyleVideoActivity extends BaseActivity {

    /**
     * Owns playback, preview, layers and export. Most handlers check for null before using it, but
     * the menus and listeners assume it exists once the layout is bound.
     */
    LSOStickerPlayer stickerPlayer;
    LSOLayerTouchView layerTouchView;

    TextView currentTime, totalTime;

    ImageView startImg, saveKeyFrame, deleteKeyFrame;
    LinearLayout music, sticker, background;
    CustomHorizontalScrollView horizontalScrollView;

    TimeLineView timeLineView;
    ThumbnailsView thumbnailsView;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    OldStyleAssetsPopupWindow oldStyleAssetsPopup;
    OldStyleModel model;
    OldStyleAssetsMenuPopupWindow menuPopupWindow;
    AdjustMattingLevelPopupWindow attributePopupWindow;

    ImageView close;
    TextView export;

    /**
     * Sticker entries shown in the asset popup. They are refreshed from the model each time the
     * sticker menu opens.
     */
    List<BackgroundBean> stickerAsset = new ArrayList<>();
    /**
     * Background entries. Entry 0 is the clip that initPlayer opens as the base video. The list is
     * reused once it is non-empty.
     */
    List<BackgroundBean> bgAsset = new ArrayList<>();
    /**
     * Every sticker and audio layer the user added, in the order they were added. A layer's
     * position here is the index passed to timelinesManager.setCheckBodyByIndex when the layer is
     * picked on screen.
     */
    List<TotalLayer> addedLayer = new ArrayList<>();

    /**
     * Set by a move or scale/rotate gesture and cleared on touch-up. A touch-up without a gesture
     * therefore records no key frame.
     */
    private boolean hasPropertyChange = false;
    /**
     * Both key-frame listeners stay null until initKeyFrameListener runs after a successful
     * prepare. addTimeLine passes whatever value they hold at that moment.
     */
    private CommonLayer.OnKeyFrameListener onKeyFrameListener;
    private CommonLayer.OnPassKeyFrameListener onPassKeyFrameListener;
    /**
     * The first layer returned by prepareConcatAssets or by a background swap.
     */
    LSOLayer backgroundLayer;
    /**
     * A value of 0 means no default has been captured yet. The first matting popup to open stores
     * that layer's level, and Reset uses it for every layer afterwards.
     */
    float defaultMattingLevel = 0;


    public OldStyleVideoActivity() {
        // Passes the layout to the base class. findViews depends on the view ids inside it.
        super(R.layout.activity_person_stickers);
    }

    /**
     * Binds all views and their click handlers. It must run before anything else touches these
     * fields, which is why initView calls it first.
     */
    private void findViews() {
        stickerPlayer = findViewById(R.id.person_sticker_player);
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);
        currentTime = findViewById(R.id.person_sticker_time_current);
        totalTime = findViewById(R.id.person_sticker_time_total);
        startImg = findViewById(R.id.person_sticker_player_start);
        music = findViewById(R.id.sticker_menu_music_container);
        sticker = findViewById(R.id.sticker_menu_sticker_container);
        background = findViewById(R.id.sticker_menu_background_container);
        horizontalScrollView = findViewById(R.id.horizontal_scrollview);
        thumbnailsView = findViewById(R.id.thumbnails_view);
        timeLineView = findViewById(R.id.time_line_view);
        saveKeyFrame = findViewById(R.id.add_key_frame);
        deleteKeyFrame = findViewById(R.id.delete_key_frame);
        close = findViewById(R.id.person_sticker_finish);
        export = findViewById(R.id.person_sticker_export);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export progress and the result come back through the listeners installed in
                // setCompListeners.
                stickerPlayer.startExport();
            }
        });

        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one button both starts and pauses. play and pause also swap its icon.
                if (stickerPlayer.isPlaying()) {

                    pause();

                } else {

                    play();

                }
            }
        });

        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one audio track is allowed. If any entry in addedLayer is already an audio
                // layer, the picker is not opened.
                for (int i = 0; i < addedLayer.size(); i++) {
                    if (addedLayer.get(i).getType() == Constant.LAYER_TYPE_AUDIO) {
                        toastUtil.toastLongShow("只能添加一段音频哦...");
                        return;
                    }
                }
                pause();
                Intent intent = new Intent(OldStyleVideoActivity.this, OldStyleAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                // onActivityResult reacts only to this request code, and only when the result code
                // equals AUDIO_SELECTOR_CODE, the same value sent as the result_code extra.
                startActivityForResult(intent, 1666);
            }
        });

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initOldStyleAssetsPopup();
                // The list is re-read from the model whenever a model exists. Without one, the
                // previously held list is shown.
                if (model != null) {
                    stickerAsset = model.getOldStyleStickerAsset();
                }
                oldStyleAssetsPopup.setDownloadAdapterData(stickerAsset);
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initOldStyleAssetsPopup();
                // The cached background list is fetched from the model only when it is null or
                // empty.
                if (null == bgAsset || bgAsset.size() == 0) {
                    bgAsset = model.getOldStyleBgAsset();
                }
                oldStyleAssetsPopup.setRoundCornerAdapterData(bgAsset);
            }
        });

    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity. A failed download
     * therefore always ends this screen.
     */
    private void showFailTips() {
        new MyAlertDialog(this).builder().setTitle("错误")
                .setMsg("网络资源下载失败,请检查网络.....").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    /**
     * Entry point. It binds the views and then starts the asynchronous asset load. The player is
     * created only from the completion callbacks.
     */
    @Override
    public void initView() {
        findViews();
        model = OldStyleModel.getInstance(getApplicationContext());
        model.loadAssetsInfo(new OnLoadAssetListener() {
            @Override
            public void onPrepare() {
                loadingUtil.setMessage(" 资源下载中,请稍后...");
            }

            @Override
            public void onLoadFail(Throwable error) {
                loadingUtil.cancel();
                showFailTips();
                error.printStackTrace();
            }

            @Override
            public void onLoadComplete() {
                // If the background list is still null after the info load, a second full load of
                // background assets is tried. initPlayer runs only once a non-null list is
                // present, and a second failure shows the exit dialog.
                bgAsset = model.getOldStyleBgAsset();
                if (null == bgAsset) {
                    model.loadAllBgAsset(new OnLoadAssetListener() {
                        @Override
                        public void onPrepare() {
                        }

                        @Override
                        public void onLoadFail(Throwable error) {
                            showFailTips();
                        }

                        @Override
                        public void onLoadComplete() {
                            bgAsset = model.getOldStyleBgAsset();
                            if (null == bgAsset) {
                                showFailTips();
                            } else {
                                initPlayer();
                            }
                        }
                    });
                } else {
                    initPlayer();
                }
            }
        });
    }

    /**
     * 初始化视频播放器
     */
    private void initPlayer() {
        // The first background entry becomes the base video. After the player is created it is
        // marked selected and prepare is called, and any exception from prepare is only printed.
        if (bgAsset.get(0) == null) return;
        stickerPlayer.onCreateAsync((bgAsset.get(0)).path, new OnCreateListener() {
            @Override
            public void onCreate() {
                try {
                    bgAsset.get(0).selected = true;
                    prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化触摸控制view
     */
    private void initLayerTouchView() {
        if (null != layerTouchView) {
            layerTouchView.setTouchPlayer(stickerPlayer);
            stickerPlayer.setDisableTouchEvent(true);
            stickerPlayer.setTouchEnable(false);
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface layer) {
                    LSOLayer chooseLayer = (LSOLayer) layer;
                    // Layers with an empty tag clear the selection instead of selecting. Of the
                    // layers in this file, only stickers get a tag, "sticker", in addTimeLine, so
                    // the background cannot be picked.
                    if (chooseLayer == null || chooseLayer.getTag().isEmpty()) {
                        cancelCheckStatus();
                        return;
                    }
                    // Matches by identity against each entry's layer. The same index i is then
                    // used to check the timeline row.
                    for (int i = 0; i < addedLayer.size(); i++) {
                        if (addedLayer.get(i).getLsoLayer() == chooseLayer) {
                            layerTouchView.setLayer(stickerPlayer, chooseLayer);
                            final TotalLayer layer2 = addedLayer.get(i);
                            timeLinesManager.setCheckBodyByIndex(i, true);
                            thumbnailsManager.cancelCheck();
                            initStickerMenuPop(layer2);
                            // For a layer that already has key frames, findKeyFrame at the current
                            // position updates the save and delete buttons through the
                            // pass-key-frame listener. Otherwise only the save button is shown, so
                            // the first key frame is added by hand.
                            if (layer2.isHasKeyFrame()) {
                                layer2.findKeyFrame(stickerPlayer.getCurrentPositionUs());
                            } else {
                                saveKeyFrame.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    }
                }

                @Override
                public void onLayerMove(ILayerInterface layer, float moveX, float moveY) {
                    hasPropertyChange = true;
                }

                @Override
                public void onLayerScaleRotate(ILayerInterface layer, float scaleX, float scaleY, float rotation) {
                    hasPropertyChange = true;
                }

                @Override
                public void onLayerDeleted(ILayerInterface layer) {
                    LSOLayer deleteLayer = (LSOLayer) layer;
                    if (deleteLayer == null || deleteLayer.getTag().isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < addedLayer.size(); i++) {
                        if (addedLayer.get(i).getLsoLayer() == deleteLayer) {
                            TotalLayer deleteLayer2 = addedLayer.get(i);
                            removeTimeLine(deleteLayer2);
                            return;
                        }
                    }
                }

                @Override
                public void onTouchOutSide() {
                    cancelCheckStatus();
                }

                @Override
                public void onLayerTouchUp() {
                    // A gesture on a layer that already has key frames adds a key frame at the
                    // current time on release, through addKeyFrameAuto.
                    if (hasPropertyChange) {
                        addKeyFrameAuto(stickerPlayer.getCurrentPositionUs());
                        hasPropertyChange = false;
                    }
                }
            });
        }
    }

    /**
     * Clears every kind of selection at once: thumbnails, timeline rows, the overlay's selected
     * layer, both key-frame buttons and any open menu or attribute popup. play and removeTimeLine
     * rely on it.
     */
    private void cancelCheckStatus() {
        thumbnailsManager.cancelCheck();
        timeLinesManager.clearCheck();
        layerTouchView.clearAllLayers();
        saveKeyFrame.setVisibility(View.GONE);
        deleteKeyFrame.setVisibility(View.GONE);
        if (null != menuPopupWindow) menuPopupWindow.dismiss();
        if (null != attributePopupWindow) attributePopupWindow.dismiss();
    }

    /**
     * 初始化资源
     */
    private void initOldStyleAssetsPopup() {
        // The popup is built once, at 150dp tall. The position and click listener are set again on
        // every call, replacing the earlier listener.
        if (null == oldStyleAssetsPopup) {
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_old_style_assets, null);
            int height = MeasureUtil.dip2px(this, 150);
            oldStyleAssetsPopup = new OldStyleAssetsPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        }
        oldStyleAssetsPopup.cancelEnable(true);
        oldStyleAssetsPopup.setBottomPopup(findViewById(R.id.person_sticker_menus));
        oldStyleAssetsPopup.setOnOldStyleAssetClickListener(new OldStyleAssetsPopupWindow.OnOldStyleAssetClickListener() {
            @Override
            public void onSelectedBgAsset(BackgroundBean bg) {
                // Swapping the background replaces the base layer. Strip 0 is the only strip
                // initTimeView creates, so its thumbnails are cleared and refilled from the new
                // background.
                stickerPlayer.setBackGroundPathAsync(bg.path, new OnAddAssetProgressListener() {
                    @Override
                    public void onAddAssetProgress(int percent, int index, int position) {

                    }

                    @Override
                    public void onAddAssetCompleted(List<LSOLayer> layers, boolean bSuccess) {
                        if (bSuccess) {
                            backgroundLayer = layers.get(0);
                            thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().clear();
                            stickerPlayer.getBackGroundThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                                @Override
                                public void onThumbnailBitmap(Bitmap bmp) {
                                    thumbnailsManager.addBitmapToThumbnailStrip(bmp, 0);
                                }

                                @Override
                                public void onCompleted(boolean b) {

                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onSelectedStickAsset(final int position, final BackgroundBean sticker) {
                // Stickers load from resPath as green-screen layers, while backgrounds use path.
                // On success the layer gets its timeline row, and on failure only a toast is
                // shown.
                stickerPlayer.addGreenBackFileAsync((sticker).resPath, new OnAddAssetProgressListener() {
                    @Override
                    public void onAddAssetProgress(int percent, int index, int position) {
                        loadingUtil.setMessage(" 正在添加贴纸... ");
                    }

                    @Override
                    public void onAddAssetCompleted(List<LSOLayer> layers, boolean bSuccess) {
                        loadingUtil.cancel();
                        if (bSuccess) {
                            LSOLayer lsoLayer = layers.get(0);
                            addTimeLine(lsoLayer, sticker.title);
                        } else {
                            toastUtil.toastLongShow(" 添加贴纸失败...");
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化贴纸menu
     */
    private void initStickerMenuPop(final TotalLayer totalLayer) {
        // Built once, with its height taken from the menu bar's height at that moment. The click
        // listeners below are rebound on every call so that they act on the layer just selected.
        if (null == menuPopupWindow) {
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_old_style_menu, null);
            int height = findViewById(R.id.person_sticker_menus).getHeight();
            menuPopupWindow = new OldStyleAssetsMenuPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            menuPopupWindow.cancelEnable(false);
        }
        // Audio layers get the volume control and visual layers get the matting control. The two
        // are never visible together.
        if (totalLayer.getType() == Constant.LAYER_TYPE_AUDIO) {
            menuPopupWindow.mattingLevel.setVisibility(View.GONE);
            menuPopupWindow.audioVolume.setVisibility(View.VISIBLE);
        } else {
            menuPopupWindow.mattingLevel.setVisibility(View.VISIBLE);
            menuPopupWindow.audioVolume.setVisibility(View.GONE);
        }
        menuPopupWindow.setBottomPopup(findViewById(R.id.person_sticker_menus));
        menuPopupWindow.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the layer from the player by its type. removeTimeLine then clears the
                // selection and drops the layer from addedLayer and the timeline.
                if (null != totalLayer) {
                    if (totalLayer.getType() == Constant.LAYER_TYPE_AUDIO) {
                        stickerPlayer.removeAudioLayerAsync(totalLayer.getLsoAudioLayer());
                    } else {
                        stickerPlayer.removeLayerAsync(totalLayer.getLsoLayer());
                    }
                }
                removeTimeLine(totalLayer);
                menuPopupWindow.dismiss();
            }
        });
        menuPopupWindow.mattingLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != totalLayer) {
                    initAdjustMattingLevelPop(totalLayer.getLsoLayer());
                }
            }
        });
        menuPopupWindow.audioVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != totalLayer) {
                    initAdjustVolumePop(totalLayer.getLsoAudioLayer());
                }
            }
        });
        menuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopupWindow.dismiss();
                cancelCheckStatus();
            }
        });
    }

    /**
     * 调整绿幕层级
     */
    private void initAdjustMattingLevelPop(final LSOLayer layer) {
        if (layer == null) return;
        // The default is captured only while it is still 0, so the first layer opened sets the
        // level that Reset restores for all later layers.
        if (defaultMattingLevel == 0) {
            defaultMattingLevel = layer.getGreenMattingLevel();
        }
        // The view is inflated on every call, but it is only used when the shared popup does not
        // exist yet.
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow_adjust_mat_level, null);
        int height = MeasureUtil.dip2px(this, 140);
        // The same popup also serves volume, so the title, range, Reset visibility and every
        // listener are set again each time it opens.
        if (null == attributePopupWindow) {
            attributePopupWindow = new AdjustMattingLevelPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            attributePopupWindow.cancelEnable(false);
        }
        attributePopupWindow.title.setText(R.string.matting_level);
        attributePopupWindow.seekBar.setRangeValue(0, 100);
        attributePopupWindow.reset.setVisibility(View.VISIBLE);
        attributePopupWindow.seekBar.setCurrentValue(layer.getGreenMattingLevel());
        attributePopupWindow.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                // Seek bar values run from 0 to 100 and are truncated to int, so 42.7 becomes
                // level 42.
                layer.setGreenMattingLevel((int) progress);
            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
        attributePopupWindow.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layer.setGreenMattingLevel((int) defaultMattingLevel);
                attributePopupWindow.seekBar.setCurrentValue(defaultMattingLevel);
            }
        });
        attributePopupWindow.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attributePopupWindow.dismiss();
            }
        });
        attributePopupWindow.setBottomPopup(findViewById(R.id.person_sticker_menus));
    }

    /**
     * 调整音频音量
     */
    private void initAdjustVolumePop(final LSOAudioLayer audioLayer) {
        // Shares the matting popup. The range becomes 0 to 5 and the float progress is passed to
        // the volume unchanged. Reset is hidden here because no default volume is kept.
        if (audioLayer == null) return;
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow_adjust_mat_level, null);
        int height = MeasureUtil.dip2px(this, 140);
        if (null == attributePopupWindow) {
            attributePopupWindow = new AdjustMattingLevelPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            attributePopupWindow.cancelEnable(false);
        }
        attributePopupWindow.reset.setVisibility(View.GONE);
        attributePopupWindow.title.setText(R.string.adjust_volume);
        attributePopupWindow.seekBar.setRangeValue(0, 5f);
        attributePopupWindow.seekBar.setCurrentValue(audioLayer.getAudioVolume());
        attributePopupWindow.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                audioLayer.setAudioVolume(progress);
            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
        attributePopupWindow.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attributePopupWindow.dismiss();
            }
        });
        attributePopupWindow.setBottomPopup(findViewById(R.id.person_sticker_menus));
    }

    /**
     * 添加时间轴
     */
    private void addTimeLine(LSOLayer layer, String title) {
        if (layer != null) {
            // The non-empty tag is what makes this layer selectable and deletable through the
            // touch overlay callbacks.
            layer.setTag("sticker");
            // The layer's index is the size of addedLayer before the add, so the first sticker
            // gets index 0.
            TotalLayer totalLayer = new TotalLayer(layer, Constant.LAYER_TYPE_BITMAP, addedLayer.size());
            totalLayer.setOnKeyFrameListener(onKeyFrameListener);
            totalLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            totalLayer.setDescription("贴纸 : " + title);
            // The new row starts half a screen width plus the minimum scroll distance from the
            // left. That is where time zero sits on the strip.
            float startX = MeasureUtil.getScreenWidth(this) / 2 + horizontalScrollView.getMinScrollDistance();
            TimeLine timeLine = timeLinesManager.addTimeLine(totalLayer, startX, "sticker");
            timeLine.setClipEnable(false);
            addedLayer.add(totalLayer);
        }
    }

    /**
     * Clears the selection before deleting, so no popup or overlay keeps pointing at the removed
     * layer. LAYER_TYPE_BITMAP entries are removed as visual layers, and every other type as audio
     * layers.
     */
    private void removeTimeLine(final TotalLayer layer) {
        cancelCheckStatus();
        timeLinesManager.deleteTimeLine(layer);
        addedLayer.remove(layer);
        if (layer.getType() == Constant.LAYER_TYPE_BITMAP) {
            stickerPlayer.removeLayerAsync(layer.getLsoLayer());
        } else {
            stickerPlayer.removeAudioLayerAsync(layer.getLsoAudioLayer());
        }
    }

    private void addAudio(MediaEntityBean audio) {
        pause();
        // The track starts at time 0 and loops for the whole composition.
        LSOAudioLayer lsoAudioLayer = stickerPlayer.addAudioLayer((audio).path, 0L);
        lsoAudioLayer.setLooping(true);
        TotalLayer totalLayer = new TotalLayer(lsoAudioLayer, audio.path);
        totalLayer.setDescription(audio.name);
        // Both cut bounds are multiplied by 1000 before being passed as microsecond values.
        lsoAudioLayer.setCutDurationUs(((long) audio.cutStartTime * 1000), (long) (audio.cutEndTime * 1000f));
        float startX = MeasureUtil.getScreenWidth(this) / 2 + horizontalScrollView.getMinScrollDistance();
        TimeLine timeLine = timeLinesManager.addTimeLine(totalLayer, startX, "audio");
        timeLine.setClipEnable(false);
        addedLayer.add(totalLayer);
    }

    private float calculateWidth() {
        // Converts the duration from microseconds to seconds and scales it by PERBITMAP_SIZE
        // pixels per second. For example, 12,500,000 us is 12.5 s, giving a strip 12.5 ×
        // PERBITMAP_SIZE wide.
        float v = stickerPlayer.getDurationUs() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        return v;
    }

    /**
     * Builds one thumbnail strip, index 0, as wide as the duration requires, and fills it
     * asynchronously from the background. The timeline and scroll view receive their total width
     * only after the thumbnails complete.
     */
    private void initTimeView() {
        // ThumbnailsMananger class is able to add,delete and get the bitmaps get from the video,so that
        // the video thumbnails can be shown.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        // TimeLinesManager class manages the time lines
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLineView.setTimeLinesManager(timeLinesManager);
        thumbnailsManager.setSpaceX(0);
        thumbnailsManager.setClipEnable(false);
        thumbnailsManager.setCheckEnable(false);
        float width = calculateWidth();
        thumbnailsManager.prepareAddThumbnailStrip(width, 0);
        stickerPlayer.getBackGroundThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bmp) {
                thumbnailsManager.addBitmapToThumbnailStrip(bmp, 0);
            }

            @Override
            public void onCompleted(boolean b) {
                thumbnailsView.requestLayout();
                timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
                horizontalScrollView.setTotalWidth(thumbnailsManager.getTotalWidth());
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                if (null != timeLine) {
                    // Audio rows skip the touch overlay and key-frame buttons. Every row still
                    // opens the layer menu and pauses playback.
                    if (!timeLine.getType().equalsIgnoreCase("audio")) {
                        layerTouchView.setLayer(stickerPlayer, timeLine.getTotalLayer().getLsoLayer());
                        if (timeLine.getTotalLayer().isHasKeyFrame()) {
                            timeLine.getTotalLayer().findKeyFrame(stickerPlayer.getCurrentPositionUs());
                        } else {
                            saveKeyFrame.setVisibility(View.VISIBLE);
                        }
                    }
                    thumbnailsManager.cancelCheck();
                    initStickerMenuPop(timeLine.getTotalLayer());
                    pause();
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {
                cancelCheckStatus();
            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float newStartTime, float duration) {
                if (timeLine.getType().equalsIgnoreCase("audio")) {
                    // Only audio time lines change their start time here. newStartTime is scaled
                    // by 1,000,000, so 1.5 becomes 1,500,000 us.
                    timeLine.getTotalLayer().setStartTime((long) (newStartTime * 1000000));
                }
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });

        // Scroll-to-seek is attached only on API 23 and above, so older devices do not seek while
        // scrolling.
        if (Build.VERSION.SDK_INT >= 23) {
            horizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    distanceTransTimeAndSeekTo(scrollX);
                }
            });
        }
        horizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Pausing on touch matters because distanceTransTimeAndSeekTo ignores scrolls
                // while playing.
                if(stickerPlayer.isPlaying()){
                    pause();
                }
            }
        });
        horizontalScrollView.hideAddCoverView();
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Maps the scroll offset onto the playable range and seeks, but only while paused, so
     * scrolling driven by playback never seeks back. For example, with min 540, max 2540 and
     * scrollX 1040, the percent is 500 / 2000 = 0.25. A 10,000,000 us video then seeks to
     * 2,500,000 us.
     */
    private void distanceTransTimeAndSeekTo(float scrollX) {
        if (stickerPlayer == null) return;
        if (!stickerPlayer.isPlaying()) {
            if (scrollX >= 0) {
                float v1 = (scrollX - horizontalScrollView.getMinScrollDistance()) * 1.0f;
                float v2 = (horizontalScrollView.getMaxScrollDistance() - horizontalScrollView.getMinScrollDistance()) * 1.0f;
                float percent = v1 / v2;
                // Clamps the percent to [0, 1], so offsets before the start or past the end seek
                // to the first or last frame.
                percent = percent > 1 ? 1 : (percent < 0 ? 0 : percent);
                long time = (long) (stickerPlayer.getDurationUs() * percent);
                stickerPlayer.seekToTimeUs(time);
                currentTime.setText(TimeUtil.generateTime(time));
            }
        }
    }

    /**
     * The inverse of the seek mapping, used during playback. When progress reaches 100, the player
     * is paused so the play icon comes back.
     */
    private void timeTransDistance(long timeUs, int progress) {
        int scrollX = getScrollLengthByTime(timeUs);
        horizontalScrollView.setScrollX(scrollX + horizontalScrollView.getMinScrollDistance());
        if (progress == 100) {
            pause();
        }
    }

    /**
     * With a 10,000,000 us duration and a 2000 px range, 2,500,000 us gives 500 px. The caller
     * then adds the minimum scroll distance.
     */
    private int getScrollLengthByTime(long currentTimeUs) {
        return (int) (
                currentTimeUs * 1.0 / stickerPlayer.getDurationUs() * ((horizontalScrollView.getMaxScrollDistance() - horizontalScrollView.getMinScrollDistance()) * 1.0f)
        );
    }

    private void prepare() throws Exception {
        // Returns at once if the player is already running. onResume calls prepare again, so this
        // keeps a running preview from being set up twice.
        if (stickerPlayer.isRunning()) return;
        // Listeners are installed before the concat starts, so progress and render callbacks are
        // in place for the first frame.
        setCompListeners();
        stickerPlayer.prepareConcatAssets(new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int percent, int index, int position) {
                loadingUtil.setMessage("正在加载中: " + percent + "% ," + "(" + index + "/" + position + ")...");
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> layers, boolean bSuccess) {
                if (bSuccess) {
                    loadingUtil.cancel();
                    backgroundLayer = layers.get(0);
                    loadingUtil.cancel();
                    totalTime.setText(" / " + TimeUtil.generateTime(stickerPlayer.getDurationUs()));
                    try {
                        // If the player is already running here, this return also skips the
                        // timeline, touch and key-frame setup below.
                        if (stickerPlayer.isRunning()) return;
                        if (stickerPlayer.isLayoutValid()) {
                            stickerPlayer.startPreview(true);
                            LSOLog.d("LSOVideoCompositionView running.");
                        } else {
                            DemoUtil.showDialog(OldStyleVideoActivity.this, "startPreview error. concatCompView.isLayoutValid():" + stickerPlayer.isLayoutValid());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These three run only after a successful concat, because the strip width
                    // depends on the player's duration.
                    initTimeView();
                    initLayerTouchView();
                    initKeyFrameListener();
                }
            }
        });
    }

    private void setCompListeners() {
        stickerPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long currentTimeUs, int progress) {
                currentTime.setText(TimeUtil.generateTime(currentTimeUs));
                // The timeline follows playback only while playing. When paused, the scroll
                // position instead drives the seek.
                if (stickerPlayer.isPlaying()) {
                    timeTransDistance(currentTimeUs, progress);
                }
            }
        });
        stickerPlayer.setOnPlayCompletedListener(new OnBridaTixSDKPlayCompletedListener() {
            @Override
            public void onBridaTixSDKPlayCompleted() {
                pause();
            }
        });
        stickerPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            @Override
            public void onBridaTixSDKExportProgress(long currentTimeUs, int progress) {
                loadingUtil.setMessage("  " + progress + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
            }
        });

        stickerPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
            @Override
            public void onBridaTixSDKExportCompleted(String dstPath) {
                // A file existing at the destination path counts as success and opens the preview.
                // Otherwise an import-failure dialog is shown.
                if (LanSongFileUtil.fileExist(dstPath)) {
                    DemoUtil.startPreviewVideo(OldStyleVideoActivity.this, dstPath);
                } else {
                    DemoUtil.showDialog(OldStyleVideoActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                }
                loadingUtil.cancel();
            }
        });

        stickerPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {

            }
        });
        stickerPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {
                // Before each frame, every layer with key frames locates its current key frame and
                // applies its values for that time. Layers without key frames keep whatever was
                // set by hand.
                if (null == addedLayer || addedLayer.size() == 0) return;
                for (int i = 0; i < addedLayer.size(); i++) {
                    if (addedLayer.get(i).isHasKeyFrame()) {
                        addedLayer.get(i).findKeyFrame(currentTimeUs); //找关键帧的id
                        addedLayer.get(i).setValueAtTimeUs(currentTimeUs);
                    }
                }
            }
        });
    }

    private void initKeyFrameListener() {
        // runOnUiThread keeps the button and timeline changes on the main thread whichever thread
        // delivers the callback.
        onPassKeyFrameListener = new CommonLayer.OnPassKeyFrameListener() {
            @Override
            public void OnPassKeyFrame(final boolean bStart, final int id, final int timeLineId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the checked row reacts. Key frames passed on other layers leave the
                        // buttons alone.
                        if (timeLinesManager.getCheckRectFPosition() == timeLineId) {
                            timeLinesManager.setInKeyFrameStatus(timeLinesManager.getCheckRectFPosition(), id);
                            // Entering a key frame shows Delete, bound to that key frame's id, and
                            // hides Save. Leaving it reverses this and marks the row as not on a
                            // key frame with -1.
                            if (bStart) {
                                deleteKeyFrame.setVisibility(View.VISIBLE);
                                deleteKeyFrame.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removeKeyFrame(id);
                                        // After the delete, values are reapplied at the current
                                        // position so the layer shows the remaining key frames
                                        // immediately.
                                        setValueAtTimeUs(stickerPlayer.getCurrentPositionUs());
                                    }
                                });
                                saveKeyFrame.setVisibility(View.GONE);
                            } else {
                                deleteKeyFrame.setVisibility(View.GONE);
                                saveKeyFrame.setVisibility(View.VISIBLE);
                                timeLinesManager.setInKeyFrameStatus(timeLinesManager.getCheckRectFPosition(), -1);
                            }
                        }
                    }
                });

            }
        };

        onKeyFrameListener = new CommonLayer.OnKeyFrameListener() {
            @Override
            public void OnKeyFrameAdd(int layerId, int id, long startTimeUs) {
                // Places the marker at half the screen width plus seconds × PERBITMAP_SIZE. On a
                // 1080 px screen, 2,000,000 us lands at 540 + 2 × PERBITMAP_SIZE.
                float v = startTimeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
                float startX = MeasureUtil.getScreenWidth(getApplicationContext()) * 1.0f / 2;
                startX += v;
                timeLinesManager.addKeyFrame(timeLinesManager.getCheckRectFPosition(), startX);
            }

            @Override
            public void OnKeyFrameDelete(final int layerId, final int id, long startTimeUs) {
                // The marker is removed from the checked row, not looked up by layerId.
                timeLinesManager.deleteKeyFrame(timeLinesManager.getCheckRectFPosition());
            }

            @Override
            public void OnKeyFrameDeleteAll() {
                timeLinesManager.deleteVideoAllKeyFrame(timeLinesManager.getCheckRectFPosition());
            }
        };
        saveKeyFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addKeyFrame(stickerPlayer.getCurrentPositionUs());
            }
        });
    }

    /**
     * Reapplies key-framed values to every visual layer at the given time. Entries with no visual
     * layer are skipped.
     */
    private void setValueAtTimeUs(long currentPositionUs) {
        if (addedLayer.size() == 0) return;
        for (int i = 0; i < addedLayer.size(); i++) {
            if (null == addedLayer.get(i).getLsoLayer()) continue;
            if (addedLayer.get(i).isHasKeyFrame()) {
                addedLayer.get(i).setValueAtTimeUs(currentPositionUs);
            }
        }
    }

    /**
     * The key frame is removed from the layer of the checked row. findKeyFrame then runs again at
     * the current time so the save and delete buttons match the new state.
     */
    private void removeKeyFrame(int id) {
        if (addedLayer.size() != 0) {
            timeLinesManager.getCheckTimeLineByPosition().getTotalLayer().removeKeyFrame(id);
            timeLinesManager.getCheckTimeLineByPosition().getTotalLayer().findKeyFrame(stickerPlayer.getCurrentPositionUs());
        }
    }

    /**
     * Acts on the checked row's layer. The only guard is that at least one layer exists.
     */
    private void addKeyFrame(long currentTimeUs) {
        if (addedLayer.size() != 0) {
            timeLinesManager.getCheckTimeLineByPosition().getTotalLayer().setKeyFrame(currentTimeUs);
        }
    }

    private void addKeyFrameAuto(long currentTimeUs) {
        // Needs a checked row, since -1 means none. Key frames are added automatically only to
        // layers that already have at least one.
        if (addedLayer.size() == 0 || timeLinesManager.getCheckRectFPosition() == -1) return;
        if (timeLinesManager.getCheckTimeLineByPosition().getTotalLayer().isHasKeyFrame()) {
            timeLinesManager.getCheckTimeLineByPosition().getTotalLayer().setKeyFrame(currentTimeUs);
        }
    }

    private void play() {
        // Clears the selection first, so no overlay or popup stays open during playback.
        cancelCheckStatus();
        if (stickerPlayer == null) return;
        startImg.setImageResource(R.drawable.ic_video_stop);
        stickerPlayer.start();
    }

    private void pause() {
        if (stickerPlayer == null) return;
        // Pauses only a running player, but always resets the icon so the button reads "play".
        if (stickerPlayer.isRunning()) {
            stickerPlayer.pause();
        }
        startImg.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stickerPlayer != null) {
            stickerPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stickerPlayer != null) {
            // After the player resumes, prepare runs again. Its isRunning guard decides whether
            // setup is repeated.
            stickerPlayer.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    try {
                        prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoUtil.showDialog(OldStyleVideoActivity.this, "加载视频错误.");
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stickerPlayer != null) {
            stickerPlayer.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            // Takes the first item the base class's media loader has selected, then clears the
            // selection so it is not reused.
            addAudio(localMediaLoader.getSelects().get(0));
            localMediaLoader.cancelSelected();
        }
    }
}
