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
 * Editing screen that previews the selected media in an LSOEditPlayer, keeps the thumbnail and
 * timeline selections in step with the layer touch view, and exports the result.
 */
public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;

    ThumbnailsManager thumbnailsManager;

    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;

    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;

    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;

    @BindView(R.id.the_container)
    RelativeLayout rlContainer;

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;

    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;

    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;

    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;

    @BindView(R.id.add_key_frame)
    ImageView saveFrame;

    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;

    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;

    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;

    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;

    boolean isExportCanceled=false;

    List<MediaEntityBean> mSelectedList=new ArrayList<>();

    TimeLinesManager timeLinesManager;

    SubmenuPopupWindow submenuPopupWindow;

    TextStylePopupWindow textStylePopupWindow;

    private void initClickEvent() {

        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving clip mode hides the clip panel and both key-frame buttons, then drops
                // every selection and touch layer.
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
            public void onClick(View v) {
                // Playback is paused before the quit popup shows.
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String token = UserInfoCache.get().getAccess_tokenmembers();
                // An empty token means no signed-in user, so login opens and no export is set up.
                if (token.equals("")) {
                    MineLoginActivity.launchActivity(VideoOperatejjActivity.this);
                } else {
                    initExportPopupWindow();
                    // Each export click builds its own dialog, and the listeners below capture
                    // that instance.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatejjActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long timeus, int percent) {
                            // A cancel sets the flag, so the next progress callback skips the
                            // message update and clears the flag; later exports then report
                            // progress again.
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
                            // The cache is saved before the output file is checked, so it is
                            // written whether or not the export produced a file.
                            saveVideoCache();
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatejjActivity.this, dstPath);
                                // On success the activity finishes before the dialog is dismissed;
                                // the dialog is dismissed on either branch.
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatejjActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }
            }
        });

        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });

        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoOperatejjActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", 2004);
                // The result for this launch comes back to onActivityResult with request code
                // 1666.
                VideoOperatejjActivity.this.startActivityForResult(intent, 1666);
            }
        });

        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVoiceRecordingPopupWindow();
            }
        });

        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != layerTouchView) {
                    layerTouchView.clearAllLayers();
                }

                // Either popup may still be null here, so each is checked before dismissing.
                if (null != submenuPopupWindow) {
                    submenuPopupWindow.dismiss();
                }

                if (null != textStylePopupWindow) {
                    textStylePopupWindow.dismiss();
                }

                // Unlike the return button, a tap here leaves the key-frame buttons' visibility
                // unchanged.
                rlClip.setVisibility(View.GONE);
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
            }
        });
    }


    private void initVideo() throws IOException, LSOFileNotSupportException {
        // The method does nothing when there is nothing selected, including on a second call after
        // the list was cleared.
        if (null != mSelectedList && mSelectedList.size() > 0) {
            // Failures from scheduling the preparation or from connectLayer end in a toast rather
            // than propagating.
            try {
                // Prepare the edit resources in the background
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The serial executor runs this one task at a time with other work on that
                        // executor; connectLayer below does not wait for it.
                        VideoEditResourceUtil.getInstance(VideoOperatejjActivity.this).prepare();
                    }
                });

                // Returning here leaves mSelectedList uncleared, so a later call still sees the
                // same selection.
                if (inspectPresenterHasNull()) return;
                mPresenter.connectLayer(mSelectedList);

            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            // Clearing runs after both success and a caught failure, so the same media is not
            // connected twice.
            mSelectedList.clear();
        }

    }

}
