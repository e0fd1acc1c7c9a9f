package com.galvavex.videoeditor.editvideo;
import android.view.View;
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
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowjj;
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
 * 视频操作界面
 * 此类主要进行基础剪辑, 比如音量调节, 倒放, 美颜等
 */

public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.tv_time_current)
    TextView tvTimeCurrent;
    @BindView(R.id.v_play)
    ImageView vPlay;
    @BindView(R.id.tv_time_total)
    TextView tvTimeTotal;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    /**
     * Playhead position saved when the cover popup opens, restored when it closes.
     */
    long lastCurrentTimeUs;
    @BindView(R.id.rv_clip)
    RecyclerView rvClip;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    CoverPopupWindow coverPopupWindow;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VideoBeautyDialog videoBeautyDialog;
    VariableSpeedPopupwindowjj variableSpeedPopupwindowjj;
    VideoEditResourceUtil videoEditResourceUtil;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsManager thumbnailsManager;
    private boolean isAddVideo;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;

    /**
     * Popup height equals the operate menu, the thumbnail strip and the time bar together, so
     * those views must already be laid out; before layout all three read 0. The height is only
     * used when the popup is first built and is not updated on later opens.
     */
    private void initCoverPopupWindow() {
        int height = rvVideoOperate.getHeight() +
                customHorizontalScrollView.getHeight()
                + rlTime.getHeight();
        if (coverPopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(contentView, -1, height, this);
            coverPopupWindow.cancelEnable(false);
        }
        // The playhead is saved here and restored on dismiss. A negative value skips the seek.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();
        //设置不可点击 false
        layerTouchView.setTouchEnable(false);
        //移除所有的layer
        layerTouchView.clearAllLayers();
        // Any running thumbnail check is stopped while the cover popup owns the thumbnail manager
        // and the scroll view.
        thumbnailsManager.cancelCheck();

        coverPopupWindow.setVideoSize(editPlayer.getCompWidth(),editPlayer.getCompHeight());
        coverPopupWindow.setThumbnailManager(thumbnailsManager);
        coverPopupWindow.setTrulyCustomHorizontalScrollView(customHorizontalScrollView);

        coverPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the touch lock set above, so layers are editable again only after the
                // popup closes.
                layerTouchView.setTouchEnable(true);
                if (lastCurrentTimeUs >= 0) {
                    editPlayer.seekToTimeUs(lastCurrentTimeUs);
                }
            }
        });
        coverPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        // Listeners are attached after the preview starts. The error listener hides any loading
        // view and shows a failure dialog.
        editPlayer.startPreview(true);

        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int i) {
                if(loadingUtil!=null){
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(VideoOperatejjActivity.this,getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long ptsUS, int percent) {
                // Each progress tick moves the timeline and updates the current-time label.
                scrollToTime(ptsUS,percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(ptsUS));
            }
        });
    }
    private void refreshTime() {
        if (inspectPresenterHasNull()) return;
        // Video info is refreshed before the total duration is read, so the label shows the
        // updated length.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    public void play() {
        // Starting playback hides the clip menu and the key-frame buttons and stops thumbnail
        // checking.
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

    /**
     * Only the player and the button icon change; the timeline position stays where it is.
     */
    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 跳回视频开始处并暂停播放
     */
    public void backToVideoStart() {
        if (inspectPresenterHasNull()) return;
        // Seeks to the cut start of the first layer, index 0, instead of time zero.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();
        pause();
    }

    /**
     * 时间长度转换成滚动长度
     */
    private int getScrollLengthByTime(long time) {
        if (inspectPresenterHasNull()) return -1;
        // Maps time to its share of the scrollable range. For example, 5 s of a 20 s total with a
        // 2000 px range gives 500 px. Returns -1 when the presenter check fails.
        return (int) (1.0 * time / mPresenter.getTotalDurationUs()
                * (1.0F * (customHorizontalScrollView.getMaxScrollDistance() -
                customHorizontalScrollView.getMinScrollDistance())));
    }

    /**
     * Last scroll length taken from a progress update below 100 percent.
     */
    int oldXX;

    /***
     * 滚动到对应时间长度
     */
    private void scrollToTime(long time, int percent) {
        int scrollLength = getScrollLengthByTime(time);
        // The offset is relative to the minimum scroll distance, so that minimum is added back to
        // get the absolute scrollX.
        customHorizontalScrollView.setScrollX((int) (scrollLength + customHorizontalScrollView.getMinScrollDistance()));
        //进度为100时停止播放
        if (percent == 100) {
            pause();
        } else {
            oldXX = scrollLength;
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
        // The loop is bounded by the title array, so the icon array must be at least as long as
        // it.
        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++) {
            clipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true));
        }
        // The picture-in-picture menu is a fixed subset of menu indices 0, 2, 3, 5, 7, 8 and 10 to
        // 14, so both resource arrays need at least 15 entries.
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

    /**
     * @description 剪辑菜单: 抠绿, 替换视频, 滤镜, 调节, 变速, 音量, 美颜, 不透明度, 删除, 倒放, 裁剪, 动画, 旋转, 水平翻转, 垂直翻转
     */
    private void initClipAdapter() {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            int angle = 90;
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                switch (position) {
                    case 0:
                        //抠绿
                        if (inspectPresenterHasNull()) return;
                        // Toggles green matting. Enabling it also sets level 10 each time.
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
                        jumpToSelectorAc(1, 1998);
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
                            variableSpeedPopupwindowjj=new VariableSpeedPopupwindowjj(contentView, -1, -2, VideoOperatejjActivity.this,editPlayer);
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
                        // The dialog starts from the layer's current beauty level. Writing it back
                        // keeps the layer and the slider in step before any drag.
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarSpeed.setProgress(videoBeautyDialog.beauty);
                        mPresenter.getCurrentLayer().setBeautyLevel(videoBeautyDialog.beauty);
                        // The listener is replaced each time the dialog opens, so it always
                        // targets the layer that is current at that moment.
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

                    case 7:
                        //不透明度
                        if (inspectPresenterHasNull()) return;
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        //拖动时改变不透明度, 停止拖动时记录关键帧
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
                            // After the last clip is deleted, the returned index can point past
                            // the end, so it is clamped to the new last index.
                            if (currentIndex >= mPresenter.getConnectLayersSize()) {
                                currentIndex = mPresenter.getConnectLayersSize() - 1;
                            }
                            //删除某段视频重新定位滚动
                            int scrollDistanceByIndex = (int) thumbnailsManager.getScrollDistanceByIndex(currentIndex);
                            // Half the screen width minus 20 px is subtracted so the selected clip
                            // sits near the screen centre. On a 1080 px screen this is 520 px, so
                            // a strip distance of 2000 px scrolls to 1480.
                            int extraLengthNeedFix = MeasureUtil.getScreenWidth(VideoOperatejjActivity.this) / 2 - 20;
                            int deleteLength = scrollDistanceByIndex - extraLengthNeedFix;
                            customHorizontalScrollView.setScrollX(deleteLength);
                            // The presenter index is updated only after scrolling, using the
                            // clamped value.
                            mPresenter.setCurrentVideoIndex(currentIndex);
                            refreshClipAdapterItem(false);
                        }
                        break;
                    case 9:
                        //倒放
                        if(inspectPresenterHasNull()) return;
                        // Bitmap-concat layers ignore this action.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) return;
                        // Toggles the reverse state of the current layer. Playback is paused
                        // afterwards.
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
                        // Rotation cycles through 90, 180, 270, 360, then back to 90. The angle is
                        // applied first and then advanced, and the counter lives in this listener,
                        // so it is not read from the layer.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if(angle==360){
                            angle=0;
                        }
                        angle=angle+90;
                        // The touch view is bound to the layer again so its frame matches the new
                        // rotation.
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:
                        //水平翻转
                        if(inspectPresenterHasNull()) return;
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
}
