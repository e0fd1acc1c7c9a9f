/*
 * Runs the editing screen for an After Effects style template: it previews the template module
 * held by a shared source object, lets the user swap the module's images or videos and its text
 * layers, add a background audio layer, change volumes and export. Setup runs in initView, which
 * looks up the views and wires the buttons before attaching the module to the player. Once the
 * player is created, startAEPreview registers the player callbacks and starts playback. Item
 * positions from the two adapters index straight into the module's image and text lists, and the
 * field mEditPos carries the chosen image position across to the activity results.
 */
package com.galvavex.videoeditor.aetemplate;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.aetemplate.adapter.AExImageEditAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.AExTextEditAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.TextColorAdapter;
import com.galvavex.videoeditor.aetemplate.dialog.InputTextDialog;
import com.galvavex.videoeditor.aetemplate.popup.AdjustVolumePopupWindow;
import com.galvavex.videoeditor.aetemplate.popup.AeReplaceResPopupWindow;
import com.galvavex.videoeditor.aetemplate.popup.EditAEVideoPopupWindow;
import com.galvavex.videoeditor.aetemplate.util.DemoProgressDialog;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.LSOCamAudioLayer;
import com.lansosdk.box.OnAexImageSelectedListener;
import com.lansosdk.box.OnAexTextSelectedListener;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOAexImageChangedListener;
import com.lansosdk.box.OnBridaTixSDKCompressListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKPlayCompletedListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnBridaTixSDKTimeChangedListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOAexPlayer;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝松AE模板 视频编辑页面
 */
public class AEVideoEditActivity extends BaseActivity {

    /**
     * Template module taken from the shared source in initView; every image, text and volume edit
     * is applied to it, and the player previews and exports it.
     */
    private LSOAexModule aexModule;
    /**
     * Shared source object, fetched once with the application context; it holds the module to edit
     * and passes the image to be cropped to the crop screen.
     */
    private LSOUISource sourceUtil;

    LSOAexPlayer aexPlayerView;
    CustomSeekBar videoSeekBar;
    TextView tvCurrentDur, tvTotalDur;
    RecyclerView rvAeVideo, rvAeText;
    RelativeLayout videoEditContainer, textEditContainer, audioEditContainer, audioSubMenu, subtitleEditContainer, subtitleSubMenu;
    ImageView videoEditIv, textEditIv, audioEditIv, subtitleEditIv;
    TextView videoEditTv, textEditTv, audioEditTv, subtitleEditTv;
    LinearLayout aeAudioAdd, aeAudioVolume, aeSubtitleAdd;
    View play;
    ImageView finish;
    TextView export;

    AdjustVolumePopupWindow adjustVolumePopupWindow;
    LinearLayout textStyleEditContainer, fontEntiretyContainer, fontAttributeAdjustContainer;
    ImageView confirm;
    TabLayout tabLayout;
    TextView textColorTitle, textBackgroundTitle, textBorderTitle, textShadowTitle, fontAttributeTitle;
    RelativeLayout fontColorContainer;
    EditText inputText;
    CustomSeekBar attributeAdjustSeekBar;
    RecyclerView fontEntiretyList, fontColorsList;
    /**
     * Keyboard helper, created only by initSubtitleEditPopupView; showSubtitleEditPopup calls it
     * without a null check, so that method must have run first.
     */
    private SoftInputUtil softInputUtil;
    /**
     * Background audio layer added from the audio picker; null until one is chosen, and each later
     * pick removes the old layer before adding the new one.
     */
    private LSOCamAudioLayer lsoCamAudioLayer;
    private AExImageEditAdapter mAExImageEditAdapter;
    private AExTextEditAdapter mAExTextEditAdapter;
    /**
     * Position of the image item last tapped or opened for editing; onActivityResult uses it to
     * know which module image gets the replacement.
     */
    private int mEditPos;
    /**
     * Created on the first image selection in the player and kept for reuse; onDestroy dismisses
     * it and sets it back to null.
     */
    AeReplaceResPopupWindow aeReplaceResPopupWindow;
    /**
     * Created on the first tap of an item's child view and reused after that; its click listeners
     * are set again each time it opens.
     */
    EditAEVideoPopupWindow editAEVideoPopupWindow;

