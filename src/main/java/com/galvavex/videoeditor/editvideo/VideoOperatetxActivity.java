/*
 * Hosts the video editing screen: a preview player, a touch overlay for moving, scaling and
 * rotating layers, a strip of clip thumbnails and a track of time lines for added layers.
 * EditVideoPresenter owns the composition and calls back into the on… methods here to keep the
 * strips, time lines and timings in step with it. Time and timeline position convert both ways as
 * seconds times Constant.PERBITMAP_SIZE. Startup goes from the selection gathered by getIntentData
 * to initView, initEditPlayer and, once the player exists, init. The static draft fields are
 * shared with loadRecordedVideo and cleared in onDestroy. Every media picker returns through
 * request code 1666, and its result code picks the branch.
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
import android.os.Message;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.galvavex.videoeditor.editvideo.manager.RecordLayerOperation;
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

public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    //存放最近缓存到的配置。
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Static, so it outlives this activity instance. When it is set, getIntentData rebuilds the
     * selection from its layers instead of from the media loader.
     */
    //层的引用
    /**
     * Static, so it is shared by every instance of this activity. It is read here only for the
     * player size.
     */
    //保存视频框
    private static RecordPlayerOperation recordPlayerOperation;
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;
    //主要是页面上显示的用的
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    //动画选择
    AnimationAddPopupWindow animationAddPopupWindow;
    //当前选中的字幕layer
    String animationPath;
    /**
     * Created on first use by initAnimationPopupWindow and kept, so its three option buttons are
     * re-bound to whichever layer opened it last.
     */
    AnimationPopupwindow animationPopupwindow;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    BackgroundDialog backgroundDialog;
    //中心线对齐view(竖向的)
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    //支持view缩放/旋转/移动
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    /**
     * Backs rvClip. Its data is switched between clipList (menu for main-track clips) and pipList
     * (menu for picture-in-picture layers), and each switch also installs the matching item click
     * listener.
     */
    ClipAdapter clipAdapter;
    /**
     * Fifteen entries built by initClipRvData. initClipAdapter switches on positions 0 to 14 in
     * this order, and refreshClipAdapterItem enables or disables entries 4, 5, 8, 9 and 10 by
     * index.
     */
    List<ClipBean> clipList;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    //画板区域
    @BindView(R.id.container)
    RelativeLayout container;
    //弹窗以及相关
    int containerHeight;
    //退出编辑 弹窗
    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;
    CoverPopupWindow coverPopupWindow;
    CropPopupWindow cropPopupWindow;
    //中心线对齐view (横向的)
    //时间控件
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    //分割，删除，马赛克等
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    //预览画板
    /**
     * 编辑器画面预览区域
     */
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    //各种动画展示 样式分类
    ExportPopupWindow exportPopupWindow;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    FilterDialog filterDialog;
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    //透明度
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
    /**
     * 样式
     */
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    /**
     * True when the picker was opened from the add icon and false when it was opened from the
     * replace entry of the clip menu. onActivityResult uses it to choose between inserting clips
     * and replacing the current one.
     */
    private boolean isAddVideo;
    /**
     * Playback position saved when the cover popup opens. Its dismiss listener seeks back to it
     * when it is not negative.
     */
    long lastCurrentTimeUs;
    //是否震动
    //画布 用来管理添加到画面中的素材对象（在编辑状态时 可以对画面中的素材进行缩放、旋转、移动 ，删除 ，左右反转等操作 ）。
    /**
     * 活动层的操作view
     */
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    /**
     * Adapter for the bottom operation bar. The positions it reports go straight into the switch
     * in initView.
     */
    VideoOperateAdapter mVideoOperateAdapter;
    List<VideoOperateBean> mVideoOperateBeanList;
    MosaicPopupWindow mosaicPopupWindow;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    /**
     * Last offset that scrollToTime computed before playback reached 100 percent.
     */
    int lastScrollOffset;
    /**
     * Eleven entries copied from clip menu indexes 0, 2, 3, 5, 7, 8 and 10 to 14.
     * initPipClipAdapter switches on positions in this shorter list, not on the clip menu's
     * indexes.
     */
    List<ClipBean> pipList;
    //导出宽屏幕设置
    QuitEditPopupWindow quitEditPopupWindow;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    //高度充满屏幕的控件，主要给弹窗定位
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    //渲染图像控件
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    //删除视频框
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    /**
     * Created once in initSubtitleEditPopupView to track keyboard visibility for the text style
     * panel, and used by hideSubtitleEditPopup to close the keyboard.
     */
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
    /**
     * These may stay null until first shown. The container click checks for that before
     * dismissing.
     */
    //显示层的时间线的操作.
    SubmenuPopupWindow submenuPopupWindow;
    /**
     * Both animators run from 0 to 1 over 200 ms and are built in initShowSubtitleEditAnimator.
     * The In animator slides the text panel down out of view and the Out animator slides it up
     * into view. onDestroy cancels both.
     */
    ValueAnimator subtitleEditAnimatorInPop;
    /**
     * 编辑框的显示动画
     */
    ValueAnimator subtitleEditAnimatorOutPop;
    /**
     * Kept as a field so that showSubtitleEditPopup can remove the watcher it added last time
     * before adding a new one. Without this, each opening would stack another watcher on the same
     * EditText.
     */
    private TextWatcher subtitleTextWatcher;
    SubtitlePopupWindow subtitlePopupWindow;
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    //背景颜色
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    //边框颜色
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    //文字颜色
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    //轨道控制条
    LSOLayer textLayer;
    //阴影颜色
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    //字体样式的弹出框
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    TextStylePopupWindow textStylePopupWindow;
    /**
     * Null until initTimeView runs from init after the player is created. That is why several
     * callbacks check it before use.
     */
    ThumbnailsManager thumbnailsManager;
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    //中间的视频截图条显示.
    //动画资源地址
    TimeLinesManager timeLinesManager;
    //二级菜单
    TransitionPopupWindow transitionPopupWindow;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.v_play)
    ImageView vPlay;
    /**
     * Created on the first speed tap and kept. It receives the player itself, not a layer.
     */
    VariableSpeedPopupwindowtx variableSpeedPopupwindowtx;
    VideoAdjustDialog videoAdjustDialog;
    VideoBeautyDialog videoBeautyDialog;
    VideoEditResourceUtil videoEditResourceUtil;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VideoSizeRatioDialog videoSizeRatioDialog;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    VolumeDialog volumeDialog;
    /**
     * Set by the move, scale and rotate callbacks of the touch view and the player. onLayerTouchUp
     * reads and resets it, so one gesture records at most one automatic key frame.
     */
    boolean hasPropertyChange = false;
    /**
     * Filled by getIntentData, turned into LSOAsset objects by initView, handed to the presenter
     * in initVideo, then cleared there.
     */
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    /**
     * Captured when the effect dialog opens. MV effects are then placed at that position, even if
     * playback has moved by the time an item is picked.
     */
    private long addEffectTimeUs = 0L;
    /**
     * Set by the progress dialog's close button. The next progress callback skips the message and
     * resets the flag to false.
     */
    boolean isExportCanceled = false;
    /**
     * hasCenterVibrate, hasHorizontalVibrate and hasVibrate all start true. Each becomes false
     * when the layer leaves its snap zone and true again after one vibration on re-entry, so a
     * gesture that begins already inside a zone does not vibrate.
     */
    private boolean hasCenterVibrate = true;
    //是否震动中心线
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;
    /**
     * One text renderer shared by every subtitle edit. loadTextInfo replaces its state each time a
     * subtitle is created or shown, and the colour, border and alpha controls change this object
     * before rendering it again.
     */
    CustomText customText = new CustomText();
    /**
     * Mirrors the keyboard visibility reported by SoftInputUtil. hideSubtitleEditPopup sets it
     * back to false.
     */
    boolean showSoftInput = false;
    /**
     * Chooses which text attribute the colour list and the seek bar edit: TEXT_COLOR, TEXT_BORDER,
     * TEXT_BACKGROUND or TEXT_SHADOW. It is set by the four title views in
     * initSubtitleEditPopupView.
     */
    int textStyleType = Constant.TEXT_COLOR;

    /**
     * Part of EditVideoContract.View, through which the presenter reaches the preview player.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // transitionIndex is the transition id and position the strip. For id 0 that strip's mark
        // is cleared; every other id sets it with the given time.
        if(transitionIndex==0){
            thumbnailsManager.removeTransitionStatus(position);

        }else{
            thumbnailsManager.setTransitionStatus(position, durationUs);

        }
    }

    /**
     * Converts both trim points from microseconds to timeline pixels and applies the left edge,
     * then the right edge. Each stop call receives the same isCancel flag. If the thumbnails do
     * not exist yet, nothing happens.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel){
        if (thumbnailsManager == null) {
            return;
        }
        // Microseconds are divided by 1000 twice to get seconds, then multiplied by the per-second
        // width. For example, 1,500,000 us is 1.5 s, which is 150 px with PERBITMAP_SIZE at 100.
        float edgeX = (leftCutUs * 1f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(edgeX, index);
        thumbnailsManager.stopClipLeft(isCancel);

        edgeX = (rightCutUs * 1f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(edgeX, index);
        thumbnailsManager.stopClipRight(isCancel);

        // The view is redrawn once, after both edges have changed.
        thumbnailsView.invalidate();

    }

    /**
     * Works in two passes over the same indexes. The first reserves a strip of the right width for
     * every new clip, so strip positions are settled before any bitmap arrives. The second starts
     * asynchronous thumbnail extraction per clip and appends each bitmap to its own strip.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        // Reserves each strip using the width that the clip's ConnectLayer reports.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }
        // Starts the loads only after all strips are reserved. The loop's index is captured by
        // each listener, so bitmaps land in the strip they belong to.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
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
                    // the first bitmap of strip 0, when that strip holds one.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        loadingVideoCache();
                    }
                }
            });
        }
    }


    /**
     * Totals are refreshed before the strip goes, then the time labels are redrawn from the
     * presenter's clip start times. All touch selections are cleared because the removed clip may
     * have been the selected one.
     */
    @Override
    public void onDeleteVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }

    /**
     * Rebuilds the strip at the same index with the new clip's width and the current total height,
     * then refills it with bitmaps. Unlike the first load, completion only redraws the time labels
     * and sets no cover or draft step.
     */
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

    /**
     * A clip inserted at index sits between two clips that used to be neighbours. Any transition
     * at index - 1 is therefore removed both in the presenter and on the strip.
     */
    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index-1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);

    }

    /**
     * The time line's left edge is half the screen width, plus the minimum scroll distance, plus
     * the layer's start converted to pixels. The half-screen term matches the one onMinLimitChange
     * and onMaxLimitChange add. For example, a start of 2,000,000 us with PERBITMAP_SIZE at 100 on
     * a 1080 px screen gives 540 + min + 200.
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        float minScrollDistance = customHorizontalScrollView.getMinScrollDistance();
        int startOffset = (int) ((totalLayer.getStartTime() * 1.0f / 1000) / 1000 * Constant.PERBITMAP_SIZE);
        float leftOffset = MeasureUtil.getScreenWidth(this) / 2 + minScrollDistance + startOffset;
        timeLinesManager.addTimeLine(totalLayer, leftOffset, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    /**
     * Same placement formula as onAddedLayerToTimeView, always with type "pip". It returns quietly
     * when the time views or the layer are not there.
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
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

    /**
     * Wrapped in runOnUiThread, so it can be called from any thread. It hides the clip panel and
     * both key frame buttons and unchecks the strip.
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
     * Scrolls only for checks the user made, and the direction between the old and new index
     * decides which edge is aligned. Programmatic checks leave the scroll where it is.
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        if (previousIndex < checkedIndex && isUserCheck) {
            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            // -1 means the manager has no distance for that index, so no scroll happens.
            if (scrollDistance != -1) {
                // Puts the strip start 20 px left of screen centre. With scrollDistance 1500 and a
                // 1080 px screen, scrollX is 1500 - (540 - 20) = 980.
                int dstx = (int) scrollDistance - (MeasureUtil.getScreenWidth(this) / 2 - 20);
                customHorizontalScrollView.setScrollX(dstx);
            }
        }
        // Moving back aligns the strip's end. scrollX = end - half - 20 puts the end 20 px right
        // of centre. With start 1500, width 600 and a 1080 px screen, scrollX is 2100 - 540 - 20 =
        // 1540.
        if (previousIndex > checkedIndex && isUserCheck) {
            float x = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (x != -1) {
                x += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) x - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }

    /**
     * Turns the key frame time into pixels the same way as the trim points. For example, 3,000,000
     * us is 300 px with PERBITMAP_SIZE at 100.
     */
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        float keyFrameX = (timeUs * 1f / 1000) / 1000 * Constant.PERBITMAP_SIZE;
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
     * Runs on the UI thread. It marks the key frame state on the strip, then swaps the save and
     * delete buttons, but only while the clip panel is visible. When pass is false, the mark is
     * reset to -1 after first being set to keyFrameIndex.
     */
    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if (pass) {
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.VISIBLE);
                        // The listener is replaced on every pass, so a tap deletes the key frame
                        // reported most recently.
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                mPresenter.removeKeyFrame(keyFrameIndex);
                                // Re-evaluates the layer's animated values at the current
                                // position, so the preview stops showing the removed key frame.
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

    /**
     * Stored in the static field, so saveVideoCache uses this configuration on later saves from
     * any instance.
     */
    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cache) {
        cacheConfiguration = cache;
    }

    /**
     * Passes the layout resource to BaseActivity, which inflates it.
     */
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
     * Reads the draft JSON from the configuration's path and parses it into a
     * RecordPlayerOperation. The editor opens only when parsing yields an object. Both statics are
     * set before the start, so the new instance finds the draft in getIntentData.
     * cacheConfiguration stays set even when parsing fails.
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
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity, such as an application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Called from the first completed thumbnail load in onAsyncLoadVideoThumbnailBitmaps, so the
     * draft is applied only after clip strips exist. The static draft is passed as it is.
     */
    private void loadingVideoCache(){
        if(!inspectPresenterHasNull()){
            //从缓存中加载到视频
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }
    /**
     * 保存当前草稿缓存，以第一段缩略图作为封面。
     */
    private void saveVideoCache(){
        // The cover is the first bitmap of strip 0, so this needs at least one strip holding at
        // least one thumbnail. The literal "1" is passed through to the presenter unchanged.
        if(!inspectPresenterHasNull()){
            mPresenter.saveVideoCache(cacheConfiguration,
                    thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), "1");
        }
    }

    /**
     * Draft mode builds one MediaEntityBean per recorded layer operation, filled with only the
     * path, and shows a loading message. Fresh mode clears cacheConfiguration, so saveVideoCache
     * passes null instead of an earlier draft's configuration. It then copies the media loader's
     * selection before cancelling it, and that order matters: copying after the cancel could find
     * the selection already reset.
     */
    @Override
    public void getIntentData() {
        if(recordPlayerOperation!=null){
            if(mSelectedList==null){
                mSelectedList=new ArrayList<>();
            }
            for(int i=0;i<recordPlayerOperation.getLayerOperations().size();i++){
                MediaEntityBean mediaEntityBean=new MediaEntityBean();
                String path=recordPlayerOperation.getLayerOperations().get(i).getPath();
                mediaEntityBean.path=path;
                mSelectedList.add(mediaEntityBean);
            }
            showLoading(" 正在加载草稿...");
        }else {
            cacheConfiguration=null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            //重置所有选中的视频。
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    /**
     * The presenter is created and attached first, because every handler set up below may call it.
     * The touch view and subtitle panel are prepared before the player starts creating. A path
     * that LSOAsset rejects, or an empty selection, shows a dialog and returns before
     * initEditPlayer, so the player is never created.
     */
    @Override
    public void initView() {
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);
        // Each LSOAsset is built inside the try. One unreadable file aborts the whole list, not
        // just that file.
        List<LSOAsset> lsoAssets = new ArrayList<>();
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                lsoAssets.add(new LSOAsset(mSelectedList.get(i).path));
            }
        }catch (Exception e){
            e.printStackTrace();
            DemoUtil.showDialog(this,"视频加载失败.请查看打印信息");
            return;
        }
        if(lsoAssets.isEmpty()){
            DemoUtil.showDialog(this,"视频加载失败.请查看打印信息");
            return;
        }
        /**
         *  加入添加视频图标
         */
        addVideoIcon.setOnClickListener(view -> {
            isAddVideo = true;
            jumpToSelectorAc(-1, -1);
        });
        initEditPlayer(lsoAssets);
        mVideoOperateBeanList = new ArrayList<>();
        // The adapter reports positions into the switch below, so the order of this list decides
        // which case each item triggers.
        VideoOperateBean videoOperateBean = new VideoOperateBean(R.drawable.icon_operate_effect,"特效");
        mVideoOperateBeanList.add(videoOperateBean);

        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(linearLayoutManager);

        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String text) {
                // Every bar action starts by clearing the touch selection, so no layer keeps its
                // handles while another tool opens.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                switch (position) {
                    case 0: {//特效
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatetxActivity.this,false,R.layout.dialog_specialeffects);
                        }
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int position, SpecialEffectsBean bean) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                // MV effects are built from a colour video and a mask video placed
                                // at addEffectTimeUs. Other effects come from a JSON path, and the
                                // call returns a layer id, where -1 means the add failed.
                                if(bean.isMv){
                                    mPresenter.addLSOMvEffectPreview(bean.colorPath,bean.maskPath,addEffectTimeUs);
                                }else{
                                    int layerId = mPresenter.addLSOEffectPreview(bean.jsonPath,true);
                                    if(layerId==-1){
                                        onToast(getResources().getString(R.string.add_fail),false);
                                    }
                                }
                            }

                            // Confirm commits the preview that was added and Cancel discards it.
                            // The isMv flag sends each to the MV or plain effect path.
                            @Override
                            public void OnConfirm(boolean isMv) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                if(isMv){
                                    mPresenter.addLSOMvEffectComplete();
                                }else{
                                    mPresenter.addLSOEffectComplete();
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                if(isMv){
                                    mPresenter.cancelLSOMvEffect();
                                }else{
                                    mPresenter.cancelLSOEffect();
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    }
                    case 1://字幕
                        initSubtitlePopupWindow();
                        break;
                    case 2://裁剪
                        // Clears any checked time line, shows the clip menu and checks the strip
                        // of the presenter's current clip. When the presenter is missing or
                        // reports -1, a toast is shown and nothing is checked.
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        int index = inspectPresenterHasNull() ? -1 : mPresenter.getCurrentVideoIndex();
                        if (index == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ",false);
                            return;
                        }
                        thumbnailsManager.checkThumbnailsStrip(index);
                        break;
                    case 3:
                        jumpToSelectorAc(1, Constant.WATERMARK_CODE);
                        break;
                    case 5://音量
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case 6://马赛克
                        if (mosaicPopupWindow == null) {
                            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic,
                                    null), ViewGroup.LayoutParams.MATCH_PARENT,
                                    MeasureUtil.dip2px(VideoOperatetxActivity.this, 180f), VideoOperatetxActivity.this);
                            mosaicPopupWindow.cancelEnable(false);
                        }
                        // The mosaic popup is created once with cancel disabled. The seek bar
                        // starts at the layer's mosaic pixel width times 100, and each slider
                        // change is written to the first mosaic rect.
                        mosaicPopupWindow.setType(1);
                        LSOLayer lsoLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                        if (lsoLayer == null) {
                            return;
                        }
                        mosaicPopupWindow.seekBarMosaic.setCurrentValue(lsoLayer.getMosaicRect1().getPixelWidth() * 100);
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onTypeChange(int type) {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onMosaicClick(int type,float progress) {
                                if(type==1){
                                    lsoLayer.getMosaicRect1().setPixelWidth(progress);

                                }
                            }
                        });
                        // The layer lock set below is released here, and the mosaic overlay is
                        // hidden, when the popup closes.
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // Layers stay locked for as long as the mosaic overlay is shown.
                        // setMosaicViewSize then enables the mosaic rect and sizes the overlay.
                        mPresenter.lockAllLayer();

                        setMosaicViewSize();

                        break;
                    case 7:
                        jumpToSelectorAc(1, Constant.PIP_CODE);
                        break;
                    case 8: //比例
                        // A new ratio dialog is built on every tap. Its listener is set after
                        // show, and each picked ratio type is passed to the presenter.
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatetxActivity.this,true,R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float w, float h, LSORatioType type) {
                                if(inspectPresenterHasNull()){
                                    return;
                                }
                                mPresenter.setVideoSizeRatio(type);
                            }
                        });
                        break;
                    case 9: //背景
                        if (backgroundDialog == null) {
                            backgroundDialog = new BackgroundDialog(VideoOperatetxActivity.this,true,R.layout.dialog_background);
                        }
                        if(inspectPresenterHasNull()){
                            return;
                        }
                        ConnectLayer currentConnectLayer = mPresenter.getCurrentConnectLayer();
                        if(currentConnectLayer==null){
                            return;
                        }
                        // The slider starts at the current clip's blur level. Each change is
                        // applied right away, to every clip when the dialog's apply-all option is
                        // on, otherwise to the current one.
                        backgroundDialog.indicatorSeekBar.setCurrentValue(currentConnectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                mPresenter.setVirtualBackground(progress,backgroundDialog.isApplyAll());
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
        // The play button toggles on the player's state, not on a field, so it stays correct after
        // pauses made elsewhere.
        vPlay.setOnClickListener(v -> {
            if (editPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        });
        // Runs last because the clip menu reads its titles and icons from videoEditResourceUtil,
        // which is set above.
        initClipRv();
    }

    /**
     * Message 1104 is posted by the quit popup after the draft is saved. Finishing through the
     * handler lets the click handler return first.
     */
    @Override
    protected void initHandler(Message msg) {
        if (msg.what == 1104) {
            finish();
        }
    }

    private void initClickEvent() {
        // The back arrow of the clip panel closes the panel and clears the checked strip, the
        // checked time line and the touch selection together.
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
                layerTouchView.clearAllLayers(); //置空所有的图层
            }
        });

        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export needs a cached access token. When the token is empty, the login screen
                // opens instead. Otherwise the resolution popup opens, and progress and completion
                // listeners are attached to the player before any resolution button can call
                // startExport.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(VideoOperatetxActivity.this);
                } else {
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatetxActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentPosition, int percent) {
                            // A cancel suppresses one progress message and resets the flag, so a
                            // later export shows progress again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }

                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            saveVideoCache();                                                       // 草稿箱缓存数据
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatetxActivity.this, dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatetxActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });


        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });

        // Opens the audio picker with AUDIO_SELECTOR_CODE on request 1666. onActivityResult
        // handles the result in its audio branch.
        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //音乐
                Intent intent = new Intent(VideoOperatetxActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                startActivityForResult(intent, 1666);
            }
        });

        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //音效
            }
        });

        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //录音

                initVoiceRecordingPopupWindow();

            }
        });

        // Tapping the preview area clears the touch selection, closes both submenus and the clip
        // panel, and unchecks strips and time lines.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerTouchView != null) {//点击预览界面隐藏层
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
     * 初始化视频
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {
        // Only runs with a non-empty selection. Resource preparation is queued on
        // AsyncTask.SERIAL_EXECUTOR, off the calling thread, while connectLayer runs right away on
        // the calling thread. The selection is cleared afterwards whether or not connectLayer
        // threw.
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                //视频编辑之前准备好素材文件
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatetxActivity.this).prepare();
                    }
                });

                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.connectLayer(mSelectedList); //打开气泡等素材到图层上
            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            mSelectedList.clear();
        }
    }

    /**
     * The thumbnails manager must exist first, because the time lines take their total width from
     * it. The rest of the method wires strip and time line events to the presenter and the panels.
     */
    private void initTimeView() {
        /*
        说明
        thumbnailsManager 负责操作 缩略图的 展示
        timeLinesManager 负责操作 贴纸等时间轴的展示
         */

        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        // Checking a strip selects that clip in the presenter, points the touch view at its layer
        // and refreshes the clip menu. It also opens the clip panel if hidden, closes both
        // submenus and pauses playback.
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());

                //这里进行适配器的更新
                refreshClipAdapterItem(true);

                if (rlClip.getVisibility() == View.GONE) {
                    rlClip.setVisibility(View.VISIBLE);
                    llSound.setVisibility(View.GONE);

                    saveFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                }
                //关闭二级菜单
                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }


                if(textStylePopupWindow!=null){
                    textStylePopupWindow.dismiss();
                }
                pause();
            }

            // Unchecking a strip hides the clip panel and key frame buttons and drops the touch
            // selection.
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
                // The transition popup is created once, as tall as the timeline plus the operation
                // bar. Its position and listener are reset on each icon tap, so choices apply to
                // the tapped junction.
                if (transitionPopupWindow == null) {
                    View popView = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int height = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, VideoOperatetxActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(videoPosition);
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int viewPos, long duration) {
                        // View position 0 removes the transition mark. Any other choice sets it
                        // with the chosen duration.
                        if (viewPos == 0) {
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        } else {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A duration change updates the mark only when it is non-zero and the
                        // strip already has a transition, so sliding alone never adds one.
                        if (duration != 0 && thumbnailsManager.getThumbnailStrips().get(videoPosition).isHasTransition()) {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        }
                    }
                });
            }
        });

        // Dragging a transition's length on the strip is forwarded to the presenter with the false
        // flag.
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int position, long duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setChangeTransitionDuration(position, duration, false);
            }
        });

        // A left trim drag of move pixels becomes move / PERBITMAP_SIZE seconds, in microseconds.
        // With PERBITMAP_SIZE at 100, move 50 gives 500,000 us. The new start is clamped at 0 and
        // the total shrinks by the same amount. Only clip 0 passes true when shifting the scroll
        // view's minimum.
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChangeEnd(int position, float move, boolean needLayout) {
                if (move == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long initStart = mPresenter.getCutStarTimeUs();
                long initEnd = mPresenter.getCutEndTimeUs();
                if (-1 == initStart || -1 == initEnd) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long leftChanged = (long) (move / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long start = initStart + leftChanged;
                if (position == 0) {
                    customHorizontalScrollView.setMinScrollOffsetDistance(move, true);
                } else {
                    customHorizontalScrollView.setMinScrollOffsetDistance(move, false);
                }

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                // Without needLayout, only the scroll bounds and time labels change. The
                // presenter's cut and the time lines stay as they are.
                if (needLayout) {
                    long totalUs = mPresenter.getDuration();
                    totalUs -= leftChanged;
                    mPresenter.setCutoffLayerDuration(start >= 0 ? start : 0, initEnd, totalUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(move, position == 0);
                }
            }

            // The right trim works like the left one, but the change is added to the end time and
            // to the total. For example, distance -30 px with PERBITMAP_SIZE at 100 shortens both
            // by 300,000 us.
            @Override
            public void onRightChangeEnd(int position, float distance, boolean needLayout) {
                if (distance == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long initStart = mPresenter.getCutStarTimeUs();
                long initEnd = mPresenter.getCutEndTimeUs();
                if (-1 == initStart || -1 == initEnd) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long rightChanged = (long) (distance / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long end = initEnd + rightChanged;
                customHorizontalScrollView.setMaxScrollOffsetDistance(distance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (needLayout) {
                    long totalUs = rightChanged + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(initStart, end, totalUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isFirst) {
                // 10 px is taken off the strip width before it reaches the scroll view and time
                // lines, the same 10 px that onRest takes off the maximum scroll distance.
                totalWidth = totalWidth - 10;
                customHorizontalScrollView.setTotalWidth(totalWidth);
                timeLinesManager.setTotalWidth(totalWidth);
                if (isFirst) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

            @Override
            public void onLeftChange(int position, float distance, float trimX) {

            }

            @Override
            public void onRightChange(int position, float distance, float trimX) {

            }

            @Override
            public void onPrepare(int position) {

            }
        });

        // The manager reports new scroll bounds after layout changes. The maximum is reduced by 10
        // px to match the width used in onTotalWidthChange.
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minScrollDistance, float maxScrollDistance) {
                customHorizontalScrollView.setMinScrollDistance((int) minScrollDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxScrollDistance - 10);
            }
        });

        // A time line tap clears the strip check, the touch selection, the clip panel and the key
        // frame buttons, then acts on the line's type. Subtitle, sticker and water_mark open the
        // submenu and show handles. Pip shows the picture-in-picture clip menu. Audio and effect
        // open only the submenu.
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);

                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                switch (timeLine.getType()) {
                    case "subtitle":
                        //初始化二级菜单

                        initSettingPopupWindow(getString(R.string.jianying_popup_SubtitlePopupWindow_XML_subtitle), "subtitle", timeLine.getTotalLayer());

                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "sticker":
                        //初始化二级菜单
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());

                        break;
                    case "pip":
                        if (submenuPopupWindow != null) {
                            submenuPopupWindow.dismiss();
                        }

                        if(textStylePopupWindow!=null){
                            textStylePopupWindow.dismiss();
                        }

                        refreshPipClipAdapterItem(timeLine.getTotalLayer());

                        timeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());



                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case "audio":
                        //初始化二级菜单
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SoundDialog_XML_textView_music), "audio", timeLine.getTotalLayer());
                        break;
                    case "effect":
                        //初始化二级菜单
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
                        break;
                    case "water_mark":
                        //初始化二级菜单
                        initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    default:
                        break;
                }
            }

            // Closes the attribute popup if shown. A non-null time line also closes both submenus,
            // while a null one unchecks the strip instead. The clip panel and touch selection are
            // cleared either way.
            @Override
            public void onCancelChecked(TimeLine timeLine) {
                if (adjustAttributePopupWindow != null) {
                    if (adjustAttributePopupWindow.isShowing()) {
                        adjustAttributePopupWindow.dismiss();
                    }
                }
                if(timeLine!=null){
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if(textStylePopupWindow!=null){
                        textStylePopupWindow.dismiss();
                    }
                }else{
                    thumbnailsManager.cancelCheck();
                }

                rlClip.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            // Dragging a time line reports its new start in seconds, which is multiplied by
            // 1,000,000 for the presenter. For example, 2.5 becomes 2,500,000 us.
            @Override
            public void onSuccessChange(TimeLine timeLine, float startTime, float timeLineWidthSeconds) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float oldStartTime, float oldEndTime) {

                // Resizing reports seconds. The duration, start and old bounds are all converted
                // to microseconds before reaching the presenter.
                long duration = (long) ((endTime - startTime) * 1000 * 1000);

                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), duration, (long) (oldStartTime * 1000 * 1000), (long) (oldEndTime * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int position) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {

            }
        });
    }

    private void initCustomHorizontalScrollView() {
        // Every scroll asks for a seek, but distanceTransTimeAndSeekTo returns while the player is
        // playing. The scrolling that scrollToTime does during playback therefore does not turn
        // into seeks.
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        // The scroll limits are shifted by half the screen width before they become time line
        // limits, the same offset used when placing time lines.
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minLimit, boolean canRefresh) {
                int min = (int) (minLimit + MeasureUtil.getScreenWidth(VideoOperatetxActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(min, canRefresh);
            }

            @Override
            public void onMaxLimitChange(float maxLimit) {
                int max = (int) (maxLimit + MeasureUtil.getScreenWidth(VideoOperatetxActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(max);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * Sets up the presenter's listeners once the player exists, then lets the save button record a
     * manual key frame at the current position.
     */
    private void initCompositionManager() {
        if (inspectPresenterHasNull()) {
            return;
        }

        mPresenter.initListener();




        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    /**
     * Maps a scroll offset back to a time. The percentage is the offset past the minimum divided
     * by the scroll span, clamped to 0 to 1. For example, min 100, max 1100 and distance 600 give
     * 0.5, which is 5,000,000 us of a 10,000,000 us total. Negative distances and calls during
     * playback do nothing.
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        if (editPlayer == null || editPlayer.isPlaying() || customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }
        long cur = 0;
        if (distance >= 0) {
            // scroll position mapped to a 0..1 fraction of the total duration
            float percent = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0F / (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0F;
            percent = percent > 1 ? 1 : (percent < 0 ? 0 : percent);
            cur = (long) (percent * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(cur);
            tvTimeCurrent.setText(TimeUtil.generateTime(cur));
        }
    }

    /**
     * Keeps the touch overlay exactly the size of the player's view, so touch coordinates match
     * layer positions. The layout params are only reassigned when a size differs, which avoids
     * needless relayouts.
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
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
                public void onLayerSelected(final ILayerInterface layer) {
                    // Effect layers are skipped, so they can never be selected through the
                    // overlay.
                    LSOLayer layer2 = (LSOLayer) layer;
                    if ("effect".equalsIgnoreCase(layer2.getTag())) {
                        return;
                    }
                    selectLayer(layer2);
                }

                @Override
                public void onLayerMove(ILayerInterface layer, final float cx1, final float cy1) {
                    hasPropertyChange = true;
                    // The offsets are measured from the player's centre. Within 5 px on an axis,
                    // the layer is pushed onto the centre by that offset, the guide line is shown,
                    // and one vibration fires on entering the zone.
                    float x1 = editPlayer.getWidth() / 2 - cx1;
                    float y1 = editPlayer.getHeight() / 2 - cy1;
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
                    // The shown angle is the absolute remainder of a full turn, truncated to one
                    // decimal. For example, -450.37 has remainder -90.37, so 90.3 is shown.
                    float shownAngle = (float) (Math.floor(Math.abs(rotateAngle % (360f)) * 10) * 1.0 / 10);
                    rotationAngle.setText(shownAngle + "°");
                    // count is the number of whole quarter turns in the angle, with the sign
                    // dropped. At 200 it is 2.
                    float v = rotateAngle / 90f;
                    int count = (int) Math.abs(v);
                    float rotate = 0f;
                    if (rotateAngle < 0) {
                        // For negative angles this is the signed distance to the nearest multiple
                        // of 90: at -89.4, count is 0 and max(-89.4, -0.6) gives -0.6.
                        rotate = Math.max(rotateAngle + count * -90, (count + 1) * -90 - rotateAngle);
                    } else {
                        // For positive angles this is the distance to the nearest multiple of 90:
                        // at 88.6 it is min(88.6, 1.4) = 1.4, and at 90.4 (count 1) it is min(0.4,
                        // 89.6) = 0.4.
                        rotate = Math.min(rotateAngle - count * 90, (count + 1) * 90 - rotateAngle);
                    }
                    // Within 1 degree of a right angle, the layer is turned onto it. The code
                    // tries adding the offset first and subtracting it second, and applies
                    // whichever leaves the angle an exact multiple of 90 under float remainder.
                    if (Math.abs(rotate) < 1) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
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

                    // The guide lines are shown only when the layer's centre equals the view
                    // centre exactly, as it does after a snap.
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
                    // Layers with an empty tag are handled as main-track clips, the same test
                    // selectLayer makes with isEmpty. The last remaining clip cannot be deleted.
                    // Tagged layers are looked up among the added layers and removed through the
                    // presenter.
                    if ("".equalsIgnoreCase(layer2.getTag())) {
                        if (inspectPresenterHasNull())
                            return;
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int index = mPresenter.findConnectLSOLayer(layer2);
                            if (index != -1) {
                                mPresenter.deleteConnectLayer(index);
                            }
                        } else {
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(layer2);
                        if (null != totalLayer) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }
                    }
                    // Whatever was deleted, every selection, submenu and panel that could refer to
                    // it is closed.
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                    if (textStylePopupWindow != null) textStylePopupWindow.dismiss();
                    if (rlClip.getVisibility() == View.VISIBLE) rlClip.setVisibility(View.GONE);
                    if (null != textStyleEditContainer) hideSubtitleEditPopup();
                    layerTouchView.clearAllLayers();

                }

                // A tap outside every layer clears the checks and closes the panels, but the touch
                // selection is kept.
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
                    // One automatic key frame is recorded at the current position per gesture that
                    // changed something. The angle label stays for 2 s, then hides. hasVibrate
                    // goes back to true, so the next rotation does not vibrate if it starts within
                    // a degree of a right angle.
                    if (hasPropertyChange) {
                        if (inspectPresenterHasNull())
                            return;
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                        hasPropertyChange = false;
                        if (rotationAngle.getVisibility() == View.VISIBLE) {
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
                        hasVibrate = true;
                    }
                }
            });
        }
    }

    /**
     * All player listeners are set before the asynchronous creation starts. The draft's width and
     * height are used only when both are non-zero; otherwise the player picks the size. Either way
     * init runs in the create callback, and any exception it throws ends in a toast.
     */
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
        // Before each frame is drawn, the presenter updates which clip is current, applies
        // key-framed values for that time and looks for a key frame at it.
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
        // The player's own touch events only mark that a property changed. The key frame is
        // recorded in the overlay's onLayerTouchUp.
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
        // Order matters here. The overlay and mosaic view are sized to the player first, and the
        // player's own gestures are turned off so the overlay handles them. Then presenter
        // listeners, the time views and the scroll view are set up. Clips are connected only after
        // that, so thumbnailsManager exists before clips are connected, since the thumbnail
        // callbacks dereference it. Preview starts last.
        resetLayerTouchView();
        //设置mosaicView的大小与editPlayer一致
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(layoutParams);
        editPlayer.setDisableTouchEvent(true);//屏蔽默认的手势操作.
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    /**
     * Main-track layers, null or untagged, check their strip and open the clip menu. Tagged layers
     * check their time line and open the editor their tag calls for.
     */
    private void selectLayer(LSOLayer clickedLayer) {
        if (null == clickedLayer || clickedLayer.getTag().isEmpty()) {
            int index = mPresenter.findConnectLSOLayer(clickedLayer);
            if (index == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
            } else {
                layerTouchView.setLayer(editPlayer, clickedLayer);
                // When that strip is already checked, only the overlay is updated, and the menu
                // refresh and panel changes are skipped.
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
            TotalLayer totalLayer = mPresenter.findAddedLSOLayer(clickedLayer);
            if (null == totalLayer) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
                return;
            }
            // -1 means the layer exists but has no time line, so nothing can be checked.
            int findAddedLSOLayerPosition = mPresenter.findAddedLSOLayerPosition(clickedLayer);
            if (findAddedLSOLayerPosition == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
                return;
            }
            thumbnailsManager.cancelCheck();
            timeLinesManager.setCheckBodyByIndex(findAddedLSOLayerPosition, true);
            if (clickedLayer.getTag().equals("sticker")) {
                initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
                layerTouchView.setLayer(editPlayer, clickedLayer);
            } else if (clickedLayer.getTag().equals("water_mark")) {
                initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", totalLayer);
                layerTouchView.setLayer(editPlayer, clickedLayer);
            } else if (clickedLayer.getTag().equals("subtitle")) {
                // textLayer is set before the editor opens, because the text watcher and colour
                // handlers render into whichever layer this field holds.
                textLayer = totalLayer.getLsoLayer();
                showSubtitleEditPopup((TextInfo) totalLayer.getLsoLayer().getUserObject());
                layerTouchView.setLayer(editPlayer, clickedLayer);
            } else if (clickedLayer.getTag().equals("pip")) {
                if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                if (textStylePopupWindow != null) textStylePopupWindow.dismiss();
                refreshPipClipAdapterItem(totalLayer);
                rlClip.setVisibility(View.VISIBLE);
                layerTouchView.setLayer(editPlayer, clickedLayer);
            }
        }
    }

    /**
     * 设置马赛克的大小位置
     */
    private void setMosaicViewSize() {
        // Turns on the current layer's first mosaic rect and lays the overlay over the whole
        // player. The overlay's movement is limited to the layer's rectangle in the view.
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);

        RectF limitRectF = new RectF();
        LSORect currentRectInView = mPresenter.getCurrentLayer().getCurrentRectInView(); //获取当前层在view中的位置和大小
        limitRectF.left = currentRectInView.x;
        limitRectF.top = currentRectInView.y;
        limitRectF.right = limitRectF.left + currentRectInView.width;
        limitRectF.bottom = limitRectF.top + currentRectInView.height;
        mosaicView.setLimitRectF(limitRectF);

        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One LSORect is reused for every move. Positions are sent with the limit rectangle's
            // width and height, so the layer can scale them to its own size.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float x, float y, float width, float height) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = width;
                lsoRect.height = height;
                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, limitRectF.width(), limitRectF.height());

            }
        });
    }
//时间条管理

    public void initExportPopupWindow() {

        // Created once, with a height of 160 dp plus the timeline rows. If it is already showing,
        // nothing is re-bound. Each button dismisses the popup before starting export at its
        // resolution, using listeners attached by the export click handler.
        if (exportPopupWindow == null) {
            int line_height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            int heigth = MeasureUtil.dip2px(this, 160) + line_height;
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null);
            exportPopupWindow = new ExportPopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, heigth, this);
            exportPopupWindow.cancelEnable(true);
        }
        if (exportPopupWindow.isShowing()) return;

        exportPopupWindow.setBottomPopup(rvVideoOperate);

        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });

        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }

        });
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }

    /**
     * 显示 新建字幕输入窗口
     * 输入文字确认后 自动添加一个 文字贴图图层
     */
    private void initSubtitlePopupWindow() {
        // Created once at the operation bar's height. Confirming text closes it, renders a bitmap
        // asynchronously, then adds the text layer on the UI thread and opens the style editor for
        // it.
        if (subtitlePopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.popupwindow_subtitle, null);
            subtitlePopupWindow = new SubtitlePopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String content) {

                subtitlePopupWindow.dismiss();
                final TextInfo textInfo = new TextInfo(content);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        VideoOperatetxActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                /**
                                 * 添加一个 文字贴图图层
                                 */
                                textLayer = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true).getLsoLayer();
                                if (textLayer == null) {
                                    onToast(" 文字添加失败！", true);
                                    return;
                                }
                                showSubtitleEditPopup(textInfo);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }

                });
            }
        });
    }


    /***
     * 显示轨道 编辑显示 submenuPopupWindow
     * @param title
     * @param menuType
     * @param commonLayer
     */
    private void initSettingPopupWindow(String title, String menuType, final TotalLayer commonLayer) {
        // The attribute popup is created first so the submenu can be given it. A null layer shows
        // a toast and stops. Title, layer and type are updated on every call, and the popup is
        // shown only if not already showing.
        initAdjustAttributePopupWindowNoShow();

        if (commonLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            View dialogView = getLayoutInflater().
                    inflate(R.layout.popupwindow_setting, null);
            submenuPopupWindow = new SubmenuPopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(commonLayer);
        submenuPopupWindow.setMenuType(menuType);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }


        /**
         * 底部删除按钮
         */
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {//删除素材对象
                    if (inspectPresenterHasNull()) return;
                    if (mPresenter.findTotalLayerPosition(totalLayer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }

                    mPresenter.deleteAddedLayer(totalLayer);
                    // The path is removed from the loader's selection, so the picker no longer
                    // shows this file as chosen.
                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }

            });
        }

        /**
         * 底部 动画按钮
         */
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(commonLayer);
            }
        });

        /**
         * 底部 返回按钮
         */
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });

    }

    /**
     * 调节页面 ： 不显示
     */
    private void initAdjustAttributePopupWindowNoShow() {

        // Created once, as tall as the timeline plus the time row, and left unshown.
        if (adjustAttributePopupWindow == null) {
            int line_height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View dialogView = getLayoutInflater().
                    inflate(R.layout.popupwindow_adjust_attribute, null);
            adjustAttributePopupWindow = new AdjustAttributePopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, line_height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * 动画选择 页面
     * @param commonLayer
     */
    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // Each option opens the animation list for the same layer, with the in, out or group type.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation, null);
            animationPopupwindow = new AnimationPopupwindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        /**
         * 入场动画选项
         */
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });

        /**
         * 出场动画选项
         */
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });

        /**
         * 组合动画选项
         */
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    /**
     * 动画 普通 popwindow
     * @param type 5000 入场, 5001 出场, 5002 组合
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        // The slider runs from 0.1 s to the whole composition's duration in seconds. An existing
        // animation puts the slider at its duration and highlights its item 200 ms later. When
        // none exists, the time row is hidden and the layer gets a 1,000,000 us default, matching
        // the slider value of 1.
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation_add, null);
            animationAddPopupWindow = new AnimationAddPopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }

        // Checked after the popup is built but before any presenter value is read.
        if (inspectPresenterHasNull()) return;

        animationAddPopupWindow.setType(type);

        /**
         * 如果已添加了动画，则将seekbar上移至已添加的动画的时长位置 不然就直接给个多的数吧、
         */
        // The slider works in seconds while layer durations use a scale of 1,000,000 per second,
        // e.g. a duration of 15,000,000 gives a maximum of 15.0; the same factor is applied when
        // converting back.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);

        if (type == AnimationAddPopupWindow.ANIMATION_IN &&
                commonLayer.getLsoAnimationIn() != null) {//如果是入场动画
            animationAddPopupWindow.animation_time.setCurrentValue((commonLayer.getAnimationInDuration() * 1f / 1000 / 1000));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT &&
                commonLayer.getLsoAnimationOut() != null) {//如果是出场动画
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP &&
                commonLayer.getLsoAnimationGroup().size() != 0) {//如果是组合动画
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1f);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN :
                    commonLayer.setAnimationInDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT :
                    commonLayer.setAnimationOutDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP :
                    commonLayer.setAnimationGroupDuration(1000000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        /**
         * 点击 某个动画
         */
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 removes the animation of this type, resets the count label to 0 and
                // hides the time row.
                if (position == 0) {//0 表示无动画
                    animationAddPopupWindow.times_current.setText(String.valueOf(0));
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN :
                            commonLayer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT :
                            commonLayer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP :
                            commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                    return;
                }
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN: {
                        // The current duration is read before the animation is replaced and set
                        // again after it, so swapping animations keeps the length the user chose.
                        long duration = commonLayer.getAnimationInDuration();
                        commonLayer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn
                                (VideoOperatetxActivity.this, position), position, false);
                        commonLayer.setAnimationInDuration(duration, true);
                        commonLayer.setAnimationInIndex(position);
                        break;
                    }
                    case AnimationAddPopupWindow.ANIMATION_OUT: {
                        long duration = commonLayer.getAnimationOutDuration();
                        commonLayer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut
                                (VideoOperatetxActivity.this, position), position, false);
                        commonLayer.setAnimationOutDuration(duration, true);
                        commonLayer.setAnimationOutIndex(position);
                        break;
                    }
                    case AnimationAddPopupWindow.ANIMATION_GROUP: {
                        long duration = commonLayer.getAnimationGroupDuration();
                        // A group with no duration yet takes the slider's value in microseconds,
                        // for example 1.5 becomes 1,500,000.
                        if (duration == 0)
                            duration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000 * 1000);
                        // Group animations are counted across the presenter's layers and capped
                        // below 20. At 20, a toast is shown and nothing is added.
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            commonLayer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(
                                    VideoOperatetxActivity.this, position), position, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                            commonLayer.setAnimationGroupDuration(duration, true);
                        } else {
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                            return;
                        }
                        break;
                    }
                }
            }
        });
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeStart(float progress) {

            }

            // Only the end of a slider drag is applied, again turning seconds into microseconds.
            @Override
            public void onChangeEnd(float progress) {
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN :
                        commonLayer.setAnimationInDuration((long) (progress * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT :
                        commonLayer.setAnimationOutDuration((long) (progress * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP :
                        commonLayer.setAnimationGroupDuration((long) (progress * 1000 * 1000), true);
                        break;
                }
            }
        });

    }

    /**
     * 初始化裁剪
     * @param commonLayer
     */
    private void initCropPopupWindow(final CommonLayer commonLayer) {
        // A new crop popup is built on every call, as tall as the whole editor, and the editor is
        // hidden while it is open. On dismiss, the background resumes, the editor is shown again
        // and the cropped layer is selected again.
        int height = container_all.getHeight();
        View dialogView = getLayoutInflater().
                inflate(R.layout.popupwindow_crop, null);
        cropPopupWindow = new CropPopupWindow
                (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate);//设置底部弹出以及下面的剪切距离
        container_all.setVisibility(View.GONE);

        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inspectPresenterHasNull()) return;
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }
//添加录音音频功能

    private void initVoiceRecordingPopupWindow() {
        // A new popup is built on every call at the timeline's height. Recordings are checked for
        // existence and format before being added. The start time comes from the popup's
        // getStartTime, not from the callback's argument.
        int height = customHorizontalScrollView.getHeight();
        View dialogView = getLayoutInflater().
                inflate(R.layout.popupwindow_voice_recording, null);
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow
                (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) return;
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String path, long startTimeUs) {
                if (!FileUtil.fileExists(path)) {
                    onToast(activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                // A null audio layer from the presenter means the add failed.
                if (mPresenter.addAudioLayer(path, voiceRecordingPopupWindow.getStartTime(),
                        getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording))
                        .getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });

        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Created once. Confirm saves the draft, then posts message 1104 so initHandler finishes the
     * activity. Cancel only closes the popup.
     */
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null);
            quitEditPopupWindow = new QuitEditPopupWindow
                    (dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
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
        if (!quitEditPopupWindow.isShowing())
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);

    }

    /**
     * Saves the position and disables layer touches while the cover popup is open. The dismiss
     * listener enables touches again and seeks back.
     */
    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            int height = rvVideoOperate.getHeight()
                    + customHorizontalScrollView.getHeight()
                    + rlTime.getHeight();
            View view = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            coverPopupWindow.cancelEnable(false);
        }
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
     * Preview starts before the error and progress listeners are attached. Progress then drives
     * both the timeline scroll and the current time label.
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int ret) {
                // The loading message shown for drafts is dismissed before the error dialog
                // appears.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(VideoOperatetxActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int percent) {
                scrollToTime(ptsUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUs));
            }
        });
    }

    /**
     * The presenter recomputes its totals before they are read for the labels.
     */
    private void refreshTime() {
        if (inspectPresenterHasNull()) return;
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }



    /**
     * Starting playback hides the clip panel and key frame buttons and unchecks the strip. The
     * player then controls the timeline's scroll.
     */
    public void play() {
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


    public void pause() {
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    private void startPlayback() {
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * Seeks to the cut start of the first clip, scrolls to the left end and pauses.
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) return;
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }

    /**
     * Maps a time to an offset from the scroll minimum, in proportion to the total duration. For
     * example, 2,500,000 us of 10,000,000 us over a span of 1000 px gives 250. When the presenter
     * is missing, it returns -1.
     */
    private int getScrollLengthByTime(long ptsUs) {
        if (inspectPresenterHasNull()) return -1;
        return (int) (ptsUs * 1.0 / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    /**
     * Maps a playback timestamp to a scroll offset. At 100 percent the player is paused and
     * lastScrollOffset keeps the last position from before the end.
     */
    private void scrollToTime(long ptsUs, int percent) {
        int scrollOffset = getScrollLengthByTime(ptsUs);
        // Adds the minimum back, the reverse of the subtraction in distanceTransTimeAndSeekTo.
        customHorizontalScrollView.setScrollX(scrollOffset + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100) {
            pause();
        } else {
            lastScrollOffset = scrollOffset;
        }
    }

    /**
     * The adapter is created before initClipRvData builds the lists. refreshClipAdapterItem later
     * loads clipList into it through replaceData.
     */
    private void initClipRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvClip.setLayoutManager(linearLayoutManager);
        rvClip.setNestedScrollingEnabled(false);
        clipAdapter = new ClipAdapter(R.layout.dialog_clip_item, clipList);
        rvClip.setAdapter(clipAdapter);

        initClipRvData();
        initClipAdapter();
    }

    /**
     * Position 0 is green matting, followed by the 14 titles and icons from videoEditResourceUtil,
     * copied from their index 0 into index 1 onward.
     */
    private void initClipRvData() {
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
        // The click handler switches on adapter position, so each case number is tied to the order
        // of these menu arrays.
        // 老版本的片段菜单：第 0 项抠绿，后面是现在的 14 项
        String[] clipMenuTitle = new String[15];
        int[] clipMenuIcon = new int[15];
        clipMenuTitle[0] = getString(R.string.older_clip_matting);
        clipMenuIcon[0] = R.drawable.icon_clip_matting;
        System.arraycopy(videoEditResourceUtil.getClipMenuTitle(), 0, clipMenuTitle, 1, 14);
        System.arraycopy(videoEditResourceUtil.getClipMenuIcon(), 0, clipMenuIcon, 1, 14);
        for (int i = 0; i < clipMenuTitle.length; i++) {
            clipList.add(new ClipBean(clipMenuIcon[i], clipMenuTitle[i], true));
        }
        // Each entry is copied from a clip menu index, so the picture-in-picture menu follows the
        // clip menu's titles and icons.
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



    /**
     * The angle field belongs to this listener instance and starts at 90. Taps rotate to 90, 180,
     * 270 and 360, then back to 90. refreshClipAdapterItem(true) installs a fresh listener, so the
     * cycle restarts at 90.
     */
    private void initClipAdapter() {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean item = clipAdapter.getItem(position);
                switch (position) {
                    case 0:
                        // Green matting toggles. Turning it on also sets level 10.
                        if (inspectPresenterHasNull()) return;
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    case 1:
                        // Marks the picker as a replace, then opens it with the default result
                        // code, which onActivityResult turns into replaceVideo.
                        isAddVideo = false;
                        jumpToSelectorAc(1, Constant.DEFAULT_CODE);
                        break;
                    case 2:
                        if (inspectPresenterHasNull()) return;
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 3:
                        if (inspectPresenterHasNull()) return;
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 4:
                        if (variableSpeedPopupwindowtx == null) {
                            View view1 = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowtx = new VariableSpeedPopupwindowtx(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperatetxActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindowtx.cancelEnable(true);
                        variableSpeedPopupwindowtx.setBottomPopup(rvVideoOperate);
                        break;
                    case 5:
                        if (inspectPresenterHasNull()) return;
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 6:
                        if (videoBeautyDialog == null) {
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatetxActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) return;
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The dialog starts at the layer's current beauty level, and slider
                        // changes are applied to the layer as they happen.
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
                    case 7:
                        if (inspectPresenterHasNull()) return;
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        // Set after initVideoNoTransparentDialog, this listener replaces the one
                        // set there. The main-track version also records an automatic key frame
                        // when a drag ends.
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
                    case 8:
                        // the last remaining clip cannot be deleted
                        if (thumbnailsManager.getThumbnailStrips().size() <= 1) {
                            return;
                        }
                        rlClip.setVisibility(View.GONE);
                        if (inspectPresenterHasNull()) return;
                        int currentVideoIndex = mPresenter.deleteConnectLayer();
                        // The index returned after deleting is clamped to the new last clip. For
                        // example, 3 with three clips left becomes 2. The view then scrolls so
                        // that clip's start sits near the centre.
                        currentVideoIndex = currentVideoIndex >= mPresenter.getConnectLayersSize() ? mPresenter.getConnectLayersSize() - 1 : currentVideoIndex;
                        int scrollLength = (int) thumbnailsManager.getScrollDistanceByIndex(currentVideoIndex);
                        customHorizontalScrollView.setScrollX(scrollLength - (MeasureUtil.getScreenWidth(VideoOperatetxActivity.this) / 2 - 20));
                        mPresenter.setCurrentVideoIndex(currentVideoIndex);
                        refreshClipAdapterItem(false);
                        break;
                    case 9:
                        if (inspectPresenterHasNull()) return;
                        // Reversing is skipped for image clips.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
                            return;
                        }
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
                        pause();
                        break;
                    case 10:
                        if (inspectPresenterHasNull()) return;
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11:
                        if (inspectPresenterHasNull()) return;
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 12:
                        if (inspectPresenterHasNull()) return;
                        mPresenter.getCurrentLayer().setRotation(angle);
                        angle = angle == 360 ? 0 : angle;
                        angle += 90;
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:
                        if (inspectPresenterHasNull()) return;
                        if (mPresenter.getCurrentLayer().isMirrorX()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 14:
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


    /**
     * 需要刷新分割和删除等功能是否可用
     *
     * @param refresh 是否刷新分割和删除等功能是否可用
     */
    private void refreshClipAdapterItem(boolean refresh) {
        // Delete, at index 8, is available only with more than one clip. Entries 4, 5, 9 and 10
        // are off for image clips. With refresh true, clipList is loaded again and its listener
        // installed again, which is needed after the picture-in-picture menu replaced both.
        if (inspectPresenterHasNull()) {
            return;
        }

        if (mPresenter.getConnectLayersSize() <= 1) {//删除
            clipList.get(8).setEdit(false);
        } else {
            clipList.get(8).setEdit(true);
        }
        // 图片层不可使用部分功能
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
        if (refresh) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }


    /**
     * 画中画
     */
    private void initPipClipAdapter(TotalLayer pipLayer) {
        // Each call installs a new listener bound to this picture-in-picture layer, with its own
        // rotation counter starting at 90. Positions follow pipList, not the clip menu.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//此次监听所有画中画都监听
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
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

                    case 4:  //不透明
                        initVideoNoTransparentDialog(pipLayer);
                        break;
                    case 5: //删除
                        if (inspectPresenterHasNull()){
                            break;
                        }
                        // 先寻求出对应的position 然后进行删除
                        int position1 = mPresenter.findTotalLayerPosition(pipLayer);
                        if (position1 == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        // 删除页面添加的图片列表 key 即图片路径
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(position1).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);

                        //删除时间轴中的图标
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);

                        break;
                    case 6://裁剪
                        initCropPopupWindow(pipLayer);

                        break;
                    case 7://动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8://旋转
                        // Same rotation cycle as the main menu: 90, 180, 270, 360, then 90 again.
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());

                        break;
                    case 9://水平

                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();

                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10://垂直
                        if (pipLayer.getLsoLayer().isMirrorY()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(false, true);
                        }
                    default:
                        break;

                }
            }
        });
    }

    private void refreshPipClipAdapterItem(TotalLayer pipLayer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(pipLayer);
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Created once. The layer's opacity is copied into the dialog's percent before it is shown,
     * and slider changes set the layer's opacity right away.
     */
    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {

        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }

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

    /**
     * The volume at opening is kept so the close button can restore it. A new value is applied
     * only when a drag ends, and confirm keeps whatever was applied.
     */
    private void initVolumeDialog(CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();

        float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();

        volumeDialog.seekBarVolume.setCurrentValue(former);
        volumeDialog.seekBarVolume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            float volume = 0;

            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                volume = progress;
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(volume);
            }
        });

