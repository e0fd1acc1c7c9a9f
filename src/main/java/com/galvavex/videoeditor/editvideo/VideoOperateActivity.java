/*
 * Runs the multi-track video editing screen as the view side of an EditVideoPresenter. It takes
 * the chosen media, either from the album selection or from a saved draft record, creates an
 * LSOEditPlayer over them, and mirrors the presenter's layer model onto three things: a strip
 * track of main clips, a time-line track of added layers, and a horizontal scroll view whose
 * scroll position is the play head. Presenter callbacks update those tracks, while gestures on the
 * tracks, the layer touch overlay, the bottom menus and the many popups call back into the
 * presenter. getIntentData fills the selection that initView turns into player assets; only the
 * player's asynchronous onCreate wires the time views and connects the media, so the track
 * managers stay null until then. Two static fields, the draft record and its cache configuration,
 * link loadRecordedVideo, the export flow and onDestroy across activity instances.
 */
package com.galvavex.videoeditor.editvideo;


import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.VideoOperateBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;
import com.bridatix.common.view.MosaicView2;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMosaicRect;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import java.util.ArrayList;
import java.util.List;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.galvavex.videoeditor.editvideo.adapter.StickerAdapter;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.bean.StickerBean;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSORatioType;
import android.os.AsyncTask;
import android.os.Message;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import java.io.IOException;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailStrip;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.bridatix.common.util.TimeUtil;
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
import com.galvavex.videoeditor.editvideo.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.editvideo.adapter.TextColorAdapter;
import com.bridatix.common.util.LocalMediaLoader;

