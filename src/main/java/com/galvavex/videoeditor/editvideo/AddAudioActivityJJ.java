/*
 * Runs a multi-clip video editing screen on the LSOEditPlayer, where the clips picked before
 * launch become LSOAssets and the player is created asynchronously. When the player is ready,
 * init() wires the presenter, the thumbnail strip, the timeline of added layers and the horizontal
 * scroll view. EditVideoPresenter owns the layers and calls back through the
 * EditVideoContract.View methods here to add, replace, delete or reverse thumbnail strips and
 * timeline entries. Player time and scroll position follow each other: playback progress scrolls
 * the view, and a user scroll seeks the player while it is paused. One menu adapter is shared
 * between the main clip menu and a picture-in-picture menu by swapping its data and click
 * listener, and media picked in the picker activity comes back through onActivityResult.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.adapter.ClipAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.BackgroundDialog;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.galvavex.videoeditor.editvideo.dialog.FilterDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoAdjustDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoBeautyDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoNoTransparentDialog;
import com.galvavex.videoeditor.editvideo.dialog.VideoSizeRatioDialog;
import com.galvavex.videoeditor.editvideo.dialog.VolumeDialog;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.CoverPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.CropPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.DubbingMenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.VariableSpeedPopupwindowJJ;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.ClipBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.MosaicView2;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMosaicRect;
import com.lansosdk.box.LSORect;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKDurationChangedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑
 */
public class AddAudioActivityJJ extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View
{
    /**
     * Static and not assigned anywhere in this class. When it is set and has a non-zero width and
     * height, initEditPlayer creates the player at that size, and loadingVideoCache always passes
     * it to the presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    LSOEditPlayer editPlayer;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    ImageView vPlay;
    RecyclerView rvClip;
    LinearLayout container_all;
    LinearLayout rvVideoOperate;
    LinearLayout recordAudioConfirm;
    RelativeLayout rlTime;
    RelativeLayout container;
    LSOLayerTouchView layerTouchView;
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    /**
     * Entries of the main clip menu, built once from the resource arrays; refreshClipAdapterItem
     * changes the edit flags of entries 4, 5, 8, 9 and 10 in place, so their order must match the
     * switch in initClipAdapter.
     */
    List<ClipBean> clipList;
    /**
     * Entries of the picture-in-picture menu, a subset of the main entries; its positions
     * therefore differ from clipList's, and initPipClipAdapter switches on this list's own
     * numbering.
     */
    List<ClipBean> pipList;
    ClipAdapter clipAdapter;  // 编辑操作
    LSOMosaicRect lsoMosaicRect;  // 马赛克 特效
    MosaicView2 mosaicView;
    ImageView close;
    TextView export;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;
    ImageView saveFrame;
    ImageView deleteFrame;
    VideoEditResourceUtil videoEditResourceUtil;
    TimeLine recodingTimeLine;
    List<MediaEntityBean> mSelectedList;
    FilterDialog filterDialog;  // 滤镜 资源
    VideoAdjustDialog videoAdjustDialog;  // 视频调整
    VariableSpeedPopupwindowJJ variableSpeedPopupwindowjj;  // 变速 特效
    VolumeDialog volumeDialog;  // 声音调整
    VideoBeautyDialog videoBeautyDialog;  // 美颜 特效
    VideoNoTransparentDialog videoNoTransparentDialog;  // 不透明度 调整
    BackgroundDialog backgroundDialog;
    /**
     * Static, so it outlives this activity instance; onExportSuccessSaveCache sets it, and
     * saveVideoCache1 hands it to the presenter when the user confirms quitting.
     */
    private static VideoCacheConfiguration cacheConfiguration;//导出配置
    SubmenuPopupWindow submenuPopupWindow;
    QuitEditPopupWindow quitEditPopupWindow;
    ExportPopupWindow exportPopupWindow;
    AnimationAddPopupWindow animationAddPopupWindow;  // 动画 特效 添加
    AnimationPopupwindow animationPopupwindow;  // 动画 特效
    CropPopupWindow cropPopupWindow;
    VideoSizeRatioDialog videoSizeRatioDialog;
    AdjustAttributePopupWindow adjustAttributePopupWindow; //调整属性
    /**
     * Read in onActivityResult to choose between inserting the picked media (true) and replacing
     * the current clip (false); the replace menu item sets it to false, and no line in this class
     * sets it to true.
     */
    private boolean isAddVideo;
    /**
     * Set to true when a layer on the player is dragged or scaled; nothing in this class resets
     * it.
     */
    boolean hasPropertyChange = false;
    String animationPath;
    /**
     * Set when the export progress dialog is closed; the next progress callback clears it instead
     * of updating the dialog text.
     */
    boolean isExportCanceled = false;
    CoverPopupWindow coverPopupWindow;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    private long addEffectTimeUs = 0;
    private DubbingMenuPopupWindow menuPopupWindow;

    public AddAudioActivityJJ()
    {
        // Hands the dubbing layout resource to BaseActivity; the views are looked up later in
        // findViews.
        super(R.layout.activity_dubbing_jj);
    }

    public RecyclerView getRvVideoOperate()
    {
        // Returns the clip RecyclerView (rvClip), not the rvVideoOperate layout of the same name,
        // which callers use as the anchor for bottom popups.
        return rvClip;
    }

    private void findViews()
    {
        // Every view reference used by the listeners is resolved here, so findViews must run
        // before initClickEvent or any player callback.
        editPlayer = findViewById(R.id.dubbing_audio_player);
        tvTimeCurrent = findViewById(R.id.dubbing_time_current);
        tvTimeTotal = findViewById(R.id.dubbing_time_total);
        vPlay = findViewById(R.id.dubbing_player_start);
        container_all = findViewById(R.id.bridatix_container_rl);
        rvVideoOperate = findViewById(R.id.dubbing_menus);
        recordAudioConfirm = findViewById(R.id.dubbing_audio_record_confirm_container);
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);
        customHorizontalScrollView = findViewById(R.id.horizontal_scrollview);
        thumbnailsView = findViewById(R.id.thumbnails_view);
        timeLineView = findViewById(R.id.time_line_view);
        close = findViewById(R.id.dubbing_audio_finish);
        export = findViewById(R.id.dubbing_audio_export);
        saveFrame = findViewById(R.id.add_key_frame);
        deleteFrame = findViewById(R.id.delete_key_frame);
        rlTime = findViewById(R.id.dubbing_time_container);
        container = findViewById(R.id.dubbing_time_view_container);
        mosaicView = findViewById(R.id.mosaic_view);
        rvClip = findViewById(R.id.rv_clip);
        // The add-video entry in the clip row is hidden on this screen.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    @Override
    public void getIntentData()
    {

        // The list is created lazily so that a second call appends to the existing selections
        // instead of dropping them.
        if (null == mSelectedList)
        {
            mSelectedList = new ArrayList<>();
        }

        // Copies the picker's current selections, then clears the loader's selected and added
        // state, so a picker opened later from this screen starts with none of the launch
        // selections.
        mSelectedList.addAll(localMediaLoader.getSelects());

        localMediaLoader.cancelAllSelectedOrAdded();
    }

