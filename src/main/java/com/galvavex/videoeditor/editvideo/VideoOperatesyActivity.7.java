package com.galvavex.videoeditor.editvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.ClipAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.VideoBeautyDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoNoTransparentDialog;
import com.galvavex.videoeditor.editvideo.popup.CoverPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowsy;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    int oldXX;
    long lastCurrentTimeUs;
    ThumbnailsManager thumbnailsManager;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;

    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    ClipAdapter clipAdapter;
    private boolean isAddVideo;
    VideoEditResourceUtil videoEditResourceUtil;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VariableSpeedPopupwindowsy variableSpeedPopupwindowsy;
    VideoBeautyDialog videoBeautyDialog;
    CoverPopupWindow coverPopupWindow;

    /**
     * 封面选择
     */
    private void initCoverPopupWindow() {
        // The popup and its height are created only once, from the three bottom views' heights at
        // first use. Later layout changes do not resize it.
        if (coverPopupWindow == null) {
            int popupWindowHeight = rvVideoOperate.getHeight() + customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View conentView = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(conentView, -1, popupWindowHeight, this);
            // Unlike the speed popup, the cover popup is opened with cancelEnable(false).
            coverPopupWindow.cancelEnable(false);
        }

        // The playhead is saved so dismissing the cover popup can seek back to where editing was.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();
        // Layer touch editing is disabled while choosing a cover and re-enabled on dismiss.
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
                // A negative saved time is not restored.
                if (lastCurrentTimeUs >= 0) {
                    editPlayer.seekToTimeUs(lastCurrentTimeUs);
                }
            }
        });
        coverPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * 开始预览
     *
     * @throws IOException
     * @throws LSOFileNotSupportException
     */
    private void startPreview() throws IOException, LSOFileNotSupportException {
        // The error and progress listeners are attached right after preview starts. Progress
        // callbacks drive both the timeline scroll and the current-time label.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorinfo) {
                if (loadingUtil != null)
                    loadingUtil.dismiss();
                // Any player error dismisses the loading indicator, if one exists, before showing
                // the failure dialog.
                DemoUtil.showDialog(VideoOperatesyActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int progressPercent) {
                scrollToTime(ptsUs, progressPercent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUs));
            }
        });
    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) return;
        // Video info is refreshed first so the total duration reflects the current layers.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /*播放*/
    public void play() {
        // Starting playback hides the clip menu and the key frame buttons, and stops the thumbnail
        // check.
        rlClip.setVisibility(View.GONE);
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        thumbnailsManager.cancelCheck();
        if (editPlayer != null) {
            startPlayback();
        }
    }

    /*暂停*/
    public void pause() {
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    /**
     * 播放
     */
    private void startPlayback() {
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    /**
     * 暂停
     */
    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 回到视频起点 暂停
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) return;
        // Seeks to the cut start of the first clip (index 0), not to time zero.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }

    /**
     * Returns -1 when the presenter is unavailable, so callers get an offset one pixel before the
     * minimum.
     */
    private int getScrollLengthByTime(long currentTimeus) {
        if (inspectPresenterHasNull()) return -1;
        double haschoose = currentTimeus;
        double alllength = mPresenter.getTotalDurationUs();
        // Scroll position is proportional to elapsed time over the scrollable span (max minus
        // min). For example, 2,500,000 us of a 10,000,000 us total over 2000 px gives 500 px. If
        // the total duration is 0, the double division yields NaN or Infinity, and the cast turns
        // those into 0 or Integer.MAX_VALUE.
        double alldistance = (customHorizontalScrollView.getMaxScrollDistance()- customHorizontalScrollView.getMinScrollDistance()) * 1.0F;
        return (int) (haschoose * 1.0 / alllength * alldistance);
    }
    private void scrollToTime(long currentTimeus, int progressPercent) {
        int scrollxi = getScrollLengthByTime(currentTimeus);
        // The time-based offset is relative, so the minimum scroll distance is added to land on
        // the absolute scroll position.
        customHorizontalScrollView.setScrollX((int) (scrollxi + customHorizontalScrollView.getMinScrollDistance()));
        // A progress of 100 means playback reached the end, so the play button is switched back
        // and the last offset is left unchanged.
        if(progressPercent == 100){
            pause();
        }else{
            oldXX=scrollxi;
        }
    }

    private void initClipRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvClip.setLayoutManager(layoutManager);
        rvClip.setNestedScrollingEnabled(false);
        clipAdapter = new ClipAdapter(R.layout.dialog_clip_item, clipList);
        rvClip.setAdapter(clipAdapter);
        initClipRvData();
        initClipAdapter();
    }

    private void initClipRvData() {
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
        // Icons are indexed with the title array's length, so both arrays must be the same length.
        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++) {
            clipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true));
        }
        // The picture-in-picture menu is a fixed subset of the clip menu, so both arrays need at
        // least 15 entries.
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[0], videoEditResourceUtil.getClipMenuTitle()[0], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[2], videoEditResourceUtil.getClipMenuTitle()[2], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[3], videoEditResourceUtil.getClipMenuTitle()[3], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[5], videoEditResourceUtil.getClipMenuTitle()[5], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[7], videoEditResourceUtil.getClipMenuTitle()[7], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[8], videoEditResourceUtil.getClipMenuTitle()[8], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[10], videoEditResourceUtil.getClipMenuTitle()[10], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[11], videoEditResourceUtil.getClipMenuTitle()[11], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[12], videoEditResourceUtil.getClipMenuTitle()[12], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[13], videoEditResourceUtil.getClipMenuTitle()[13], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[14], videoEditResourceUtil.getClipMenuTitle()[14], true));

    }

    private void initClipAdapter() {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                // Each case number matches the entry's position in the clip menu arrays.
                // Reordering those arrays changes which action runs.
                switch (position) {
                    case 0://抠背景
                        if (inspectPresenterHasNull()) return;
                        // Toggles green-screen matting on the current layer. Turning it on always
                        // applies level 10.
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    case 1://画中画
                        isAddVideo = false;
                        jumpToSelectorAc(1, 1998);
                        break;
                    case 2://滤镜
                        if (inspectPresenterHasNull()) return;
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 3://调节
                        if (inspectPresenterHasNull()) return;
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 4://倍数
                        if (variableSpeedPopupwindowsy == null) {
                            View conentView = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowsy = new VariableSpeedPopupwindowsy(conentView, -1, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperatesyActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindowsy.cancelEnable(true);
                        variableSpeedPopupwindowsy.setBottomPopup(rvVideoOperate);
                        break;
                    case 5://音量
                        if (inspectPresenterHasNull()) return;
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 6://美颜
                        if (videoBeautyDialog == null) {
                            // The dialog is created once and reused. Its seek bar is reloaded from
                            // the current layer's beauty level on every open.
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatesyActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) return;
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarSpeed.setProgress(videoBeautyDialog.beauty);
                        // The level just read is written back, so the layer matches the seek bar
                        // before any drag.
                        mPresenter.getCurrentLayer().setBeautyLevel(videoBeautyDialog.beauty);
                        videoBeautyDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                mPresenter.getCurrentLayer().setBeautyLevel(seekParams.progressFloat);
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                            }
                        });
                        break;
                    case 7://不透明度
                        if (inspectPresenterHasNull()) return;
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        videoNoTransparentDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                mPresenter.getCurrentLayer().setOpacityPercent(seekParams.progressFloat);
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                                // Releasing the opacity slider records a key frame at the current
                                // playhead. Dragging only changes the opacity.
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                            }
                        });
                        break;
                    case 8://删除
                        // Deleting is allowed only while more than one thumbnail strip exists, so
                        // the last clip can never be removed here.
                        if (thumbnailsManager.getThumbnailStrips().size() > 1) {
                            rlClip.setVisibility(View.GONE);
                            if (inspectPresenterHasNull()) return;
                            int currentVideoIndex = mPresenter.deleteConnectLayer();
                            // Deleting the last layer leaves the returned index past the end, so
                            // it is clamped to the new last layer.
                            if (currentVideoIndex >= mPresenter.getConnectLayersSize()) {
                                currentVideoIndex = mPresenter.getConnectLayersSize() - 1;
                            }
                            int scrollDistance = (int) thumbnailsManager.getScrollDistanceByIndex(currentVideoIndex);
                            // Places the clip's start 20 px left of screen center. For example, a
                            // 1080 px wide screen subtracts 520 from the clip's scroll distance.
                            customHorizontalScrollView.setScrollX(scrollDistance - (MeasureUtil.getScreenWidth(VideoOperatesyActivity.this) / 2 - 20));
                            mPresenter.setCurrentVideoIndex(currentVideoIndex);
                            refreshClipAdapterItem(false);
                        }
                        break;
                    case 9://倒放
                        if (inspectPresenterHasNull()) return;
                        // Reversing does nothing for concatenated bitmap layers.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) return;
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
                        // Playback is paused after toggling reverse, and the play button is
                        // updated to match.
                        pause();
                        break;
                    case 10://裁剪
                        if (inspectPresenterHasNull()) return;
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11://动画
                        if (inspectPresenterHasNull()) return;
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 12://旋转
                        if (inspectPresenterHasNull()) return;
                        // The rotation is absolute, not incremental. The angle lives in this
                        // listener rather than on the layer, so it cycles 90, 180, 270, 360, 90
                        // across all layers.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        // The touch view is re-bound to the rotated layer.
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;

                    case 13://水平翻转
                        if (inspectPresenterHasNull()) return;
                        if (mPresenter.getCurrentLayer().isMirrorX()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;

                    case 14://垂直翻转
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
}
