/*
 * Drives a vlog template editing screen: a player view previews the shared vlog module, one
 * horizontal list edits its clips and a second list picks an optional ending template. initView
 * must run first: it takes the module from the LSOUISource singleton, then wires the views, the
 * player, both adapters and the ending-text box. The player's asynchronous create callback then
 * registers every playback and export listener and starts playback. Clip edits (replace, crop,
 * filter, adjust, volume) go through popups keyed by mEditPos, and ending metadata and downloaded
 * ending files are cached on LSOUISource so a cached list is reused.
 */
package com.galvavex.videoeditor.aetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.AEVlogEndingAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.AEVlogFragmentsAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnConfirmListener;
import com.galvavex.videoeditor.aetemplate.bean.Assets;
import com.galvavex.videoeditor.aetemplate.bean.VlogEndingBean;
import com.galvavex.videoeditor.aetemplate.model.VlogEndsAssetsModel;
import com.galvavex.videoeditor.aetemplate.popup.AEVlogFragmentMenuPopupWindow;
import com.galvavex.videoeditor.aetemplate.popup.VlogFragmentAdjustPopupWindow;
import com.galvavex.videoeditor.aetemplate.popup.VlogFragmentFilterPopupWindow;
import com.galvavex.videoeditor.aetemplate.popup.VlogFragmentVolumePopupWindow;
import com.galvavex.videoeditor.aetemplate.util.DemoProgressDialog;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.box.LSOVLogLayer;
import com.lansosdk.box.LSOVLogModule;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOVLogAssetChangedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKPlayCompletedListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.box.OnSetCompletedListener;
import com.lansosdk.videoeditor.LSOVLogPlayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AEVlogActivity extends BaseActivity {
    /**
     * Request codes for the replace and crop screens; onActivityResult tells the two results apart
     * by them.
     */
    private static final int REQ_VLOG_REPLACE = 1101;
    private static final int REQ_VLOG_CROP = 6003;
    /**
     * Result codes the called screens return: RESULT_VLOG_OK only gates storing the replaced
     * clip's id, while RESULT_VLOG_CROP gates the post-crop volume refresh.
     */
    private static final int RESULT_VLOG_OK = 101;
    private static final int RESULT_VLOG_CROP = 6014;

    //控件
    ImageView close;
    TextView export;
    TextView currentDur;
    TextView totalDur;
    View play;
    RecyclerView fragmentsList;
    RecyclerView endsList;
    /**
     * Created asynchronously in initPlayer, so the module and all listeners are attached only once
     * its create callback fires.
     */
    LSOVLogPlayer lsoVLogPlayer;
    //数据
    LSOUISource lsouiSource;
    /**
     * Read from lsouiSource in initView before initPlayer and initAdapter, both of which
     * dereference it.
     */
    LSOVLogModule lsovLogModule;
    VlogEndsAssetsModel assetsModel;
    //ui
    AEVlogFragmentMenuPopupWindow fragmentMenuPop;
    VlogFragmentFilterPopupWindow fragmentFilterPop;
    VlogFragmentAdjustPopupWindow fragmentAdjustPop;
    VlogFragmentVolumePopupWindow fragmentVolumePop;
    AEVlogFragmentsAdapter aeVlogFragmentsAdapter;
    AEVlogEndingAdapter aeVlogEndingAdapter;


    RelativeLayout vlogFragmentsContainer;
    ImageView vlogFragmentsIv;
    TextView vlogFragmentsTv;
    RelativeLayout vlogEndsContainer;
    ImageView vlogEndsIv;
    TextView vlogEndsTv;

    /**
     * Index into the module's asset list of the clip whose edit button was last tapped; a plain
     * check tap does not change it, so popups and activity results act on the last clip opened for
     * editing (0 until then).
     */
    int mEditPos = 0;
    LinearLayout endsTextEditContainer;
    ImageView textEditConfirm;
    EditText inputText;
    SoftInputUtil softInputUtill;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from such a context requires a new task.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AEVlogActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public AEVlogActivity() {
        super(R.layout.activity_a_e_vlog);
    }

    private void findViews() {
        close = findViewById(R.id.ae_vlog_edit_iv_finish);
        export = findViewById(R.id.ae_vlog_edit_tv_export);
        play = findViewById(R.id.ae_vlog_edit_v_play);
        currentDur = findViewById(R.id.ae_vlog_edit_tv_cur_dur);
        totalDur = findViewById(R.id.ae_vlog_edit_tv_total_dur);
        vlogFragmentsContainer = findViewById(R.id.ae_vlog_fragment_edit_container_rl);
        vlogFragmentsIv = findViewById(R.id.ae_vlog_fragment_iv);
        vlogFragmentsTv = findViewById(R.id.ae_vlog_fragment_tv);
        vlogEndsContainer = findViewById(R.id.ae_vlog_end_edit_container_rl);
        vlogEndsIv = findViewById(R.id.ae_vlog_end_iv);
        vlogEndsTv = findViewById(R.id.ae_vlog_end_tv);
        fragmentsList = findViewById(R.id.ae_vlog_fragments_rv);
        endsList = findViewById(R.id.ae_vlog_ends_rv);
        lsoVLogPlayer = findViewById(R.id.ae_vlog_edit_player);

        endsTextEditContainer = findViewById(R.id.popup_layout_ends_text_edit_container);
        textEditConfirm = findViewById(R.id.ends_text_edit_popup_iv_confirm);
        inputText = findViewById(R.id.ends_text_edit_popup_text_style_inputText);
    }

    @Override
    protected boolean customImmersive() {
        // Returns true only when the notch-specific styling with a black color was applied; on
        // devices without a notch nothing is changed here.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));//为了全面屏沉浸式刘海屏手机，需要单独设置
            return true;
        }
        return false;
    }

    private void clearCheck() {
        vlogFragmentsIv.setImageResource(R.drawable.icon_fragment_uncheck);
        vlogFragmentsTv.setTextColor(0xffffffff);
        vlogEndsIv.setImageResource(R.drawable.icon_vlog_end_uncheck);
        vlogEndsTv.setTextColor(0xffffffff);
    }

    @Override
    public void initView() {
        // Order matters: the module must be taken from the singleton before initPlayer and
        // initAdapter use it, and findViews must run before any listener is set on a view.
        lsouiSource = LSOUISource.getInstance(getApplicationContext());
        assetsModel = new VlogEndsAssetsModel(getApplicationContext());
        lsovLogModule = lsouiSource.lsovLogModule;
        findViews();
        initPlayer();
        initAdapter();
        initEndsTextEditContainer();
        currentDur.setText(getResources().getString(R.string.start_time));
        // Initial total comes from the module; once an ending is set or cleared, the label is
        // recomputed from the player's duration instead.
        totalDur.setText("" + TimeUtil.generateTime(lsovLogModule.getDurationUs()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AEVlogActivity.this.finish();
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play
                if (lsoVLogPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the export; progress, errors and the finished path all arrive
                // through the listeners registered in startPreview.
                lsoVLogPlayer.startExport();
            }
        });
        // Endings list visibility acts as the mode flag: play() and both playback listeners check
        // whether endsList is VISIBLE to decide how to behave.
        vlogFragmentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vlogEndsIv.setImageResource(R.drawable.icon_vlog_end_uncheck);
                vlogEndsTv.setTextColor(0xffffffff);
                vlogFragmentsIv.setImageResource(R.drawable.icon_fragment_check);
                vlogFragmentsTv.setTextColor(getResources().getColor(R.color.red3));
                fragmentsList.setVisibility(View.VISIBLE);
                endsList.setVisibility(View.GONE);
            }
        });
        vlogEndsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vlogFragmentsIv.setImageResource(R.drawable.icon_fragment_uncheck);
                vlogFragmentsTv.setTextColor(0xffffffff);
                vlogEndsIv.setImageResource(R.drawable.icon_vlog_end_check);
                vlogEndsTv.setTextColor(getResources().getColor(R.color.red3));
                fragmentsList.setVisibility(View.GONE);
                endsList.setVisibility(View.VISIBLE);
                // Returns early only when ending info is still loading and the adapter already has
                // items; a loading state with an empty adapter falls through to the cache check or
                // a fresh load.
                if (assetsModel.isLoadingInfo() && aeVlogEndingAdapter.getItemCount() != 0) {
                    return;
                }
                // A cached, non-empty bean list is reused and the model's info restored from the
                // cache, with no new download started.
                if (lsouiSource.getEndingBeans() != null && lsouiSource.getEndingBeans().size() > 0) {
                    aeVlogEndingAdapter.setVlogEndingBeans(lsouiSource.getEndingBeans());
                    assetsModel.setVlogEndsInfo(lsouiSource.getVlogEndsInfo());
                } else {
                    // First visit: beans and info are cached on lsouiSource, shown, and then the
                    // ending files are downloaded; on failure only a toast appears and the adapter
                    // stays empty, so the next tap on this tab retries.
                    assetsModel.getVlogEndsInfo(new OnLoadAssetsInfoListener<VlogEndingBean>() {
                        @Override
                        public void onPrepare() {

                        }

                        @Override
                        public void onSuccess(List<VlogEndingBean> list) {
                            lsouiSource.setEndingBeans(list);
                            lsouiSource.setVlogEndsInfo(assetsModel.getVlogEndsInfo());
                            aeVlogEndingAdapter.setVlogEndingBeans(list);
                            loadEndsAsset();
                        }

                        @Override
                        public void onFail() {
                            toastUtil.toastLongShow(" 无法连接到服务器,请检查网络... ");
                        }
                    });
                }
            }
        });
    }

    private void initPlayer() {
        // Any exception from startPreview is only printed, and setFragmentsMute is then skipped
        // because it follows in the same try block.
        lsoVLogPlayer.onCreateAsync(lsovLogModule, new OnCreateListener() {
            @Override
            public void onCreate() {
                try {
                    AEVlogActivity.this.startPreview();
                    // All clip audio starts muted; the volume popup later changes individual
                    // layers or all videos at once.
                    setFragmentsMute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startPreview() throws Exception {
        // Looping is disabled so playback reaches its end and the completed listener fires, which
        // the ending mode relies on to pause.
        lsoVLogPlayer.addVLogModule(lsovLogModule);
        lsoVLogPlayer.setLooping(false);
        lsoVLogPlayer.setOnLSOVLogAssetChangedListener(new OnLSOVLogAssetChangedListener() {
            @Override
            public void onVLogAssetChanged(int i, LSOVLogAsset lsoVLogAsset) {
                // Keeps the clips list in step with playback: the adapter refreshes the asset
                // index i and scrolls it into view.
                aeVlogFragmentsAdapter.refreshItem(i);
                fragmentsList.scrollToPosition(i);

            }
        });
        lsoVLogPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {
            @Override
            public void onBridaTixSDKPlayProgress(long l, int i) {
                currentDur.setText(TimeUtil.generateTime(l));
                // Progress and duration are both in microseconds, so 50000 is a 50 ms window: with
                // a duration of 10,000,000 and progress 9,960,000 the gap is 40,000, the label
                // resets and, in ending mode, the player seeks to the ending and pauses 80 ms
                // later.
                if (lsoVLogPlayer.getDurationUs() - l < 50000) {
                    currentDur.setText(getResources().getString(R.string.start_time));
                    if (endsList.getVisibility() == View.VISIBLE) {
                        lsoVLogPlayer.seekToEndJsonVideo();
                        lsoVLogPlayer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pause();
                            }
                        }, 80);
                    }
                }
            }
        });
        // In ending mode, completion also pauses so the button switches back to the play icon; in
        // clips mode only the time label is reset.
        lsoVLogPlayer.setOnBridaTixSDKPlayCompletedListener(new OnBridaTixSDKPlayCompletedListener() {
            @Override
            public void onBridaTixSDKPlayCompleted() {
                currentDur.setText(getResources().getString(R.string.start_time));
                if (endsList.getVisibility() == View.VISIBLE) {
                    pause();
                }
            }
        });
        // Compression progress reuses the shared progress dialog, which onSuccess releases
        // whatever the success flag is.
        lsoVLogPlayer.setOnCompressListener(new OnCompressListener() {
            @Override
            public void onPercent(int percent) {
                DemoProgressDialog.showMessage(AEVlogActivity.this, "压缩:" + percent + "");
            }

            @Override
            public void onSuccess(boolean success) {
                DemoProgressDialog.releaseDialog();
            }
        });
        // Every SDK error closes the progress dialog and shows one generic error dialog; the error
        // code is not shown to the user.
        lsoVLogPlayer.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(final int param) {
                DemoProgressDialog.releaseDialog();
                DemoUtil.showDialog(AEVlogActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_ae_error));
            }
        });
        // The dialog shows only the percent argument i; the time value l is not displayed.
        lsoVLogPlayer.setOnBridaTixSDKExportProgressListener(new OnBridaTixSDKExportProgressListener() {
            @Override
            public void onBridaTixSDKExportProgress(long l, int i) {
                DemoProgressDialog.showMessage(AEVlogActivity.this, getResources().getString(R.string.jianying_AEVideoEditActivity_export_progress) + i + "%");
            }
        });
        lsoVLogPlayer.setOnBridaTixSDKExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
            @Override
            public void onBridaTixSDKExportCompleted(final String dstVideoPath) {
                DemoProgressDialog.releaseDialog();
                MediaInfo.checkFile(dstVideoPath);
                if (LanSongFileUtil.fileExist(dstVideoPath)) {
                    // On success the activity finishes and the preview is started from it; on
                    // failure it stays open to show the error dialog.
                    AEVlogActivity.this.finish();
                    DemoUtil.startPreviewVideo(AEVlogActivity.this, dstVideoPath, "ae");
                } else {
                    DemoUtil.showDialog(AEVlogActivity.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                }
            }
        });
        // Starting playback here means the preview begins as soon as the player has been created
        // and configured.
        play();
    }

    /**
     * In ending mode with a checked ending (findCheck() >= 0) it only seeks to the ending;
     * otherwise it prepares asynchronously with a percent dialog and calls start once preparation
     * reports back. The stop icon is set at once in both branches, before preparation finishes.
     */
    public void play() {
        if (endsList.getVisibility() == View.VISIBLE && aeVlogEndingAdapter.findCheck() >= 0) {
            lsoVLogPlayer.seekToEndJsonVideo();
            play.setBackgroundResource(R.drawable.ic_video_stop);
        } else {
            lsoVLogPlayer.prepareAsync(new OnPrepareListener() {
                @Override
                public void onPercent(int percent) {
                    DemoProgressDialog.showMessage(AEVlogActivity.this, "准备中: " + percent + "%");
                }

                @Override
                public void onSuccess(boolean success) {
                    DemoProgressDialog.releaseDialog();
                    lsoVLogPlayer.start();
                }
            });
            play.setBackgroundResource(R.drawable.ic_video_stop);
        }
    }

    /**
     * Pauses only while playing but always resets the icon, so a call when already paused just
     * updates the button.
     */
    private void pause() {
        if (lsoVLogPlayer.isPlaying()) {
            lsoVLogPlayer.pause();
        }
        play.setBackgroundResource(R.drawable.ic_video_play);
    }

    /**
     * 初始化fragments适配器
     */
    private void initAdapter() {
        //fragments
        aeVlogFragmentsAdapter = new AEVlogFragmentsAdapter(lsovLogModule.getVLogAssetList());
        fragmentsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        fragmentsList.setAdapter(aeVlogFragmentsAdapter);
        aeVlogFragmentsAdapter.setOnClickVlogFragmentsListener(new AEVlogFragmentsAdapter.OnClickVlogFragmentsListener() {
            @Override
            public void onClickEdit(View view, int position) {
                // Pauses before seeking so the preview stays on the chosen clip, and stores
                // mEditPos before opening the menu because every menu action reads it.
                pause();
                lsoVLogPlayer.seekToVLogAsset(lsovLogModule.getVLogAssetList().get(position));
                mEditPos = position;
                initVlogFragmentMenu(view);
            }

            @Override
            public void onCheck(int position) {
                // A check tap only pauses and seeks; mEditPos is left unchanged.
                pause();
                lsoVLogPlayer.seekToVLogAsset(lsovLogModule.getVLogAssetList().get(position));
            }
        });
        //VLogEnds
        aeVlogEndingAdapter = new AEVlogEndingAdapter();
        endsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        endsList.setAdapter(aeVlogEndingAdapter);
        aeVlogEndingAdapter.setClickEndsListener(new AEVlogEndingAdapter.OnClickEndsListener() {
            @Override
            public void onClickEdit(int position) {
                // Opens the ending text box whatever position was tapped.
                showVlogEditPop();
            }

            @Override
            public void onCheck(int position) {
                // Taps do nothing until loadEndsAsset has stored the downloaded paths; without
                // this guard position - 1 would index an empty list.
                if (lsouiSource.getDlVlogEndsPath() == null || lsouiSource.getDlVlogEndsPath().size() == 0) {
                    return;
                }
                // Ending position 0 clears the ending, so for position > 0 the downloaded paths are
                // offset by one: position 2 uses getDlVlogEndsPath().get(1).
                if (position <= 0) {
                    // Clearing the ending changes the total length, so the total label is
                    // recomputed from the player.
                    lsoVLogPlayer.cancelEndJsonVideo();
                    totalDur.setText("" + TimeUtil.generateTime(lsoVLogPlayer.getDurationUs()));
                } else {
                    Assets assets = lsouiSource.getDlVlogEndsPath().get(position - 1);
                    // The loading message stays up until the async set finishes: success cancels
                    // it, and failure leaves it for vlogEndsAssetError to cancel.
                    loadingUtil.setMessage("素材加载中...");
                    lsoVLogPlayer.setEndJsonVideoAsync(assets.getJsonurl(), assets.getBgurl(), new OnSetCompletedListener() {
                        @Override
                        public void onSuccess(boolean success) {
                            if (success) {
                                loadingUtil.cancel();
                                play();
                                // The ending adds to the total length, so the label is refreshed
                                // only after a successful set.
                                totalDur.setText("" + TimeUtil.generateTime(lsoVLogPlayer.getDurationUs()));
                            } else {
                                vlogEndsAssetError();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载结尾素材
     */
    private void loadEndsAsset() {
        // Downloads start only when the model is not still loading info; completion stores the
        // downloaded paths that onCheck requires, and an empty failure callback leaves them unset
        // so ending taps stay no-ops.
        if (assetsModel != null && !assetsModel.isLoadingInfo()) {
            assetsModel.getVlogEndsAsset(new OnLoadAssetListener() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onLoadFail(Throwable throwable) {

                }

                @Override
                public void onLoadComplete() {
                    lsouiSource.setDlVlogEndsPath(assetsModel.getDownloadEndsPaths());
                }
            });
        }
    }

    /**
     * 初始化VLog片段编辑菜单
     */
    private void initVlogFragmentMenu(View root) {
        // The popup is built once and reused, but its click listeners are rebound on every
        // opening; they read mEditPos when clicked.
        if (fragmentMenuPop == null) {
            fragmentMenuPop = new AEVlogFragmentMenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_vlog_fragment_menu, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The menu layout depends on whether the clip being edited is a video.
        fragmentMenuPop.setType(lsovLogModule.getVLogAssetList().get(mEditPos).isVideo());
        fragmentMenuPop.replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AEVlogActivity.this, AEVlogResSelectorActivity.class);
                // The selector is opened with a replace extra of 1; its result is handled under
                // REQ_VLOG_REPLACE in onActivityResult.
                intent.putExtra("replace", 1);
                startActivityForResult(intent, REQ_VLOG_REPLACE);
                fragmentMenuPop.dismiss();
            }
        });
        fragmentMenuPop.filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilterPopupWindow();
                fragmentMenuPop.dismiss();
            }
        });
        fragmentMenuPop.adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAdjustPopupWindow();
                fragmentMenuPop.dismiss();
            }
        });
        fragmentMenuPop.volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVolumePopupWindow();
                fragmentMenuPop.dismiss();
            }
        });
        fragmentMenuPop.cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop screen gets the clip through the singleton rather than the intent, and
                // playback is paused before it opens.
                lsouiSource.lsovLogAsset = lsovLogModule.getVLogAssetList().get(mEditPos);
                pause();
                startActivityForResult(new Intent(AEVlogActivity.this, AEVlogCropActivity.class), REQ_VLOG_CROP);
                fragmentMenuPop.dismiss();
            }
        });
        fragmentMenuPop.showAsPullUp(root);
    }

    /**
     * 初始化滤镜
     */
    private void initFilterPopupWindow() {
        // Built once with cancelling disabled; each opening binds it to the layer of the clip at
        // mEditPos so the popup edits that layer directly.
        if (fragmentFilterPop == null) {
            fragmentFilterPop = new VlogFragmentFilterPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_vlog_fragment_filter, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(this, 170f), this);
            fragmentFilterPop.cancelEnable(false);
        }
        LSOVLogLayer lsoVLogLayer = lsoVLogPlayer.getAssetLayerWithAsset(lsovLogModule.getVLogAssetList().get(mEditPos));
        fragmentFilterPop.setLsovLogLayer(lsoVLogLayer);
        fragmentFilterPop.setOnFilterConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm(boolean applyToAll) {
                // Applying to all copies the selected filter to every video; with no selection
                // nothing else changes.
                if (applyToAll) {
                    FilterBean filterBean = fragmentFilterPop.filtersAdapter.getSelectedFilterBeans();
                    if (filterBean != null) {
                        lsoVLogPlayer.setFilterToAllVideo(filterBean.getFilter());
                    }
                }
            }
        });
        fragmentFilterPop.filterLevel.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });
        fragmentFilterPop.setBottomPopup(fragmentsList);
    }

    /**
     * 初始化调节
     */
    private void initAdjustPopupWindow() {
        // Built once with cancelling disabled; the layer is final because the confirm listener
        // captures it as the source of the values.
        if (fragmentAdjustPop == null) {
            fragmentAdjustPop = new VlogFragmentAdjustPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_vlog_fragment_adjust, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(this, 170f), this);
            fragmentAdjustPop.cancelEnable(false);
        }
        final LSOVLogLayer lsovLogLayer = lsoVLogPlayer.getAssetLayerWithAsset(lsovLogModule.getVLogAssetList().get(mEditPos));
        fragmentAdjustPop.setLsovLogLayer(lsovLogLayer);
        fragmentAdjustPop.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm(boolean applyToAll) {
                // Copies brightness, contrast, saturation, white balance and sharpness from the
                // edited layer to every other asset's layer, skipping the source by reference
                // comparison.
                if (applyToAll) {
                    for (LSOVLogAsset v : lsovLogModule.getVLogAssetList()) {
                        LSOVLogLayer lsoVLogLayer1 = lsoVLogPlayer.getAssetLayerWithAsset(v);
                        if (lsoVLogLayer1 != lsovLogLayer) {
                            lsoVLogLayer1.setBrightnessPercent2X(lsovLogLayer.getBrightnessPercent());
                            lsoVLogLayer1.setContrastFilterPercent2X(lsovLogLayer.getContrastFilterPercent());
                            lsoVLogLayer1.setSaturationFilterPercent2X(lsovLogLayer.getSaturationFilterPercent());
                            lsoVLogLayer1.setWhiteBalanceFilterPercent2X(lsovLogLayer.getWhiteBalanceFilterPercent());
                            lsoVLogLayer1.setSharpFilterPercent2X(lsovLogLayer.getSharpFilterPercent());
                        }
                    }
                }
            }
        });
        fragmentAdjustPop.setBottomPopup(fragmentsList);
    }

    /**
     * 初始化音量
     */
    private void initVolumePopupWindow() {
        if (fragmentVolumePop == null) {
            fragmentVolumePop = new VlogFragmentVolumePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_vlog_fragment_volume, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(this, 170f), this);
            fragmentVolumePop.cancelEnable(false);
        }
        // Layer looked up once per opening; the seek bar starts at its current volume, and
        // applying to all pushes that volume to every video.
        final LSOVLogLayer lsovLogLayer = lsoVLogPlayer.getAssetLayerWithAsset(lsovLogModule.getVLogAssetList().get(mEditPos));
        fragmentVolumePop.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm(boolean applyToAll) {
                if (applyToAll && lsoVLogPlayer != null) {
                    lsoVLogPlayer.setVolumeForAllVideo(lsovLogLayer.getAudioVolume());
                }
            }
        });
        fragmentVolumePop.volumeSeekBar.setCurrentValue(lsovLogLayer.getAudioVolume());
        fragmentVolumePop.volumeSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onProgressChange(float progress) {

            }

            // The volume is written only when a drag ends, not during intermediate progress.
            @Override
            public void onChangeEnd(float progress) {
                lsovLogLayer.setAudioVolume(progress);
            }
        });
        fragmentVolumePop.setBottomPopup(fragmentsList);
    }

    /**
     * VLog结尾模板设置异常
     */
    private void vlogEndsAssetError() {
        // Deletes the local ending files on an IO thread, then on the main thread switches back to
        // the clips tab, cancels the loading message and shows a toast. The emitted value is
        // ignored; if deletion throws, onError is empty, so the tab switch, the cancel and the
        // toast are all skipped.
        Observable.just(-1)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer s) throws Exception {
                        assetsModel.deleteLocalEndsFile();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        vlogFragmentsContainer.callOnClick();
                        loadingUtil.cancel();
                        toastUtil.toastLongShow(" 资源异常,请重新下载...");
                    }
                });
    }

    /**
     * fragment 设置静音
     */
    private void setFragmentsMute() {
        // Sets the volume of all videos to zero, as called after preview setup.
        if (lsoVLogPlayer != null) {
            lsoVLogPlayer.setVolumeForAllVideo(0f);
        }
    }

    /**
     * 初始化结尾视频输入框
     */
    private void initEndsTextEditContainer() {
        // Set up only once: the container appears and playback pauses when the keyboard opens,
        // while only the confirm button hides the keyboard and the container again.
        if (softInputUtill == null) {
            softInputUtill = new SoftInputUtil();
            softInputUtill.attachSoftInput(endsTextEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isSoftInputShow, int softInputHeight, int rootViewVisibleHeight) {
                    if (isSoftInputShow) {
                        pause();
                        endsTextEditContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            //设置弹出窗的高度
            ViewGroup.LayoutParams layoutParams = endsTextEditContainer.getLayoutParams();
            // Half the screen height, for example 1000 px on a 2000 px screen.
            layoutParams.height = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
            textEditConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    softInputUtill.hideSoftInput(inputText);
                    endsTextEditContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 展示结尾编辑输入框
     */
    private void showVlogEditPop() {
        // Clears and focuses the input, then forwards every change, as the full current text, to
        // the ending through updateEndJsonText. setMaxEms limits the view's width in ems, not the
        // text length.
        if (inputText != null) {
            inputText.setMaxEms(10);
            inputText.requestFocus();
            softInputUtill.showSoftInput(inputText);
            inputText.setText("");
            // After clearing, this places the cursor at position 0, the end of the empty text.
            inputText.setSelection(inputText.getText().length());
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (lsoVLogPlayer != null) {
                        lsoVLogPlayer.updateEndJsonText(s.toString());
                    }
                }
            });
        }
    }


    //生命周期
    @Override
    protected void onPause() {
        // Leaving the screen pauses playback and resets the play icon.
        super.onPause();
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes asynchronously; nothing further is done when the resume callback
        // fires.
        lsoVLogPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, then cancels all media selections held by the inherited
        // localMediaLoader.
        lsoVLogPlayer.onDestroy();
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A replacement is applied only when data is present; the id tag is stored only for
        // RESULT_VLOG_OK, but the path is applied for any result code that returns data.
        if (data != null) {
            if (requestCode == REQ_VLOG_REPLACE) {
                if (resultCode == RESULT_VLOG_OK) {
                    long id = data.getLongExtra("id", -1);
                    lsovLogModule.getVLogAssetList().get(mEditPos).setTag(id);
                }
                String path = data.getStringExtra("path");
                // The old path is deselected in the loader before the asset switches to the new
                // path, starting at 0; an exception is only printed and the list item is not
                // refreshed.
                localMediaLoader.cancelSelected(lsovLogModule.getVLogAssetList().get(mEditPos).getUpdatePath());
                try {
                    lsovLogModule.getVLogAssetList().get(mEditPos).updatePathWithStart(path, 0);
                    aeVlogFragmentsAdapter.refreshItem(mEditPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The crop branch does not check data; 300 ms later it reapplies the edited layer's own
        // current volume.
        if (requestCode == REQ_VLOG_CROP && resultCode == RESULT_VLOG_CROP) {
            final LSOVLogLayer layer = lsoVLogPlayer.getAssetLayerWithAsset(lsovLogModule.getVLogAssetList().get(mEditPos));
            lsoVLogPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layer.setAudioVolume(layer.getAudioVolume());
                }
            }, 300);
        }
    }
}
