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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowtx;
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

/**
 * Edit screen for the current clip. It owns the preview player, the thumbnail scroller and the
 * clip menu, whose positions map to editing actions.
 */
public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    CoverPopupWindow coverPopupWindow;
    VideoEditResourceUtil videoEditResourceUtil;
    VariableSpeedPopupwindowtx variableSpeedPopupwindowtx;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VideoBeautyDialog videoBeautyDialog;


    ThumbnailsManager thumbnailsManager;

    long lastCurrentTimeUs;
    private boolean isAddVideo;

    /**
     * Heights are read only when the popup is first created. If that happens before layout, the
     * size stays at whatever was measured then. The popup covers the operation list, the thumbnail
     * scroller and the time row.
     */
    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            int height = rvVideoOperate.getHeight()
                    + customHorizontalScrollView.getHeight()
                    + rlTime.getHeight();
            View view = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            coverPopupWindow.cancelEnable(false);
        }
        // Saves the playhead so the dismiss listener can seek back to it. Touch on layers stays
        // off until the popup closes.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();
        layerTouchView.setTouchEnable(false);
        layerTouchView.clearAllLayers();
        thumbnailsManager.cancelCheck();
        coverPopupWindow.setVideoSize(editPlayer.getCompWidth(), editPlayer.getCompHeight());
        coverPopupWindow.setThumbnailManager(thumbnailsManager);
        coverPopupWindow.setTrulyCustomHorizontalScrollView(customHorizontalScrollView);
        // The listener is replaced on every call, so it always restores the most recent saved
        // time.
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
        // Listeners are attached after preview starts. Errors raised before this point do not
        // reach them.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int ret) {
                // Closes any loading indicator before showing the failure dialog.
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(VideoOperatetxActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUs, int percent) {
                // Keeps the thumbnail strip and the current-time label in step with playback.
                scrollToTime(ptsUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUs));
            }
        });
    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) return;
        // Video info is refreshed first so the total duration read next is current.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }



    public void play() {
        // Starting playback hides the clip menu and the key-frame buttons, and stops the thumbnail
        // selection check.
        rlClip.setVisibility(View.GONE);
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        thumbnailsManager.cancelCheck();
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
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    public void backToVideoStart() {
        if (inspectPresenterHasNull()) return;
        // Seeks to the cut start of the first clip, not to zero.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }

    private int getScrollLengthByTime(long ptsUs) {
        if (inspectPresenterHasNull()) return -1;
        // Scales the time fraction to the scrollable range. For example, 2,500,000 µs of a
        // 10,000,000 µs total across an 800 px range gives 200. Without a presenter this returns
        // -1, not an offset.
        return (int) (ptsUs * 1.0 / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    int oldXX;

    /**
     * Maps a playback timestamp to a scroll offset. At 100 percent the player is paused and oldXX
     * keeps the last position from before the end.
     */
    private void scrollToTime(long ptsUs, int percent) {
        int xx = getScrollLengthByTime(ptsUs);
        customHorizontalScrollView.setScrollX((int) (xx + customHorizontalScrollView.getMinScrollDistance()));
        if (percent == 100) {
            pause();
        } else {
            oldXX = xx;
        }
    }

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
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
        // The click handler switches on adapter position, so each case number is tied to the order
        // of these menu arrays.
        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++) {
            clipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true));
        }
        // pipList picks indices up to 14 out of the menu arrays, so those arrays need at least 15
        // entries.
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
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean item = clipAdapter.getItem(position);
                switch (position) {
                    case 0:
                        if (inspectPresenterHasNull()) return;
                        // Toggles green matting. Enabling it always resets the level to 10.
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    case 1:
                        isAddVideo = false;
                        jumpToSelectorAc(1, 1998);
                        break;
                    case 2:
                        if (inspectPresenterHasNull()) return;
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 3:
                        if (inspectPresenterHasNull()) return;
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 4:
                        // Created once and reused. It holds the player so speed changes go
                        // straight to it.
                        if (variableSpeedPopupwindowtx == null) {
                            View view1 = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowtx = new VariableSpeedPopupwindowtx(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperatetxActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindowtx.cancelEnable(true);
                        variableSpeedPopupwindowtx.setBottomPopup(rvVideoOperate);
                        break;
                    case 5:
                        if (inspectPresenterHasNull()) return;
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 6:
                        if (videoBeautyDialog == null) {
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatetxActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) return;
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The dialog is shown first and then seeded with the layer's current
                        // beauty level. Seeking applies new levels live.
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarSpeed.setProgress(videoBeautyDialog.beauty);
                        mPresenter.getCurrentLayer().setBeautyLevel(videoBeautyDialog.beauty);
                        videoBeautyDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                mPresenter.getCurrentLayer().setBeautyLevel(seekParams.progressFloat);
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                            }
                        });
                        break;
                    case 7:
                        if (inspectPresenterHasNull()) return;
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        // Opacity changes live while seeking. A key frame is saved at the current
                        // player time only when the finger lifts.
                        videoNoTransparentDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                mPresenter.getCurrentLayer().setOpacityPercent(seekParams.progressFloat);
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                            }
                        });
                        break;
                    case 8:
                        // the last remaining clip cannot be deleted
                        if (thumbnailsManager.getThumbnailStrips().size() <= 1) {
                            return;
                        }
                        // The clip menu is hidden before the presenter check, so it closes even
                        // when the delete is skipped.
                        rlClip.setVisibility(View.GONE);
                        if (inspectPresenterHasNull()) return;
                        int currentVideoIndex = mPresenter.deleteConnectLayer();
                        // Clamps the index when the removed clip was the last one. With 2 layers
                        // left, a returned index of 2 becomes 1.
                        currentVideoIndex = currentVideoIndex >= mPresenter.getConnectLayersSize() ? mPresenter.getConnectLayersSize() - 1 : currentVideoIndex;
                        int scrollLength = (int) thumbnailsManager.getScrollDistanceByIndex(currentVideoIndex);
                        // Subtracts half the screen width minus 20 so the clip's start sits near
                        // the centre of the strip. On a 1080 px screen the offset is 520.
                        customHorizontalScrollView.setScrollX(scrollLength - (MeasureUtil.getScreenWidth(VideoOperatetxActivity.this) / 2 - 20));
                        mPresenter.setCurrentVideoIndex(currentVideoIndex);
                        refreshClipAdapterItem(false);
                        break;
                    case 9:
                        if (inspectPresenterHasNull()) return;
                        // Bitmap layers cannot be reversed, so the tap is ignored for them.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
                            return;
                        }
                        // Flips the reverse state and pauses playback.
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
                        pause();
                        break;
                    case 10:
                        if (inspectPresenterHasNull()) return;
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11:
                        if (inspectPresenterHasNull()) return;
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 12:
                        if (inspectPresenterHasNull()) return;
                        // The angle cycles 90, 180, 270, 360 and back to 90. It is applied before
                        // being advanced, so the first tap rotates to 90. The value is kept per
                        // listener, not read from the layer.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        angle = angle == 360 ? 0 : angle;
                        angle += 90;
                        // Rebinds the touch overlay to the layer so its handles follow the new
                        // rotation.
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:
                        if (inspectPresenterHasNull()) return;
                        // Toggles horizontal mirroring. Enabling sets the X axis only.
                        if (mPresenter.getCurrentLayer().isMirrorX()) {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 14:
                        if (inspectPresenterHasNull()) return;
                        // Toggles vertical mirroring. Enabling sets the Y axis only.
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
