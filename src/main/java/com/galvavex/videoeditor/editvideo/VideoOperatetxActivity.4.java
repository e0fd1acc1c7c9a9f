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
 * Edit screen that links the thumbnail strip, the added-layer time lines and the scroll view to
 * the player through the presenter.
 */
public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;

    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;

    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    SubmenuPopupWindow submenuPopupWindow; //二级菜单

    TransitionPopupWindow transitionPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    TextStylePopupWindow textStylePopupWindow;

    /**
     * Wires the thumbnail and time line managers to each other, to the scroll view and to the
     * presenter. It must run after the views are bound.
     */
    private void initTimeView() {
        /*
        说明
        thumbnailsManager 负责操作 缩略图的 展示
        timeLinesManager 负责操作 贴纸等时间轴的展示
         */

        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        // The view and its manager reference each other. The manager is created with the view,
        // then handed back to it.
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The time line width is taken from the thumbnails, so the thumbnails manager must be
        // built first.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Clears any time line selection so a thumbnail and a time line are never checked
                // together.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The checked layer must be set before getCurrentLayer is read for the touch view.
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());

                //这里进行适配器的更新
                refreshClipAdapterItem(true);

                // Panels are swapped only when the clip panel is hidden, so an already open clip
                // panel keeps its current button state.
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
                // Playback stops so the selected clip stays in view while it is edited.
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
                // The popup is built once, and its height is fixed from the scroll view and menu
                // heights at that moment. Later layout changes do not resize it.
                if (transitionPopupWindow == null) {
                    View popView = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int height = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, VideoOperatetxActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(videoPosition);
                // The listener is replaced on every click so that it captures the clip position of
                // this click, not an earlier one.
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int viewPos, long duration) {
                        // The first transition entry means no transition, so it clears the strip's
                        // transition.
                        if (viewPos == 0) {
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        } else {
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A duration change is applied only to a strip that already has a
                        // transition. A zero duration is ignored.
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
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.setChangeTransitionDuration(position, duration, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChangeEnd(int position, float move, boolean hasTransition) {
                // A release with no movement changes nothing, so no presenter call or redraw is
                // made.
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
                // Converts pixels to microseconds with one thumbnail width per second. With a
                // width of 100 px, a move of 50 px gives 500,000 µs. A negative move gives a
                // negative change.
                long leftChanged = (long) (move / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long start = initStart + leftChanged;
                if (position == 0) {
                    customHorizontalScrollView.setMinScrollOffsetDistance(move, true);
                } else {
                    customHorizontalScrollView.setMinScrollOffsetDistance(move, false);
                }

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                // The presenter's cut range and total duration change only when the strip has a
                // transition. Otherwise only the scroll limits and time text are updated.
                if (hasTransition) {
                    long totalUs = mPresenter.getDuration();
                    totalUs -= leftChanged;
                    // The start is floored at 0 so a drag past the clip head cannot give a
                    // negative cut start. Positive move shortens the total by the same amount it
                    // advances the start.
                    mPresenter.setCutoffLayerDuration(start >= 0 ? start : 0, initEnd, totalUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(move, position == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int position, float distance, boolean hasTransition) {
                // As on the left edge, a zero distance returns early.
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
                if (hasTransition) {
                    // Dragging the right edge outward lengthens the total by exactly the change
                    // added to the cut end.
                    long totalUs = rightChanged + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(initStart, end, totalUs);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isFirst) {
                // The 10 px taken off here matches the 10 px taken off the max scroll distance in
                // onRest. Both must change together or the scroll and time line limits disagree.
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

        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minScrollDistance, float maxScrollDistance) {
                customHorizontalScrollView.setMinScrollDistance((int) minScrollDistance);
                // Keeps the same 10 px margin as onTotalWidthChange.
                customHorizontalScrollView.setMaxScrollDistance((int) maxScrollDistance - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                // Thumbnail selection and the touch layers are cleared first. Each case then sets
                // up only its own layer and panel.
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

                        // Picture-in-picture is the only type whose layer is marked selected
                        // before being attached.
                        timeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());



                        rlClip.setVisibility(View.VISIBLE);
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                    // Audio and effect attach no layer, so the touch view stays cleared.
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
                    // An unknown type leaves everything deselected and opens no menu.
                    default:
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {
                if (adjustAttributePopupWindow != null) {
                    if (adjustAttributePopupWindow.isShowing()) {
                        adjustAttributePopupWindow.dismiss();
                    }
                }
                // A null time line means no time line stays checked, so the thumbnail selection is
                // also cancelled.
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

            @Override
            public void onSuccessChange(TimeLine timeLine, float startTime, float timeLineWidthSeconds) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                // Seconds from the time line are converted to microseconds for the presenter.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine timeLine, float startTime, float endTime, float oldStartTime, float oldEndTime) {

                long duration = (long) ((endTime - startTime) * 1000 * 1000);

                if (inspectPresenterHasNull()) {
                    return;
                }
                // All four times are converted from seconds to microseconds. The old range goes
                // with the new one.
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
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Pausing here is what lets the scroll listener seek, since it skips while
                // playing.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minLimit, boolean hasTransition) {
                // Adds half the screen width to move a scroll limit into the time line's
                // coordinates. The same offset is applied to the max limit.
                int min = (int) (minLimit + MeasureUtil.getScreenWidth(VideoOperatetxActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(min, hasTransition);
            }

            @Override
            public void onMaxLimitChange(float maxLimit) {
                int max = (int) (maxLimit + MeasureUtil.getScreenWidth(VideoOperatetxActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(max);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    private void initCompositionManager() {
        // Without a presenter the key frame button gets no click handler.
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
                // The key frame is stored at the player's current position in microseconds.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    public void distanceTransTimeAndSeekTo(float distance) {
        // Scroll events are ignored while the player runs, so playback-driven scrolling never
        // seeks the player. A touch scroll pauses first, which lets the seek through.
        if (editPlayer == null || editPlayer.isPlaying() || customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }
        long cur = 0;
        // A negative distance leaves both the player position and the time text unchanged.
        if (distance >= 0) {
            // scroll position mapped to a 0..1 fraction of the total duration
            float percent = (distance - customHorizontalScrollView.getMinScrollDistance()) * 1.0F / (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0F;
            // Clamps the fraction to 0..1 before it scales the duration. For example, with min 100
            // px, max 1100 px, a scroll of 600 px gives 0.5, which against a 10 s total seeks to
            // 5,000,000 µs. If max equals min, the division gives Infinity, which clamps, or NaN,
            // which passes through and casts to 0.
            percent = percent > 1 ? 1 : (percent < 0 ? 0 : percent);
            cur = (long) (percent * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(cur);
            tvTimeCurrent.setText(TimeUtil.generateTime(cur));
        }
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout params are reassigned only on a size change, to avoid a needless layout pass.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

}
