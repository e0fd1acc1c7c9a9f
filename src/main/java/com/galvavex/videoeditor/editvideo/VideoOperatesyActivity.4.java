package com.galvavex.videoeditor.editvideo;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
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
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

/**
 * Editing screen. It keeps the thumbnail strip, the layer timeline, the scroll position and the
 * preview player in step. Most callbacks return early when the presenter is null.
 */
public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;

    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;//底部音乐设置点击操作区域

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;//底部图层设置点击操作区域

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;//关键帧相关View

    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;//删除关键帧

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;//关联 自定义HorizontalScrollView

    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;//图层图层时间主体

    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;//关联 缩略图显示管理

    TextStylePopupWindow textStylePopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    TransitionPopupWindow transitionPopupWindow;//转场 弹窗
    SubmenuPopupWindow submenuPopupWindow;

    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;//关联 时间图层管理


    /**
     * Wires the thumbnail strip and the layer timeline together. Each selection, trim or move is
     * passed on to the presenter, the scroll view or the touch overlay.
     */
    private void initTimeView() {
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The timeline starts with the thumbnail strip's width. Later changes arrive through
        // onTotalWidthChange.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Checking a thumbnail clears any timeline selection, and clicking a timeline
                // cancels the thumbnail check. Only one of the two is selected at a time. This
                // runs even if the presenter is null.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) return;
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                refreshClipAdapterItem(true);
                // Panels are switched only when the clip panel was hidden. If it is already
                // showing, the current key-frame button states are kept.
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
                // Selecting a clip always stops playback.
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
                // The popup is created once with the height of the scroll view plus the operation
                // list, then reused. The listener below is replaced on every click so it captures
                // the current videoPosition.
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
                    public void onTransitionClick(String result, int position, long duration) {
                        // Entry 0 in the transition list removes the transition. Any other entry
                        // sets it with the chosen duration.
                        if (position != 0) {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        } else {
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A duration change applies only to a strip that already has a transition,
                        // and never for a zero duration.
                        if (duration != 0 && ((ThumbnailStrip) thumbnailsManager.getThumbnailStrips().get(videoPosition)).isHasTransition()) {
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
                mPresenter.setChangeTransitionDuration(position, duration, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {

            @Override
            public void onLeftChange(int position, float leftLimitDistance, float moveDistance) {

            }

            @Override
            public void onRightChange(int position, float rightLimitDistance, float moveDistance) {

            }

            /**
             * @param position
             * @param moveDistance 发生移动的距离
             * @param isCutting 是否变更总距离
             */
            @Override
            public void onLeftChangeEnd(int position, float moveDistance, boolean isCutting) {
                // A zero move changes nothing, so the cut, the scroll limits and the time text are
                // left as they are.
                if (moveDistance == 0) return;
                if (inspectPresenterHasNull()) return;
                long star = mPresenter.getCutStarTimeUs();
                long end = mPresenter.getCutEndTimeUs();
                // Only logs. The code below still runs with the -1 values.
                if (star == -1 || end == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Maps a drag in pixels to microseconds, with Constant.PERBITMAP_SIZE pixels
                // counting as one second. A drag of 1.5 × PERBITMAP_SIZE gives 1500000 us. The
                // cast truncates toward zero, and a negative drag gives a negative cut.
                long cutDurationUs = (long) (moveDistance / Constant.PERBITMAP_SIZE * 1000 * 1000);

                long starUs = star + cutDurationUs;

                // The flag is true only for the first strip.
                customHorizontalScrollView.setMinScrollOffsetDistance(moveDistance, position == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isCutting) {
                    long featureDurationUs = mPresenter.getDuration() - cutDurationUs;
                    // Dragging the left edge by a positive distance moves the start later and
                    // shortens the layer by the same amount. The start is clamped so it never goes
                    // below 0 when the drag reaches past the source start.
                    mPresenter.setCutoffLayerDuration(starUs >= 0 ? starUs : 0, end, featureDurationUs);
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

                long endUs = end + cutDurationUs;

                customHorizontalScrollView.setMaxScrollOffsetDistance(moveDistance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());

                if (isCutting) {
                    // On the right edge the sign works the other way: a positive drag moves the
                    // end later and lengthens the layer.
                    long featureDurationUs = cutDurationUs + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(star, endUs, featureDurationUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveDistance, false);
                }
            }

            @Override
            public void onPrepare(int position) {

            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isAdd) {
                // The same 10 px is taken off here and in onRest. Keep them equal so the scroll
                // view and the timeline agree on width.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isAdd) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }

            }
        });
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float leftDistance, float rightDistance) {
                customHorizontalScrollView.setMinScrollDistance((int) leftDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) rightDistance - 10);
            }
        });
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(final TimeLine timeLine) {
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                // Every timeline click first clears the clip selection and touch layers. Unknown
                // types end there. "effect" and "audio" open settings without attaching a touch
                // layer.
                switch (timeLine.getType()) {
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
                // A null last timeline means no timeline was checked, so the thumbnail check is
                // cancelled instead.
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
            public void onSuccessChange(final TimeLine timeLine, float startTime, float endTime) {
                if (inspectPresenterHasNull()) return;
                // Timeline times are float seconds and the presenter takes microseconds.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }
        });

        //添加图层后，调整时间
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }

            @Override
            public void onChangeStop(TimeLine timeLine, float leftClipValue, float rightClipValue, float videoTotalTime, float userNeedMaxDuration) {
                // Durations are float seconds. 2.5 s becomes 2500000 us, and the cast truncates
                // any fraction of a microsecond.
                float duration = rightClipValue - leftClipValue;
                long durationUS = (long) (duration * 1000 * 1000);//精确到微秒,
                if (inspectPresenterHasNull()) return;
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (leftClipValue * 1000 * 1000), durationUS, (long) (videoTotalTime * 1000 * 1000), (long) (userNeedMaxDuration * 1000 * 1000), false);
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
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Pausing on a user scroll lets distanceTransTimeAndSeekTo seek, because it
                // returns early while playing.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float leftLimitDistance, boolean isAdd) {
                // Scroll limits are shifted by half the screen width before going to the timeline.
                // Both limits use the same shift.
                int left = (int) (leftLimitDistance + MeasureUtil.getScreenWidth(VideoOperatesyActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(left, isAdd);
            }

            @Override
            public void onMaxLimitChange(float rightLimitDistance) {
                int right = (int) (rightLimitDistance + MeasureUtil.getScreenWidth(VideoOperatesyActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(right);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    private void initCompositionManager() {
        // If the presenter is null, the key-frame click listener is not installed either.
        if (inspectPresenterHasNull()) return;
        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) return;
                // The key frame is taken at the player's current position.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    /**
     * Maps a scroll position between the scroll view's min and max distance onto the total
     * duration, then seeks there.
     */
    public void distanceTransTimeAndSeekTo(float distance) {
        // Seeks only while paused. Scroll changes that arrive during playback do not seek the
        // player.
        if (editPlayer == null || editPlayer.isPlaying()) return;
        if (customHorizontalScrollView == null || tvTimeCurrent == null) return;
        // Negative scroll positions are ignored, so the displayed time is left unchanged.
        if (distance >= 0) {
            float offset = distance - customHorizontalScrollView.getMinScrollDistance();
            float scrollableLength = customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance();
            // When max equals min the ratio is +/-Infinity (clamped to 1 or 0) or NaN. NaN passes
            // both checks and casts to a time of 0.
            float ratio = offset * 1.0f / (scrollableLength * 1.0f);
            if (ratio > 1) {
                ratio = 1.0f;
            } else if (ratio < 0) {
                ratio = 0.0f;
            }
            // Worked example: min 100, max 1100 and scrollX 600 give ratio 0.5. With a 10000000 us
            // total, that seeks to 5000000 us.
            long time = (long) (ratio * mPresenter.getTotalDurationUs());

            editPlayer.seekToTimeUs(time);
            tvTimeCurrent.setText(TimeUtil.generateTime(time));
        }
    }

    /**
     * Keeps the touch overlay the same size as the player view. Layout params are set only when a
     * size differs, so an unchanged size causes no relayout.
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

}