    /**
     * The superclass receives the layout id, so the views that findViews looks up come from this
     * layout.
     */
    public AEVideoEditActivity() {
        super(R.layout.activity_ae_video_edit);
    }

    /**
     * On a screen with a notch, the status bar turns black and true is returned in place of
     * immersive mode; otherwise false is returned.
     */
    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {
            //刘海屏不使用沉浸式, 状态栏设为黑色
            NotchAdapter.notchNoImmersive(getWindow(),getResources().getColor(R.color.color_black));
            return true;
        }
        return false;
    }

    /**
     * Binds every view field; it must run before initClick and before any listener in initView
     * touches these fields.
     */
    private void findViews() {

        aexPlayerView = findViewById(R.id.ae_video_edit_aex_view);
        videoSeekBar = findViewById(R.id.ae_video_edit_sb_video);
        tvCurrentDur = findViewById(R.id.ae_video_edit_tv_cur_dur);
        tvTotalDur = findViewById(R.id.ae_video_edit_tv_total_dur);

        rvAeVideo = findViewById(R.id.ae_video_edit_rv_ae_video);
        rvAeText = findViewById(R.id.ae_video_edit_rv_ae_text);

        //视频编辑
        videoEditContainer = findViewById(R.id.ae_edit_video_edit_container_rl);
        videoEditIv = findViewById(R.id.ae_edit_video_edit_iv);
        videoEditTv = findViewById(R.id.ae_edit_video_edit_tv);
        //文字编辑
        textEditContainer = findViewById(R.id.ae_edit_text_edit_container_rl);
        textEditIv = findViewById(R.id.ae_edit_text_edit_iv);
        textEditTv = findViewById(R.id.ae_edit_text_edit_tv);
        //音频编辑
        audioEditContainer = findViewById(R.id.ae_edit_audio_edit_container_rl);
        audioEditIv = findViewById(R.id.ae_edit_audio_edit_iv);
        audioEditTv = findViewById(R.id.ae_edit_audio_edit_tv);
        audioSubMenu = findViewById(R.id.ae_edit_audio_menu_container_rl);
        aeAudioAdd = findViewById(R.id.ae_edit_audio_add_audio_ll);
        aeAudioVolume = findViewById(R.id.ae_edit_audio_adjust_volume_ll);
        //字幕编辑
        subtitleEditContainer = findViewById(R.id.ae_edit_subtitle_edit_container_rl);
        subtitleEditIv = findViewById(R.id.ae_edit_subtitle_edit_iv);
        subtitleEditTv = findViewById(R.id.ae_edit_subtitle_edit_tv);
        subtitleSubMenu = findViewById(R.id.ae_edit_subtitle_menu_container_rl);
        aeSubtitleAdd = findViewById(R.id.ae_edit_subtitle_add_ll);

        finish = findViewById(R.id.ae_video_edit_iv_finish);
        export = findViewById(R.id.ae_video_edit_tv_export);
        play = findViewById(R.id.ae_video_edit_v_play);

        textStyleEditContainer = findViewById(R.id.popup_layout_ae_text_edit_container);
        confirm = findViewById(R.id.ae_text_edit_popup_iv_confirm);
        tabLayout = findViewById(R.id.text_edit_popup_tab);
        inputText = findViewById(R.id.text_edit_popup_text_style_inputText);
        fontEntiretyContainer = findViewById(R.id.text_edit_popup_text_style_entirety_ll);
        fontEntiretyList = findViewById(R.id.text_edit_popup_text_style_recyclerview);
        textColorTitle = findViewById(R.id.text_edit_popup_text_style_text_color);
        textBorderTitle = findViewById(R.id.text_edit_popup_text_style_text_border);
        textBackgroundTitle = findViewById(R.id.text_edit_popup_text_style_text_background);
        textShadowTitle = findViewById(R.id.ae_text_edit_popup_text_style_text_shadow);
        fontColorContainer = findViewById(R.id.text_edit_popup_text_style_colors_rl);
        fontColorsList = findViewById(R.id.text_edit_popup_test_style_colors_recyclerview);
        fontAttributeAdjustContainer = findViewById(R.id.text_edit_popup_text_style_seekbar_ll);
        fontAttributeTitle = findViewById(R.id.text_edit_popup_text_style_attribute);
        attributeAdjustSeekBar = findViewById(R.id.text_edit_popup_text_style_adjust_attribute);
    }

    @Override
    public void initView() {

        // The shared source is fetched only when the field is still null, so a later call to
        // initView keeps the same instance.
        if (sourceUtil == null) {
            sourceUtil = LSOUISource.getInstance(this.getApplicationContext());
        }
        findViews();
        // Click wiring comes after findViews because it sets listeners on the finish, export and
        // play views.
        initClick();

        aexModule = sourceUtil.mLsoAexModule;
        // Without a module there is nothing to edit, so the activity closes at once and the rest
        // of setup is skipped.
        if (aexModule != null) {
            // Preview can start only once the player's asynchronous creation calls back; a failure
            // in startAEPreview is caught and shown in a dialog.
            aexPlayerView.onCreateAsync(aexModule, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        startAEPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_preview_fail));
                    }
                }
            });
        } else {
            finish();
            return;
        }

        // Tapping an image layer in the player pauses playback and opens a replace panel on the
        // right side for that layer.
        aexPlayerView.setOnAexImageSelectedListener(new OnAexImageSelectedListener() {
            @Override
            public void onSelected(LSOAexImage aexImage) {
                pause();
                // 右侧替换资源弹框
                View view = getLayoutInflater().inflate(R.layout.popupwindow_ae_replace_res, null);
                if (aeReplaceResPopupWindow == null) {
                    aeReplaceResPopupWindow = new AeReplaceResPopupWindow(
                            getLayoutInflater().inflate(R.layout.popupwindow_ae_replace_res, null)
                            , MeasureUtil.dip2px(AEVideoEditActivity.this, 70), ViewGroup.LayoutParams.MATCH_PARENT
                            , AEVideoEditActivity.this);
                    aeReplaceResPopupWindow.cancelEnable(true);
                }
                // The chosen layer's index goes to the window so it knows which module image it is
                // replacing.
                aeReplaceResPopupWindow.setmAEModuleImageIndex(aexImage.index);
                aeReplaceResPopupWindow.setRightPopup(view);
                aeReplaceResPopupWindow.setOnAeReplaceResClickListener(new AeReplaceResPopupWindow.OnAeReplaceResClickListener() {
                    @Override
                    public void onClickRes(int resType, MediaEntityBean mediaEntityBean) {
                        //替换为选中的视频或图片
                        aexModule.getAexImageList().get(aexImage.index).updatePathWithStartTime(mediaEntityBean.path, 0);
                        //类型2: 通过tag保存原始bitmap
                        if (resType == 2) {
                            // For type 2 the picked file is decoded to a bitmap and kept as the
                            // layer's tag.
                            aexModule.getAexImageList().get(aexImage.index).setTag(BitmapFactory.decodeFile(mediaEntityBean.path));
                        }

                        //类型1: 通过tag保存mediaId
                        if (resType == 1) {
                            // For type 1 the media id is kept as the tag in place of a bitmap, the
                            // same kind of value onActivityResult stores for result 101.
                            aexModule.getAexImageList().get(aexImage.index).setTag(mediaEntityBean.id);
                        }

                        // The adapter row at the same index is refreshed from the module so its
                        // thumbnail shows the new source.
                        mAExImageEditAdapter.setData(aexImage.index, aexModule.getAexImageList().get(aexImage.index));
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });

        // The seek bar shows no value labels; the two time text views show position and length.
        videoSeekBar.setShowValueLimitText(false);
        videoSeekBar.setShowCurrentValueTextEnable(false);

        videoSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float value) {
                //0--100
                value = value / 100;
                // Seeking happens only while paused, so dragging during playback does not fight
                // the play position; onChangeStart pauses first for that reason.
                if (!(aexPlayerView.isPlaying())) {
                    aexPlayerView.seekToTimeUs((long) (value * aexPlayerView.getDurationUs()));
                }
            }

            @Override
            public void onChangeStart(float value) {
                pause();
            }

            @Override
            public void onChangeEnd(float value) {
            }
        });

        // The stop icon shows from the start because startAEPreview begins playback once the
        // player is created.
        play.setBackgroundResource(R.drawable.ic_video_stop);
        // The total length comes from the module, so it is known before the player finishes
        // preparing.
        tvTotalDur.setText(TimeUtil.generateTime(aexModule.getDurationUs()));
        //====== AExImage ======
        mAExImageEditAdapter = new AExImageEditAdapter(R.layout.item_ae_video_edit, aexModule.getAexImageList());
        rvAeVideo.setAdapter(mAExImageEditAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAeVideo.setLayoutManager(manager);

        // The first item starts highlighted, in step with preview starting at the template's
        // beginning.
        mAExImageEditAdapter.refreshItem(0);

        mAExImageEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored before anything else so that onActivityResult and the
                // crop action use the same image.
                mEditPos = position;
                pause();
                mAExImageEditAdapter.refreshItem(position);
                aexPlayerView.seekToAexImage(mAExImageEditAdapter.getData().get(position));
            }
        });

        mAExImageEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mEditPos = position;
                pause();
                if (editAEVideoPopupWindow == null) {
                    editAEVideoPopupWindow =
                            new EditAEVideoPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_edit_ae_video, null),
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                final LSOAexImage aexImage = aexModule.getAexImageList().get(mEditPos);
                // Crop is enabled only for video layers; for an image layer the crop option is
                // disabled.
                if (aexImage.isVideo()) {
                    //视频
                    editAEVideoPopupWindow.tvCrop.setEnabled(true);
                } else {
                    //不是视频
                    editAEVideoPopupWindow.tvCrop.setEnabled(false);
                }
                // The menu pops up above the tapped child view, moved by 50 horizontally and -120
                // vertically.
                editAEVideoPopupWindow.showAsPullUp(view, 50, -120);

                editAEVideoPopupWindow.tvReplace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editAEVideoPopupWindow.dismiss();
                        //打开资源列表,替换视频或者图片
                        Intent intent = new Intent(AEVideoEditActivity.this, AEVideoActivity.class);
                        // Request code 1101 sends the picked file back to onActivityResult, which
                        // applies it to the image at mEditPos.
                        intent.putExtra("replace", 1);
                        startActivityForResult(intent, 1101);
                    }
                });

                editAEVideoPopupWindow.tvCrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The image to crop goes through the shared source object rather than the
                        // Intent, and the crop screen is started without waiting for a result.
                        sourceUtil.aexImage = aexModule.getAexImageList().get(mEditPos);
                        startActivity(new Intent(AEVideoEditActivity.this,AEVideoCropActivity.class));
                        editAEVideoPopupWindow.dismiss();
                    }
                });
            }
        });

        // Each bottom tab resets all tabs with clearCheck and then highlights itself and shows its
        // own panel, so only one panel is visible at a time.
        videoEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                videoEditIv.setImageResource(R.drawable.icon_ae_video_edit_check);
                videoEditTv.setTextColor(getResources().getColor(R.color.red3));
                rvAeVideo.setVisibility(View.VISIBLE);
            }
        });

        // The audio tab starts hidden; its listener is still set, so the tab would work once made
        // visible.
        audioEditContainer.setVisibility(View.GONE);
        audioEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                audioEditIv.setImageResource(R.drawable.icon_ae_audio_edit_check);
                audioEditTv.setTextColor(getResources().getColor(R.color.red3));
                audioSubMenu.setVisibility(View.VISIBLE);
                // The volume and add-audio listeners are set again on every tab click, each time
                // replacing the one from before.
                aeAudioVolume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initAdjustVolumePopupWindow();
                    }
                });
                aeAudioAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AEVideoEditActivity.this, AeSelectorAudioResActivity.class);
                        intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                        // Request code 1666, together with the result code sent as an extra, is
                        // matched in onActivityResult to add the chosen audio.
                        startActivityForResult(intent, 1666);
                    }
                });
            }
        });

        // The subtitle tab starts hidden like the audio tab.
        subtitleEditContainer.setVisibility(View.GONE);
        subtitleEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheck();
                subtitleEditIv.setImageResource(R.drawable.icon_ae_subtitle_edit_check);
                subtitleEditTv.setTextColor(getResources().getColor(R.color.red3));
                subtitleSubMenu.setVisibility(View.VISIBLE);
                subtitleSubMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The subtitle editor opens only while its container is gone, so a second
                        // tap does not run showSubtitleEditPopup again.
                        if (textStyleEditContainer.getVisibility() == View.GONE) {
                            showSubtitleEditPopup();
                        }
                    }
                });
            }
        });

        // The text tab and its adapter are set up only when the template has text layers;
        // otherwise mAExTextEditAdapter stays null, which is why later code checks it before use.
        if (aexModule.getAexTextList() != null && aexModule.getAexTextList().size() != 0) {
            textEditContainer.setVisibility(View.VISIBLE);
            textEditContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearCheck();
                    textEditIv.setImageResource(R.drawable.icon_ae_text_edit_check);
                    textEditTv.setTextColor(getResources().getColor(R.color.red3));
                    rvAeText.setVisibility(View.VISIBLE);
                }
            });

            rvAeText.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mAExTextEditAdapter = new AExTextEditAdapter(R.layout.item_ae_text_edit, aexModule.getAexTextList());
            rvAeText.setAdapter(mAExTextEditAdapter);
            mAExTextEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    pause();
                    // Highlighting the row and seeking the player to that text layer keep the list
                    // and the preview in step.
                    mAExTextEditAdapter.refreshItem(position);
                    aexPlayerView.seekToAexText(mAExTextEditAdapter.getData().get(position));
                }
            });
            mAExTextEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    pause();
                    // A pencil-type child tap opens an input dialog; the final position is
                    // captured so the confirm callback edits the same text layer.
                    InputTextDialog dialog = new InputTextDialog(AEVideoEditActivity.this,
                            false, R.layout.dialog_ae_input_text);

                    dialog.setOnInputTextConfirmListener(new InputTextDialog.OnInputTextConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            // The new text goes into the module first and then into the adapter
                            // row at the same index.
                            aexModule.getAexTextList().get(position).updateText(text);
                            mAExTextEditAdapter.setData(position, aexModule.getAexTextList().get(position));
                        }
                    });
                    // The dialog opens with the last updated text when there is one, and with the
                    // layer's original text otherwise.
                    if (aexModule.getAexTextList().get(position).getUpdateText() == null) {
                        dialog.setEditText(aexModule.getAexTextList().get(position).
                                originalText);
                    } else {
                        dialog.setEditText(aexModule.getAexTextList().get(position).
                                getUpdateText());
                    }

                    // The dialog is centered at 0.5 and wraps its content in both directions.
                    dialog.setCenter(0.5f,true, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                            .show();
                }
            });

            // Tapping a text layer in the player selects and scrolls to the matching row; tapping
            // away clears the selection.
            aexPlayerView.setOnAexTextSelectedListener(new OnAexTextSelectedListener() {
                @Override
                public void onSelected(LSOAexText text) {
                    pause();
                    if (mAExTextEditAdapter != null) {
                        mAExTextEditAdapter.refreshItem(text.index);
                    }
                    rvAeText.scrollToPosition(text.index);
                }

                @Override
                public void onCancel() {
                    if (mAExTextEditAdapter != null) {
                        mAExTextEditAdapter.cancelSelect();
                    }
                }
            });
        }
    }

    /**
     * Sets all four tab icons and labels to their unchecked look and hides every tab panel, ready
     * for the clicked tab to show its own.
     */
    private void clearCheck() {
        videoEditIv.setImageResource(R.drawable.icon_ae_video_edit_uncheck);
        videoEditTv.setTextColor(Color.WHITE);

        textEditIv.setImageResource(R.drawable.icon_ae_text_edit_uncheck);
        textEditTv.setTextColor(Color.WHITE);

        audioEditIv.setImageResource(R.drawable.icon_ae_audio_edit_uncheck);
        audioEditTv.setTextColor(Color.WHITE);

        subtitleEditIv.setImageResource(R.drawable.icon_ae_subtitle_edit_uncheck);
        subtitleEditTv.setTextColor(Color.WHITE);

        rvAeVideo.setVisibility(View.GONE);
        rvAeText.setVisibility(View.GONE);
        audioSubMenu.setVisibility(View.GONE);
        subtitleSubMenu.setVisibility(View.GONE);
    }

    /**
     * Prepares the player and starts preview only after preparation succeeds, while the progress
     * dialog shows the percent in between.
     */
    public void play() {
        aexPlayerView.prepareAsync(new OnPrepareListener() {
            @Override
            public void onPercent(int percent) {
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, "压缩中:" + percent);
            }

            @Override
            public void onSuccess(boolean success) {
                DemoProgressDialog.releaseDialog();
                aexPlayerView.startPreview();
            }
        });

        // The stop icon is set right away, before the asynchronous preparation finishes.
        play.setBackgroundResource(R.drawable.ic_video_stop);
    }


    /**
     * Pauses only when playing, but always sets the play icon so the button matches a stopped
     * state.
     */
    private void pause() {
        if (aexPlayerView.isPlaying()) {
            aexPlayerView.pause();
        }
        play.setBackgroundResource(R.drawable.ic_video_play);
    }

    /**
     * Adds the module to the player, registers every playback, compress, error and export
     * callback, and then starts playback when the player layout is valid.
     */
    private void startAEPreview() throws Exception {
        // onResume calls this again, and the guard keeps a running player from having the module
        // added a second time.
        if (aexPlayerView.isRunning()) {
            return;
        }
        aexPlayerView.addAeModule(aexModule);
        // When playback crosses into another image layer, that row is highlighted and scrolled
        // into view.
        aexPlayerView.setOnAexImageChangedListener(new OnLSOAexImageChangedListener() {
            @Override
            public void onAexPlayerAexImageChanged(int pos, LSOAexImage LSOAexImage) {
                mAExImageEditAdapter.refreshItem(pos);
                rvAeVideo.scrollToPosition(pos);
            }
        });

        // Each time tick updates the current time text and moves the seek bar to the reported
        // percent, which is on the same 0 to 100 scale the bar sends.
        aexPlayerView.setOnBridaTixSDKTimeChangedListener(new OnBridaTixSDKTimeChangedListener() {
            @Override
            public void onBridaTixSDKTimeChanged(long timeUs, int percent) {
                tvCurrentDur.setText(TimeUtil.generateTime(timeUs));
                videoSeekBar.setCurrentValue(percent);
            }
        });

        aexPlayerView.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long timeUs, int percent) {
            }
        });

        // At the end, the player goes back to 0 and the icon, time text and seek bar are reset, so
        // the next play starts from the beginning.
        aexPlayerView.setOnBridaTixSDKPlayCompletedListener(new OnBridaTixSDKPlayCompletedListener() {
            @Override
            public void onBridaTixSDKPlayCompleted() {
                play.setBackgroundResource(R.drawable.ic_video_play);
                aexPlayerView.seekToTimeUs(0);
                tvCurrentDur.setText("00:00");
                videoSeekBar.setCurrentValue(0);
            }
        });

        aexPlayerView.setOnCompressListener(new OnCompressListener() {
            @Override
            public void onPercent(int percent) {
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, "压缩中:" + percent);
            }

            @Override
            public void onSuccess(boolean success) {
                DemoProgressDialog.releaseDialog();
            }
        });

        // On an error, any open progress dialog is released before the error dialog is shown.
        aexPlayerView.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int error) {
                DemoProgressDialog.releaseDialog();
                DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_ae_error));
            }
        });

        // This export progress listener is replaced when the export button is pressed, because
        // that handler sets its own.
        aexPlayerView.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            @Override
            public void onBridaTixSDKExportProgress(long currentUs, int progress) {
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_export_progress) + progress);
            }
        });
        // The material preparation message shows the percent and which item out of the total is
        // being prepared.
        aexPlayerView.setOnBridaTixSDKCompressListener(new OnBridaTixSDKCompressListener() {
            @Override
            public void onCompressProgress(int percent, int index, int total) {
                DemoProgressDialog.showMessage(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_ready_material) + percent + " index:" + index + "/" + total);
            }

            @Override
            public void onCompressCompleted() {
                DemoProgressDialog.releaseDialog();
            }
        });

        // Preview starts only with a valid layout; otherwise a dialog shows the check's result.
        if (aexPlayerView.isLayoutValid()) {
            play();
        } else {
            DemoUtil.showDialog(this, getResources().getString(R.string.jianying_AEVideoEditActivity_ae_preview_fial) + aexPlayerView.isLayoutValid());
        }
    }

    /**
     * Builds the volume popup once, then on each call shows it below the image list with both bars
     * set to the current volumes.
     */
    private void initAdjustVolumePopupWindow() {
        if (adjustVolumePopupWindow == null) {
            // The popup is twice the image list's height, for example 120 px becomes 240 px,
            // measured on first use.
            int height = (int) (2.0f * rvAeVideo.getHeight());
            adjustVolumePopupWindow =
                    new AdjustVolumePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_volume, null),
                            ViewGroup.LayoutParams.MATCH_PARENT, height, this);

            adjustVolumePopupWindow.cancelEnable(true);
        }
        adjustVolumePopupWindow.setBottomPopup(rvAeVideo);

        if (aexModule != null) {
            // The template volume is read only when a module exists, and the background volume
            // only when an audio layer has been added.
            adjustVolumePopupWindow.aeVolume.setCurrentValue(aexModule.getAudioVolume());
        }

        if (lsoCamAudioLayer != null) {
            adjustVolumePopupWindow.aeBackgroundVolume.setCurrentValue(lsoCamAudioLayer.getAudioVolume());
        }

        // Volume is applied only when the user lets go of the bar, not on every change while
        // dragging.
        adjustVolumePopupWindow.aeVolume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float value) {

            }

            @Override
            public void onChangeStart(float value) {

            }

            @Override
            public void onChangeEnd(float value) {
                if (aexModule != null) {
                    aexModule.setAudioVolume(value);
                }
            }
        });

        adjustVolumePopupWindow.aeBackgroundVolume.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float value) {

            }

            @Override
            public void onChangeStart(float value) {

            }

            // With no background audio layer yet, moving this bar changes nothing.
            @Override
            public void onChangeEnd(float value) {
                if (lsoCamAudioLayer != null) {
                    lsoCamAudioLayer.setAudioVolume(value);
                }
            }
        });
    }

    /**
     * Focuses the text field and shows the keyboard; each call adds another TextWatcher to the
     * same field.
     */
    private void showSubtitleEditPopup() {
        if (inputText != null) {
            inputText.requestFocus();
            softInputUtil.showSoftInput(inputText);
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Sets up the text style panel: the keyboard hook, half-screen height, the style tab, the
     * confirm button, the two color lists and the four style title tabs.
     */
    private void initSubtitleEditPopupView() {
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            // When the keyboard opens, playback pauses and the style panel shows; closing the
            // keyboard does not hide the panel.
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isShow, int keyboardHeight, int realHeight) {
                    if (isShow) {
                        pause();
                        textStyleEditContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        // For example, a 2400 px high screen gives a 1200 px panel.
        layoutParams.height = (int) (MeasureUtil.getScreenHeight(this) * 0.5F);
        textStyleEditContainer.setLayoutParams(layoutParams);

        // The tab view is inflated against tabLayout without being attached, then given to a new
        // tab.
        final View tabItem = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        ((TextView) tabItem.findViewById(R.id.text_tab_item_text)).setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabItem));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStyleEditContainer.setVisibility(View.GONE);
                // Confirm hides the panel and the keyboard together.
                softInputUtil.hideSoftInput(inputText);
            }
        });
        // Both color lists are built from the same shared color array.
        SubtitleEditColorAdapter fontAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, this);
        fontEntiretyList.setAdapter(fontAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        fontAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int position) {

            }
        });
        final TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, this);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Each style title clears the other titles, turns itself yellow, sets its own color
        // callback and shows or hides the adjust bar to fit that style.
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textColorTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {

                    }
                });
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                    @Override
                    public void onProgressChange(float value) {

                    }

                    @Override
                    public void onChangeStart(float value) {

                    }

                    @Override
                    public void onChangeEnd(float value) {

                    }
                });
            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textBorderTitle.setTextColor(Color.YELLOW);
                // Only the border title passes true to setHasNone; the color, background and
                // shadow titles pass false.
                textColorAdapter.setHasNone(true);
                textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {

                    }
                });
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                // The adjust bar appears only for text color, labeled for transparency, and for
                // border, labeled for stroke width; background and shadow hide it.
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                    @Override
                    public void onProgressChange(float value) {

                    }

                    @Override
                    public void onChangeStart(float value) {

                    }

                    @Override
                    public void onChangeEnd(float value) {

                    }
                });
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textBackgroundTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {

                    }
                });
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textShadowTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {

                    }
                });
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts all four style titles back to white before the clicked one turns itself yellow.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }

    /**
     * Wires the close, export and play controls; it is called from initView right after findViews.
     */
    private void initClick() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未登录则先跳转登录
                if(UserInfoCache.get().getAccess_tokenmembers().equals("")){
                    MineLoginActivity.launchActivity(AEVideoEditActivity.this);
                    return;
                }

                // Export starts before its listeners are set; the progress listener set here
                // replaces the one from startAEPreview.
                aexPlayerView.startExport();
                aexPlayerView.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                    @Override
                    public void onBridaTixSDKExportProgress(long currentUs, int progress) {
                        // loadingUtil is an inherited field that may be null, so progress is shown
                        // and the dialog dismissed only when it exists.
                        if (loadingUtil != null) {
                            loadingUtil.setMessage("  " + progress + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                        }
                    }
                });
                aexPlayerView.setOnBridaTixSDKExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                    @Override
                    public void onBridaTixSDKExportCompleted(String dstPath) {
                        if (loadingUtil != null) {
                            loadingUtil.dismiss();
                        }
                        // When the exported file exists, the result opens in the preview screen
                        // under the tag "ae"; otherwise a failure dialog is shown.
                        if (LanSongFileUtil.fileExist(dstPath)) {
                            finish();
                            DemoUtil.startPreviewVideo(AEVideoEditActivity.this, dstPath,"ae");
                            finish();
                        } else {
                            DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                        }
                    }
                });
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Play toggles: when playing it pauses; otherwise it resumes and clears any text
                // selection so the preview is not left on one layer.
                if (aexPlayerView.isPlaying()) {
                    pause();
                } else {
                    aexPlayerView.resume();
                    if (mAExTextEditAdapter != null) {
                        mAExTextEditAdapter.cancelSelect();
                    }
                    play.setBackgroundResource(R.drawable.ic_video_stop);
                }
            }
        });
    }

    /**
     * Handles two results: request 1101 swaps the image at mEditPos for the returned file, and
     * request 1666 with the audio selector code replaces the background audio.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent skips the replace branch entirely; the audio branch does not read it.
        if (data != null) {
           if (requestCode == 1101) {
                if (resultCode == 101) {
                    // Result code 101 stores the returned media id as the layer's tag, with -1
                    // when the extra is absent.
                    long id = data.getLongExtra("id", -1);
                    aexModule.getAexImageList().get(mEditPos).setTag(id);
                }
                // The layer's current path is first removed from the shared selection, then the
                // new path is applied from time 0.
                localMediaLoader.cancelSelected(aexModule.getAexImageList().get(mEditPos).getUpdatePath());
                String path = data.getStringExtra("path");
                try {
                    aexModule.getAexImageList().get(mEditPos).updatePathWithStartTime(path, 0);
                    mAExImageEditAdapter.refreshItem(mEditPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            List<MediaEntityBean> hasSelectPathList = new ArrayList<>();
            // The selection is copied into a new list first, because the shared selection is
            // cleared just after.
            hasSelectPathList.addAll(localMediaLoader.getSelects());
            // When nothing was selected, the current audio layer is left in place.
            if (hasSelectPathList.size() == 0) {
                return;
            }
            localMediaLoader.cancelSelected();
            if (lsoCamAudioLayer != null) {
                // Only one background layer is kept: the old one is removed asynchronously before
                // the new one is added.
                aexPlayerView.removeAudioLayerAsync(lsoCamAudioLayer);
            }
            // Only the first selected file is used, added at time 0, and the result is kept for
            // later volume changes.
            lsoCamAudioLayer = aexPlayerView.addAudioLayer(hasSelectPathList.get(0).path, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the player resumes asynchronously, startAEPreview runs again; its running check
        // makes this safe to repeat after onCreate.
        aexPlayerView.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    startAEPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    DemoUtil.showDialog(AEVideoEditActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_preview_fail));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the player and showing the play icon keep the button in step when the screen
        // returns.
        aexPlayerView.onPause();
        play.setBackgroundResource(R.drawable.ic_video_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, all shared media selections are cleared, the player is released, and the
        // replace panel is dismissed and dropped.
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }
        aexPlayerView.onDestroy();
        if (aeReplaceResPopupWindow != null) {
            aeReplaceResPopupWindow.dismiss();
            aeReplaceResPopupWindow = null;
        }
    }
}