//        取消 不需要保存
        volumeDialog.iv_close.setOnClickListener(v -> {
            volumeDialog.dismiss();
            commonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
        });
//            保存
        volumeDialog.iv_confirm.setOnClickListener(v -> {
            volumeDialog.dismiss();
        });
    }

    // 调节框
    private void initVideoAdjustDialog(CommonLayer layer) {
        // Created once and pointed at the given layer on every call, so a single dialog serves
        // main-track and picture-in-picture layers.
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    // 滤镜
    private void initFilterDialog(CommonLayer layer) {
        // Created once. The dialog receives the whole layer wrapper.
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        filterDialog.setLayer(layer);
        filterDialog.setBottom();
        filterDialog.show();
    }


    // endregion

    // region 添加各种层和发起added相关回调

    /**
     * 往底部视频条上添加素材视频
     */
    private void addVideo(List<MediaEntityBean> selects) {

        // The bottom panel and key frame buttons are reset only after connectLayer returns; any
        // exception is logged and reported with a toast.
        try {
            // The bottom panel and key frame buttons are reset only after connectLayer returns, so
            // a failed add leaves them as they were and shows a toast.
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(selects);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }

    }

    /**
     * 替换视频
     */
    private void replaceVideo(MediaEntityBean selectBean) {
        {

            // The bottom panel and key frame buttons are reset only after the replace returns. Any
            // exception is reported with a toast.
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.replaceVideoLayer(selectBean);
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);

            }


        }
    }


    /**
     * 往底部视频条上添加图片素材
     */
    private void insertPicture(List<MediaEntityBean> selects) {
        // Image clips go through the same connectLayer path as video clips, with a different
        // failure toast.
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(selects);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }


    /**
     * 添加音频轨道
     */
    private void addAudioByVideo(List<MediaEntityBean> selects) {

        // Only the first selection is used. Its name follows a source label in the layer's
        // description.
        String audioPath = selects.get(0).path;
        if (!FileUtil.fileExists(audioPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(audioPath)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        if (mPresenter.addAudioLayer(audioPath, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + selects.get(0).name).getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }


//    ---------------------------------------------------------------------------------------------------------------------------
//    跳转 自定义选择器

    private void jumpToSelectorAc(int maxCount, int resultCode) {
        // 自己定义的相册选择器
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);
        // A count of zero or less becomes 20, and a result code of zero or less becomes
        // DEFAULT_CODE. The picker is told the paths of every main-track clip and every water_mark
        // or pip layer, so it can mark files already in use.
        if (maxCount <= 0) {
            maxCount = 20;
        }
        intent.putExtra("max_count", maxCount);
        if (resultCode <= 0) {
            resultCode = Constant.DEFAULT_CODE;
        }
        intent.putExtra("result_code", resultCode);
        // 记录已添加的底部片段、水印和画中画的路径
        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
                localMediaLoader.getAddedPathList().clear();
                for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
                }

                for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null && (
                            mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip")
                    )) {
                        localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());

                    }
                }

            }
        }

        startActivityForResult(intent, 1666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every picker returns on request code 1666, and the result code decides the branch.
        // Selections are read from localMediaLoader, not from the returned Intent.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {
            List<MediaEntityBean> selectList = localMediaLoader.getSelects();
            if (selectList != null && selectList.size() > 0) {
                if (isAddVideo) {//如果是插入或者是画中画
                    // The first selection's type decides, so a mixed selection is treated by
                    // whatever comes first.
                    if (selectList.get(0).type.equalsIgnoreCase("image")) {
                        //插入图片
                        insertPicture(selectList);
                    } else {
                        //插入视频
                        addVideo(selectList);
                    }
                } else {//如果是替换
                    replaceVideo(selectList.get(0));
                }


            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {
            // 新增画中画
            List<MediaEntityBean> selectPip = localMediaLoader.getSelects();
            if (selectPip.size() == 0) {
                return;
            }
            String path = selectPip.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Picture-in-picture video is added asynchronously at the current playback
                // position.
                mPresenter.addVideoLayerAsync(path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }

        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {
            // 水印

            List<MediaEntityBean> selectWater = localMediaLoader.getSelects();
            if (selectWater.size() == 0) {
                return;
            }
            String path = selectWater.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            inspectPresenterHasNull();
            // Added as a bitmap layer tagged water_mark. selectLayer then checks its time line and
            // opens its submenu.
            LSOLayer layer = mPresenter.addBitmapLayer(path, false, "water_mark",
                    getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (layer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(layer);

        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {
//         画布背景

            List<MediaEntityBean> selectBg = localMediaLoader.getSelects();
            if (selectBg.size() == 0) {
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }

            // 只能设置一张
            mPresenter.getCurrentConnectLayer().setBackgroundPath(selectBg.get(0).path);

        } else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {//视频中的音频处理
            List<MediaEntityBean> videoList = new ArrayList<>();
            videoList.addAll(localMediaLoader.getSelects());
            // The selection is copied into a new list before cancelSelected is called, so this
            // branch works from that copy.
            localMediaLoader.cancelSelected();

            if (videoList.size() == 0) {
                return;
            }
            addAudioByVideo(videoList);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE) {

            List<MediaEntityBean> coverList = new ArrayList<>();
            coverList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();

            if (coverList.size() == 0) {
                return;
            }

            // The first selected image becomes the cover, but only while the cover popup exists.
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(coverList.get(0).path);//从资源文件选择封面图

            }
        } else if (requestCode == 1666 && resultCode == RESULT_CANCELED) {
            // 未选择时封面弹窗回到第一个标签
            if (coverPopupWindow != null) {
                // Cancelling the picker while choosing a cover selects the cover popup's first tab
                // again.
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    // endregion

    // region 外部生命周期方法onResume,onPause,onBackPressed,onDestory,onKeyUp
    @Override
    protected void onResume() {
        // Resume is asynchronous, and playback is paused once it completes. An exception there
        // shows a toast and pauses through this activity's pause.
        super.onResume();
        if (editPlayer != null) {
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
        // The player pauses with the activity.
        super.onPause();
        if (editPlayer != null)
            editPlayer.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Releases the player, clears the static draft so a later launch not made through
        // loadRecordedVideo reads the media loader, detaches the presenter and cleans its
        // composition, then cancels both panel animators.
        super.onDestroy();
        if (editPlayer != null) {
            editPlayer.onDestroy();
        }

        if (recordPlayerOperation != null) {
            recordPlayerOperation = null;
        }

        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.getCompositionManager().clean();
        }


        if (subtitleEditAnimatorInPop != null) {
            subtitleEditAnimatorInPop.cancel();
            subtitleEditAnimatorInPop = null;
        }
        if (subtitleEditAnimatorOutPop != null) {
            subtitleEditAnimatorOutPop.cancel();
            subtitleEditAnimatorOutPop = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key opens the quit popup and returns false, leaving the quit decision to the
        // popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {//点击返回键的时候弹出退出编辑的提示弹窗
            initQuitEditPopupWindow();
            return false;
        }
        return super.onKeyUp(keyCode, event);


    }

    // endregion

    // region 输入面板和字幕编辑栏弹出相关回调和控制方法

    /**
     * 显示编辑框的动画效果
     */
    private void initShowSubtitleEditAnimator() {
        //显示添加文字面板时的目标位置
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        // Translation goes from containerHeight down to 0, bringing the panel into view. With a
        // height of 1000, a value of 0.25 puts it at 750.
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null)
                    textStyleEditContainer.setTranslationY(containerHeight - (containerHeight * (float) animation.getAnimatedValue()));
            }
        });
        // Translation goes from 0 up to containerHeight, moving the panel below its resting place.
        // Both animators read containerHeight on every frame.
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * (float) animation.getAnimatedValue());
                }
            }
        });
    }

    private void showSubtitleEditPopup(TextInfo subtitleInfo) {
        // Needs both the input view and subtitle info. Without either, nothing is shown.
        if (inputText != null && subtitleInfo != null) {

            customText.loadTextInfo(subtitleInfo);
            // setText runs while the previous watcher is still attached. Because customText
            // already holds this subtitle's content, that watcher's equality check returns early
            // and does not render again.
            inputText.setText(subtitleInfo.getContent());

            inputText.requestFocus();
            inputText.setSelection(inputText.getText().length());

            // The old start listener is removed so only one makes the panel visible. The slide
            // runs only when the panel is not already in place.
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
            if (textStyleEditContainer.getTranslationY() != 0) {
                subtitleEditAnimatorOutPop.start();
            }
            //停止播放
            this.pause();

            // The timeline is hidden while the style panel is open and shown again by
            // hideSubtitleEditPopup.
            customHorizontalScrollView.setVisibility(View.GONE);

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
                    if (customText == null || textLayer == null) {
                        return;
                    }
                    // Skips rebuilding the bitmap when the text matches the current content.
                    if (customText.getContent().equals(s.toString())) {
                        return;
                    }
                    customText.setContent(s.toString());
                    updateTextLayer(customText,textLayer);
                }
            };
            inputText.addTextChangedListener(subtitleTextWatcher);
        }
    }

    /**
     * The panel slides away only when fully shown, and becomes GONE at the end of the animation.
     * The keyboard is hidden and showSoftInput reset even when the views are missing.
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
            if (textStyleEditContainer.getTranslationY() == 0f) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    /**
     * The keyboard listener is attached once. The panel is half the screen height and starts moved
     * down by its own height, so it is hidden until the Out animator runs.
     */
    private void initSubtitleEditPopupView() {
        //软键盘显示监听
        if (softInputUtil ==null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean softInputVisibility, int keyboardHeight, int visibleHeight) {
                    showSoftInput = softInputVisibility;
                }
            });
        }
        //设置容器的高度
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.5F);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);

        initShowSubtitleEditAnimator();

        View view = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView font_style = view.findViewById(R.id.text_tab_item_text);
        font_style.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));

        // Closing the panel writes the edited text into the added layer's description for the time
        // line, redraws the time line and stores the text info on the layer. textLayer is then set
        // to null, so later watcher and colour calls return early.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSubtitleEditPopup();

                if (textLayer == null || customText == null) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                timeLineView.invalidate();

                textLayer.setUserObject(customText.getTextInfo());
                textLayer = null;
            }
        });
        SubtitleEditColorAdapter colorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(colorAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // A whole-style colour sets the text colour, a black border and a stroke width of 3 at
        // once.
        colorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText == null || textLayer == null) {
                    return;
                }
                customText.setTextColor(color);
                customText.setBorderColor(Color.BLACK);
                customText.setBorderStrokeWidth(3f);

                updateTextLayer(customText, textLayer);

            }
        });

        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        textColorAdapter.setHasNone(false);

        // One colour list serves all four attributes, and textStyleType picks which one changes.
        // For border, background and shadow, position 0 means transparent.
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                switch (textStyleType) {
                    case Constant.TEXT_COLOR: {
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        customText.setTextColor(color);
                        updateTextLayer(customText, textLayer);
                    }
                    break;
                    case Constant.TEXT_BORDER:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        if (position == 0) {
                            //透明
                            customText.setBorderColor(Color.TRANSPARENT);
                        } else {
                            customText.setBorderColor(color);
                        }
                        updateTextLayer(customText,textLayer);
                        break;
                    case Constant.TEXT_BACKGROUND:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        if (position == 0) {
                            //透明
                            customText.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            customText.setBackgroundColor(color);
                        }
                        updateTextLayer(customText, textLayer);
                        break;
                    case Constant.TEXT_SHADOW:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        if (position == 0) {
                            //透明
                            customText.setShadowColor(Color.TRANSPARENT);
                        } else {
                            customText.setShadowColor(color);
                        }
                        updateTextLayer(customText,textLayer);
                        break;
                    default:
                        break;
                }

            }
        });
        //进度条
        attributeAdjustSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        // The slider's fraction is scaled by TEXT_ALPHA_CONSTANT, for example 0.5
                        // times the constant. The reverse division gives the slider's position
                        // when the colour title is picked.
                        int alpha = (int) (seekBar.getProgressFloat() * Constant.TEXT_ALPHA_CONSTANT);
                        customText.setTextAlpha(alpha);
                        updateTextLayer(customText, textLayer);
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        // The slider's fraction scales TEXT_MAX_BORDER_SIZE to a stroke width.
                        // Background and shadow have no slider case.
                        float strokeWidth = seekBar.getProgressFloat() * Constant.TEXT_MAX_BORDER_SIZE;
                        customText.setBorderStrokeWidth(strokeWidth);
                        updateTextLayer(customText, textLayer);
                        break;
                }
            }
        });
        // The slider starts at the renderer's current alpha, divided by TEXT_ALPHA_CONSTANT.
        attributeAdjustSeekBar.setProgress(customText.getTextAlpha() / (Constant.TEXT_ALPHA_CONSTANT * 1f));

        // Each title resets all four to white, highlights itself and sets the style type. Colour
        // offers no transparent item and shows the alpha slider.
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_COLOR;
                textColorTitle.setTextColor(Color.YELLOW);

                textColorAdapter.setHasNone(false);

                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress(customText.getTextAlpha() / (Constant.TEXT_ALPHA_CONSTANT * 1f));

            }
        });
        // Border offers a transparent first item and sets the slider from the current stroke
        // width.
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();

                textStyleType = Constant.TEXT_BORDER;
                textBorderTitle.setTextColor(Color.YELLOW);

                textColorAdapter.setHasNone(true);

                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));

                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() / (Constant.TEXT_MAX_BORDER_SIZE * 1f));
            }
        });
        // Background and shadow hide the slider and keep the transparent first item.
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();

                textStyleType = Constant.TEXT_BACKGROUND;

                textBackgroundTitle.setTextColor(Color.YELLOW);

                textColorAdapter.setHasNone(true);

                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();

                textStyleType = Constant.TEXT_SHADOW;
                textShadowTitle.setTextColor(Color.YELLOW);

                textColorAdapter.setHasNone(true);

                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Renders the text asynchronously and swaps the new bitmap into the layer with
     * switchBitmapWithRecycle. A render error leaves the layer unchanged.
     */
    private void updateTextLayer(CustomText customText,LSOLayer mTxLayer) {
        if (customText == null || mTxLayer == null) {
            return;
        }
        customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                mTxLayer.switchBitmapWithRecycle(bitmap, true);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Resets all four style titles to white, so only the one picked next is highlighted.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }


}
