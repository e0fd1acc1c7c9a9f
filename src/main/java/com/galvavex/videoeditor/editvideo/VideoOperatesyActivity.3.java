package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
import com.galvavex.videoeditor.MineLoginActivity;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.TextStylePopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen that previews the selected media, manages clip and keyframe panels, and exports the
 * result. Export requires a login.
 */
public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    List<MediaEntityBean> mSelectedList = new ArrayList<>();
    /**
     * Set when the user closes the export dialog. It is read and reset by the progress listener.
     */
    boolean isExportCanceled = false;

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.the_container)
    RelativeLayout rlContainer;
    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;
    SubmenuPopupWindow submenuPopupWindow;
    TextStylePopupWindow textStylePopupWindow;

    private void initClickEvent() {
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving clip mode hides the clip panel and both keyframe buttons, and drops all
                // selections and layer handles.
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
                layerTouchView.clearAllLayers();
            }
        });

        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the quit popup is shown.
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty access token sends the user to login, and no export listeners are set.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {//未登陆
                    MineLoginActivity.launchActivity(VideoOperatesyActivity.this);
                } else {//已登陆
                    initExportPopupWindow();
                    // Each click builds a new dialog, and the listeners set below capture this
                    // one.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatesyActivity.this);
                /*
                设置取消导出监听
                 */
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // The export is cancelled before the flag is raised for the progress
                            // listener.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    //进度监听回调
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long curPts, int percent) {

                            // After a close, the flag skips one progress update and is reset right
                            // away, so one cancel suppresses only the next callback.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%" + "  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }

                        }
                    });
                /*
                导出状态监听回调
                 */
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {

                            //导出完成,播放mp4
                            String path = dstPath;
                            // This runs before the file check, so the cache is saved whether or
                            // not the exported file exists.
                            saveVideoCache();
                            if (LanSongFileUtil.fileExist(path)) {
                                DemoUtil.startPreviewVideo(VideoOperatesyActivity.this, dstPath);//跳转到导出的页面
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatesyActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }

                            // This runs after either branch. After finish() the method keeps
                            // going, so the dialog is still dismissed.
                            exportProgressDialog.dismiss();
                        }
                    });
                }

            }
        });


        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound panel and the operation list take turns in the same place.
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });
        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoOperatesyActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", 2004);
                // The result for this screen comes back under request code 1666, which the result
                // handler has to match.
                startActivityForResult(intent, 1666);
            }
        });
        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initVoiceRecordingPopupWindow();

            }
        });
        // Tapping outside clears layer handles, closes any open popups and leaves clip mode. The
        // popups are null until they are first created.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }

                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }

                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                rlClip.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
            }
        });
    }


    /**
     * 初始化视频编辑素材
     *
     * @throws IOException
     * @throws LSOFileNotSupportException
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {


        // A null or empty selection adds nothing and leaves the list as it is.
        if (mSelectedList != null && mSelectedList.size() > 0) {

            try {

                // prepare() runs off the main thread on the shared serial executor, so queued
                // tasks run one at a time, in order. connectLayer below does not wait for it.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatesyActivity.this).prepare();
                    }
                });

                // Returning here skips the clear below, so the selection is kept for a later call.
                if (inspectPresenterHasNull()) return;
                mPresenter.connectLayer(mSelectedList);

            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            // The list is cleared even after a failed connect, so a second call without a new
            // selection does nothing.
            mSelectedList.clear();
        }

    }

    //clip
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

}
