/*
 * Runs the video editing screen. Media chosen in a picker, or a draft restored through
 * loadRecordedVideo, become LSOAsset objects that are loaded into the LSOEditPlayer; once the
 * player reports creation, init wires up the main-track thumbnail strips, the timeline rows of
 * added layers and a scroll view whose horizontal position maps to playback time.
 * EditVideoPresenter does the composition work and calls back through the EditVideoContract.View
 * methods here to keep strips, rows and time labels in step. The bottom menu, the clip menu and
 * timeline clicks open dialogs and popups that edit the presenter's current layer, while
 * LSOLayerTouchView handles dragging, scaling and rotating with snapping to the center and to
 * quarter turns. Time converts to pixels as seconds times Constant.PERBITMAP_SIZE, and the static
 * draft state is set before launch and cleared in onDestroy.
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
import android.content.DialogInterface;
import android.os.Message;
import android.view.WindowManager;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.bean.StickerBean;
import com.galvavex.videoeditor.editvideo.adapter.StickerAdapter;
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
import android.view.ViewGroup;
import com.bridatix.common.util.TimeUtil;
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

public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    /**
     * Static so that the static launcher loadRecordedVideo can hand it to the instance. It is also
     * replaced by onExportSuccessSaveCache, set to null by getIntentData when no draft is loaded,
     * and passed to the presenter by saveVideoCache.
     */
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Draft read from the cache JSON by loadRecordedVideo. When it is non-null, getIntentData
     * rebuilds the media list from its layer paths and initEditPlayer may use its width and
     * height. onDestroy resets it to null so the next plain launch does not reuse it.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    //添加关键帧
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    /**
     * Hidden while the crop popup is open and shown again when that popup is dismissed.
     */
    @BindView(R.id.bridatix_container_rl)
    RelativeLayout container_all;
    // clip layout
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    /**
     * Draws the rows of added layers; timeLinesManager drives it and confirm in the subtitle panel
     * invalidates it after a description changes.
     */
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    /**
     * Its height is one part of the heights given to the export popup and the adjust-attribute
     * popup.
     */
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    /**
     * 底部Recycler相关
     */
    //删除关键帧
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    //视频编辑播放器
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    /**
     * Draws the main-track thumbnail strips managed by thumbnailsManager; onThumbnailsViewClip
     * invalidates it after trims.
     */
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    //图片预览容器
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    /**
     * Its scrollX is the playhead. distanceTransTimeAndSeekTo maps scrollX to a time while paused,
     * scrollToTime maps play progress back to scrollX, and its min and max scroll distances bound
     * that mapping.
     */
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    /**
     * Clip menu list. refreshClipAdapterItem fills it with clipList for a main-track clip and
     * refreshPipClipAdapterItem fills it with pipList for a picture-in-picture layer.
     */
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    //当贴纸移动到垂直中线时显示
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    //裁剪商地段容器
    //当贴纸旋转时显示(0 ~ 360度)
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    //样式
    //缩略图控制器(主轨  画中画)
    ThumbnailsManager thumbnailsManager;
    //时间轴控制器(字幕  贴纸  特效  配乐  水印   画中画)
    //字幕图层
    TimeLinesManager timeLinesManager;
    //当贴纸移动到水平中线时显示
    @BindView(R.id.video_edit_center_vertical)
    RelativeLayout centerVertical;
    //播放界面
    @BindView(R.id.video_edit_center_horizontal)
    RelativeLayout centerHorizontal;
    //导出弹窗
    ExportPopupWindow exportPopupWindow;
    //快剪辑适配器
    ClipAdapter clipAdapter;
    /**
     * Resource path of the last animation picked in the animation-add popup; only that popup's
     * listener writes it.
     */
    String animationPath;
    //编辑2级菜单返回一级菜单
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    /**
     * Created without being shown by initAdjustAttributePopupWindowNoShow, handed to the submenu
     * popup, and dismissed when a timeline row loses its check.
     */
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    //视频显示的容器
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    /**
     * 退出编辑确认弹窗
     */
    QuitEditPopupWindow quitEditPopupWindow;
    /**
     * Eleven-entry subset of the clip menu for picture-in-picture layers. Its positions are
     * handled by the switch in initPipClipAdapter.
     */
    List<ClipBean> pipList;
    /**
     * Fifteen-entry main-track clip menu. Its indexes match the switch in initClipAdapter and the
     * enable toggles in refreshClipAdapterItem, so reordering entries means changing all three.
     */
    List<ClipBean> clipList;
    /**
     * Tapping this area clears the layer handles, dismisses the submenu and style popups and
     * removes the checks on both tracks.
     */
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    /**
     * Its height is used as the height of the animation-add popup when that popup is first
     * created.
     */
    @BindView(R.id.container)
    RelativeLayout container;
    /**
     * 关闭字幕编辑的动画
     */
    ValueAnimator subtitleEditAnimatorInPop;
    /**
     * 显示字幕编辑的动画
     */
    ValueAnimator subtitleEditAnimatorOutPop;
    /**
     * Kept so that showSubtitleEditPopup can remove the previous watcher before adding a new one;
     * without this, each opening of the panel would add one more watcher to inputText.
     */
    private TextWatcher subtitleTextWatcher;
    /**
     * Subtitle editing panel. Its height is set to containerHeight, and it slides in and out by
     * changing translationY between containerHeight and 0.
     */
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;
    //导出按钮
    //关闭视频编辑页面
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    //功能按钮
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    /**
     * Chooses between adding and replacing when the picker returns Constant.DEFAULT_CODE. The add
     * icon sets it to true and the clip menu's replace entry sets it to false.
     */
    private boolean isAddVideo;
    //编辑功能2级窗口
    TextStylePopupWindow textStylePopupWindow;
    /**
     * Gets a single tab, added in initSubtitleEditPopupView.
     */
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    /**
     * Confirms a subtitle edit: hides the panel, writes the text back to the layer's description
     * and user object, and clears textLayer.
     */
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    /**
     * One CustomText is reused for every subtitle. loadTextInfo switches it to the TextInfo of the
     * subtitle being edited, and the style listeners change it and re-render it into textLayer.
     */
    CustomText customText = new CustomText();
    //调节属性窗口
    SubmenuPopupWindow submenuPopupWindowtz;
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
    /**
     * On release its progress is scaled by Constant.TEXT_ALPHA_CONSTANT for the text colour type
     * or by Constant.TEXT_MAX_BORDER_SIZE for the border type; for the other style types it is not
     * read.
     */
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    /**
     * Adapter of the bottom menu. Its click listener in initView switches on the item position.
     */
    VideoOperateAdapter mVideoOperateAdapter;
    // 底部菜单数据集合
    List<VideoOperateBean> mVideoOperateBeanList;
    /**
     * Sound submenu panel, opened by bottom-menu position 5 and closed by soundReturnIv.
     */
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    //配音界面的总布局；
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    //音乐对象布局；
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    //音效对象布局；
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;
    /**
     * Created once with a height of 180 dp and reused for every mosaic edit.
     */
    MosaicPopupWindow mosaicPopupWindow;
    /**
     * Scroll offset, measured from the minimum scroll distance, of the last progress update before
     * the end of playback; only scrollToTime writes it.
     */
    int lastScrollOffset;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    //是否显示软键盘 用来监听
    /**
     * 当前正在操作的文本 floatlayer控制类
     */
    LSOLayer textLayer;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    /**
     * Play and pause toggle. startPlayback and pausePlayback swap its icon.
     */
    @BindView(R.id.v_play)
    ImageView vPlay;
    /**
     * Player time saved when the cover popup opens and sought back to when that popup is
     * dismissed.
     */
    long lastCurrentTimeUs;
    //封装EditPlayer
    boolean hasPropertyChange = false;
    /**
     * Media to load into the player. getIntentData fills it, initView turns it into assets, and
     * initVideo passes it to the presenter and then clears it.
     */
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
    /**
     * Half of the screen height. It is both the panel height and the distance the subtitle panel
     * animators slide it.
     */
    int containerHeight;
    /**
     * Created once in initSubtitleEditPopupView. Its callback only records whether the keyboard is
     * showing.
     */
    private SoftInputUtil softInputUtil;
    //通过CustomText管理文本样式
    boolean showSoftInput = false;
    //样式、边框、背景、阴影
    int textStyleType = Constant.TEXT_COLOR;
    //主轨转场弹窗
    TransitionPopupWindow transitionPopupWindow;
    //动画弹窗
    AnimationAddPopupWindow animationAddPopupWindow;
    //裁剪
    AnimationPopupwindow animationPopupwindow;
    //滤镜弹窗
    FilterDialog filterDialog;
    /**
     * These dialogs and popups are created on first use and then kept, except where a method
     * builds a new one on every call, as initCropPopupWindow and initVoiceRecordingPopupWindow do.
     */
    BackgroundDialog backgroundDialog;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    StickerDialog stickerDialog;

    SpecialEffectsDialog specialEffectsDialog;

    /**
     * 字幕弹窗
     */
    SubtitlePopupWindow subtitlePopupWindow;

    /**
     * Opens the picker in add mode; see the listener set in initView.
     */
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;


    /**
     * Supplies the titles and icons of the clip menu; initClipRvData copies 14 of each.
     */
    VideoEditResourceUtil videoEditResourceUtil;
    VolumeDialog volumeDialog;
    /**
     * Player time captured when the effects dialog opens; MV effect previews are added at this
     * time instead of at the live playhead.
     */
    private long addEffectTimeUs = 0;
    //美颜弹窗
    VideoBeautyDialog videoBeautyDialog;
    /**
     * Only initCoverPopupWindow creates it; onActivityResult passes a cropped cover image to it or
     * resets its first tab.
     */
    CoverPopupWindow coverPopupWindow;
    //配音界面关闭按钮；
    boolean isExportCanceled = false;
    /**
     * Latch for the vibration at the horizontal center guide, used by onLayerMove. It is set after
     * a vibration and cleared when the layer leaves the 5 px zone, so the device vibrates once per
     * entry into the zone; starting as true means there is no vibration until the layer has first
     * left the zone.
     */
    private boolean hasCenterVibrate = true;
    /**
     * Same latch as hasCenterVibrate, for the x-axis check in onLayerMove.
     */
    private boolean hasHorizontalVibrate = true;
    //变速相关
    VariableSpeedPopupwindowtz variableSpeedPopupwindowtz;
    //设置菜单弹框
    CropPopupWindow cropPopupWindow;
    // 画幅弹窗
    VideoSizeRatioDialog videoSizeRatioDialog;
    // 调节弹窗
    VideoAdjustDialog videoAdjustDialog;
    /**
     * Latch for the vibration when a rotation comes within 1 degree of a quarter turn. It is
     * cleared when the angle moves away and set back to true on touch up.
     */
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
     * Static launcher for a saved draft. It keeps cacheConfiguration, parses the JSON file at its
     * path into recordPlayerOperation, and starts the activity only if both are non-null;
     * otherwise it returns quietly and nothing opens.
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
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Replays the draft's edit operations through the presenter. It is called from the thumbnail
     * completion callback once loadOverThumbnailsBitmap reports true.
     */
    private void loadingVideoCache() {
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
     * A non-zero transitionIndex sets a transition of the given duration on position. Zero removes
     * it.
     */
    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        if (transitionIndex != 0) {
            //  设置过渡效果
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            //  取消过渡效果
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    /**
     * Applies a trim made by the presenter to strip index. Microseconds become pixels as µs /
     * 1,000,000 × PERBITMAP_SIZE, so a left cut of 1,500,000 µs places the left edge at 1.5 ×
     * PERBITMAP_SIZE px. Each side's clip is followed by its stop call with the same isCancel
     * value.
     */
    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        if (thumbnailsManager == null) {
            return;
        }
        // The 1.0F factor makes the division floating point; with long division a cut below one
        // second would become 0 px.
        float startX = leftCutUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(startX, index);
        thumbnailsManager.stopClipLeft(isCancel);
        float endX = rightCutUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(endX, index);
        thumbnailsManager.stopClipRight(isCancel);
        // The manager only changes geometry, so the view must be invalidated to redraw the trimmed
        // strip.
        thumbnailsView.invalidate();
    }

    /**
     * The strips are created in a first pass so that every strip has its width and position before
     * any bitmap arrives. Bitmaps are then requested asynchronously per clip, and the callbacks
     * add them to the strip with the matching index.
     */
    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(final int[] indexArray) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        // 先为每个视频建立缩略图条，再异步加载缩略图
        for (int index : indexArray) {
            // getThumbnailsWidth of the connected layer gives the strip width in pixels before any
            // thumbnail exists.
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            float width = connectLayer.getThumbnailsWidth();
            thumbnailsManager.prepareAddThumbnailStrip(width, index);
        }
        for (final int index : indexArray) {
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
                    // first bitmap of strip 0, when that strip holds one.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        // The time ruler is redrawn from the presenter's start times, which
                        // include every clip's offset.
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // Guards against strip 0 having no bitmap yet, because get(0) on an empty
                        // list would throw.
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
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
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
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
        float width = connectLayer.getThumbnailsWidth();
        thumbnailsManager.replaceThumbnailStrip(index, width, thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean result) {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        if (inspectPresenterHasNull()){
            return;
        }
        refreshTime();
        mPresenter.removeTransition(index - 1);
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        float videoStartDistance = (MeasureUtil.getScreenWidth(this) / 2)
                + customHorizontalScrollView.getMinScrollDistance()
                + (int) (totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, videoStartDistance, type);
    }


    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float layerStartX = totalLayer.getStartTime() * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        float videoStartDistance = (MeasureUtil.getScreenWidth(getApplicationContext()) / 2)
                + customHorizontalScrollView.getMinScrollDistance() + layerStartX;
        timeLinesManager.addTimeLine(totalLayer, videoStartDistance, "pip");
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
        // Posted to the UI thread so that the presenter may call it from any thread, since it
        // changes view visibility.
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
     * Nothing scrolls unless isUserCheck is set and the two indexes differ.
     */
    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        //旧视频插入的位置在视频滑动视野中间左侧，开始自滑动
        if (previousIndex < checkedIndex && isUserCheck) {
            // getScrollDistanceByIndex returns -1 when it has no position, and then nothing
            // scrolls. When the new index is to the right, scrollX = distance - (screenWidth / 2 -
            // 20); with a screen width of 1080 and a distance of 3000, scrollX is 2480.
            float scrollWidth = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollWidth != -1) {
                int scrollX = (int) scrollWidth -
                        (MeasureUtil.getScreenWidth(this) / 2 - 20);
                customHorizontalScrollView.setScrollX(scrollX);
            }
        }
        //旧视频插入的位置在视频滑动视野中间右侧，开始自滑动
        if (previousIndex > checkedIndex && isUserCheck) {
            float scrollWidth = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (scrollWidth != -1) {
                // Adding the strip width aims at the strip's right end instead. Note the sign:
                // this subtracts screenWidth / 2 + 20, while the branch above subtracts
                // screenWidth / 2 - 20.
                float w = scrollWidth + thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
                customHorizontalScrollView.setScrollX((int) w - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }


    @Override
    public void onAddKeyFrame(final int keyFrameIndex, long timeUs) {
        // Converts the key-frame time to the same pixel scale as the strip; for example, 500,000
        // µs becomes 0.5 × PERBITMAP_SIZE px, truncated to an int.
        float startX = timeUs * 1.0F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, (int) startX);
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
    public void onPassKeyFrame(boolean pass, final int keyFrameIndex, final int videoIndex) {
        // Called from the player's render path, so the view changes are posted to the UI thread.
        // The key-frame buttons change only while the clip panel is visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the key frame first; the not-pass branch below resets the mark to -1 when
                // the clip panel is visible.
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if (pass) {
                    if (rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.VISIBLE);
                        // Rebound on every pass so that a click removes the key frame reported
                        // last. Applying the values at the current time afterwards refreshes the
                        // preview without the removed frame.
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()){
                                    return;
                                }
                                mPresenter.removeKeyFrame(keyFrameIndex);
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
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        VideoOperatetzActivity.cacheConfiguration = cacheConfiguration;
    }




    /**
     * Saves the draft with the first thumbnail of strip 0 as its cover image. It expects strip 0
     * to hold at least one bitmap, since both get(0) calls index a list directly.
     * cacheConfiguration may be null here, which happens for a project that did not come from a
     * draft.
     */
    private void saveVideoCache() {
        if (!inspectPresenterHasNull()) {
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), "1");
        }
    }

    @Override
    public void getIntentData() {
        if (recordPlayerOperation != null) {
            // mSelectedList is initialised at its declaration; this guard only matters if
            // something has set it to null.
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (int i = 0; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean bean = new MediaEntityBean();
                bean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(bean);
            }
            showLoading(" 正在加载草稿...");
        } else {
            cacheConfiguration = null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    public void initView() {
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);


        List<LSOAsset> assetList = new ArrayList<>();

        // One file that LSOAsset cannot open aborts the whole load, not just that file.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                LSOAsset asset = new LSOAsset(mSelectedList.get(i).path);
                assetList.add(asset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(VideoOperatetzActivity.this, "视频加载失败.请查看打印信息");
            return;
        }

        if (assetList.isEmpty()) {
            DemoUtil.showDialog(VideoOperatetzActivity.this, "视频加载失败.请查看打印信息");
            return;
        }


        // Opens the picker in add mode. maxCount -1 becomes 20 and returnCode -1 becomes
        // DEFAULT_CODE inside jumpToSelectorAc.
        addVideoIcon.setOnClickListener((v) -> {
            isAddVideo = true;
            jumpToSelectorAc(-1, -1);
        });


        //初始化编辑Player
        initEditPlayer(assetList);

        // Only one entry, the sticker item at position 0, is put into the list; the switch below
        // also has branches for positions 1 to 9.
        mVideoOperateBeanList = new ArrayList<>();

        VideoOperateBean bean = new VideoOperateBean(R.drawable.icon_operate_add_sticker, "贴纸");

        mVideoOperateBeanList.add(bean);

        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList,this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(linearLayoutManager);
        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String name) {
                // Every menu action starts by dropping the current layer handles.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                switch (position) {
                    case 0://贴纸
                        // The sticker dialog is created once, but its select listener is set again
                        // on each opening.
                        if (stickerDialog == null)
                            stickerDialog = new StickerDialog(VideoOperatetzActivity.this, true, R.layout.dialog_sticker,true);
                        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
                            @Override
                            public void onSelected(ImageView imageView, int position, StickerBean stickerBean) {
                                //选择的贴纸添加到画布上，并返回该对象
                                LSOLayer layer= null;
                                // Non-GIF and GIF stickers go to different presenter calls; both
                                // calls need the presenter, so layer stays null without it.
                                if (!stickerBean.isGif) {
                                    if (!inspectPresenterHasNull()) {
                                        layer = mPresenter.addBitmapLayer(stickerBean.path,stickerBean.isGif,"sticker",getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer();
                                    }
                                } else {
                                    if (!inspectPresenterHasNull()) {
                                        layer = mPresenter.addGifLayer(stickerBean.path,stickerBean.isGif,"sticker",getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker)).getLsoConcatVideoLayer();
                                    }
                                }

                                if (layer == null) {
                                    onToast(getResources().getString(R.string.jianying_VideoOperateActivity_add_sticker_fail), true);
                                } else {
                                    LSOLayer bitmapLayer = layer;
                                    // Selection of the new layer waits until the dialog closes.
                                    // Each added sticker replaces the dismiss listener, so after
                                    // several picks the last one is selected.
                                    stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (bitmapLayer != null)
                                                selectLayer(bitmapLayer);
                                        }
                                    });
                                }

                            }
                        });
                        stickerDialog.setBottom();
                        stickerDialog.show();
                        break;
                  case 1:  //标题字幕
                      // Subtitle flow: the popup collects the text, and initSubtitlePopupWindow
                      // then renders it and opens the edit panel.
                      initSubtitlePopupWindow();
                        break;
                    case 2://画面裁剪
                        //隐藏主轴时间轴的游标
                        timeLinesManager.clearCheck();
                        //初始化
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        // -1 means there is no usable current clip, either because the presenter
                        // is missing or because it reports none; the toast is shown and no strip
                        // is checked.
                        int currentVideoIndex = inspectPresenterHasNull() ? -1 : mPresenter.getCurrentVideoIndex();
                        if (currentVideoIndex == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ", false);
                            break;
                        }
                        //选中主轴当前视频的缩略图条
                        thumbnailsManager. checkThumbnailsStrip(currentVideoIndex);

                        break;
                    case 3:
                        // Watermark pick: one item at most, and onActivityResult adds it as a
                        // bitmap layer tagged "water_mark".
                        jumpToSelectorAc(1, Constant.WATERMARK_CODE);
                        break;
                    case 4://特效
                        if (specialEffectsDialog == null)
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatetzActivity.this, false, R.layout.dialog_specialeffects);
                        // The time is captured before the dialog shows so that MV previews added
                        // later are placed where the playhead was at opening.
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnSpecialEffectsAdd(int index, SpecialEffectsBean specialEffectsBean) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                // MV effects need a colour and a mask path and are previewed at
                                // addEffectTimeUs; other effects load from a JSON path, where a
                                // return of -1 means the preview was not added.
                                if (specialEffectsBean.isMv) {
                                    //预览新增MV特效
                                    (mPresenter).addLSOMvEffectPreview(specialEffectsBean.colorPath,specialEffectsBean.maskPath,addEffectTimeUs);
                                } else {
                                    //预览新增特效
                                    int i = mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true);
                                    if (i == -1) {
                                        onToast(getResources().getString(R.string.add_fail), false);
                                    }
                                }
                            }

                            // Confirm and cancel must use the same MV flag as the preview, since
                            // the presenter keeps MV and ordinary effect previews apart.
                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                if (isMv) {
                                    //完成新增特效
                                    (mPresenter).addLSOMvEffectComplete();
                                } else {
                                    //完成新增特效
                                    (mPresenter).addLSOEffectComplete();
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
                    case 5://音效
                        // Swaps in the sound panel and hides the clip panel and key-frame buttons.
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                        case 6://马赛克
                        if (mosaicPopupWindow == null) {
                            View conentView = getLayoutInflater().inflate (R.layout.popupwindow_mosaic, null);
                            int bottomHeight= MeasureUtil.dip2px(VideoOperatetzActivity.this,180f);
                            mosaicPopupWindow= new MosaicPopupWindow(conentView, WindowManager.LayoutParams.MATCH_PARENT, bottomHeight, VideoOperatetzActivity.this);
                            // Touches outside the popup do not close it, so the popup's own
                            // controls are the way to end the mosaic edit.
                            mosaicPopupWindow.cancelEnable(false);//禁用点击弹窗外的区域
                        }
                        mosaicPopupWindow.setType(1);
                        // Without a current layer the popup is not shown, nothing is locked, and
                        // the mosaic view stays hidden.
                        LSOLayer lsoLayer=inspectPresenterHasNull()?null:mPresenter.getCurrentLayer();
                        if (lsoLayer==null) {
                            break;
                        }
                        // The seek bar shows the layer's mosaic pixel width scaled by 100, while
                        // onMosaicClick below writes the value it receives straight to
                        // setPixelWidth.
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
                            public void onMosaicClick(int type, float value) {
                                if(type==1){
                                    lsoLayer.getMosaicRect1().setPixelWidth(value);
                                }
                            }
                        });
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Undoes the lock taken below and hides the drawing overlay when
                                // the popup closes.
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // Layers are locked while the mosaic area is drawn, then setMosaicViewSize
                        // enables the first mosaic rect and shows the overlay sized to the player.
                        mPresenter.lockAllLayer();
                        setMosaicViewSize();
                        break;
                    case 7:
                        // Picture-in-picture pick: one item, handled in onActivityResult by an
                        // asynchronous video layer add at the current time.
                        jumpToSelectorAc(1, Constant.PIP_CODE);
                        break;

                    case 8://画面比例
                        // A new ratio dialog is built on every opening; the chosen LSORatioType
                        // goes to the presenter.
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatetzActivity.this, true, R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float width, float height, LSORatioType type) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                mPresenter.setVideoSizeRatio(type);
                            }
                        });
                        break;
                    case 9://背景
                        if (backgroundDialog==null) {
                            backgroundDialog=new BackgroundDialog(VideoOperatetzActivity.this,true,R.layout.dialog_background);
                        }

                        // This exits the whole click handler with return rather than break; either
                        // way the dialog is not shown.
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        //获取当前引用层
                        ConnectLayer currentConnectLayer = mPresenter.getCurrentConnectLayer();
                        if (currentConnectLayer == null) {
                            break;
                        }
                        // The seek bar starts at the current clip's blur level. Each change is
                        // sent with the dialog's apply-to-all flag, so one clip or every clip gets
                        // the blur.
                        backgroundDialog.indicatorSeekBar.setCurrentValue(currentConnectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                //提交虚拟背景价值
                                (mPresenter).setVirtualBackground(progress, backgroundDialog.isApplyAll());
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

        // The icon follows play and pause because both paths go through startPlayback and
        // pausePlayback.
        vPlay.setOnClickListener(v -> {
            if (editPlayer.isPlaying()) {
                pause();

            } else {
                play();

            }
        });
        // The clip menu is set up last; its data and adapter must exist before any clip check
        // calls refreshClipAdapterItem.
        initClipRv();
    }

    @Override
    protected void initHandler(Message msg) {
        // Message 1104 is posted by the quit confirmation after the draft is saved, so the
        // activity finishes from the handler after the save call returns.
        if (msg.what == 1104) {
            finish();
        }
    }
