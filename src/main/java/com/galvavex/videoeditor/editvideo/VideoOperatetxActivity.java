package com.galvavex.videoeditor.editvideo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.VideoOperateBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.view.CustomText;
import com.bridatix.common.view.MosaicView2;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.ClipAdapter;
import com.galvavex.videoeditor.editvideo.adapter.VideoOperateAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.BackgroundDialog;
import com.galvavex.videoeditor.editvideo.dialog.FilterDialog;
import com.galvavex.videoeditor.editvideo.dialog.SpecialEffectsDialog;
import com.galvavex.videoeditor.editvideo.dialog.StickerDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoAdjustDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoBeautyDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoNoTransparentDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoSizeRatioDialog;
import com.galvavex.videoeditor.editvideo.dialog.VolumeDialog;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.CoverPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.CropPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.MosaicPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubtitlePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TextStylePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TransitionPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowtx;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen hosting the LSOEditPlayer preview and the thumbnail and time-line views. The
 * presenter drives it through the EditVideoContract.View callbacks.
 */
public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    private static VideoCacheConfiguration cacheConfiguration;
    private static RecordPlayerOperation recordPlayerOperation;
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    String animationPath;
    AnimationPopupwindow animationPopupwindow;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    BackgroundDialog backgroundDialog;
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    @BindView(R.id.container)
    RelativeLayout container;
    int containerHeight;
    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;
    CoverPopupWindow coverPopupWindow;
    CropPopupWindow cropPopupWindow;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    ExportPopupWindow exportPopupWindow;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    FilterDialog filterDialog;
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_colors_rl)
    RelativeLayout fontColorContainer;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    @BindView(R.id.text_edit_popup_text_style_entirety_ll)
    LinearLayout fontEntiretyContainer;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    private boolean isAddVideo;
    long lastCurrentTimeUs;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    VideoOperateAdapter mVideoOperateAdapter;
    List<VideoOperateBean> mVideoOperateBeanList;
    MosaicPopupWindow mosaicPopupWindow;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    int oldXX;
    List<ClipBean> pipList;
    QuitEditPopupWindow quitEditPopupWindow;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    private SoftInputUtil softInputUtil;
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;
    SpecialEffectsDialog specialEffectsDialog;
    StickerDialog stickerDialog;
    SubmenuPopupWindow submenuPopupWindow;
    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    SubtitlePopupWindow subtitlePopupWindow;
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    LSOLayer textLayer;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    TextStylePopupWindow textStylePopupWindow;
    ThumbnailsManager thumbnailsManager;
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    TimeLinesManager timeLinesManager;
    TransitionPopupWindow transitionPopupWindow;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.v_play)
    ImageView vPlay;
    VariableSpeedPopupwindowtx variableSpeedPopupwindowtx;
    VideoAdjustDialog videoAdjustDialog;
    VideoBeautyDialog videoBeautyDialog;
    VideoEditResourceUtil videoEditResourceUtil;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VideoSizeRatioDialog videoSizeRatioDialog;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    VolumeDialog volumeDialog;
    boolean hasPropertyChange = false;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    private long addEffectTimeUs = 0L;
    boolean isExportCanceled = false;
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;
    CustomText customText = new CustomText();
    boolean showSoftInput = false;
    int textStyleType = 4000;

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onThumbnailsViewSetTransition(int index, int transitionStatus, long transitionTimeUs) {
        // For index 0 any transition status is cleared, and the given status and time are ignored.
        // Every other index sets them.
        if(index==0){
            thumbnailsManager.removeTransitionStatus(index);

        }else{
            thumbnailsManager.setTransitionStatus(transitionStatus, transitionTimeUs);

        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long startUs, long endUs, boolean finished){
        // Clip callbacks may arrive before the thumbnail manager is created, so they are ignored
        // until it exists.
        if (thumbnailsManager == null) {
            return;
        }
        // Microseconds become seconds and then pixels at PERBITMAP_SIZE pixels per second. The 1f
        // keeps fractions: 2,500,000 us is 2.5 s, which is 2.5 * PERBITMAP_SIZE pixels.
        float startStripWidth = (startUs * 1f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(startStripWidth, index);
        thumbnailsManager.stopClipLeft(finished);

        // The same variable is reused, now holding the pixel offset of the clip end rather than
        // its start.
        startStripWidth = (endUs * 1f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(startStripWidth, index);
        thumbnailsManager.stopClipRight(finished);

        thumbnailsView.invalidate();

    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] videoIndexs) {
        // Presenter-dependent callbacks return early when inspectPresenterHasNull reports a
        // missing presenter.
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // All strips are added in a first pass before any thumbnail request starts. Each async
        // callback then writes into the strip for its captured index, so that strip must already
        // exist when the bitmaps arrive.
        for (int i = 0; i < videoIndexs.length; i++) {
            int index = videoIndexs[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.addThumbnailStrips(connectLayer.getThumbnailsWidth(), index);
        }
        for (int i = 0; i < videoIndexs.length; i++) {
            int index = videoIndexs[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean completed) {
                    // Cover icon, time text and cache loading run only once
                    // loadOverThumbnailsBitmap reports true for this index. The cover icon reads
                    // the first bitmap of strip 0, so that strip must hold at least one thumbnail
                    // by then.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        loadingVideoCache();
                    }
                }
            });
        }
    }


    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // The strip is deleted before the time text is redrawn, so the labels reflect the
        // remaining clips. Touch layers are cleared because they may belong to the removed clip.
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean completed) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // The transition before the inserted clip is dropped both in the presenter and on the
        // strip, keeping the two in step. For index 0 this passes -1.
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index-1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);

    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String soundType) {
        float minScrollDistance = customHorizontalScrollView.getMinScrollDistance();
        // The cast truncates, so the offset is whole pixels. Half the screen width plus the
        // minimum scroll distance is added so that a layer starting at time 0 lines up with the
        // start of the thumbnail strip.
        int startOffset = (int) ((totalLayer.getStartTime() * 1.0f / 1000) / 1000 * Constant.PERBITMAP_SIZE);
        float leftOffset = MeasureUtil.getScreenWidth(this) / 2 + minScrollDistance + startOffset;
        timeLinesManager.addTimeLine(totalLayer, leftOffset, soundType);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // Touch layers are cleared first so none stays bound to the layer being removed from the
        // time line.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        // Any missing piece makes this a no-op rather than adding a time line at a wrong offset.
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        // Same microseconds-to-pixels conversion as for added layers, but kept as a float instead
        // of being truncated.
        float startOffset = (totalLayer.getStartTime() * 1.0f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
        float leftOffset = customHorizontalScrollView.getMinScrollDistance() + startOffset + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, leftOffset, "pip");
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }

        thumbnailsManager.reverseThumbnails(index);

    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // The body touches views, and views may only be changed on the UI thread. Posting makes
        // this callback usable from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
            }
        });

    }

    @Override
    public void onCheckedAutoScroll(int videoIndex, int position, boolean isToTop) {
        if (position < videoIndex && isToTop) {
            float keyFrameX = thumbnailsManager.getScrollDistanceByIndex(videoIndex);
            // -1 is the value getScrollDistanceByIndex returns when it has no strip position for
            // this index.
            if (keyFrameX != -1) {
                // Puts the strip start 20 px left of screen centre. With keyFrameX 1500 and a 1080
                // px screen, scrollX is 1500 - (540 - 20) = 980.
                int dstx = (int) keyFrameX - (MeasureUtil.getScreenWidth(this) / 2 - 20);
                customHorizontalScrollView.setScrollX(dstx);
            }
        }
        if (position > videoIndex && isToTop) {
            // Scroll target is the end of the strip: its start distance plus its drawn width.
            float x = thumbnailsManager.getScrollDistanceByIndex(videoIndex) + thumbnailsManager.getThumbnailStripByIndex(videoIndex).getThumbnailDstRectF().width();
            if (x != -1) {
                // Unlike the branch above, 20 is subtracted here, so the strip end lands 20 px
                // right of centre. With x 1500 and a 1080 px screen, scrollX is 940.
                customHorizontalScrollView.setScrollX((int) x - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    @Override
    public void onAddKeyFrame(int videoIndex, long keyFrameTimeUs) {
        // Key-frame time is converted to a pixel offset within the strip, then truncated to whole
        // pixels.
        float startStripWidth = (keyFrameTimeUs * 1f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(videoIndex, (int) startStripWidth);
    }

    @Override
    public void onDeleteKeyFrame(int index) {
        thumbnailsManager.deleteKeyFrame(index);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(boolean inKeyFrame, int keyFrameIndex, int videoIndex) {
        // Posted to the UI thread for the same reason as onCancelCheckStatus.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key-frame index is recorded before the buttons are switched. The else branch
                // below overwrites it with -1 only while the clip panel is visible.
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if (inKeyFrame) {
                    // The delete and save buttons change only while the clip panel is shown.
                    // Otherwise just the strip status is updated.
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.VISIBLE);
                        // The listener captures this keyFrameIndex. A later call replaces it, so
                        // the button always removes the most recently reported frame.
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                mPresenter.removeKeyFrame(keyFrameIndex);
                                // After removal, values are re-applied at the current playhead so
                                // the preview matches the remaining key frames.
                                mPresenter.setValueAtTimeUs(editPlayer.getCurrentTimeUs());
                            }
                        });
                        saveFrame.setVisibility(View.GONE);
                    }
                } else {
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.VISIBLE);
                        thumbnailsManager.setInKeyFrameStatus(videoIndex, -1);
                    }
                }

            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cache) {
        // Kept in a static field, so the value outlives this Activity instance and is shared by
        // every instance.
        cacheConfiguration = cache;
    }

    public VideoOperatetxActivity() {
        super(R.layout.activity_video_operate_tx);
    }

    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    /**
     * Static entry point that reads the cached JSON and parses it into the static
     * recordPlayerOperation. The Activity starts only when parsing yields a non-null result.
     * cacheConfiguration is stored even if parsing fails.
     */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration videoCacheConfiguration) {
        if (videoCacheConfiguration == null) {
            return;
        }
        cacheConfiguration = videoCacheConfiguration;
        String recordJson = FileUtil.readVideoCache(videoCacheConfiguration.getJsonPath());
        recordPlayerOperation = JSON.parseObject(recordJson, RecordPlayerOperation.class);
        if (recordPlayerOperation != null) {
            Intent intent = new Intent(context, VideoOperatetxActivity.class);
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


}
