/*
 * Runs the video editing screen. It ties together a preview player, a strip of thumbnails for the
 * joined main clips, a timeline of added layers, a touch overlay for moving, scaling and rotating
 * layers, and many popups and dialogs. A draft is opened through the static loadRecordedVideo. A
 * fresh session starts from picker selections in getIntentData. From there initView builds assets,
 * initEditPlayer creates the player asynchronously, and init wires the time views before initVideo
 * hands the clips to the presenter. The presenter reports back through the View callbacks, which
 * redraw thumbnails and timelines. Scrolling the timeline seeks the player while paused, and
 * playback progress scrolls it back, so these two paths must not run together.
 */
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
import com.bridatix.common.view.CustomSeekBar;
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
import android.os.Message;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSORatioType;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import android.os.AsyncTask;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import java.io.IOException;
import android.util.Log;
import com.bridatix.common.util.TimeUtil;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailStrip;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import android.graphics.RectF;
import android.os.Vibrator;
import com.bridatix.common.bean.TextInfo;
import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSORect;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKDurationChangedListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import android.widget.RadioGroup;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.lansosdk.box.LSOExportType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import android.view.KeyEvent;
import com.lansosdk.box.OnResumeListener;
import android.animation.Animator;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import com.bridatix.common.util.LocalMediaLoader;
import com.galvavex.videoeditor.editvideo.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.editvideo.adapter.TextColorAdapter;

