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
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindowtz;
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
 * Video editing page: shows media in the edit player, edits layers in the touch view, and exports
 * with progress and cancel.
 */
public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.the_container)
    RelativeLayout rlContainer;//视频显示的容器

    @BindView(R.id.preview)
    LSOEditPlayer editPlayer;//视频编辑播放器

    @BindView(R.id.id_video_comp_layer_touch)
    LSOLayerTouchView layerTouchView;//图片预览容器

    @BindView(R.id.rl_clip)
    RelativeLayout rlClip;//裁剪商地段容器
    @BindView(R.id.add_key_frame)
    ImageView saveFrame;//添加关键帧
    @BindView(R.id.delete_key_frame)
    ImageView deleteFrame;//删除关键帧

    @BindView(R.id.rv_video_operate)
    RecyclerView rvVideoOperate;//功能按钮
    @BindView(R.id.video_edit_iv_return)
    ImageView returnIv;//编辑2级菜单返回一级菜单
    @BindView(R.id.video_edit_iv_finish)
    ImageView finishIv;//关闭视频编辑页面
    @BindView(R.id.video_edit_tv_export)
    TextView exportTv;//导出按钮


    SubmenuPopupWindowtz submenuPopupWindowtz; //编辑功能2级窗口
    TextStylePopupWindow textStylePopupWindow;//样式

    ThumbnailsManager thumbnailsManager;
    TimeLinesManager timeLinesManager;

    List<MediaEntityBean> mSelectedList = new ArrayList<>();

    @BindView(R.id.video_edit_ll_sound)
    LinearLayout llSound;//配音界面的总布局；
    @BindView(R.id.video_edit_ll_music)
    LinearLayout musicLL;//音乐对象布局；
    @BindView(R.id.video_edit_ll_sound_effects)
    LinearLayout soundEffectsLL;//音效对象布局；
    @BindView(R.id.ll_sound_recording)
    LinearLayout soundRecordingLL;
    @BindView(R.id.video_edit_iv_sound_return)
    ImageView soundReturnIv;//配音界面关闭按钮；


    boolean isExportCanceled = false;//是否取消了该次视频合成;

    /**
     * 初始化事件点击
     */
    private void initClickEvent() {
        //编辑2级菜单返回其1级功能菜单
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back hides the clip bar and both key frame buttons, then resets the
                // thumbnail and timeline selection.
                rlClip.setVisibility(View.GONE);
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                //编辑状态恢复
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();

                //关闭编辑图片页面
                layerTouchView.clearAllLayers();
            }
        });
        //关闭视频编辑页面
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the quit popup is shown.
                pause();
                initQuitEditPopupWindow();
            }
        });
        //导出按钮点击事件
        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否拥有登录的状态
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    //登录的界面
                    MineLoginActivity.launchActivity(VideoOperatetzActivity.this);
                } else {
                    //弹窗视频分享页面
                    initExportPopupWindow();
                    //支持进行中对视频合成的取消；
                    final ExportProgressDialog exportProgressDialog = new ExportProgressDialog(VideoOperatetzActivity.this);
                    // Closing the dialog cancels the running export and marks it canceled for the
                    // progress listener.
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            editPlayer.cancelExport();
                            isExportCanceled = true;//设置为取消了合成
                        }
                    });
                    //从该播放器中得到导出进度监听。
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentUs, int percent) {
                            // After a cancel, the next progress callback skips the message and
                            // clears the flag, so a later export shows progress again.
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + percent + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    //调用 保存存储草稿箱的方法，一键导出视频成功与失败都需要保存；
                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String dstPath) {
                            // The draft is saved before the file check, so it is kept whether or
                            // not the export produced a file.
                            saveVideoCache();

                            // The preview opens and this page closes only when the output file
                            // exists; otherwise an error dialog is shown and editing can go on.
                            if (LanSongFileUtil.fileExist(dstPath)) {
                                DemoUtil.startPreviewVideo(VideoOperatetzActivity.this, dstPath);
                                finish();
                            } else {
                                DemoUtil.showDialog(VideoOperatetzActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            // The dialog is dismissed in both branches.
                            exportProgressDialog.dismiss();

                        }
                    });
                }

            }
        });
        //配音模块
        soundReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSound.setVisibility(View.GONE);
                rvVideoOperate.setVisibility(View.VISIBLE);
            }
        });

        //配音模块里的音乐模块
        musicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoOperatetzActivity.this, VideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", 2004);
                // 1666 is the request code that marks the result coming back from the audio
                // picker.
                startActivityForResult(intent, 1666);
            }
        });
        //配音模块的音效模块
        soundEffectsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //配音模块的录音模块
        soundRecordingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVoiceRecordingPopupWindow();
            }
        });

        //相当于点击空的地方所有编辑框 消失
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popups may still be null here, so each is checked before dismiss.
                if (layerTouchView != null) {
                    layerTouchView.clearAllLayers();
                }
                if (submenuPopupWindowtz != null) {
                    submenuPopupWindowtz.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                //裁剪的删除 提交 框 消失
                rlClip.setVisibility(View.GONE);
                //编辑状态恢复
                thumbnailsManager.cancelCheck();
                timeLinesManager.clearCheck();
            }
        });
    }

    /**
     * Connects the selected media to the presenter once; a null or empty list does nothing.
     */
    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            try {
                // prepare() runs off the main thread on the shared serial executor, in turn with
                // other tasks on it; connectLayer below does not wait for it.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditResourceUtil.getInstance(VideoOperatetzActivity.this).prepare();
                    }
                });
                // Returning here also skips the clear below, so the selected list is kept.
                if (inspectPresenterHasNull()) return;

                //连接多媒体
                mPresenter.connectLayer(mSelectedList);

            } catch (Exception e) {
                e.printStackTrace();
                onToast(activity.getResources().getString(R.string.add_fail), true);
            }
            // The list is cleared after success or a caught failure, so a second call does
            // nothing.
            mSelectedList.clear();
        }
    }

}
