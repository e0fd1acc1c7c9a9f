package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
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
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.MediaEntityBean;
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
 * Editing screen that binds the selected media to the edit player, handles the bottom tool panels
 * and runs export with a progress dialog.
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {
    // 底部操作栏
    RecyclerView rvVideoOperate;
    RelativeLayout rlClip;
    ImageView saveFrame;
    ImageView deleteFrame;

    LSOLayerTouchView layerTouchView;

    VideoEditResourceUtil videoEditResourceUtil;

    ThumbnailsManager thumbnailsManager;

    TimeLinesManager timeLinesManager;

    LinearLayout llSound;
    LinearLayout musicLL;
    LinearLayout soundEffectsLL;
    LinearLayout soundRecordingLL;
    ImageView soundReturnIv;

    LSOEditPlayer editPlayer;
    TextView exportTv;
    ImageView finishIv;
    ImageView returnIv;
    RelativeLayout rlContainer;
    SubmenuPopupWindow submenuPopupWindow;
    TextStylePopupWindow textStylePopupWindow;

    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    private int form = 0;

    boolean isExportCanceled = false;

    @Override
    protected void initHandler(Message msg) {
        switch (msg.what) {
            case 1104:
                finish();
                break;
        }

    }

    private void initClickEvent() {
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the clip bar hides its controls and drops every selection, on both
                // thumbnail and timeline tracks and on the touch layer.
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
                // Playback is paused first so it does not keep running behind the quit popup.
                pause();
                initQuitEditPopupWindow();
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty member token sends the user to login, and no export listeners are
                // attached.
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(VideoOperateActivity.this);
                } else {
                    initExportPopupWindow();

                    // Each export click builds a new dialog and replaces both player listeners, so
                    // only the latest dialog gets progress and completion.
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperateActivity.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });

                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long percent, final int p) {
                            // After close, the next progress callback skips its update and resets
                            // the flag, so later exports show progress again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + p + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String s) {
                            Log.d("form", "form>>>>>>>>>>>>>>>>>>>>>>>>>>>><form>>>>" + form);
                            Log.d("s", "s>>>>>>>>>>>>>>>>>>>>>>>>>>>><s>>>>" + s);
                            // When form is 1, cache "1" is saved as well as cache "2"; otherwise
                            // only cache "2" gets the output path.
                            if (form == 1) {
                                saveVideoCache1("1");
                                saveVideoCache2("2", s);
                            } else {
                                saveVideoCache2("2", s);
                            }
                            // Preview opens and the editor closes only if the output file exists;
                            // otherwise an import-failed dialog is shown.
                            if (LanSongFileUtil.fileExist(s)) {
                                DemoUtil.startPreviewVideo(VideoOperateActivity.this, s);
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperateActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            // The dialog is dismissed on both outcomes.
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
                Intent intent = new Intent(VideoOperateActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", 2004);
                startActivityForResult(intent, 1666);
            }
        });
        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSoundEffectsPopupWindow();
            }
        });
        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVoiceRecordingPopupWindow();
            }
        });
        // Tapping the container clears layer selection, closes any open text popups and unchecks
        // both tracks.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void initVideo() throws IOException, LSOFileNotSupportException {
        // A null or empty list does nothing, so a repeated call after the clear below is a no-op.
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // Resource preparation is queued on the shared serial executor and returns at
                // once, so connectLayer below does not wait for it.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoEditResourceUtil.prepare();
                    }
                });
                // Returning here skips the clear, so the selected list is kept.
                if (inspectPresenterHasNull()) {
                    return;
                }
                ((EditVideoPresenter) mPresenter).connectLayer(mSelectedList);
            } catch (Exception e) {
                e.printStackTrace();
                onToast(getResources().getString(R.string.add_fail), true);
            }
            // Cleared on both success and failure, once the layers are connected or the error is
            // shown.
            mSelectedList.clear();
        }
    }

}