    @Override
    public void initView()
    {
        // Views are found and the presenter attached before the selection check, because
        // initClickEvent and the later player callbacks use both.
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();

        // Nothing was selected, so the screen shows a toast and closes before any asset or player
        // work starts.
        if (mSelectedList.size() == 0)
        {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }

        // Resource helper created with matting support; its menu title and icon arrays feed
        // initClipRvData, and its prepare() runs later on a background executor in initVideo.
        videoEditResourceUtil = VideoEditResourceUtil.getInstanceWithMatting(this.getApplicationContext());

        List<LSOAsset> lsoAssets = new ArrayList<>();

        try
        {
            // Each selected path becomes one LSOAsset. One failing file aborts the whole load with
            // a dialog, and the player is then never created.
            for (int i = 0; i < mSelectedList.size(); i++)
            {
                lsoAssets.add(new LSOAsset(mSelectedList.get(i).path));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        if (lsoAssets.isEmpty())
        {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }

        // Only starts asynchronous player creation; init() runs later from the player's onCreate
        // callback, whereas initClipRv below runs immediately on this call.
        initEditPlayer(lsoAssets);

        initClipRv();
    }

    private void initClipRv()
    {
        // Horizontal list for the bottom menu; nested scrolling is turned off so it does not take
        // scroll gestures from an enclosing scroll parent.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        rvClip.setLayoutManager(mLayoutManager);
        rvClip.setNestedScrollingEnabled(false);
        initClipRvData();
        initClipAdapter();
    }

    private void initClipRvData()
    {
        clipList = new ArrayList<>();
        pipList = new ArrayList<>();
        // One entry per title in the resource arrays, all created editable; the icon array must be
        // at least as long as the title array.
        for (int i = 0; i < videoEditResourceUtil.getClipMenuTitle().length; i++)
        {
            ClipBean clipBean = new ClipBean(videoEditResourceUtil.getClipMenuIcon()[i], videoEditResourceUtil.getClipMenuTitle()[i], true);
            clipList.add(clipBean);
        }
        // The picture-in-picture menu takes main entries 0, 2, 3, 5, 7, 8, 10, 11, 12, 13 and 14.
        // Pip position 3 therefore maps to main entry 5 (volume), and pip position 5 to main entry
        // 8 (delete). This needs at least 15 entries in the resource arrays.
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

        // The same adapter instance later shows pipList through refreshPipClipAdapterItem and goes
        // back to clipList through refreshClipAdapterItem(true).
        clipAdapter = new ClipAdapter(R.layout.dialog_clip_item, clipList);
        rvClip.setAdapter(clipAdapter);
    }

    private void initClipAdapter()
    {
        // Main-menu click handling; positions follow clipList. Most items go through
        // inspectPresenterHasNull first and act on the presenter's current connect layer.
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            // Next rotation to apply. It lives in this listener instance, so each call to
            // initClipAdapter, which happens on every refreshClipAdapterItem(true), restarts it at
            // 90.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch (position)
                {
                    case 0: // 抠绿
                        if (inspectPresenterHasNull()) break;
                        // Toggles green-screen keying on the current clip; turning it on also sets
                        // the keying level to 10.
                        if (mPresenter.getCurrentLayer().isGreenMatting())
                        {
                            mPresenter.getCurrentLayer().cancelGreenMatting();
                        } else
                        {
                            mPresenter.getCurrentLayer().setGreenMatting();
                            mPresenter.getCurrentLayer().setGreenMattingLevel(10);
                        }
                        break;
                    case 1: // 替换视频
                    {
                        // Tells onActivityResult to replace the current clip with the single item
                        // (maximum 1) picked in the selector.
                        isAddVideo = false;
                        jumpToSelectorAc(1, Constant.DEFAULT_CODE);
                        break;
                    }
                    case 2: // 滤镜
                        if (inspectPresenterHasNull()) break;
                        initFilterDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 3: // 调整
                        if (inspectPresenterHasNull()) break;
                        initVideoAdjustDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 4: // 变速
                        // The speed popup is built once, with the player, and reused; unlike most
                        // items, this one does not check the presenter first.
                        if (variableSpeedPopupwindowjj == null)
                        {
                            View view1 = getLayoutInflater().inflate(R.layout.dialog_variable_speed, null);
                            variableSpeedPopupwindowjj = new VariableSpeedPopupwindowJJ(view1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, AddAudioActivityJJ.this, editPlayer);
                        }
                        variableSpeedPopupwindowjj.cancelEnable(true);
                        variableSpeedPopupwindowjj.setBottomPopup(rvVideoOperate);
                        break;
                    case 5: // 音量
                        if (inspectPresenterHasNull()) break;
                        initVolumeDialog(mPresenter.getCurrentConnectLayer());
                        break;
                    case 6: // 美颜
                        if (videoBeautyDialog == null)
                        {
                            videoBeautyDialog = new VideoBeautyDialog(AddAudioActivityJJ.this, true, R.layout.dialog_video_beauty);
                        }
                        if (inspectPresenterHasNull()) break;
                        videoBeautyDialog.setBottom();
                        videoBeautyDialog.show();

                        // Starts the slider at the clip's current beauty level and writes that
                        // level back; later slider moves apply live through onProgressChange.
                        videoBeautyDialog.beauty = mPresenter.getCurrentLayer().getBeautyLevel();
                        videoBeautyDialog.seekBarBeauty.setCurrentValue(videoBeautyDialog.beauty);
                        mPresenter.getCurrentLayer().setBeautyLevel(videoBeautyDialog.beauty);

                        videoBeautyDialog.seekBarBeauty.setOnProgressListener(new CustomSeekBar.onProgressListener()
                        {
                            @Override
                            public void onProgressChange(float v)
                            {
                                mPresenter.getCurrentLayer().setBeautyLevel(v);
                            }

                            @Override
                            public void onChangeEnd(float v)
                            {

                            }

                            @Override
                            public void onChangeStart(float v)
                            {

                            }
                        });
                        break;
                    case 7: //  不透明度
                        if (inspectPresenterHasNull()) break;
                        // The dialog's helper installs its own progress listener first; the
                        // listener set here updates the current layer on every move and records an
                        // automatic key frame at the player time when the drag ends.
                        initVideoNoTransparentDialog(mPresenter.getCurrentConnectLayer());
                        videoNoTransparentDialog.seekBarOpacity.setOnProgressListener(new CustomSeekBar.onProgressListener()
                        {
                            @Override
                            public void onProgressChange(float value)
                            {
                                mPresenter.getCurrentLayer().setOpacityPercent(value);
                            }

                            @Override
                            public void onChangeEnd(float value)
                            {
                                mPresenter.setKeyFrameAuto(editPlayer.getCurrentTimeUs());
                            }

                            @Override
                            public void onChangeStart(float v)
                            {

                            }
                        });
                        break;
                    case 8: // 删除
                        // Deleting is allowed only while more than one strip exists. For example,
                        // with three clips, deleting index 2 leaves two, so checkIndex is clamped
                        // to 1 and that strip becomes current.
                        if (thumbnailsManager.getThumbnailStrips().size() > 1)
                        {
                            if (inspectPresenterHasNull()) break;
                            int index = mPresenter.deleteConnectLayer();
                            int checkIndex = index < mPresenter.getConnectLayersSize() ? index : mPresenter.getConnectLayersSize() - 1;
                            float scrollDistance = thumbnailsManager.getScrollDistanceByIndex(checkIndex);
                            // Scrolls so that the screen centre lands 20 px past the start of the
                            // chosen strip. With a 1080 px screen and a strip at 1500 px, the
                            // scroll is 1500 − 520 = 980 px, and the centre is at 1520.
                            customHorizontalScrollView.setScrollX((int) scrollDistance - (MeasureUtil.getScreenWidth(AddAudioActivityJJ.this) / 2 - 20));
                            mPresenter.setCurrentVideoIndex(checkIndex);
                            refreshClipAdapterItem(false);
                        }
                        break;
                    case 9:  // 倒放
                        if (inspectPresenterHasNull()) break;
                        // Image clips cannot be reversed. The return exits the listener directly,
                        // which has the same effect as break here.
                        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) return;
                        // Flips the reverse state of the current clip and pauses, so that the
                        // preview restarts from a still frame.
                        mPresenter.reverseVideo(!mPresenter.getCurrentLayer().isVideoReverse());
                        pause();
                        break;
                    case 10:  // 剪裁
                        if (inspectPresenterHasNull()) break;
                        initCropPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 11:  // 动画
                        if (inspectPresenterHasNull()) break;
                        initAnimationPopupWindow(mPresenter.getCurrentConnectLayer());
                        break;
                    case 12:  // 旋转
                        if (inspectPresenterHasNull()) break;
                        // The angle passed is an absolute rotation, not a step. The update below
                        // gives the sequence 90, 180, 270, 360, then back to 90, because 360 is
                        // reset to 0 before 90 is added.
                        mPresenter.getCurrentLayer().setRotation(angle);
                        angle = angle == 360 ? 0 : angle;
                        angle += 90;
                        // Rebinds the touch frame so that its outline follows the rotated layer.
                        layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                        break;
                    case 13:  // 水平翻转
                        if (inspectPresenterHasNull()) break;
                        // Each flip item decides from its own axis alone whether to cancel or set
                        // a mirror, and the set call passes false for the other axis.
                        if (mPresenter.getCurrentLayer().isMirrorX())
                        {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else
                        {
                            mPresenter.getCurrentLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 14:  // 垂直翻转
                        if (inspectPresenterHasNull()) break;
                        if (mPresenter.getCurrentLayer().isMirrorY())
                        {
                            mPresenter.getCurrentLayer().cancelLayerMirror();
                        } else
                        {
                            mPresenter.getCurrentLayer().setLayerMirror(false, true);
                        }
                        break;
                }
            }
        });
    }

