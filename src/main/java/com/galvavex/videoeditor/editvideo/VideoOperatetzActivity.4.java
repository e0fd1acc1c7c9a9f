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
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindowtz;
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
 * Editing screen that connects the player, the main thumbnail track, the sub time lines and the
 * horizontal scroll view. Scroll position drives seeking, and edge drags drive layer cut times.
 */
public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;

    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    //缩略图控制器(主轨  画中画)
    ThumbnailsManager thumbnailsManager;
    //时间轴控制器(字幕  贴纸  特效  配乐  水印   画中画)
    TimeLinesManager timeLinesManager;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    //主轨转场弹窗
    TransitionPopupWindow transitionPopupWindow;

    SubmenuPopupWindowtz submenuPopupWindowtz;
    TextStylePopupWindow textStylePopupWindow;

    private void initTimeView() {
        thumbnailsManager = new ThumbnailsManager(VideoOperatetzActivity.this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The width is copied once here. Later changes arrive through onTotalWidthChange.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        //缩略图片段点击监听
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Selecting a main strip clears any sub-track selection, and a sub-track click
                // cancels the main check. Only one of the two is selected at a time.
                timeLinesManager.clearCheck();

                // If the presenter is null, the sub-track selection has already been cleared but
                // no layer is bound.
                if (inspectPresenterHasNull())
                    return;
                mPresenter.setCheckLayer(position);
                // This must follow setCheckLayer so the touch view binds to the newly checked
                // layer.
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer()); //touch设置._选中这个.

                refreshClipAdapterItem(true);
                // Panels are switched only when the clip panel is hidden, so tapping another strip
                // keeps the current button states.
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
                // The popup is built once, on first use. Its height is taken from the scroll view
                // and the operate list at that moment and is not recomputed later.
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
                // The listener is replaced on every click so the callbacks act on the strip that
                // was just tapped.
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String path, int index, long duration) {
                        // Index 0 in the transition list removes the transition. Any other index
                        // applies one with the chosen duration.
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
                        // A zero duration is ignored. A duration change only updates a strip that
                        // already has a transition, so the slider alone never adds one.
                        if (duration == 0) {
                            return;
                        }
                        //获取icon状态
                        ThumbnailStrip thumbnailStrip = (ThumbnailStrip) thumbnailsManager.getThumbnailStrips().get(videoPosition);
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
                // A zero offset means the edge did not move, so the scroll limits and the
                // presenter are left as they are.
                if (limitOffset == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) return;
                long startTime = mPresenter.getCutStarTimeUs();
                long endTime = mPresenter.getCutEndTimeUs();
                if (startTime == -1 || endTime == -1)
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");

                // Converts the dragged edge offset from pixels to microseconds, treating one
                // thumbnail of PERBITMAP_SIZE pixels as one second. With a width of 100 px, a 50
                // px drag gives 500 000 µs.
                long cutLength = (long) (limitOffset / Constant.PERBITMAP_SIZE * 1000 * 1000);
                long newStart = startTime + cutLength;
                // The flag tells the scroll view whether it was the first strip's left edge that
                // moved.
                customHorizontalScrollView.setMinScrollOffsetDistance(limitOffset, position == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (refreshTimeLine) {
                    long newRealTime = mPresenter.getDuration() - cutLength;
                    // Because the new length is duration minus cutLength, a positive offset trims
                    // from the left and a negative one extends. The new start is clamped at 0 so
                    // extending never asks for a negative source time.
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
                long cutLength = (long) (limitOffset / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // newStart here is the new end time: the old end shifted by cutLength.
                long newStart = endTime + cutLength;
                customHorizontalScrollView.setMaxScrollOffsetDistance(limitOffset);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (refreshTimeLine) {
                    // On the right edge the sign is reversed. A positive offset moves the end
                    // later and lengthens the clip by cutLength.
                    long newRealTime = cutLength + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(startTime, newStart, newRealTime);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitOffset, false);
                }
            }

            @Override
            public void onPrepare(int position) {
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isVideoChange) {
                // The same 10 px is taken off the width for both the scroll view and the time
                // lines so the two stay aligned.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                // When the video itself changes, the minimum scroll distance goes back to 0.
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
                // This matches the 10 px taken off in onTotalWidthChange.
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });
        //子轨点击监听(字幕   贴纸   特效  配乐  画中画  水印)
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                // An unrecognised type leaves every track deselected and opens nothing. Effect and
                // audio open a popup but bind no layer to the touch view.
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
                    // Picture-in-picture closes the popups itself and shows the clip panel with
                    // both keyframe buttons hidden. It does not open a settings popup.
                    case "pip":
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
                // A null time line stands for the main track, whose check is cancelled instead of
                // closing the sub popups.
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
            public void onSuccessChange(TimeLine timeLine, float startTime, float endTime) {
                if (inspectPresenterHasNull()) return;
                // The start time arrives in seconds and is sent in microseconds, so 1.5 s becomes
                // 1 500 000 µs.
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
                // The kept length is end minus start in µs. Start 2.0 s and end 5.5 s give 3 500
                // 000 µs.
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
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    //水平滚动监听
    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int checkedScrollX, int checkedScrollY) {

                //将距离转化为对应的时间
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // Pausing on touch is what lets the following scroll events seek, since seeks are
                // skipped while playing.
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
                // Time line limits sit half a screen width to the right of the scroll limits. With
                // limit 120 on a 1080 px screen this gives 660. The screen width is halved with
                // integer division before the add.
                int i1 = (int) (limit + MeasureUtil.getScreenWidth(VideoOperatetzActivity.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(i1, isChangeAdd);
            }

            @Override
            public void onMaxLimitChange(float limit) {
                int i1 = (int) (limit + MeasureUtil.getScreenWidth(VideoOperatetzActivity.this) / 2);
                timeLinesManager.setEntiretyRightLimit(i1);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    //合成管理器 (总管理器)
    private void initCompositionManager() {

        // If the presenter is null, neither the presenter callbacks nor the keyframe button get
        // wired.
        if (inspectPresenterHasNull())
            return;
        //初始化  mPresenter各个回调
        mPresenter.initListener();


        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) return;
                // The keyframe is stored at the player's current position, in microseconds.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    public void distanceTransTimeAndSeekTo(float scrollX) {
        // Seeking only happens while the player is paused, so scroll changes during playback do
        // not seek the player.
        if (editPlayer != null && !editPlayer.isPlaying() && customHorizontalScrollView != null && tvTimeCurrent != null) {
            float radio = 0;
            // A negative scrollX neither seeks nor updates the time text.
            if (scrollX >= 0) {
                // The scroll position between the min and max distances is mapped to a fraction
                // clamped to 0..1, then scaled by the total duration. With min 0, max 1000,
                // scrollX 250 and 10 s total, it seeks to 2 500 000 µs.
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
        // Layout params are reassigned only when the size differs, so calls with an unchanged size
        // do not request a new layout.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }


}
