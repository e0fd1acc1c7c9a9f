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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowsy;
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
 * Editing screen that acts as the view for EditVideoPresenter. Its callbacks mirror clip, layer,
 * transition and key-frame changes onto the thumbnail strip, the time lines and the touch view.
 * Each timeline position is a microsecond time scaled by Constant.PERBITMAP_SIZE pixels per
 * second.
 */
public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    ExportPopupWindow exportPopupWindow;
    boolean hasPropertyChange = false;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;

    TransitionPopupWindow transitionPopupWindow;

    int oldXX;
    long lastCurrentTimeUs;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    MosaicPopupWindow mosaicPopupWindow;
    int containerHeight;
    VideoSizeRatioDialog videoSizeRatioDialog;
    VideoBeautyDialog videoBeautyDialog;
    VideoAdjustDialog videoAdjustDialog;
    FilterDialog filterDialog;
    BackgroundDialog backgroundDialog;
    VolumeDialog volumeDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;
    StickerDialog stickerDialog;
    SpecialEffectsDialog specialEffectsDialog;

    private long addEffectTimeUs = 0;
    List<ClipBean> pipList;   // 画中画视频

    AdjustAttributePopupWindow adjustAttributePopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;      // 退出界面
    SubmenuPopupWindow submenuPopupWindow;    // 文本
    AnimationAddPopupWindow animationAddPopupWindow;
    String animationPath;

    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;
    SoundEffectsPopupWindow soundEffectsPopupWindow;     // 音效
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;    // 录音
    SubtitlePopupWindow subtitlePopupWindow;    // 字幕
    CoverPopupWindow coverPopupWindow;     // 封面
    CropPopupWindow cropPopupWindow;    // 裁剪
    TextStylePopupWindow textStylePopupWindow;   // 字幕样式
    AnimationPopupwindow animationPopupwindow;   // 动画
    VariableSpeedPopupwindowsy variableSpeedPopupwindowsy;  // 变速

    boolean isExportCanceled = false;   // 导出时使用
    private boolean hasCenterVibrate = true;  // 判断顶部是否标线出现
    private boolean hasHorizontalVibrate = true;  // 判断左侧是否出现
    private boolean hasVibrate = true;  // 判断是否震动

    // 文本编辑
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;

    @BindView(R.id.text_edit_popup_text_style_entirety_ll)
    LinearLayout fontEntiretyContainer;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_colors_rl)
    RelativeLayout fontColorContainer;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    CustomText customText = new CustomText();
    boolean showSoftInput = false;
    ValueAnimator subtitleEditAnimatorOutPop;
    ValueAnimator subtitleEditAnimatorInPop;
    int textStyleType = 4000;

    LSOLayer textLayer;

    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;

    /**
     * video cache configuration object
     */
    private static VideoCacheConfiguration cacheConfiguration;

    /**
     * Restore video editing data
     */
    private static RecordPlayerOperation recordPlayerOperation;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;


    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    List<VideoOperateBean> mVideoOperateBeanList;
    VideoOperateAdapter mVideoOperateAdapter;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    VideoEditResourceUtil videoEditResourceUtil;
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.rv_clip)
    RecyclerView rvClip;

    ThumbnailsManager thumbnailsManager;
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.container)
    RelativeLayout container;

    private boolean isAddVideo;  // 判断是产生点击事件的是否是加号
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;

    TimeLinesManager timeLinesManager;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    private SoftInputUtil softInputUtil;


    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    /**
     * The layout is handed to BaseActivity rather than set here.
     */
    public VideoOperatesyActivity() {
        super(R.layout.activity_video_operate_sy);
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionId, int startIndex, long currentTimeUs) {
        // A transitionId of 0 clears the transition mark. Any other id marks the join that starts
        // at startIndex.
        if (transitionId != 0) {
            thumbnailsManager.setTransitionStatus(startIndex, currentTimeUs);
            return;
        }
        thumbnailsManager.removeTransitionStatus(transitionId);
    }

    @Override
    public void onThumbnailsViewClip(int videoIndex, long leftPartTimeUS, long rightPartTimeUS, boolean isVideo) {
        if (thumbnailsManager == null) {
            return;
        }
        // Microseconds become seconds and then pixels. The 1.0F keeps fractions, so 2,500,000 us
        // gives 2.5 × PERBITMAP_SIZE rather than 2 ×.
        float leftPartWidth = leftPartTimeUS * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(leftPartWidth, videoIndex);
        // Each side's clip is finished before the other starts, so the left cut is applied before
        // the right width is measured.
        thumbnailsManager.stopClipLeft(isVideo);

        float rightPartWidth = rightPartTimeUS * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(rightPartWidth, videoIndex);
        thumbnailsManager.stopClipRight(isVideo);

        thumbnailsView.invalidate();
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexList) {
        // Skips everything when the presenter is gone, so no strip is added that nothing would
        // fill.
        if (inspectPresenterHasNull()) return;
        refreshTime();
        // Every strip is sized and added before any bitmap is requested. An async callback for an
        // index then always finds its strip, whatever order the loads finish in.
        for (int index : indexList) {
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            int stripWidth = connectLayer.getThumbnailsWidth();
            thumbnailsManager.addThumbnailStrips(stripWidth, index);
        }
        for (int index : indexList) {
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean b) {
                    // Only the load that reports the whole set finished redraws the times, sets
                    // the cover icon and starts the cache load. Earlier completions do nothing
                    // here.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // Reads the first bitmap of the first strip, so at least one strip must
                        // already hold a bitmap.
                        customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));

                        // 缩略图全部加载完成后, 加载视频缓存
                        loadingVideoCache();
                    }

                }
            });
        }
    }

    @Override
    public void onDeleteVideoThumbnails(int videoIndex) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(videoIndex);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        //删除视频后清空图层触摸视图中的图层
        layerTouchView.clearAllLayers();

    }

    @Override
    public void onReplaceVideoThumbnails(int videoIndex) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        // 重新创建集合和bitmap
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(videoIndex);
        int stripWidth = connectLayer.getThumbnailsWidth();
        // The strip keeps the current total height and only gets a new width, so the timeline rows
        // stay aligned.
        thumbnailsManager.replaceThumbnailStrip(videoIndex, stripWidth, thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, videoIndex);
            }

            @Override
            public void onCompleted(boolean b) {
                // After a replace only the time text is redrawn. The cover icon and the video
                // cache are not reloaded.
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(int startIndex) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        // A clip inserted at startIndex splits the old join after the previous clip. That
        // transition is removed from the presenter and from the strip marks. For startIndex 0 the
        // index passed is -1.
        mPresenter.removeTransition(startIndex - 1);
        // 插入视频, 将前一个过渡特效状态删除
        thumbnailsManager.removeTransitionStatus(startIndex - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int videoIndex) {
        thumbnailsManager.reverseThumbnails(videoIndex);

    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String tag) {
        // A layer's line starts half a screen plus the minimum scroll distance in from the left,
        // plus its start time in pixels. A start of 3,000,000 us adds 3 × PERBITMAP_SIZE, cut to a
        // whole pixel.
        float scrollX = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() +
                (int) (totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, scrollX, tag);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // 删除单个图层时做图层sdk中的清空操作
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer lsoLayer) {
        // Adds nothing if the views are not ready or the layer is null.
        if (timeLinesManager != null && customHorizontalScrollView != null && lsoLayer != null) {
            float videoWidth = lsoLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
            // Uses the same offset rule as onAddedLayerToTimeView, but the time part is not cut to
            // an int.
            float scrollX = customHorizontalScrollView.getMinScrollDistance() + videoWidth + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
            timeLinesManager.addTimeLine(lsoLayer, scrollX, "pip");
        }
    }

    @Override
    public void onThumbnailsViewReverse(int videoIndex) {
        if (thumbnailsManager == null) {
            return;
        }
        //设置缩略图反转
        thumbnailsManager.reverseThumbnails(videoIndex);
    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // Views may only be changed on the UI thread, and this callback can arrive from the
        // player's thread.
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
    public void onCheckedAutoScroll(int timeLineViewScrollDistance, int currentScrollDistance, boolean isPause) {
        //上次滑动过, 那么直接滑动到正确位置
        if (currentScrollDistance < timeLineViewScrollDistance && isPause) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(timeLineViewScrollDistance);
            // -1.0F means the index has no strip.
            if (scrollDistance != -1.0F)
                customHorizontalScrollView.setScrollX(((int) scrollDistance) - (MeasureUtil.getScreenWidth(this) / 2 - 20));
        }
        //上次没滑动过, 那么默认从前向后滑动
        if (currentScrollDistance > timeLineViewScrollDistance && isPause) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(timeLineViewScrollDistance) + thumbnailsManager.getThumbnailStripByIndex(timeLineViewScrollDistance).getThumbnailDstRectF().width();
            if (scrollDistance != -1.0F)
                customHorizontalScrollView.setScrollX(((int) scrollDistance) - MeasureUtil.getScreenWidth(this) / 2 - 20);
        }
    }

    @Override
    public void onAddKeyFrame(int videoIndex, long curTimeUs) {
        // The time is turned into a pixel offset inside the clip. For example, 1,250,000 us gives
        // 1.25 × PERBITMAP_SIZE, cut to an int for the key-frame list.
        float currentVideoWidth = curTimeUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        //添加关键帧在集合里
        thumbnailsManager.addKeyFrame(videoIndex, (int) currentVideoWidth);
    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(boolean isInkeyFrame, int keyFrameIndex, int videoIndex) {
        // Runs on the UI thread for the same reason as onCancelCheckStatus.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The strip mark is set on every pass. The else branch resets it to -1, but only
                // in clip mode.
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                //经过关键帧
                if (isInkeyFrame) {
                    //剪裁模式
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        //显示删除关键帧
                        deleteFrame.setVisibility(View.VISIBLE);
                        // The listener is replaced on every pass, so a click always removes the
                        // key frame most recently passed.
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) return;
                                mPresenter.removeKeyFrame(keyFrameIndex);
                                //删除后按当前时间重新设置属性值
                                mPresenter.setValueAtTimeUs(editPlayer.getCurrentTimeUs());
                            }
                        });
                        //关闭录制关键帧按钮
                        saveFrame.setVisibility(View.GONE);
                    }
                    //没有经过关键帧
                } else {
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        //显示录制关键帧
                        deleteFrame.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.VISIBLE);
                        thumbnailsManager.setInKeyFrameStatus(videoIndex, -1);
                    }
                }
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration currentVideoCacheConfiguration) {
        // Kept in a static field, so the next screen opened through loadRecordedVideo reuses it.
        cacheConfiguration = currentVideoCacheConfiguration;
    }

    /**
     * Opens the editor with a saved session. A null configuration does nothing. The static fields
     * are set before the activity starts, because the new instance reads them and not intent
     * extras.
     */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration cacheConfiguration) {
        if (cacheConfiguration == null) {
            return;
        }
        // This is set even when the JSON later fails to parse and no screen opens.
        VideoOperatesyActivity.cacheConfiguration = cacheConfiguration;

        // 读取json
        String jsonVideoCache = FileUtil.readVideoCache(cacheConfiguration.getJsonPath());
        // A read or parse that yields null stops here without starting the activity.
        recordPlayerOperation = JSON.parseObject(jsonVideoCache, RecordPlayerOperation.class);

        // 进入编辑页面
        if (recordPlayerOperation != null) {
            Intent intent = new Intent(context, VideoOperatesyActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            // Android rejects the start without it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }
}
