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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowtz;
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
 * Editing screen for a composition: drives the LSOEditPlayer preview, keeps the thumbnail timeline
 * scroll in step with playback time, and applies clip-menu actions to the presenter's current
 * layer.
 */
public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {



    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    @BindView(R.id.v_play)
    ImageView vPlay;

    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;

    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;

    @BindView(R.id.rv_clip)
    RecyclerView rvClip;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;


    VideoNoTransparentDialog videoNoTransparentDialog;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    ThumbnailsManager thumbnailsManager;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    CoverPopupWindow coverPopupWindow;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    VariableSpeedPopupwindowtz variableSpeedPopupwindowtz;
    VideoBeautyDialog videoBeautyDialog;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    long lastCurrentTimeUs;
    private boolean isAddVideo;

    @BindView(R.id.rl_time)
    RelativeLayout rlTime;

    VideoEditResourceUtil videoEditResourceUtil;



    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            // The popup is built once and covers the height of the operate menu, the timeline and
            // the time row together, as measured at first open.
            int height = rvVideoOperate.getHeight() + customHorizontalScrollView.getHeight() + rlTime.getHeight();
            View popupWindow_cover = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(popupWindow_cover, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            coverPopupWindow.cancelEnable(false);
        }
        // Saves the playhead before the cover popup can move it. The dismiss listener seeks back
        // to it if it is not negative.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();
        // Layer touch is disabled and the overlays are cleared while the cover popup is open.
        // Dismissing the popup turns touch back on.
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
        // Listeners are attached right after preview starts. The error listener closes any loading
        // indicator and shows a failure dialog.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(VideoOperatetzActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long timeUS, int playerProgress) {
                // Each progress tick moves the timeline and refreshes the current-time label.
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
        // Refreshes presenter info before reading the total duration, so the label shows the
        // current composition length.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /**
     * 播放
     */
    public void play() {
        // Hides the clip menu and the keyframe buttons, and stops thumbnail selection, before
        // playback starts.
        rlClip.setVisibility(View.GONE);
        saveFrame.setVisibility(View.GONE);

        deleteFrame.setVisibility(View.GONE);
        thumbnailsManager.cancelCheck();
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
        // Seeks to the cut start of the first clip, not to zero, then resets the timeline and
        // pauses.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }


    private int getScrollLengthByTime(long times) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // Maps a time to a pixel offset inside the timeline's scrollable range. For example, with
        // a total of 10,000,000 us, a time of 2,500,000 us and a range of 800 px, the result is
        // 200. A zero total makes the double division give NaN or infinity, which the int cast
        // turns into 0 or Integer.MAX_VALUE.
        double per = 1.0 * times / mPresenter.getTotalDurationUs();
        per *= 1.0F * (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance());
        return (int) per;
    }


    private void scrollToTime(long timeUs, int playerProgress) {
        int sx = getScrollLengthByTime(timeUs);
        // The offset is relative to the minimum scroll distance, so add it back before scrolling.
        // Progress 100 means playback reached the end; it pauses there and leaves oldXX unchanged.
        customHorizontalScrollView.setScrollX((int) (sx + customHorizontalScrollView.getMinScrollDistance()));
        if (playerProgress == 100) {
            pause();
        } else {
            oldXX = sx;
        }
    }


    int oldXX;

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
        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++) {
            clipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true));
        }

        // The picture-in-picture menu is a fixed subset of the clip menu by index. Both menu
        // arrays need at least 15 entries, and the icon array must be at least as long as the
        // title array.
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
            // This field lives as long as the listener, so the rotation continues across clicks.
            // Each click applies 90, 180, 270, 360 and then starts again at 90. The rotation is
            // set absolutely each time, not added to the layer's current angle.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                // Cases switch on the adapter position, not on the item. The position order must
                // match the order that initClipRvData builds clipList from the menu arrays.
                switch (position) {
                    //绿幕
                    case 0:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        if (mPresenter.getCurrentLayer().isGreenMatting()) {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            // Green matting is a toggle; turning it on always starts at level 10.
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    //替换
                    case 1:
                        // isAddVideo false marks the selector result (request 1998) as a
                        // replacement rather than an addition.
                        isAddVideo = false;
                        jumpToSelectorAc(1, 1998);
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
                        if (variableSpeedPopupwindowtz == null) {
                            View pitchshift = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            // Created once and bound to this player, then reused on later clicks.
                            variableSpeedPopupwindowtz = new VariableSpeedPopupwindowtz(pitchshift, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperatetzActivity.this, editPlayer);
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
                        // The dialog is created before the presenter check, so it can exist even
                        // when the action returns early.
                        if (videoBeautyDialog == null) {
                            videoBeautyDialog = new VideoBeautyDialog(VideoOperatetzActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // Loads the layer's stored beauty level into the dialog and writes it back
                        // before the slider listener is attached. Later slider moves apply live.
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarSpeed.setProgress(videoBeautyDialog.beauty);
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
                    //透明度
                    case 7:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        videoNoTransparentDialog.seekBarSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                // Opacity is applied live while dragging. A keyframe is recorded
                                // only when the drag ends, at the player's current time.
                                mPresenter.getCurrentLayer().setOpacityPercent(seekParams.progressFloat);
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                            }
                        });
                        break;
                    //删除
                    case 8:
                        // Deletion runs only while more than one thumbnail strip exists, so at
                        // least one clip always remains.
                        if (thumbnailsManager.getThumbnailStrips().size() > 1) {
                            rlClip.setVisibility(View.GONE);
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            int afterPos = mPresenter.deleteConnectLayer();
                            // The index returned after deletion can point past the new end, so it
                            // is clamped to the last remaining layer.
                            if (afterPos >= mPresenter.getConnectLayersSize()) {
                                afterPos = mPresenter.getConnectLayersSize() - 1;
                            }
                            int l = (int) thumbnailsManager.getScrollDistanceByIndex(afterPos);
                            // Scrolls so the selected clip's start sits just left of the screen
                            // centre. For example, on a 1080 px wide screen the scroll is the clip
                            // distance minus 520.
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
                        // Reversing is skipped for bitmap concat layers. For other layers it
                        // toggles the current reverse state and then pauses.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {
                            return;
                        }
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
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle += 90;
                        // Rebinds the touch view to the layer so its overlay reflects the new
                        // rotation.
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Toggles the horizontal mirror. When it is already set, cancelLayerMirror
                        // is called instead of a one-axis reset.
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

}
