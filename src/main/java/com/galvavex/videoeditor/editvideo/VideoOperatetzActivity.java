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
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindowtz;
import com.galvavex.videoeditor.editvideo.popup.SubtitlePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TextStylePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TransitionPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowtz;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailStrip;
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

public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * These fields are static so that loadRecordedVideo can pass state to the instance it starts.
     * Each call overwrites them.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    private static RecordPlayerOperation recordPlayerOperation;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    /**
     * 底部Recycler相关
     */
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    //导出弹窗
    ExportPopupWindow exportPopupWindow;
    //快剪辑适配器
    ClipAdapter clipAdapter;
    String animationPath;
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    QuitEditPopupWindow quitEditPopupWindow;
    List<ClipBean> pipList;
    List<ClipBean> clipList;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    @BindView(R.id.container)
    RelativeLayout container;
    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    //导出按钮
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    private boolean isAddVideo;
    TextStylePopupWindow textStylePopupWindow;
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    CustomText customText = new CustomText();
    SubmenuPopupWindowtz submenuPopupWindowtz;
    @BindView(R.id.text_edit_popup_text_style_colors_rl)
    RelativeLayout fontColorContainer;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    @BindView(R.id.text_edit_popup_text_style_entirety_ll)
    LinearLayout fontEntiretyContainer;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    VideoOperateAdapter mVideoOperateAdapter;
    // 底部菜单数据集合
    List<VideoOperateBean> mVideoOperateBeanList;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;
    MosaicPopupWindow mosaicPopupWindow;
    int oldXX;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    LSOLayer textLayer;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.v_play)
    ImageView vPlay;
    long lastCurrentTimeUs;
    boolean hasPropertyChange = false;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    //不透明度
    VideoNoTransparentDialog videoNoTransparentDialog;
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    int containerHeight;
    private SoftInputUtil softInputUtil;
    boolean showSoftInput = false;
    int textStyleType = 4000;
    TransitionPopupWindow transitionPopupWindow;
    //动画弹窗
    AnimationAddPopupWindow animationAddPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    //滤镜弹窗
    FilterDialog filterDialog;
    BackgroundDialog backgroundDialog;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    StickerDialog stickerDialog;

    SpecialEffectsDialog specialEffectsDialog;

    SubtitlePopupWindow subtitlePopupWindow;

    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;


    VideoEditResourceUtil videoEditResourceUtil;
    VolumeDialog volumeDialog;
    private long addEffectTimeUs = 0;
    //美颜弹窗
    VideoBeautyDialog videoBeautyDialog;
    CoverPopupWindow coverPopupWindow;
    boolean isExportCanceled = false;
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    //变速相关
    VariableSpeedPopupwindowtz variableSpeedPopupwindowtz;
    CropPopupWindow cropPopupWindow;
    // 画幅弹窗
    VideoSizeRatioDialog videoSizeRatioDialog;
    // 调节弹窗
    VideoAdjustDialog videoAdjustDialog;
    private boolean hasVibrate = true;


    public VideoOperatetzActivity() {
        super(R.layout.activity_video_operate_tz);
    }

    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }


    /**
     * The configuration and the parsed operation are kept in static fields before the activity is
     * started, because the new instance reads recordPlayerOperation later in loadingVideoCache. A
     * null configuration or JSON that parses to null starts nothing. The configuration field is
     * still overwritten in the second case.
     */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration cacheConfiguration) {
        if (cacheConfiguration == null) {
            return;
        }
        VideoOperatetzActivity.cacheConfiguration = cacheConfiguration;
        recordPlayerOperation = JSON.parseObject(FileUtil.readVideoCache(cacheConfiguration.getJsonPath()),
                RecordPlayerOperation.class);
        if (recordPlayerOperation == null) {
            return;
        }
        Intent intent = new Intent(context, VideoOperatetzActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private void loadingVideoCache() {
        // This does nothing until a presenter is attached.
        if (inspectPresenterHasNull()){
            return;
        }
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    /**
     * A non-zero direction sets a transition of the given duration on videoIndex. Zero removes it.
     */
    @Override
    public void onThumbnailsViewSetTransition(int direction, int videoIndex, long duration) {
        if (direction != 0) {
            //  设置过渡效果
            thumbnailsManager.setTransitionStatus(videoIndex, duration);
        } else {
            //  取消过渡效果
            thumbnailsManager.removeTransitionStatus(direction);
        }
    }

    @Override
    public void onThumbnailsViewClip(int videoIndex, long clipStartTime, long clipEndTime, boolean inBorder) {
        // Clip callbacks are ignored until the thumbnail manager exists.
        if (thumbnailsManager == null) {
            return;
        }
        // Time stamps arrive in microseconds and are turned into timeline pixels as seconds times
        // PERBITMAP_SIZE, so 2,500,000 µs lands at 2.5 × PERBITMAP_SIZE. The left edge is clipped
        // and released before the right edge, and the view is redrawn only once both are done.
        float startX = clipStartTime * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(startX, videoIndex);
        thumbnailsManager.stopClipLeft(inBorder);
        float endX = clipEndTime * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(endX, videoIndex);
        thumbnailsManager.stopClipRight(inBorder);
        thumbnailsView.invalidate();
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(final int[] indexes) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        // 先为每个视频建立缩略图条，再异步加载缩略图
        for (int index : indexes) {
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            int width = connectLayer.getThumbnailsWidth();
            thumbnailsManager.addThumbnailStrips(width, index);
        }
        for (final int index : indexes) {
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean result) {
                    // The time text, the cover icon and the cached edit are applied only once
                    // loadOverThumbnailsBitmap reports true for this index. The cover icon is the
                    // first bitmap of strip 0, so that strip must hold at least one bitmap by
                    // then.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(((EditVideoPresenter) mPresenter).getAllVideoStartTime());
                        customHorizontalScrollView.setAddCoverViewIcon((Bitmap) ((ThumbnailStrip) thumbnailsManager.getThumbnailStrips().get(0)).getThumbnail().get(0));
                        // The cached edit is loaded only after the thumbnails are in place, so its
                        // layers are added to a timeline that already has its strips.
                        loadingVideoCache();
                    }
                }
            });
        }
    }

    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        // The strip is removed before the time text is redrawn, so the text uses the remaining
        // videos' start times.
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(((EditVideoPresenter) mPresenter).getAllVideoStartTime());
        //删除相应动画图层
        layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(final int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        int width = connectLayer.getThumbnailsWidth();
        thumbnailsManager.replaceThumbnailStrip(index, width, thumbnailsManager.getTotalHeight());
        // The strip is rebuilt with the new width and the current total height before its bitmaps
        // reload. On completion only the time text is redrawn.
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean result) {
                customHorizontalScrollView.drawTimeText(((EditVideoPresenter) mPresenter).getAllVideoStartTime());
            }
        });

    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        // The transition before the insert point is dropped in both the presenter and the
        // thumbnail view, so the two stay in step.
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String key) {
        // The horizontal position is half the screen width, plus the minimum scroll distance, plus
        // the start time in pixels. The start-time part is cut to whole pixels here, while
        // onAddPIPAndSetStartX keeps the fraction.
        float videoStartDistance = (MeasureUtil.getScreenWidth(this) / 2)
                + customHorizontalScrollView.getMinScrollDistance()
                + (int) (totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, videoStartDistance, key);
    }


    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // The touch view is cleared before the time line is removed, so no touch handle is left
        // for a deleted layer.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        // Callbacks can arrive before the views and managers exist, and a null argument is
        // ignored.
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        // This uses the same µs-to-pixel rule as the clip handlers. For example, a start of
        // 1,000,000 µs gives exactly PERBITMAP_SIZE pixels.
        float layerStartX = totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        float videoStartDistance = (MeasureUtil.getScreenWidth(getApplicationContext()) / 2)
                + customHorizontalScrollView.getMinScrollDistance() + layerStartX;
        // Picture-in-picture time lines are always registered under the key "pip".
        timeLinesManager.addTimeLine(totalLayer, videoStartDistance, "pip");
    }


    @Override
    public void onThumbnailsViewReverse(int videoIndex) {
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(videoIndex);
    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }


    @Override
    public void onCancelCheckStatus() {
        // This hides the clip panel and both key frame buttons and clears the thumbnail selection
        // on the main thread.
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



    /**
     * Nothing scrolls unless autoClip is set and the two indexes differ.
     */
    @Override
    public void onCheckedAutoScroll(int videoIndex, int checkedInsertIndex, boolean autoClip) {
        //旧视频插入的位置在视频滑动视野中间左侧，开始自滑动
        if (checkedInsertIndex < videoIndex && autoClip) {
            float scrollWidth = thumbnailsManager.getScrollDistanceByIndex(videoIndex);
            if (scrollWidth != -1) {
                // This scrolls so that the strip's start sits 20 px left of screen centre. On a
                // 1080 px screen with a strip starting at 3000, scrollX becomes 3000 - (540 - 20)
                // = 2480. A result of -1 means no distance was found for the index, and the scroll
                // is skipped.
                int thumb_scro = (int) scrollWidth -
                        (MeasureUtil.getScreenWidth(this) / 2 - 20);
                customHorizontalScrollView.setScrollX(thumb_scro);
            }
        }
        //旧视频插入的位置在视频滑动视野中间右侧，开始自滑动
        if (checkedInsertIndex > videoIndex && autoClip) {
            float scrollWidth = thumbnailsManager.getScrollDistanceByIndex(videoIndex);
            float thumbWidth = thumbnailsManager.getThumbnailStripByIndex(videoIndex).getThumbnailDstRectF().width();
            float w = scrollWidth + thumbWidth;
            if (w != -1) {
                // This scrolls so that the strip's end sits 20 px right of screen centre. For a
                // strip from 3000 to 4000 on a 1080 px screen, scrollX becomes 4000 - 540 - 20 =
                // 3440.
                customHorizontalScrollView.setScrollX((int) w - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }


    @Override
    public void onAddKeyFrame(final int videoIndex, long timestampUs) {
        // The key frame position is converted from µs to pixels and then truncated to an int.
        // 1,500,000 µs gives 1.5 × PERBITMAP_SIZE, minus any fraction.
        float startX = timestampUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(videoIndex, (int) startX);
    }

    @Override
    public void onDeleteKeyFrame(int videoIndex) {
        thumbnailsManager.deleteKeyFrame(videoIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }


    @Override
    public void onPassKeyFrame(boolean isIn, final int keyFrameIndex, final int videoIndex) {
        // This callback may come from a non-UI thread, so view changes are posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key frame currently passed is marked first. If the clip panel is open when
                // leaving it, the mark is reset to -1 below.
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if (isIn) {
                    // The save and delete buttons change only while the clip panel is visible.
                    // Otherwise only the key frame mark is updated.
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.VISIBLE);
                        // The listener is replaced on every entry, so a click always removes the
                        // key frame most recently entered. After removal, values are re-applied at
                        // the player's current time so the preview matches.
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()){
                                    return;
                                }
                                ((EditVideoPresenter) mPresenter).removeKeyFrame(keyFrameIndex);
                                ((EditVideoPresenter) mPresenter).setValueAtTimeUs(editPlayer.getCurrentTimeUs());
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


    /**
     * This replaces the shared configuration with the one written by the export, so later loads
     * read the new cache.
     */
    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        VideoOperatetzActivity.cacheConfiguration = cacheConfiguration;
    }

}
