/*
 * Runs the main video editing screen: chosen or draft media become assets for the preview player,
 * and once the player is created, init wires presenter listeners, the thumbnail track, layer time
 * lines and the scroll view before connecting clips. Menu taps, overlay gestures, popups and
 * dialogs call EditVideoPresenter, which answers through the contract methods so strips and time
 * lines follow the composition. Scroll position and player time convert both ways through the
 * scroll view's distance range, and track positions use PERBITMAP_SIZE pixels per second. Static
 * recordPlayerOperation and cacheConfiguration carry a draft from loadRecordedVideo into the new
 * instance.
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


/**
 * 功能:视频编辑主页面
 */
public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    /**
     * Contract accessor that exposes the bound preview player to the presenter; it returns the
     * same instance as getEditPlayer.
     */
    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    /**
     * Presenter hook that resizes the layer touch overlay through resetLayerTouchView, which
     * writes new layout params only when the player's view size has changed.
     */
    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // A non-zero transitionIndex applies the transition, and setTransitionStatus receives no
        // transitionIndex. A transitionIndex of 0 instead clears the status of that strip.
        if (transitionIndex != 0) {
            this.thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            this.thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // thumbnailsManager is first created in initTimeView, which runs from init only after the
        // player's onCreate callback, so a clip callback that arrives earlier is dropped here.
        if (this.thumbnailsManager == null) {
            return;
        }
        // Cut times are microseconds. Dividing by 1000 twice gives seconds, and each second of
        // track spans Constant.PERBITMAP_SIZE pixels, so a left cut of 1,500,000 µs moves the
        // strip's left edge by 1.5 × PERBITMAP_SIZE pixels.
        float xPlus = (leftCutUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        // Both branches apply the same offset. isCancel reaches the manager only through the flag
        // passed to stopClipLeft.
        if (isCancel) {
            this.thumbnailsManager.clipLeft(xPlus, index);
            this.thumbnailsManager.stopClipLeft(true);
        } else {
            this.thumbnailsManager.clipLeft(xPlus, index);
            this.thumbnailsManager.stopClipLeft(false);
        }

        // The right cut uses the same seconds-to-pixels rule. As on the left side, clipRight
        // applies the offset before stopClipRight closes the gesture with the cancel flag.
        float xNegative = (rightCutUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        if (isCancel) {
            this.thumbnailsManager.clipRight(xNegative, index);
            this.thumbnailsManager.stopClipRight(true);
        } else {
            this.thumbnailsManager.clipRight(xNegative, index);
            this.thumbnailsManager.stopClipRight(false);
        }
        // Both edges change the strip geometry, so the view is invalidated once, after both sides
        // have been applied.
        this.thumbnailsView.invalidate();
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        // The presenter supplies each strip's layer, so without it neither the widths nor the
        // thumbnail requests can be built.
        if (inspectPresenterHasNull()) {
            return;
        }
        // Totals are refreshed before strips are added, so the time labels already include the
        // newly connected clips.
        refreshTime();
        // The first pass reserves a strip of the layer's thumbnail width for every new index. The
        // second pass starts thumbnail requests only after every strip has been reserved.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = this.mPresenter.getConnectLayerByIndex(index);
            this.thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }

        // The second pass starts one asynchronous thumbnail request per layer. The loop variable
        // index is captured by the listener, so each callback fills the strip it was requested
        // for.
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = this.mPresenter.getConnectLayerByIndex(index);
            connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    VideoOperatejjActivity.this.thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean isSuccess) {
                    // loadOverThumbnailsBitmap decides whether loading has finished for this
                    // index. Only then do the time text, the cover icon and the draft restore run.
                    if (VideoOperatejjActivity.this.thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                        VideoOperatejjActivity.this.customHorizontalScrollView.drawTimeText(VideoOperatejjActivity.this.mPresenter.getAllVideoStartTime());
                        //计算封面展示图
                        if (VideoOperatejjActivity.this.thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            Bitmap thumbnail = VideoOperatejjActivity.this.thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0);
                            VideoOperatejjActivity.this.customHorizontalScrollView.setAddCoverViewIcon(thumbnail);
                        }
                        // The draft restore is started from inside the thumbnail completion, after
                        // the strips exist. It passes the static recordPlayerOperation, which is
                        // non-null only when the screen was opened through loadRecordedVideo.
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
        // Totals are refreshed and the strip is removed before the time text is redrawn from the
        // presenter's current start times.
        refreshTime();
        this.thumbnailsManager.deleteThumbnailStrip(index);
        this.customHorizontalScrollView.drawTimeText(this.mPresenter.getAllVideoStartTime());
        // Any selection drawn on the touch overlay is cleared, since it may refer to the clip that
        // was just removed.
        this.layerTouchView.clearAllLayers();
    }

    @Override
    public void onReplaceVideoThumbnails(int index) {
        if (inspectPresenterHasNull()) {
            return;
        }
        refreshTime();
        ConnectLayer connectLayer = this.mPresenter.getConnectLayerByIndex(index);
        // The replacement strip takes the new layer's thumbnail width but keeps the manager's
        // current total height. It is then refilled bitmap by bitmap as the asynchronous request
        // delivers them.
        this.thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), this.thumbnailsManager.getTotalHeight());
        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                VideoOperatejjActivity.this.thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                // Only the time text is redrawn on completion. Unlike the initial load, the cover
                // icon and the draft restore are not touched here.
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
        // An inserted clip follows strip index - 1, so any transition stored on that strip is
        // removed from both the presenter and the manager, keeping the two in step. For index 3,
        // the transition on strip 2 is cleared.
        this.mPresenter.removeTransition(index - 1);
        this.thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        this.thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
            // The x position adds half the screen width and the scroll view's minimum distance to
            // the start time in pixels. This is the same half-screen offset the scroll limit
            // listeners add. Only the time part is truncated to int. With a 1080 px screen,
            // minimum 0 and a 2 s start, the result is 540 + 2 × PERBITMAP_SIZE.
            float startX = MeasureUtil.getScreenWidth(this) / 2 + this.customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
            this.timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        // Any overlay selection is cleared first, since the removed layer may be the one selected,
        // and then its time line is dropped.
        this.layerTouchView.clearAllLayers();
        this.timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        if (this.timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        // This uses the same placement rule as onAddedLayerToTimeView, except that the time offset
        // is not truncated and the screen width is read through the application context. The line
        // is always typed pip.
        float startLeft = totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        float startX = startLeft + customHorizontalScrollView.getMinScrollDistance() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        this.timeLinesManager.addTimeLine(totalLayer, startX, "pip");

    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        // The manager exists only after initTimeView has run.
        if (this.thumbnailsManager == null) {
            return;
        }
        this.thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onStartPreview() {
        // Restarts the player's preview. The same call with true begins the preview in
        // startPreview during init.
        this.editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // All four view changes are posted to the UI thread, so the presenter can call this from a
        // player callback thread.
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
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        //视频播放完成切换时，滚动到上一个视频缩略图的起点或终点
        if (previousIndex < checkedIndex && isUserCheck) {
            // Moving forward places the start of the checked strip 20 px short of the screen
            // centre. getScrollDistanceByIndex returns -1 for an unknown index, which aborts. With
            // start 3000 and a 1080 px screen, the scroll is 3000 - (540 - 20) = 2480. Equal
            // indices, or a check the user did not make, skip both branches.
            float value = this.thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (value == -1) {
                return;
            }
            this.customHorizontalScrollView.setScrollX((int) value - (MeasureUtil.getScreenWidth
                    (this) / 2 - 20));
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            // The value is the end of the checked strip, its start plus its width. With end 3000
            // and screen 1080, the scroll below gives 3000 - 540 - 20 = 2440.
            float value = this.thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (value == -1) {
                return;
            }
            value += this.thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
            this.customHorizontalScrollView.setScrollX((int) value - MeasureUtil.getScreenWidth
                    (this) / 2 - 20);
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // The key frame time becomes pixels by the seconds-times-PERBITMAP_SIZE rule and is then
        // truncated. For example, 2,500,000 µs lands at 2.5 × PERBITMAP_SIZE pixels, rounded down.
        float xPlus = (timeUs * 1.0f / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        this.thumbnailsManager.addKeyFrame(keyFrameIndex, (int) xPlus);
    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        this.thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        this.thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(final boolean isIn, final int keyFrameIndex, final int videoIndex) {
        // This is posted to the UI thread because it toggles button visibility. The strip's key
        // frame status is set to keyFrameIndex first, and the buttons change only while the clip
        // panel is visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoOperatejjActivity.this.thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
                if (isIn) {
                    if (VideoOperatejjActivity.this.rlClip.getVisibility() == View.VISIBLE) {
                        VideoOperatejjActivity.this.deleteFrame.setVisibility(View.VISIBLE);
                        // A fresh listener is bound each time a key frame is entered, so the
                        // delete button removes the key frame just entered and then reapplies the
                        // layer values at the player's current time.
                        VideoOperatejjActivity.this.deleteFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                VideoOperatejjActivity.this.mPresenter.removeKeyFrame(keyFrameIndex);
                                VideoOperatejjActivity.this.mPresenter.setValueAtTimeUs(VideoOperatejjActivity.this.editPlayer.getCurrentTimeUs());
                            }
                        });
                        VideoOperatejjActivity.this.saveFrame.setVisibility(View.GONE);
                    }
                } else {
                    if (VideoOperatejjActivity.this.rlClip.getVisibility() == View.VISIBLE) {
                        VideoOperatejjActivity.this.deleteFrame.setVisibility(View.GONE);
                        VideoOperatejjActivity.this.saveFrame.setVisibility(View.VISIBLE);
                        // On leaving, the strip's key frame marker is reset to -1 so no key frame
                        // shows as current. Outside the clip panel, the status keeps
                        // keyFrameIndex.
                        VideoOperatejjActivity.this.thumbnailsManager.setInKeyFrameStatus(videoIndex, -1);
                    }
                }
            }
        });

    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration videoCacheConfiguration) {
        // The configuration is stored in the static field, so saveVideoCache in this instance or a
        // later one writes into the configuration the export produced.
        this.cacheConfiguration = videoCacheConfiguration;
    }

    /**
     * This is static, so the player size it holds is shared by all instances of this activity.
     */
    //图层
    /**
     * 当前正在使用的基本的操作
     **/
    private static RecordPlayerOperation recordPlayerOperation;
    /**
     * Adapter for the bottom operation menu. The position it reports picks the case in the switch
     * set up in initView.
     */
    VideoOperateAdapter mVideoOperateAdapter;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }
    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }
    //控制画面图层控件
    ExportPopupWindow exportPopupWindow;
    //设置时间轴管理对象
    TextStylePopupWindow textStylePopupWindow;
    //视频导出弹窗
    SubtitlePopupWindow subtitlePopupWindow;
    //副菜单
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    //制作动画
    AnimationPopupwindow animationPopupwindow;
    //副菜单下调整图层属性
    AnimationAddPopupWindow animationAddPopupWindow;
    /**
     * Several popups and dialogs below are created on first use and then reused. Their init
     * methods show which are rebuilt on every open and which only rebind listeners.
     */
    TransitionPopupWindow transitionPopupWindow;
    MosaicPopupWindow mosaicPopupWindow;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    //裁剪详情弹窗
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;
    //字幕编辑
    CoverPopupWindow coverPopupWindow;
    VariableSpeedPopupwindow variableSpeedPopupwindowjj;
    //片段动画库
    QuitEditPopupWindow quitEditPopupWindow;
    /**
     * Entries of the operation menu, filled in initView.
     */
    List<VideoOperateBean> mVideoOperateBeanList;
    /**
     * Set by move, scale and rotate gestures and cleared in onLayerTouchUp, so one automatic key
     * frame is written per gesture rather than per touch event.
     */
    boolean hasPropertyChange = false;
    // 选择的媒体数据
    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    /**
     * Player time captured when the effects dialog opens. MV effect previews are placed at this
     * time even if the player position changes while the dialog is up.
     */
    private long addEffectTimeUs = 0;
    VideoEditResourceUtil videoEditResourceUtil;
    //退出编辑详情弹窗
    CropPopupWindow cropPopupWindow;
    BackgroundDialog backgroundDialog;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VideoBeautyDialog videoBeautyDialog;
    VideoSizeRatioDialog videoSizeRatioDialog;
    StickerDialog stickerDialog;
    SpecialEffectsDialog specialEffectsDialog;
    /**
     * video调整
     */
    VideoAdjustDialog videoAdjustDialog;
    VolumeDialog volumeDialog;
    FilterDialog filterDialog;
    //添加文字弹窗
    SubmenuPopupWindow submenuPopupWindow;
    //合成 cache 问题
    private static VideoCacheConfiguration cacheConfiguration;
    /**
     * Set by the progress dialog's close button. The next export progress callback consumes it:
     * that call skips the message update and clears the flag.
     */
    boolean isExportCanceled = false;

    //时间线控件
    @BindView(R.id.container)
    RelativeLayout container;
    //预览控件
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    //底部关键帧可移动区域fl
    //图层操作按钮
    //************************************视图操作UI******************************************
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    //保持关键帧判断;
    // 播放器
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    //判断是否在关键帧时使用用于删除该关键帧
    //编辑播放器
    //添加帧
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    //竖方向的对齐线
    //缩略图自定义滑动控件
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
    // 轨道界面
    /*
     * 片段操作adapter
     **/
    ClipAdapter clipAdapter;
    /**
     * Main-track clip menu of 15 entries built by initClipRvData. Its positions match the switch
     * in initClipAdapter.
     */
    List<ClipBean> clipList;
    /**
     * Picture-in-picture clip menu of 11 entries taken from clipList. Its positions match the
     * switch in initPipClipAdapter.
     */
    List<ClipBean> pipList;
    @BindView(R.id.mosaic_view)
    MosaicView2 mosaicView;
    //整个预览控件容器
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    //将编辑字幕弹窗与系统软键盘联袂
    boolean showSoftInput = false;
    //字幕图层
    //当前正在操作的文字图层
    CustomText customText = new CustomText();
    /**
     * Half the screen height, set in initSubtitleEditPopupView. It is used both as the text
     * editor's height and as the distance the editor slides.
     */
    int containerHeight;
    @BindView(R.id.video_rotation_tv)
    TextView rotationAngle;
    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    //视频轨道滚动控件
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    //底部副菜单弹窗控制器显示界面
    // 视频缩略图
    TimeLinesManager timeLinesManager;
    //二级菜单
    ThumbnailsManager thumbnailsManager;
    //字幕编辑界面
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    /**
     * Last scroll length written by scrollToTime during playback, measured from the minimum scroll
     * distance.
     */
    int lastScrollOffset;
    /**
     * Player time saved when the cover popup opens; the player seeks back to it when the popup
     * closes.
     */
    long lastCurrentTimeUs;
    //录音详窗
    //编辑字幕弹窗收起动画
    LSOLayer textLayer;
    //片段操作区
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
    /**
     * True when the selector was opened to add clips and false when it was opened to replace the
     * current one. onActivityResult branches on it for DEFAULT_CODE results.
     */
    private boolean isAddVideo;
    @BindView(R.id.iv_operate_add_video)
    ImageView addVideoIcon;
    //编辑字幕弹窗弹出动画
    ValueAnimator subtitleEditAnimatorInPop;
    //属性文字输入框容器的高度
    ValueAnimator subtitleEditAnimatorOutPop;
    /**
     * Kept so showSubtitleEditPopup can detach the previous watcher before adding a new one.
     * Otherwise each opening would stack another watcher on the same input.
     */
    private TextWatcher subtitleTextWatcher;
    /**
     * Last animation resource path applied through the animation popup.
     */
    String animationPath;
    //辅助类，编辑文本样式
    private SoftInputUtil softInputUtil;
    /**
     * Each snap-vibration flag starts true, so nothing vibrates until the layer first leaves the
     * snap zone and sets the flag false. Re-entering the zone then vibrates once and sets it true
     * again.
     */
    private boolean hasCenterVibrate = true;
    // 确保在吸附点上，只震动一次
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;
    //表现系统键盘是否存在的标志
    int textStyleType = Constant.TEXT_COLOR;

    public VideoOperatejjActivity() {
        // The layout id goes to BaseActivity's constructor.
        super(R.layout.activity_video_operate_jj);

    }

    /**
     * Opens the editor on a saved draft. A null configuration returns at once. Otherwise the
     * configuration is stored statically before the JSON is read, and a draft that parses to null
     * stops the launch with that configuration still stored.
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
        // FLAG_ACTIVITY_NEW_TASK is added only for contexts that are not activities, since Android
        // requires it when starting an activity from outside an activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    private void loadingVideoCache() {
        // Passes the static draft to the presenter; it is null unless loadRecordedVideo set it.
        if (!inspectPresenterHasNull()) {
            mPresenter.loadVideoCache(recordPlayerOperation);

        }
    }


    private void saveVideoCache() {
        if (!inspectPresenterHasNull()) {
            // Requires strip 0 to hold at least one bitmap. Its first frame is passed as the draft
            // cover together with the static cacheConfiguration.
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), "1");
        }
    }


    @Override
    public void getIntentData() {
        //页面跳转主要是看有没有 草稿被创建
        if (recordPlayerOperation != null) {
            // In the draft branch, one media entry per saved layer operation carries only its
            // path, so initView rebuilds the assets in saved order.
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (int i = 0 ; i < recordPlayerOperation.getLayerOperations().size(); i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = recordPlayerOperation.getLayerOperations().get(i).getPath();
                mSelectedList.add(mediaEntityBean);
            }
            showLoading(" 正在加载草稿...");
        } else {
            // In the new-session branch, the static configuration from an earlier draft is
            // cleared. The picker's current selection is then copied and cancelled in the loader
            // so it is not carried into the next pick.
            cacheConfiguration = null;

            mSelectedList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }


    @Override
    public void initView() {
        // The presenter is created and attached before anything else, because the listeners
        // installed below and the player callbacks call mPresenter.
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        initLayerTouchView();
        initSubtitleEditPopupView();
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(this);

        List<LSOAsset> layers = new ArrayList<>();
        // Building an asset from a path can throw. Any failure, or an empty path list, shows a
        // dialog and returns before initEditPlayer, so the player is never created and init never
        // runs.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                layers.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        if (layers.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        addVideoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转 新增视频 页面
                isAddVideo = true;
                // Passing -1 for both arguments makes jumpToSelectorAc use its defaults of up to
                // 20 items and DEFAULT_CODE. onActivityResult treats that result as an add because
                // isAddVideo is now true.
                jumpToSelectorAc(-1, -1);
            }
        });
        // The player is created from the assets here, and the rest of setup continues
        // asynchronously in init once onCreate fires.
        initEditPlayer(layers);
        mVideoOperateBeanList = new ArrayList<>();
        VideoOperateBean cut = new VideoOperateBean(R.drawable.icon_operate_cut, "剪辑");
        mVideoOperateBeanList.add(cut);

        mVideoOperateAdapter = new VideoOperateAdapter(mVideoOperateBeanList, this);
        rvVideoOperate.setAdapter(mVideoOperateAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoOperate.setLayoutManager(manager);


        mVideoOperateAdapter.setOnClickListener(new VideoOperateAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, String name) {
                // Each menu tap first clears the overlay selection, so the chosen tool starts with
                // no highlighted layer.
                if (layerTouchView != null) layerTouchView.clearAllLayers();
                switch (position) {
                    case 0:
                        //剪辑
                        timeLinesManager.clearCheck();
                        refreshClipAdapterItem(true);
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.GONE);
                        // The index comes from the presenter and is -1 when the presenter is
                        // missing. In that case a toast shows and the method returns before the
                        // strip is checked.
                        int index = inspectPresenterHasNull() ? -1 : mPresenter.getCurrentVideoIndex();
                        if (index == -1) {
                            onToast(" 选中主轴视频传入索引不正确 ", false);
                            return;
                        }
                        thumbnailsManager.checkThumbnailsStrip(index);
                        break;
                    case 1:
                        // 字幕
                        initSubtitlePopupWindow();
                        break;
                    case 2:
                        //音效
                        llSound.setVisibility(View.VISIBLE);
                        rlClip.setVisibility(View.GONE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    case 4:
                        //特效
                        if (specialEffectsDialog == null) {
                            // The dialog is reused, while the current player time is captured anew
                            // on each open.
                            specialEffectsDialog = new SpecialEffectsDialog(VideoOperatejjActivity.this, false, R.layout.dialog_specialeffects);
                        }
                        addEffectTimeUs = editPlayer.getCurrentTimeUs();
                        specialEffectsDialog.setOnSpecialEffectsAddListener(new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                            @Override
                            public void OnConfirm(boolean isMv) {
                                if (!inspectPresenterHasNull()) {
                                    //特效添加完成
                                    if (isMv) {
                                        mPresenter.addLSOMvEffectComplete();
                                    } else {
                                        mPresenter.addLSOEffectComplete();
                                    }
                                }
                            }

                            // 点击界面上选中的某个特效
                            @Override
                            public void OnSpecialEffectsAdd(int item, SpecialEffectsBean specialEffectsBean) {
                                if (!inspectPresenterHasNull()) {
                                    //添加特效
                                    if (specialEffectsBean.isMv) {
                                        // MV effects are previewed at addEffectTimeUs. Other
                                        // effects return a layer index, where -1 means the add
                                        // failed.
                                        mPresenter.addLSOMvEffectPreview(specialEffectsBean.colorPath, specialEffectsBean.maskPath, addEffectTimeUs);
                                    } else {
                                        int layerIndex = mPresenter.addLSOEffectPreview(specialEffectsBean.jsonPath, true);
                                        // -1 代表添加失败
                                        if (layerIndex == -1) {
                                            onToast(getResources().getString(R.string.add_fail), false);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void OnCancel(boolean isMv) {
                                if (!inspectPresenterHasNull()) {
                                    //特效取消
                                    if (isMv) {
                                        mPresenter.cancelLSOMvEffect();
                                    } else {
                                        mPresenter.cancelLSOEffect();
                                    }
                                }
                            }
                        });
                        specialEffectsDialog.setBottom();
                        specialEffectsDialog.show();
                        break;
                    case 5:
                        // 贴图
                        jumpToSelectorAc(1, Constant.WATERMARK_CODE);
                        break;
                    case 6:
                        // 马赛克
                        if (mosaicPopupWindow == null) {
                            mosaicPopupWindow = new MosaicPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_mosaic, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(VideoOperatejjActivity.this, 180.0F), VideoOperatejjActivity.this);
                            mosaicPopupWindow.cancelEnable(false);
                        }
                        mosaicPopupWindow.setType(1);
                        final LSOLayer lsoLayer = inspectPresenterHasNull() ? null : mPresenter.getCurrentLayer();
                        if (lsoLayer == null) {
                            return;
                        }
                        // The slider's starting value is the mosaic pixel width multiplied by 100.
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
                            public void onMosaicClick(int type, float f) {
                                switch (type) {
                                    case 1:
                                        // Only type 1 is handled, matching the setType(1) above.
                                        lsoLayer.getMosaicRect1().setPixelWidth((f));
                                        break;
                                }
                            }
                        });
                        mosaicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Layers stay locked while the mosaic popup is up. When it closes
                                // they are unlocked and the drag overlay is hidden again.
                                mPresenter.unLockAllLayer();
                                mosaicView.setVisibility(View.GONE);
                            }
                        });
                        // Locking happens before setMosaicViewSize enables the mosaic rectangle
                        // and shows the overlay sized to the player.
                        mPresenter.lockAllLayer();
                        setMosaicViewSize();
                        break;
                    case 7:
                        // 涂鸦
                        jumpToSelectorAc(1, Constant.PIP_CODE);
                        break;

                    case 8:
                        //比例
                        videoSizeRatioDialog = new VideoSizeRatioDialog(VideoOperatejjActivity.this, true, R.layout.dialog_proportion);
                        videoSizeRatioDialog.setBottom();
                        videoSizeRatioDialog.show();
                        videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                            @Override
                            public void onCheckRatio(float width, float height, final LSORatioType type) {
                                if (inspectPresenterHasNull()) {
                                    return;
                                }
                                mPresenter.setVideoSizeRatio(type);

                            }
                        });
                        break;
                    // 虚拟背景
                    case 9:
                        // The dialog is reused. Its slider starts at the current clip's blur
                        // level, and each change applies the blur to this clip or to all clips,
                        // following the dialog's apply-all setting.
                        if (backgroundDialog == null) {
                            backgroundDialog = new BackgroundDialog(VideoOperatejjActivity.this, true, R.layout.dialog_background);
                        }
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        ConnectLayer connectLayer = mPresenter.getCurrentConnectLayer();
                        if (connectLayer == null) {
                            return;
                        }
                        backgroundDialog.indicatorSeekBar.setCurrentValue(connectLayer.getBackgroundBlurLevel());
                        backgroundDialog.indicatorSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                //虚拟背景 seekbar change listener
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
                // One button toggles playback based on the player's state.
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        initClipRv();

    }


    @Override
    protected void initHandler(Message msg) {
        // 1104 is the value sent by the quit confirmation, so finishing through the handler
        // happens after saveVideoCache has returned.
        if (msg.what == 1104) {
            finish();
        }
    }

    private void initClickEvent() {

        // The clip panel's back arrow hides the panel and both key frame buttons, and clears the
        // strip, time line and overlay selections.
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                // Playback is paused before the quit confirmation shows.
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The token check chooses between opening the login screen and offering the export
                // flow.
                String token = UserInfoCache.get().getAccess_tokenmembers();
                if (token.equals("")) {
                    MineLoginActivity.launchActivity(VideoOperatejjActivity.this);
                } else {
                    initExportPopupWindow();
                    // A new progress dialog is made for every export click. Both player listeners
                    // below are replaced each time, so they report to that dialog.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatejjActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing cancels the export in the player and raises
                            // isExportCanceled, which the progress listener consumes on its next
                            // call.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long timeus, int percent) {
                            if (!isExportCanceled) {
                                // The message is the percent padded with spaces and followed by a
                                // loading string, for example "  42%  " and then that text.
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            // The draft cache is saved before the output is checked, so the edit
                            // state is kept whether or not the output file exists. The screen
                            // finishes only when the output exists, after opening its preview.
                            saveVideoCache();
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatejjActivity.this, dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatejjActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            // The progress dialog is dismissed on both outcomes.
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
                // The audio picker returns through onActivityResult with request 1666. The extra
                // asks it to answer with AUDIO_SELECTOR_CODE, which routes the result to
                // addAudioByVideo.
                Intent intent = new Intent(VideoOperatejjActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                VideoOperatejjActivity.this.startActivityForResult(intent, 1666);
            }
        });

        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

                // Tapping the preview container drops every selection: the overlay, the submenu
                // and text style popups, the clip panel, the strip check and the time line check.
                if (null != layerTouchView) {
                    layerTouchView.clearAllLayers();
                }

                if (null != submenuPopupWindow) {
                    submenuPopupWindow.dismiss();
                }

                if (null != textStylePopupWindow) {
                    textStylePopupWindow.dismiss();
                }

                rlClip.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
            }
        });
    }


    private void initVideo() throws IOException, LSOFileNotSupportException {
        // Nothing happens when the selection list is null or empty.
        if (null != mSelectedList && mSelectedList.size() > 0) {
            try {
                // Prepare the edit resources in the background
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatejjActivity.this).prepare();
                    }
                });

                if (inspectPresenterHasNull()) return;
                mPresenter.connectLayer(mSelectedList);

            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            // The list is cleared once the clips are connected, so the same media are not added
            // again. An early return for a missing presenter leaves the list untouched.
            mSelectedList.clear();
        }

    }

    private void initTimeView() {
        // The thumbnail manager is built first because the time line manager's total width is read
        // from it.
        thumbnailsManager =  new ThumbnailsManager(this,thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Checking a strip deselects any time line, makes the presenter's current layer
                // follow the strip, shows that layer on the touch overlay and swaps the clip menu
                // back to the main-track items.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) return;
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                refreshClipAdapterItem(true);

                // The panel and key frame buttons are reset only when the panel was hidden, so an
                // already open panel keeps its current button state.
                if (rlClip.getVisibility() == View.GONE) {
                    rlClip.setVisibility(View.VISIBLE);
                    llSound.setVisibility(View.GONE);
                    saveFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                }
                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                // Selecting a strip also pauses playback.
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

        // 点击打开 转场设置
        thumbnailsManager.setOnTransitionIconClickListener(new ThumbnailsManager.OnTransitionIconClickListener() {
            @Override
            public void onTransitionClick(int videoPosition) {
                // The popup is built once, with a height equal to the scroll view plus the
                // operation menu. Its listener is rebound on each open so it uses the tapped
                // videoPosition.
                if (transitionPopupWindow == null) {

                    View view = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int height = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            height, VideoOperatejjActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(videoPosition);
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int position, long duration) {
                        // A nonzero position adds a transition with the given duration. Zero
                        // removes the transition.
                        if (position != 0) { // 添加转场
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        } else { //取消转场
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A duration change updates the strip only when the strip already shows a
                        // transition; a zero duration is ignored.
                        if (duration != 0) {
                            ThumbnailStrip thumbnailStrip = thumbnailsManager.getThumbnailStrips().get(videoPosition);
                            if (thumbnailStrip.isHasTransition()) {
                                thumbnailsManager.setTransitionStatus(videoPosition, duration);
                            }
                        }
                    }
                });
            }
        });
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int videoPosition, long duration) {
                if (inspectPresenterHasNull()) return;
                // The manager's transition duration edits are forwarded to the presenter with
                // false as the last argument.
                mPresenter.setChangeTransitionDuration(videoPosition, duration, false);
            }
        });
        //移动边框回调
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int videoPosition) {
            }

            @Override
            public void onLeftChange(int videoPosition, float distanceX, float totalX) {
            }

            @Override
            public void onRightChange(int videoPosition, float distanceX, float totalX) {
            }
            @Override
            public void onLeftChangeEnd(int type, float limitDistance, boolean needLayout) {
                // A zero distance means the handle did not move, so nothing changes.
                if (limitDistance == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) return;

                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();

                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  ","onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 " );
                }

                // The handle distance in pixels becomes microseconds: divide by PERBITMAP_SIZE for
                // seconds, then multiply by 1,000,000. The new cut start adds this to the existing
                // cut start, and the new length subtracts it from the clip duration. With a
                // distance of 2 × PERBITMAP_SIZE, a cut start of 500,000 and a duration of
                // 10,000,000, the cut start becomes 2,500,000 and the length 8,000,000.
                long startTime = (long) (  (limitDistance / Constant.PERBITMAP_SIZE) * 1000.0f * 1000.0f);

                long limitStartTime  = startTime + cutStarTimeUs;

                // The scroll minimum moves by the same pixel distance and the time text is redrawn
                // first. The presenter is updated only when needLayout is set.
                customHorizontalScrollView.setMinScrollOffsetDistance(limitDistance, type == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (needLayout) {

                    /**
                     * 思路:   设置裁剪操作, 需要 已经裁剪的 时间参数; 向右移动的距离; 视频的新时长(旧的长度 减去 移动距离)
                     *
                     *  已裁剪时间, 是根据裁剪时的界面参数计算的, 也就是用的界面的参数. 界面上是以  PERBITMAP_SIZE 为基准, 需要乘上 相应的 时间.
                     *
                     *
                     */

                    long newClipTime = mPresenter.getDuration() - startTime;
                    // A negative distance can push the cut start below zero, so it is clamped to
                    // 0.
                    mPresenter.setCutoffLayerDuration(limitStartTime >=0 ? limitStartTime : 0,  cutEndTimeUs ,newClipTime);

                    // Time lines of added layers shift by the same distance so they stay aligned
                    // with the trimmed track.
                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitDistance, type == 0);

                }
            }
            @Override
            public void onRightChangeEnd(int type, float limitDistance, boolean needLayout) {
                if (limitDistance == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) return;

                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();

                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  "," onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 " );
                }


                // The right edge uses the same pixel-to-microsecond rule, and the result is added
                // to the cut end and to the duration. A distance of -1 × PERBITMAP_SIZE with cut
                // end 8,000,000 and duration 10,000,000 gives 7,000,000 and 9,000,000.
                long newClipTime = (long) (  (limitDistance / Constant.PERBITMAP_SIZE) * 1000.0f * 1000.0f);

                long newClipTimeEnd = newClipTime + cutEndTimeUs;

                // Only the scroll maximum moves for a right trim. The presenter and the time lines
                // are updated when needLayout is set.
                customHorizontalScrollView.setMaxScrollOffsetDistance(limitDistance);

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (needLayout) {

                    newClipTime = mPresenter.getDuration() + newClipTime;
                    mPresenter.setCutoffLayerDuration(cutStarTimeUs ,  newClipTimeEnd ,newClipTime);

                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitDistance, false);


                }

            }
            @Override
            public void onTotalWidthChange(int totalWidth, boolean isNeedFormatDistance) {
                // The same 10 px margin is taken off both the scroll view and the time lines so
                // their widths match. onRest also takes 10 off the maximum distance.
                int margin = 10;
                customHorizontalScrollView.setTotalWidth(totalWidth - margin);
                timeLinesManager.setTotalWidth(totalWidth - margin);
                if (isNeedFormatDistance) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }

        });
        //初始化结束后回调

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float min, float max) {
                // After the manager lays out its strips, the scroll bounds are reset to its
                // reported minimum and maximum, with the maximum less 10.
                customHorizontalScrollView.setMinScrollDistance((int) min);
                customHorizontalScrollView.setMaxScrollDistance((int) max - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Tapping a time line cancels any strip check and the clip panel, and then the
                // line's type picks which submenu opens. Only water mark, subtitle, sticker and
                // pip layers are put on the touch overlay.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                switch (timeLine.getType()) {
                    case "water_mark":
                        //水印
                        initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "effect"://特效
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
                        break;
                    case "subtitle"://字幕
                        initSettingPopupWindow(getString(R.string.jianying_popup_SubtitlePopupWindow_XML_subtitle), "subtitle", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;
                    case "audio":  //音效
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SoundDialog_XML_textView_music), "audio", timeLine.getTotalLayer());
                        break;
                    case "sticker": //贴纸
                        initSettingPopupWindow(getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", timeLine.getTotalLayer());
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        break;

                    case  "pip":  // 画中画

                        if (submenuPopupWindow != null) {
                            submenuPopupWindow.dismiss();
                        }
                        if (textStylePopupWindow != null) {
                            textStylePopupWindow.dismiss();
                        }

                        // For pip lines the clip panel is reused with the pip menu instead of a
                        // submenu, and the layer is marked selected.
                        refreshPipClipAdapterItem(timeLine.getTotalLayer());
                        timeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(editPlayer,timeLine.getTotalLayer().getLsoLayer());
                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);

                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine checkedTimeLine) {
                // Cancelling a time line closes the adjust popup. When a line is given, the
                // submenu and text style popups close; otherwise the strip check is cancelled.
                if (adjustAttributePopupWindow != null && adjustAttributePopupWindow.isShowing()) {
                    adjustAttributePopupWindow.dismiss();
                }
                if(checkedTimeLine != null){

                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if (textStylePopupWindow != null) {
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

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float newStartTime, float duration) {
                if (inspectPresenterHasNull()) return;

                // newStartTime is converted from seconds to microseconds. For example, 2.5 becomes
                // 2500000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) ((newStartTime*1000.0f*1000.0f )));

            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime,float lastStart,float lastEnd) {
                // startTime and endTime are multiplied by 1000000, so they are treated as seconds.
                // For example, startTime 1.5 and endTime 4 give a start of 1500000 µs and a
                // duration of 2500000 µs.
                long newDuration = (long) (  ( endTime - startTime ) * 1000.0f * 1000.0f);

                 if(inspectPresenterHasNull())return;

                 // The previous start and end are passed as well, converted the same way, with
                 // false as the last flag.
                 mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(),
                         (long)(startTime*1000.0f*1000.0f),newDuration,
                         (long)(lastStart*1000.0f*1000.0f), (long)(lastEnd*1000.0f*1000.0f), false);


            }
            @Override
            public void onDelete(TimeLine timeLine, int lineType) {
                if (inspectPresenterHasNull()) return;
                // Deleting a time line deletes its layer in the presenter.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

        });
    }

    private void initCustomHorizontalScrollView() {


        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll maps to a player time, but the mapping seeks only while the player
                // is paused.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A user drag pauses a playing player, because distanceTransTimeAndSeekTo ignores
                // scrolls during playback.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float l, boolean isSub) {
                // Scroll limits are in scroll coordinates. Adding half the screen width moves them
                // into time line coordinates, the same offset used when time lines are placed.
                int left = (int) (l + (MeasureUtil.getScreenWidth(VideoOperatejjActivity.this) / 2));
                timeLinesManager.setEntiretyLeftLimit(left,isSub);
            }

            @Override
            public void onMaxLimitChange(float r) {
                int right = (int) (r + (MeasureUtil.getScreenWidth(VideoOperatejjActivity.this) / 2));
                timeLinesManager.setEntiretyRightLimit(right);
            }
        });
        // The add-cover view starts hidden.
        customHorizontalScrollView.hideAddCoverView();

    }

    private void initCompositionManager() {

        if(inspectPresenterHasNull())return ;

        // Presenter listeners are set up first. Then the save key frame button records a manual
        // key frame at the current player time.
        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) return;
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    public void distanceTransTimeAndSeekTo(float scrollX) {

        // This runs only while the player is paused and the views are bound. During playback
        // scrollToTime moves the scroll, and that scroll must not seek back.
        if (editPlayer != null && !editPlayer.isPlaying() && customHorizontalScrollView != null && tvTimeCurrent != null) {

            if (scrollX < 0) {
                return;
            }
            //有效宽度
            float limitWidth = (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f;
            //滚动的
            float distance = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f;

            // Progress is the scrolled part of the usable range, clamped to [0, 1] and scaled to
            // the total duration. With minimum 0, maximum 2000, scroll 500 and total 8,000,000 µs,
            // progress is 0.25 and the seek goes to 2,000,000 µs. If maximum equals minimum, the
            // float division gives infinity, clamped to 1, or NaN, which passes both checks and
            // casts to 0.
            float progress = distance / limitWidth;

            if (progress > 1.0f) {
                progress = 1.0f;
            }else if(progress < 0){
                progress = 0;
            }

            long timeUs = (long) (progress * mPresenter.getTotalDurationUs());
            // The seek and the label use the same computed time.
            editPlayer.seekToTimeUs(timeUs);
            tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
        }
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();

        // Layout params are written only when the overlay size differs from the player's view
        // size, so unchanged calls do not request a new layout.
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
                public void onLayerSelected(ILayerInterface layer) {
                    LSOLayer checkLayer = (LSOLayer) layer;
                    // Effect layers are not selected through the overlay.
                    if ("effect".equalsIgnoreCase(checkLayer.getTag())) {
                        return;
                    }
                    // Other layers go through selectLayer, which opens the tool for their tag.
                    selectLayer(checkLayer);
                }

                @Override
                public void onLayerMove(ILayerInterface checkLayer, float mX, float mY) {
                    hasPropertyChange = true;

                    // dx and dy measure the layer point from the player's centre. Within 5 px, the
                    // layer is moved by that gap to sit exactly on the centre and a guide is
                    // shown. With a 1080 px wide player and mX of 538, dx is 2 and updatePos(2, 0)
                    // brings the layer to 540.
                    float dv = 5f;
                    float dx = editPlayer.getWidth() / 2 - mX;
                    float dy = editPlayer.getHeight() / 2 - mY;

                    if (Math.abs(dx) < dv) {
                        // The device vibrates once per entry into the snap zone: the flag is set
                        // true after vibrating and false again when the layer leaves the zone.
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        // 垂直吸附
                        layerTouchView.updatePos(dx, 0);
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
                    if (Math.abs(dy) < dv) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }
                        // 水平吸附
                        layerTouchView.updatePos(0, dy);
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
                public void onLayerScaleRotate(ILayerInterface layer, float scaleX, float scaleY, float rotation) {
                    hasPropertyChange = true;
                    if (rotationAngle.getVisibility() == View.GONE) {
                        rotationAngle.setVisibility(View.VISIBLE);
                    }
                    // The angle label shows the magnitude of the rotation modulo 360, floored to
                    // one decimal; -367.25 gives 7.2°.
                    float tr = (float) ((Math.floor(Math.abs(rotation % 360) * 10) * 1.0) / 10);
                    rotationAngle.setText(tr + "°");

                    float innerDv = 1;
                    // count is the number of whole quarter turns in rotation. dValue becomes the
                    // signed distance to the nearest multiple of 90. For example, 89.4 gives
                    // min(89.4, 0.6) = 0.6, and -89.4 gives max(-89.4, -0.6) = -0.6.
                    int count = (int) Math.abs(rotation / 90);
                    float dValue;
                    if (rotation < 0) {
                        dValue = Math.max(count * -90 + rotation, (count + 1) * -90 - rotation);
                    } else {
                        dValue = Math.min(rotation - count * 90, (count + 1) * 90 - rotation);
                    }
                    // Within 1° of a multiple of 90 the layer snaps. Whichever of adding or
                    // subtracting dValue lands on a multiple of 90 sets the direction of the
                    // corrective turn. The vibration follows the same once-per-entry rule as
                    // moves.
                    if (Math.abs(dValue) < innerDv) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }

                        if ((rotation + dValue + 90) % 90 == 0) {
                            // 逆时针吸附角度
                            layerTouchView.updateRotate(dValue);
                        } else if ((rotation - dValue + 90) % 90 == 0) {
                            // 顺时针吸附角度
                            layerTouchView.updateRotate(-dValue);
                        }
                    } else {
                        if (hasVibrate) {
                            hasVibrate = false;
                        }

                    }
                    // Guides are shown when the layer centre sits exactly on the player's centre
                    // on either axis, and they are hidden again on touch up.
                    if ((editPlayer.getWidth() / 2) == layer.getCenterPositionInView().x) {
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    }
                    if ((editPlayer.getHeight() / 2) == layer.getCenterPositionInView().y) {
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLayerDeleted(ILayerInterface layer) {
                    LSOLayer checkLayer = (LSOLayer) layer;
                    // In the main-track clip branch, the last remaining clip is kept and a toast
                    // shows. Any other clip is removed by its index in the presenter.
                    if ("".equalsIgnoreCase(checkLayer.getTag())) {
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        if (mPresenter.getConnectLayersSize() != 1) {
                            int index = mPresenter.findConnectLSOLayer(checkLayer);
                            if (index != -1) {
                                mPresenter.deleteConnectLayer(index);
                            }
                        } else {
                            // 这里是最后一段视频
                            onToast(" 最后一段视频不能删除哦~ ", true);
                        }
                    } else {
                        // In the added-layer branch, the layer is looked up among added layers and
                        // deleted if found.
                        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(checkLayer);
                        if (totalLayer != null) {
                            mPresenter.deleteAddedLayer(totalLayer);
                        }
                    }
                    // After any delete, every selection and editing popup is closed, including the
                    // subtitle editor.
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
                    // A touch outside the layers closes selections and popups but leaves the
                    // overlay's layer set.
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
                    // One automatic key frame is written at the current time for each gesture that
                    // changed the layer, and then the flag is cleared.
                    if (hasPropertyChange) {

                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());

                        hasPropertyChange = false;

                        if (rotationAngle.getVisibility() == View.VISIBLE) {
                            // The angle label stays visible for 2 s after release.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rotationAngle.setVisibility(View.GONE);
                                }
                            }, 2 * 1000);
                        }
                        if (centerHorizontal.getVisibility() == View.VISIBLE) {
                            centerHorizontal.setVisibility(View.GONE);
                        }
                        if (centerVertical.getVisibility() == View.VISIBLE) {
                            centerVertical.setVisibility(View.GONE);
                        }
                        // Only the rotation vibrate flag is reset here; the move flags keep their
                        // state.
                        hasVibrate = true;// 重置
                    }
                }
            });
        }
    }

    private void initEditPlayer(List<LSOAsset> assetList) {
        // The overlay forwards its touches to the player.
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long l) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Duration changes refresh the total time label and redraw the time text.
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long l) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Before each rendered frame, the presenter updates the current clip index,
                // applies key frame values for that time and checks for a key frame at it.
                mPresenter.autoChangeCurrentPosition(l);
                mPresenter.setValueAtTimeUs(l);
                mPresenter.findKeyFrame(l);
            }
        });

        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                // Touch moves and scales reported by the player also mark a property change, so
                // the overlay's onLayerTouchUp records a key frame for them too.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float v) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float v, float v1, float v2) {

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchUp() {

            }
        });
        // A draft with a nonzero saved width and height recreates the player at that size.
        // Otherwise the overload without a size is used.
        if (null != recordPlayerOperation && recordPlayerOperation.getWidth() != 0
                && recordPlayerOperation.getHeight() != 0) {
            editPlayer.onCreateAsync(assetList, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        // init runs inside onCreate, and any exception from it ends in a toast.
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(assetList, new OnCreateListener() {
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
        // The overlay and the mosaic view are sized from the created player, and player touches
        // are turned off so the overlay takes them. Presenter listeners, the thumbnail and time
        // line managers and the scroll view are then set up before initVideo connects the media,
        // whose thumbnail callbacks use those managers.
        resetLayerTouchView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editPlayer.getWidth(), editPlayer.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(layoutParams);
        editPlayer.setDisableTouchEvent(true);// 关闭预览触摸事件，使图层可以响应触摸。
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    private void selectLayer(LSOLayer checkLayer) {
        if (checkLayer == null || checkLayer.getTag().isEmpty()) {
            // A layer without a tag, or a null layer, takes the main-track path, where it must be
            // found among the connected clips.
            int index = mPresenter.findConnectLSOLayer(checkLayer);
            if (index == -1) {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
                return;
            }
            layerTouchView.setLayer(editPlayer, checkLayer);
            // If that strip is already checked, only the overlay is updated and the panel is left
            // as it is.
            if (thumbnailsManager.getCheckedIndex() == index) {
                return;
            }
            thumbnailsManager.checkThumbnailsStrip(index);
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
            return;
        }
        if (inspectPresenterHasNull()) {
            return;
        }
        // An added layer must be known to the presenter and have a time line position; a miss on
        // either shows a toast and stops.
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(checkLayer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int index = mPresenter.findAddedLSOLayerPosition(checkLayer);
        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        // The strip check is cancelled and the matching time line is checked, and then the tag
        // chooses what opens next.
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);

        if (checkLayer.getTag().equals("sticker")) {
            String title = getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker);
            String item = "sticker";
            initSettingPopupWindow(title, item, totalLayer);
            layerTouchView.setLayer(editPlayer, checkLayer);
        } else if (checkLayer.getTag().equals("water_mark")) {
            String title = getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark);
            String item = "water_mark";
            initSettingPopupWindow(title, item, totalLayer);
            layerTouchView.setLayer(editPlayer, checkLayer);

        } else if (checkLayer.getTag().equals("subtitle")) {
            textLayer = totalLayer.getLsoLayer();
            // Subtitle layers keep their TextInfo as the layer's user object, set by the confirm
            // button in initSubtitleEditPopupView, so the editor reopens with it.
            showSubtitleEditPopup((TextInfo) totalLayer.getLsoLayer().getUserObject());
            layerTouchView.setLayer(editPlayer, checkLayer);
        } else if (checkLayer.getTag().equals("pip")) {
            if (submenuPopupWindow != null) {
                submenuPopupWindow.dismiss();
            }
            if (textStylePopupWindow != null) {
                textStylePopupWindow.dismiss();
            }
            refreshPipClipAdapterItem(totalLayer);
            rlClip.setVisibility(View.VISIBLE);
            layerTouchView.setLayer(editPlayer, checkLayer);
        }
    }

    /**
     * @details 设置马赛克视图大小
     */
    private void setMosaicViewSize() {
        // The current layer's mosaic rectangle is enabled, and the overlay is sized to the player
        // and shown.
        mPresenter.getCurrentLayer().getMosaicRect1().setEnable(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        layoutParams.width = editPlayer.getWidth();
        layoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(layoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        final RectF layerRectF = new RectF();

        // The drag limit is the layer's current rectangle in view coordinates, built from its x,
        // y, width and height.
        LSORect lsoRect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = lsoRect.x;//这是预览画面中，View的左坐标位置，即这个图层在真实预览中的左边的位置，请注意要基于整个画面。
        layerRectF.top = lsoRect.y;
        layerRectF.right = layerRectF.left + lsoRect.width;//同上。
        layerRectF.bottom = layerRectF.top + lsoRect.height;//同上。
        mosaicView.setLimitRectF(layerRectF);
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One rectangle is reused for every move. Each move copies the mosaic position and
            // size into it and hands it to the layer together with the layer's on-screen width and
            // height.
            LSORect lsoRect = new LSORect(0, 0, 0, 0);

            @Override
            public void onMove(float v, float v1, float v2, float v3) {
                // 这里是返回的马赛克的当前在控件中的坐标和宽度高度。
                lsoRect.x = v;
                lsoRect.y = v1;
                lsoRect.width = v2;
                lsoRect.height = v3;
                mPresenter.getCurrentLayer().getMosaicRect1().setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }


    public void initExportPopupWindow() {
        int popupHeight;
        if (exportPopupWindow == null) {
            // The height is computed only when the popup is first created, from the time row and
            // the scroll view plus 160 dp.
            popupHeight = rlTime.getHeight() + customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 160);

            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), -1, popupHeight, this);
            exportPopupWindow.cancelEnable(true);

        }
        // When the popup is already showing, nothing is rebound.
        if (exportPopupWindow.isShowing())
            return;
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                // Each button closes the popup before starting the export at its resolution. The
                // export listeners were installed by the export click.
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

    //添加字幕弹窗
    private void initSubtitlePopupWindow() {
        if (subtitlePopupWindow == null) {
            // The popup is built once with the operation menu's height, and its listener is
            // rebound on each open.
            int popupHeight = rvVideoOperate.getHeight();
            subtitlePopupWindow = new SubtitlePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_subtitle, null), -1, popupHeight, this);
            subtitlePopupWindow.cancelEnable(true);
        }
        subtitlePopupWindow.setBottomPopup(rvVideoOperate);
        subtitlePopupWindow.setOnCreateSubtitleListener(new SubtitlePopupWindow.OnCreateSubtitleListener() {
            @Override
            public void OnCreateSubtitle(String text) {
                subtitlePopupWindow.dismiss();
                // The text becomes a TextInfo in the shared customText, whose bitmap is rendered
                // asynchronously. The layer is added on the UI thread once the bitmap is ready,
                // and then the editor opens.
                TextInfo textInfo = new TextInfo(text);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap parambitmap) {
                        VideoOperatejjActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (inspectPresenterHasNull()) return;
                                // The added layer is stored in textLayer, the layer that later
                                // style and text edits apply to.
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

    //自定义副菜单弹窗
    private void initSettingPopupWindow(String menuName, String operateType, TotalLayer info) {
        // The adjust popup is prepared first because the submenu is handed a reference to it
        // below.
        initAdjustAttributePopupWindowNoShow();//预加载下一层弹窗
        if (info == null) {

            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));

            return;
        }
        if (submenuPopupWindow == null) {
            int popupHeight = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), -1, popupHeight, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow); //下层弹窗
        submenuPopupWindow.setSettingTitle(menuName);//标题
        submenuPopupWindow.setTotalLayer(info);

        submenuPopupWindow.setMenuType(operateType);
        //获取弹窗状态
        boolean isShow = submenuPopupWindow.isShowing();
        if (!isShow) //如果弹窗未显示
            submenuPopupWindow.setBottomPopup(rvVideoOperate);

        // The operation listener is attached only when getOnSubmenuDeleteListener returns null.
        // Its delete path checks that the layer is still known, then removes it and deselects its
        // path in the media loader.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer layer) {
                    if (inspectPresenterHasNull()) return;
                    if (mPresenter.findTotalLayerPosition(layer) == -1) {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);
                    localMediaLoader.cancelSelected(layer.getPath());
                }
            });
        }

        //动画监听
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(info);
            }
        });
        //返回按钮的点击事件
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the overlay and time line selections before closing the popup.
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();

            }
        });
    }

    //初始化调整图层属性弹窗（不显示）
    private void initAdjustAttributePopupWindowNoShow() {
        // Created once with the height of the time row plus the scroll view, without being shown.
        if (adjustAttributePopupWindow == null) {
            int popupHeight = rlTime.getHeight() + customHorizontalScrollView.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(
                    getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), -1, popupHeight, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    //动画弹窗
    private void initAnimationPopupWindow(CommonLayer layer) {

        if (animationPopupwindow == null) {
            int popupHeight = rvVideoOperate.getHeight();

            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), -1, popupHeight, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);
        // Each open rebinds the three entries to the layer passed now, and each entry opens the
        // add popup with its matching type.
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, layer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, layer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, layer);
            }
        });
    }

    //添加动画弹窗（5000 入场，5001 出场，5002 动画组）
    private void initAnimationAddPopupWindow(int animationType, CommonLayer layer) {

        if (animationAddPopupWindow == null) {
            // The popup is built once with the container's height.
            int popupHeight = container.getHeight();

            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), -1, popupHeight, this);
            animationAddPopupWindow.cancelEnable(true);
        }
        if (inspectPresenterHasNull()) return;

        animationAddPopupWindow.setType(animationType);

        // 时间范围
        //动画时间控制滑动条
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, mPresenter.getDuration() * 1.0f / 1000 / 1000);
        // An existing animation of the chosen type shows its duration in seconds and, after a 200
        // ms post, highlights its list item. The group case tests the number of group animations
        // instead of a stored object.
        if (animationType == AnimationAddPopupWindow.ANIMATION_IN && layer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(layer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(layer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (animationType == AnimationAddPopupWindow.ANIMATION_OUT && layer.getLsoAnimationOut() != null) {//如果对象存在
            animationAddPopupWindow.animation_time.setCurrentValue(layer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(layer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (animationType == AnimationAddPopupWindow.ANIMATION_GROUP && layer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setCurrentValue(layer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // With no animation yet, the time row is hidden, the slider is set to 1 s and the
            // layer's duration for that type is preset to 1,000,000 µs.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1f);
            switch (animationType) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    //入场动画时间
                    layer.setAnimationInDuration(1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    //出场动画时间
                    layer.setAnimationOutDuration(1000 * 1000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    //播放动画组时间
                    layer.setAnimationGroupDuration(1000 * 1000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null)
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);

        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int position) {

                // Position 0 removes the animation of the current type, resets the counter text to
                // 0 and hides the time row.
                if (position == 0) {
                    //选择移除动画
                    animationAddPopupWindow.times_current.setText("0");
                    switch (animationType) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            layer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            layer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            layer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);//可以移除，时间设置不可见
                    return;
                }
                switch (animationType) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        //入场动画时间
                        long animationInDurationTime = layer.getAnimationInDuration();
                        layer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(VideoOperatejjActivity.this, position), position, false);
                        layer.setAnimationInDuration(animationInDurationTime, true);
                        layer.setAnimationInIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        //出场动画时间
                        long animationOutDurationTime = layer.getAnimationOutDuration();
                        layer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(VideoOperatejjActivity.this, position), position, false);
                        layer.setAnimationOutDuration(animationOutDurationTime, true);
                        layer.setAnimationOutIndex(position);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        //播放动画组时间
                        long animationGroupDurationTime = layer.getAnimationGroupDuration();//获取图层的动画组时间
                        // A group with no duration yet takes the slider value; 1.5 s on the slider
                        // gives 1,500,000 µs.
                        if (animationGroupDurationTime == 0) {
                            animationGroupDurationTime = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000 * 1000);
                        }
                        // 获取一共多少连接层 已经动画的个数
                        if (mPresenter.getConnectLayerAnimationCount() < 20) {
                            layer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(VideoOperatejjActivity.this, position), position, editPlayer.getCurrentTimeUs(), false);
                            animationAddPopupWindow.times_current.setText(layer.getLsoAnimationGroup().size() + "");
                            layer.setAnimationGroupDuration(animationGroupDurationTime, true);
                        } else {
                            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max),true);
                            return;
                        }
                        break;
                }

            }
        });

        //动画时间滑动条发生改变时
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float duration) {
                // Releasing the slider converts seconds to microseconds for the current type; 0.8
                // becomes 800,000 µs.
                switch (animationType) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        //入场动画时间
                        layer.setAnimationInDuration((long) (duration * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        //出场动画时间
                        layer.setAnimationOutDuration((long) (duration * 1000 * 1000), true);

                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        //播放动画组时间
                        layer.setAnimationGroupDuration((long) (duration * 1000 * 1000), true);
                        break;
                }

            }
        });
    }

    //裁剪弹窗
    private void initCropPopupWindow(CommonLayer commonLayer) {
        int popupHeight = container_all.getHeight();
        // A new crop popup is made on every call, and the main container is hidden while it shows.
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null), -1, popupHeight, this);
        cropPopupWindow.setCommonLayer(commonLayer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate);
        container_all.setVisibility(View.GONE);
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On close, the video background resumes, the container returns, and the layer is
                // selected again so the overlay and the clip panel follow it.
                if (inspectPresenterHasNull()) return;
                mPresenter.resumeVideoBackground();
                container_all.setVisibility(View.VISIBLE);
                selectLayer(commonLayer.getLsoConcatVideoLayer());
            }
        });

    }

    // 录音弹窗
    private void initVoiceRecordingPopupWindow() {
        int popupHeight = customHorizontalScrollView.getHeight();
        // A new popup is made on each open, with the scroll view's height.
        voiceRecordingPopupWindow = new VoiceRecordingPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_voice_recording, null), -1, popupHeight, this);
        voiceRecordingPopupWindow.cancelEnable(true);
        if (inspectPresenterHasNull()) return;
        voiceRecordingPopupWindow.setOnVideoRecordingAddedListener(new VoiceRecordingPopupWindow.onVideoRecordingAddedListener() {
            @Override
            public void onAudioAdded(String path, long startTime) {
                // The recorded file must exist and be a supported audio format before it is added
                // at the popup's start time.
                if (!FileUtil.fileExists(path)) {
                    onToast(VideoOperatejjActivity.this.activity.getResources().getString(R.string.add_audio_file_no_found), true);
                    return;
                }
                if (!FileUtil.supportAudioFormat(path)) {
                    onToast(VideoOperatejjActivity.this.activity.getResources().getString(R.string.add_audio_error), true);
                    return;
                }
                // An audio layer of null means the add failed, and a toast shows.
                if (mPresenter.addAudioLayer(path, voiceRecordingPopupWindow.getStartTime(), getResources().getString(R.string.jianying_dialog_VideoOperateActivity_XML_recording)).getLsoAudioLayer() == null) {
                    onToast(" 添加失败 , 不能再结尾处直接添加哦 ", false);
                }
            }
        });
        voiceRecordingPopupWindow.setBottomPopup(rvVideoOperate);
    }

    //退出编辑确认框
    private void initQuitEditPopupWindow() {
        if (quitEditPopupWindow == null) {
            // The popup is built once with wrap-content height.
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), -1, -2, this);
            quitEditPopupWindow.cancelEnable(false);

        }

        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                // Confirm saves the draft cache first and then finishes through message 1104,
                // which initHandler handles.
                saveVideoCache(); //保存本地视频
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
        // The popup is shown only if it is not already showing, while its two listeners are
        // rebound on every call.
        if (!quitEditPopupWindow.isShowing())
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void initCoverPopupWindow() {
        // The height is computed on every call but used only when the popup is first created.
        int height = rvVideoOperate.getHeight() +
                customHorizontalScrollView.getHeight()
                + rlTime.getHeight();
        if (coverPopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(contentView, -1, height, this);
            coverPopupWindow.cancelEnable(false);
        }
        // Opening saves the player time, turns off overlay touches and clears all selections.
        // Closing turns touches back on and seeks to the saved time when it is not negative.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();
        //设置不可点击 false
        layerTouchView.setTouchEnable(false);
        //移除所有的layer
        layerTouchView.clearAllLayers();
        thumbnailsManager.cancelCheck();

        // The popup receives the composition size, the thumbnail manager and the scroll view.
        coverPopupWindow.setVideoSize(editPlayer.getCompWidth(),editPlayer.getCompHeight());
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
        // The preview starts before the error and progress listeners are set.
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int i) {
                // A player error dismisses any loading indicator before the failure dialog shows.
                if(loadingUtil!=null){
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(VideoOperatejjActivity.this,getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUS, int percent) {
                // Playback progress drives both the scroll position and the current time label.
                scrollToTime(ptsUS,percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUS));
            }
        });
    }
    private void refreshTime() {
        if (inspectPresenterHasNull()) return;
        // The presenter's video info is updated before the total is read, so the label reflects
        // the latest clips.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    public void play() {
        // Starting playback hides the clip panel and both key frame buttons and cancels any strip
        // check.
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
        // The button icon switches to stop while playing and back to play on pause.
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 跳回视频开始处并暂停播放
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) return;
        // Seeks to the cut start of clip 0, moves the scroll to its minimum and pauses.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }

    /**
     * 时间长度转换成滚动长度
     */
    private int getScrollLengthByTime(long time) {
        if (inspectPresenterHasNull()) return -1;
        // This is the inverse of distanceTransTimeAndSeekTo: time over total duration, times the
        // usable scroll range. With total 8,000,000 µs, time 2,000,000 µs and a 2000 px range, it
        // returns 500. Without a presenter it returns -1. A zero total gives infinity or NaN,
        // which the int cast turns into Integer.MAX_VALUE or 0.
        return (int) (1.0 * time / mPresenter.getTotalDurationUs()
                * (1.0F * (customHorizontalScrollView.getMaxScrollDistance() -
                customHorizontalScrollView.getMinScrollDistance())));
    }

    /***
     * 滚动到对应时间长度
     */
    private void scrollToTime(long time, int percent) {
        int scrollLength = getScrollLengthByTime(time);
        // The length is measured from the minimum scroll distance, so the minimum is added back
        // here. This scroll also fires the scroll listener, which skips seeking while playing.
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());
        //进度为100时停止播放
        if (percent == 100) {
            pause();
        } else {
            lastScrollOffset = scrollLength;
        }
    }
    private void initClipRv() {
        // Horizontal list of clip menu items, set up last in initView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvClip.setLayoutManager(linearLayoutManager);
        rvClip.setNestedScrollingEnabled(false);
        // The adapter is given clipList before initClipRvData assigns it.
        // refreshClipAdapterItem(true) later passes the built list with replaceData.
        clipAdapter = new ClipAdapter(R.layout.dialog_clip_item, clipList);
        rvClip.setAdapter(clipAdapter);
        initClipRvData();
        initClipAdapter();
    }

    private void initClipRvData() {
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
        // The loop is bounded by the title array, so the icon array must be at least as long as
        // it.
        // 老版本的片段菜单：第 0 项抠绿，后面是现在的 14 项
        String[] clipMenuTitle = new String[15];
        int[] clipMenuIcon = new int[15];
        clipMenuTitle[0] = getString(R.string.older_clip_matting);
        clipMenuIcon[0] = R.drawable.icon_clip_matting;
        // Entries 1 to 14 are copied from the resource arrays, which must each hold at least 14
        // items or arraycopy throws.
        System.arraycopy(videoEditResourceUtil.getClipMenuTitle(), 0, clipMenuTitle, 1, 14);
        System.arraycopy(videoEditResourceUtil.getClipMenuIcon(), 0, clipMenuIcon, 1, 14);
        for (int i = 0; i < clipMenuTitle.length; i++) {
            clipList.add(new ClipBean(clipMenuIcon[i], clipMenuTitle[i], true));
        }
        // The pip menu takes entries 0, 2, 3, 5, 7, 8 and 10 to 14, eleven in all. So pip position
        // 1 is clip entry 2, position 4 is entry 7 and position 5 is entry 8, matching the cases
        // in initPipClipAdapter.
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
     * @description 剪辑菜单: 抠绿, 替换视频, 滤镜, 调节, 变速, 音量, 美颜, 不透明度, 删除, 倒放, 裁剪, 动画, 旋转, 水平翻转, 垂直翻转
     */
    private void initClipAdapter() {
        // A new listener is installed each time this runs, which restarts its angle counter.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The click sets the rotation to angle, then angle grows by 90, and a value of 360 is
            // reset to 0 before growing. Successive taps therefore rotate to 90, 180, 270, 360, 90
            // and so on.
            int angle = 90;
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                switch (position) {
                    case 0:
                        //抠绿
                        if (inspectPresenterHasNull()) return;
                        // Green matting toggles; turning it on also sets level 10.
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    case 1:
                        //替换视频
                        isAddVideo = false;
                        jumpToSelectorAc(1, Constant.DEFAULT_CODE);
                        break;
                    case 2:
                        //滤镜
                        if (inspectPresenterHasNull()) return;
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 3:
                        //调节
                        if (inspectPresenterHasNull()) return;
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 4:
                        //倍速调节
                        if(variableSpeedPopupwindowjj==null){
                            View contentView = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowjj=new VariableSpeedPopupwindow(contentView, -1, -2, VideoOperatejjActivity.this,editPlayer);
                        }
                        variableSpeedPopupwindowjj.cancelEnable(true);
                        variableSpeedPopupwindowjj.setBottomPopup(rvVideoOperate);

                        break;
                    case 5:
                        //音量调整
                        if (inspectPresenterHasNull()) return;
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());

                        break;
                    case 6:
                        //美颜
                        if (videoBeautyDialog == null) {
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatejjActivity.this,true,R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) return;
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The dialog's stored level is read from the layer, shown on the slider
                        // and written back before live changes are attached.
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
                        //不透明度
                        if (inspectPresenterHasNull()) return;
                        // The helper installs its own opacity listener, and this one replaces it,
                        // so it must be set after the helper. It also writes an automatic key
                        // frame when the drag ends.
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        //拖动时改变不透明度, 停止拖动时记录关键帧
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
                        //删除
                        if (thumbnailsManager.getThumbnailStrips().size() > 1) {
                            rlClip.setVisibility(View.GONE);
                            if(inspectPresenterHasNull()) return;
                            int currentIndex = mPresenter.deleteConnectLayer();
                            if (currentIndex >= mPresenter.getConnectLayersSize()) {
                                currentIndex = mPresenter.getConnectLayersSize() - 1;
                            }
                            //删除某段视频重新定位滚动
                            int scrollDistanceByIndex = (int) thumbnailsManager.getScrollDistanceByIndex(currentIndex);
                            int extraLengthNeedFix = MeasureUtil.getScreenWidth(VideoOperatejjActivity.this) / 2 - 20;
                            int deleteLength = scrollDistanceByIndex - extraLengthNeedFix;
                            customHorizontalScrollView.setScrollX(deleteLength);
                            mPresenter.setCurrentVideoIndex(currentIndex);
                            refreshClipAdapterItem(false);
                        }
                        break;
                    case 9:
                        //倒放
                        if(inspectPresenterHasNull()) return;
                        // Picture clips are not reversed. For video clips the reverse flag is
                        // flipped and playback pauses.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) return;
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
                        pause();
                        break;
                    case 10:
                        //裁剪
                        if(inspectPresenterHasNull()) return;
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11:
                        //动画
                        if (inspectPresenterHasNull()) return;
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    //旋转
                    case 12:
                        if(inspectPresenterHasNull()) return;
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if(angle==360){
                            angle=0;
                        }
                        angle=angle+90;
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:
                        //水平翻转
                        if(inspectPresenterHasNull()) return;
                        // Each flip toggles one axis: when the layer is already mirrored the
                        // mirror is cancelled, otherwise mirroring is applied on that axis alone.
                        if (mPresenter.getCurrentLayer().isMirrorX()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 14:
                        //垂直翻转
                        if(inspectPresenterHasNull()) return;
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
     * 更新列表
     **/
    private void refreshClipAdapterItem(boolean checkInit) {
        if (inspectPresenterHasNull()) return;

        // Entry 8, delete, is disabled when one clip or fewer remains. Entries 4, 5, 9 and 10 are
        // disabled for picture clips and enabled otherwise.
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(8).setEdit(false);
        } else
            clipList.get(8).setEdit(true);

        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()){
            clipList.get(4).setEdit(false);
            clipList.get(5).setEdit(false);
            clipList.get(9).setEdit(false);
            clipList.get(10).setEdit(false);

        }else {
            clipList.get(4).setEdit(true);
            clipList.get(5).setEdit(true);
            clipList.get(9).setEdit(true);
            clipList.get(10).setEdit(true);

        }

        // checkInit restores the main list and its listener, which is needed after
        // refreshPipClipAdapterItem has swapped in the pip ones.
        if (checkInit){
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }

        clipAdapter.notifyDataSetChanged();
    }

    /**
     * 画中画片段操作初始化
     */
    private void initPipClipAdapter(final TotalLayer pipLayer) {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // This is the same rotation counter as in the main menu, written with a ternary. It
            // restarts at 90 whenever refreshPipClipAdapterItem installs a new listener.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                switch (position) {
                    case 0:
                        // 去绿幕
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
                        // 滤镜
                        initFilterDialog(pipLayer);
                        break;
                    case 2:
                        // 调整
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 3:
                        // 音量
                        initVolumeDialog(pipLayer);
                        break;
                    case 4:
                        //removeNoTransparent
                        initVideoNoTransparentDialog(pipLayer);
                        break;

                    case 5:
                        if (inspectPresenterHasNull()) return;
                        // The layer's position in the added list gives the path to deselect in the
                        // media loader, and a -1 ends with a toast. The layer and its time line
                        // are then removed and the clip panel is hidden.
                        int position1 = mPresenter.findTotalLayerPosition(pipLayer);
                        if (position1 == -1) {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(position1).getPath());
                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        rlClip.setVisibility(View.GONE);

                        break;
                    case 6:
                        // 裁剪
                        initCropPopupWindow(pipLayer);
                        break;
                    case 7:
                        // 动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8:
                        //旋转，每次加90度
                        pipLayer.getLsoLayer().setRotation(angle);
                        angle = angle == 360 ? 0 : angle;
                        angle += 90;
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 9:
                        //水平翻转
                        if (pipLayer.getLsoLayer().isMirrorX()) {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10:
                        //垂直翻转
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

    private void refreshPipClipAdapterItem(TotalLayer totalLayer) {
        // The data is swapped, then the listener, then the list is refreshed. A later
        // refreshClipAdapterItem(true) puts the main menu back.
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(totalLayer);
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * 视频不透明
     */
    private void initVideoNoTransparentDialog(final CommonLayer commonLayer) {

        if (videoNoTransparentDialog == null) {
            videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The current opacity is handed to the dialog before it shows, and the slider then applies
        // changes live.
        float oldPercent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.percent = oldPercent;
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
     * 音量设置
     */
    private void initVolumeDialog(final CommonLayer commonLayer) {
        if (volumeDialog == null) {
            volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // The volume at open is kept so that close can restore it. Changes apply only when a drag
        // ends, and confirm keeps the last one.
        final float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarVolume.setCurrentValue(former);
        volumeDialog.seekBarVolume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            private float volume = 0f;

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
        // The dialog is reused and pointed at this layer's video layer each time.
        videoAdjustDialog.setmVideoLayer(layer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }


    /**
     * 滤镜
     */
    private void initFilterDialog(CommonLayer commonLayer) {

        if (filterDialog == null) {
            filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        // The filter dialog is reused and pointed at this layer each time.
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }


    /**
     * 添加素材的视频
     **/
    private void addVideo(List<MediaEntityBean> materialList) {
        try {
            if (inspectPresenterHasNull()) return;
            // Adding new clips closes the clip panel and cancels the strip check. Exceptions are
            // only printed.
            mPresenter.connectLayer(materialList);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换视频
     */
    private void replaceVideo(MediaEntityBean material) {
        try {
            if (inspectPresenterHasNull()) return;

            // The replacement goes to the presenter's current clip, and a failure shows a toast.
            mPresenter.replaceVideoLayer(material);
            rlClip.setVisibility(View.GONE);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();

        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }

    private void insertPicture(List<MediaEntityBean> materialList) {
        try {
            if (inspectPresenterHasNull()) return;
            // Picture files are connected the same way as video clips.
            mPresenter.connectLayer(materialList);

        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }

    }

    private void addAudioByVideo(List<MediaEntityBean> materialList) {
        // Only the first picked item is used, and it must exist and be a supported audio format.
        // Its layer description joins a string resource with the file name.
        String path = materialList.get(0).path;

        if (!FileUtil.fileExists(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_file_no_found));
            return;
        }

        if (!FileUtil.supportAudioFormat(path)) {
            toastUtil.toastLongShow(activity.getResources().getString(R.string.add_audio_error));
            return;
        }
        if (inspectPresenterHasNull()) return;
        TotalLayer totalLayer = mPresenter.addAudioLayer(path, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + materialList.get(0).name);
        if (totalLayer.getLsoAudioLayer() == null) {
            onToast(activity.getResources().getString(R.string.add_fail), false);
        }
    }


    /**
     * 跳转到图片或者视频选择界面
     */
    private void jumpToSelectorAc(int maxCount, int resultCode) {

        // The selector receives its limits as the max_count and result_code extras.
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);

        // A maxCount of 0 or less falls back to 20. A resultCode of 0 or less falls back to 1998,
        // the add/replace result code.
        if (maxCount <= 0)
            intent.putExtra("max_count", 20);
        else
            intent.putExtra("max_count", maxCount);

        if (resultCode <= 0)
            intent.putExtra("result_code", Constant.DEFAULT_CODE);
        else
            intent.putExtra("result_code", resultCode);


        // Before the selector opens, the loader's added-path list is rebuilt from every connected
        // clip's path plus the paths of added water mark and pip layers. The list is left alone
        // when it or the presenter is missing.
        if (localMediaLoader.getAddedPathList() != null) {
            if (!inspectPresenterHasNull()) {
                localMediaLoader.getAddedPathList().clear();
                for (int i = 0; i < mPresenter.getConnectLayersSize(); i++) {
                    localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
                }
                for (int i = 0; i < mPresenter.getAddedLayers().size(); i++) {
                    if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() != null) {
                        if (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") ||
                                mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip")) {
                            localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
                        }
                    }
                }
            }
        }

        // The caller's resultCode travels only as the "result_code" extra. startActivityForResult
        // always uses 1666, which onActivityResult checks first.
        startActivityForResult(intent, 1666);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker here returns on request 1666, so the result code picks the branch.
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList != null && materialList.size() > 0) {
                if (isAddVideo) {
                    // In add mode, the first item's type decides: an image goes through
                    // insertPicture and anything else through addVideo. In replace mode only the
                    // first item is used.
                    if (materialList.get(0).type.equalsIgnoreCase("image")) {
                        insertPicture(materialList);
                    } else {
                        addVideo(materialList);
                    }
                } else {
                    replaceVideo(materialList.get(0));
                }
            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList.size() == 0) return;
            String path = materialList.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try {
                if (inspectPresenterHasNull()) return;
                // A picked pip clip is added as a video layer at the current player time.
                mPresenter.addVideoLayerAsync(path, editPlayer.getCurrentTimeUs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList.size() == 0) return;
            String path = materialList.get(0).path;
            if (!FileUtil.fileExists(path)) {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            inspectPresenterHasNull();
            // A water mark is added as a bitmap layer tagged water_mark and then selected, which
            // opens its submenu.
            TotalLayer addLayer = mPresenter.addBitmapLayer(path, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark));
            LSOLayer lsoLayer = addLayer.getLsoConcatVideoLayer();
            if (lsoLayer == null) {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            this.selectLayer(lsoLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) {
            List<MediaEntityBean> materialList = localMediaLoader.getSelects();
            if (materialList.size() == 0) return;
            if (inspectPresenterHasNull()) return;
            // A picked background picture is set on the current clip.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(materialList.get(0).path);
        } else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            List<MediaEntityBean> pathList = new ArrayList<>();
            // The selection is copied before it is cancelled in the loader, so the copy survives
            // the cancel.
            pathList.addAll(localMediaLoader.getSelects());
            /*
             * 清空选择的音频
             */
            localMediaLoader.cancelSelected();
            if (pathList.size() == 0) return;// 没得选择就不添加
            addAudioByVideo(pathList);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE) {
            List<MediaEntityBean> pathList = new ArrayList<>();
            pathList.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (pathList.size() == 0) return;// 没得选择就不添加
            // A cropped picture becomes the cover, and a cancelled picker sends the cover popup
            // back to its first tab.
            if (coverPopupWindow != null)
                coverPopupWindow.setCoverImageToView(pathList.get(0).path);
        } else if (requestCode == 1666 && resultCode == RESULT_CANCELED) {
            if (coverPopupWindow != null)
                coverPopupWindow.getTabLayout().getTabAt(0).select();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (editPlayer != null) {
            // The player resumes asynchronously. Once it has resumed, any playback is paused so
            // the screen returns on a still frame, and a failure shows a toast and pauses.
            editPlayer.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    try {
                        if (editPlayer.isPlaying()) editPlayer.pause();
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
        // The player is paused together with the activity.
        if (editPlayer != null)
            editPlayer.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is destroyed and the static draft is dropped, so a later plain launch does
        // not reload it. The presenter is then detached and its composition cleaned, and both
        // editor animators are cancelled; cacheConfiguration is kept.
        if (editPlayer != null)
            editPlayer.onDestroy();

        if (recordPlayerOperation != null) recordPlayerOperation = null;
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
                // When the back key is released, the quit confirmation opens and super is skipped,
                // so the default back handling does not run for that event.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    initQuitEditPopupWindow();
                    return false;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 初始化编辑界面的出现与消失动画
     */
    private void initShowSubtitleEditAnimator() {
        // Both animators run from 0 to 1 over 200 ms. The out-named one sets translationY to
        // containerHeight × (1 - value), sliding the editor up into view; the in-named one sets
        // containerHeight × value, sliding it down out of view. With containerHeight 1000 and
        // value 0.25, they give 750 and 250.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * (Float) animation.getAnimatedValue());
                }
            }
        });
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0, 1).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    textStyleEditContainer.setTranslationY(containerHeight * (Float) animation.getAnimatedValue());
                }

            }
        });
    }
//当前编辑的样式：4000 字体颜色，4001 描边，4002 背景，4003 阴影

    private void showSubtitleEditPopup(TextInfo textInfo) {
        if (inputText == null || textInfo == null) {
            return;
        }
        // The shared customText is loaded first so that later style edits start from this
        // subtitle. The input shows its content with the cursor at the end.
        customText.loadTextInfo(textInfo);
        inputText.setText(textInfo.getContent());
        inputText.requestFocus();
        inputText.setSelection(inputText.getText().length());

        // Listeners are removed before one is added, so repeated opens do not stack them. The
        // editor becomes visible when the slide starts.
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
        // The slide runs only when the editor is not already at 0, so an open editor does not
        // jump.
        if (textStyleEditContainer.getTranslationY() != 0) {
            subtitleEditAnimatorOutPop.start();
        }
        // Playback pauses and the scroll view hides while editing.
        pause();
        customHorizontalScrollView.setVisibility(View.GONE);

        //给输入框添加文字改动监听器，当文字改变的时候更新文字图层的位图
        inputText.removeTextChangedListener(subtitleTextWatcher);
        subtitleTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //实时记录编辑内容
            @Override
            public void afterTextChanged(Editable s) {
                if (customText == null || textLayer == null) {
                    return;
                }
                // An edit that only changes letter case is applied too.
                if (customText.getContent().equals(s.toString())) {
                    return;
                }
                // Each accepted change re-renders the layer bitmap asynchronously through
                // updateTextLayer.
                customText.setContent(s.toString());
                updateTextLayer(customText, textLayer);
            }
        };
        inputText.addTextChangedListener(subtitleTextWatcher);
    }

    private void hideSubtitleEditPopup() {
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            // Listener handling matches showSubtitleEditPopup. The container is set GONE when the
            // slide ends, and the slide runs only from the fully shown position.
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
        // softInputUtil is created by initSubtitleEditPopupView, which initView runs before any
        // subtitle can be shown.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    private void initSubtitleEditPopupView() {
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            // The keyboard listener only records whether the keyboard is showing.
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean softInputShown, int keyboardHeight, int visibleHeight) {
                    showSoftInput = softInputShown;
                }
            });
        }
        containerHeight = MeasureUtil.getScreenHeight(this) / 2;
        ViewGroup.LayoutParams lp = textStyleEditContainer.getLayoutParams();
        lp.height = containerHeight;
        textStyleEditContainer.setLayoutParams(lp);
        // The container starts pushed down by its full height, out of view, ready to slide in.
        textStyleEditContainer.setTranslationY(textStyleEditContainer.getLayoutParams().height);
        initShowSubtitleEditAnimator();
        View inflate = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView text = inflate.findViewById(R.id.text_tab_item_text);
        text.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(inflate));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hides the editor first. Then, when a layer and the presenter exist, it
                // writes the text as the added layer's description for the time line label,
                // redraws the time line, stores the TextInfo on the layer for later editing, and
                // drops textLayer.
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

        // The whole-style list and the color list both draw from LocalMediaLoader.colors.
        SubtitleEditColorAdapter adapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(adapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager
                .HORIZONTAL, false));
        adapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText == null || textLayer == null) {
                    return;
                }
                // A quick color pick also sets an opaque black border 3 px wide.
                customText.setTextColor(color);
                customText.setBorderColor(0xFF000000);
                customText.setBorderStrokeWidth(3f);
                updateTextLayer(customText, textLayer);
            }
        });
        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager
                .HORIZONTAL, false));
        textColorAdapter.setHasNone(false);
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // The same color pick is routed by textStyleType. For border, background and
                // shadow, position 0 means no color and writes a transparent or zero value.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR://设置字体颜色
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER://设置字体描边颜色
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setBorderColor(0x00000000);
                            } else {
                                customText.setBorderColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BACKGROUND://设置字体背景颜色
                        if (customText != null && textLayer != null) {
                            //position为0表示不设置背景色
                            if (position == 0) {
                                customText.setBackgroundColor(0);
                            } else {
                                customText.setBackgroundColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_SHADOW://设置字体阴影颜色
                        if (customText != null && textLayer != null) {
                            //position为0表示不设置阴影色
                            if (position == 0) {
                                customText.setShadowColor(0x00000000);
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
                // On release, the seek bar sets the text alpha for TEXT_COLOR (progress ×
                // TEXT_ALPHA_CONSTANT) or the border width for TEXT_BORDER (progress × 15). Other
                // types ignore it.
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            customText.setTextAlpha((int) (seekBar.getProgressFloat() * Constant.TEXT_ALPHA_CONSTANT));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            customText.setBorderStrokeWidth(seekBar.getProgressFloat() * 15f);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        // The starting position is alpha / 255, so an alpha of 255 gives 1.0.
        attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1f / 255f);//按当前文字透明度设置滑块位置
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title clears the others and marks itself with the highlight color. It then
                // sets textStyleType and shows or hides the none swatch and the seek bar for that
                // type.
                clearCheckTitle();
                textStyleType = Constant.TEXT_COLOR;
                textColorTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1f / 255f);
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
                // The border width maps back to the seek bar by dividing by 15, the inverse of the
                // release handler; a width of 3 gives 0.2.
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() * 1f / 15f);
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

    private void clearCheckTitle() {
        // Resets all four titles to white before one is highlighted.
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }

    //按当前文本样式重新生成位图并替换文字图层的位图
    private void updateTextLayer(CustomText customText, LSOLayer textLayer) {
        if (customText == null || textLayer == null) {
            return;
        }
        // The bitmap is rendered asynchronously from the current style and swapped into the layer
        // with recycle set to true.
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