/**
 * 视频编辑界面的UI视图
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    /**
     * Bound to R.id.container; its height at first use sizes the animation-add popup in
     * initAnimationAddPopupWindow.
     */
    RelativeLayout container;
    /**
     * 声音编辑部分
     */
    ImageView returnIv;
    /**
     * Pauses playback and opens the quit-edit popup; the wiring is in initClickEvent.
     */
    ImageView finishIv;
    /**
     * Starts the export flow. When the cached access token is empty it opens MineLoginActivity
     * instead.
     */
    TextView exportTv;
    /**
     * 视频操作栏
     */
    // 底部操作栏
    RecyclerView rvVideoOperate;
    /**
     * Opens the audio selector activity with request 1666; the result comes back in
     * onActivityResult under AUDIO_SELECTOR_CODE.
     */
    LinearLayout musicLL;
    /**
     * Sound sub-bar. Main menu position 2 shows it in place of the function menu, and
     * soundReturnIv swaps the two back.
     */
    LinearLayout llSound;
    LinearLayout soundEffectsLL;
    LinearLayout soundRecordingLL;
    /**
     * Play/pause toggle; startPlayback and pausePlayback swap its icon so it always shows the
     * action a tap will take.
     */
    ImageView vPlay;
    /**
     * Scroll container of both tracks. Its scrollX is the play head: distanceTransTimeAndSeekTo
     * turns a scroll into a seek, and scrollToTime turns the play time into a scroll.
     */
    CustomHorizontalScrollView customHorizontalScrollView;
    /**
     * Three similarly named containers: container_all is bound to bridatix_container_rl,
     * rlContainer to the_container, and container to container.
     */
    RelativeLayout container_all;
    /**
     * Draws the main-axis clip strips held by thumbnailsManager; onThumbnailsViewClip invalidates
     * it after a cut.
     */
    ThumbnailsView thumbnailsView;
    /**
     * Draws the added-layer bars held by timeLinesManager; the subtitle confirm button invalidates
     * it after a bar's description changes.
     */
    TimeLineView timeLineView;
    /**
     * 居中线左右
     */
    RelativeLayout centerVertical;
    /**
     * Guide line shown while a dragged layer's center is within 5 px of the player's horizontal
     * center. centerVertical does the same for the vertical center, and both are hidden again on
     * touch up.
     */
    RelativeLayout centerHorizontal;
    /**
     * The add-video button. It sets isAddVideo before opening the selector, so the result is
     * appended to the main track rather than replacing a clip.
     */
    ImageView addVideoIcon;
    /**
     * Current play-head time. Manual seeks, playback progress and refreshTime all write it.
     */
    TextView tvTimeCurrent;
    /**
     * Total composition time, written only by refreshTime with a " / " prefix.
     */
    TextView tvTimeTotal;
    /**
     * 播放控制
     */
    RelativeLayout rlTime;
    /**
     * Tapping the preview area clears every selection and closes the submenu and text-style
     * popups. Its height also sizes the sound-effects popup.
     */
    RelativeLayout rlContainer;
    /**
     * Adds a manual key frame at the play head (wired in initCompositionManager). It is shown
     * instead of deleteFrame when the play head is not on a key frame.
     */
    ImageView saveFrame;
    /**
     * Shown by onPassKeyFrame when the play head sits on a key frame. Its click listener is
     * rebound on each report to the key frame index just passed in.
     */
    ImageView deleteFrame;
    /**
     * 视频选段
     */
    RecyclerView rvClip;
    /**
     * Clip edit panel. Many handlers hide it, and onPassKeyFrame swaps the key-frame buttons only
     * while it is visible.
     */
    RelativeLayout rlClip;

    /**
     * Closes the sound sub-bar and brings the function menu back.
     */
    ImageView soundReturnIv;
    /**
     * Closes the subtitle editor and writes the edited text back into the layer; see
     * initSubtitleEditPopupView.
     */
    ImageView confirm;

    /**
     * 字体样式列表
     */
    LinearLayout textStyleEditContainer;



    /**
     * Subtitle text input. Each showSubtitleEditPopup installs a fresh TextWatcher on it that
     * re-renders the text layer.
     */
    EditText inputText;
    LinearLayout fontEntiretyContainer;
    /**
     * Preset list that sets the text color together with a fixed black 3.0 border in one tap.
     */
    RecyclerView fontEntiretyList;
    RelativeLayout fontColorContainer;
    /**
     * Color list whose pick is applied to the text part selected by textStyleType: fill, border,
     * background or shadow.
     */
    RecyclerView fontColorsList;

    /** 设置层的旋转角 */
    TextView rotationAngle;

    /** 设置字体属性的页面管理器 */
    LinearLayout fontAttributeAdjustContainer;
    /** 设置字体透明度、字间距、行间距、动画时长 */
    CustomSeekBar attributeAdjustSeekBar;
    /**
     * Label over attributeAdjustSeekBar. It names what the bar currently changes: transparency for
     * text color, stroke width for border.
     */
    TextView fontAttributeTitle;

    /** 字体设置 */
    TextView textBorderTitle;
    TextView textShadowTitle;
    TextView textBackgroundTitle;
    TextView textColorTitle;
    /**
     * Receives a single custom tab in initSubtitleEditPopupView.
     */
    TabLayout tabLayout;

    /**
     * Decides how a DEFAULT_CODE selector result is used: true appends videos, or inserts
     * pictures; false replaces the current clip with the first selection.
     */
    private boolean isAddVideo;//是不是添加视频的时候
    /**
     * Menu mode read from the intent. VIDEO_OPERATE_AC shows the full function menu, while
     * VIDEO_EDIT, VIDEO_SY, VIDEO_TZ and VIDEO_TX each show a single item.
     */
    private int type;

    /**
     * Items of the bottom function menu, built in initView from the resource arrays according to
     * type.
     */
    List<VideoOperateBean> mVideoOperateBeanList;
    VideoOperateAdapter mVideoOperateAdapter;

    /**
     * Audio preview player handed to the sound-effects popup. It is released on Home or when the
     * user leaves the screen, and recreated in onResume.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Main-clip menu items. refreshClipAdapterItem enables or disables indices 3, 4, 7, 8 and 9
     * depending on the current clip.
     */
    List<ClipBean> clipList;
    /**
     * Picture-in-picture menu: ten items copied from clip menu indices 1, 2, 4, 6, 7, 9, 10, 11,
     * 12 and 13.
     */
    List<ClipBean> pipList;
    /**
     * Shared by the main-clip and pip menus. refreshClipAdapterItem and refreshPipClipAdapterItem
     * swap its data and its click listener together, so the positions match the handler in use.
     */
    ClipAdapter clipAdapter;
    /**
     * Static so loadRecordedVideo can fill it before the activity exists. Non-null means this
     * session restores a draft; onDestroy clears it so the next launch starts from the album.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Static draft configuration. It is set when a draft is loaded or when the presenter reports a
     * saved export, and cleared when editing starts from the album or in saveVideoCache2.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    /**
     * Rebuilt every time main menu position 8 is chosen. Most dialogs below are instead created on
     * first use and then reused.
     */
    VideoSizeRatioDialog videoSizeRatioDialog;//修改背景- 选择画幅比例
    FilterDialog filterDialog;//视频滤镜对话框
    SpecialEffectsDialog specialEffectsDialog;
    StickerDialog stickerDialog;
    VideoBeautyDialog videoBeautyDialog;//美颜美妆框
    VideoNoTransparentDialog videoNoTransparentDialog;
    BackgroundDialog backgroundDialog;//修改背景对话框
    VideoAdjustDialog videoAdjustDialog;//视频调节Dialog
    VolumeDialog volumeDialog;//音量调节Dialog
    /**
     * 画中画编辑部分
     */
    LSOLayerTouchView layerTouchView;
    /**
     * Only dismissed in this class, next to submenuPopupWindow, whenever a selection changes.
     */
    TextStylePopupWindow textStylePopupWindow;//编辑文本弹出框
    /**
     * Subtitle layer being edited. It is set when a subtitle is created or selected, read by the
     * text watcher and the style handlers, and cleared by the confirm button.
     */
    LSOLayer textLayer;
    CoverPopupWindow coverPopupWindow;//封面弹出框
    ExportPopupWindow exportPopupWindow;//导出弹出框
    /**
     * Created once; its confirm and cancel buttons are rebound on each open.
     */
    QuitEditPopupWindow quitEditPopupWindow;//退出本次编辑弹出框
    /**
     * Built anew on every open. scrollToTime pauses its recording when playback reaches the end.
     */
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;

    MosaicPopupWindow mosaicPopupWindow;//马赛克弹出框
    /**
     * Mosaic rectangle most recently added through the mosaic popup; the popup's seek bar changes
     * its pixel width.
     */
    LSOMosaicRect lsoMosaicRect;
    /**
     * Overlay the size of the player, used for dragging the mosaic rectangle. setMosaicViewSize
     * shows it and the mosaic popup's dismiss hides it.
     */
    MosaicView2 mosaicView;
    SubtitlePopupWindow subtitlePopupWindow;//字幕弹出框
    /**
     * Settings submenu for an added layer. It is created once, then retitled and retargeted on
     * every initSettingPopupWindow call.
     */
    SubmenuPopupWindow submenuPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    /**
     * Rebuilt on every crop request, with full-screen size.
     */
    CropPopupWindow cropPopupWindow;


    /**
     * Model of the main-axis strips. It stays null until init runs inside the player's onCreate
     * callback, which is why several presenter callbacks check it first.
     */
    ThumbnailsManager thumbnailsManager;
    /**
     * Model of the added-layer bars, created next to thumbnailsManager in initTimeView.
     */
    TimeLinesManager timeLinesManager;
    /**
     * Preview and export player bound from the layout. Its assets are set asynchronously in
     * initEditPlayer.
     */
    LSOEditPlayer editPlayer;
    /**
     * Play head saved when the cover popup opens and sought back to when it closes.
     */
    long lastCurrentTimeUs;

    /**
     * Set by the drag, scale and rotate callbacks. onLayerTouchUp turns it into one automatic key
     * frame per gesture and then clears it.
     */
    boolean hasPropertyChange = false;
    /**
     * Half the screen height. It is both the subtitle editor's height and the distance its slide
     * animations travel.
     */
    int containerHeight;
    /**
     * Media that initView turns into player assets and initVideo then connects. initVideo empties
     * it afterwards.
     */
    List<MediaEntityBean> mSelectedList = new ArrayList<>();



    /**
     * Created once with container's height and retargeted on each call with the animation type and
     * layer.
     */
    AnimationAddPopupWindow animationAddPopupWindow;
    /**
     * Play head captured when the effects dialog opens; MV effects are placed at this time even if
     * the play head moves while the dialog is open.
     */
    private long addEffectTimeUs = 0;
    /**
     * Also picks which drafts the export completion saves: 1 saves the loaded draft and then a new
     * one, 0 saves only a new one.
     */
    private int form = 0;//入口 。0 相册，1草稿
    /**
     * Set when the user closes the export progress dialog; the next progress tick only clears it
     * instead of updating the text.
     */
    boolean isExportCanceled = false;
    /**
     * Slides the subtitle editor out: translationY goes from 0 to containerHeight over 200 ms, and
     * hideSubtitleEditPopup then sets the editor to GONE.
     */
    ValueAnimator subtitleEditAnimatorInPop;
    /**
     * Slides the subtitle editor in: translationY goes from containerHeight down to 0 over 200 ms.
     */
    ValueAnimator subtitleEditAnimatorOutPop;
    /**
     * Vibration edge flags for snapping. Each is cleared when the layer leaves its snap zone and
     * set after vibrating on entry, so the device vibrates once per entry; since they start true,
     * the very first entry vibrates only after one exit.
     */
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    /**
     * Same flag for rotation snapping near multiples of 90 degrees; onLayerTouchUp also resets it
     * to true.
     */
    private boolean hasVibrate = true;

    /**
     * Supplies menu icons and titles and the animation asset paths. Its prepare runs on a
     * background executor in initVideo.
     */
    VideoEditResourceUtil videoEditResourceUtil;//视频编辑资源类

    /**
     * Renders the subtitle being edited into a bitmap. Every style or text change re-renders it
     * and swaps the bitmap into textLayer.
     */
    CustomText customText = new CustomText();

    /**
     * Whether the soft keyboard is open, as reported by the SoftInputUtil callback;
     * hideSubtitleEditPopup resets it.
     */
    boolean showSoftInput = false;

    // 4000 text, 4001 border, 4002 background, 4003 shadow
    int textStyleType = Constant.TEXT_COLOR;
    /**
     * Created once in initSubtitleEditPopupView and attached to the text editor container.
     */
    private SoftInputUtil softInputUtil;
    private long exitTime = 0;
    /**
     * Created without being shown by initSettingPopupWindow and handed to the submenu popup, which
     * decides when to show it.
     */
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    TransitionPopupWindow transitionPopupWindow;
    /**
     * Created once with the player; later clips reuse the same popup.
     */
    VariableSpeedPopupwindow variableSpeedPopupwindow;
    /**
     * Asset path of the animation chosen most recently in the animation-add popup.
     */
    String animationPath;

    /**
     * Returns the same player object as getEditPlayer.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    /**
     * Fills mSelectedList and form, which initView then uses. The menu mode defaults to the full
     * menu when no "type" extra is present.
     */
    @Override
    public void getIntentData() {
        type = getIntent().getIntExtra("type", Constant.VIDEO_OPERATE_AC);
        // A non-null static record means loadRecordedVideo launched this screen for a draft: each
        // layer operation's path becomes one selection entry, in order, and form becomes 1.
        if(recordPlayerOperation != null) {
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (int i = 0; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(mediaEntityBean);
            }
            form = 1;
        } else {
            // Album entry: any draft configuration left over is dropped. The loader's selection is
            // copied before the loader clears its selected and added state, so later selector
            // launches start empty.
            form = 0;
            cacheConfiguration = null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    /**
     * Presenter hook that resizes the touch overlay to the player's current view size.
     */
    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    /**
     * The presenter can call this off the UI thread, so all work is posted with runOnUiThread. The
     * strip first records keyFrameIndex; with pass the delete button replaces the add button and
     * is bound to that index, otherwise the strip mark is cleared with -1. Both swaps happen only
     * while the clip panel is open.
     */
    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if(pass) {
                    if(rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                // After removing the key frame, values are re-evaluated at the
                                // play head so the preview reflects the removal at once.
                                mPresenter.removeKeyFrame(keyFrameIndex);
                                mPresenter.setValueAtTimeUs(editPlayer.getCurrentTimeUs());
                            }
                        });
                        saveFrame.setVisibility(View.GONE);
                    }
                } else {
                    if(rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.VISIBLE);
                        thumbnailsManager.setInKeyFrameStatus(videoIndex, -1);
                    }
                }

            }
        });

    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A transitionIndex of 0 means removal of the mark on strip position. Any other
        // transitionIndex adds it at durationUs.
        if (transitionIndex != 0) {
            //添加，设置动画效果
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            //删除效果
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * Flips the thumbnails of strip index; this does nothing before the time views exist.
     */
    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * Converts both cut offsets from microseconds to track pixels (seconds × PERBITMAP_SIZE). For
     * example, leftCutUs 1,500,000 gives 1.5 × PERBITMAP_SIZE px. Each side is applied and then
     * finished with isCancel before the view is redrawn.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        if (thumbnailsManager == null) {
            return;
        }
        float val;
        val = (leftCutUs * 1.0f / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE ;
        thumbnailsManager.clipLeft(val, index);
        thumbnailsManager.stopClipLeft(isCancel);
        val = (rightCutUs * 1.0f / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(val, index);
        thumbnailsManager.stopClipRight(isCancel);
        thumbnailsView.invalidate();
    }

    /**
     * Two passes. First every new strip gets its slot at its thumbnail width, then thumbnails are
     * requested asynchronously for each index, so each slot exists before bitmaps for it can
     * arrive.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();

        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer layer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(layer.getThumbnailsWidth(), index);
        }

        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer layer = mPresenter.getConnectLayerByIndex(index);
            layer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);

                }

                @Override
                public void onCompleted(boolean processSuccess) {
                    // Once loadOverThumbnailsBitmap(index) returns true, the time labels and cover
                    // icon are drawn from strip 0 and the draft operations are replayed through
                    // loadingVideoCache.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // The cover is the first bitmap of strip 0, when that strip has one.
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
     * Removes strip index, redraws the time labels from the new start times, and drops any layer
     * shown on the overlay.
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
     * The strip is rebuilt at the replacement layer's thumbnail width and the current total
     * height, then refilled asynchronously; the time labels are redrawn once loading completes.
     */
    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        ConnectLayer layer = mPresenter.getConnectLayerByIndex(index);
        thumbnailsManager.replaceThumbnailStrip(index, layer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());
        layer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);

            }

            @Override
            public void onCompleted(boolean processSuccess) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

            }
        });
    }

    /**
     * After a clip is inserted at index, the transition at boundary index - 1 is removed from both
     * the presenter and the strip, because that boundary now sits next to the new clip.
     */
    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        //添加,重置对应的位置的动画
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    /**
     * Screen x where the added layer's bar starts: half the screen width plus the scroll minimum
     * plus its start in pixels. For example, on a 1080 px screen with minimum 0 and a start of
     * 2,000,000 us, that is 540 + 2 × PERBITMAP_SIZE.
     */
    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        float overallLength = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance()
                + (int) (((float) totalLayer.getStartTime() / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, overallLength, type);
    }

    /**
     * Clears the overlay first so no deleted layer stays selected, then removes its bar.
     */
    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    /**
     * Same start-x formula as onAddedLayerToTimeView, with the bar tagged "pip". Any missing piece
     * returns early, because the presenter may call this before init has run.
     */
    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float overallLength = (float) totalLayer.getStartTime() / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        overallLength = overallLength + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, overallLength, "pip");
    }

    /**
     * Restarts the preview; true is passed to startPreview as in the activity's own startPreview.
     */
    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    /**
     * Posted to the UI thread because the presenter may call it from elsewhere; it hides the clip
     * panel and key-frame buttons and unchecks the strip.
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



    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // When previousIndex lies before checkedIndex, the strip's left edge is scrolled to sit
        // 20 px left of the screen's horizontal middle.
        if (previousIndex < checkedIndex&&isUserCheck) {
            float f = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (f != -1) {
                // getScrollDistanceByIndex returning -1 is treated as no position. For example,
                // with W 1080 and a strip start of 2000, scrollX = 2000 − (540 − 20) = 1480, so
                // the start shows at x 520.
                customHorizontalScrollView.setScrollX((int) f - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }

        // When previousIndex lies after checkedIndex, the strip width is added so the scroll
        // targets the strip's right edge.
        if (previousIndex > checkedIndex&&isUserCheck) {
            float f = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (f != -1) {
                f += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                // Here scrollX = right edge − W/2 − 20, which puts the right edge 20 px right of
                // the screen middle. For example, with W 1080 and a right edge at 2000, scrollX is
                // 1440 and the edge shows at x 560.
                customHorizontalScrollView.setScrollX((int) f - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }



    /**
     * Microseconds to track pixels: timeUs 2,500,000 gives 2.5 × PERBITMAP_SIZE px from the strip
     * origin.
     */
    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        float val = (timeUs * 1.0f / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, val);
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
     * Stores the configuration of the draft the presenter just saved in the static field, where
     * later saveVideoCache1 calls pick it up.
     */
    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        VideoOperateActivity.cacheConfiguration = cacheConfiguration;
    }

    /**
     * Passes activity_video_operate to BaseActivity as this screen's layout.
     */
    public VideoOperateActivity() {
        super(R.layout.activity_video_operate);
    }

    /**
     * Lets helpers such as popups anchor themselves under the function menu.
     */
    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    /** 读取草稿缓存中的操作记录，成功后打开编辑界面 */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration cacheConfiguration) {
        // A null configuration does nothing. The record is parsed from the configuration's JSON
        // file into the static field before the activity starts, because getIntentData reads that
        // field; if parsing yields null, nothing is launched.
        if (cacheConfiguration == null) {
            return;
        }
        VideoOperateActivity.cacheConfiguration = cacheConfiguration;
        recordPlayerOperation = JSON.parseObject(FileUtil.readFile(cacheConfiguration.getJsonPath()), RecordPlayerOperation.class);
        if (recordPlayerOperation != null) {
            Intent intent = new Intent(context, VideoOperateActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Replays the static draft record through the presenter. On the album path that record is null
     * and is passed as is.
     */
    private void loadingVideoCache() {
        if (!inspectPresenterHasNull()) {
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }

    /** 以第一帧缩略图为封面保存草稿 */
    private void saveVideoCache1(String info) {
        // Saves only when strip 0 has at least one thumbnail, which becomes the cover; otherwise
        // nothing is saved. The call sites pass "1" as info.
        if (!inspectPresenterHasNull() && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {
            mPresenter.saveVideoCache(cacheConfiguration,
                    thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), info);
        }
    }

    /** 清空当前缓存配置后，以第一帧缩略图为封面另存草稿 */
    private void saveVideoCache2(String info, String extra) {
        // Clears the static configuration first, so the presenter's saveVideoCache1 receives null
        // for it. The call sites pass "2" as info and the exported file path as extra.
        cacheConfiguration = null;
        if (!inspectPresenterHasNull() && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {
            mPresenter.saveVideoCache1(cacheConfiguration,
                    thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), info, extra, this);
        }
    }
    /**
     * Binds every view field. It must run before anything else in initView touches a view.
     */
    private void findViews() {
        customHorizontalScrollView = findViewById(R.id.horizontal_scrollview);
        thumbnailsView = findViewById(R.id.thumbnails_view);
        timeLineView = findViewById(R.id.time_line_view);
        container_all = findViewById(R.id.bridatix_container_rl);
        rlContainer = findViewById(R.id.the_container);
        editPlayer = findViewById(R.id.preview);
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);
        rlTime = findViewById(R.id.rl_time);
        tvTimeCurrent = findViewById(R.id.tv_time_current);
        tvTimeTotal = findViewById(R.id.tv_time_total);
        vPlay = findViewById(R.id.v_play);
        rotationAngle = findViewById(R.id.video_rotation_tv);
        centerVertical = findViewById(R.id.video_edit_center_vertical);
        centerHorizontal = findViewById(R.id.video_edit_center_horizontal);
        addVideoIcon = findViewById(R.id.iv_operate_add_video);
        rvVideoOperate = findViewById(R.id.rv_video_operate);
        container = findViewById(R.id.container);
        rvClip = findViewById(R.id.rv_clip);
        rlClip = findViewById(R.id.rl_clip);
        llSound = findViewById(R.id.video_edit_ll_sound);

        mosaicView = findViewById(R.id.mosaic_view);
        saveFrame = findViewById(R.id.add_key_frame);
        deleteFrame = findViewById(R.id.delete_key_frame);
        returnIv = findViewById(R.id.video_edit_iv_return);
        finishIv = findViewById(R.id.video_edit_iv_finish);
        exportTv = findViewById(R.id.video_edit_tv_export);
        soundReturnIv = findViewById(R.id.video_edit_iv_sound_return);
        musicLL = findViewById(R.id.video_edit_ll_music);
        soundEffectsLL = findViewById(R.id.video_edit_ll_sound_effects);
        soundRecordingLL = findViewById(R.id.ll_sound_recording);
        textStyleEditContainer = findViewById(R.id.popup_layout_video_text_edit_container);
        confirm = findViewById(R.id.ae_text_edit_popup_iv_confirm);
        tabLayout = findViewById(R.id.text_edit_popup_tab);
        inputText = findViewById(R.id.text_edit_popup_text_style_inputText);
        fontEntiretyContainer = findViewById(R.id.text_edit_popup_text_style_entirety_ll);
        fontEntiretyList = findViewById(R.id.text_edit_popup_text_style_recyclerview);
        textColorTitle = findViewById(R.id.text_edit_popup_text_style_text_color);
        textBorderTitle = findViewById(R.id.text_edit_popup_text_style_text_border);
        textBackgroundTitle = findViewById(R.id.text_edit_popup_text_style_text_background);
        textShadowTitle = findViewById(R.id.ae_text_edit_popup_text_style_text_shadow);
        fontColorContainer = findViewById(R.id.text_edit_popup_text_style_colors_rl);
        fontColorsList = findViewById(R.id.text_edit_popup_test_style_colors_recyclerview);
        fontAttributeAdjustContainer = findViewById(R.id.text_edit_popup_text_style_seekbar_ll);
        fontAttributeTitle = findViewById(R.id.text_edit_popup_text_style_attribute);
        attributeAdjustSeekBar = findViewById(R.id.text_edit_popup_text_style_adjust_attribute);
    }

    /**
     * Order matters: views are bound and the presenter attached before any listener is installed,
     * and the subtitle editor needs the bound views. Each selected path becomes an LSOAsset; an
     * exception or an empty list shows an error dialog and returns, leaving the player, menus and
     * play button unset.
     */
    @Override
    public void initView() {
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        // Singleton built with the application context. Its arrays drive both the function menu
        // and the clip menus.
        videoEditResourceUtil=VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> assetlist = null;
        try {
            assetlist = new ArrayList<>();
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset asset = new LSOAsset(mSelectedList.get(i).path);
                assetlist.add(asset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(VideoOperateActivity.this, "视频加载失败.请查看打印信息");
            return;
        }

        // Reached when the selection was empty; the same dialog as for a failed asset is shown.
        if (assetlist.isEmpty()) {
            DemoUtil.showDialog(VideoOperateActivity.this, "视频加载失败.请查看打印信息");
            return;
        }
        addVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAddVideo = true;
                jumpToSelectorAc(-1, -1);
            }
        });
        // initEditPlayer creates the player asynchronously; the menu setup below does not wait for
        // it.
        initEditPlayer(assetlist);
        mVideoOperateBeanList = new ArrayList<>();
        // Single-item modes reuse resource items 0, 6, 3 and 4 for VIDEO_EDIT, VIDEO_SY, VIDEO_TZ
        // and VIDEO_TX. The click handler treats their only item as position 0 and runs the same
        // action as full-menu positions 0, 6, 3 and 4.
        if (type == Constant.VIDEO_OPERATE_AC) {
            for (int i = 0; i < videoEditResourceUtil.getVideoMenuTitle().length; i++) {
                mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[i], videoEditResourceUtil.getVideoMenuTitle()[i]));
            }

        } else if (type == Constant.VIDEO_EDIT) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[0], videoEditResourceUtil.getVideoMenuTitle()[0]));
        } else if (type == Constant.VIDEO_SY) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[6], videoEditResourceUtil.getVideoMenuTitle()[6]));
        } else if (type == Constant.VIDEO_TZ) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[3], videoEditResourceUtil.getVideoMenuTitle()[3]));
        } else if (type == Constant.VIDEO_TX) {
            mVideoOperateBeanList.add(new VideoOperateBean(videoEditResourceUtil.getVideoMenuIcon()[4], videoEditResourceUtil.getVideoMenuTitle()[4]));
        }
        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(linearLayoutManager);
        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String title) {
                //操作之前，清除之前的所有图层
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                if (type == Constant.VIDEO_OPERATE_AC) {//多功能操作
                    // Full-menu positions: 0 clip editing, 1 subtitle, 2 sound bar, 3 sticker, 4
                    // effects, 5 watermark, 6 mosaic, 7 picture-in-picture, 8 frame ratio, 9
                    // background blur.
                    switch (position) {
                        case 0:
                            // Enters clip editing for the presenter's current clip: time-line
                            // selection is cleared, the main clip menu restored, and the panel and
                            // add-key-frame button shown. An index of -1, including when there is
                            // no presenter, only shows a toast.
                            timeLinesManager.clearCheck();
                            refreshClipAdapterItem(true);
                            rlClip.setVisibility(View.VISIBLE);
                            saveFrame.setVisibility(View.VISIBLE);
                            deleteFrame.setVisibility(View.GONE);
                            int currentVideIndex=inspectPresenterHasNull()?-1:mPresenter.getCurrentVideoIndex();
                            if (currentVideIndex==-1){
                                onToast(" 选中主轴视频传入索引不正确 ",false);
                                break ;
                            }
                            thumbnailsManager.checkThumbnailsStrip(currentVideIndex);
                            break;
                        case 1:
                            initSubtitlePopupWindow();
                            break;
                        case 2:
                            llSound.setVisibility(View.VISIBLE);
                            rlClip.setVisibility(View.GONE);
                            saveFrame.setVisibility(View.GONE);
                            deleteFrame.setVisibility(View.GONE);
                            rvVideoOperate.setVisibility(View.GONE);
                            break;
                        // GIF stickers go through addGifLayer and others through addBitmapLayer,
                        // both tagged "sticker". The new layer is selected only when the dialog
                        // closes, and each pick sets a new dismiss listener, so the last sticker
                        // picked ends up selected.
                        case 3:
                            if (stickerDialog == null) {
                                stickerDialog = new StickerDialog(VideoOperateActivity.this, true, R.layout.dialog_sticker, true);
                            }

                            stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
                                @Override
                                public void onSelected(ImageView imageView, int position, StickerBean stickerBean) {
                                    Log.d("VideoOperateActivity", "VideoOperateActivity stickerDialog stickerBean.path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + stickerBean.path);
                                    LSOLayer stickerLayer = stickerBean.isGif ? (inspectPresenterHasNull() ? null : mPresenter.addGifLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer()) : (inspectPresenterHasNull() ? null : mPresenter.addBitmapLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer());
                                    if (stickerLayer == null) {
                                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                                        return;
                                    }
                                    stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (stickerLayer != null) {
                                                selectLayer(stickerLayer);
                                            }
                                        }
                                    });
                                }
                            });
                            stickerDialog.setBottom();
                            stickerDialog.show();
                            break;
                        case 4:
                            if (specialEffectsDialog == null) {
                                specialEffectsDialog = new SpecialEffectsDialog(VideoOperateActivity.this, false, R.layout.dialog_specialeffects);
                            }
                            // The play head is captured before the dialog shows; MV previews then
                            // use this time.
                            addEffectTimeUs = editPlayer.getCurrentTimeUs();
                            specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                                @Override
                                public void OnSpecialEffectsAdd(int specialEffectsId, SpecialEffectsBean specialEffectsBean) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
                                    // MV effects, built from a color video and a mask video, are
                                    // previewed at addEffectTimeUs. Other effects load from a JSON
                                    // path, and -1 from addLSOEffectPreview means the add failed.
                                    if (specialEffectsBean.isMv)
                                        mPresenter.addLSOMvEffectPreview(specialEffectsBean.colorPath, specialEffectsBean.maskPath, addEffectTimeUs);
                                    else {
                                        if (mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true) == -1) {
                                            onToast(getResources().getString(R.string.add_fail), false);
                                        }
                                    }
                                }

                                @Override
                                public void OnConfirm(boolean isMv) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
                                    if (isMv) {
                                        mPresenter.addLSOMvEffectComplete();
                                    } else {
                                        mPresenter.addLSOEffectComplete();
                                    }
                                }

                                @Override
                                public void OnCancel(boolean isMv) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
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

                        case 5:
                            // Watermark: the selector is limited to one item, and the result comes
                            // back as WATERMARK_CODE.
                            jumpToSelectorAc(1, Constant.WATERMARK_CODE);
                            break;
                        case 6:
                            if (mosaicPopupWindow == null) {
                                //如果popupWindow没有初始化，则先初始化
                                View contentView = getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null);
                                mosaicPopupWindow = new MosaicPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                        MeasureUtil.dip2px(VideoOperateActivity.this, 180.0F), VideoOperateActivity.this);
                                mosaicPopupWindow.cancelEnable(false);//这里不使用取消功能

                            }
                            mosaicPopupWindow.setType(-1);
                            // The mosaic needs a current layer; without one the menu does nothing
                            // and the popup is not shown.
                            LSOLayer currentLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                            if (currentLayer == null) {
                                break;
                            }
                            mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                            mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                                @Override
                                public void onMosaicClick(int type, float seek) {
                                    if (type == 1 && lsoMosaicRect != null) {//调整百分比
                                        lsoMosaicRect.setPixelWidth(seek);
                                    }

                                }

                                @Override
                                public void onTypeChange(int type) {
                                    // Type 1 adds a new rectangle to the layer, mirrors its pixel
                                    // width × 100 into the seek bar and shows the drag overlay.
                                    // Any other type removes the rectangle added last.
                                    if (type == 1) {
                                        lsoMosaicRect = currentLayer.addMosaicRect();
                                        mosaicPopupWindow.seekBarMosaic.setCurrentValue(lsoMosaicRect.getPixelWidth() * 100);
                                        lsoMosaicRect.setEnable(true);
                                        setMosaicViewSize(lsoMosaicRect);
                                    } else {//删除马赛克
                                        currentLayer.removeMosaicRect(lsoMosaicRect);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel removes every mosaic rectangle on the layer, but only
                                    // once one has been added in this popup.
                                    if (lsoMosaicRect != null) {
                                        currentLayer.removeAllMosaicRect();
                                    }
                                }
                            });
                            mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                // Layers are locked while the popup is open; closing it unlocks
                                // them and hides the drag overlay.
                                @Override
                                public void onDismiss() {
                                    mPresenter.unLockAllLayer();
                                    mosaicView.setVisibility(View.GONE);
                                }
                            });
                            mPresenter.lockAllLayer();
                            break;
                        case 7:
                            // Picture-in-picture: one item, and the result comes back as PIP_CODE.
                            jumpToSelectorAc(1, Constant.PIP_CODE);
                            break;
                        case 8:
                            // The dialog is rebuilt each time; the chosen LSORatioType goes to the
                            // presenter, which resizes the composition.
                            videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperateActivity.this, true, R.layout.dialog_proportion);
                            videoSizeRatioDialog.setBottom();
                            videoSizeRatioDialog.show();
                            videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                                @Override
                                public void onCheckRatio(float w, float h, LSORatioType ratioType) {
                                    if (inspectPresenterHasNull()) {
                                        return;
                                    }
                                    mPresenter.setVideoSizeRatio(ratioType);
                                }
                            });
                            break;
                        case 9:
                            if (backgroundDialog == null) {
                                backgroundDialog = new BackgroundDialog(VideoOperateActivity.this, true, R.layout.dialog_background);
                            }
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            // These early returns leave the click handler; no code after the
                            // switch would run for this position anyway.
                            ConnectLayer currentConnectLayer = mPresenter.getCurrentConnectLayer();
                            if (currentConnectLayer == null) {
                                return;
                            }
                            // The blur seek bar starts at the current clip's blur level. Each
                            // change goes to the presenter together with the dialog's isApplyAll
                            // flag.
                            backgroundDialog.indicatorSeekBar.setCurrentValue(currentConnectLayer.getBackgroundBlurLevel());
                            backgroundDialog.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                                @Override
                                public void onProgressChange(float value) {
                                    mPresenter.setVirtualBackground(value, backgroundDialog.isApplyAll());
                                }

                                @Override
                                public void onChangeStart(float startValue) {

                                }

                                @Override
                                public void onChangeEnd(float endValue) {

                                }
                            });
                            backgroundDialog.setBottom();
                            backgroundDialog.show();
                            break;
                    }
                } else if (type == Constant.VIDEO_EDIT) {//视频裁剪
                    // Same entry into clip editing as full-menu position 0, returning instead of
                    // breaking when no clip is current.
                    if (position == 0) {//裁剪
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        int currentVideIndex=inspectPresenterHasNull()?-1:mPresenter.getCurrentVideoIndex();
                        if (currentVideIndex==-1){
                            onToast(" 选中主轴视频传入索引不正确 ",false);
                            return;
                            }
                        thumbnailsManager.checkThumbnailsStrip(currentVideIndex);
                    }

                } else if (type == Constant.VIDEO_SY) {
                    // Same mosaic flow as full-menu position 6: lazy popup, current layer
                    // required, layers locked while it is open.
                    if (position == 0) {
                        if (mosaicPopupWindow == null) {
                            //如果popupWindow没有初始化，则先初始化
                            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null);
                            mosaicPopupWindow = new MosaicPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    MeasureUtil.dip2px(VideoOperateActivity.this, 180.0F), VideoOperateActivity.this);
                            mosaicPopupWindow.cancelEnable(false);//这里不使用取消功能

                        }
                        mosaicPopupWindow.setType(-1);
                        LSOLayer currentLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                        if (currentLayer == null) {
                            return;
                        }
                        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
                        mosaicPopupWindow.setOnMosaicClickListener(new MosaicPopupWindow.OnMosaicClickListener() {
                            @Override
                            public void onMosaicClick(int type, float seek) {
                                if (type == 1 && lsoMosaicRect != null) {//调整百分比
                                    lsoMosaicRect.setPixelWidth(seek);
                                }

                            }

                            @Override
                            public void onTypeChange(int type) {
                                if (type == 1) {
                                    lsoMosaicRect = currentLayer.addMosaicRect();
                                    mosaicPopupWindow.seekBarMosaic.setCurrentValue(lsoMosaicRect.getPixelWidth() * 100);
                                    lsoMosaicRect.setEnable(true);
                                    setMosaicViewSize(lsoMosaicRect);
                                } else {//删除马赛克
                                    currentLayer.removeMosaicRect(lsoMosaicRect);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (lsoMosaicRect != null) {
                                    currentLayer.removeAllMosaicRect();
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
                        mPresenter.lockAllLayer();
                    }
                } else if (type == Constant.VIDEO_TZ) {
                    // Same sticker flow as full-menu position 3; the last sticker picked is
                    // selected when the dialog closes.
                    if (position == 0) {
                        if (stickerDialog == null) {
                            stickerDialog = new StickerDialog(VideoOperateActivity.this, true, R.layout.dialog_sticker, true);
                        }

                        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
                            @Override
                            public void onSelected(ImageView imageView, int position, StickerBean stickerBean) {
                                Log.d("VideoOperateActivity", "VideoOperateActivity stickerDialog stickerBean.path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + stickerBean.path);
                                LSOLayer stickerLayer = stickerBean.isGif ? (inspectPresenterHasNull() ? null : mPresenter.addGifLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer()) : (inspectPresenterHasNull() ? null : mPresenter.addBitmapLayer(stickerBean.path, stickerBean.isGif, "sticker", getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer());
                                if (stickerLayer == null) {
                                    onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                                    return;
                                }
                                stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (stickerLayer != null) {
                                            selectLayer(stickerLayer);
                                        }
                                    }
                                });


                            }
                        });
                        stickerDialog.setBottom();
                        stickerDialog.show();

                    }
                } else if (type == Constant.VIDEO_TX) {
                    // Same effects flow as full-menu position 4, capturing the play head when the
                    // dialog opens.
                    if (position == 0) {
                        if (specialEffectsDialog == null) {
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperateActivity.this, false, R.layout.dialog_specialeffects);
                        }
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int specialEffectsId, SpecialEffectsBean specialEffectsBean) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (specialEffectsBean.isMv)
                                    mPresenter.addLSOMvEffectPreview(specialEffectsBean.colorPath, specialEffectsBean.maskPath, addEffectTimeUs);
                                else {
                                    if (mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true) == -1) {
                                        onToast(getResources().getString(R.string.add_fail), false);
                                    }
                                }
                            }

                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    mPresenter.addLSOMvEffectComplete();
                                } else {
                                    mPresenter.addLSOEffectComplete();
                                }

                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    mPresenter.cancelLSOMvEffect();
                                } else {
                                    mPresenter.cancelLSOEffect();
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                    }
                }

            }

        });
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's live state rather than on the icon, so the icon always
                // follows the player.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        // The clip menu is created here, before the player has finished loading.
        initClipRv();
    }

    @Override
    protected void initHandler(Message msg) {
        // Message 1104 is sent by the quit popup's confirm button after the draft is saved, and
        // ends the screen here.
        switch (msg.what) {
            case 1104:
                finish();
                break;
        }

    }

    /**
     * Wires the header, export and sound buttons and the preview area. initView calls it after
     * findViews, so every bound view is available.
     */
    private void initClickEvent() {
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves any editing mode: hides the clip panel and key-frame buttons, unchecks
                // strips and bars, and clears the overlay.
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
            public void onClick(View v) {
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(VideoOperateActivity.this);
                } else {
                    // The resolution popup is shown first; export starts only when one of its
                    // buttons is pressed, after the listeners below are set.
                    initExportPopupWindow();

                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperateActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the progress dialog cancels the export and marks it canceled
                            // for the progress listener.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long ptsUs, final int percent) {
                            // While not canceled, each tick writes the percentage into the dialog;
                            // the first tick after a cancel only clears the flag.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String s) {
                            Log.d("form", "form>>>>>>>>>>>>>>>>>>>>>>>>>>>><form>>>>" + form);
                            Log.d("s", "s>>>>>>>>>>>>>>>>>>>>>>>>>>>><s>>>>" + s);
                            // A draft session saves the loaded draft under "1" and then a new
                            // draft with the output path; an album session saves only the new one.
                            if (form == 1) {
                                saveVideoCache1("1");
                                saveVideoCache2("2", s);
                            } else {
                                saveVideoCache2("2", s);
                            }
                            // The preview opens only if the output file exists, and then this
                            // screen finishes; either way the progress dialog is dismissed.
                            if (LanSongFileUtil.fileExist(s)) {
                                DemoUtil.startPreviewVideo(VideoOperateActivity.this, s);
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperateActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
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

        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio selector is told to answer with AUDIO_SELECTOR_CODE, which
                // onActivityResult uses to tell this flow apart.
                Intent intent = new Intent(VideoOperateActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                startActivityForResult(intent, 1666);
            }
        });
        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSoundEffectsPopupWindow();
            }
        });
        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVoiceRecordingPopupWindow();
            }
        });
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside any layer clears overlay, popups, clip panel and both track
                // selections in one go.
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
     * Resource preparation is queued on AsyncTask's serial executor, so it runs off the UI thread
     * while connectLayer starts right away. The selection is cleared whether or not connecting
     * succeeded, so the same media are never connected twice.
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoEditResourceUtil.prepare();
                    }
                });
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.connectLayer(mSelectedList);
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            mSelectedList.clear();
        }
    }

    /**
     * Creates both track managers and routes their events to the presenter: strip selection,
     * transitions, cuts, width changes, and time-line clicks, drags and trims. The time-line width
     * starts equal to the strips' total width.
     */
    private void initTimeView() {
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        //初始化TimeLineView
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        //缩略图的点击事件回调
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            /**
             * 片段选中回调
             * @param clickPosition
             */
            @Override
            public void onChecked(int clickPosition) {

                // Selecting a strip deselects any time-line bar, makes that clip current in the
                // presenter and puts its layer on the touch overlay.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(clickPosition);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                refreshClipAdapterItem(true);
                // Only when the panel was closed: open it, hide the sound bar and choose the
                // key-frame buttons. With key frames, findKeyFrame at the play head decides;
                // without, the add button shows.
                if (rlClip.getVisibility() == View.GONE) {
                    rlClip.setVisibility(View.VISIBLE);
                    llSound.setVisibility(View.GONE);

                    if (mPresenter.getCurrentConnectLayer().isHasKeyFrame()) {
                        mPresenter.getCurrentConnectLayer().findKeyFrame(editPlayer.getCurrentTimeUs());
                    } else {
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                    }
                }
                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                // Selection pauses playback so the panel edits a still frame.
                pause();
            }

            @Override
            public void onCancelChecked(int clickPosition) {
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });
        //转场按钮接口回调
        thumbnailsManager.setOnTransitionIconClickListener(new ThumbnailsManager.OnTransitionIconClickListener() {
            @Override
            public void onTransitionClick(int clickPosition) {
                // Created once with a height covering the scroll view plus the function menu,
                // measured at first use.
                if (transitionPopupWindow == null) {
                    View view = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int totalHeight = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, totalHeight, VideoOperateActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(clickPosition);
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int type, long duration) {

                        if (0 != type) {
                            thumbnailsManager.setTransitionStatus(clickPosition, duration);
                        } else {
                            thumbnailsManager.removeTransitionStatus(clickPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A zero duration is ignored, and a new duration only updates strips that
                        // already carry a transition.
                        if (0 == duration) return;
                        if (thumbnailsManager.getThumbnailStrips().get(clickPosition).isHasTransition()) {
                            thumbnailsManager.setTransitionStatus(clickPosition, duration);
                        }
                    }
                });
            }
        });
        //转场时长变化回调
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int position, long newDuration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Dragging a transition's length on the strip is forwarded to the presenter for
                // the transition at position.
                mPresenter.setChangeTransitionDuration(position, newDuration, false);
            }
        });

        //多段视频裁剪变化事件的回调
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int type) {
            }

            @Override
            public void onLeftChange(int type, float distanceX, float totalX) {
                //单个视频裁剪回调
            }

            @Override
            public void onLeftChangeEnd(int type, float distanceX, boolean needLayout) {
                // A zero drag changes nothing, so it returns before any conversion.
                if (distanceX == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }

                long originalStartTime = mPresenter.getCutStarTimeUs();
                long originalEndTime = mPresenter.getCutEndTimeUs();
                if (originalStartTime == -1 || originalEndTime == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Pixels to microseconds: distanceX / PERBITMAP_SIZE seconds × 1,000,000, so a
                // drag of 2 × PERBITMAP_SIZE px is 2,000,000 us. The new cut start is the old one
                // plus that amount, floored at 0 when passed to the presenter.
                long changeStartTime = (long) (distanceX / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long limitStartTime = changeStartTime + originalStartTime;
                // The scroll minimum moves by the same pixels; whether type is 0 is passed along
                // as a flag.
                customHorizontalScrollView.setMinScrollOffsetDistance(distanceX, type == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                //需要刷新
                if (needLayout) {
                    // offset = current duration − start change. For example, duration 10,000,000
                    // and a change of 2,000,000 give 8,000,000. The time-line bars shift by the
                    // same pixels so they stay aligned with the strips.
                    long offset = mPresenter.getDuration() - changeStartTime;
                    mPresenter.setCutoffLayerDuration(limitStartTime >= 0 ? limitStartTime : 0, originalEndTime, offset);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distanceX, type == 0);
                }
            }

            @Override
            public void onRightChange(int position, float distanceX, float totalX) {
                //单个视频裁剪回调
            }

            @Override
            public void onRightChangeEnd(int type, float distanceX, boolean needLayout) {
                if (distanceX == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long originalStartTime = mPresenter.getCutStarTimeUs();
                long originalEndTime = mPresenter.getCutEndTimeUs();
                if (originalStartTime == -1 || originalEndTime == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                long changeStartTime = (long) (distanceX / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // The right edge uses the same conversion but adds to the cut end, and the new
                // duration grows by the change: duration 10,000,000 with a change of −1,000,000
                // gives 9,000,000.
                long limitEndTime = changeStartTime + originalEndTime;
                customHorizontalScrollView.setMaxScrollOffsetDistance(distanceX);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (needLayout) {
                    long offset = changeStartTime + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(originalStartTime, limitEndTime, offset);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distanceX, false);
                }
            }

            /**
             * 多段视频总宽度变化回调
             * @param newWidth
             */
            @Override
            public void onTotalWidthChange(int newWidth, boolean forceRefresh) {
                // 10 px are taken off the strips' width for both the scroll view and the time-line
                // manager, matching the 10 px removed from the maximum in onRest.
                customHorizontalScrollView.setTotalWidth(newWidth - 10);
                timeLinesManager.setTotalWidth(newWidth - 10);
                if (forceRefresh) {
                    // A forced refresh also sets the scroll minimum back to 0.
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });
        //快速添加缩略图滑动距离回调
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float min, float max) {
                // Both bounds are truncated to ints, and the maximum loses 10 px like the total
                // width.
                customHorizontalScrollView.setMinScrollDistance((int) min);
                customHorizontalScrollView.setMaxScrollDistance((int) max - 10);
            }
        });

        // 贴纸、特效、字幕等时间线单击事件回调
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Selecting a bar first cancels strip selection, clears the overlay and hides the
                // clip panel, then opens the editor for the bar's type.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                switch (timeLine.getType()) {
                    // pip reuses the clip panel with the pip menu. subtitle, sticker and
                    // water_mark open the settings submenu and put the layer on the overlay; audio
                    // and effect only open the submenu.
                    case "pip":
                        if (submenuPopupWindow != null) {
                            submenuPopupWindow.dismiss();
                        }
                        if (textStylePopupWindow != null) {
                            textStylePopupWindow.dismiss();
                        }
                        refreshPipClipAdapterItem(timeLine.getTotalLayer());
                        timeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case "subtitle":
                        initSettingPopupWindow(getString(R.string.jianying_popup_SubtitlePopupWindow_XML_subtitle), "subtitle", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "audio":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SoundDialog_XML_textView_music), "audio", timeLine.getTotalLayer());
                        break;
                    case "effect":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
                        break;
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "water_mark":
                        initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {
                // The attribute popup closes first, in every case.
                if (adjustAttributePopupWindow != null && adjustAttributePopupWindow.isShowing()) {
                    adjustAttributePopupWindow.dismiss();
                }
                // When a bar is given, its popups close; when it is null, the strip selection is
                // canceled instead.
                if (timeLine != null) {
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                } else {
                    thumbnailsManager.cancelCheck();
                }
                rlClip.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });
        //时间线长按拖动回调
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float newStartTime, float duration) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The new start arrives in seconds: 3.25 becomes 3,250,000 us for the presenter.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (newStartTime * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }
        });

        //时间线左右滑动裁剪回调
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float lastStart, float lastEnd) {
                // Times arrive in seconds; duration = (end − start) × 1,000,000, so 1.5 to 4.0
                // gives 2,500,000 us. The previous start and end are converted the same way and
                // passed along.
                long newDuration = (long) ((endTime - startTime) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), newDuration, (long) (lastStart * 1000 * 1000), (long) (lastEnd * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int position) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Deleting a bar from the time line removes its layer through the presenter.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }
        });
    }

    /**
     * Connects the scroll view to playback: scrolling seeks, touching pauses, and cut limits are
     * passed on to the time-line manager.
     */
    private void initCustomHorizontalScrollView() {
        //时间线拉动，transTime改变回调
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll change reaches distanceTransTimeAndSeekTo, including scrolls set by
                // scrollToTime during playback; that method seeks only while paused.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        //刚一触摸时回调
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Touching the track pauses playback, so the following scroll seeks instead of
                // being overwritten by the next progress tick.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        //裁剪边界变化时回调
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float min, boolean canRefresh) {
                // Strips start half a screen in, so half the screen width is added to turn scroll
                // limits into time-line positions: a minimum of 120 on a 1080 px screen gives 660.
                int left = (int) (min + MeasureUtil.getScreenWidth(VideoOperateActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(left, canRefresh);
            }

            @Override
            public void onMaxLimitChange(float max) {
                int right = (int) (max + MeasureUtil.getScreenWidth(VideoOperateActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(right);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }


    /**
     * 初始化监听及关键帧保存按钮
     */
    private void initCompositionManager() {
        // Lets the presenter install its listeners, then wires the add-key-frame button. Both need
        // the presenter, so the method returns when it is null.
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
                // The manual key frame is stored at the player's current time.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    /**
     * Maps a scroll position to a time and seeks there, but only while paused. Progress is
     * (distance − min) / (max − min), clamped to [0, 1] and multiplied by the total duration: min
     * 100, max 1100, distance 600 on a 10 s composition gives 0.5 and 5,000,000 us.
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        if (editPlayer != null && !editPlayer.isPlaying()) {
            if (customHorizontalScrollView != null && tvTimeCurrent != null) {

                float progress = 0;
                // Negative scroll positions are ignored altogether.
                if (distance >= 0) {
                    progress = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                    if (progress > 1) {
                        progress = 1f;
                    } else if (progress < 0) {
                        progress = 0f;
                    }

                    long timeUs = (long) (progress * mPresenter.getTotalDurationUs());
                    editPlayer.seekToTimeUs(timeUs);
                    tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
                }
            }
        }
    }

    /**
     * Matches the touch overlay to the player's view size, and only sets layout params when they
     * differ, so no extra layout pass happens otherwise.
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();
        if (params.height != editPlayer.getViewHeight() || params.width != editPlayer.getViewWidth()) {
            params.height = editPlayer.getViewHeight();
            params.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }

    /**
     * Connects the overlay's gestures to the layers: selection, snapping while moving and
     * rotating, deletion, outside taps, and a key frame on release.
     */
    private void initLayerTouchView() {
        if (layerTouchView != null) {
            layerTouchView.setDisableSelectLine(false);
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface iLayer) {
                    LSOLayer layer = (LSOLayer) iLayer;
                    // Layers tagged "effect" cannot be selected from the overlay.
                    if ("effect".equalsIgnoreCase(layer.getTag())) {
                        return;
                    }
                    selectLayer(layer);
                }

                @Override
                public void onLayerMove(ILayerInterface iLayer, float movePosX, float movePosY) {
                    hasPropertyChange = true;
                    // adjustX and adjustY are the offsets from the dragged position to the player
                    // center; a positive adjustX means the layer is left of center.
                    float adjustX = (editPlayer.getWidth() / 2) - movePosX;
                    float adjustY = (editPlayer.getHeight() / 2) - movePosY;
                    // Within 5 px of the center line, the layer is moved by that offset onto the
                    // line and the guide appears; the device vibrates for 200 ms only on entering
                    // the zone.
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
                    // Shown angle: |rotation mod 360| truncated to one decimal. For example,
                    // −450.37 gives 90.37 and is shown as 90.3°.
                    float rotate = (float) (Math.floor(Math.abs(rotation % 360) * 10) * 1.0 / 10);
                    rotationAngle.setText(rotate + "°");
                    float adjustRotate;
                    // adjustRotate is the signed distance to the nearest multiple of 90. For 89.6,
                    // count is 0 and min(89.6, 0.4) gives 0.4; for −89.6, max(−89.6, −0.4) gives
                    // −0.4.
                    int count = (int) Math.abs(rotation / 90);
                    if (rotation < 0) {
                        adjustRotate = Math.max(rotation - count * -90, (count + 1) * -90 - rotation);
                    } else {
                        adjustRotate = Math.min(rotation - count * 90, (count + 1) * 90 - rotation);
                    }
                    if( Math.abs(adjustRotate) < 1 ) {
                        if ( !hasVibrate ) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if(vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                        // Whichever sign lands exactly on a multiple of 90 is applied; if neither
                        // sum is exact in float arithmetic, no snap happens.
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
                    // Here the guides show only when the layer center equals the player center
                    // exactly, with no tolerance.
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
                    // An empty tag marks a main-axis clip. Its strip position is looked up and
                    // deleted, unless it is the only clip left.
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
                        // Any other tag is an added layer, removed through its TotalLayer when one
                        // is found.
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(layer);
                        if (totalLayer != null) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }
                    }

                    // Whatever was deleted, both selections, popups, clip panel and subtitle
                    // editor are closed and the overlay is cleared.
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
                    layerTouchView.clearAllLayers();
                }

                @Override
                public void onTouchOutSide() {
                    // A tap outside every layer closes selections and popups but leaves the
                    // overlay's layers as they are.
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
                    // One automatic key frame per gesture, at the play head, and only if the
                    // gesture changed something.
                    if ( hasPropertyChange ) {
                        if(inspectPresenterHasNull())
                            return;
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                        hasPropertyChange = false;
                        if ( rotationAngle.getVisibility() == View.VISIBLE ) {
                            // The angle label stays visible for 2000 ms after release, then hides.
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
                        hasVibrate = true;
                    }
                }
            });
        }
    }

    /**
     * Registers the player listeners and then creates it over the assets; the rest of setup, in
     * init, runs only from the create callback.
     */
    private void initEditPlayer(List<LSOAsset> assets) {
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long duration) {
                // Any duration change refreshes the total time and redraws the time labels from
                // the presenter's clip start times.
                if(inspectPresenterHasNull())
                    return;
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long timeUs) {
                // Runs once per rendered frame with that frame's time: the presenter updates the
                // current clip, applies key-frame values, and looks for a key frame at that time.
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
                // The player's own move and scale callbacks only mark hasPropertyChange; init
                // disables the player's touch events and the overlay handles gestures.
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

        // A draft with a stored non-zero width and height recreates the composition at that size;
        // otherwise the player picks its own size.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        init();
                    } catch (Exception e) {
                        // Failures inside init are caught here and shown as a toast, because this
                        // is an asynchronous callback.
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

    /**
     * Order matters: the overlay and mosaic view are sized to the created player first.
     * initTimeView creates the thumbnailsManager that the presenter's thumbnail callbacks use, so
     * it runs before initVideo connects the clips.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        resetLayerTouchView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(layoutParams);
        // The player ignores touches, so layer gestures reach only the overlay.
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    /**
     * Selects a layer on the overlay and opens the editor for it. Main-axis clips and added layers
     * are told apart by an empty tag.
     */
    private void selectLayer(LSOLayer layer) {
        // For a main-axis clip, the strip index is looked up by layer. If that strip is already
        // checked, only the overlay is updated and the panel is left as it is.
        if (layer == null || layer.getTag().isEmpty()) {
            int position = mPresenter.findConnectLSOLayer(layer);
            if (position == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
            } else {
                layerTouchView.setLayer(editPlayer, layer);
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
            // An added layer must be in the presenter's added list and have a time-line position;
            // otherwise a toast explains which lookup failed.
            TotalLayer totalLayer = mPresenter.findAddedLSOLayer(layer);
            if (totalLayer == null) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
                return;
            }
            int index = mPresenter.findAddedLSOLayerPosition(layer);
            if(index == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
                return;
            }
            thumbnailsManager.cancelCheck();
            timeLinesManager.setCheckBodyByIndex(index, true);
            // Stickers and watermarks open the settings submenu, subtitles open the text editor
            // with their stored TextInfo, and pip opens the clip panel with the pip menu.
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

    /**
     * Shows the mosaic drag overlay over the player and limits it to the current layer's on-screen
     * rectangle. Overlay moves are passed to the mosaic rectangle.
     */
    private void setMosaicViewSize(LSOMosaicRect mosaicRect) {
        mosaicRect.setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        RectF layerRectF = new RectF();
        LSORect rect;
        // The limit is the current layer's rectangle in view coordinates, as left/top plus
        // width/height.
        rect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left + rect.width;
        layerRectF.bottom = layerRectF.top + rect.height;
        mosaicView.setLimitRectF(layerRectF);
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {

            // One LSORect is reused for every move event instead of being allocated per event.
            LSORect lsoRect = new LSORect(0,0,0,0);

            @Override
            public void onMove(float x, float y, float w, float h) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = w;
                lsoRect.height = h;
                // The moved rectangle is passed on together with the layer's width and height from
                // the limit rectangle.
                if(mosaicRect != null)
                    mosaicRect.setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }

    /**
     * Created once with a height covering the scroll view, 220 dp and the time bar.
     */
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 220f) + rlTime.getHeight();
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater()
                    .inflate(R.layout.dialog_export_choose_resolution, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // Buttons are wired only while the popup is not already showing. Each dismisses it and
        // starts an export at its resolution; completion is handled by the listeners set in
        // initClickEvent.
        if (!exportPopupWindow.isShowing()) {
            exportPopupWindow.setBottomPopup(rvVideoOperate);
            exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exportPopupWindow.dismiss();
                    editPlayer.startExport(LSOExportType.TYPE_360P);
                }
            });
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
    }

    /**
     * The height is taken from the function menu at first use; afterwards the popup is re-anchored
     * and its create listener replaced on each call.
     */
    private void initSubtitlePopupWindow() {
        if (subtitlePopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            subtitlePopupWindow = new SubtitlePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String text) {
                subtitlePopupWindow.dismiss();
                final TextInfo textInfo = new TextInfo(text);
                customText.loadTextInfo(textInfo);
                // The text is rendered asynchronously. The layer is then added on the UI thread
                // from customText's stored bitmap, and the editor opens for it.
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                textLayer = mPresenter
                                        .addTextLayer(customText.getTextBitmap(), textInfo, true)
                                        .getLsoLayer();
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

    /**
     * 显示设置子菜单的 弹窗
     *
     * @param title   子菜单的标题.
     * @param type    子菜单的类型.
     */
    private void initSettingPopupWindow(String title, String type, final TotalLayer totalLayer) {
        // The attribute popup must exist before it is handed to the submenu below, so it is
        // created first, before the null check.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources()
                    .getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null) {
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        //设置当前选中的 层 ，和设置当前的操作类型
        submenuPopupWindow.setTotalLayer(totalLayer);
        // Layer and menu type are set on every call, so one popup serves all added-layer types.
        submenuPopupWindow.setMenuType(type);
        //防止多次连续调用.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is installed only once, when the getter still returns null. It
        // removes the layer through the presenter and releases its path in the media loader.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer layer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    int position = mPresenter.findTotalLayerPosition(layer);
                    if (position == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);
                    localMediaLoader.cancelSelected(layer.getPath());
                }
            });
        }
        // The animation and back buttons are rebound on every call so they act on this call's
        // totalLayer.
        submenuPopupWindow.animation_ll
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationPopupWindow(totalLayer);
                    }
                });
        submenuPopupWindow.back
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layerTouchView.clearAllLayers();
                        timeLinesManager.clearCheck();
                        submenuPopupWindow.dismiss();
                    }
                });
    }

    /**
     * 创建属性调整弹窗，不显示
     */
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * 初始化动画弹窗
     */
    private void initAnimationPopupWindow(final CommonLayer totalLayer) {
        // The popup's height is the function menu's height, measured at first use; its three
        // buttons are rebound to this layer on every call.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        animationPopupwindow.animation_in
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, totalLayer);
                    }
                });
        animationPopupwindow.animation_out
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, totalLayer);
                    }
                });
        animationPopupwindow.animation_group
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, totalLayer);
                    }
                });
    }

    /**
     * 初始化添加动画的弹窗
     *
     * @param type 动画类型：5000 入场，5001 出场，5002 组合
     */
    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        // Shows the animation chooser for one kind (in, out or group) of one layer, with its
        // duration seek bar, and applies the user's choice to the layer.
        if (animationAddPopupWindow == null) {
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater()
                    .inflate(R.layout.popupwindow_animation_add, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        animationAddPopupWindow.setType(type);
        // The duration bar runs from 0.1 s up to the presenter's duration in seconds: 12,000,000
        // us gives 0.1 to 12.
        animationAddPopupWindow.animation_time
                .setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);

        // When the layer already has an animation of this kind, the bar shows its duration and its
        // item is highlighted 200 ms later.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            //反查选择的是哪一个动画
            animationAddPopupWindow.animation_time
                    .setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            //延迟200毫秒后刷新选中项
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            //反查选择的是哪一个动画
            animationAddPopupWindow.animation_time
                    .setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            //延迟200毫秒后刷新选中项
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            //反查选择的是哪一个动画.
            animationAddPopupWindow.animation_time
                    .setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // Without an existing animation, the duration row hides and a 1 s default (1,000,000
            // us) is stored for this kind.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1f);
            //还没有动画时，用默认的时间值
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration(1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration(1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration(1000 * 1000, true);
                    break;
            }
        }

        // cancelSelect runs now, before the 200 ms delayed refresh above, so an existing
        // animation's item ends highlighted while a new kind starts with none.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                // Index 0 removes this kind of animation and hides the duration row.
                if (index == 0) {
                    animationAddPopupWindow.times_current.setText(0 + "");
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
                } else {
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            // The duration is read before the new animation is set and reapplied
                            // afterwards, so switching style keeps the chosen length.
                            long inDuration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperateActivity.this, index);
                            commonLayer.setLsoAnimationIn(animationPath, index, false);
                            commonLayer.setAnimationInDuration(inDuration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            long outDuration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperateActivity.this, index);
                            commonLayer.setLsoAnimationOut(animationPath, index, false);
                            commonLayer.setAnimationOutDuration(outDuration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            long groupDuration = commonLayer.getAnimationGroupDuration();
                            // A group duration of 0 falls back to the seek bar's value in seconds.
                            // New group items are refused once the presenter counts 20 animations.
                            if (groupDuration == 0) {
                                groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                            }
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperateActivity.this, index);
                                commonLayer.setLsoAnimationGroup(animationPath, index, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                                commonLayer.setAnimationGroupDuration(groupDuration, true);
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
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                // Only the end of a drag applies: progress seconds × 1,000,000, so 2.5 becomes
                // 2,500,000 us.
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

    /**
     * Built fresh on each call and shown full screen. The editing container is hidden while it is
     * open; on dismiss the background resumes, the container returns and the layer is selected
     * again.
     */
    private void initCropPopupWindow(final CommonLayer commonLayer) {
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this);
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
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                //退出裁剪弹窗时，重新选中该层
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    /**
     * Created once with the height left between the preview area and the function menu, and given
     * the preview MediaPlayer.
     */
    private void initSoundEffectsPopupWindow() {
        if (soundEffectsPopupWindow == null) {
            int height = rlContainer.getHeight() - rvVideoOperate.getHeight();
            soundEffectsPopupWindow = new SoundEffectsPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_sound_effects, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            soundEffectsPopupWindow.cancelEnable(false);
            soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        soundEffectsPopupWindow.setOnSoundEffectsClickListener(new SoundEffectsPopupWindow.OnSoundEffectsClickListener() {
            @Override
            public void onClickAdd(int position, MediaEntityBean item) {
                String path = item.path;
                // 先判断文件是否存在，然后判断是否支持的 格式。
                if (!FileUtil.fileExists(path)) {
                    onToast(getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                if (mPresenter.addAudioLayer(path, item.name.trim()).getLsoAudioLayer() != null) {
                    soundEffectsPopupWindow.dismiss();
                } else {
                    onToast(getResources().getString(R.string.add_fail) + " ", true);
                }
            }
        });
        soundEffectsPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Built fresh on each open with the scroll view's height. Recordings are added at the popup's
     * start time.
     */
    private void initVoiceRecordingPopupWindow() {
        int height = customHorizontalScrollView.getHeight();
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null),
                ViewGroup.LayoutParams.MATCH_PARENT, height, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) {
            return;
        }
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String path, long time) {
                if (!FileUtil.fileExists(path)) {
                    onToast(getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                if (mPresenter.addAudioLayer(path, voiceRecordingPopupWindow.getStartTime(),
                        getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording))
                        .getLsoAudioLayer() == null) {
                    // A null audio layer means the presenter refused the add; the toast reports
                    // it.
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Confirm saves the current draft and finishes through handler message 1104; cancel finishes
     * without saving.
     */
    private void initQuitEditPopupWindow() {
        if(quitEditPopupWindow == null){
            final View popupView = this.getLayoutInflater().inflate(R.layout.popupwindow_quit_edit,null);
            quitEditPopupWindow = new QuitEditPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,this);
            quitEditPopupWindow.cancelEnable(false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                VideoOperateActivity.this.saveVideoCache1("1");
                VideoOperateActivity.this.message = VideoOperateActivity.this.mHandler.obtainMessage();
                VideoOperateActivity.this.message.what = 1104;
                VideoOperateActivity.this.mHandler.sendMessage(VideoOperateActivity.this.message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                VideoOperateActivity.this.finish();
            }
        });
        // Shown only if it is not already showing, so repeated back presses do not stack it.
        if(!quitEditPopupWindow.isShowing()){
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            int popOverHeight = rvVideoOperate.getHeight() + customHorizontalScrollView.getHeight()+rlTime.getHeight();
            View popupOverView = this.getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(popupOverView, ViewGroup.LayoutParams.MATCH_PARENT, popOverHeight, this);
            coverPopupWindow.cancelEnable(false);
        }
        // The play head is saved so closing the popup can seek back to it.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();

        // Touch on layers is disabled and all selections are cleared while the cover popup is
        // open; touch comes back on dismiss.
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
                if(lastCurrentTimeUs >= 0l) {
                    editPlayer.seekToTimeUs(lastCurrentTimeUs);
                }
            }
        });
        coverPopupWindow.setBottomPopup(rvVideoOperate);

    }

    /**
     * Starts the preview, then installs the error and progress listeners.
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {

                // On a player error the loading indicator, if any, is closed before the failure
                // dialog.
                if(loadingUtil != null){
                    loadingUtil.dismiss();
                }

                DemoUtil.showDialog(VideoOperateActivity.this,getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long playerTimeUs, int percent) {

                // Each tick moves the track to the play time and updates the current-time label.
                scrollToTime(playerTimeUs, percent);

                tvTimeCurrent.setText(TimeUtil.generateTime(playerTimeUs));

            }
        });

    }

    /**
     * The presenter recomputes its clip info first, so the total shown includes the latest edits.
     */
    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        mPresenter.updateVideoInfo();


        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));

    }

    /**
     * Starting playback hides the clip panel and key-frame buttons and cancels strip selection.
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

    /**
     * Pausing is skipped when the player field is null.
     */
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
     * Seeks to the cut start of clip 0, scrolls the track to its minimum, and pauses.
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) {
            return;
        }
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();

        pause();
    }

    /**
     * Time to scroll offset: time / total × (max − min). For example, 4,000,000 us of 10,000,000
     * with a range of 1000 px gives 400. It returns -1 without a presenter.
     */
    private int getScrollLengthByTime(long time) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        return (int) (time * 1.0 / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    /**
     * The scroll position adds the track minimum to the offset; this scroll reaches
     * distanceTransTimeAndSeekTo, which does not seek while playing.
     */
    private void scrollToTime(long playerTimeUs, int progress) {

        int position = getScrollLengthByTime(playerTimeUs);
        customHorizontalScrollView.setScrollX(position+customHorizontalScrollView.getMinScrollDistance());
        // playback reached the end
        if (progress == 100) {
            pause();
            if (voiceRecordingPopupWindow != null && voiceRecordingPopupWindow.isShowing()) {
                voiceRecordingPopupWindow.pauseRecord();
            }
        }
    }


    /**
     * The adapter is created before initClipRvData fills clipList; the filled list reaches it when
     * refreshClipAdapterItem calls replaceData.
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


    private void initClipRvData() {


        // clipList takes every clip menu entry in resource order; its positions are the ones the
        // click handler in initClipAdapter uses.
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();

        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++) {
            clipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true));
        }

        // Ten pip entries, in an order that the pip handler's positions 0–9 follow: filter,
        // adjust, volume, opacity, delete, crop, animation, rotate, mirror X, mirror Y.
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[1], videoEditResourceUtil.getClipMenuTitle()[1], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[2], videoEditResourceUtil.getClipMenuTitle()[2], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[4], videoEditResourceUtil.getClipMenuTitle()[4], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[6], videoEditResourceUtil.getClipMenuTitle()[6], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[7], videoEditResourceUtil.getClipMenuTitle()[7], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[9], videoEditResourceUtil.getClipMenuTitle()[9], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[10], videoEditResourceUtil.getClipMenuTitle()[10], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[11], videoEditResourceUtil.getClipMenuTitle()[11], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[12], videoEditResourceUtil.getClipMenuTitle()[12], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[13], videoEditResourceUtil.getClipMenuTitle()[13], true));


    }


    /**
     * Main-clip positions: 0 choose a replacement, 1 filter, 2 adjust, 3 speed, 4 volume, 5
     * beauty, 6 opacity, 7 delete, 8 reverse, 9 crop, 10 animation, 11 rotate, 12 mirror X, 13
     * mirror Y.
     */
    private void initClipAdapter() {

        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // angle lives in this listener instance. Rotations run 90, 180, 270, 360, then 90
            // again, and it restarts at 90 whenever refreshClipAdapterItem(true) installs a new
            // listener.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                switch (position) {
                    case 2:

                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());



                    break;
                    case 7:
                        // With one strip nothing happens. Otherwise the index returned by
                        // deleteConnectLayer is clamped to the new last clip: deleting clip 2 of 3
                        // leaves index 1.
                        if(thumbnailsManager.getThumbnailStrips().size()<=1) return;
                        rlClip.setVisibility(View.GONE);
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        int index = mPresenter.deleteConnectLayer();
                        int scrollPosition ;
                        if (index >= mPresenter.getConnectLayersSize()){
                            index = mPresenter.getConnectLayersSize() - 1;
                        }
                        scrollPosition = (int) thumbnailsManager.getScrollDistanceByIndex(index);
                        // The surviving clip's strip start is placed 20 px left of the screen
                        // middle, and it becomes the current clip.
                        customHorizontalScrollView.setScrollX(scrollPosition-(MeasureUtil.getScreenWidth(VideoOperateActivity.this)/2-20));
                        mPresenter.setCurrentVideoIndex(index);
                        refreshClipAdapterItem(false);
                        break;
                    case 6:/*不透明度*/
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        // This listener is set after initVideoNoTransparentDialog has set its own.
                        // It writes to the presenter's current layer and also records a key frame
                        // when the drag ends.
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
                                /*记录关键帧*/
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());

                            }
                        });
                        break;
                    case 9:/*裁剪*/
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                            initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                            break;
                    case 10:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                            initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                            break;

                        case 11:/*旋转*/
                            if (inspectPresenterHasNull()) {
                            return;
                        }
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 8:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Bitmap clips cannot be reversed; for others, the reverse flag is toggled
                        // and playback pauses.
                        if(mPresenter.getCurrentLayer().isConcatBitmapLayer()){
                                return;
                        }
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());

                        pause();

                        break;
                    case 1:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;

                        case 12:
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            // If the layer is already mirrored on X, cancelLayerMirror clears
                            // mirroring; otherwise X alone is mirrored. Position 13 does the same
                            // for Y.
                            if(mPresenter.getCurrentLayer().isMirrorX()) {
                                mPresenter.getCurrentLayer().cancelLayerMirror();
                            }else {
                                mPresenter.getCurrentLayer().setLayerMirror(true,false);
                            }
                            break;
                        case 13:
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            if(mPresenter.getCurrentLayer().isMirrorY()) {
                                mPresenter.getCurrentLayer().cancelLayerMirror();

                            }else {
                                mPresenter.getCurrentLayer().setLayerMirror(false,true);
                            }
                            break;
                        case 0:/*添加视频*/
                            isAddVideo = false;
                            jumpToSelectorAc(1, Constant.DEFAULT_CODE);
                        break;
                    case 3:
                        // Created once and tied to the player; the same popup is reopened for
                        // later clips.
                        if (variableSpeedPopupwindow == null) {
                            View contentView = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                             variableSpeedPopupwindow = new VariableSpeedPopupwindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperateActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindow.cancelEnable(true);
                        variableSpeedPopupwindow.setBottomPopup(rvVideoOperate);
                        break;
                    case 5:
                        if (videoBeautyDialog == null) {

                            videoBeautyDialog = new VideoBeautyDialog(VideoOperateActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) {
                            return;
                        }

                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The seek bar starts at the layer's current beauty level, which is
                        // reapplied; each change then applies live.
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
                    case 4:/*音频音量*/
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Volume edits the current clip's concat layer.
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Delete (item 7) is enabled only with more than one clip. Items 3, 4, 8 and 9 (speed, volume,
     * reverse, crop) are disabled for bitmap clips.
     */
    private void refreshClipAdapterItem(boolean isChange) {
        if (inspectPresenterHasNull()) {
            return;
        }
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(7).setEdit(false);
        } else {
            clipList.get(7).setEdit(true);
        }

        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {

            clipList.get(3).setEdit(false);

            clipList.get(4).setEdit(false);

            clipList.get(8).setEdit(false);
            clipList.get(9).setEdit(false);
        }else{
            clipList.get(3).setEdit(true);

            clipList.get(4).setEdit(true);

            clipList.get(8).setEdit(true);
            clipList.get(9).setEdit(true);
        }


        // When the pip menu may be showing, isChange restores clipList and a fresh main handler
        // together.
        if (isChange) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Pip positions map to actions on pipLayer rather than on the presenter's current clip; angle
     * restarts at 90 with every refreshPipClipAdapterItem.
     */
    private void initPipClipAdapter(TotalLayer pipLayer) {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0: {
                        initFilterDialog(pipLayer);
                    }
                    break;
                    case 1:
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 2: {
                        initVolumeDialog(pipLayer);
                    }
                    break;
                    case 3: {
                        initVideoNoTransparentDialog(pipLayer);
                    }
                    break;
                    case 4: {
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // The layer's path is released from the media loader before the layer and
                        // its bar are removed, because the lookup by index needs the layer still
                        // in the list.
                        int index = mPresenter.findTotalLayerPosition(pipLayer);
                        if (index == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(index).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);
                    }
                    break;
                    case 5:
                        initCropPopupWindow(pipLayer);
                        break;
                    case 6:
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 7://旋转
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 8://水平
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 9://垂直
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

    /**
     * Swaps in the pip data and its handler, so positions match pipList.
     */
    private void refreshPipClipAdapterItem(TotalLayer pipLayer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(pipLayer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {
        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The dialog's percent is taken from the layer before showing, and each bar change applies
        // live.
        videoNoTransparentDialog.percent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        videoNoTransparentDialog.seekBarOpacity.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float position) {
                commonLayer.getLsoConcatVideoLayer().setOpacityPercent(position);
            }

            @Override
            public void onChangeEnd(float position) {

            }

            @Override
            public void onChangeStart(float position) {

            }
        });
    }

    private void initVolumeDialog(CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // The volume before editing is kept: drag ends apply the new value, close restores the old
        // one, and confirm just keeps the current one.
        float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarVolume.setCurrentValue(former);
        volumeDialog.seekBarVolume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float position) {

            }

            @Override
            public void onChangeEnd(float position) {
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(position);
            }

            @Override
            public void onChangeStart(float position) {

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
        // The dialog works directly on the layer's concat layer.
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initFilterDialog(CommonLayer commonLayer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        // The filter dialog receives the layer wrapper and is re-targeted on each call.
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    /**
     * Appends the selection to the main track, then closes the clip panel and selection; errors
     * are only logged.
     */
    private void addVideo(List<MediaEntityBean> paths) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(paths);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current clip with the chosen media; a failure shows a replace-failed toast.
     */
    private void replaceVideo(MediaEntityBean bean) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.replaceVideoLayer(bean);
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
     * Connects pictures the same way as videos; only the failure message differs.
     */
    private void insertPicture(List<MediaEntityBean> paths) {
        try {
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(paths);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }


    /**
     * Only the first selection is used. Its label is a resource prefix, two spaces and the file
     * name.
     */
    private void addAudioByVideo(List<MediaEntityBean> paths) {
        String path = paths.get(0).path;
        if (!FileUtil.fileExists(path)) {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(path)) {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        if (mPresenter.addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + paths.get(0).name).getLsoAudioLayer() == null) {
            onToast(getResources().getString(R.string.add_fail), false);
        }

    }

    /**
     * 跳转至选择界面
     */
    private void jumpToSelectorAc(int maxSelectNum, int resultCode) {
        // A max of 0 or less becomes 20, and a result code of 0 or less becomes DEFAULT_CODE.
        Intent sIntent = new Intent(this, VideoEditSelectorResActivity.class);

        if (maxSelectNum <= 0)
            sIntent.putExtra("max_count", 20);
        else
            sIntent.putExtra("max_count", maxSelectNum);

        if (resultCode <= 0)
            sIntent.putExtra("result_code", Constant.DEFAULT_CODE);
        else
            sIntent.putExtra("result_code", resultCode);

        // The loader's added-path list is rebuilt from every main clip plus every watermark and
        // pip layer, before the selector opens.
        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
                localMediaLoader.getAddedPathList().clear();
                for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
                }
                for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null) {
                        if (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip")) {
                            localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                        }
                    }
                }
            }
        }
        startActivityForResult(sIntent, 1666);
    }

    /**
     * Every selector uses request 1666; the flows are told apart by resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if ((paths != null) && (paths.size() > 0)) {
                // isAddVideo chooses append or replace. For appends, the first item's type
                // decides: "image" inserts pictures, anything else adds videos.
                if (isAddVideo) {
                    if (paths.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(paths);
                    } else {
                        addVideo(paths);
                    }

                } else {
                    replaceVideo(paths.get(0));
                }

            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {// 添加画中画
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if (paths.size() == 0) {
                return;
            }
            // Only the first pick is used. It must exist on disk and is added asynchronously as a
            // pip layer at the play head.
            String videopath = paths.get(0).path;
            if (!FileUtil.fileExists(videopath)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.addVideoLayerAsync(videopath, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {// 添加水印
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if (paths.size() == 0) {
                return;
            }
            String picPath = paths.get(0).path;
            if (!FileUtil.fileExists(picPath)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            inspectPresenterHasNull();
            // The watermark is added as a bitmap layer tagged "water_mark" and then selected,
            // which opens its settings submenu.
            LSOLayer concatLayer = mPresenter.addBitmapLayer(picPath, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            if (concatLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(concatLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {// 更换背景
            List<MediaEntityBean> paths = localMediaLoader.getSelects();
            if (paths.size() == 0) {
                return;
            }
            if (inspectPresenterHasNull()) {
                return;
            }
            // The first pick becomes the current clip's background image.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(paths.get(0).path);
        } else if (requestCode == 1666
                && resultCode == Constant.AUDIO_SELECTOR_CODE) {// 添加音频
            // The selection is copied before cancelSelected clears the loader, so the list stays
            // usable.
            List<MediaEntityBean> paths = new ArrayList<>();
            paths.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (paths.size() == 0) {
                return;
            }
            addAudioByVideo(paths);
        } else if (requestCode == 1666
                && resultCode == Constant.PICTURE_CROP_CODE) {// 更换封面
            List<MediaEntityBean> paths = new ArrayList<>();
            paths.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (paths.size() == 0) {
                return;
            }
            if (coverPopupWindow != null) {
                // The picked image is set as cover only while the cover popup exists.
                coverPopupWindow.setCoverImageToView(paths.get(0).path);
            }
        } else if (requestCode == 1666
                && resultCode == RESULT_CANCELED) {// 返回时切回第一个标签页
            if (coverPopupWindow != null) {
                // A canceled selector brings the cover popup back to its first tab.
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onResume() {
        // Recreates the preview MediaPlayer if Home or leaving released it, and hands it to the
        // sound-effects popup either way.
        super.onResume();
        if (mediaPlayer != null) {
            if (soundEffectsPopupWindow != null) {
                soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
            }
        } else {
            mediaPlayer = new MediaPlayer();
            if (soundEffectsPopupWindow != null) {
                soundEffectsPopupWindow.setMediaPlayer(mediaPlayer);
            }

        }
        Log.d("可视化", "可视化>>>>>>>>>>>>>>>>>>>>>>>>>>>><可视化>>>>2222222222");
        if (editPlayer != null) {
            // After the player resumes, playback is paused, so returning to the screen never
            // starts playing by itself.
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
                        VideoOperateActivity.this.pause();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editPlayer != null) {
            // The player is told about the pause so it can stop its work while the screen is
            // hidden.
            editPlayer.onPause();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Releases the player and MediaPlayer, clears the static draft record, detaches the presenter
     * and cleans its composition manager, and stops both subtitle animators.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editPlayer != null) {
            editPlayer.onDestroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing the static record makes the next launch without loadRecordedVideo take the
        // album path.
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back on release opens the quit popup and reports the key as not handled.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    initQuitEditPopupWindow();
                    return false;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Both animators run from 0 to 1 over 200 ms and scale containerHeight in their update
     * listeners; only the direction differs.
     */
    private void initShowSubtitleEditAnimator() {
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0.0f, 1).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * (Float) animation.getAnimatedValue());
                }
            }
        });
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0.0f, 1).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * (Float) animation.getAnimatedValue());
                }
            }
        });
    }

    /**
     * Loads the text into customText and the input, with the cursor at the end. The editor slides
     * in only if it is off screen; playback pauses and the track hides.
     */
    private void showSubtitleEditPopup(TextInfo textInfo) {
        if (inputText != null && textInfo != null) {
            customText.loadTextInfo(textInfo);
            inputText.setText(textInfo.getContent());
            inputText.requestFocus();
            inputText.setSelection(inputText.getText().length());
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
            pause();
            customHorizontalScrollView.setVisibility(View.GONE);
            // The previous watcher is removed first, so only one watcher is ever attached to the
            // input.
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
                    if (customText != null && textLayer != null) {
                        // Skips the bitmap re-render when the text already matches the stored
                        // content exactly.
                        if (customText.getContent().equals(s.toString()))
                            return;
                        customText.setContent(s.toString());
                        updateTextLayer(customText, textLayer);
                    }
                }
            };
            inputText.addTextChangedListener(subtitleTextWatcher);
        }
    }
    /**
     * Watcher currently attached to inputText, kept so the next show can remove it.
     */
    private TextWatcher subtitleTextWatcher;
    /**
     * The editor slides out only if it is fully shown, the track comes back, and the keyboard is
     * hidden.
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
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }
    /**
     * Sets up the subtitle editor once: keyboard tracking, size and hidden start position,
     * animators, tab, confirm button, both color lists, the attribute bar and the four style
     * titles.
     */
    private void initSubtitleEditPopupView() {
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isOpen, int keyboardHeight, int containerOffsetY) {
                    showSoftInput = isOpen;
                }
            });
        }
        // Half the screen height: on a 2400 px screen the editor is 1200 px tall and starts
        // translated 1200 px down, out of view.
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);
        initShowSubtitleEditAnimator();
        View tabView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textTab = tabView.findViewById(R.id.text_tab_item_text);
        textTab.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubtitleEditPopup();
                // On confirm, the bar description takes the edited text, the time line redraws,
                // the layer stores the final TextInfo, and textLayer is released.
                if (textLayer != null && customText != null) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                    timeLineView.invalidate();
                    textLayer.setUserObject(customText.getTextInfo());
                    textLayer = null;
                }
            }
        });
        SubtitleEditColorAdapter subtitleEditColorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, VideoOperateActivity.this);
        fontEntiretyList.setAdapter(subtitleEditColorAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        subtitleEditColorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                // A preset sets the text color together with a black 3.0 border.
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3.0f);
                    updateTextLayer(customText, textLayer);
                }
            }
        });
        TextColorAdapter colorAdapter = new TextColorAdapter(LocalMediaLoader.colors, VideoOperateActivity.this);
        fontColorsList.setAdapter(colorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter.setHasNone(false);
        colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // textStyleType picks which part the chosen color changes.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            // With setHasNone(true) the first entry is the "none" choice, so
                            // position 0 maps to transparent rather than to a color.
                            if (position == 0) {
                                customText.setBorderColor(Color.TRANSPARENT);
                            } else {
                                customText.setBorderColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BACKGROUND:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                customText.setBackgroundColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_SHADOW:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setShadowColor(Color.TRANSPARENT);
                            } else {
                                customText.setShadowColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float current) {

            }

            @Override
            public void onChangeStart(float current) {

            }

            @Override
            public void onChangeEnd(float current) {
                // The seek bar applies to fill transparency or border width depending on
                // textStyleType; background and shadow ignore it.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            // Alpha = bar value × TEXT_ALPHA_CONSTANT, truncated: 0.5 gives half
                            // the constant.
                            customText.setTextAlpha((int) (current * Constant.TEXT_ALPHA_CONSTANT));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            // Border width = bar value × TEXT_MAX_BORDER_SIZE.
                            customText.setBorderStrokeWidth(current * Constant.TEXT_MAX_BORDER_SIZE);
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
        // The bar starts at the current alpha expressed as a fraction of TEXT_ALPHA_CONSTANT.
        attributeAdjustSeekBar.setCurrentValue(customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                // Each title sets the style type, highlights itself in yellow, toggles the list's
                // "none" entry, and shows or hides the attribute bar. Only color and border have a
                // bar value to adjust.
                textStyleType = Constant.TEXT_COLOR;
                textColorTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setCurrentValue(customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);
            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BORDER;
                textBorderTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                attributeAdjustSeekBar.setCurrentValue(customText.getBorderStrokeWidth() * 1.0f / Constant.TEXT_MAX_BORDER_SIZE);
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BACKGROUND;
                textBackgroundTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_SHADOW;
                textShadowTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Re-renders the text asynchronously and swaps the new bitmap into the layer; render errors
     * are ignored.
     */
    private void updateTextLayer(final CustomText customText, final LSOLayer textLayer) {
        if (customText != null && textLayer != null) {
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
    }
    /**
     * Resets every style title to white before one is highlighted.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed here; the player is released and its reference is dropped, so later null
        // checks treat it as gone.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.d("dddd","ddddd>>>>>>>>>>>>>>>>>>>>>>>>>11111");
            if (soundEffectsPopupWindow != null) {
                soundEffectsPopupWindow.setMediaPlayer(null);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * When the user leaves, the preview MediaPlayer is detached from the sound-effects popup and
     * released; onResume creates a new one.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("dddd","ddddd>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (soundEffectsPopupWindow != null) {
            soundEffectsPopupWindow.setMediaPlayer(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