public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    //水平居中标志（编辑框标志）
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    //垂直居中标志（编辑框标志）
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    // 退出
    ExportPopupWindow exportPopupWindow;
    /**
     * Set to true by the move and scale-rotate callbacks of the touch overlay and by the player's
     * own move and scale touch events. onLayerTouchUp reads it so that one finished gesture
     * records exactly one automatic key frame, then clears it.
     */
    boolean hasPropertyChange = false;
    /**
     * Paths to load when the screen opens. getIntentData fills it from the draft's layer
     * operations or from the picker. initView turns each path into an asset, and initVideo passes
     * the list to the presenter and then clears it.
     */
    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;

    /**
     * Created on the first tap of a transition icon and reused afterwards. Its height is the
     * timeline height plus the menu height, measured at that first creation.
     */
    TransitionPopupWindow transitionPopupWindow;

    /**
     * Written only by scrollToTime, and only when playback progress is below 100 percent.
     */
    int lastScrollOffset;
    /**
     * Player time saved when the cover popup opens. The popup's dismiss listener seeks back to it
     * when it is zero or more.
     */
    long lastCurrentTimeUs;
    /**
     * Shared by the main-clip menu and the picture-in-picture menu. refreshClipAdapterItem and
     * refreshPipClipAdapterItem swap both its data and its click listener, so a click position
     * means different tools depending on which list was loaded last.
     */
    ClipAdapter clipAdapter;
    /**
     * Built in initClipRvData with fifteen entries. refreshClipAdapterItem toggles the edit flag
     * at the fixed indices 4, 5, 8, 9 and 10, so the order of this list must match the switch in
     * initClipAdapter.
     */
    List<ClipBean> clipList;
    MosaicPopupWindow mosaicPopupWindow;
    /**
     * Half the screen height, set in initSubtitleEditPopupView. It is both the height of the text
     * edit panel and the distance the panel slides to appear or hide.
     */
    int containerHeight;
    VideoSizeRatioDialog videoSizeRatioDialog;
    VideoBeautyDialog videoBeautyDialog;
    VideoAdjustDialog videoAdjustDialog;
    FilterDialog filterDialog;
    BackgroundDialog backgroundDialog;
    VolumeDialog volumeDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;
    StickerDialog stickerDialog;
    //马赛克
    SpecialEffectsDialog specialEffectsDialog;

    /**
     * Player time captured when the effects dialog opens. MV effects are placed at this time even
     * if the player position changes while the dialog is showing.
     */
    private long addEffectTimeUs = 0;
    /**
     * Eleven entries picked from the full clip menu in initClipRvData. Their order matches the
     * case numbers in initPipClipAdapter.
     */
    List<ClipBean> pipList;   // 画中画视频

    AdjustAttributePopupWindow adjustAttributePopupWindow;
    // 字幕
    QuitEditPopupWindow quitEditPopupWindow;      // 退出界面
    //转场 弹窗
    // 调节
    SubmenuPopupWindow submenuPopupWindow;    // 文本
    // 动画
    AnimationAddPopupWindow animationAddPopupWindow;
    // 导出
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
    // 添加动画
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;    // 录音
    // 裁剪
    SubtitlePopupWindow subtitlePopupWindow;    // 字幕
    CoverPopupWindow coverPopupWindow;     // 封面
    // 录音
    CropPopupWindow cropPopupWindow;    // 裁剪
    //关联 缩略图显示管理
    TextStylePopupWindow textStylePopupWindow;   // 字幕样式
    // 二级菜单
    AnimationPopupwindow animationPopupwindow;   // 动画
    VariableSpeedPopupwindowsy variableSpeedPopupwindowsy;  // 变速

    /**
     * Set when the user closes the export progress dialog. The next progress callback skips its
     * update and resets the flag, and later callbacks update the dialog again.
     */
    boolean isExportCanceled = false;   // 导出时使用
    /**
     * Guards the vibration for the vertical centering guide. It is set to true after vibrating and
     * reset to false once the layer leaves the 5 pixel band, so the device vibrates once per entry
     * into the band. Because it starts as true, the first entry without a prior exit gives no
     * vibration.
     */
    private boolean hasCenterVibrate = true;  // 判断顶部是否标线出现
    /**
     * Same one-vibration-per-entry rule as hasCenterVibrate, applied to the horizontal distance
     * from the player's center.
     */
    private boolean hasHorizontalVibrate = true;  // 判断左侧是否出现
    /**
     * Same one-vibration-per-entry rule, applied to the rotation snap within one degree of a
     * multiple of ninety. onLayerTouchUp sets it back to true after each gesture.
     */
    private boolean hasVibrate = true;  // 判断是否震动

    // 文本编辑
    //显示文字样式编辑菜单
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
    // 动画素材路径
    CustomText customText = new CustomText();
    /**
     * Mirrors the keyboard visibility reported by SoftInputUtil. hideSubtitleEditPopup clears it.
     */
    boolean showSoftInput = false;
    /**
     * Slides the text edit panel up from containerHeight to zero; see
     * initShowSubtitleEditAnimator.
     */
    ValueAnimator subtitleEditAnimatorOutPop;
    /**
     * Kept so that showSubtitleEditPopup can remove the previous watcher before adding a new one.
     * Without the removal, each opening would stack another watcher and re-render the text once
     * per stacked watcher.
     */
    private TextWatcher subtitleTextWatcher;
    /**
     * Slides the text edit panel down from zero to containerHeight, moving it out of view.
     */
    ValueAnimator subtitleEditAnimatorInPop;
    // 4000 text color, 4001 border, 4002 background, 4003 shadow
    int textStyleType = Constant.TEXT_COLOR;

    // 文字图片生成
    LSOLayer textLayer;

    //马赛克编辑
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

    //Views
    //底部音乐设置点击操作区域
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;


    // 包含编辑的所有布局
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    /**
     * Holds the single entry added in initView. The adapter's click position is read by the switch
     * in that method.
     */
    List<VideoOperateBean> mVideoOperateBeanList;
    //添加特效的时间(us)
    VideoOperateAdapter mVideoOperateAdapter;
    @BindView(R.id.v_play)
    ImageView vPlay;
    //预览容器
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    /**
     * Singleton from getInstance. It supplies the clip menu titles and icons and the paths of the
     * animation materials.
     */
    VideoEditResourceUtil videoEditResourceUtil;
    //旋转角度显示
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    // 扩展操作菜单
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.rv_clip)
    RecyclerView rvClip;

    //时间轴-缩略图
    ThumbnailsManager thumbnailsManager;
    //图层图层时间主体
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    //关联 自定义HorizontalScrollView
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    //底部图层设置点击操作区域
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    //clip
    //关键帧相关View
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.container)
    RelativeLayout container;

    //Variables
    private boolean isAddVideo;  // 判断是产生点击事件的是否是加号
    //剪辑布局
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;

    //时间轴-时间刻度尺
    // 字幕图层
    TimeLinesManager timeLinesManager;
    //删除关键帧
    //时间轴-最大滑动容器
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    private SoftInputUtil softInputUtil;


    /**
     * Lets the presenter reach the preview player through the contract interface.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    /**
     * Presenter hook for resizing the touch overlay to the player view after the player's size
     * changes.
     */
    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    public VideoOperatesyActivity() {
        super(R.layout.activity_video_operate_sy);
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A transitionIndex of 0 clears the transition mark. Any other id marks the join that starts
        // at position.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
            return;
        }
        thumbnailsManager.removeTransitionStatus(position);
    }

    /**
     * Converts each trim from microseconds to timeline pixels as microseconds / 1,000,000 *
     * PERBITMAP_SIZE. For example, with PERBITMAP_SIZE at 100, a left cut of 1,500,000 us becomes
     * 150 px. The left side is clipped and stopped before the right side, and both stops receive
     * isCancel.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // Returns until initTimeView has run; that method only runs after the player has been
        // created.
        if (thumbnailsManager == null) {
            return;
        }
        float leftPartWidth = leftCutUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(leftPartWidth, index);
        thumbnailsManager.stopClipLeft(isCancel);

        float rightPartWidth = rightCutUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(rightPartWidth, index);
        thumbnailsManager.stopClipRight(isCancel);

        // Redraws the strips so that both trims appear in one frame.
        thumbnailsView.invalidate();
    }

    /**
     * Works in two passes over the indices. The first pass reserves a strip of the right width for
     * every index, so strip positions are fixed before any bitmap arrives. The second pass asks
     * each layer for its thumbnails asynchronously. Each bitmap goes to the strip with the same
     * index.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        // Widths are taken from each ConnectLayer, so a strip's width follows that clip's trimmed
        // duration.
        for (int index : indexArray) {
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            float stripWidth = connectLayer.getThumbnailsWidth();
            thumbnailsManager.prepareAddThumbnailStrip(stripWidth, index);
        }
        for (int index : indexArray) {
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean b) {
                    // Only when the manager reports that loading for this index is done does the
                    // screen redraw the time text, set the cover icon and load the draft cache.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // Reads the first bitmap of the first strip, when it holds one.
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }

                        // 缩略图全部加载完成后, 加载视频缓存
                        loadingVideoCache();
                    }

                }
            });
        }
    }

    /**
     * Refreshes the total time, removes the strip and redraws the start-time labels for the
     * remaining clips.
     */
    @Override
    public void onDeleteVideoThumbnails(int videoIndex) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(videoIndex);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        //删除视频后清空图层触摸视图中的图层
        layerTouchView.clearAllLayers();

    }

    /**
     * Rebuilds one strip at its new width while keeping the current total height, then fills it
     * asynchronously. Unlike the insert path, completion here only redraws the time text and does
     * not touch the cover icon or the cache.
     */
    @Override
    public void onReplaceVideoThumbnails(int videoIndex) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        // 重新创建集合和bitmap
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(videoIndex);
        float stripWidth = connectLayer.getThumbnailsWidth();
        thumbnailsManager.replaceThumbnailStrip(videoIndex, stripWidth, thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, videoIndex);
            }

            @Override
            public void onCompleted(boolean b) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    /**
     * Both the presenter and the strip drop the transition on the join just before the insert
     * point. For example, inserting at index 3 clears join 2, because that join now meets a
     * different clip.
     */
    @Override
    public void onInsertVideoThumbnails(int startIndex) {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        mPresenter.removeTransition(startIndex - 1);
        // 插入视频, 将前一个过渡特效状态删除
        thumbnailsManager.removeTransitionStatus(startIndex - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);

    }

    /**
     * Places the new layer's timeline bar at half the screen width, plus the minimum scroll
     * distance, plus its start time in pixels. For example, on a 1080 px screen with minimum
     * scroll 0, a start of 2,000,000 us and PERBITMAP_SIZE at 100, this gives 540 + 0 + 200 = 740.
     * The half-screen term matches the one onMinLimitChange and onMaxLimitChange add to the
     * limits.
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        float scrollX = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() +
                (int) (totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, scrollX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // 删除单个图层时做图层sdk中的清空操作
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    /**
     * Same placement formula as onAddedLayerToTimeView, fixed to the "pip" type and skipped when
     * any of the three objects is null.
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager != null && customHorizontalScrollView != null && totalLayer != null) {
            float startOffsetX = totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
            float scrollX = customHorizontalScrollView.getMinScrollDistance() + startOffsetX + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
            timeLinesManager.addTimeLine(totalLayer, scrollX, "pip");
        }
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        //设置缩略图反转
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * Presenter hook to restart preview, with the same argument startPreview uses.
     */
    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    /**
     * Posts to the UI thread because it changes view visibility. runOnUiThread runs at once when
     * the caller is already on that thread.
     */
    @Override
    public void onCancelCheckStatus() {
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
     * When moving forward (checked after previous), it scrolls so the start of the checked strip
     * sits 20 px left of the screen center. When moving backward, it scrolls so the strip's end
     * sits 20 px right of center. Equal indices, or checks not made by the user, leave the scroll
     * alone. A distance of -1 means the strip was not found, and no scroll happens.
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        //上次滑动过, 那么直接滑动到正确位置
        if (previousIndex < checkedIndex && isUserCheck) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1.0F)
                customHorizontalScrollView.setScrollX(((int) scrollDistance) - (MeasureUtil.getScreenWidth(this) / 2 - 20));
        }
        //上次没滑动过, 那么默认从前向后滑动
        if (previousIndex > checkedIndex && isUserCheck) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollDistance != -1.0F)
                customHorizontalScrollView.setScrollX(((int) (scrollDistance + thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width())) - MeasureUtil.getScreenWidth(this) / 2 - 20);
        }
    }

    /**
     * Converts the key frame time to pixels and truncates it. For example, 1,234,567 us with
     * PERBITMAP_SIZE at 100 gives 123.46, stored as 123.
     */
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        float keyFrameX = timeUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        //添加关键帧在集合里
        thumbnailsManager.addKeyFrame(keyFrameIndex, (int) keyFrameX);
    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    /**
     * Posts to the UI thread. It first marks keyFrameIndex on the strip. The delete and save
     * buttons change only while the clip panel is visible, so outside clip mode only the strip
     * mark is updated.
     */
    @Override
    public void onPassKeyFrame(boolean isInkeyFrame, int keyFrameIndex, int videoIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                //经过关键帧
                if (isInkeyFrame) {
                    //剪裁模式
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        //显示删除关键帧
                        deleteFrame.setVisibility(View.VISIBLE);
                        // The listener is replaced on each pass, so the button always deletes the
                        // key frame index from the latest call. After deleting, it re-applies the
                        // attribute values at the current player time.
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
                        // Outside a key frame this overwrites the mark set above with -1, but only
                        // in clip mode. Otherwise the index from this call stays marked.
                        thumbnailsManager.setInKeyFrameStatus(videoIndex, -1);
                    }
                }
            }
        });
    }

    /**
     * Stored in the static field so that a later saveVideoCache writes to this configuration.
     */
    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration currentVideoCacheConfiguration) {
        cacheConfiguration = currentVideoCacheConfiguration;
    }

    /**
     * Static entry point for reopening a draft. It stores the configuration, reads the JSON at its
     * path, and parses it with fastjson into a RecordPlayerOperation. It starts the activity only
     * when parsing gives a non-null result. Both static fields outlive any instance. getIntentData
     * treats a non-null recordPlayerOperation as draft mode, and onDestroy clears it.
     */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration cacheConfiguration) {
        if (cacheConfiguration == null) {
            return;
        }
        VideoOperatesyActivity.cacheConfiguration = cacheConfiguration;

        // 读取json
        String jsonVideoCache = FileUtil.readVideoCache(cacheConfiguration.getJsonPath());
        recordPlayerOperation = JSON.parseObject(jsonVideoCache, RecordPlayerOperation.class);

        // 进入编辑页面
        if (recordPlayerOperation != null) {
            Intent intent = new Intent(context, VideoOperatesyActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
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


    /**
     * Hands the parsed draft to the presenter, which receives null in a fresh session.
     * onAsyncLoadVideoThumbnailBitmaps calls this once thumbnails are loaded.
     */
    private void loadingVideoCache() {
        if (!inspectPresenterHasNull()) {
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }

    /**
     * Saves the draft with the first bitmap of strip 0, which needs strip 0 to hold at least one
     * bitmap because get(0) reads it. Both the quit confirm and the export completion call this.
     */
    private void saveVideoCache() {
        if (inspectPresenterHasNull())return;
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), "1");
    }

    /**
     * Chooses between draft mode and a fresh session before initView runs, since initView reads
     * mSelectedList.
     */
    @Override
    public void getIntentData() {
        //判断是否是从草稿箱进入的
        if (recordPlayerOperation != null) {
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            // Each layer operation contributes a MediaEntityBean that carries only its path. The
            // rest of the draft is applied later through loadingVideoCache.
            for (int i = 0; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(mediaEntityBean);
            }
            showLoading(" 正在加载草稿...");
        } else {
            // In a fresh session the static configuration left by an earlier draft is cleared. The
            // picker's selections are copied, and then its selected and added state is reset.
            cacheConfiguration = null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    public void initView() {
        // The presenter is attached before anything else so that every later callback can reach
        // it.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);
        List<LSOAsset> assetList = new ArrayList<>();
        // Any exception from the LSOAsset constructor stops the setup with an error dialog before
        // the player is created.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset mVideoAsset = new LSOAsset(mSelectedList.get(i).path);
                assetList.add(mVideoAsset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // An empty selection also ends setup here, so initEditPlayer never receives an empty asset
        // list.
        if (assetList.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        //添加视频
        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the request as an add, so onActivityResult connects the picked items
                // instead of replacing the current clip.
                isAddVideo = true;
                jumpToSelectorAc(-1, -1);
            }
        });
        // The player is created asynchronously. init runs from its onCreate callback, after this
        // method has returned.
        initEditPlayer(assetList);
        mVideoOperateBeanList = new ArrayList<>();
        VideoOperateBean videoOperateBean = new VideoOperateBean(R.drawable.icon_water_marker, "水印");
        mVideoOperateBeanList.add(videoOperateBean);
        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(layoutManager);
        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String name) {
                // Clears any layer selection on the overlay before a tool opens.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();//清除图层
                }
                switch (position) {
                    case 0://马赛克
                        // The mosaic popup is created once with a height of 180 dp and reused.
                        if (mosaicPopupWindow == null) {
                            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null),
                                    ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(VideoOperatesyActivity.this, 180.0f),
                                    VideoOperatesyActivity.this);
                            mosaicPopupWindow.cancelEnable(false);
                        }
                        mosaicPopupWindow.setType(1);
                        LSOLayer currentLayer = null;
                        if (!inspectPresenterHasNull()) {
                            currentLayer = mPresenter.getCurrentLayer();
                        }
                        // Without a current layer, the popup is never shown and the layers are not
                        // locked.
                        if (currentLayer == null)return;
                        // The seek bar shows the layer's mosaic pixel width multiplied by 100. For
                        // example, 0.05 appears as 5.
                        mosaicPopupWindow.seekBarMosaic.setCurrentValue(currentLayer.getMosaicRect1().getPixelWidth() * 100);//绑定图层
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        // Copied to a final local so the anonymous listener can use it. Slider
                        // changes go straight to the first mosaic rectangle of this layer.
                        final LSOLayer lsoLayer = currentLayer;
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onTypeChange(int type) {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onMosaicClick(int mosaicType, float value) {
                                //马赛克数据直接修改 使用到了绑定图层
                                if (mosaicType == 1) {
                                    lsoLayer.getMosaicRect1().setPixelWidth(value);
                                }
                            }
                        });
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // lockAllLayer pairs with unLockAllLayer in the dismiss listener above,
                        // which also hides the mosaic view that setMosaicViewSize shows.
                        mPresenter.lockAllLayer();
                        setMosaicViewSize();
                        break;
                    case 1://字幕编辑
                        initSubtitlePopupWindow();
                        break;
                    case 2://剪辑
                        // Clears the timeline selection before entering clip mode, so only the
                        // main clip is selected.
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        int currentVideoIndex =-1;
                        if (!inspectPresenterHasNull()) {
                            currentVideoIndex = mPresenter.getCurrentVideoIndex();
                        }
                        // A -1 index shows a toast and stops. The clip panel and the save button
                        // made visible above stay on screen.
                        if (currentVideoIndex == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ", false);
                            return;
                        }
                        thumbnailsManager.checkThumbnailsStrip(currentVideoIndex);
                        break;
                    case 4://特效
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatesyActivity.this,
                                    false, R.layout.dialog_specialeffects);
                        }
                        // Captures the time before the listener is set, so MV effects added from
                        // this dialog all start at the time the dialog opened.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int position, SpecialEffectsBean bean) {
                                if (inspectPresenterHasNull()) return;
                                if (bean.isMv) {
                                    mPresenter.addLSOMvEffectPreview(bean.colorPath, bean.maskPath, addEffectTimeUs);
                                } else {
                                    // A return value of -1 marks a failed add, which is reported
                                    // with a toast. JSON effects do not use addEffectTimeUs.
                                    int code = mPresenter.addLSOEffectPreview(bean.jsonPath, true);
                                    if (code == -1) {
                                        onToast(getResources().getString(R.string.add_fail), false);
                                    }
                                }
                            }

                            // The confirm and cancel branches follow the same MV or JSON split as
                            // the add branch, so a preview is either committed or removed by the
                            // matching presenter call.
                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (inspectPresenterHasNull()) return;
                                if (isMv) {
                                    mPresenter.addLSOMvEffectComplete();
                                } else {
                                    mPresenter.addLSOEffectComplete();
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (inspectPresenterHasNull()) return;
                                if (isMv) {
                                    mPresenter.cancelLSOMvEffect();
                                } else {
                                    mPresenter.cancelLSOEffect();
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    case 5://声音
                        // Shows the sound bar and hides the clip panel and the key frame buttons,
                        // so clip mode and the sound bar are never both visible.
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case 6:
                        // Opens the picker for one item. The result code tells onActivityResult to
                        // treat the pick as a watermark.
                        jumpToSelectorAc(1, Constant.WATERMARK_CODE);
                        break;
                    case 7:
                        // Same as the watermark case, with the code that sends the pick to the
                        // picture-in-picture branch.
                        jumpToSelectorAc(1, Constant.PIP_CODE);
                        break;
                    case 8://视频比例
                        // A new ratio dialog is built on each tap. The chosen ratio type goes to
                        // the presenter.
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatesyActivity.this,
                                true, R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float width, float height, LSORatioType ratioType) {
                                if (inspectPresenterHasNull()) return;
                                mPresenter.setVideoSizeRatio(ratioType);
                            }
                        });
                        break;
                    case 9://虚拟背景
                        if (backgroundDialog == null) {
                            // The background dialog is created once. Its seek bar starts at the
                            // current clip's blur level.
                            backgroundDialog = new BackgroundDialog(VideoOperatesyActivity.this,
                                    true, R.layout.dialog_background);
                        }
                        if (inspectPresenterHasNull()) return;
                        ConnectLayer connectLayer = mPresenter.getCurrentConnectLayer();
                        if (connectLayer == null)return;
                        backgroundDialog.indicatorSeekBar.setCurrentValue(connectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                // Each change is applied to the current clip, or to every clip
                                // when the dialog's apply-all option is set.
                                mPresenter.setVirtualBackground(progress, backgroundDialog.isApplyAll());
                            }

                            @Override
                            public void onChangeStart(float progress) {

                            }

                            @Override
                            public void onChangeEnd(float progress) {

                            }
                        });
                        backgroundDialog.setBottom();
                        backgroundDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between play and pause based on the player's state, and each path also
                // swaps the button icon.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        // The clip menu is set up after the player creation has started. Its entries reach the
        // adapter later, through refreshClipAdapterItem.
        initClipRv(); //初始化剪辑列表
    }

    @Override
    protected void initHandler(Message message) {
        switch (message.what) {
            // 1104 is the message code the quit confirm posts after saving the draft. Finishing
            // through the handler lets the click handler return first.
            case 1104:
                finish();
                break;
        }
    }

    private void initClickEvent() {
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves clip mode completely: it hides the panel and the key frame buttons and
                // clears the strip, timeline and overlay selections.
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
                layerTouchView.clearAllLayers();
            }
        });

        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before the quit popup appears, so playback does not continue behind it.
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty access token sends the user to login instead of opening export.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {//未登陆
                    MineLoginActivity.launchActivity(VideoOperatesyActivity.this);
                } else {//已登陆
                    // Each tap creates a new progress dialog and re-registers both player
                    // listeners, so callbacks always update the dialog from the latest tap.
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatesyActivity.this);
                /*
                设置取消导出监听
                 */
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Cancels the export in the player and sets the flag that the progress
                            // listener reads.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    //进度监听回调
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long curPts, int percent) {

                            // After a cancel, one progress callback only resets the flag. Later
                            // callbacks show the percentage again, for example "  42%  " followed
                            // by the loading text.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%" + "  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }

                        }
                    });
                /*
                导出状态监听回调
                 */
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {

                            //导出完成,播放mp4
                            // This runs before the file check, so the cache is saved whether or
                            // not the exported file exists.
                            saveVideoCache();
                            // The exported file must exist before the screen opens its preview and
                            // finishes. Otherwise a failure dialog is shown and the editor stays
                            // open.
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatesyActivity.this, dstPath);//跳转到导出的页面
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatesyActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }

                            // Runs on both outcomes, so the progress dialog closes whether or not
                            // the file was found.
                            exportProgressDialog.dismiss();
                        }
                    });
                }

            }
        });


        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the sound bar and shows the main tool menu again.
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });
        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The audio selector is started with request code 1666 and AUDIO_SELECTOR_CODE.
                // onActivityResult handles that pair in its audio branch.
                Intent intent = new Intent(VideoOperatesyActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                startActivityForResult(intent, 1666);
            }
        });
        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new recording popup is built on every tap; see initVoiceRecordingPopupWindow.
                initVoiceRecordingPopupWindow();

            }
        });
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview area clears every selection: the overlay layer, both
                // submenus, the clip panel, the strip check and the timeline check.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }

                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }

                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                rlClip.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
            }
        });
    }


    /**
     * 初始化视频编辑素材
     *
     * @throws IOException
     * @throws LSOFileNotSupportException
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {


        // Does nothing when there is nothing to connect. This also covers a second call, because
        // the list is cleared at the end.
        if (mSelectedList != null && mSelectedList.size() > 0) {

            try {

                // Resource preparation runs on the AsyncTask serial executor, one task at a time
                // off the UI thread, while the clips are connected here without waiting for it.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatesyActivity.this).prepare();
                    }
                });

                if (inspectPresenterHasNull()) return;
                // Connecting the clips leads the presenter to call back into the thumbnail
                // methods, which is why init builds the time views before calling this.
                mPresenter.connectLayer(mSelectedList);

            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            // Cleared whether or not connecting succeeded.
            mSelectedList.clear();
        }

    }
//关联 时间图层管理


    private void initTimeView() {
        // The thumbnail manager and the timeline manager are each bound to their view. The
        // timeline gets the thumbnails' total width, so both share one horizontal extent.
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // A strip check clears the timeline check first, so only one of the two tracks is
                // ever selected.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) return;
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                // Reloads the main-clip menu and its listener in case the picture-in-picture menu
                // was showing.
                refreshClipAdapterItem(true);
                if (rlClip.getVisibility() == View.GONE) {
                    rlClip.setVisibility(View.VISIBLE);
                    llSound.setVisibility(View.GONE);
                    saveFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                }
                if (submenuPopupWindow != null)
                    submenuPopupWindow.dismiss();
                if (textStylePopupWindow != null)
                    textStylePopupWindow.dismiss();
                // Selecting a clip pauses playback, so the scroll position stays on the chosen
                // strip.
                pause();
            }

            @Override
            public void onCancelChecked(int position) {
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        thumbnailsManager.setOnTransitionIconClickListener(new ThumbnailsManager.OnTransitionIconClickListener() {
            @Override
            public void onTransitionClick(int videoPosition) {
                // The popup height is measured on the first tap, when both views have been laid
                // out.
                if (transitionPopupWindow == null) {
                    View view = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int popupHeight = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, popupHeight, VideoOperatesyActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(videoPosition);
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int position, long duration) {
                        // Position 0 in the transition list removes the transition mark. Any other
                        // position sets the mark with the chosen duration.
                        if (position != 0) {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        } else {
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A duration change redraws the mark only when the strip already shows a
                        // transition and the duration is non-zero, so dragging the slider never
                        // creates a mark by itself.
                        if (duration != 0 && thumbnailsManager.getThumbnailStrips().get(videoPosition).isHasTransition()) {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        }
                    }
                });
            }
        });

        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int position, long duration) {
                if (inspectPresenterHasNull()) return;
                // Dragging a transition's width on the strip updates its duration in the
                // presenter.
                mPresenter.setChangeTransitionDuration(position, duration, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {

            @Override
            public void onLeftChange(int position, float distanceX, float totalX) {

            }

            @Override
            public void onRightChange(int position, float distanceX, float totalX) {

            }

            /**
             * @param position
             * @param moveDistance 发生移动的距离
             * @param isCutting 是否变更总距离
             */
            @Override
            public void onLeftChangeEnd(int position, float moveDistance, boolean isCutting) {
                // A drag that ends where it started changes nothing.
                if (moveDistance == 0) return;
                if (inspectPresenterHasNull()) return;
                long star = mPresenter.getCutStarTimeUs();
                long end = mPresenter.getCutEndTimeUs();
                // The -1 values are logged, and the method still goes on with them.
                if (star == -1 || end == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Pixels are converted back to microseconds as moveDistance / PERBITMAP_SIZE *
                // 1,000,000. For example, 50 px with PERBITMAP_SIZE at 100 gives 500,000 us.
                long cutDurationUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);

                // A positive left move starts the clip later. The new start is clamped at zero
                // below, and the duration shrinks by the same amount.
                long starUs = star + cutDurationUs;

                // Only the first clip's left edge (position 0) is flagged, since it moves the
                // minimum scroll point of the whole timeline.
                customHorizontalScrollView.setMinScrollOffsetDistance(moveDistance, position == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isCutting) {
                    long newDurationUs = mPresenter.getDuration() - cutDurationUs;
                    mPresenter.setCutoffLayerDuration(starUs >= 0 ? starUs : 0, end, newDurationUs);
                    // Added-layer bars shift by the same pixel amount, so they keep their place
                    // relative to the clips.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, position == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int position, float moveDistance, boolean isCutting) {
                if (moveDistance == 0) return;
                if (inspectPresenterHasNull()) return;
                long star = mPresenter.getCutStarTimeUs();
                long end = mPresenter.getCutEndTimeUs();
                if (star == -1 || end == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long cutDurationUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);

                // On the right edge the sign is reversed compared with the left: a positive move
                // adds to both the end time and the duration.
                long endUs = end + cutDurationUs;

                customHorizontalScrollView.setMaxScrollOffsetDistance(moveDistance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (isCutting) {
                    long newDurationUs = cutDurationUs + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(star, endUs, newDurationUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, false);
                }
            }

            @Override
            public void onPrepare(int position) {

            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isAdd) {
                // The scroll view and the timeline get the same reduced width, so their scroll
                // ranges stay equal.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                // When a strip was added, the minimum scroll distance is reset to zero.
                if (isAdd) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }

            }
        });
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float leftDistance, float rightDistance) {
                // Copies the manager's left and right distances into the scroll view's limits,
                // with the same reduction on the right as in onTotalWidthChange.
                customHorizontalScrollView.setMinScrollDistance((int) leftDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) rightDistance - 10);
            }
        });
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(final TimeLine timeLine) {
                // A timeline tap first clears the strip check, the overlay and clip mode, so only
                // the timeline item stays selected.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                switch (timeLine.getType()) {
                    // A picture-in-picture bar swaps in the picture-in-picture menu and selects
                    // its layer on the overlay. The key frame buttons stay hidden for it.
                    case "pip":
                        if (submenuPopupWindow != null)
                            submenuPopupWindow.dismiss();
                        if (textStylePopupWindow != null)
                            textStylePopupWindow.dismiss();
                        refreshPipClipAdapterItem(timeLine.getTotalLayer());
                        timeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    // Effect and audio bars open only the submenu. Unlike the sticker, subtitle
                    // and watermark bars, they are not bound to the touch overlay.
                    case "effect":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
                        break;
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "subtitle":
                        initSettingPopupWindow(getString(R.string.jianying_popup_SubtitlePopupWindow_XML_subtitle), "subtitle", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "water_mark":
                        initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "audio":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SoundDialog_XML_textView_music), "audio", timeLine.getTotalLayer());
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine lastCheckedTimeLine) {
                if (adjustAttributePopupWindow != null && adjustAttributePopupWindow.isShowing()) {
                    adjustAttributePopupWindow.dismiss();
                }
                // If a bar was checked before, only the submenus close. With no previous bar, the
                // strip check is cleared instead.
                if (lastCheckedTimeLine != null) {
                    if (submenuPopupWindow != null)
                        submenuPopupWindow.dismiss();
                    if (textStylePopupWindow != null)
                        textStylePopupWindow.dismiss();

                } else {
                    thumbnailsManager.cancelCheck();
                }
                rlClip.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        //长按进行拖动时滑动监听
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }

            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(final TimeLine timeLine, float startTime, float duration) {
                if (inspectPresenterHasNull()) return;
                // The new start comes in seconds and is sent to the presenter in microseconds. For
                // example, 2.5 becomes 2,500,000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }
        });

        //添加图层后，调整时间
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onChangeStop(TimeLine timeLine, float leftClipValue, float rightClipValue, float lastStart, float lastEnd) {
                // Both clip values are in seconds. For example, left 1.2 and right 3.7 give a
                // duration of 2.5 s, which is 2,500,000 us.
                float duration = rightClipValue - leftClipValue;
                long durationUS = (long) (duration * 1000 * 1000);//精确到微秒,
                if (inspectPresenterHasNull()) return;
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (leftClipValue * 1000 * 1000), durationUS, (long) (lastStart * 1000 * 1000), (long) (lastEnd * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int position) {
                if (inspectPresenterHasNull()) return;
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll change goes to the seek method, which ignores it while the player
                // is playing.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A touch on the timeline pauses playback, so the user's scroll can then move the
                // player.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float leftLimitDistance, boolean isAdd) {
                // The limits gain half the screen width, the same offset used when bars are placed
                // in onAddedLayerToTimeView.
                int left = (int) (leftLimitDistance + MeasureUtil.getScreenWidth(VideoOperatesyActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(left, isAdd);
            }

            @Override
            public void onMaxLimitChange(float rightLimitDistance) {
                int right = (int) (rightLimitDistance + MeasureUtil.getScreenWidth(VideoOperatesyActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(right);
            }
        });
        // The add-cover view starts hidden.
        customHorizontalScrollView.hideAddCoverView();
    }

    private void initCompositionManager() {
        if (inspectPresenterHasNull()) return;
        // The presenter's listeners are set up before the time views exist, so they are ready when
        // initVideo connects clips.
        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) return;
                // A manual key frame is recorded at the current player time.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    public void distanceTransTimeAndSeekTo(float distance) {
        // Seeking is skipped while playing. During playback scrollToTime moves the scroll view,
        // and seeking from that scroll would fight the playback.
        if (editPlayer == null || editPlayer.isPlaying()) return;
        if (customHorizontalScrollView == null || tvTimeCurrent == null) return;
        if (distance >= 0) {
            float offset = distance - customHorizontalScrollView.getMinScrollDistance();
            float scrollableLength = customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance();
            // The position maps linearly onto the total duration. For example, with minimum 100,
            // maximum 1100 and distance 600, the ratio is 500 / 1000 = 0.5, which seeks to half
            // the total. If minimum equals maximum, a zero offset gives NaN, which passes both
            // clamps and casts to 0, while a positive offset gives infinity, which is clamped to
            // 1.
            float ratio = offset * 1.0f / (scrollableLength * 1.0f);
            if (ratio > 1) {
                ratio = 1.0f;
            } else if (ratio < 0) {
                ratio = 0.0f;
            }
            long time = (long) (ratio * mPresenter.getTotalDurationUs());

            editPlayer.seekToTimeUs(time);
            tvTimeCurrent.setText(TimeUtil.generateTime(time));
        }
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout parameters are set only when the size differs, which avoids a relayout on every
        // call.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface iLayerInterface) {

                    LSOLayer lsoLayer = (LSOLayer) iLayerInterface;
                    // Effect layers never become the selection.
                    if ("effect".equalsIgnoreCase(lsoLayer.getTag())) {
                        //特效图层不作为选中对象
                        return;
                    }

                    selectLayer(lsoLayer);

                }

                @Override
                public void onLayerMove(ILayerInterface iLayerInterface, float v, float v1) {
                    hasPropertyChange = true;
                    // The layer position is measured against half the player's width and height.
                    // Within 5 px on an axis, updatePos moves the layer by that distance and the
                    // matching guide line appears.
                    float leftDistanceFomCenter = editPlayer.getWidth() / 2 - v;
                    float topDistanceFomCenter = editPlayer.getHeight() / 2 - v1;
                    // Vibrates only when hasHorizontalVibrate is false, which means the layer has
                    // left the band since the last vibration.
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

                        // Leaving the band re-arms the vibration for the next entry.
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
                    // The same flag as for moves, so a scale or rotation gesture also records one
                    // automatic key frame when it ends.
                    hasPropertyChange = true;
                    if (rotationAngle.getVisibility() == View.GONE) {
                        rotationAngle.setVisibility(View.VISIBLE);
                    }
                    //取正后保留一位小数
                    float absAngle = Math.abs(angle % 360.0f);
                    // Shows the absolute angle modulo 360, cut to one decimal place. For example,
                    // -370.56 gives 10.56, and floor(105.6) / 10 = 10.5.
                    float angleNumber = (float) (Math.floor(absAngle * 10) * 1.0 / 10);
                    rotationAngle.setText(angleNumber + "°");
                    //角度规整
                    int number = (int) Math.abs(angle / 90.0f);
                    // distance is the signed gap to the nearest multiple of 90. For a positive
                    // angle it is the smaller of the gaps to the multiples below and above; for a
                    // negative angle it is the mirror of that.
                    float distance = 0;
                    if (angle < 0) {
                        distance = Math.max((number * -90) + angle, (number + 1) * -90 - angle);
                    } else {
                        distance = Math.min(angle - (number * 90), (number + 1) * 90 - angle);
                    }

                    // Within one degree the rotation snaps. For example, at angle 0.4 the distance
                    // is 0.4; (0.4 + 0.4 + 90) % 90 is not zero, but (0.4 - 0.4 + 90) % 90 is, so
                    // updateRotate(-0.4) brings the layer to 0. At -0.4 the distance is -0.4, and
                    // updateRotate(0.4) gives the same result.
                    if (Math.abs(distance) < 1) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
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

                    // The guides show only when the layer's center exactly equals half the
                    // player's integer width or height.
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

                    // An empty tag marks a main clip. Main clips are deleted by their index, while
                    // tagged layers are deleted through their TotalLayer.
                    if ("".equalsIgnoreCase(lsoLayer.getTag())) {
                        if (inspectPresenterHasNull()) return;
                        // The last remaining main clip is kept and only a toast is shown.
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

                    // After any delete, all selections, popups, clip mode and the text edit panel
                    // are cleared, because the selected layer may be gone.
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

                    layerTouchView.clearAllLayers();

                }

                @Override
                public void onTouchOutSide() {
                    // A touch outside any layer clears selections and popups. Unlike
                    // onLayerDeleted, it keeps the overlay's layer and the text panel.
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

                    // Only a gesture that changed a property records a key frame at the current
                    // time. A plain tap records none.
                    if (hasPropertyChange) {

                        if (inspectPresenterHasNull()) return;
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                        hasPropertyChange = false;

                        if (rotationAngle.getVisibility() == View.VISIBLE) {
                            // Hides the rotation label two seconds after release, through the
                            // activity's handler.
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

                        // Resets to true, so the next rotation gesture gives no vibration until it
                        // first leaves the snap band.
                        hasVibrate = true;
                    }

                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> assets) {
        // The overlay drives this player. All listeners below are registered before onCreateAsync.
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
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long v) {
                if (inspectPresenterHasNull()) return;
                mPresenter.autoChangeCurrentPosition(v);
                mPresenter.setValueAtTimeUs(v);
                mPresenter.findKeyFrame(v);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                // The player's own move and scale touches set the same flag as the overlay's, so
                // onLayerTouchUp also records them.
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

        // A draft with non-zero width and height recreates the composition at the saved size.
        // Otherwise the player picks the size itself.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // Exceptions from init are caught here and shown as a toast, since
                        // onCreate cannot throw them.
                        VideoOperatesyActivity.this.init();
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
                        VideoOperatesyActivity.this.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }

    }

    private void init() throws IOException, LSOFileNotSupportException {

        // The overlay is sized to the player view first, so touches line up with the picture.
        resetLayerTouchView();

        // The mosaic view gets the player's size and is centered, and it stays hidden until
        // setMosaicViewSize shows it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(params);
        editPlayer.setDisableTouchEvent(true);

        initCompositionManager();
        // initTimeView must run before initVideo. Connecting clips triggers presenter callbacks
        // that use thumbnailsManager, timeLinesManager and the scroll view.
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        // startPreview registers the error and progress listeners after starting the preview.
        startPreview();
    }


    private void selectLayer(LSOLayer lsoLayer) {
        // A null layer or an empty tag goes to the main-clip branch. Any other tag is looked up
        // among the added layers.
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {

            int position = mPresenter.findConnectLSOLayer(lsoLayer);
            // A layer that is not a main clip shows a toast and is not bound to the overlay.
            if (position == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
                return;
            }

            layerTouchView.setLayer(editPlayer, lsoLayer);
            // Re-selecting the strip that is already checked only rebinds the overlay and skips
            // the menu refresh.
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

            // The timeline index is needed to check the matching bar. -1 means the layer has no
            // bar, and the selection stops with a toast.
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
                // Keeps the subtitle layer as the edit target. Its TextInfo user object fills the
                // edit panel.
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
                // A picture-in-picture layer swaps in the picture-in-picture menu and shows the
                // clip panel. The key frame buttons keep their current visibility.
                refreshPipClipAdapterItem(layer);
                rlClip.setVisibility(View.VISIBLE);
                layerTouchView.setLayer(editPlayer, lsoLayer);
            }

        }
    }

    private void setMosaicViewSize() {
        // Enables the first mosaic rectangle on the current layer before its view is shown.
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        // The drag limit is the layer's current rectangle in view coordinates, converted from x,
        // y, width and height to left, top, right and bottom.
        RectF layerRectF = new RectF();
        LSORect rect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left + rect.width;
        layerRectF.bottom = layerRectF.top + rect.height;
        mosaicView.setLimitRectF(layerRectF);

        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One LSORect per listener, overwritten on each move instead of being allocated each
            // time.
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
// 时间轴

    // 导出
    public void initExportPopupWindow() {

        // The popup is created once. Its height is the timeline height plus 160 dp plus the time
        // bar height, measured at that moment.
        if (exportPopupWindow == null) {
            //CustomHorizontalScrollView 的高度 + 160dp + 时间栏的高度
            int popupHeight = customHorizontalScrollView.getHeight() + (MeasureUtil.dip2px(this, 160) + rlTime.getHeight());
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null),
                    RadioGroup.LayoutParams.MATCH_PARENT, popupHeight, this);
            exportPopupWindow.cancelEnable(true);
        }
        // The buttons are rebound only when the popup is not already showing. Each button
        // dismisses it and starts export at its resolution, and the listeners set in the export
        // click handler report progress and completion.
        if (!exportPopupWindow.isShowing()) {
            exportPopupWindow.setBottomPopup(rvVideoOperate);

            // 导出 480
            exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_480P);
                }
            });
            // 导出 540
            exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_540P);
                }
            });
            // 导出 720
            exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_720P);
                }
            });
            // 导出 1080
            exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_1080P);
                }
            });
        }
    }

    // 动画
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {

        // 控制按钮弹窗
        int popupHeight = rvVideoOperate.getHeight();
        // Created once with the menu height. Each call rebinds the three buttons below to the
        // commonLayer passed in, so they act on the latest layer.
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null),
                    RadioGroup.LayoutParams.MATCH_PARENT, popupHeight, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        // 5000 入场, 5001 出场, 5002 组合
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    // 动画添加
    private void initAnimationAddPopupWindow(int type, final CommonLayer commonLayer) {
        // 控制按钮弹窗
        if (animationAddPopupWindow == null) {
            // Created once with the container height measured at that moment.
            int containerHeight = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    containerHeight, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        // The duration slider runs from 0.1 s to the presenter's duration in seconds. For example,
        // 4,000,000 us gives a top value of 4.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, 1f * mPresenter.getDuration() / 1000f / 1000f);
        // 判断是否有素材
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            // 有素材 继续显示
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1f / 1000 / 1000);
            // The current in-animation is highlighted 200 ms later, after the popup's list has
            // been set up.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            // 有素材 继续显示
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP &&
                commonLayer.getLsoAnimationGroup().size() != 0) {
            // 有素材 继续显示
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1f / 1000 / 1000);
            // For groups, only the duration is restored. No list item is highlighted.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // 没有动画素材 隐藏
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            // 默认1秒
            animationAddPopupWindow.animation_time.setCurrentValue(1);
            // With no material yet, the default of one second is written to the layer at once, so
            // the first pick starts with that duration.
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration(1 * 1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration(1 * 1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration(1 * 1000 * 1000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null) {
            // Clears any highlight left from another type, since the same popup serves all three
            // types.
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        // 添加动画
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 is the "off" item. It removes the animation of this popup's type and
                // hides the duration row.
                if (position == 0) {
                    // 关闭
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            commonLayer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            commonLayer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                    return;
                }

                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:

                        /**
                         * 改变属性后需要判断动画持续时间,在设置动画素材之前获取动画的时间属性
                         */
                        long animationInDuration = commonLayer.getAnimationInDuration();
                        animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperatesyActivity.this, position);
                        commonLayer.setLsoAnimationIn(animationPath, position, false);
                        // The duration read before setting the material is written back, so a
                        // change of material keeps the chosen duration.
                        commonLayer.setAnimationInDuration(animationInDuration, true);
                        commonLayer.setAnimationInIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        long animationOutDuration = commonLayer.getAnimationOutDuration();
                        animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperatesyActivity.this, position);
                        commonLayer.setLsoAnimationOut(animationPath, position, false);
                        commonLayer.setAnimationOutDuration(animationOutDuration, true);
                        commonLayer.setAnimationOutIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        long animationGroupDuration = commonLayer.getAnimationGroupDuration();
                        // A group duration of zero falls back to the slider value in microseconds.
                        // For example, 1.5 becomes 1,500,000.
                        if (animationGroupDuration == 0) {
                            animationGroupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue()
                                    * 1000 * 1000);
                        }
                        // The group count comes from the presenter across the main clips and is
                        // capped at 20. Each new group animation starts at the current player
                        // time, and the count label shows this layer's group size.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) { // 设置最大20个组合动画
                            animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperatesyActivity.this, position);
                            commonLayer.setLsoAnimationGroup(animationPath, position,
                                    editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(animationGroupDuration, true);
                        } else {
                            onToast(getResources().getString(R.string
                                    .jianying_VideoOperateActivity_animation_group_max), true);
                            return;
                        }

                        break;
                }
            }
        });
        // 调整动画时长
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
            }

            @Override
            public void onChangeStart(float progress) {
            }

            // The duration is applied only when the slider is released, to the type this popup was
            // opened for.
            @Override
            public void onChangeEnd(float progress) {
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        commonLayer.setAnimationInDuration((long) (progress * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        commonLayer.setAnimationOutDuration((long) (progress * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        commonLayer.setAnimationGroupDuration((long) (progress * 1000 * 1000), true);
                        break;
                }
            }
        });
    }

    // 裁剪
    private void initCropPopupWindow(final CommonLayer commonLayer) {
        // A new crop popup is built on every call at the full container height. The main container
        // is hidden while it is open.
        int containerHeight = container_all.getHeight();
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null),
                RadioGroup.LayoutParams.MATCH_PARENT,
                containerHeight, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate);
        container_all.setVisibility(View.GONE);
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // On dismiss, the presenter restores the video background, the container reappears
                // and the cropped layer's clip is selected again.
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    /**
     * 二级菜单弹窗
     */
    private void initSettingPopupWindow(String title, final String menuType, final TotalLayer totalLayer) {

        // The adjust popup must exist first, because it is handed to the submenu just below.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        // The submenu is created once. Its title, layer and menu type are set again on every call.
        if (submenuPopupWindow == null) {
            int popupHeight = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    popupHeight, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        // 所有属性
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);

        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed only once. It receives the layer as an argument, so it
        // never needs rebinding.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer layer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    int index = mPresenter.findTotalLayerPosition(layer);// 查找图层位置
                    if (index == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);//删除图层
                    // Clears the picker's selected mark for the deleted layer's path.
                    localMediaLoader.cancelSelected(layer.getPath());//删除图层时清除选中状态
                }
            });
        }
        // 动画
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            // Rebound on every call, so the animation entry acts on the layer this submenu was
            // last opened for.
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        // 退出二级菜单
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*********
                 * 清除选中图层，以及锁定的time
                 */
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });

    }

    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Created once, with the timeline height plus the time bar height, and never shown
            // here.
            int popupHeight = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    popupHeight, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    //字幕
    private void initSubtitlePopupWindow() {
        // Created once and reused. The create listener is set again on every call.
        if (subtitlePopupWindow == null) {
            int popupHeight = rvVideoOperate.getHeight();
            subtitlePopupWindow = new SubtitlePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    popupHeight, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);

        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String text) {
                subtitlePopupWindow.dismiss();
                //默认设置字幕并显示
                final TextInfo textInfo = new TextInfo(text);
                customText.loadTextInfo(textInfo);
                // The bitmap is rendered off the UI thread. Adding the layer switches back with
                // runOnUiThread and uses the bitmap stored in customText.
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                TotalLayer t = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true);
                                // The new layer becomes the edit target, and the edit panel opens
                                // only when the presenter returned a layer.
                                textLayer = t.getLsoLayer();
                                if (textLayer == null) {
                                    onToast(" 文字添加失败！", true);
                                    return;
                                }
                                showSubtitleEditPopup(textInfo);
                            }
                        });
                    }
                });
            }
        });
    }

    // 录音
    private void initVoiceRecordingPopupWindow() {
        // A new popup is built on every call, with the timeline's height.
        int popupHeight = customHorizontalScrollView.getHeight();
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null),
                RadioGroup.LayoutParams.MATCH_PARENT, popupHeight, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) {
            return;
        }
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String pathUrl, long startTime) {
                //判断是否存在
                if (!FileUtil.fileExists(pathUrl)) {
                    onToast(activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                //判断是否支持格式
                if (!FileUtil.supportAudioFormat(pathUrl)) {
                    onToast(activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                //如果支持加入时间轴
                TotalLayer totalLayer = mPresenter.addAudioLayer(pathUrl, voiceRecordingPopupWindow.getStartTime(), getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording));
                boolean t = totalLayer.getLsoAudioLayer() == null;
                if (t) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);

    }

    //   退出编辑
    private void initQuitEditPopupWindow() {

        // Created once. Both buttons are rebound on every call.
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null),
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }


        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                // 保存草稿箱
                saveVideoCache();
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
            }
        });

        // Shown only when not already showing, so pressing back repeatedly does not stack popups.
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }


    }

    /**
     * 封面选择
     */
    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            // Created once, with the menu, timeline and time bar heights added together. Passing
            // -1 as the width means MATCH_PARENT.
            int popupWindowHeight = rvVideoOperate.getHeight() + customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View conentView = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(conentView, -1, popupWindowHeight, this);
            coverPopupWindow.cancelEnable(false);
        }

        // Saves the position and disables and clears the overlay. The dismiss listener restores
        // both.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();
        layerTouchView.setTouchEnable(false);
        layerTouchView.clearAllLayers();
        thumbnailsManager.cancelCheck();
        coverPopupWindow.setVideoSize(editPlayer.getCompWidth(), editPlayer.getCompHeight());
        coverPopupWindow.setThumbnailManager(thumbnailsManager);
        coverPopupWindow.setTrulyCustomHorizontalScrollView(customHorizontalScrollView);
        coverPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layerTouchView.setTouchEnable(true);
                if (lastCurrentTimeUs >= 0) {
                    editPlayer.seekToTimeUs(lastCurrentTimeUs);
                }
            }
        });
        coverPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * 开始预览
     *
     * @throws IOException
     * @throws LSOFileNotSupportException
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {
        // The preview starts before the error and progress listeners are registered.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorinfo) {
                if (loadingUtil != null)
                    loadingUtil.dismiss();
                // A player error closes any loading dialog and shows a failure dialog.
                DemoUtil.showDialog(VideoOperatesyActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int progressPercent) {
                // Playback progress drives the timeline scroll and the current time label.
                scrollToTime(ptsUs, progressPercent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUs));
            }
        });
    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) return;
        // The presenter updates its video info first, so the total duration it returns is current.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /*播放*/
    public void play() {
        // Starting playback leaves clip mode and hides the key frame buttons.
        rlClip.setVisibility(View.GONE);
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }
        if (editPlayer != null) {
            startPlayback();
        }
    }

    /*暂停*/
    public void pause() {
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    /**
     * 播放
     */
    private void startPlayback() {
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    /**
     * 暂停
     */
    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 回到视频起点 暂停
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) return;
        // Seeks to the first clip's cut start and scrolls to the minimum, so the view and the
        // player agree before pausing.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }

    private int getScrollLengthByTime(long currentTimeus) {
        // Returns -1 when there is no presenter.
        if (inspectPresenterHasNull()) return -1;
        double timeUs = currentTimeus;
        double totalDurationUs = mPresenter.getTotalDurationUs();
        double scrollRange = (customHorizontalScrollView.getMaxScrollDistance()- customHorizontalScrollView.getMinScrollDistance()) * 1.0F;
        // Maps time onto the scroll range in proportion. For example, a total of 10 s, a range of
        // 1000 px and a time of 2.5 s give 250 px.
        return (int) (timeUs * 1.0 / totalDurationUs * scrollRange);
    }
    private void scrollToTime(long currentTimeus, int progressPercent) {
        int scrollOffset = getScrollLengthByTime(currentTimeus);
        // The offset is measured from the minimum scroll distance, the inverse of
        // distanceTransTimeAndSeekTo.
        customHorizontalScrollView.setScrollX(scrollOffset + customHorizontalScrollView.getMinScrollDistance());
        // At 100 percent, playback pauses and lastScrollOffset keeps its previous value.
        if(progressPercent == 100){
            pause();
        }else{
            lastScrollOffset=scrollOffset;
        }
    }

    private void initClipRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvClip.setLayoutManager(layoutManager);
        rvClip.setNestedScrollingEnabled(false);
        // clipList is still unset here. The entries reach the adapter through replaceData when
        // refreshClipAdapterItem(true) runs.
        clipAdapter = new ClipAdapter(R.layout.dialog_clip_item, clipList);
        rvClip.setAdapter(clipAdapter);
        initClipRvData();
        initClipAdapter();
    }

    private void initClipRvData() {
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
        // Icons are indexed with the title array's length, so both arrays must be the same length.
        // 老版本的片段菜单：第 0 项抠绿，后面是现在的 14 项
        String[] clipMenuTitle = new String[15];
        int[] clipMenuIcon = new int[15];
        clipMenuTitle[0] = getString(R.string.older_clip_matting);
        clipMenuIcon[0] = R.drawable.icon_clip_matting;
        // Slots 1 to 14 are copied from the resource lists. arraycopy throws if either list has
        // fewer than 14 entries.
        System.arraycopy(videoEditResourceUtil.getClipMenuTitle(), 0, clipMenuTitle, 1, 14);
        System.arraycopy(videoEditResourceUtil.getClipMenuIcon(), 0, clipMenuIcon, 1, 14);
        for (int i = 0; i < clipMenuTitle.length; i++) {
            clipList.add(new ClipBean(clipMenuIcon[i], clipMenuTitle[i], true));
        }
        // Entries 0, 2, 3, 5, 7, 8 and 10 to 14 give eleven items. In order they match
        // picture-in-picture cases 0 to 10: green screen, filter, adjust, volume, opacity, delete,
        // crop, animation, rotate, horizontal mirror and vertical mirror.
        pipList.add(new ClipBean(clipMenuIcon[0], clipMenuTitle[0], true));
        pipList.add(new ClipBean(clipMenuIcon[2], clipMenuTitle[2], true));
        pipList.add(new ClipBean(clipMenuIcon[3], clipMenuTitle[3], true));
        pipList.add(new ClipBean(clipMenuIcon[5], clipMenuTitle[5], true));
        pipList.add(new ClipBean(clipMenuIcon[7], clipMenuTitle[7], true));
        pipList.add(new ClipBean(clipMenuIcon[8], clipMenuTitle[8], true));
        pipList.add(new ClipBean(clipMenuIcon[10], clipMenuTitle[10], true));
        pipList.add(new ClipBean(clipMenuIcon[11], clipMenuTitle[11], true));
        pipList.add(new ClipBean(clipMenuIcon[12], clipMenuTitle[12], true));
        pipList.add(new ClipBean(clipMenuIcon[13], clipMenuTitle[13], true));
        pipList.add(new ClipBean(clipMenuIcon[14], clipMenuTitle[14], true));

    }

    private void initClipAdapter() {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The rotation step belongs to this listener instance. Taps give 90, 180, 270, 360 and
            // then 90 again. Every time initClipAdapter installs a new listener, the step restarts
            // at 90.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                switch (position) {
                    case 0://抠背景
                        if (inspectPresenterHasNull()) return;
                        // Toggles green matting on the current layer. Turning it on sets the level
                        // to 10.
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    case 1://画中画
                        isAddVideo = false;
                        jumpToSelectorAc(1, Constant.DEFAULT_CODE);
                        break;
                    case 2://滤镜
                        if (inspectPresenterHasNull()) return;
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 3://调节
                        if (inspectPresenterHasNull()) return;
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 4://倍数
                        // The speed popup is created once with a reference to the player.
                        if (variableSpeedPopupwindowsy == null) {
                            View conentView = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowsy = new VariableSpeedPopupwindowsy(conentView, -1, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperatesyActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindowsy.cancelEnable(true);
                        variableSpeedPopupwindowsy.setBottomPopup(rvVideoOperate);
                        break;
                    case 5://音量
                        if (inspectPresenterHasNull()) return;
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 6://美颜
                        if (videoBeautyDialog == null) {
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatesyActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) return;
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The dialog starts from the layer's current beauty level, and that level
                        // is written back once before any slider change.
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarBeauty.setCurrentValue(videoBeautyDialog.beauty);
                        mPresenter.getCurrentLayer().setBeautyLevel(videoBeautyDialog.beauty);
                        videoBeautyDialog.seekBarBeauty.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                mPresenter.getCurrentLayer().setBeautyLevel(progress);
                            }

                            @Override
                            public void onChangeStart(float progress) {

                            }

                            @Override
                            public void onChangeEnd(float progress) {

                            }
                        });
                        break;
                    case 7://不透明度
                        if (inspectPresenterHasNull()) return;
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        // Registered after the listener set inside initVideoNoTransparentDialog.
                        // This one records an automatic key frame when the slider is released.
                        videoNoTransparentDialog.seekBarOpacity.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                mPresenter.getCurrentLayer().setOpacityPercent(progress);
                            }

                            @Override
                            public void onChangeStart(float progress) {

                            }

                            @Override
                            public void onChangeEnd(float progress) {
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                            }
                        });
                        break;
                    case 8://删除
                        // Deleting is possible only while more than one strip exists.
                        if (thumbnailsManager.getThumbnailStrips().size() > 1) {
                            rlClip.setVisibility(View.GONE);
                            if (inspectPresenterHasNull()) return;
                            int currentVideoIndex = mPresenter.deleteConnectLayer();
                            // When the last clip was deleted, the returned index points past the
                            // end and is moved back to the new last clip.
                            if (currentVideoIndex >= mPresenter.getConnectLayersSize()) {
                                currentVideoIndex = mPresenter.getConnectLayersSize() - 1;
                            }
                            int scrollDistance = (int) thumbnailsManager.getScrollDistanceByIndex(currentVideoIndex);
                            // Scrolls so the new current strip starts 20 px left of the screen
                            // center, the same rule as in onCheckedAutoScroll.
                            customHorizontalScrollView.setScrollX(scrollDistance - (MeasureUtil.getScreenWidth(VideoOperatesyActivity.this) / 2 - 20));
                            mPresenter.setCurrentVideoIndex(currentVideoIndex);
                            refreshClipAdapterItem(false);
                        }
                        break;
                    case 9://倒放
                        if (inspectPresenterHasNull()) return;
                        // Bitmap clips are not reversed. refreshClipAdapterItem also marks this
                        // entry as not editable for them.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) return;
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
                        pause();
                        break;
                    case 10://裁剪
                        if (inspectPresenterHasNull()) return;
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11://动画
                        if (inspectPresenterHasNull()) return;
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 12://旋转
                        if (inspectPresenterHasNull()) return;
                        // The current step is applied first and then advanced, so the first tap
                        // rotates the layer to 90.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;

                    case 13://水平翻转
                        if (inspectPresenterHasNull()) return;
                        if (mPresenter.getCurrentLayer().isMirrorX()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;

                    case 14://垂直翻转
                        if (inspectPresenterHasNull()) return;
                        if (mPresenter.getCurrentLayer().isMirrorY()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(false, true);
                        }
                        break;
                }
            }
        });
    }

    private void refreshClipAdapterItem(boolean isResetDate) {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Delete (index 8) is disabled while only one clip remains.
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(8).setEdit(false);
        } else {
            clipList.get(8).setEdit(true);
        }
        // For bitmap clips, speed (4), volume (5), reverse (9) and crop (10) are disabled.
        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
            clipList.get(4).setEdit(false);
            clipList.get(5).setEdit(false);
            clipList.get(9).setEdit(false);
            clipList.get(10).setEdit(false);
        } else {
            clipList.get(4).setEdit(true);
            clipList.get(5).setEdit(true);
            clipList.get(9).setEdit(true);
            clipList.get(10).setEdit(true);
        }
        // Reloading the main list also reinstalls its listener. This is needed after the
        // picture-in-picture menu replaced both.
        if (isResetDate) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

    private void initPipClipAdapter(TotalLayer pipLayer) {
        // The listener captures pipLayer, so each picture-in-picture selection installs a new one.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0://绿幕
                        if (pipLayer != null) {
                            if (pipLayer.getLsoLayer().isGreenMatting()) {
                                pipLayer.getLsoLayer().cancelGreenMatting();
                            } else {
                                pipLayer.getLsoLayer().setGreenMatting();
                                pipLayer.getLsoLayer().setGreenMattingLevel(10);
                            }
                        }
                        break;
                    case 1://滤镜
                        initFilterDialog(pipLayer);
                        break;
                    case 2://调节
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 3://音量
                        initVolumeDialog(pipLayer);
                        break;
                    case 4://不透明度
                        initVideoNoTransparentDialog(pipLayer);
                        break;
                    case 5://删除
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Deletion needs the layer's index in the presenter's list. The picker
                        // mark is cleared using the path stored at that index.
                        int layerPosition = mPresenter.findTotalLayerPosition(pipLayer);
                        if (layerPosition == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(layerPosition).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);
                        break;
                    case 6://裁剪
                        initCropPopupWindow(pipLayer);
                        break;
                    case 7://动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8: //旋转
                        // Same rotation cycle as the main-clip menu: 90, 180, 270, 360 and then
                        // 90.
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle != 360) {
                            angle += 90;
                        } else {
                            angle = 0;
                            angle += 90;
                        }
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 9: //水平镜像
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10: //垂直镜像
                        if (pipLayer.getLsoLayer().isMirrorY()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(false, true);
                        }
                        break;
                }
            }
        });
    }

    private void refreshPipClipAdapterItem(TotalLayer layer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(layer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {
        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The dialog's percent is set from the layer before it is shown.
        videoNoTransparentDialog.percent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        videoNoTransparentDialog.seekBarOpacity.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                commonLayer.getLsoConcatVideoLayer().setOpacityPercent(progress);
            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
    }

    private void initVolumeDialog(CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // A one-element array lets the anonymous listener write the value. The slider applies the
        // volume only when released.
        final float[] volume = {0f};
        // The volume at opening is captured, so closing with the close icon restores it and
        // confirming keeps the new value.
        final float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarVolume.setCurrentValue(former);
        volumeDialog.seekBarVolume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                volume[0] = progress;
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(volume[0]);
            }
        });
        volumeDialog.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDialog.dismiss();
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
            }
        });
        volumeDialog.iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDialog.dismiss();
            }
        });
    }


    private void initVideoAdjustDialog(CommonLayer layer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        // The dialog edits the given layer's concat video layer directly.
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initFilterDialog(CommonLayer layer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        // The filter dialog receives the whole layer.
        filterDialog.setLayer(layer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    /**
     * 连接 视频
     */
    private void addVideo(List<MediaEntityBean> entityBeans) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            // After connecting, the clip panel and key-frame buttons are hidden and the thumbnail
            // selection is cleared. Exceptions are logged and a failure message is shown.
            mPresenter.connectLayer(entityBeans);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }
    }

    /**
     * 修改默认视频 图片
     */
    private void replaceVideo(MediaEntityBean entityBean) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            // Replaces the current clip with the first picked item, then leaves clip mode.
            // Failures are reported with the replace-failure message.
            mPresenter.replaceVideoLayer(entityBean);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    /**
     * 添加 图片
     */
    private void insertPicture(List<MediaEntityBean> entityBeans) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            // Pictures join the main track through the same call as videos. Unlike addVideo, this
            // does not leave clip mode.
            mPresenter.connectLayer(entityBeans);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    /**
     * 添加 音乐 (到视频层当中)
     */
    private void addAudioByVideo(List<MediaEntityBean> entityBeans) {
        // Only the first picked item is used. Its file must exist and be in a supported audio
        // format.
        String videoPath = entityBeans.get(0).path;
        if (!FileUtil.fileExists(videoPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(videoPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) return;
        // The layer's label is the resource prefix followed by the item's name. A missing audio
        // layer is reported as a failed add.
        if (mPresenter.addAudioLayer(videoPath, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + entityBeans.get(0).name).getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }


    private void jumpToSelectorAc(int maxCount, int resultCode) {
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);

        // A count of zero or less becomes 20, and a result code of zero or less becomes
        // DEFAULT_CODE. onActivityResult branches on the result code it receives.
        if (maxCount <= 0) {
            //默认20
            intent.putExtra("max_count", 20);
        } else {
            intent.putExtra("max_count", maxCount);
        }

        if (resultCode <= 0) {
            intent.putExtra("result_code", Constant.DEFAULT_CODE);
        } else {
            intent.putExtra("result_code", resultCode);

        }

        // The added-path list is rebuilt from the main clips and from watermark and
        // picture-in-picture layers before the picker opens. This happens only when the list
        // exists and the presenter is present.
        if (localMediaLoader.getAddedPathList() != null && !inspectPresenterHasNull()) {
            localMediaLoader.getAddedPathList().clear();
            //存放已添加的视频文件
            for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
            }
            //存放已添加的 水印 画中画
            for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null &&
                        (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") ||
                                mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip"))) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                }
            }
        }
        startActivityForResult(intent, 1666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires request code 1666. The result code chooses what to do with the
        // picker's selections.
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {
            //视频文件  拼接管理
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList != null && entityBeanList.size() > 0) {
                if (isAddVideo) {
                    // In add mode, the first item's type decides whether the whole list is
                    // inserted as pictures or connected as videos.
                    if (entityBeanList.get(0).type.equalsIgnoreCase("image")) {//添加 图片
                        insertPicture(entityBeanList);
                    } else {
                        addVideo(entityBeanList);//添加视频
                    }
                } else {
                    replaceVideo(entityBeanList.get(0));//修改视频
                }
            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {//画中画视频添加
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList.size() == 0) return;
            String pipPath = entityBeanList.get(0).path;//最新获取 用户选择的视频
            if (!FileUtil.fileExists(pipPath)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The picture-in-picture layer is added asynchronously at the current player time.
                mPresenter.addVideoLayerAsync(pipPath, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {//静态添加水印
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList.size() == 0) return;
            String waterMarkPath = entityBeanList.get(0).path;
            if (!FileUtil.fileExists(waterMarkPath)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            inspectPresenterHasNull();
            // The watermark is added as a bitmap layer and selected at once. A null layer gives a
            // toast.
            LSOLayer lsoLayer = mPresenter.addBitmapLayer(waterMarkPath, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (lsoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(lsoLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {//添加背景
            List<MediaEntityBean> entityBeanList = localMediaLoader.getSelects();
            if (entityBeanList.size() == 0) return;
            if (inspectPresenterHasNull()) {
                return;
            }
            // Sets the first picked file as the current clip's background.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(entityBeanList.get(0).path);
        } else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {//从选择的视频当中提取 声音
            // The selections are copied into a new list before cancelSelected is called, and the
            // copy is what gets used.
            List<MediaEntityBean> entityBeanList = new ArrayList<MediaEntityBean>();
            entityBeanList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (entityBeanList.size() == 0) return;
            addAudioByVideo(entityBeanList);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE) {//设置封面图片
            List<MediaEntityBean> entityBeanList = new ArrayList<MediaEntityBean>();
            entityBeanList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (entityBeanList.size() == 0) return;
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(entityBeanList.get(0).path);
            }
        } else if (requestCode == 1666 && resultCode == RESULT_CANCELED) {
            if (coverPopupWindow != null) {
                // A cancelled pick returns the cover popup to its first tab.
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editPlayer != null) {
            // Resumes the player asynchronously and pauses it if it was playing, so returning to
            // the screen leaves playback stopped.
            editPlayer.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    try {
                        if (editPlayer.isPlaying()) {
                            editPlayer.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                        pause();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editPlayer != null) {
            // Forwards the pause to the player.
            editPlayer.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editPlayer != null) {
            editPlayer.onDestroy();
        }
        // Clears the static draft, so the next launch that does not go through loadRecordedVideo
        // starts fresh.
        if (recordPlayerOperation != null) {
            recordPlayerOperation = null;
        }
        if (mPresenter != null) {
            // The presenter is detached before its composition manager is cleaned.
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }
        // Both panel animators are cancelled and cleared, so no update runs against this destroyed
        // screen.
        if (subtitleEditAnimatorInPop != null) {
            subtitleEditAnimatorInPop.cancel();
            subtitleEditAnimatorInPop = null;
        }
        if (subtitleEditAnimatorOutPop != null) {
            subtitleEditAnimatorOutPop.cancel();
            subtitleEditAnimatorOutPop = null;
        }
    }

    // 捕获返回监听，返回时，弹出退出编辑窗口
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default back handling on key up,
        // so the quit popup appears instead of the screen closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            initQuitEditPopupWindow();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initShowSubtitleEditAnimator() {
        // Both animators run from 0 to 1 over 200 ms. For example, with containerHeight 1000, at
        // 0.25 this one places the panel at 750 while the other places it at 250.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0, 1f).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * ((Float) animation.getAnimatedValue()));
                }
            }
        });

        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0, 1f).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * ((Float) animation.getAnimatedValue()));
                }
            }
        });

    }

    private void showSubtitleEditPopup(TextInfo textInfo) {
        // Does nothing without the input field or a TextInfo.
        if (inputText == null || textInfo == null) return;
        customText.loadTextInfo(textInfo);
        // The input is filled and focused, with the caret placed at the end.
        inputText.setText(textInfo.getContent());
        inputText.requestFocus();
        inputText.setSelection(inputText.getText().length());
        // The previous start listener is removed, so only one listener makes the panel visible.
        subtitleEditAnimatorOutPop.removeAllListeners();
        subtitleEditAnimatorOutPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                textStyleEditContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Slides in only when the panel is not already fully shown.
        if (textStyleEditContainer.getTranslationY() != 0) {
            subtitleEditAnimatorOutPop.start();
        }
        pause();
        // Pauses playback and hides the timeline while editing.
        customHorizontalScrollView.setVisibility(View.GONE);
        // The old watcher is removed before the new one is added.
        inputText.removeTextChangedListener(subtitleTextWatcher);
        subtitleTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (customText == null || textLayer == null) return;
                // Text equal to the current content is not re-rendered.
                if (customText.getContent().equals(s.toString()))
                    return;
                customText.setContent(s.toString());
                updateTextLayer(customText, textLayer);
            }
        };
        inputText.addTextChangedListener(subtitleTextWatcher);
    }


    /**
     * The panel slides out only when it is fully shown, and becomes GONE when the animation ends.
     */
    private void hideSubtitleEditPopup() {
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            subtitleEditAnimatorInPop.removeAllListeners();
            subtitleEditAnimatorInPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    textStyleEditContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            if (textStyleEditContainer.getTranslationY() == 0) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // The keyboard is hidden even when the panel or scroll view is missing.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }


    private void initSubtitleEditPopupView() {

        // The keyboard listener is attached only once.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isSoftInputShowing, int softInputHeight, int screenHeight) {
                    showSoftInput = isSoftInputShowing;
                }
            });
        }
        // The panel is half the screen high and starts shifted down by its own height, so it
        // begins out of view.
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * (0.5f));
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);
        initShowSubtitleEditAnimator();


        View textTabItemView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textView = textTabItemView.findViewById(R.id.text_tab_item_text);
        textView.setText("样式");

        // Adds a single style tab.
        tabLayout.addTab(tabLayout.newTab().setCustomView(textTabItemView));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming hides the panel. When a text layer is being edited, it also copies
                // the text into the added layer's description, redraws the timeline and stores the
                // TextInfo on the layer.
                hideSubtitleEditPopup();
                if (textLayer != null && customText != null) {
                    if (inspectPresenterHasNull())
                        return;

                    mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                    timeLineView.invalidate();
                    textLayer.setUserObject(customText.getTextInfo());
                    // Clears the edit target, so later color or slider events have no layer to
                    // change.
                    textLayer = null;
                }

            }
        });

        SubtitleEditColorAdapter fontEntiretyListAdapter;
        fontEntiretyListAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(fontEntiretyListAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        fontEntiretyListAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                // One tap sets the text color and also gives the text a black border 3 wide.
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3f);
                    updateTextLayer(customText, textLayer);
                }
            }
        });

        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        textColorAdapter.setHasNone(false);
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // The color goes to the part chosen by the style tab. The border, background and
                // shadow tabs turn on the "none" item, so position 0 there means transparent. The
                // text color tab turns it off, so position 0 is a real color.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {

                            if (position == 0) customText.setBorderColor(Color.TRANSPARENT);
                            else
                                customText.setBorderColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BACKGROUND:
                        if (customText != null && textLayer != null) {

                            if (position == 0) customText.setBackgroundColor(Color.TRANSPARENT);
                            else
                                customText.setBackgroundColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_SHADOW:
                        if (customText != null && textLayer != null) {
                            if (position == 0) customText.setShadowColor(Color.TRANSPARENT);
                            else
                                customText.setShadowColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });

        attributeAdjustSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Applied on release. The color tab sets alpha to TEXT_ALPHA_CONSTANT times
                // progress, and the border tab sets width to 15 times progress; for example, 0.5
                // gives 7.5. The background and shadow tabs ignore the slider and hide it.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            customText.setTextAlpha((int) (Constant.TEXT_ALPHA_CONSTANT * seekBar.getProgressFloat()));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            customText.setBorderStrokeWidth(15f * seekBar.getProgressFloat());
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BACKGROUND:
                        break;
                    case Constant.TEXT_SHADOW:
                        break;
                }
            }
        });
        // The slider starts at the text's alpha as a fraction of TEXT_ALPHA_CONSTANT.
        attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four titles are reset to white, and then the chosen tab gets the highlight
                // color.
                clearCheckTitle();
                textStyleType = Constant.TEXT_COLOR;
                textColorTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);
            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BORDER;
                textBorderTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                // The border tab shows the stroke width as a fraction of TEXT_MAX_BORDER_SIZE.
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() * 1.0f / Constant.TEXT_MAX_BORDER_SIZE);
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BACKGROUND;
                textBackgroundTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_SHADOW;
                textShadowTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Renders the text asynchronously and swaps the bitmap into the layer, passing true to the
     * recycle call.
     */
    private void updateTextLayer(CustomText customText, final LSOLayer textLayer) {
        if (customText == null || textLayer == null) return;
        customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                textLayer.switchBitmapWithRecycle(bitmap, true);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Resets all four style titles to white, before the chosen one is highlighted.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }
}