    private void initClickEvent()
    {
        // A single button toggles between play and pause based on the player's current state;
        // play() and pause() also switch the button icon.
        vPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (editPlayer.isPlaying())
                {

                    pause();
                } else
                {
                    play();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Playback is paused before the quit popup is shown over the editor.
                pause();
                initQuitEditPopupWindow();
            }
        });
        export.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)//编辑_导出
            {
                // An empty access token sends the user to the login screen, and no export popup or
                // listener is set up.
                if (UserInfoCache.get().getAccess_tokenmembers().equals(""))
                {
                    MineLoginActivity.launchActivity(AddAudioActivityJJ.this);

                } else
                {
                    // The resolution popup calls startExport from its buttons, so the progress and
                    // completion listeners registered just below are in place before any export
                    // can begin.
                    initExportPopupWindow();
                    ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityJJ.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener()
                    {
                        @Override
                        public void onClose()
                        {
                            // Cancels the running export and raises the flag that suppresses the
                            // next progress update.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener()
                    {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentUs, int percent)
                        {
                            // Progress text shows the percent followed by a loading string; one
                            // callback after a cancel only clears the flag.
                            if (!isExportCanceled)
                            {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else
                            {
                                isExportCanceled = false;
                            }
                        }
                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener()
                    {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath)
                        {
                            // The edit cache is saved with type "2" and the exported path before
                            // the file check, so it is saved whether or not the file exists.
                            saveVideoCache2("2", dstPath);
                            // When the exported file exists, the preview screen opens and this
                            // editor closes; otherwise an import-failure dialog is shown. In both
                            // cases the progress dialog is then dismissed.
                            if (LanSongFileUtil.fileExist(dstPath))
                            {
                                DemoUtil.startPreviewVideo(AddAudioActivityJJ.this, dstPath);
                                finish();
                            } else
                            {
                                DemoUtil.showDialog(AddAudioActivityJJ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The player is paused along with the activity; onResume resumes it asynchronously, with
        // an empty callback.
        editPlayer.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        editPlayer.onResumeAsync(new OnResumeListener()
        {
            @Override
            public void onResume()
            {
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the player after the activity's own teardown.
        editPlayer.onDestroy();
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer()
    {
        return editPlayer;
    }

    @Override // 设置转场 效果
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs)
    {
        // A transitionIndex of 0 means no transition, so the strip's transition marker is removed;
        // any other index marks the strip with the given duration.
        if (transitionIndex != 0)
        {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else
        {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override // 视频 裁剪时
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel)
    {
        if (thumbnailsManager == null) return;
        // Converts the cut from microseconds to pixels at Constant.PERBITMAP_SIZE pixels per
        // second. If that constant were 100, a left cut of 2,500,000 µs would become 250 px. The
        // left side is applied and closed before the right side.
        float startFloatX = (leftCutUs * 1F / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipLeft(startFloatX, index);
        thumbnailsManager.stopClipLeft(isCancel);

        float endFloatX = (rightCutUs * 1F / 1000 / 1000) * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(endFloatX, index);
        thumbnailsManager.stopClipRight(isCancel);

        thumbnailsView.invalidate();
    }

    @Override // 倒放
    public void onThumbnailsViewReverse(int index)
    {
        if (thumbnailsManager == null) return;
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override // 刷新 视频缩影图
    public void onAsyncLoadVideoThumbnailBitmaps(final int[] indexArray)
    {
        // Reserves a strip for every index first, so that thumbnails arriving asynchronously for
        // any index already have a strip to fill.
        if (inspectPresenterHasNull()) return;
        // The total and current time labels are refreshed once when the thumbnail loading begins.
        refreshTime();  // 刷新总时长 (异步加载缩略图时 刷新一次)
        // 需要缩略图 实例对象
        for (int index : indexArray)
        {
            ConnectLayer layer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(layer.getThumbnailsWidth(), index);
        }
        // 获取缩略图、复制到thumbnailsManager
        for (final int index : indexArray)
        {
            // Requests the thumbnails of each clip asynchronously; each bitmap is appended to its
            // clip's strip as it arrives.
            mPresenter.getConnectLayerByIndex(index).getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener()
            {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap)
                {
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean isSucc)
                {
                    // When the manager reports that loading is complete for this index, the time
                    // labels are redrawn, the first bitmap of the first strip becomes the cover
                    // icon, and the saved edit cache is loaded.
                    if (thumbnailsManager.loadOverThumbnailsBitmap(index))
                    {
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0)
                        {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        loadingVideoCache();
                    }
                }
            });
        }
    }

    @Override // 从时间轴删除视频 删除视频 帧
    public void onDeleteVideoThumbnails(int deletedIndex)
    {
        if (inspectPresenterHasNull()) return;
        // The time is refreshed before the strip is removed, and the touch frame is cleared
        // because the layer it outlined is gone.
        refreshTime();
        thumbnailsManager.deleteThumbnailStrip(deletedIndex);
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        layerTouchView.clearAllLayers();
    }


    @Override // 替换视频后 重新加载该视频的缩略图
    public void onReplaceVideoThumbnails(int checkIndex)
    {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(checkIndex);
        // Clears the strip at checkIndex and resizes it to the new clip's thumbnail width at the
        // current height before the new bitmaps are added.
        thumbnailsManager.replaceThumbnailStrip(checkIndex, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());

        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener()
        {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap)
            {
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, checkIndex);
            }

            @Override
            public void onCompleted(boolean isSucc)
            {
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override // 添加视频 到 时间轴
    public void onInsertVideoThumbnails(int checkIndex)
    {
        if (inspectPresenterHasNull()) return;
        refreshTime();
        // Drops any transition between the inserted clip and the one before it, in the presenter
        // and on the strip. For an insert at index 0, index −1 is passed.
        mPresenter.removeTransition(checkIndex - 1);
        thumbnailsManager.removeTransitionStatus(checkIndex - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index)
    {
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) // 添加新元素到 时间轴
    {
        // The timeline x is the minimum scroll distance, plus the start time in pixels, plus half
        // the screen width. For example, with a 3 s start, 100 px per second, min 0 and a 1080 px
        // screen, x is 300 + 540 = 840.
        float minDistance = customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1F / 1000 / 1000 * Constant.PERBITMAP_SIZE) + MeasureUtil.getScreenWidth(this) / 2;
        timeLinesManager.addTimeLine(totalLayer, minDistance, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer layer) // 从时间轴删除 元素
    {
        // The touch frame is cleared before the timeline entry is removed, so that no outline
        // stays on a deleted layer.
        layerTouchView.clearAllLayers();
        timeLinesManager.deleteTimeLine(layer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer layer) // 设置 画中画 图层在时间轴的位置
    {
        // Same position formula as onAddedLayerToTimeView, with the type fixed to "pip"; nothing
        // happens when the managers or the layer are null.
        if (timeLinesManager != null && customHorizontalScrollView != null && layer != null)
        {
            float startX = layer.getStartTime() * 1F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
            float minX = customHorizontalScrollView.getMinScrollDistance();
            float finalX = startX + minX + MeasureUtil.getScreenWidth(this.getApplicationContext()) / 2;
            timeLinesManager.addTimeLine(layer, finalX, "pip");
        }
    }

    @Override
    public void onResetLayerTouchView()
    {
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview()
    {
        // Restarts the preview; true is the same argument that startPreview() uses during init.
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus()
    {
        // The check is cleared on the UI thread, as Android requires for view changes.
        AddAudioActivityJJ.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck)
    {
        // When moving right to a later clip, the scroll puts the screen centre 20 px past the
        // start of the clip's strip; a distance of −1 means no strip was found, and nothing
        // scrolls.
        if (previousIndex < checkedIndex && isUserCheck) // 自动滚动到选中的视频
        {
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (distance != -1) customHorizontalScrollView.setScrollX((int) distance - (MeasureUtil.getScreenWidth(this) / 2 - 20));
        }
        if (previousIndex > checkedIndex && isUserCheck)
        {
            float distance = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            // When moving left to an earlier clip, the scroll aligns on the strip's end. For
            // example, a strip from 800 px to 1300 px on a 1080 px screen gives a scroll of 1300 −
            // 540 − 20 = 740.
            if (distance != -1) customHorizontalScrollView.setScrollX((int) (distance + thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width()) - MeasureUtil.getScreenWidth(this) / 2 - 20);
        }
    }


    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs)
    {
        // The key frame's time is converted to pixels in the same way as the clip cuts, so the
        // marker lines up with the thumbnails.
        float timeX = timeUs * 1F / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, timeX);
    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex)
    {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame()
    {
        thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex)
    {
        // The strip update runs on the UI thread. Only the key-frame and video indices are used;
        // the pass flag is ignored.
        AddAudioActivityJJ.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration conf)
    {
        // Stored statically so that a later quit within the app can still save the cache with this
        // configuration.
        AddAudioActivityJJ.cacheConfiguration = conf;
    }

    public void play()
    {
        // Key-frame buttons are hidden during playback. The strip check is cleared only once init
        // has created the manager.
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null)
        {
            thumbnailsManager.cancelCheck();
        }
        if (editPlayer != null)
        {
            startPlayback();
        }
    }

    public void pause()
    {
        // Guarded because the buttons can be tapped before the player view exists.
        if (editPlayer != null)
        {
            pausePlayback();
        }
    }

    private void refreshTime()
    {

        if (inspectPresenterHasNull()) return;
        // The presenter recomputes its video info first, so that getTotalDurationUs reflects the
        // latest cuts and clips.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    private void initSettingPopupWindow(String title, final String menuType, final TotalLayer layer)
    {
        // The attribute popup is created without being shown, because the submenu needs a
        // reference to it.
        initAdjustAttributePopupWindowNoShow();

        // A null layer gives a toast and shows no submenu.
        if (layer == null)
        {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null)
        {
            // The submenu is created once, with the current height of the menu row; later calls
            // only retarget it to the new layer and type.
            int height = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), LinearLayout.LayoutParams.MATCH_PARENT, height, this);
            submenuPopupWindow.cancelEnable(false);
        }

        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(layer);
        submenuPopupWindow.setMenuType(menuType);
        // It is shown only when not already visible, so repeated taps on timeline entries update
        // it in place.
        if (!submenuPopupWindow.isShowing())
            submenuPopupWindow.setBottomPopup(rvVideoOperate);

        // The delete handler is attached only on the first call. It receives the layer as an
        // argument, so it does not depend on the layer captured by this call.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null)
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener()
            {
                @Override
                public void onDeleteLayer(TotalLayer layer)
                {
                    if (inspectPresenterHasNull()) return;
                    // A layer the presenter can no longer find gives a failure toast; otherwise
                    // the layer is deleted and its path is deselected in the media loader.
                    int position = mPresenter.findTotalLayerPosition(layer);
                    if (position == -1)
                    {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }
                    mPresenter.deleteAddedLayer(layer);
                    localMediaLoader.cancelSelected(layer.getPath());
                }
            });

        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initAnimationPopupWindow(layer);
            }
        });
        // Closing the submenu also clears the touch frame and the timeline selection, so that no
        // layer stays highlighted.
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    private void initAdjustAttributePopupWindowNoShow()
    {
        if (adjustAttributePopupWindow == null)
        {
            // Height covers the scroll view plus the time row, measured when this method is first
            // called.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), LinearLayout.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    private void initAnimationPopupWindow(final CommonLayer layer)
    {
        // The row height is read on every call but is used only when the popup is first created;
        // the three buttons below are rebound to the given layer each time.
        int height = rvVideoOperate.getHeight();
        if (animationPopupwindow == null)
        {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), LinearLayout.LayoutParams.MATCH_PARENT, height, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        // 入场动画
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, layer);
            }
        });
        // 出场动画
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, layer);
            }
        });
        // 组合动画
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, layer);
            }
        });
    }

    private void initAnimationAddPopupWindow(final int type, final CommonLayer layer)
    {
        if (animationAddPopupWindow == null)
        {
            // Sized to the time view container on first creation, then reused for the in, out and
            // group types.
            int height = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), LinearLayout.LayoutParams.MATCH_PARENT, height, this);
            animationAddPopupWindow.cancelEnable(true);
        }

        if (inspectPresenterHasNull()) return;

        animationAddPopupWindow.setType(type);
        // The duration slider runs from 0.1 s to the presenter's duration in seconds. For example,
        // 8,000,000 µs gives a range of 0.1 to 8.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, ((float) mPresenter.getDuration() * 1F / 1000 / 1000));
        // When the layer already has an animation of this type, the slider shows its duration, and
        // the matching list item is highlighted 200 ms later through mHandler.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && layer.getLsoAnimationIn() != null)
        {
            animationAddPopupWindow.animation_time.setCurrentValue(layer.getAnimationInDuration() * 1F / 1000 / 1000);
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(layer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && layer.getLsoAnimationOut() != null)
        {
            animationAddPopupWindow.animation_time.setCurrentValue(layer.getAnimationOutDuration() * 1F / 1000 / 1000);
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(layer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && layer.getLsoAnimationGroup().size() != 0)
        {
            animationAddPopupWindow.animation_time.setCurrentValue(layer.getAnimationGroupDuration() * 1f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);

        } else //选中没有动画
        {
            // With no animation of this type, the duration row is hidden, the slider is set to 1
            // s, and the layer's duration for that type is set to 1,000,000 µs so that it matches.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1f);
            switch (type)
            {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    layer.setAnimationInDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    layer.setAnimationOutDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    layer.setAnimationGroupDuration(1000000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null)
        {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }

        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        // Index 0 in the animation list removes the animation of the current type and hides the
        // duration row; any other index applies that animation.
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener()
        {
            @Override
            public void OnAddAnimation(int index)
            {
                if (index == 0)
                {
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type)
                    {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            layer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            layer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            layer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else
                {
                    switch (type)
                    {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            // Keeps the duration set before the new animation: the animation is
                            // set with false and the kept duration is reapplied with true.
                            long duration = layer.getAnimationInDuration();
                            layer.setLsoAnimationIn(animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityJJ.this, index), index, false);
                            layer.setAnimationInDuration(duration, true);
                            layer.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            long duration1 = layer.getAnimationOutDuration();
                            layer.setLsoAnimationOut(animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityJJ.this, index), index, false);
                            layer.setAnimationOutDuration(duration1, true);
                            layer.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            long duration2 = layer.getAnimationGroupDuration();
                            // A group duration of 0 falls back to the slider value. For example,
                            // 1.5 on the slider gives 1,500,000 µs.
                            duration2 = duration2 == 0 ? (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000 * 1000) : duration2;
                            // At most 20 group animations, as counted by the presenter across the
                            // connect layers; at the limit, a toast is shown and nothing is added.
                            if (mPresenter.getConnectLayerAnimationCount() < 20)
                            {
                                // Group animations are anchored at the player's current time, and
                                // the counter shows the new group size.
                                layer.setLsoAnimationGroup(animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityJJ.this, index), index, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText("" + layer.getLsoAnimationGroup().size());
                                layer.setAnimationGroupDuration(duration2, true);

                            } else
                            {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                return;
                            }
                            break;
                    }
                }
            }
        });

        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener()
        {
            @Override
            public void onProgressChange(float value)
            {

            }

            @Override
            public void onChangeEnd(float value)
            {
                // The duration is committed only when the drag ends, converted from seconds to
                // microseconds for the selected type.
                switch (type)
                {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        layer.setAnimationInDuration((long) (value * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        layer.setAnimationOutDuration((long) (value * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        layer.setAnimationGroupDuration((long) (value * 1000 * 1000), true);
                        break;
                }
            }

            @Override
            public void onChangeStart(float value)
            {
            }
        });
    }

    private void initCustomHorizontalScrollView()
    {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // Every scroll change tries to seek. distanceTransTimeAndSeekTo ignores it during
                // playback, so scrolls driven by playback do not seek back.
                distanceTransTimeAndSeekTo(scrollX);
            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener()
        {
            @Override
            public void onTouchScroll()
            {
                // A touch drag on the timeline pauses playback, which lets the following scroll
                // events seek.
                if (editPlayer.isPlaying())
                    pause();
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener()
        {
            @Override
            public void onMinLimitChange(float distance, boolean isResetLayer)
            {
                // Scroll-view limits are converted to timeline x by adding half the screen width,
                // the same offset used when timeline entries are placed.
                int entiretyLeftX = (int) (distance + MeasureUtil.getScreenWidth(AddAudioActivityJJ.this) / 2);
                timeLinesManager.setEntiretyLeftLimit(entiretyLeftX, isResetLayer);
            }

            @Override
            public void onMaxLimitChange(float distance)
            {
                int entiretyRightX = (int) (distance + MeasureUtil.getScreenWidth(AddAudioActivityJJ.this) / 2);
                timeLinesManager.setEntiretyRightLimit(entiretyRightX);
            }
        });

        customHorizontalScrollView.hideAddCoverView();
    }

    public void distanceTransTimeAndSeekTo(float scrollX)
    {

        // Returning while playing prevents a feedback loop, because scrollToTime moves the scroll
        // view during playback.
        if (editPlayer == null || editPlayer.isPlaying()) return;

        if (customHorizontalScrollView == null || tvTimeCurrent == null) return;

        float percent;

        // A negative scroll is ignored. Otherwise the fraction between the min and max scroll is
        // clamped to 0 through 1. For example, with min 100, max 1100 and scroll 350, the fraction
        // is 0.25, and a 10 s total seeks to 2,500,000 µs.
        if (scrollX >= 0)
        {
            float v1 = scrollX - customHorizontalScrollView.getMinScrollDistance();
            float v2 = customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance();
            float v = v1 * 1F / (v2 * 1F);  // v 会大于某个值,所以需与1 比较,而且跟小于0
            percent = v > 1F ? 1F : (v < 0F ? 0F : v);
            long seekTo = (long) (percent * mPresenter.getTotalDurationUs());
            editPlayer.seekToTimeUs(seekTo);
            tvTimeCurrent.setText(TimeUtil.generateTime(seekTo)); // 手动滑动  根据 左侧滑动距离 刷新 currentText
        }
    }


    private void initEditPlayer(List<LSOAsset> lsoAssets)
    {
        // The touch view is attached to the player before creation, so that layer touches can
        // reach it once layers exist.
        layerTouchView.setTouchPlayer(editPlayer);
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener()
        {
            @Override
            public void onDurationChanged(long duration)
            {
                // Any change in duration refreshes the time labels and redraws the time marks on
                // the scroll view.
                if (inspectPresenterHasNull()) return;
                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener()
        {
            @Override
            public void onBeforeRenderFrame(long currentUs)
            {
                // Called for each rendered frame. The presenter updates the current clip index,
                // applies key-frame values at that time and looks up the key frame at that time,
                // in that order.
                if (inspectPresenterHasNull()) return;
                mPresenter.autoChangeCurrentPosition(currentUs);
                mPresenter.setValueAtTimeUs(currentUs);
                mPresenter.findKeyFrame(currentUs);
            }
        });
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener()
        {
            @Override
            public void onLayerTouchDown(LSOLayer layer)
            {
            }

            @Override
            public void onLayerTouchMove(LSOLayer layer, float currentXInView, float currentYInView)
            {
                // Dragging or scaling a layer marks that a property changed; the other touch
                // events do nothing here.
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchUp()
            {
            }

            @Override
            public void onLayerTouchScale(LSOLayer layer, float currentXInView, float currentYInView)
            {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer layer, float currentRotate)
            {
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer layer, float currentRotateX, float currentRotateY, float currentRotateZ)
            {
            }
        });

        // Container mode with a fixed size is used only when a record operation with non-zero
        // dimensions exists; otherwise the player uses normal mode. In both cases init() runs on
        // creation, and any failure gives an error toast.
        if (recordPlayerOperation != null && recordPlayerOperation.getWidth() != 0 && recordPlayerOperation.getHeight() != 0)
        {
            // 打开录屏容器编辑模式,并指定录屏视频的宽高.
            editPlayer.onCreateAsync(lsoAssets, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener()
            {
                @Override
                public void onCreate()
                {
                    try
                    {
                        init();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else
        {
            // 打开普通编辑模式
            editPlayer.onCreateAsync(lsoAssets, new OnCreateListener()
            {
                @Override
                public void onCreate()
                {
                    try
                    {
                        init();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }
    }

    private void init() throws IOException, LSOFileNotSupportException
    {
        // Order matters. The touch view is sized and player touch is turned off first. Presenter
        // listeners come before the managers, the managers before the scroll view listeners that
        // use them, and clips are connected before the preview starts.
        resetLayerTouchView();
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    private void initCompositionManager()
    {
        if (inspectPresenterHasNull()) return;

        // Presenter listeners are installed before clips are connected in initVideo. The
        // add-key-frame button then records a key frame at the current player time.
        mPresenter.initListener();

        saveFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (inspectPresenterHasNull()) return;
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    private void initTimeView()
    {
        // Creates the strip and timeline managers that most callbacks in this class use; before
        // init runs they are null, which play() and some callbacks check for.
        thumbnailsManager = new ThumbnailsManager(AddAudioActivityJJ.this, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        timeLinesManager = new TimeLinesManager(timeLineView);
        // The timeline starts with the strip's total width, and onTotalWidthChange keeps them
        // equal afterwards.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener()
        {
            @Override
            public void onChecked(int checkIndex)
            {
                // Checking a strip clears any timeline selection, makes that clip current in the
                // presenter, binds the touch frame to it and restores the main menu.
                timeLinesManager.clearCheck();
                if (inspectPresenterHasNull()) return;
                mPresenter.setCheckLayer(checkIndex);
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                refreshClipAdapterItem(true);
                // A clip with key frames lets its layer find the frame at the current time; a clip
                // without them shows only the add-key-frame button.
                if (mPresenter.getCurrentConnectLayer().isHasKeyFrame())
                {
                    mPresenter.getCurrentConnectLayer().findKeyFrame(editPlayer.getCurrentTimeUs());
                } else
                {
                    saveFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                }

                if (submenuPopupWindow != null) submenuPopupWindow.dismiss();

                // Selecting a clip always pauses playback and closes any open submenu.
                pause();
            }

            @Override
            public void onCancelChecked(int checkIndex)
            {
                // Unchecking hides both key-frame buttons and removes the touch frame.
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener()
        {
            @Override
            public void onTransitionChange(int index, long us)
            {
                if (inspectPresenterHasNull()) return;
                // A dragged transition duration is passed on with false as the last argument.
                mPresenter.setChangeTransitionDuration(index, us, false);
            }
        });

        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener()
        {
            @Override
            public void onPrepare(int index)
            {

            }

            @Override
            public void onLeftChange(int index, float distance, float scrollX)
            {

            }

            @Override
            public void onLeftChangeEnd(int index, float distance, boolean isResetLayer)
            {
                // A zero-distance drag changes nothing, so the recalculation below is skipped.
                if (distance == 0)
                {
                    return; // 没必要做后面 操作了,一些不能 做的也能规避
                }
                if (inspectPresenterHasNull()) return;
                long startTime = mPresenter.getCutStarTimeUs();
                long endTime = mPresenter.getCutEndTimeUs();

                // A −1 cut time is only logged, and the calculation continues with that value.
                if (startTime == -1 || endTime == -1)
                {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Converts the drag in pixels to microseconds. For example, 50 px at 100 px per
                // second gives 500,000 µs, which moves the cut start later by that much.
                long timeChange = (long) ((distance / Constant.PERBITMAP_SIZE * 1000 * 1000));

                startTime = startTime + timeChange;
                // The scroll view's minimum shifts by the same distance; the true argument marks a
                // drag on the first clip.
                customHorizontalScrollView.setMinScrollOffsetDistance(distance, index == 0);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isResetLayer)
                {
                    // On reset, the amount passed becomes the duration minus the change, and a
                    // start that became negative is clamped to 0. Timeline entries are then
                    // shifted to follow the strip.
                    timeChange = mPresenter.getDuration() - timeChange;
                    startTime = startTime >= 0 ? startTime : 0;
                    mPresenter.setCutoffLayerDuration(startTime, endTime, timeChange);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, index == 0);
                }
            }

            @Override
            public void onRightChange(int index, float distance, float scrollX)
            {

            }

            @Override
            public void onRightChangeEnd(int index, float distance, boolean isResetLayer)
            {
                if (distance == 0)
                {
                    return; // 没必要做后面 操作了,一些不能 做的也能规避
                }
                if (inspectPresenterHasNull()) return;
                long startTime = mPresenter.getCutStarTimeUs();
                long endTime = mPresenter.getCutEndTimeUs();
                if (startTime == -1 || endTime == -1)
                {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                // Same pixel-to-microsecond conversion as on the left side, applied to the cut
                // end. The reset passes the duration plus the change, and entries are never
                // treated as the first clip here.
                long timeChange = (long) ((distance / Constant.PERBITMAP_SIZE * 1000 * 1000));
                endTime = endTime + timeChange;
                customHorizontalScrollView.setMaxScrollOffsetDistance(distance);
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isResetLayer)
                {
                    timeChange = timeChange + mPresenter.getDuration();
                    mPresenter.setCutoffLayerDuration(startTime, endTime, timeChange);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(distance, false);
                }
            }

            @Override
            public void onTotalWidthChange(int totalWidth, boolean isLeft)
            {
                // The scroll view and the timeline get the same width, reduced by 10 px, so that
                // they stay aligned.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isLeft)
                {
                    // A width change from the left side resets the minimum scroll to 0.
                    customHorizontalScrollView.setMinScrollDistance(0); // 左滑动总长依旧为0
                }
            }
        });

        // 重设时间轴的左右滚动边界
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener()
        {
            @Override
            public void onRest(float entiretyLeftOffsetX, float entiretyRightOffsetX)
            {
                // Resets both scroll limits from the strip's overall offsets; the maximum is
                // reduced by 10 px, matching onTotalWidthChange.
                customHorizontalScrollView.setMinScrollDistance((int) entiretyLeftOffsetX);
                customHorizontalScrollView.setMaxScrollDistance((int) entiretyRightOffsetX - 10);
            }
        });

        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener()
        {
            @Override
            public void onClickTimeLine(TimeLine timeLine)
            {
                // Picking a timeline entry clears any clip selection, the touch frame and the
                // key-frame buttons before the type-specific handling.
                thumbnailsManager.cancelCheck();
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                switch (timeLine.getType())
                {
                    // Effects open the shared settings submenu. Picture-in-picture entries close
                    // it, switch the bottom menu to the pip list, select the layer and bind the
                    // touch frame to it.
                    case "effect": // 点击 特效
                        initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
                        break;
                    case "pip": // 点击 画中画
                        if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
                        refreshPipClipAdapterItem(timeLine.getTotalLayer());
                        timeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(editPlayer, timeLine.getTotalLayer().getLsoLayer());
                        saveFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onCancelChecked(TimeLine timeLine)
            {

            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener()
        {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine)
            {

            }

            @Override
            public void onLongClickStop(TimeLine timeLine)
            {

            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float startTime, float duration)
            {
                if (inspectPresenterHasNull()) return;
                // After a long-press move, the new start is converted from seconds to
                // microseconds. For example, 2.3 s becomes 2,300,000 µs.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000));
            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener()
        {
            @Override
            public void onChangeTimeLine(TimeLine timeLine)
            {

            }

            @Override
            public void onChangeStop(TimeLine timeLine, final float startTime, final float endTime, final float leftTime, final float rightTime)
            {
                // The duration is computed from the edge times in seconds. For example, 1.0 to 3.5
                // gives 2,500,000 µs, and the start and both trims are converted the same way.
                long duration = (long) ((endTime - startTime) * 1000 * 1000);
                if (inspectPresenterHasNull()) return;
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), duration, (long) (leftTime * 1000 * 1000), (long) (rightTime * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int i)
            {
                // Deleting from the timeline removes the layer through the presenter; the timeline
                // entry itself is removed by the timeline manager.
                if (inspectPresenterHasNull()) return;
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
    }

    private void startPlayback()
    {
        // The button icon follows the player state, and these two helpers are the only places in
        // this class that change it.
        editPlayer.start();
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback()
    {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    private void initVideo() throws IOException, LSOFileNotSupportException
    {
        if (mSelectedList != null && mSelectedList.size() > 0)
        {
            try
            {
                // Resource preparation runs in the background on the serial AsyncTask executor;
                // clips are connected at once without waiting for it.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        videoEditResourceUtil.prepare();
                    }
                });
                if (inspectPresenterHasNull()) return;
                mPresenter.connectLayer(mSelectedList);
            } catch (Exception e)
            {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            // The launch selections are cleared after connecting, whether it worked or not, so
            // that they are not connected again.
            mSelectedList.clear();
        }
    }

    private void loadingVideoCache()
    {
        if (inspectPresenterHasNull()) return;
        // Called once the thumbnails are ready, so that restored state can use the strips.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    private void startPreview() throws IOException, LSOFileNotSupportException
    {
        // Preview starts before the listeners are set. An error dismisses any loading indicator
        // and shows a failure dialog.
        editPlayer.startPreview(true);
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener()
        {
            @Override
            public void onBridaTixSDKError(int what)
            {
                if (loadingUtil != null)
                    loadingUtil.dismiss();
                DemoUtil.showDialog(AddAudioActivityJJ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener()
        {
            @Override
            public void onBridaTixSDKPlayProgress(long currentUs, int percent)
            {
                // Playback progress drives the scroll position and the current time label; at 100
                // percent, scrollToTime pauses playback.
                scrollToTime(currentUs, percent);
                tvTimeCurrent.setText(TimeUtil.generateTime(currentUs)); // 播放视频 时 刷新 currentText
            }
        });
    }


    private void scrollToTime(long currentUs, int percent)
    {
        int scrollX = getScrollLengthByTime(currentUs);
        // Offsets the proportional length by the minimum scroll, and pauses when playback reports
        // 100 percent.
        customHorizontalScrollView.setScrollX(scrollX + customHorizontalScrollView.getMinScrollDistance());
        if (percent == 100)
        {
            pause();
        }
    }

    private int getScrollLengthByTime(long currentUs)
    {
        if (inspectPresenterHasNull()) return -1;
        // The scroll length is the fraction of the total duration times the scrollable range. For
        // example, 2.5 s of 10 s over a range of 100 to 2100 gives 0.25 × 2000 = 500, before the
        // minimum is added. With no presenter, the result is −1.
        double percent = currentUs * 1D / mPresenter.getTotalDurationUs();

        float start = customHorizontalScrollView.getMinScrollDistance();
        float end = customHorizontalScrollView.getMaxScrollDistance();
        return (int) (percent * ((end - start) * 1F));
    }

    private void selectLayer(LSOLayer lsoLayer)
    {
        // A null layer or one with an empty tag is treated as a candidate clip layer. When the
        // presenter has no such clip, for example after a tap on empty space, a toast is shown and
        // nothing is selected.
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) //已删除图层或，非画中画、贴纸、水印
        {
            int position = mPresenter.findConnectLSOLayer(lsoLayer); // 查找是否为视频图层
            if (position == -1) // 点击视频空白处,或删除状态
            {
                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add_video), true);
                return;
            }
            layerTouchView.setLayer(editPlayer, lsoLayer);   // 设置图层编辑框的状态
            // Reselecting the clip that is already checked only refreshes the touch frame;
            // otherwise its strip is checked, the main menu is refreshed and the submenu is
            // closed.
            if (thumbnailsManager.getCheckedIndex() == position) return;
            thumbnailsManager.checkThumbnailsStrip(position);
            refreshClipAdapterItem(true);
            if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
            return;
        }

        if (inspectPresenterHasNull()) return;
        // Tagged layers must also be found among the presenter's added layers and at a timeline
        // position; each failure gives its own toast.
        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(lsoLayer);  // 查找连接的 layout 是否为贴纸等可视层
        if (totalLayer == null)
        {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int position = mPresenter.findAddedLSOLayerPosition(lsoLayer); // 查找具体位置
        if (position == -1)
        {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        // An added layer takes the selection from the clips and highlights its timeline entry.
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(position, true);

        // Stickers open the settings submenu. Picture-in-picture layers switch the menu to the pip
        // list, and both then bind the touch frame.
        if (lsoLayer.getTag().equals("sticker"))
        {
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
            layerTouchView.setLayer(editPlayer, lsoLayer);
        } else if (lsoLayer.getTag().equals("pip"))
        {
            if (submenuPopupWindow != null) submenuPopupWindow.dismiss();
            refreshPipClipAdapterItem(totalLayer);
            layerTouchView.setLayer(editPlayer, lsoLayer);
        }
    }

    private void resetLayerTouchView()
    {

        ViewGroup.LayoutParams pars = layerTouchView.getLayoutParams();
        // The touch view's layout is resized to the player view, so that touch positions match the
        // rendered frame; it is set only when the size differs.
        if (pars.height != editPlayer.getViewHeight() || pars.width != editPlayer.getViewWidth())
        {
            pars.height = editPlayer.getViewHeight();
            pars.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(pars);
        }
    }

    public void initExportPopupWindow()
    {
        if (exportPopupWindow == null)
        {
            // Sized once to the scroll view plus the time row plus 220 dp.
            int height = customHorizontalScrollView.getHeight() + rlTime.getHeight() + MeasureUtil.dip2px(this, 220);
            exportPopupWindow = new ExportPopupWindow(getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null), LinearLayout.LayoutParams.MATCH_PARENT, height, this);
            exportPopupWindow.cancelEnable(true);
        }
        // When the popup is already showing, the method returns before the button listeners are
        // rebound.
        if (exportPopupWindow.isShowing()) return;
        exportPopupWindow.setBottomPopup(rvVideoOperate);
        // Each resolution button dismisses the popup and starts the export at that preset;
        // progress and completion go to the listeners set in initClickEvent.
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_360P);
            }
        });
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);
            }
        });
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);
            }
        });
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);
            }
        });
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);
            }
        });
    }

    private void saveVideoCache1(String type)
    {
        // Needs the thumbnail manager as well as the presenter; the first bitmap of the first
        // strip serves as the cache thumbnail, and nothing is saved when that strip has no bitmap.
        if (inspectPresenterHasNull() || thumbnailsManager == null) return;

        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0)
        {
            mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type);
        }
    }

    private void saveVideoCache2(String type, String path)
    {
        // Clears the static cacheConfiguration. Then, when the first strip has a bitmap, it hands
        // the type, that bitmap, the exported path and this activity to the presenter.
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) return;

        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() != null && thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() != 0)
        {
            mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type, path, this);
        }
    }

    private void initQuitEditPopupWindow()
    {
        if (quitEditPopupWindow == null)
        {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        // Confirming saves the cache with type "1" and then finishes through a handler message,
        // which initHandler turns into finish(). Cancelling finishes at once without saving.
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                quitEditPopupWindow.dismiss();
                finish();
            }
        });
        // The buttons are rebound on every call, even when the popup is already showing and will
        // not be shown again.
        if (quitEditPopupWindow.isShowing()) return;
        quitEditPopupWindow.setBottomPopup(rvVideoOperate);
    }

    @Override
    protected void initHandler(Message msg)
    {
        if (msg.what == 1104)
        {
            finish();
        }
    }

    private void setMosaicViewSize(final LSOMosaicRect lsoMosaicRect)
    {
        // Enables the mosaic rectangle and sizes the mosaic view to the player.
        lsoMosaicRect.setEnable(true);
        RelativeLayout.LayoutParams mosaicViewLayoutParams = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        mosaicViewLayoutParams.width = editPlayer.getWidth();
        mosaicViewLayoutParams.height = editPlayer.getHeight();
        mosaicView.setLayoutParams(mosaicViewLayoutParams);
        mosaicView.setVisibility(View.VISIBLE);
        final RectF layerRectF = new RectF();
        // The movement limits come from the current layer's rectangle in view coordinates,
        // converted from x, y, width and height to left, top, right and bottom.
        LSORect lsoRect = mPresenter.getCurrentLayer().getCurrentRectInView();
        layerRectF.left = lsoRect.x;
        layerRectF.top = lsoRect.y;
        layerRectF.right = layerRectF.left + lsoRect.width;
        layerRectF.bottom = layerRectF.top + lsoRect.height;
        mosaicView.setLimitRectF(layerRectF);
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener()
        {
            // A single rectangle owned by this listener is reused on every move, and it is passed
            // with the size of the limit rectangle.
            LSORect lsoRect = new LSORect(0f, 0f, 0F, 0f);

            @Override
            public void onMove(float fx, float fy, float width, float height)
            {
                lsoRect.x = fx;
                lsoRect.y = fy;
                lsoRect.width = width;
                lsoRect.height = height;
                if (lsoMosaicRect != null)
                    lsoMosaicRect.setMosaicRect2(lsoRect, layerRectF.width(), layerRectF.height());
            }
        });
    }

    private void jumpToSelectorAc(int maxNum, int resultCode)
    {
        Intent intent = new Intent(this, VideoEditSelectorResActivity.class);
        // A non-positive maximum becomes 20, and a non-positive result code becomes
        // Constant.DEFAULT_CODE.
        if (maxNum <= 0)
            intent.putExtra("max_count", 20);
        else
            intent.putExtra("max_count", maxNum);

        if (resultCode <= 0)
            intent.putExtra("result_code", Constant.DEFAULT_CODE);
        else
            intent.putExtra("result_code", resultCode);

        // Refills the loader's added-path list with each connected clip's path plus the paths of
        // added layers tagged "water_mark" or "pip"; added layers without an LSOLayer are skipped.
        if (localMediaLoader.getAddedPathList() != null && !inspectPresenterHasNull())
        {
            localMediaLoader.getAddedPathList().clear();
            for (int i = 0; i < mPresenter.getConnectLayersSize(); i++)
            {
                localMediaLoader.getAddedPathList().add(mPresenter.getConnectLayerByIndex(i).getPath());
            }
            for (int i = 0; i < mPresenter.getAddedLayers().size(); i++)
            {
                if (mPresenter.getAddedLayersByIndex(i).getLsoLayer() == null) continue;
                if (mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("water_mark") || mPresenter.getAddedLayersByIndex(i).getLsoLayer().getTag().equalsIgnoreCase("pip"))
                    localMediaLoader.getAddedPathList().add(mPresenter.getAddedLayersByIndex(i).getPath());
            }
        }
        // 1666 is the request code that every branch of onActivityResult checks.
        this.startActivityForResult(intent, 1666);
    }

    private void insertPicture(List<MediaEntityBean> selects)
    {
        try
        {
            if (inspectPresenterHasNull()) return;
            // Images are connected as clips through the same presenter call that is used for
            // videos.
            mPresenter.connectLayer(selects);
        } catch (Exception e)
        {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_to_add_picture_fail), false);
        }
    }

    private void addVideo(List<MediaEntityBean> selects)
    {
        try
        {
            if (inspectPresenterHasNull()) return;
            mPresenter.connectLayer(selects);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            // After adding, the key-frame buttons are hidden and the strip check is cleared,
            // because the clip indices may have shifted.
            thumbnailsManager.cancelCheck();
        } catch (Exception e)
        {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }
    }

    private void replaceVideo(MediaEntityBean mediaEntityBean)
    {
        try
        {
            if (inspectPresenterHasNull()) return;
            // Replaces the presenter's current clip. The strip is reloaded through
            // onReplaceVideoThumbnails, and the check is cleared.
            mPresenter.replaceVideoLayer(mediaEntityBean);
            saveFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
        } catch (Exception e)
        {
            e.printStackTrace();
            onToast(getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_replace_fail), true);
        }
    }


    private void addAudioByVideo(List<MediaEntityBean> selects)
    {
        // Only the first selection is used. The file must exist and be in a supported audio
        // format, and each failure gives its own toast.
        String _audioPath = selects.get(0).path;
        if (!FileUtil.fileExists(_audioPath))
        {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_file_no_found));
            return;
        }

        if (!FileUtil.supportAudioFormat(_audioPath))
        {
            toastUtil.toastLongShow(getResources().getString(R.string.add_audio_error));
            return;
        }

        if (inspectPresenterHasNull()) return;

        // The layer is labelled with a "from" string plus the source name, and a null audio layer
        // means adding failed.
        TotalLayer layer = mPresenter.addAudioLayer(_audioPath, getResources().getString(R.string.jianying_VideoOperateActivity_audio_come_form) + "  " + selects.get(0).name);
        if (layer.getLsoAudioLayer() == null)
            onToast(getResources().getString(R.string.add_fail), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code says what the picker was opened for; all branches read the picked items
        // from localMediaLoader, not from the Intent.
        if (requestCode == 1666 && resultCode == Constant.DEFAULT_CODE)
        {
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects != null && selects.size() > 0)
            {
                if (isAddVideo)
                {
                    // The type of the first item decides for the whole list: "image" inserts
                    // pictures, and anything else adds videos.
                    if (selects.get(0).type.equalsIgnoreCase("image"))
                    {
                        insertPicture(selects);
                    } else
                    {
                        addVideo(selects);
                    }
                } else
                {
                    replaceVideo(selects.get(0));
                }
            }
        } else if (requestCode == 1666 && resultCode == Constant.PIP_CODE)  // 画中画 代表码
        {
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) return;

            if (!FileUtil.fileExists(selects.get(0).path))
            {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            try
            {
                if (inspectPresenterHasNull()) return;
                // Picture-in-picture video is added asynchronously at the current player time;
                // exceptions are printed, and no toast is shown.
                mPresenter.addVideoLayerAsync(selects.get(0).path, editPlayer.getCurrentTimeUs());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE)  // 添加 水印 代表码
        {
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) return;
            String imagePath = selects.get(0).path;
            if (!FileUtil.fileExists(imagePath))
            {
                onToast(" 选择的素材文件不存在 ", true);
                return;
            }
            if (inspectPresenterHasNull()) return;
            TotalLayer layer = mPresenter.addBitmapLayer(imagePath, false, "water_mark", getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_waterMark));

            // A null concat layer means the watermark could not be placed, and the toast says it
            // cannot be added at the end; otherwise the new layer is selected at once.
            LSOLayer lsoLayer = layer.getLsoConcatVideoLayer();
            if (lsoLayer == null)
            {
                onToast(" 添加失败 , 不能再结尾处直接添加哦 ", true);
                return;
            }
            selectLayer(lsoLayer);
        } else if (requestCode == 1666 && resultCode == Constant.BACKGROUND_CODE) // 修改背景 代表码
        {
            List<MediaEntityBean> selects = localMediaLoader.getSelects();
            if (selects.size() == 0) return;
            if (inspectPresenterHasNull()) return;
            // The background is set on the current clip from the first picked path.
            mPresenter.getCurrentConnectLayer().setBackgroundPath(selects.get(0).path);
        } else if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE)  // 提取视频 为音频
        {
            // The selections are copied into a new list before cancelSelected runs, so the local
            // list does not depend on what cancelSelected does to the loader's list.
            List<MediaEntityBean> selects = new ArrayList<>();
            selects.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected(); // 当 提取完视频音频时, 清除选择器后部分缓存
            if (selects.size() == 0) return;
            addAudioByVideo(selects);
        } else if (requestCode == 1666 && resultCode == Constant.PICTURE_CROP_CODE)  // 封面
        {
            List<MediaEntityBean> selects = new ArrayList<>();
            selects.addAll(localMediaLoader.getSelects());
            localMediaLoader.cancelSelected();
            if (selects.size() == 0) return;
            // A picked cover image is handed to the cover popup when it exists, and cancelling the
            // picker selects the popup's first tab.
            if (coverPopupWindow != null)
                coverPopupWindow.setCoverImageToView(selects.get(0).path);

        } else if (requestCode == 1666 && resultCode == RESULT_CANCELED)  //  返回码
        {
            if (coverPopupWindow != null)
                coverPopupWindow.getTabLayout().getTabAt(0).select();

        }
    }

    private void initFilterDialog(CommonLayer commonLayer)
    {
        // The filter dialog is created once and retargeted to the given layer before each show.
        if (filterDialog == null)
        {
            this.filterDialog = new FilterDialog(this, true, R.layout.dialog_filter);
        }
        filterDialog.setLayer(commonLayer);
        filterDialog.setBottom();
        filterDialog.show();
    }

    private void initVideoAdjustDialog(CommonLayer commonLayer)
    {
        if (videoAdjustDialog == null)
        {
            this.videoAdjustDialog = new VideoAdjustDialog(this, true, R.layout.dialog_video_adjust);
        }
        // The adjust dialog works on the concat video layer of the given layer.
        videoAdjustDialog.setmVideoLayer(commonLayer.getLsoConcatVideoLayer());
        videoAdjustDialog.setBottom();
        videoAdjustDialog.show();
    }

    private void initVolumeDialog(final CommonLayer commonLayer)
    {
        if (volumeDialog == null)
        {
            this.volumeDialog = new VolumeDialog(this, true, R.layout.dialog_volume);
        }
        volumeDialog.setBottom();
        volumeDialog.show();
        // The volume in effect when the dialog opens is kept. Changes apply only when a drag ends,
        // and closing with the close button restores the kept volume, while confirm keeps the new
        // one.
        final float former = commonLayer.getLsoConcatVideoLayer().getAudioVolume();
        volumeDialog.seekBarVolume.setCurrentValue(former);
        volumeDialog.seekBarVolume.setOnProgressListener(new CustomSeekBar.onProgressListener()
        {
            @Override
            public void onProgressChange(float value)
            {

            }

            @Override
            public void onChangeEnd(float value)
            {
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(value);
            }

            @Override
            public void onChangeStart(float value)
            {

            }
        });
        volumeDialog.iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                volumeDialog.dismiss();
                commonLayer.getLsoConcatVideoLayer().setAudioVolume(former);
            }
        });
        volumeDialog.iv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                volumeDialog.dismiss();
            }
        });
    }

    /**
     * 不透明度
     *
     * @param commonLayer
     */
    private void initVideoNoTransparentDialog(final CommonLayer commonLayer)
    {
        if (videoNoTransparentDialog == null)
        {
            this.videoNoTransparentDialog = new VideoNoTransparentDialog(this, true, R.layout.dialog_video_no_transparent);
        }
        // The dialog's percent is set from the layer's current opacity before it is shown. The
        // slider then writes opacity to the given layer on every move.
        videoNoTransparentDialog.percent = commonLayer.getLsoConcatVideoLayer().getOpacityPercent();
        videoNoTransparentDialog.setBottom();
        videoNoTransparentDialog.show();
        videoNoTransparentDialog.seekBarOpacity.setOnProgressListener(new CustomSeekBar.onProgressListener()
        {
            @Override
            public void onProgressChange(float value)
            {
                commonLayer.getLsoConcatVideoLayer().setOpacityPercent(value);
            }

            @Override
            public void onChangeEnd(float value)
            {

            }

            @Override
            public void onChangeStart(float value)
            {

            }
        });
    }

    private void refreshClipAdapterItem(boolean isNewData)
    {
        if (inspectPresenterHasNull()) return;
        // Delete (entry 8) is disabled when one clip or none is left.
        if (mPresenter.getConnectLayersSize() <= 1)
        {
            clipList.get(8).setEdit(false);
        } else
        {
            clipList.get(8).setEdit(true);
        }

        // For image clips, entries 4, 5, 9 and 10 are disabled, and they are enabled again for
        // video clips.
        if (mPresenter.getCurrentLayer().isConcatBitmapLayer()) // 判断是否是图片图层
        {
            clipList.get(4).setEdit(false);
            clipList.get(5).setEdit(false);
            clipList.get(9).setEdit(false);
            clipList.get(10).setEdit(false);
        } else {
            clipList.get(4).setEdit(true);
            clipList.get(5).setEdit(true);
            clipList.get(9).setEdit(true);
            clipList.get(10).setEdit(true);
        }
        // With new data, the main list goes back into the shared adapter and its click listener is
        // reinstalled, undoing refreshPipClipAdapterItem. This also resets the rotation step.
        if (isNewData)
        {
            clipAdapter.replaceData(clipList);
            initClipAdapter();
        }
        clipAdapter.notifyDataSetChanged();
    }

    private void initCropPopupWindow(final CommonLayer layer)
    {
        // A new full-screen crop popup is created on every call, bound to the given layer.
        cropPopupWindow = new CropPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_crop, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, this);
        cropPopupWindow.setCommonLayer(layer);
        cropPopupWindow.cancelEnable(false);
        cropPopupWindow.setClippingBottomPopup(rvVideoOperate);
        cropPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // On dismiss, the presenter restores the video background and the cropped layer is
                // selected again, so that the touch frame and menu match it.
                if (inspectPresenterHasNull()) return;
                mPresenter.resumeVideoBackground();
                selectLayer(layer.getLsoConcatVideoLayer());
            }
        });
    }

    private void refreshPipClipAdapterItem(TotalLayer layer)
    {
        // Switches the shared adapter to the pip entries and installs a listener bound to this
        // layer; refreshClipAdapterItem(true) switches it back.
        clipAdapter.replaceData(pipList);
        initPipClipAdapter(layer);
        clipAdapter.notifyDataSetChanged();
    }

    private void initPipClipAdapter(final TotalLayer pipLayer)
    {
        clipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            // Own rotation counter for the pip menu. It follows the same sequence as the main menu
            // and restarts at 90 whenever a new pip listener is installed.
            int angle = 90;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch (position)
                {
                    case 0: // 抠绿
                        // Pip items act on the given added layer, not on the presenter's current
                        // clip, and only green keying checks that layer for null.
                        if (pipLayer != null)
                        {
                            if (pipLayer.getLsoLayer().isGreenMatting())
                            {
                                pipLayer.getLsoLayer().cancelGreenMatting();
                            } else
                            {
                                pipLayer.getLsoLayer().setGreenMatting();
                                pipLayer.getLsoLayer().setGreenMattingLevel(10);
                            }
                        }
                        break;
                    case 1: // 滤镜
                        initFilterDialog(pipLayer);
                        break;
                    case 2: // 调整
                        initVideoAdjustDialog(pipLayer);
                        break;
                    case 3: // 音量
                        initVolumeDialog(pipLayer);
                        break;
                    case 4: //  不透明度
                        initVideoNoTransparentDialog(pipLayer);
                        break;
                    case 5: // 删除
                        if (inspectPresenterHasNull()) break;
                        // A layer the presenter cannot find gives a failure toast. Otherwise its
                        // path is deselected in the media loader, and the layer is deleted from
                        // the presenter and then from the timeline.
                        int position1 = mPresenter.findTotalLayerPosition(pipLayer);
                        if (position1 == -1)
                        {
                            toastUtil.toastLongShow(getResources().getString(R.string.delete_fail));
                            return;
                        }
                        localMediaLoader.cancelSelected(mPresenter.getAddedLayers().get(position1).getPath());

                        mPresenter.deleteAddedLayer(pipLayer);
                        timeLinesManager.deleteTimeLine(pipLayer);
                        break;
                    case 6: // 剪裁
                        initCropPopupWindow(pipLayer);
                        break;
                    case 7:// 动画
                        initAnimationPopupWindow(pipLayer);
                        break;
                    case 8:  // 旋转
                        // The same absolute rotation sequence as the main menu (90, 180, 270, 360,
                        // then 90), with the touch frame rebound to the pip layer.
                        pipLayer.getLsoLayer().setRotation(angle);
                        angle = angle == 360 ? 0 : angle;
                        angle += 90;
                        layerTouchView.setLayer(editPlayer, pipLayer.getLsoLayer());
                        break;
                    case 9:  // 水平翻转
                        if (pipLayer.getLsoLayer().isMirrorX())
                        {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else
                        {
                            pipLayer.getLsoLayer().setLayerMirror(true, false);
                        }
                        break;
                    case 10: // 垂直翻转
                        if (pipLayer.getLsoLayer().isMirrorY())
                        {
                            pipLayer.getLsoLayer().cancelLayerMirror();
                        } else
                        {
                            pipLayer.getLsoLayer().setLayerMirror(false, true);
                        }
                        break;
                }
            }
        });
    }
}
