package com.galvavex.videoeditor.editvideo;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TextStylePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TransitionPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailStrip;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

/**
 * This is the multi-clip edit screen. It keeps the thumbnail strips, time lines, scroll view,
 * player seek position and layer touch view in step.
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    LSOEditPlayer editPlayer;
    LSOLayerTouchView layerTouchView;                                                              //画布上图层操作控件
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    RecyclerView rvVideoOperate;
    SubmenuPopupWindow submenuPopupWindow;
    private int type;
    TransitionPopupWindow transitionPopupWindow;
    TextStylePopupWindow textStylePopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;                                         //调整属性pop

    TimeLinesManager timeLinesManager;
    ThumbnailsManager thumbnailsManager;

    TextView tvTimeCurrent;

    LinearLayout llSound;

    RelativeLayout rlClip;

    ImageView saveFrame;
    ImageView deleteFrame;

    /**
     * 初始化多段视频布局
     */

    private void initTimeView() {
        // The thumbnails manager is built first because the time lines take their total width from
        // it.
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

                // The time-line selection is cleared before the presenter check, so it is cleared
                // even when the handler returns early.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setCheckLayer(clickPosition);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                refreshClipAdapterItem(true);
                // The keyframe buttons are set only when the clip panel was hidden. Reselecting
                // while it is shown keeps their current state.
                if (rlClip.getVisibility() == View.GONE) {
                    rlClip.setVisibility(View.VISIBLE);
                    llSound.setVisibility(View.GONE);

                    // With keyframes, findKeyFrame at the current time decides the buttons.
                    // Without them, only the save button shows.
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
                // The popup is built once, and its height is fixed from the heights measured at
                // that first click. Later clicks reuse it and only replace the position and
                // listener.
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

                        // Type 0 removes the strip's transition. Any other type sets it with the
                        // chosen duration.
                        if (0 != type) {
                            thumbnailsManager.setTransitionStatus(clickPosition, duration);
                        } else {
                            thumbnailsManager.removeTransitionStatus(clickPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A zero duration is ignored, and only a strip that already has a
                        // transition gets the new duration.
                        if (0 == duration) return;
                        if (((ThumbnailStrip) thumbnailsManager.getThumbnailStrips().get(clickPosition)).isHasTransition()) {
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
                // A zero drag changes nothing, so it returns before touching the presenter or the
                // scroll view.
                if (distanceX == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }

                long originalStartTime = mPresenter.getCutStarTimeUs();
                long originalEndTime = mPresenter.getCutEndTimeUs();
                // A -1 from either getter is only logged. The handler does not return, so the sums
                // below still use it.
                if (originalStartTime == -1 || originalEndTime == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // This treats PERBITMAP_SIZE as pixels per second of footage. With a size of 100,
                // a 50 px drag becomes 0.5 s, or 500,000 µs.
                long changeStartTime = (long) (distanceX / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long limitStartTime = changeStartTime + originalStartTime;
                customHorizontalScrollView.setMinScrollOffsetDistance(distanceX, type == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                //需要刷新
                if (needLayout) {
                    // Moving the left edge by changeStartTime shortens the layer by the same
                    // amount. A 10 s layer dragged in by 0.5 s gives an offset of 9.5 s.
                    long offset = mPresenter.getDuration() - changeStartTime;
                    // The new start is clamped at 0, so a drag past the beginning cannot give a
                    // negative cut start.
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
                long limitEndTime = changeStartTime + originalEndTime;
                customHorizontalScrollView.setMaxScrollOffsetDistance(distanceX);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (needLayout) {
                    // Moving the right edge adds changeStartTime to the duration. A negative drag
                    // shortens the layer.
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
                // The scroll view and the time lines get the same reduced width so their limits
                // stay in step. onRest takes the same 10 off the maximum.
                customHorizontalScrollView.setTotalWidth(newWidth - 10);
                timeLinesManager.setTotalWidth(newWidth - 10);
                if (forceRefresh) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });
        //快速添加缩略图滑动距离回调
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float min, float max) {
                customHorizontalScrollView.setMinScrollDistance((int) min);
                customHorizontalScrollView.setMaxScrollDistance((int) max - 10);
            }
        });

        // 贴纸、特效、字幕等时间线单击事件回调
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // A time-line click first deselects the clip strip and hides the clip panel and
                // keyframe buttons. Types not listed below end with everything cleared.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                switch (timeLine.getType()) {
                    case "pip":
                        if (submenuPopupWindow != null) {
                            submenuPopupWindow.dismiss();
                        }
                        if (textStylePopupWindow != null) {
                            textStylePopupWindow.dismiss();
                        }
                        refreshPipClipAdapterItem(timeLine.getTotalLayer());
                        // Picture-in-picture reuses the clip panel but keeps both keyframe buttons
                        // hidden.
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
                    // Audio and effect lines open settings without putting a layer on the touch
                    // view.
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
                if (adjustAttributePopupWindow != null && adjustAttributePopupWindow.isShowing()) {
                    adjustAttributePopupWindow.dismiss();
                }
                // A null time line also cancels the thumbnail selection. A non-null one only
                // closes the open popups.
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
                // Time lines report seconds as floats, and the presenter takes microseconds. For
                // example, 1.5 s becomes 1,500,000 µs.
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
                // The new duration is computed in microseconds from the seconds span. For example,
                // 2.0 to 3.25 s gives 1,250,000 µs.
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
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }
        });
    }

    private void initCustomHorizontalScrollView() {
        //时间线拉动，transTime改变回调
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        //刚一触摸时回调
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Pausing on first touch is what lets the following scroll changes seek, since
                // seeking is skipped while playing.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        //裁剪边界变化时回调
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float min, boolean canRefresh) {
                // Scroll limits become time-line limits by adding half the screen width.
                int right = (int) (min + MeasureUtil.getScreenWidth(VideoOperateActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(right, canRefresh);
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
        // With no presenter, the listeners are not set up and the save-frame button gets no click
        // handler.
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

    public void distanceTransTimeAndSeekTo(float distance) {
        // Scrolling seeks only while the player is paused. Scroll changes during playback do not
        // seek here.
        if (editPlayer != null && !editPlayer.isPlaying()) {
            if (customHorizontalScrollView != null && tvTimeCurrent != null) {

                float progress = 0;
                // A negative distance leaves progress unused, so no seek is made and the time text
                // is not updated.
                if (distance >= 0) {
                    // Progress is the scroll position's share of the range between the minimum and
                    // maximum scroll distance, clamped to 0..1. With a range of 0, a nonzero
                    // numerator gives an infinity that the clamp turns into 0 or 1, and 0/0 gives
                    // NaN, which no branch catches, so the seek lands on 0.
                    progress = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                    if (progress > 1) {
                        progress = 1f;
                    } else if (progress < 0) {
                        progress = 0f;
                    }

                    // Progress scales the total duration. For example, 0.25 of 8,000,000 µs seeks
                    // to 2,000,000 µs.
                    long timeUs = (long) (progress * mPresenter.getTotalDurationUs());
                    editPlayer.seekToTimeUs(timeUs);
                    tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
                }
            }
        }
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();
        // Layout params are written only when the size differs from the player view, which avoids
        // a needless layout pass.
        if (params.height != editPlayer.getViewHeight() || params.width != editPlayer.getViewWidth()) {
            params.height = editPlayer.getViewHeight();
            params.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }
}
