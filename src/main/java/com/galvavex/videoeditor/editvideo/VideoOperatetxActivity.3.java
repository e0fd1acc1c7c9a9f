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
 * Editing screen: the preview player, a layer touch overlay, thumbnail and timeline strips, and
 * the export flow with its progress dialog.
 */
public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;
    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;
    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;
    @BindView(R.id.the_container)
    RelativeLayout   rlContainer;
    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;
    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    /**
     * Media to place on layers. It is consumed once by initVideo.
     */
    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    private void initClickEvent() {
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also hides the keyframe add and delete buttons, which the container click leaves
                // as they are.
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
                layerTouchView.clearAllLayers(); //置空所有的图层
            }
        });

        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the quit popup opens.
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token sends the user to login instead of exporting.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(VideoOperatetxActivity.this);
                } else {
                    initExportPopupWindow();
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatetxActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentPosition, int percent) {
                            // After a cancel, the first progress callback to arrive skips the
                            // dialog update and re-arms the flag, so later callbacks update the
                            // dialog again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }

                    });
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            // Runs before the output file is checked, so draft data is saved
                            // whether or not the export produced a file.
                            saveVideoCache();                                                       // 草稿箱缓存数据
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatetxActivity.this, dstPath);
                                // Leaves the editor only when the exported file exists on disk.
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatetxActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            // Dismissed on both branches, once preview has started or the failure
                            // dialog is shown.
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });


        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the sound panel back to the operation list.
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });

        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //音乐
                Intent intent = new Intent(VideoOperatetxActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", 2004);
                // The chosen audio comes back through onActivityResult under request code 1666.
                startActivityForResult(intent, 1666);
            }
        });

        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //音效
            }
        });

        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //录音

                initVoiceRecordingPopupWindow();

            }
        });

        // Tapping the preview area drops all layer selections, closes any open style popups and
        // clears the strip selections.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerTouchView != null) {//点击预览界面隐藏层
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

    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    /**
     * These may stay null until first shown. The container click checks for that before
     * dismissing.
     */
    SubmenuPopupWindow submenuPopupWindow;
    TextStylePopupWindow textStylePopupWindow;
    /**
     * 初始化视频
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                //视频编辑之前准备好素材文件
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatetxActivity.this).prepare();
                    }
                });

                // Returns before both the layer connection and the clear, so the selection is
                // kept.
                if (inspectPresenterHasNull()) {
                    return;
                }
                mPresenter.connectLayer(mSelectedList); //打开气泡等素材到图层上
            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            // Cleared even after a caught failure, so the size check above makes any later call a
            // no-op until new media is selected.
            mSelectedList.clear();
        }
    }

    /**
     * Set true only by the progress dialog's close button; reset to false by the next export
     * progress callback.
     */
    boolean isExportCanceled = false;
}
