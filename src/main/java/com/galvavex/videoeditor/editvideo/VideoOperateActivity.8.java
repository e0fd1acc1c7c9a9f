package com.galvavex.videoeditor.editvideo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.ClipAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.VideoBeautyDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoNoTransparentDialog;
import com.galvavex.videoeditor.editvideo.popup.CoverPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.VoiceRecordingPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen that ties the player preview, a thumbnail timeline and a bottom clip menu
 * together. Each menu position maps to one editing action.
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    LSOEditPlayer editPlayer;
    LSOLayerTouchView layerTouchView;

    TextView tvTimeTotal;
    TextView tvTimeCurrent;
    ImageView vPlay;

    RelativeLayout rlTime;
    CustomHorizontalScrollView customHorizontalScrollView;
    RecyclerView rvVideoOperate;
    ThumbnailsManager thumbnailsManager;

    RelativeLayout rlClip;
    RecyclerView rvClip;
    ImageView saveFrame;
    ImageView deleteFrame;

    ClipAdapter clipAdapter;
    List<ClipBean> clipList;
    List<ClipBean> pipList;
    private boolean isAddVideo;

    long lastCurrentTimeUs;

    CoverPopupWindow coverPopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;
    VariableSpeedPopupwindow variableSpeedPopupwindow;
    VideoBeautyDialog videoBeautyDialog;
    VideoEditResourceUtil videoEditResourceUtil;
    VideoNoTransparentDialog videoNoTransparentDialog;
    VoiceRecordingPopupWindow voiceRecordingPopupWindow;


    /**
     * The popup is built once. Both click listeners are reassigned on every call.
     */
    private void initQuitEditPopupWindow() {
        if(quitEditPopupWindow == null){
            final View popupView = this.getLayoutInflater().inflate(R.layout.popupwindow_quit_edit,null);
            quitEditPopupWindow = new QuitEditPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,this);
            quitEditPopupWindow.cancelEnable(false);
        }
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                // Confirm saves through saveVideoCache1 and then posts message 1104 to the
                // handler. Cancel only dismisses and finishes.
                VideoOperateActivity.this.saveVideoCache1("1");
                VideoOperateActivity.this.message = VideoOperateActivity.this.mHandler.obtainMessage();
                VideoOperateActivity.this.message.what = 1104;
                VideoOperateActivity.this.mHandler.sendMessage(VideoOperateActivity.this.message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitEditPopupWindow.dismiss();
                VideoOperateActivity.this.finish();
            }
        });
        // Guards against showing the popup a second time while it is already visible.
        if(!quitEditPopupWindow.isShowing()){
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    private void initCoverPopupWindow() {
        if (coverPopupWindow == null) {
            // The popup covers the operate list, the timeline and the time row together. The
            // height is read only when the popup is first created, so it needs those views already
            // laid out, because getHeight() is 0 before layout.
            int popOverHeight = rvVideoOperate.getHeight() + customHorizontalScrollView.getHeight()+rlTime.getHeight();
            View popupOverView = this.getLayoutInflater().inflate(R.layout.popupwindow_cover, null);
            coverPopupWindow = new CoverPopupWindow(popupOverView, ViewGroup.LayoutParams.MATCH_PARENT, popOverHeight, this);
            coverPopupWindow.cancelEnable(false);
        }
        // The cover popup shares the timeline scroll view and thumbnail manager, so the playhead
        // may move while it is open. onDismiss seeks back to this saved position.
        lastCurrentTimeUs = editPlayer.getCurrentTimeUs();

        // Layer touch stays disabled and layers are cleared while the cover popup is open. Touch
        // is re-enabled in onDismiss.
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
                // A negative value means no position was recorded, so no seek happens.
                if(lastCurrentTimeUs >= 0l) {
                    editPlayer.seekToTimeUs(lastCurrentTimeUs);
                }
            }
        });
        coverPopupWindow.setBottomPopup(rvVideoOperate);

    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        editPlayer.startPreview(true);

        // Listeners are attached after preview starts. On an error the loading view is dismissed
        // before the failure dialog is shown.
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {

                if(loadingUtil != null){
                    loadingUtil.dismiss();
                }

                DemoUtil.showDialog(VideoOperateActivity.this,getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long playerTimeUs, int percent) {

                // This single progress callback drives both the timeline scroll and the
                // current-time label.
                scrollToTime(playerTimeUs, percent);

                tvTimeCurrent.setText(TimeUtil.generateTime(playerTimeUs));

            }
        });

    }

    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Video info is updated first so the total duration reflects the latest edits.
        mPresenter.updateVideoInfo();


        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));

    }

    public void play() {
        // The clip menu and frame buttons are hidden, and thumbnail selection is cancelled, before
        // playback starts.
        rlClip.setVisibility(View.GONE);
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        thumbnailsManager.cancelCheck();
        if (editPlayer != null) {
            startPlayback();
        }
    }

    /**
     * Pausing does nothing until the player exists.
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



    public void backToVideoStart() {
        if (inspectPresenterHasNull()) {
            return;
        }
        // Seeks to the cut start of the first layer (index 0) rather than to time zero.
        editPlayer.seekToTimeUs(mPresenter.getCutStarTimeUs(0));
        customHorizontalScrollView.scrollToMinScrollDistance();

        pause();
    }

    /**
     * Maps a player time onto the timeline's scrollable range, measured from the minimum scroll
     * distance. For example, a 10,000,000 us total with a 2000 px range puts 2,500,000 us at 500
     * px. Returns -1 when the presenter is missing.
     */
    private int getScrollLengthByTime(long time) {
        if (inspectPresenterHasNull()) {
            return -1;
        }
        // Multiplying by 1.0 forces floating-point division. Otherwise long/long would truncate to
        // 0 for every time below the total.
        return (int) (time * 1.0 / mPresenter.getTotalDurationUs() * ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    private void scrollToTime(long playerTimeUs, int progress) {

        int position = getScrollLengthByTime(playerTimeUs);
        // The computed offset is relative to the minimum scroll distance, so it is added back
        // before scrolling.
        customHorizontalScrollView.setScrollX((int) (position+customHorizontalScrollView.getMinScrollDistance()));
        // playback reached the end
        if (progress == 100) {
            // At 100 percent the play icon is reset through pause(), and any running voice
            // recording is paused with it.
            pause();
            if (voiceRecordingPopupWindow != null && voiceRecordingPopupWindow.isShowing()) {
                voiceRecordingPopupWindow.pauseRecord();
            }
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


    /**
     * clipList holds one entry per menu title, in title order. The positions used in onItemClick
     * and refreshClipAdapterItem refer to this order, so reordering titles changes which action a
     * tap triggers. pipList is a selected subset of the same icons and titles.
     */
    private void initClipRvData() {


        clipList = new ArrayList<>();
        pipList = new ArrayList<>();

        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++) {
            clipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true));
        }

        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[1], videoEditResourceUtil.getClipMenuTitle()[1], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[2], videoEditResourceUtil.getClipMenuTitle()[2], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[4], videoEditResourceUtil.getClipMenuTitle()[4], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[6], videoEditResourceUtil.getClipMenuTitle()[6], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[7], videoEditResourceUtil.getClipMenuTitle()[7], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[9], videoEditResourceUtil.getClipMenuTitle()[9], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[8], videoEditResourceUtil.getClipMenuTitle()[10], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[11], videoEditResourceUtil.getClipMenuTitle()[11], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[12], videoEditResourceUtil.getClipMenuTitle()[12], true));
        pipList.add(new ClipBean(videoEditResourceUtil.getClipMenuIcon()[13], videoEditResourceUtil.getClipMenuTitle()[13], true));


    }


    private void initClipAdapter() {

        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The angle lives in this listener instance. initClipAdapter() builds a new listener
            // on each call, so refreshClipAdapterItem(true) resets it to 90.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipBean clipBean = clipAdapter.getItem(position);
                switch (position) {
                    case 2:

                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());



                    break;
                    case 7:
                        // Deletion is refused while one strip or fewer remains, so at least one
                        // clip always stays.
                        if(thumbnailsManager.getThumbnailStrips().size()<=1) return;
                        rlClip.setVisibility(View.GONE);
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        int index = mPresenter.deleteConnectLayer();
                        int scrollPosition ;
                        // If the deleted layer was the last one, the returned index points past
                        // the end and is clamped. For example, deleting index 2 of 3 layers leaves
                        // size 2, so the index becomes 1.
                        if (index >= mPresenter.getConnectLayersSize()){
                            index = mPresenter.getConnectLayersSize() - 1;
                        }
                        scrollPosition = (int) thumbnailsManager.getScrollDistanceByIndex(index);
                        // Scrolls so the selected strip lands near the middle of the screen. On a
                        // 1080 px wide screen the offset subtracted is 1080/2 - 20 = 520 px.
                        customHorizontalScrollView.setScrollX((int) (scrollPosition-(MeasureUtil.getScreenWidth(VideoOperateActivity.this)/2-20)));
                        mPresenter.setCurrentVideoIndex(index);
                        refreshClipAdapterItem(false);
                        break;
                    case 6:/*不透明度*/
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        videoNoTransparentDialog.seekBarSpeed.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                // Opacity follows the seek bar live. A key frame is recorded only
                                // on release, at the player's current time.
                                mPresenter.getCurrentLayer().setOpacityPercent(progress);

                            }

                            @Override
                            public void onChangeStart(float progress) {
                            }

                            @Override
                            public void onChangeEnd(float progress) {
                                /*记录关键帧*/
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());

                            }
                        });
                        break;
                    case 9:/*裁剪*/
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                            initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                            break;
                    case 10:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                            initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                            break;

                        case 11:/*旋转*/
                            if (inspectPresenterHasNull()) {
                            return;
                        }
                        // setRotation receives 90, 180, 270, 360, then 90 again. After 360 the
                        // angle drops to 0 and the increment below brings it back to 90.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        if (angle == 360) {
                            angle = 0;
                        }
                        angle = angle + 90;
                        // Rebinds the touch view to the current layer after the rotation changes.
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 8:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        // Reversing is skipped for concatenated bitmap layers.
                        // refreshClipAdapterItem also disables this menu entry for them.
                        if(mPresenter.getCurrentLayer().isConcatBitmapLayer()){
                                return;
                        }
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());

                        // Playback is paused after toggling reverse.
                        pause();

                        break;
                    case 1:
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;

                        case 12:
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            // Tapping again undoes the mirror through cancelLayerMirror.
                            // setLayerMirror(true, false) mirrors on X only.
                            if(mPresenter.getCurrentLayer().isMirrorX()) {
                                mPresenter.getCurrentLayer().cancelLayerMirror();
                            }else {
                                mPresenter.getCurrentLayer().setLayerMirror(true,false);
                            }
                            break;
                        case 13:
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            // Same toggle as above, for the Y axis.
                            if(mPresenter.getCurrentLayer().isMirrorY()) {
                                mPresenter.getCurrentLayer().cancelLayerMirror();

                            }else {
                                mPresenter.getCurrentLayer().setLayerMirror(false,true);
                            }
                            break;
                        case 0:/*添加视频*/
                            isAddVideo = false;
                            jumpToSelectorAc(1, 1998);
                        break;
                    case 3:
                        // The speed popup is created once, bound to editPlayer, and reused on
                        // later taps.
                        if (variableSpeedPopupwindow == null) {
                            View popupFilterView = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                             variableSpeedPopupwindow = new VariableSpeedPopupwindow(popupFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, VideoOperateActivity.this, editPlayer);
                        }
                        variableSpeedPopupwindow.cancelEnable(true);
                        variableSpeedPopupwindow.setBottomPopup(rvVideoOperate);
                        break;
                    case 5:
                        // The dialog is created before the presenter check, so it exists even when
                        // that check returns early.
                        if (videoBeautyDialog == null) {

                            videoBeautyDialog = new VideoBeautyDialog(VideoOperateActivity.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) {
                            return;
                        }

                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();
                        // The seek bar starts from the layer's current beauty level.
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarSpeed.setCurrentValue(videoBeautyDialog.beauty);
                        mPresenter.getCurrentLayer().setBeautyLevel(videoBeautyDialog.beauty);
                        videoBeautyDialog.seekBarSpeed.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                            @Override
                            public void onProgressChange(float progress) {
                                // The beauty level is applied live while dragging. Nothing is
                                // recorded on release.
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
                    case 4:/*音频音量*/
                        if (inspectPresenterHasNull()) {
                            return;
                        }
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets which menu entries are enabled. Position 7 is disabled with one layer or fewer.
     * Positions 3, 4, 8 and 9 are disabled for concatenated bitmap layers.
     */
    private void refreshClipAdapterItem(boolean isChange) {
        if (inspectPresenterHasNull()) {
            return;
        }
        if (mPresenter.getConnectLayersSize() <= 1) {
            clipList.get(7).setEdit(false);
        } else {
            clipList.get(7).setEdit(true);
        }

        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) {

            clipList.get(3).setEdit(false);

            clipList.get(4).setEdit(false);

            clipList.get(8).setEdit(false);
            clipList.get(9).setEdit(false);
        }else{
            clipList.get(3).setEdit(true);

            clipList.get(4).setEdit(true);

            clipList.get(8).setEdit(true);
            clipList.get(9).setEdit(true);
        }


        // Replacing the data also reinstalls the click listener, which resets the rotation angle
        // to 90. notifyDataSetChanged runs in both branches.
        if (isChange) {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

}
