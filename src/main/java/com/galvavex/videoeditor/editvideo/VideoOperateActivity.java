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

/**
 * 视频编辑界面的UI视图
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    RelativeLayout container;
    ImageView returnIv;
    ImageView finishIv;
    TextView exportTv;
    RecyclerView rvVideoOperate;
    LinearLayout musicLL;
    LinearLayout llSound;
    LinearLayout soundEffectsLL;
    LinearLayout soundRecordingLL;
    ImageView vPlay;
    CustomHorizontalScrollView customHorizontalScrollView;
    RelativeLayout container_all;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    RelativeLayout centerVertical;
    RelativeLayout centerHorizontal;
    ImageView addVideoIcon;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    RelativeLayout rlTime;
    RelativeLayout rlContainer;
    ImageView saveFrame;
    ImageView deleteFrame;
    RecyclerView rvClip;
    RelativeLayout rlClip;

    ImageView soundReturnIv;
    ImageView confirm;

    LinearLayout textStyleEditContainer;



    EditText inputText;
    LinearLayout fontEntiretyContainer;
    RecyclerView fontEntiretyList;
    RelativeLayout fontColorContainer;
    RecyclerView fontColorsList;

    /** 设置层的旋转角 */
    TextView rotationAngle;

    /** 设置字体属性的页面管理器 */
    LinearLayout fontAttributeAdjustContainer;
    /** 设置字体透明度、字间距、行间距、动画时长 */
    CustomSeekBar attributeAdjustSeekBar;
    TextView fontAttributeTitle;

    /** 字体设置 */
    TextView textBorderTitle;
    TextView textShadowTitle;
    TextView textBackgroundTitle;
    TextView textColorTitle;
    TabLayout tabLayout;

    private boolean isAddVideo;//是不是添加视频的时候
    private int type;

    List<VideoOperateBean> mVideoOperateBeanList;
    VideoOperateAdapter mVideoOperateAdapter;

    private MediaPlayer mediaPlayer;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    ClipAdapter clipAdapter;
    /**
     * Both fields are static so the values set by the static loadRecordedVideo reach the new
     * activity instance. They stay set across instances until reassigned.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    private static VideoCacheConfiguration cacheConfiguration;

    VideoSizeRatioDialog videoSizeRatioDialog;//修改背景- 选择画幅比例
    FilterDialog filterDialog;//视频滤镜对话框
    SpecialEffectsDialog specialEffectsDialog;
    StickerDialog stickerDialog;
    VideoBeautyDialog videoBeautyDialog;//美颜美妆框
    VideoNoTransparentDialog videoNoTransparentDialog;
    BackgroundDialog backgroundDialog;//修改背景对话框
    VideoAdjustDialog videoAdjustDialog;//视频调节Dialog
    VolumeDialog volumeDialog;//音量调节Dialog
    LSOLayerTouchView layerTouchView;
    TextStylePopupWindow textStylePopupWindow;//编辑文本弹出框
    LSOLayer textLayer;
    CoverPopupWindow coverPopupWindow;//封面弹出框
    ExportPopupWindow exportPopupWindow;//导出弹出框
    QuitEditPopupWindow quitEditPopupWindow;//退出本次编辑弹出框
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;

    MosaicPopupWindow mosaicPopupWindow;//马赛克弹出框
    LSOMosaicRect lsoMosaicRect;
    MosaicView2 mosaicView;
    SubtitlePopupWindow subtitlePopupWindow;//字幕弹出框
    SubmenuPopupWindow submenuPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    CropPopupWindow cropPopupWindow;


    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    LSOEditPlayer editPlayer;
    long lastCurrentTimeUs;

    boolean hasPropertyChange = false;
    int containerHeight;
    List<MediaEntityBean> mSelectedList = new ArrayList<>();



    AnimationAddPopupWindow animationAddPopupWindow;
    private long addEffectTimeUs = 0;
    private int form = 0;//入口 。0 相册，1草稿
    boolean isExportCanceled = false;
    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;

    VideoEditResourceUtil videoEditResourceUtil;//视频编辑资源类

    CustomText customText = new CustomText();

    boolean showSoftInput = false;

    int textStyleType = 4000;
    private SoftInputUtil softInputUtil;
    private long exitTime = 0;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    TransitionPopupWindow transitionPopupWindow;
    VariableSpeedPopupwindow variableSpeedPopupwindow;
    String animationPath;

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void getIntentData() {
        // 4001 is used when the intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 4001);
        // recordPlayerOperation is static and is filled by loadRecordedVideo before the activity
        // starts, so a non-null value marks a draft entry. The draft's layer paths are rebuilt
        // into mSelectedList.
        if(recordPlayerOperation != null) {
            // The list is created at declaration, but this keeps the loop safe if it has been set
            // to null.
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
            form = 0;
            // On an album entry the cached configuration is dropped, so a later save is not tied
            // to an earlier draft.
            cacheConfiguration = null;
            mSelectedList.addAll(localMediaLoader.getSelects());
            // The loader's selections are copied before they are cleared, because clearing first
            // would leave nothing to add.
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {
        // View changes are posted to the UI thread because this callback may arrive from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key frame status is applied before the branch. When the frame is not passed
                // and the clip panel is visible, it is reset to -1.
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if(pass) {
                    if(rlClip.getVisibility() == View.VISIBLE) {
                        deleteFrame.setVisibility(View.VISIBLE);
                        // The click listener is replaced on every pass, so it always removes the
                        // key frame index from the latest callback.
                        deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                mPresenter.removeKeyFrame(keyFrameIndex);
                                // After removal, values are reapplied at the current player time
                                // so the preview matches the remaining key frames.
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
    public void onThumbnailsViewSetTransition(int index, int effect, long timeUs) {
        // An index of 0 means removal, and removeTransitionStatus then receives 0. Any other index
        // adds the effect at timeUs.
        if (index != 0) {
            //添加，设置动画效果
            thumbnailsManager.setTransitionStatus(effect, timeUs);
        } else {
            //删除效果
            thumbnailsManager.removeTransitionStatus(index);
        }
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onThumbnailsViewClip(int index, long f, long lastCutCurrentTimeUs, boolean isCancel) {
        if (thumbnailsManager == null) {
            return;
        }
        long startUs;
        float val;
        startUs = f;
        // Microseconds become pixels: divide by 1,000,000 for seconds, then multiply by
        // PERBITMAP_SIZE per second. For example, 2,500,000 µs maps to 2.5 × PERBITMAP_SIZE.
        val = (startUs * 1.0f / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE ;
        thumbnailsManager.clipLeft(val, index);
        thumbnailsManager.stopClipLeft(isCancel);
        startUs = lastCutCurrentTimeUs;
        val = (startUs * 1.0f / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(val, index);
        thumbnailsManager.stopClipRight(isCancel);
        thumbnailsView.invalidate();
    }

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
                    // The completion work runs only when loadOverThumbnailsBitmap reports true for
                    // this index. Only then are the time text and the cover redrawn and the draft
                    // operations replayed.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        // The cover is the first bitmap of strip 0. This assumes that strip has at
                        // least one thumbnail.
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
        // The time labels are refreshed before the strip is deleted. The time text is then redrawn
        // from the presenter's updated start times.
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(index);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        // Touch layers are cleared because their positions refer to the timeline before the
        // deletion.
        layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        ConnectLayer layer = mPresenter.getConnectLayerByIndex(index);
        // The replacement strip keeps the manager's current total height and takes the new layer's
        // thumbnail width.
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
    public void onReverseVideoThumbnails(int videoIndex) {
        thumbnailsManager.reverseThumbnails(videoIndex);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String designatedSymbol) {
        // The x position is half the screen width plus the minimum scroll distance, followed by
        // the start time converted to pixels. For example, a 3 s start gives half screen + min
        // scroll + 3 × PERBITMAP_SIZE.
        float overallLength = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance()
                + (int) (((float) totalLayer.getStartTime() / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, overallLength, designatedSymbol);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // Touch layers are cleared before the line is removed, so no touch target remains for the
        // deleted layer.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        float overallLength = (float) totalLayer.getStartTime() / 1000.0f / 1000.0f * Constant.PERBITMAP_SIZE;
        // This uses the same origin as onAddedLayerToTimeView, so picture-in-picture lines start
        // at the same x as other layers with the same start time.
        overallLength = overallLength + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, overallLength, "pip");
    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the clip panel also hides both key frame buttons, so onPassKeyFrame's
                // visibility checks skip them until the panel returns.
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
            }
        });
    }



    @Override
    public void onCheckedAutoScroll(int index, int childIndex, boolean deleteLeft) {
        // When the checked child lies before index, the strip's left edge is scrolled to sit 20 px
        // left of the screen's horizontal middle.
        if (childIndex < index&&deleteLeft) {
            float f = thumbnailsManager.getScrollDistanceByIndex(index);
            if (f != -1) {
                customHorizontalScrollView.setScrollX((int) f - (MeasureUtil.getScreenWidth(this) / 2 - 20));
            }
        }

        // When the child lies after index, the strip width is added so the scroll targets the
        // strip's right edge.
        if (childIndex > index&&deleteLeft) {
            float f = thumbnailsManager.getScrollDistanceByIndex(index);
            float w = thumbnailsManager.getThumbnailStripByIndex(index).getThumbnailDstRectF().width();
            f += w;
            if (f != -1) {
                customHorizontalScrollView.setScrollX((int) f - MeasureUtil.getScreenWidth(this) / 2 - 20);
            }
        }
    }



    @Override
    public void onAddKeyFrame(int keyFrameStartTime, long addKey) {
        // Same µs-to-pixel conversion as clipping: 1,000,000 µs equals PERBITMAP_SIZE pixels.
        float val = (addKey * 1.0f / 1000.0f / 1000.0f) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameStartTime, val);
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
    public void onExportSuccessSaveCache(VideoCacheConfiguration cacheConfiguration) {
        // The configuration is kept static so later saves and later activity instances reuse it.
        VideoOperateActivity.cacheConfiguration = cacheConfiguration;
    }

    /**
     * The layout id goes to BaseActivity, which inflates it.
     */
    public VideoOperateActivity() {
        super(R.layout.activity_video_operate);
    }

    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    /** 读取草稿缓存中的操作记录，成功后打开编辑界面 */
    public static void loadRecordedVideo(Context context, VideoCacheConfiguration cacheConfiguration) {
        // With no configuration there is nothing to read, and no activity is started.
        if (cacheConfiguration == null) {
            return;
        }
        VideoOperateActivity.cacheConfiguration = cacheConfiguration;
        // A null parse result starts no activity, but the static configuration assigned just above
        // is kept.
        recordPlayerOperation = JSON.parseObject(FileUtil.readFile(cacheConfiguration.getJsonPath()), RecordPlayerOperation.class);
        if (recordPlayerOperation != null) {
            Intent intent = new Intent(context, VideoOperateActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private void loadingVideoCache() {
        if (!inspectPresenterHasNull()) {
            // This passes the static record, which is null on an album entry.
            mPresenter.loadVideoCache(recordPlayerOperation);
        }
    }

    /** 以第一帧缩略图为封面保存草稿 */
    private void saveVideoCache1(String info) {
        // The first thumbnail of strip 0 is the cover. Saving is skipped when that list is null or
        // empty.
        if (!inspectPresenterHasNull() && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {
            mPresenter.saveVideoCache(cacheConfiguration,
                    thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), info);
        }
    }

    /** 清空当前缓存配置后，以第一帧缩略图为封面另存草稿 */
    private void saveVideoCache2(String info, String extra) {
        // The configuration is cleared first, so saveVideoCache1 receives null instead of the
        // current draft's configuration.
        cacheConfiguration = null;
        if (!inspectPresenterHasNull() && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null
                && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0) {
            mPresenter.saveVideoCache1(cacheConfiguration,
                    thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), info, extra, this);
        }
    }


}
