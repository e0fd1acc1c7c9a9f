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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowjj;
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
 * 功能:视频编辑主页面
 */
public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onThumbnailsViewSetTransition(int index, int drawableResId, long durationInUs) {
        // A non-zero index applies the transition, and setTransitionStatus receives no index.
        // Index 0 instead clears the status at 0.
        if (index != 0) {
            this.thumbnailsManager.setTransitionStatus(drawableResId, durationInUs);
        } else {
            this.thumbnailsManager.removeTransitionStatus(index);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftInUs, long rightInUs, boolean isConfirm) {
        // The method may run before the thumbnails manager exists; until then clip updates are
        // dropped.
        if (this.thumbnailsManager == null) {
            return;
        }
        // Microseconds become seconds, then pixels, at Constant.PERBITMAP_SIZE pixels per second.
        // For example, 1,500,000 us gives 1.5 × PERBITMAP_SIZE px.
        float xPlus = (leftInUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        // Both branches apply the same offset. isConfirm reaches the manager only through the flag
        // passed to stopClipLeft.
        if (isConfirm) {
            this.thumbnailsManager.clipLeft(xPlus, index);
            this.thumbnailsManager.stopClipLeft(true);
        } else {
            this.thumbnailsManager.clipLeft(xPlus, index);
            this.thumbnailsManager.stopClipLeft(false);
        }

        float xNegative = (rightInUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        if (isConfirm) {
            this.thumbnailsManager.clipRight(xNegative, index);
            this.thumbnailsManager.stopClipRight(true);
        } else {
            this.thumbnailsManager.clipRight(xNegative, index);
            this.thumbnailsManager.stopClipRight(false);
        }
        // The view is redrawn once, after both edges are updated.
        this.thumbnailsView.invalidate();
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexes) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // Two passes: every strip is created with its width before any async bitmap request
        // starts, so each callback writes into a strip that already exists.
        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i];
            // Each index must already have a ConnectLayer in the presenter, because its thumbnail
            // width is read here with no null check.
            ConnectLayer connectLayer = this.mPresenter.getConnectLayerByIndex(index);
            this.thumbnailsManager.addThumbnailStrips(connectLayer.getThumbnailsWidth(), index);
        }

        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i];
            ConnectLayer connectLayer = this.mPresenter.getConnectLayerByIndex(index);
            // The listener captures this iteration's index, so each callback fills its own strip
            // however the callbacks interleave.
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    VideoOperatejjActivity.this.thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean isSuccess) {
                    // The cover icon, time text and cache load run only when
                    // loadOverThumbnailsBitmap returns true for this index.
                    if (VideoOperatejjActivity.this.thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        VideoOperatejjActivity.this.customHorizontalScrollView.drawTimeText(VideoOperatejjActivity.this.mPresenter.getAllVideoStartTime());
                        //计算封面展示图
                        Bitmap thumbnail = VideoOperatejjActivity.this.thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0);
                        VideoOperatejjActivity.this.customHorizontalScrollView.setAddCoverViewIcon(thumbnail);
                        VideoOperatejjActivity.this.loadingVideoCache();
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
        this.thumbnailsManager.deleteThumbnailStrip(index);
        this.customHorizontalScrollView.drawTimeText(this.mPresenter.getAllVideoStartTime());
        // Touch overlays are cleared on every delete, whichever index was removed.
        this.layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        ConnectLayer connectLayer = this.mPresenter.getConnectLayerByIndex(index);
        // The replaced strip takes its width from the new layer but keeps the current total
        // height.
        this.thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), this.thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                VideoOperatejjActivity.this.thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                // On completion only the time text is redrawn; the cover icon and cache load are
                // not repeated as in the first load.
                VideoOperatejjActivity.this.customHorizontalScrollView.drawTimeText(VideoOperatejjActivity.this.mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // Inserting at index drops the transition before it, at index - 1, in both the presenter
        // and the thumbnails so they stay in step. Index 0 passes -1.
        this.mPresenter.removeTransition(index - 1);
        this.thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        this.thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
            // startX is half the screen width (integer division: 1080 gives 540), plus the minimum
            // scroll distance, plus the start time in pixels cut to an int. A start of 2,000,000
            // us adds 2 × PERBITMAP_SIZE.
            float startX = MeasureUtil.getScreenWidth(this) / 2 + this.customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
            this.timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        this.layerTouchView.clearAllLayers();
        this.timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        // Any missing piece makes this a no-op, so the picture-in-picture layer gets no time line.
        if (this.timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float startLeft = totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        // The layout is the same as in onAddedLayerToTimeView, but here the pixel offset keeps its
        // fraction instead of being cut to an int.
        float startX = startLeft + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        this.timeLinesManager.addTimeLine(totalLayer, startX, "pip");

    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (this.thumbnailsManager == null) {
            return;
        }
        this.thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onStartPreview() {
        this.editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // The work is posted to the UI thread, so this may be called from any thread. The views
        // change after this method returns, not before.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoOperatejjActivity.this.rlClip.setVisibility(View.GONE);
                VideoOperatejjActivity.this.saveFrame.setVisibility(View.GONE);
                VideoOperatejjActivity.this.deleteFrame.setVisibility(View.GONE);
                VideoOperatejjActivity.this.thumbnailsManager.cancelCheck();
            }
        });

    }

    @Override
    public void onCheckedAutoScroll(int previousIndex, int currentIndex, boolean isVideoJustOver) {
        //视频播放完成切换时，滚动到上一个视频缩略图的起点或终点
        if (currentIndex < previousIndex && isVideoJustOver) {
            // A value of -1 means the manager has no scroll distance for the index. The strip
            // start is placed 20 px left of centre: with start 3000 and screen 1080, scrollX =
            // 3000 - (540 - 20) = 2480.
            float value = this.thumbnailsManager.getScrollDistanceByIndex(previousIndex);
            if (value == -1) {
                return;
            }
            this.customHorizontalScrollView.setScrollX((int) value - (MeasureUtil.getScreenWidth
                    (this) / 2 - 20));
        }
        if (currentIndex > previousIndex && isVideoJustOver) {
            // The value is the end of the previous strip, its start plus its width. With end 3000
            // and screen 1080, the scroll below gives 3000 - 540 - 20 = 2440.
            float value = this.thumbnailsManager.getScrollDistanceByIndex(previousIndex) + this.thumbnailsManager.getThumbnailStripByIndex(previousIndex).getThumbnailDstRectF().width();
            if (value == -1) {
                return;
            }
            this.customHorizontalScrollView.setScrollX((int) value - MeasureUtil.getScreenWidth
                    (this) / 2 - 20);
        }
    }

    @Override
    public void onAddKeyFrame(int index, long timeUs) {
        // The key-frame position is cut to whole pixels. For example, 250,000 us becomes 0.25 ×
        // PERBITMAP_SIZE, truncated.
        float xPlus = (timeUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        this.thumbnailsManager.addKeyFrame(index, (int) xPlus);
    }

    @Override
    public void onDeleteKeyFrame(int index) {
        this.thumbnailsManager.deleteKeyFrame(index);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        this.thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(final boolean isIn, final int keyFrameIndex, final int videoIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key-frame index is recorded on every pass. Leaving a key frame resets it to
                // -1 only while rlClip is visible.
                VideoOperatejjActivity.this.thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if (isIn) {
                    if (VideoOperatejjActivity.this.rlClip.getVisibility() == View.VISIBLE) {
                        VideoOperatejjActivity.this.deleteFrame.setVisibility(View.VISIBLE);
                        // A new listener replaces the old one each time a key frame is entered, so
                        // delete always removes the keyFrameIndex from the latest pass.
                        VideoOperatejjActivity.this.deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                VideoOperatejjActivity.this.mPresenter.removeKeyFrame(keyFrameIndex);
                                // After removal, values are re-applied at the player's current
                                // time so the preview matches the remaining key frames.
                                VideoOperatejjActivity.this.mPresenter.setValueAtTimeUs(VideoOperatejjActivity.this.editPlayer.getCurrentTimeUs());
                            }
                        });
                        VideoOperatejjActivity.this.saveFrame.setVisibility(View.GONE);
                    }
                } else {
                    if (VideoOperatejjActivity.this.rlClip.getVisibility() == View.VISIBLE) {
                        VideoOperatejjActivity.this.deleteFrame.setVisibility(View.GONE);
                        VideoOperatejjActivity.this.saveFrame.setVisibility(View.VISIBLE);
                        VideoOperatejjActivity.this.thumbnailsManager.setInKeyFrameStatus(videoIndex, -1);
                    }
                }
            }
        });

    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {
        this.cacheConfiguration = videoCacheConfiguration;
    }

    /**
     * This is static so loadRecordedVideo can set it before the activity exists, and the new
     * instance can read it.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    VideoOperateAdapter mVideoOperateAdapter;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }
    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }
    ExportPopupWindow exportPopupWindow;
    TextStylePopupWindow textStylePopupWindow;
    SubtitlePopupWindow subtitlePopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    TransitionPopupWindow transitionPopupWindow;
    MosaicPopupWindow mosaicPopupWindow;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    CoverPopupWindow coverPopupWindow;
    VariableSpeedPopupwindowjj variableSpeedPopupwindowjj;
    QuitEditPopupWindow quitEditPopupWindow;
    List<VideoOperateBean> mVideoOperateBeanList;
    boolean hasPropertyChange = false;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    private long addEffectTimeUs = 0;
    VideoEditResourceUtil videoEditResourceUtil;
    CropPopupWindow cropPopupWindow;
    BackgroundDialog backgroundDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VideoBeautyDialog videoBeautyDialog;
    VideoSizeRatioDialog videoSizeRatioDialog;
    StickerDialog stickerDialog;
    SpecialEffectsDialog specialEffectsDialog;
    VideoAdjustDialog videoAdjustDialog;
    VolumeDialog volumeDialog;
    FilterDialog filterDialog;
    SubmenuPopupWindow submenuPopupWindow;
    //合成 cache 问题
    private static VideoCacheConfiguration cacheConfiguration;
    boolean isExportCanceled = false;

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    //底部关键帧可移动区域fl
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    //保持关键帧判断;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    //判断是否在关键帧时使用用于删除该关键帧
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    //竖方向的对齐线
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    //横方向的对齐线
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    boolean showSoftInput = false;
    CustomText customText = new CustomText();
    int containerHeight;
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    TimeLinesManager timeLinesManager;
    ThumbnailsManager thumbnailsManager;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    int oldXX;
    long lastCurrentTimeUs;
    LSOLayer textLayer;
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    @BindView(R.id.text_edit_popup_text_style_colors_rl)
    RelativeLayout fontColorContainer;
    @BindView(R.id.text_edit_popup_text_style_entirety_ll)
    LinearLayout fontEntiretyContainer;
    private boolean isAddVideo;
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;
    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    String animationPath;
    private SoftInputUtil softInputUtil;
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;
    int textStyleType = 4000;

    public VideoOperatejjActivity() {
        super(R.layout.activity_video_operate_jj);

    }

    /**
     * This returns without starting anything when the configuration is null or the JSON parses to
     * null. cacheConfiguration is assigned before parsing, so it stays set even when parsing
     * yields null.
     */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration videoCacheConfiguration) {
        if (videoCacheConfiguration == null) {
            return;
        }

        cacheConfiguration = videoCacheConfiguration;
        String jsonString = FileUtil.readVideoCache(videoCacheConfiguration.getJsonPath());
        recordPlayerOperation = JSON.parseObject(jsonString, RecordPlayerOperation.class);
        if (recordPlayerOperation == null) {
            return;
        }
        Intent intent = new Intent(context, VideoOperatejjActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


}