//是否取消了该次视频合成;

    /**
     * 初始化事件点击
     */
    private void initClickEvent() {
        //编辑2级菜单返回其1级功能菜单
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the clip panel: hides it and the key-frame buttons, removes the checks on
                // both tracks, and drops the layer handles.
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                //编辑状态恢复
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();

                //关闭编辑图片页面
                layerTouchView.clearAllLayers();
            }
        });
        //关闭视频编辑页面
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the quit confirmation opens, so nothing plays behind
                // it.
                pause();
                initQuitEditPopupWindow();
            }
        });
        //导出按钮点击事件
        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否拥有登录的状态
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    //登录的界面
                    MineLoginActivity.launchActivity(VideoOperatetzActivity.this);
                } else {
                    //弹窗视频分享页面
                    initExportPopupWindow();
                    //支持进行中对视频合成的取消；
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatetzActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Cancelling asks the player to stop and sets a flag that the progress
                            // listener reads.
                            editPlayer.cancelExport();
                            isExportCanceled = true;//设置为取消了合成
                        }
                    });
                    //从该播放器中得到导出进度监听。
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentUs, int percent) {
                            // After a cancel, exactly one progress callback skips the update and
                            // clears the flag, so callbacks that arrive after it update the
                            // message again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    //调用 保存存储草稿箱的方法，一键导出视频成功与失败都需要保存；
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            saveVideoCache();

                            // Success is judged only by whether the output file exists: if it
                            // does, the result is previewed and the editor finishes; if not, an
                            // error dialog is shown and the editor stays open.
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatetzActivity.this, dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatetzActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();

                        }
                    });
                }

            }
        });
        //配音模块
        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });

        //配音模块里的音乐模块
        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the audio picker with AUDIO_SELECTOR_CODE. The same request code, 1666, is
                // used for every picker, so onActivityResult tells them apart by result code.
                Intent intent = new Intent(VideoOperatetzActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                startActivityForResult(intent, 1666);
            }
        });
        //配音模块的音效模块
        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //配音模块的录音模块
        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new recording popup each time; see initVoiceRecordingPopupWindow.
                initVoiceRecordingPopupWindow();
            }
        });

        //相当于点击空的地方所有编辑框 消失
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping empty space resets the whole selection state: handles, submenus, clip
                // panel and the checks on both tracks.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                if (submenuPopupWindowtz != null) {
                    submenuPopupWindowtz.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                //裁剪的删除 提交 框 消失
                rlClip.setVisibility(View.GONE);
                //编辑状态恢复
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
            }
        });
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        // Resource preparation runs on AsyncTask.SERIAL_EXECUTOR, off the UI thread and one task
        // at a time, while the media list is handed to the presenter. The list is cleared
        // afterwards whether or not connectLayer failed, so a later call cannot connect the same
        // media again.
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatetzActivity.this).prepare();
                    }
                });
                if (inspectPresenterHasNull()) return;

                //连接多媒体
                mPresenter.connectLayer(mSelectedList);

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from connectLayer becomes a toast, so the declared IOException and
                // LSOFileNotSupportException do not propagate from this block.
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            mSelectedList.clear();
        }
    }

    private void initTimeView() {
        // Both managers are created here, inside init after the player exists, and each is
        // attached to its view. Every callback in this method assumes that both are non-null.
        thumbnailsManager = new ThumbnailsManager(VideoOperatetzActivity.this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The timeline rows share the total width of the strips so that both tracks scroll over
        // the same length.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        //缩略图片段点击监听
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Checking a main-track clip first clears the timeline check, so only one track
                // holds a selection.
                timeLinesManager.clearCheck();

                if (inspectPresenterHasNull())
                    return;
                // The presenter switches its current layer to the clip at position before the
                // touch view is bound to that layer.
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer()); //touch设置._选中这个.

                // Rebuilds the clip menu for a main-track clip, which also replaces a PiP menu
                // that may have been showing.
                refreshClipAdapterItem(true);
                if (rlClip.getVisibility() == View.GONE) {
                    rlClip.setVisibility(View.VISIBLE);
                    llSound.setVisibility(View.GONE);
                    saveFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                }

                if (submenuPopupWindowtz != null) {
                    submenuPopupWindowtz.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                // Editing a clip pauses playback so that the playhead stays on the clip.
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
        //转场icon点击监听
        thumbnailsManager.setOnTransitionIconClickListener(new ThumbnailsManager.OnTransitionIconClickListener() {
            @Override
            public void onTransitionClick(int videoPosition) {
                // Created once; its height covers the scroll view plus the bottom menu. The target
                // position and the listener are set again on every icon click.
                if (transitionPopupWindow == null) {

                    View inflate1 = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int height = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(inflate1,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height, VideoOperatetzActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(videoPosition);
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int index, long duration) {
                        // Index 0 is the "none" entry and removes the transition icon; any other
                        // index sets it with the chosen duration.
                        if (index != 0) {
                            //设置转场
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        } else {
                            //移除转场
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A zero duration is ignored, and a new duration only updates a strip that
                        // already shows a transition.
                        if (duration == 0) {
                            return;
                        }
                        //获取icon状态
                        ThumbnailStrip thumbnailStrip = thumbnailsManager.getThumbnailStrips().get(videoPosition);
                        boolean hasTransition = thumbnailStrip.isHasTransition();
                        if (hasTransition) {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        }
                    }
                });
            }
        });
        //转场持续时间改变监听
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int videoPosition, long duration) {
                if (inspectPresenterHasNull())
                    return;
                // A transition length changed by dragging on the strip goes to the presenter; the
                // last argument is false here.
                mPresenter.setChangeTransitionDuration(videoPosition, duration, false);
            }
        });
        //限制最大最小值变化监听(  够调用水平滚动范围的设置参数)
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChange(int position, float limitOffset, float leftOffset) {
            }

            @Override
            public void onLeftChangeEnd(int position, float limitOffset, boolean refreshTimeLine) {
                // A zero offset means no trim happened, so nothing is recomputed.
                if (limitOffset == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) return;
                long startTime = mPresenter.getCutStarTimeUs();
                long endTime = mPresenter.getCutEndTimeUs();
                // A -1 from either getter is only logged; the computation below still uses those
                // values.
                if (startTime == -1 || endTime == -1)
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");

                // Pixels become microseconds as offset / PERBITMAP_SIZE × 1,000,000, truncated. An
                // offset of 2 × PERBITMAP_SIZE px gives cutLength 2,000,000, so a clip starting at
                // 1,000,000 µs with duration 8,000,000 µs becomes start 3,000,000 and duration
                // 6,000,000.
                long cutLength = (long) (limitOffset / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long newStart = startTime + cutLength;
                // The minimum scroll distance moves by the same offset; the second argument
                // reports whether the trimmed clip is the first one.
                customHorizontalScrollView.setMinScrollOffsetDistance(limitOffset, position == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (refreshTimeLine) {
                    long newRealTime = mPresenter.getDuration() - cutLength;
                    // A start moved below zero is clamped to 0, but newRealTime still subtracts
                    // the full cutLength.
                    mPresenter.setCutoffLayerDuration(newStart < 0 ? 0 : newStart, endTime, newRealTime);
                    //更新时间轴(移动距离  + 起始时间)
                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitOffset, position == 0);
                }
            }

            @Override
            public void onRightChange(int position, float limitOffset, float rightOffset) {
            }

            @Override
            public void onRightChangeEnd(int position, float limitOffset, boolean refreshTimeLine) {
                if (limitOffset == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) return;
                long startTime = mPresenter.getCutStarTimeUs();
                long endTime = mPresenter.getCutEndTimeUs();
                if (startTime == -1 || endTime == -1)
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                // Same pixel-to-microsecond conversion as the left side. Here the signed cutLength
                // is added to both the end time and the duration, so the sign of limitOffset
                // decides whether the clip grows or shrinks.
                long cutLength = (long) (limitOffset / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // newEnd is the new end time: the old end shifted by cutLength.
                long newEnd = endTime + cutLength;
                // The maximum scroll distance follows the right edge, and the timeline rows are
                // shifted with isFirst false.
                customHorizontalScrollView.setMaxScrollOffsetDistance(limitOffset);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (refreshTimeLine) {
                    long newRealTime = cutLength + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(startTime, newEnd, newRealTime);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitOffset, false);
                }
            }

            @Override
            public void onPrepare(int position) {
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isVideoChange) {
                // Both widths are reduced by 10 px, matching the 10 px taken off the maximum
                // scroll distance in onRest below.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                // When a clip was added or removed, the minimum scroll distance is reset to 0.
                if (isVideoChange) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });
        //重置最大和最小滚动距离
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {
                customHorizontalScrollView.setMinScrollDistance((int) minDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });
        //子轨点击监听(字幕   贴纸   特效  配乐  画中画  水印)
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // A timeline row click clears the main-track check and its clip panel before the
                // row's menu opens.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                // The row type string selects the submenu title. Effect and audio rows get a
                // submenu but no touch handles, since they are not positioned on screen.
                switch (timeLine.getType()) {
                    case "subtitle":
                        //字幕
                        initSettingPopupWindow(getString(R.string.jianying_popup_SubtitlePopupWindow_XML_subtitle), "subtitle", timeLine.getTotalLayer());
                        //设置layer操控
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "sticker":
                        //贴纸
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker),
                                "sticker", timeLine.getTotalLayer());
                        //设置layer操控
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "effect":
                        //特效
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title),
                                "effect", timeLine.getTotalLayer());
                        break;
                    case "audio":
                        //配乐
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SoundDialog_XML_textView_music),
                                "audio", timeLine.getTotalLayer());
                        break;
                    case "pip":
                        // A PiP row uses the clip panel with the PiP menu instead of the submenu
                        // popup, so the submenu popups are closed first.
                        if (submenuPopupWindowtz != null) {
                            submenuPopupWindowtz.dismiss();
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
                    case "water_mark":
                        //水印
                        initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark),
                                "water_mark", timeLine.getTotalLayer());
                        //设置layer操控
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {
                if (adjustAttributePopupWindow != null && adjustAttributePopupWindow.isShowing()) {
                    adjustAttributePopupWindow.dismiss();
                }
                // A null timeLine means the main track lost its check; a row losing its check
                // closes the submenus instead.
                if (timeLine != null) {
                    if (submenuPopupWindowtz != null) {
                        submenuPopupWindowtz.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                } else {
                    //主轨
                    thumbnailsManager.cancelCheck();
                }
                rlClip.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();

            }


        });
        //子轨长按监听(用于设置各个layer的移动  )
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float startTime, float duration) {
                if (inspectPresenterHasNull()) return;
                // Row times arrive in seconds and are converted to microseconds; 2.5 becomes
                // 2,500,000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(),
                        (long) (startTime * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {
            }
        });
        //设置子轨移动改变监听
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onChangeStop(TimeLine timeLine, float newStartTime, float endTime, float cutStartTime, float cutEndTime) {
                // Seconds become microseconds for the presenter: a row moved to start 1.5 with end
                // 4.0 gets realDuration 2,500,000 µs, and the cut times are converted the same
                // way.
                long realDuration = (long) ((endTime - newStartTime) * 1000 * 1000);
                if (inspectPresenterHasNull())
                    return;
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(),
                        (long) (newStartTime * 1000 * 1000),
                        realDuration,
                        (long) (cutStartTime * 1000 * 1000),
                        (long) (cutEndTime * 1000 * 1000),
                        false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int index) {
                if (inspectPresenterHasNull()) return;
                // Deletion from the row goes to the presenter; the row itself is removed in the
                // onDeleteAddedLayerInTimeView callback.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    //水平滚动监听
    private void initCustomHorizontalScrollView() {
        // Every scroll, whether from the user or from scrollToTime, reaches
        // distanceTransTimeAndSeekTo. That method ignores scrolls while the player is playing, so
        // scrolls driven by playback do not seek back into the video.
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                //将距离转化为对应的时间
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Touching the ruler during playback pauses it first, so the following scrolls
                // seek.
                if (editPlayer.isPlaying()) {
                    //点击滚动框 时 暂停
                    pause();
                }
            }
        });
        //设置滚动的边界进行持续调整时间轴显示的位置
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float limit, boolean isChangeAdd) {
                // Scroll limits become timeline limits by adding the half-screen offset that the
                // row positions also include.
                int i1 = (int) (limit + MeasureUtil.getScreenWidth(VideoOperatetzActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(i1, isChangeAdd);
            }

            @Override
            public void onMaxLimitChange(float limit) {
                int i1 = (int) (limit + MeasureUtil.getScreenWidth(VideoOperatetzActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(i1);
            }
        });
        // The cover entry on the ruler starts hidden; onAsyncLoadVideoThumbnailBitmaps sets its
        // icon once strip 0 holds a bitmap.
        customHorizontalScrollView.hideAddCoverView();
    }

    //合成管理器 (总管理器)
    private void initCompositionManager() {

        if (inspectPresenterHasNull())
            return;
        //初始化  mPresenter各个回调
        mPresenter.initListener();


        // The add-key-frame button records a manual key frame at the current player time.
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) return;
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    public void distanceTransTimeAndSeekTo(float scrollX) {
        // Maps a scroll position to a time only while the player is paused. ratio = (scrollX -
        // min) / (max - min), clamped to [0, 1]; with min 100, max 1100, scrollX 600 and a total
        // of 10,000,000 µs, the ratio is 0.5 and the seek goes to 5,000,000 µs. A negative scrollX
        // does nothing.
        if (editPlayer != null && !editPlayer.isPlaying() && customHorizontalScrollView != null && tvTimeCurrent != null) {
            float radio = 0;
            if (scrollX >= 0) {
                // If max equals min the float division gives Infinity, clamped to 1, or NaN, which
                // survives both comparisons and becomes 0 in the cast to long.
                radio = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1f / (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1f;
                if (radio > 1) {
                    radio = 1;
                } else if (radio < 0) {
                    radio = 0;
                }
                long time = (long) (radio * mPresenter.getTotalDurationUs());

                editPlayer.seekToTimeUs(time);
                tvTimeCurrent.setText(TimeUtil.generateTime(time));
            }
        }
    }

    /**
     * 将layer操控面板的宽高重新设置为与播放器一致
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout parameters are reassigned only when the size differs, which avoids a needless
        // layout pass.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    private void initLayerTouchView() {
        if (layerTouchView != null) {
            // setDisableSelectLine(false) is the only configuration made before the listeners are
            // attached.
            layerTouchView.setDisableSelectLine(false);
            //添加层触摸监听事件
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
                @Override
                public void onLayerSelected(ILayerInterface layer) {
                    // Effect layers cannot be selected by touch; every other layer goes through
                    // selectLayer.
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
                    // Shows |deg mod 360| truncated to one decimal place: deg -450.37 gives -90.37
                    // mod 360, then 90.37, and floor(903.7) / 10 = 90.3.
                    float showDeg = (float) (Math.floor(Math.abs(deg % 360) * 10) * 1.0 / 10);
                    rotationAngle.setText(showDeg + "°");
                    int count = (int) Math.abs(deg / 90);
                    // For a non-negative deg, count is the number of whole quarter turns and
                    // adjustRotate is the distance to the nearer multiple of 90. deg 91 gives
                    // count 1 and adjustRotate 1 (from 90), and deg 179.5 gives adjustRotate 0.5
                    // (from 180).
                    float adjustRotate = deg < 0 ? Math.max(-90 * count + deg, -90 * (count + 1) - deg) : Math.min(deg - count * 90, 90 * (count + 1) - deg);
                    // Within 1 degree of a quarter turn the layer snaps onto it, and the device
                    // vibrates once per approach because of the hasVibrate latch.
                    if (Math.abs(adjustRotate) < 1) {    //如果贴纸旋转角度接近0,90,180,270,360的时候，就有震动效果
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                        // Snaps onto the quarter turn by testing whether adding or subtracting
                        // adjustRotate lands on a multiple of 90. With deg 179.5 and adjustRotate
                        // 0.5, 270 % 90 is 0, so it rotates by +0.5. With deg 91 and adjustRotate
                        // 1, only 180 % 90 is 0, so it rotates by -1. The test is an exact float
                        // comparison.
                        if ((deg + adjustRotate + 90f) % 90f == 0) {
                            layerTouchView.updateRotate(adjustRotate);
                        } else if ((deg - adjustRotate + 90f) % 90f == 0) {
                            layerTouchView.updateRotate(-adjustRotate);
                        }
                    } else {
                        if (hasVibrate) {
                            hasVibrate = false;
                        }
                    }
                    // The guides appear only when the layer center exactly equals half the player
                    // size, with the width and height halved by integer division; the guides are
                    // hidden again in onLayerMove or on touch up.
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

                    // Distances from the player center: with a width of 1000 and x 497, xAxis is
                    // 3. Because that is under 5 px, updatePos(3, 0) moves the layer onto the
                    // center line.
                    float xAxis = editPlayer.getWidth() / 2 - x;
                    float yAxis = editPlayer.getHeight() / 2 - y;
                    if (Math.abs(xAxis) < 5) {
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        // updatePos receives the remaining offset, which pulls the layer exactly
                        // to the center line on this axis.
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
                    // Same snap on the y axis, using its own vibration latch.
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
                    // An empty tag marks a main-track clip, which is removed from the presenter's
                    // connected list; any other tag marks an added layer. The last main-track clip
                    // cannot be removed, and a toast says so.
                    LSOLayer lsoLayer = (LSOLayer) layer;

                    // 删除连接视频
                    if ("".equalsIgnoreCase(lsoLayer.getTag())) {
                        if (inspectPresenterHasNull()) {
                            return;
                        }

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

                    // Whatever was deleted, every selection, popup and panel that could point at
                    // it is closed afterwards.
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
                    // Runs only after a drag, scale or rotate. It records an automatic key frame
                    // at the current time, hides the angle label 2 seconds later, hides both
                    // guides, and sets the rotation latch again.
                    if (hasPropertyChange) {

                        if (inspectPresenterHasNull()) {
                            return;
                        }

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
                        if (centerHorizontal.getVisibility() == View.VISIBLE) {
                            centerHorizontal.setVisibility(View.GONE);
                        }
                        if (centerVertical.getVisibility() == View.VISIBLE) {
                            centerVertical.setVisibility(View.GONE);
                        }
                        hasVibrate = true;

                    }

                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> lsoAssetList) {
        // The touch overlay is tied to the player before creation so that handles can be shown
        // once layers exist.
        layerTouchView.setTouchPlayer(editPlayer);

        // Duration changes refresh both time labels and the ruler text.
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

        // Called before every rendered frame. It keeps the presenter's current clip, its values at
        // that time and key-frame detection in step with the timeline, which is how onPassKeyFrame
        // gets reported.
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long timeUS) {

                if (inspectPresenterHasNull()) {
                    return;
                }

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
                // Touch moves and scales reported by the player also mark a change for the next
                // key frame.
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

        // A draft with a non-zero width and height creates the composition at that size; otherwise
        // the player picks the size itself. Both paths run init when creation finishes and turn
        // any exception into a toast.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(lsoAssetList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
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

    private void init() throws IOException, LSOFileNotSupportException {

        // The overlay is matched to the player first, so that later handle positions use the same
        // coordinates as the video.
        resetLayerTouchView();

        RelativeLayout.LayoutParams editmosaicLayoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        editmosaicLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(editmosaicLayoutParams);

        // The player's own touch handling is turned off here, so layer touches come through
        // layerTouchView.
        editPlayer.setDisableTouchEvent(true);

        initCompositionManager();

        // Both track managers and the scroll view are set up before initVideo connects the media,
        // because view callbacks such as onAsyncLoadVideoThumbnailBitmaps use thumbnailsManager
        // without a null check.
        initTimeView();

        initCustomHorizontalScrollView();

        initVideo();

        // Preview starts last, and the play-progress and error listeners are set there.
        startPreview();

    }

    private void selectLayer(LSOLayer layer) {
        // A layer with a non-empty tag is an added layer: it must be known to the presenter and
        // have a timeline row, and its tag picks the menu. A null layer or an empty tag is handled
        // as a main-track clip in the else branch.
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
                // Checks the timeline row at the added layer's index, after clearing any
                // main-track check.
                timeLinesManager.setCheckBodyByIndex(position, true);

                if (layer.getTag().equals("sticker")) {
                    initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", tempLayer);
                    layerTouchView.setLayer(editPlayer, layer);

                } else if (layer.getTag().equals("water_mark")) {
                    initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", tempLayer);
                    layerTouchView.setLayer(editPlayer, layer);

                } else if (layer.getTag().equals("subtitle")) {
                    // Remembered so that the subtitle panel's style changes and confirm act on
                    // this layer.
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

                // Re-selecting the clip that is already checked only rebinds the handles and
                // leaves the panel as it is.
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

        // Turns on the current layer's first mosaic rect, sizes the overlay to the player, and
        // limits drawing to the layer's on-screen rectangle. A layer at x 100, y 50 with a size of
        // 400 × 300 gives the limit (100, 50, 500, 350).
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        params.width = editPlayer.getWidth();
        params.height = editPlayer.getHeight();

        mosaicView.setLayoutParams(params);
        mosaicView.setVisibility(View.VISIBLE);

        final RectF layerRectF = new RectF();

        LSORect rect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = rect.x;
        layerRectF.top = rect.y;
        layerRectF.right = layerRectF.left + rect.width;
        layerRectF.bottom = layerRectF.top + rect.height;

        mosaicView.setLimitRectF(layerRectF);

        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One rect is filled in on every move instead of allocating a new one per event.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float x, float y, float width, float height) {
                lsoRect.x = x;
                lsoRect.y = y;
                lsoRect.width = width;
                lsoRect.height = height;

                // The drawn rect is sent together with the layer's on-screen size, so the
                // presenter's layer can scale it.
                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }
    public void initExportPopupWindow() {
        // Created once, with a height of the time row plus the scroll view plus 160 dp. While it
        // is showing the method returns early, so the button listeners are not rebound.
        if (exportPopupWindow == null) {
            int height = rlTime.getHeight() + customHorizontalScrollView.getHeight()+ MeasureUtil.dip2px(VideoOperatetzActivity.this, 160);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null);
            exportPopupWindow = new ExportPopupWindow(popupWindow_view, width, height, this);
            exportPopupWindow.cancelEnable(true);
        }

        if (exportPopupWindow.isShowing()) {
            return;
        }

        exportPopupWindow.setBottomPopup(rvVideoOperate);
        //480
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });
        //540
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });
        //720
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });
        //1088
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }

    private void initSubtitlePopupWindow() {

        // Created once at the height of the bottom menu; the create listener is set again on each
        // call.
        if (subtitlePopupWindow == null) {

            int height = (rvVideoOperate.getHeight());
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null);

            //创建PopupWindow实例
            subtitlePopupWindow = new SubtitlePopupWindow(popupWindow_view, width, height, this);
            subtitlePopupWindow.cancelEnable(true);
        }

        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(final String subtitle) {
                subtitlePopupWindow.dismiss();
                final TextInfo textInfo = new TextInfo(subtitle);
                customText.loadTextInfo(textInfo);
                // The text is rendered asynchronously. The layer is then built on the UI thread
                // from customText's stored bitmap rather than from the bitmap passed to the
                // callback. Errors in rendering are ignored, so no layer is added.
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) { return; }
                                TotalLayer totalLayer = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true);
                                textLayer = totalLayer.getLsoLayer();
                                // A null layer here shows a toast and leaves the edit panel
                                // closed.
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

    //设置菜单弹框
    private void initSettingPopupWindow(String settingTitle, String menuType, final TotalLayer totalLayer) {
        // The adjust window is made sure to exist first because it is handed to the submenu below.
        // A null layer shows a toast and leaves the submenu as it was.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }

        if (submenuPopupWindowtz == null) {
            int height = rvVideoOperate.getHeight();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_setting, null);
            submenuPopupWindowtz = new SubmenuPopupWindow(popupWindow_view, width, height, this);
            submenuPopupWindowtz.cancelEnable(false);
        }

        submenuPopupWindowtz.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindowtz.setSettingTitle(settingTitle);//设置标题
        submenuPopupWindowtz.setTotalLayer(totalLayer);//设置当前选中的图层
        submenuPopupWindowtz.setMenuType(menuType);//设置类型
        // The submenu is shown only if it is not already showing; when it is, only its title,
        // layer and type are swapped.
        if (!submenuPopupWindowtz.isShowing()) {
            submenuPopupWindowtz.setBottomPopup(rvVideoOperate);
        }
        // The delete listener is registered once and uses the layer passed to onDeleteLayer at
        // delete time, not the totalLayer captured on the first call. The check reads
        // getOnSubmenuDeleteListener while the setter is setOnSubmenuOperationListener.
        if (submenuPopupWindowtz.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindowtz.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) { return; }
                    int position = mPresenter.findTotalLayerPosition(totalLayer);
                    if (position == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(totalLayer);
                    // The deleted layer's path is unselected in the media loader.
                    localMediaLoader.cancelSelected(totalLayer.getPath());

                }
            });
        }

        // These two handlers are rebound on every call so that they act on the layer passed this
        // time.
        submenuPopupWindowtz.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        submenuPopupWindowtz.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindowtz.dismiss();

            }
        });
    }

    //插入调节属性弹窗
    private void initAdjustAttributePopupWindowNoShow() {

        if (adjustAttributePopupWindow == null) {
            int height = rlTime.getHeight() + customHorizontalScrollView.getHeight();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null);

            //创建PopupWindow实例
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(popupWindow_view, width, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    private void initAnimationPopupWindow(final CommonLayer commonLayer) {
        // The height is computed on every call but used only when the popup is first created.
        int height = rvVideoOperate.getHeight();

        if (animationPopupwindow == null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_animation, null);

            //创建PopupWindow实例
            animationPopupwindow = new AnimationPopupwindow(popupWindow_view, width, height, this);
            animationPopupwindow.cancelEnable(true);
        }

        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // 5000: 入场动画, 5001: 出场动画, 5002: 组合动画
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

    private void initAnimationAddPopupWindow(final int type, final CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            // Created once at the height of container.
            int height = (container.getHeight());
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null);

            animationAddPopupWindow = new AnimationAddPopupWindow(popupWindow_view, width, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) { return; }
        animationAddPopupWindow.setType(type);

        // The duration slider ranges from 0.1 s to the presenter's duration in seconds; 8,000,000
        // µs gives 8.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000.0F / 1000.0F);

        //图层动画在设置动画以后显示的数据设置
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0F / 1000.0F / 1000.0F);

            // cancelSelect runs synchronously a few lines below, while this refresh is posted 200
            // ms later, so the layer's existing animation ends up highlighted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0F / 1000.0F / 1000.0F);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0F / 1000.0F / 1000.0F);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // With no animation of this type, the duration row is hidden, the slider shows 1, and
            // the layer's duration is set to 1,000,000 µs, one second.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1);

            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN: {
                    commonLayer.setAnimationInDuration(1000000, true);
                }
                break;
                case AnimationAddPopupWindow.ANIMATION_OUT: {
                    commonLayer.setAnimationOutDuration(1000000, true);
                }
                break;
                case AnimationAddPopupWindow.ANIMATION_GROUP: {
                    commonLayer.setAnimationGroupDuration(1000000, true);
                }
                break;
                default:
                    break;
            }
        }

        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {
                // Position 0 is the "none" entry: it removes the animation of this type, resets
                // the count label and hides the duration row.
                if (position == 0) {
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN: {
                            commonLayer.removeAnimationIn();
                        }
                        break;
                        case AnimationAddPopupWindow.ANIMATION_OUT: {
                            commonLayer.removeAnimationOut();
                        }
                        break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP: {
                            commonLayer.removeAllGroupAnimation();
                        }
                        break;
                        default:
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else {
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN: {
                            // The current duration is read before the new animation is set and
                            // reapplied afterwards, so swapping the animation keeps its length.
                            long duration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperatetzActivity.this, position);
                            commonLayer.setLsoAnimationIn(animationPath, position, false);
                            commonLayer.setAnimationInDuration(duration, true);
                            commonLayer.setAnimationInIndex(position);
                        }
                        break;
                        case AnimationAddPopupWindow.ANIMATION_OUT: {
                            long duration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperatetzActivity.this, position);
                            commonLayer.setLsoAnimationOut(animationPath, position, false);
                            commonLayer.setAnimationOutDuration(duration, true);
                            commonLayer.setAnimationOutIndex(position);
                        }
                        break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP: {
                            long duration = commonLayer.getAnimationGroupDuration();
                            // A group without a duration takes the slider value, converted from
                            // seconds to microseconds.
                            if (duration == 0) {
                                duration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000 * 1000.0F);
                            }
                            // Group animations are added only while the presenter's count is below
                            // 20; at the cap a toast is shown and nothing is added.
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperatetzActivity.this, position);
                                commonLayer.setLsoAnimationGroup(animationPath, position, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText(commonLayer.getLsoAnimationGroup().size() + "");
                                commonLayer.setAnimationGroupDuration(duration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                return;
                            }
                        }
                        break;
                        default:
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

            // The duration is applied only on release, from seconds to microseconds: 1.5 becomes
            // 1,500,000, truncated to a long.
            @Override
            public void onChangeEnd(float progress) {

                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN: {
                        commonLayer.setAnimationInDuration((long) (progress * 1000.0F * 1000.0F), true);
                    }
                    break;
                    case AnimationAddPopupWindow.ANIMATION_OUT: {
                        commonLayer.setAnimationOutDuration((long) (progress * 1000.0F * 1000.0F), true);
                    }
                    break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP: {
                        commonLayer.setAnimationGroupDuration((long) (progress * 1000.0F * 1000.0F), true);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    private void initCropPopupWindow(final CommonLayer commonLayer) {
        // A new crop popup is built on every call and covers the height of container_all, which is
        // hidden until the popup is dismissed.
        int height = container_all.getHeight();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_crop, null);
        cropPopupWindow = new CropPopupWindow(popupWindow_view, width, height, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);

        cropPopupWindow.setClippingBottomPopup(rvVideoOperate);
        container_all.setVisibility(View.GONE);

        // On dismiss the presenter resumes the video background, the main container returns, and
        // the layer is selected again.
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inspectPresenterHasNull()) { return; }
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);

                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });
    }

    private void initVoiceRecordingPopupWindow() {
        // A new recording popup is built on every call, at the height of the scroll view; it is
        // set up only if the presenter exists.
        int height = customHorizontalScrollView.getHeight() ;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null);

        //创建PopupWindow实例
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(popupWindow_view, width, height, this);
        voiceRecordingPopupWindow.cancelEnable(true);

        if (inspectPresenterHasNull()) { return; }

        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String audioPath, long audioStartTime) {
                // The recorded file must exist and be in a supported audio format before a layer
                // is added.
                if (!FileUtil.fileExists(audioPath)) {
                    onToast(activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(audioPath)) {
                    onToast(activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }

                // The popup's start time places the recording; a null audio layer in the result
                // shows a toast.
                TotalLayer totalLayer = mPresenter.addAudioLayer(audioPath, voiceRecordingPopupWindow.getStartTime(), getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording));
                if (totalLayer.getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }


    //确认退出编辑
    private void initQuitEditPopupWindow() {

        // Created once; touches outside it do not close it.
        if (quitEditPopupWindow == null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null);

            quitEditPopupWindow = new QuitEditPopupWindow(popupWindow_view, width, height, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        // Confirm saves the draft, then posts message 1104 so that initHandler finishes the
        // activity.
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                //保存
                saveVideoCache();
                //退出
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
        // Shown only if not already showing, so repeated back presses do not stack it.
        if (!quitEditPopupWindow.isShowing())
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
    }



    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            int height = rvVideoOperate.getHeight() + customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View popupWindow_cover = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(popupWindow_cover, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            coverPopupWindow.cancelEnable(false);
        }
        // Saves the playhead, disables layer touches and clears selections while the cover is
        // chosen; dismiss restores touches and seeks back when the saved time is not negative.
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


    private void startPreview() throws IOException, LSOFileNotSupportException {
        // Preview starts first and the listeners are attached afterwards.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {
                // An SDK error dismisses the loading indicator, which may still be up from draft
                // loading, before the error dialog is shown.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(VideoOperatetzActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long timeUS, int playerProgress) {
                // Each progress tick moves the ruler to the playhead and updates the current time
                // label.
                scrollToTime(timeUS, playerProgress);
                // 刷新时间进度
                tvTimeCurrent.setText(TimeUtil.generateTime(timeUS));
            }
        });
    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // updateVideoInfo runs first so that the total duration shown is current.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /**
     * 播放
     */
    public void play() {
        // Starting playback leaves clip editing: the panel and key-frame buttons are hidden and
        // the strip check is cleared.
        rlClip.setVisibility(View.GONE);
        saveFrame.setVisibility(View.GONE);

        deleteFrame.setVisibility(View.GONE);
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }
        //播放
        if (editPlayer != null) {
            startPlayback();
        }
    }

    /**
     * 暂停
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
        // The icon is set right after the player call so that it shows the state the player was
        // asked for.
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 回到视频的开始位置
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Seeks to the cut start of clip 0 and scrolls to the minimum distance, which is where the
        // ruler's time 0 sits.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }


    private int getScrollLengthByTime(long times) {
        // -1 when there is no presenter. Otherwise per = time / total × (max - min): 2,500,000 µs
        // of 10,000,000 over a 1000 px range gives 250. A total of 0 makes the double division
        // give Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        if (inspectPresenterHasNull()) {
            return -1;
        }
        double per = 1.0 * times / mPresenter.getTotalDurationUs();
        per *= 1.0F * (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance());
        return (int) per;
    }


    private void scrollToTime(long timeUs, int playerProgress) {
        // setScrollX below triggers the scroll listener, which does not seek while the player is
        // playing.
        int sx = getScrollLengthByTime(timeUs);
        // The offset is relative to the minimum scroll distance, so add it back before scrolling.
        // Progress 100 means playback reached the end; it pauses there and leaves lastScrollOffset
        // unchanged.
        customHorizontalScrollView.setScrollX(sx + customHorizontalScrollView.getMinScrollDistance());
        if (playerProgress == 100) {
            pause();
        } else {
            lastScrollOffset = sx;
        }
    }

    private void initClipRv() {
        // The clip menu scrolls horizontally, and nested scrolling is off so that it does not
        // interfere with the scroll view around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvClip.setLayoutManager(linearLayoutManager);
        rvClip.setNestedScrollingEnabled(false);
        // clipList is assigned only by initClipRvData on the next lines; the list actually shown
        // is set by replaceData in refreshClipAdapterItem or refreshPipClipAdapterItem.
        clipAdapter = new ClipAdapter(R.layout.dialog_clip_item, clipList);
        rvClip.setAdapter(clipAdapter);
        initClipRvData();
        initClipAdapter();
    }

    private void initClipRvData() {
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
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

        // The PiP menu reuses clip-menu slots 0, 2, 3, 5, 7, 8 and 10 to 14. So PiP position 1 is
        // clip 2, 2 is clip 3, 3 is clip 5, 4 is clip 7, 5 is clip 8, and 6 to 10 are clips 10 to
        // 14, matching the switch in initPipClipAdapter.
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
        // A new listener, and with it a new angle of 90, is installed every time
        // refreshClipAdapterItem(true) runs, which replaces the PiP listener.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                switch (position) {
                    //绿幕
                    case 0:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Toggles green matting on the current layer; turning it on also sets
                        // level 10.
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    //替换
                    case 1:
                        isAddVideo = false;
                        jumpToSelectorAc(1, Constant.DEFAULT_CODE);
                        break;
                    //滤镜
                    case 2:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    //调节
                    case 3:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    //变速
                    case 4:
                        // The speed popup is created once with the player, and it is shown from
                        // the bottom menu on every click.
                        if (variableSpeedPopupwindowtz == null) {
                            View contentView = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowtz = new VariableSpeedPopupwindowtz(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperatetzActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindowtz.cancelEnable(true);
                        variableSpeedPopupwindowtz.setBottomPopup(rvVideoOperate);
                        break;
                    //调音
                    case 5:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    //美颜
                    case 6:
                        if (videoBeautyDialog == null) {
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatetzActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The beauty level is read from the layer, shown on the seek bar and
                        // written back, and then each change applies live.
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
                    //透明度
                    case 7:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        // Replaces the listener set inside initVideoNoTransparentDialog: this one
                        // writes opacity to the presenter's current layer and records an automatic
                        // key frame on release.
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
                    //删除
                    case 8:
                        // Deletion is offered only when more than one strip exists. The index
                        // returned by the presenter is clamped to the last remaining clip, and the
                        // view scrolls as in onCheckedAutoScroll: if a 3-clip project returns 2,
                        // it is clamped to 1.
                        if (thumbnailsManager.getThumbnailStrips().size() > 1) {
                            rlClip.setVisibility(View.GONE);
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            int afterPos = mPresenter.deleteConnectLayer();
                            if (afterPos >= mPresenter.getConnectLayersSize()) {
                                afterPos = mPresenter.getConnectLayersSize() - 1;
                            }
                            int l = (int) thumbnailsManager.getScrollDistanceByIndex(afterPos);
                            customHorizontalScrollView.setScrollX(l - (MeasureUtil.getScreenWidth(VideoOperatetzActivity.this) / 2 - 20));
                            mPresenter.setCurrentVideoIndex(afterPos);
                            refreshClipAdapterItem(false);
                        }
                        break;
                    //倒放
                    case 9:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Image clips cannot be reversed, so the click is ignored for them.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
                            return;
                        }
                        // Reversal is toggled from the layer's current state, and playback is
                        // paused afterwards.
                        boolean isReverse = !mPresenter.getCurrentLayer().isVideoReverse();
                        mPresenter.reverseVideo(isReverse);
                        pause();
                        break;
                    case 10:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 12:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // angle runs 90, 180, 270, 360 and then back to 90: after 360 is applied
                        // it resets to 0 and the increment below makes it 90.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle += 90;
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // The X mirror is toggled with the Y flag false; position 14 does the same
                        // for Y.
                        if (mPresenter.getCurrentLayer().isMirrorX()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 14:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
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


    private void refreshClipAdapterItem(boolean isChange) {
        // Enables or disables clip-menu entries by index. Delete (8) needs more than one clip, and
        // an image clip disables 4, 5, 9 and 10. With isChange the menu data is replaced and the
        // main listener reinstalled, which switches back from the PiP menu.
        if (inspectPresenterHasNull()) return;
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(8).setEdit(false);
        } else {
            clipList.get(8).setEdit(true);
        }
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
        if (isChange) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

    private void initPipClipAdapter(TotalLayer pipLayer) {
        // pipLayer is captured for the lifetime of this listener, so each PiP selection installs a
        // new one. angle keeps its value across clicks in the same way as in initClipAdapter.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // rotation applied on the next click, kept across clicks
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        // Only this case checks pipLayer for null; the other cases use it
                        // directly.
                        if (pipLayer != null) {
                            if (pipLayer.getLsoLayer().isGreenMatting()) {
                                pipLayer.getLsoLayer().cancelGreenMatting();
                            } else {
                                pipLayer.getLsoLayer().setGreenMatting();
                                pipLayer.getLsoLayer().setGreenMattingLevel(10);
                            }
                        }
                        break;
                    case 1:
                        initFilterDialog(pipLayer);
                        break;
                    case 2:
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 3:
                        initVolumeDialog(pipLayer);
                        break;
                    case 4:
                        initVideoNoTransparentDialog(pipLayer);
                        break;
                    case 5:
                        if (inspectPresenterHasNull()) return;
                        // The path is read from the presenter's list at the layer's index and
                        // unselected in the media loader before the layer and its row are removed.
                        int index = mPresenter.findTotalLayerPosition(pipLayer);
                        if (index == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(index).getPath());

                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);
                        break;
                    case 6:
                        initCropPopupWindow(pipLayer);
                        break;
                    case 7:
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8:
                        pipLayer.getLsoLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle += 90;
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 9:
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10:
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

    private void refreshPipClipAdapterItem(TotalLayer pipLayer) {
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(pipLayer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initVideoNoTransparentDialog(CommonLayer commonLayer) {
        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The dialog's percent is set before show, and the listener below writes live opacity to
        // this layer's video.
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
        // The volume at opening is kept so that close can restore it. A change applies only on
        // release, and confirm simply keeps whatever was applied.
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
        volumeDialog.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeDialog.dismiss();
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
            }
        });
        volumeDialog.iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeDialog.dismiss();
            }
        });

    }

    private void initVideoAdjustDialog(CommonLayer commonLayer) {
        if (videoAdjustDialog == null) {
            videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        // The dialog receives this layer's video layer on each opening, so one dialog instance
        // serves whichever clip is current.
        videoAdjustDialog.setmVideoLayer(commonLayer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initFilterDialog(CommonLayer commonLayer) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        // Same reuse: the filter dialog is pointed at the given layer before it is shown.
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    private void addVideo(List<MediaEntityBean> videoEntityList) {
        // New clips are appended through the presenter, and the clip panel and the checks are
        // cleared because the current clip may change.
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(videoEntityList);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current clip with the first picked item; a failure shows a toast and leaves the
     * clip panel open.
     */
    private void replaceVideo(MediaEntityBean mediaEntity) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.replaceVideoLayer(mediaEntity);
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
     * Images go through the same connectLayer as videos, but unlike addVideo nothing in the UI is
     * reset here.
     */
    private void insertPicture(List<MediaEntityBean> ls) {
        try {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(ls);
        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    private void addAudioByVideo(List<MediaEntityBean> ls) {
        // Only the first picked item is used; it must exist and be in a supported audio format,
        // and its name is appended to the layer description.
        String path = ls.get(0).path;
        if (!FileUtil.fileExists(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }
        if (!FileUtil.supportAudioFormat(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) return;
        TotalLayer totalLayer = mPresenter.
                addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) +
                        "  " + ls.get(0).name);
        if (totalLayer.getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }

    private void jumpToSelectorAc(int maxCount, int returnCode) {
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);
        // A maxCount of 0 or less means 20 items, and a returnCode of 0 or less means
        // DEFAULT_CODE.
        if (maxCount <= 0) {
            intent.putExtra("max_count", 20);
        } else {
            intent.putExtra("max_count", maxCount);
        }
        if (returnCode <= 0) {
            intent.putExtra("result_code", Constant.DEFAULT_CODE);
        } else {
            intent.putExtra("result_code", returnCode);
        }
        // The loader's added-path list is rebuilt from every connected clip plus the added layers
        // tagged "water_mark" or "pip" (compared case-insensitively), so the picker knows which
        // files the project already uses.
        if (localMediaLoader.getAddedPathList() != null && !inspectPresenterHasNull()) {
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

        startActivityForResult(intent, 1666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList != null && videoEntityList.size() > 0) {
                if (isAddVideo) {
                    // The type of the first item decides for the whole list, so a mixed pick is
                    // inserted entirely as pictures or entirely as videos.
                    if (videoEntityList.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(videoEntityList);
                    } else {
                        addVideo(videoEntityList);
                    }
                } else {
                    replaceVideo(videoEntityList.get(0));
                }
            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList.size() == 0) return;

            String path = videoEntityList.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) return;
                // The PiP layer is added asynchronously at the current playhead; its timeline row
                // arrives through onAddPIPAndSetStartX.
                mPresenter.addVideoLayerAsync(path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList.size() == 0) return;

            String path = videoEntityList.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            inspectPresenterHasNull();
            LSOLayer lsoConcatVideoLayer = mPresenter.addBitmapLayer(path, false, "water_mark", getResources().
                    getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark)).getLsoConcatVideoLayer();
            // A null layer is reported with a toast; otherwise the watermark is selected at once
            // so its submenu opens.
            if (lsoConcatVideoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(lsoConcatVideoLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {
            List<MediaEntityBean> videoEntityList = localMediaLoader.getSelects();
            if (videoEntityList.size() == 0) return;
            if (inspectPresenterHasNull()) return;
            // A background pick sets the background path of the current main-track clip.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(videoEntityList.get(0).path);
        } else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            List<MediaEntityBean> videoEntityList = new ArrayList<>();
            // The selection is copied into a new list before cancelSelected is called.
            videoEntityList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (videoEntityList.size() == 0) return;
            addAudioByVideo(videoEntityList);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE) {
            List<MediaEntityBean> videoEntityList = new ArrayList<>();
            videoEntityList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (videoEntityList.size() == 0) return;
            if (coverPopupWindow != null) {
                coverPopupWindow.setCoverImageToView(videoEntityList.get(0).path);
            }
        } else if (requestCode == 1666 && resultCode == RESULT_CANCELED) {
            // A cancelled pick returns the cover popup to its first tab.
            if (coverPopupWindow != null) {
                coverPopupWindow.getTabLayout().getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editPlayer != null) {
            // The player resumes asynchronously and is paused if it came back playing, so
            // returning to the screen does not start playback.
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
            // Lets the player release or suspend its work while the activity is in the background.
            editPlayer.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Tears down the player, clears the static draft, detaches the presenter and cleans its
        // composition manager, then cancels both panel animators.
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
        // Releasing the back key opens the quit confirmation and returns false instead of passing
        // the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            initQuitEditPopupWindow();
            return false;

        }
        return super.onKeyUp(keyCode, event);

    }

    private void initShowSubtitleEditAnimator() {
        // The show animator moves the panel from containerHeight to 0, and the hide animator from
        // 0 to containerHeight. With containerHeight 1000 at fraction 0.25, they set 750 and 250.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * (Float) valueAnimator.getAnimatedValue());
                }
            }
        });
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * (Float) valueAnimator.getAnimatedValue());
                }
            }
        });
    }

    /**
     * 显示字幕编辑弹窗
     */
    private void showSubtitleEditPopup(final TextInfo textInfo) {
        // Loads the subtitle into customText and the input box, with the cursor at the end. The
        // panel slides in only if it is not fully shown already, and the ruler is hidden while the
        // panel is open.
        if (inputText != null && textInfo != null) {
            customText.loadTextInfo(textInfo);
            // The previous watcher is still attached when setText runs here; it is removed a few
            // lines below, before the new one is added.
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
            // A panel already at translation 0 is left as it is, which avoids replaying the slide
            // for a second subtitle.
            if (textStyleEditContainer.getTranslationY() != 0) {
                subtitleEditAnimatorOutPop.start();
            }
            pause();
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
                    // Text changes re-render the subtitle only while a text layer is being edited.
                    if (customText != null && textLayer != null) {
                        // Text equal to the stored content is not pushed to the layer again.
                        if (customText.getContent().equals(s.toString())) {
                            return;
                        }
                        customText.setContent(s.toString());
                        updateTextLayer(customText, textLayer);
                    }
                }
            };
            inputText.addTextChangedListener(subtitleTextWatcher);
        }
    }

    /**
     * 关闭字幕编辑弹窗
     */
    private void hideSubtitleEditPopup() {
        // Slides the panel out only if it is fully shown, and hides it at the end of the
        // animation. The keyboard is hidden and showSoftInput cleared even when the views are
        // missing.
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
            //关闭编辑字幕弹窗
            if (textStyleEditContainer.getTranslationY() == 0) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    private void initSubtitleEditPopupView() {

        // Only the keyboard state is recorded; nothing in this class reads showSoftInput to move
        // the panel.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean show, int inputHeight, int contentBottom) {
                    showSoftInput = show;
                }
            });
        }
        // Half the screen height; with a 2000 px screen the panel is 1000 px tall and starts 1000
        // px below its resting place, hidden.
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);
        //初始化弹窗打开关闭动画
        initShowSubtitleEditAnimator();
        //Tab选项卡
        View customView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textView = customView.findViewById(R.id.text_tab_item_text);
        textView.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(customView));
        // Confirm writes the edited text into the added layer's description, redraws the rows,
        // stores the TextInfo on the layer and clears textLayer, so later style events do nothing
        // until another subtitle is opened.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubtitleEditPopup();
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
        // Both colour lists share LocalMediaLoader.colors. An entry in this list sets the text
        // colour together with a black border of width 3.
        final SubtitleEditColorAdapter subtitleEditColorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(subtitleEditColorAdapter);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        fontEntiretyList.setLayoutManager(manager);
        subtitleEditColorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3);
                    updateTextLayer(customText, textLayer);
                }
            }
        });
        final TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        fontColorsList.setLayoutManager(layoutManager);
        textColorAdapter.setHasNone(false);//样式的颜色没有“取消”选项
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // Position 0 is the "none" entry for border, background and shadow and sets
                // Color.TRANSPARENT. For text colour setHasNone(false) is used, so position 0 is a
                // colour there.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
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
        attributeAdjustSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The seek bar is read on release only: alpha = TEXT_ALPHA_CONSTANT × progress
                // truncated to an int, and border width = TEXT_MAX_BORDER_SIZE × progress.
                // Background and shadow have no seek bar action.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            float progress = seekBar.getProgressFloat();
                            customText.setTextAlpha((int) (Constant.TEXT_ALPHA_CONSTANT * progress));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            float progress = seekBar.getProgressFloat();
                            customText.setBorderStrokeWidth(Constant.TEXT_MAX_BORDER_SIZE * progress);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        // Starts the seek bar at customText's current alpha, the inverse of the scaling above.
        attributeAdjustSeekBar.setProgress((float) customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);

        //文字样式
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each title click highlights its title, switches textStyleType, and shows or
                // hides the seek bar. Border and colour re-read their current value from
                // customText.
                clearCheckTitle();
                textStyleType = Constant.TEXT_COLOR;
                textColorTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress((float) customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);

            }
        });
        //边框
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BORDER;
                textBorderTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() * 1.0f / Constant.TEXT_MAX_BORDER_SIZE);

            }
        });
        //背景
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
        //阴影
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
     * 将编辑～后的结果显示在CustomText对应的Layer上
     */
    private void updateTextLayer(CustomText customText, final LSOLayer textLayer) {
        // Renders customText asynchronously and swaps the bitmap into the layer. On error the
        // layer keeps its old bitmap.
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
     * 将样式、边框、背景、阴影标题的颜色恢复为白色
     */
    private void clearCheckTitle() {
        // Resets all four style titles to white before the clicked one is highlighted in yellow.
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }

}
