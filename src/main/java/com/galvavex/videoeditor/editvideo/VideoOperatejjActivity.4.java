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
 * This editing screen links the preview player, the clip thumbnail strip and the time lines of
 * added layers. The horizontal scroll position drives seeking.
 */
public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    @BindView(R.id.thumbnails_view)
    ThumbnailsView thumbnailsView;


    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;


    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;

    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;

    TimeLinesManager timeLinesManager;
    SubmenuPopupWindow submenuPopupWindow;
    TransitionPopupWindow transitionPopupWindow;
    ThumbnailsManager thumbnailsManager;

    TextStylePopupWindow textStylePopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;

    private void initTimeView() {
        thumbnailsManager =  new ThumbnailsManager(this,thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The time lines take their width from the thumbnails, so the thumbnails manager must
        // exist first.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int position) {
                // Selecting a clip clears any time-line selection, and clicking a time line
                // cancels the clip selection. This keeps only one item checked across both tracks.
                timeLinesManager.clearCheck();
                // The time-line check is cleared even when there is no presenter. Everything after
                // this guard needs one.
                if (inspectPresenterHasNull()) return;
                mPresenter.setCheckLayer(position);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                refreshClipAdapterItem(true);

                // The panel is switched only when it is hidden. Main clips show the add-key-frame
                // button, while pip layers hide it.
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
                // The popup is built once and reused. Its height is the scroll view plus the
                // operate list, measured only at that first creation.
                if (transitionPopupWindow == null) {

                    View view = getLayoutInflater().inflate(R.layout.popupwindow_transtion, null);
                    int height = customHorizontalScrollView.getHeight() + rvVideoOperate.getHeight();
                    transitionPopupWindow = new TransitionPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            height, VideoOperatejjActivity.this);
                }
                transitionPopupWindow.cancelEnable(false);
                transitionPopupWindow.setBottomPopup(rvVideoOperate);
                transitionPopupWindow.setPosition(videoPosition);
                // The listener is replaced on every click, so callbacks always use the
                // videoPosition of the latest click.
                transitionPopupWindow.setOnTransitionClickListener(new TransitionPopupWindow.OnTransitionClickListener() {
                    @Override
                    public void onTransitionClick(String name, int drawable, long duration) {
                        // A nonzero drawable adds a transition with the given duration. Zero
                        // removes the transition.
                        if (drawable != 0) { // 添加转场
                            thumbnailsManager.setTransitionStatus(videoPosition, duration);
                        } else { //取消转场
                            thumbnailsManager.removeTransitionStatus(videoPosition);
                        }
                    }

                    @Override
                    public void onDurationChange(long duration) {
                        // A new duration is applied only when it is nonzero and the strip already
                        // has a transition.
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
                mPresenter.setChangeTransitionDuration(videoPosition, duration, false);
            }
        });
        //移动边框回调
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onPrepare(int videoPosition) {
            }

            @Override
            public void onLeftChange(int videoPosition, float limitMight, float totalMight) {
            }

            @Override
            public void onRightChange(int videoPosition, float limitMight, float totalMight) {
            }
            @Override
            public void onLeftChangeEnd(int videoPosition, float limitDistance, boolean isSeekFrameToMovement) {
                // A zero distance means the edge did not move, so no cut or scroll limit is
                // changed.
                if (limitDistance == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) return;

                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();

                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  ","onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 " );
                }

                // Each PERBITMAP_SIZE pixels of drag counts as one second, scaled to microseconds.
                // For example, with a PERBITMAP_SIZE of 100, a 50 px drag gives 0.5 s, which is
                // 500000 µs.
                long startTime = (long) (  (limitDistance / Constant.PERBITMAP_SIZE) * 1000.0f * 1000.0f);

                long xx  = startTime + cutStarTimeUs;

                customHorizontalScrollView.setMinScrollOffsetDistance(limitDistance, videoPosition == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                // The scroll limits and time text always follow the drag. The layer is cut and the
                // time lines shifted only when the flag is set.
                if (isSeekFrameToMovement) {

                    /**
                     * 思路:   设置裁剪操作, 需要 已经裁剪的 时间参数; 向右移动的距离; 视频的新时长(旧的长度 减去 移动距离)
                     *
                     *  已裁剪时间, 是根据裁剪时的界面参数计算的, 也就是用的界面的参数. 界面上是以  PERBITMAP_SIZE 为基准, 需要乘上 相应的 时间.
                     *
                     *
                     */

                    long newClipTime = mPresenter.getDuration() - startTime;
                    // The new start is the old cut start plus the dragged time, floored at 0. The
                    // clip length shrinks by the same amount, so 5000000 µs with a 1000000 µs drag
                    // becomes 4000000 µs. A negative drag gives a longer clip.
                    mPresenter.setCutoffLayerDuration(xx >=0 ? xx : 0,  cutEndTimeUs ,newClipTime);

                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitDistance, videoPosition == 0);

                }
            }
            @Override
            public void onRightChangeEnd(int videoPosition, float limitDistance, boolean isSeekFrameToRight) {
                if (limitDistance == 0) {
                    return;
                }

                if (inspectPresenterHasNull()) return;

                long cutStarTimeUs = mPresenter.getCutStarTimeUs();
                long cutEndTimeUs = mPresenter.getCutEndTimeUs();

                if (cutStarTimeUs == -1 || cutEndTimeUs == -1) {
                    Log.e(" Langsong Error  "," onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 " );
                }


                // The same pixel-to-microsecond scale is used here for the right edge. The result
                // is added both to the cut end and to the clip duration, so a negative distance
                // shortens the clip.
                long newClipTime = (long) (  (limitDistance / Constant.PERBITMAP_SIZE) * 1000.0f * 1000.0f);

                long newClipTimeEnd = newClipTime + cutEndTimeUs;

                customHorizontalScrollView.setMaxScrollOffsetDistance(limitDistance);

                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isSeekFrameToRight) {

                    newClipTime = mPresenter.getDuration() + newClipTime;
                    mPresenter.setCutoffLayerDuration(cutStarTimeUs ,  newClipTimeEnd ,newClipTime);

                    timeLinesManager.updateTimeLineStartTimeMapStrip(limitDistance, false);


                }

            }
            @Override
            public void onTotalWidthChange(int totalWidth, boolean isNeedFormatDistance) {
                // The same 10 px margin is taken off for both the scroll view and the time lines,
                // so their widths stay equal. The max scroll distance in onRest subtracts the same
                // 10.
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
            public void onRest(float limitMight, float totalMight) {
                // The float distances are truncated to whole pixels.
                customHorizontalScrollView.setMinScrollDistance((int) limitMight);
                customHorizontalScrollView.setMaxScrollDistance((int) totalMight - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                switch (timeLine.getType()) {
                    case "water_mark":
                        //水印
                        initSettingPopupWindow(getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark), "water_mark", timeLine.getTotalLayer());
                        // Water mark, subtitle and sticker attach their layer to the touch view.
                        // Effect and audio only open settings.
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

                    // Pip opens no settings popup. It closes the open popups, selects the layer
                    // and shows the clip panel with both key-frame buttons hidden.
                    case  "pip":  // 画中画

                        if (submenuPopupWindow != null) {
                            submenuPopupWindow.dismiss();
                        }
                        if (textStylePopupWindow != null) {
                            textStylePopupWindow.dismiss();
                        }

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
                if (adjustAttributePopupWindow != null && adjustAttributePopupWindow.isShowing()) {
                    adjustAttributePopupWindow.dismiss();
                }
                // When no time line was checked, the clip selection is cancelled instead of
                // closing the submenus.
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
            public void onSuccessChange(TimeLine timeLine, float left, float right) {
                if (inspectPresenterHasNull()) return;

                // Left is converted from seconds to microseconds. For example, 2.5 becomes
                // 2500000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) ((left*1000.0f*1000.0f )));

            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(TimeLine timeLine) {
            }
            @Override
            public void onChangeStop(TimeLine timeLine, float left, float right,float rightOffset,float offset) {
                // Left and right are multiplied by 1000000, so they are treated as seconds. For
                // example, left 1.5 and right 4 give a start of 1500000 µs and a duration of
                // 2500000 µs.
                long newDuration = (long) (  ( right - left ) * 1000.0f * 1000.0f);

                 if(inspectPresenterHasNull())return;

                 mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(),
                         (long)(left*1000.0f*1000.0f),newDuration,
                         (long)(rightOffset*1000.0f*1000.0f), (long)(offset*1000.0f*1000.0f), false);


            }
            @Override
            public void onDelete(TimeLine timeLine, int lineType) {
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
                // Pausing on touch lets the scroll-driven seek in distanceTransTimeAndSeekTo take
                // effect.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float l, boolean isSub) {
                // The limit from the scroll view is shifted by half the screen width before it is
                // handed to the time lines. For example, with a 1080 px screen and l = 200, the
                // left limit is 740.
                int left = (int) (l + (MeasureUtil.getScreenWidth(VideoOperatejjActivity.this) / 2));
                timeLinesManager.setEntiretyLeftLimit(left,isSub);
            }

            @Override
            public void onMaxLimitChange(float r) {
                int right = (int) (r + (MeasureUtil.getScreenWidth(VideoOperatejjActivity.this) / 2));
                timeLinesManager.setEntiretyRightLimit(right);
            }
        });
        customHorizontalScrollView.hideAddCoverView();

    }

    private void initCompositionManager() {

        if(inspectPresenterHasNull())return ;

        mPresenter.initListener();
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) return;
                // The key frame is taken at the player's current time in microseconds.
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    public void distanceTransTimeAndSeekTo(float scrollX) {

        // Seeking happens only while paused, so scroll changes during playback do not seek.
        if (editPlayer != null && !editPlayer.isPlaying() && customHorizontalScrollView != null && tvTimeCurrent != null) {

            if (scrollX < 0) {
                return;
            }
            //有效宽度
            float limitWidth = (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f;
            //滚动的
            float distance = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f;

            // Progress is the position between the min and max scroll limits, clamped to 0..1. For
            // example, with min 100, max 1100 and scrollX 600, progress is 0.5, which seeks to
            // half the total duration. If max equals min, the division gives infinity or NaN. The
            // clamp turns infinity into 1, and the long cast turns NaN into 0.
            float progress = distance / limitWidth;

            if (progress > 1.0f) {
                progress = 1.0f;
            }else if(progress < 0){
                progress = 0;
            }

            // This value is in microseconds, which is what seekToTimeUs takes.
            long durationMs = (long) (progress * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(durationMs);
            tvTimeCurrent.setText(TimeUtil.generateTime(durationMs));
        }
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();

        // The touch overlay is resized to the player view. Layout params are set only when a size
        // differs, which avoids a needless relayout.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }



}
