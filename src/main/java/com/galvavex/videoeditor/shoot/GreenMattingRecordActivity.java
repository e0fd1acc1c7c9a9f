/*
 * Runs a green-screen video recording screen on top of LSOCamera, which keys out the green
 * backdrop and composites a chosen background image or video behind the subject. A press on the
 * shoot button posts a handler message that starts or resumes a recorded segment, and releasing it
 * pauses the segment. The complete button stops recording asynchronously; the completion listener
 * checks the file and posts another message so initHandler can open the preview screen. Beauty,
 * filter, background and sticker panels share the hideAllView/showAllView pair and the allViewShow
 * flag. Background entries live in bgResList, which the background adapter and onActivityResult
 * both read and change.
 */
package com.galvavex.videoeditor.shoot;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootBgAdapter;
import com.galvavex.videoeditor.shoot.adapter.ShootFilterAdapter;
import com.galvavex.videoeditor.shoot.adapter.StickerAdapter;
import com.galvavex.videoeditor.shoot.dialog.ShootStickerDialog;
import com.galvavex.videoeditor.shoot.popup.ShootAttributePopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootBackgroundPopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootFilterPopupWindow;
import com.galvavex.videoeditor.shoot.util.DemoUtil;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.FocusImageView;
import com.bridatix.common.view.StartShootView;
import com.bridatix.common.view.stickerview.DrawableResourceSticker;
import com.bridatix.common.view.stickerview.StickerView;
import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnRecordCompletedListener;
import com.lansosdk.box.OnRecordProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOCamera;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.LanSongUtil;

import java.util.ArrayList;
import java.util.List;

public class GreenMattingRecordActivity extends BaseActivity {
    LinearLayout operate_ll;
    ImageView recorder_complete;
    LinearLayout videoBeauty_ll;
    LinearLayout videoFilter_ll;
    LinearLayout videoFlashLight_ll;
    LinearLayout videoOverTurn_ll;
    LinearLayout videoCountDown_ll;
    LinearLayout videoSpecial_ll;
    LinearLayout videoMatting_ll;
    LinearLayout videoSticker_ll;
    LinearLayout selectMusic;
    LinearLayout del_complete_ll;
    /**
     * Error dialog shown by startCamera when the camera fails to start; both of its buttons close
     * the activity.
     */
    MyAlertDialog myAlertDialog = null;
    /**
     * Last beauty value the user settled on; it is saved when a slider drag ends and restored into
     * the slider each time the beauty panel opens.
     */
    float lastBeautyLevel = 0.0f;
    /**
     * Local copy of the flash state, used only to pick the icon; the camera itself is flipped with
     * changeFlash on every tap.
     */
    boolean flashLight = false;
    boolean matting = true;
    ShootAttributePopupWindow shootAttributePopupWindow;
    ShootFilterPopupWindow filterWindow;
    List<BackgroundBean> bgResList;
    private ShootBackgroundPopupWindow backgroundPopupWindow;
    ImageView flashLight_img;
    ImageView matting_img;
    ImageView video_count_down_img;
    FocusImageView focusView;
    StartShootView startShootView;
    StickerView stickerView;
    LSOCamera lsoCamera;
    TextView count_down_tv;
    ImageView close;
    TextView specialText;
    LSOCamRelativeLayout lsoCamRelativeLayout;
    TextView mattingTime;
    boolean allViewShow = true;
    /**
     * When false, onRecordCompleted returns before inspecting the file, so no preview screen
     * opens.
     */
    boolean previewEnable = true;
    /**
     * Path of the last finished recording, set in onRecordCompleted and read by initHandler when
     * it launches the preview.
     */
    private String dstPath = null;
    private ShootResourceUtil shootResourceUtil;
    private ShootStickerDialog stickerDialog;
    /**
     * Held between onResume and onPause/onDestroy, and set back to null on release so the next
     * resume creates and acquires a new lock.
     */
    private PowerManager.WakeLock wakeLock;

    public GreenMattingRecordActivity() {
        // The layout id is handed to BaseActivity.
        super(R.layout.green_matting_record_layout);
    }

    /**
     * Opens this screen from any Context. Starting an activity from a context that is not an
     * Activity requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, GreenMattingRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initHandler(Message msg) {
        if (msg.what == Constant.VIDEO_DELAY_RUN) {
            if (loadingUtil != null) {
                loadingUtil.dismiss();
            }
            Intent intent = new Intent(this, PreviewShootVideoActivity.class);
            intent.putExtra("videoPath", dstPath);
            startActivityForResult(intent, Constant.VIDEO_REQUEST_CODE);
        } else if (msg.what == Constant.DELAY_RUN_SHOOT) {
            startRecord();
        }
    }

    /**
     * 关联视图
     */
    private void findViews() {
        operate_ll = findViewById(R.id.shoot_video_operate_ll);
        videoOverTurn_ll = findViewById(R.id.shoot_video_overturn_ll);
        videoBeauty_ll = findViewById(R.id.shoot_video_beauty_ll);
        videoFilter_ll = findViewById(R.id.shoot_video_filter_ll);
        videoFlashLight_ll = findViewById(R.id.shoot_video_flashlight_ll);
        videoCountDown_ll = findViewById(R.id.shoot_video_count_down_ll);
        videoMatting_ll = findViewById(R.id.shoot_video_matting_ll);
        videoSticker_ll = findViewById(R.id.shoot_video_sticker_ll);
        videoSpecial_ll = findViewById(R.id.shoot_video_special_ll);
        selectMusic = findViewById(R.id.shoot_video_select_music_ll);
        del_complete_ll = findViewById(R.id.shoot_del_complete_ll);
        video_count_down_img = findViewById(R.id.shoot_video_count_down_img);
        flashLight_img = findViewById(R.id.shoot_video_flashlight_img);
        matting_img = findViewById(R.id.shoot_video_matting_img);
        recorder_complete = findViewById(R.id.shoot_complete_recorder_video);
        close = findViewById(R.id.shoot_video_close);
        count_down_tv = findViewById(R.id.count_down_tv);
        specialText = findViewById(R.id.shoot_video_special_text);
        startShootView = findViewById(R.id.shoot_startShoot_view);
        focusView = findViewById(R.id.id_green_matting_focus_view);
        stickerView = findViewById(R.id.shoot_video_sticker_view);
        lsoCamera = findViewById(R.id.shoot_video_camera);
        lsoCamRelativeLayout = findViewById(R.id.lsocam_relativelayout);
        mattingTime = findViewById(R.id.matting_record_time_tv);
    }

    @Override
    public void initView() {
        findViews();
        // The null check loads resources only once per activity instance; prepareBgResAndFilters
        // has to run before getBgList so the list is filled.
        if (shootResourceUtil == null) {
            shootResourceUtil = ShootResourceUtil.getInstance(getApplicationContext());
            shootResourceUtil.prepareBgResAndFilters();
            bgResList = shootResourceUtil.getBgList();//获取所有背景list集
        }

        stickerView.configDefaultIcons();
        stickerView.setLocked(false);//将StickerView设置为不可锁定
        stickerView.setConstrained(true);//将StickerView设置为受约束
        specialText.setText(getResources().getString(R.string.change_background));
        videoMatting_ll.setVisibility(View.VISIBLE);
        initCamera();
        initMenu();
        initAnimation();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ValueAnimator animatorHideAll;
    ValueAnimator animatorHideMenu;

    /**
     * Builds two 300 ms animators that run from 1 down to 0. Each frame slides the menu column
     * right by (1 - v) * 200 px and fades the other controls to alpha v. At v = 0.5 the column is
     * 100 px over and half transparent. start() hides the controls and reverse() brings them back.
     */
    private void initAnimation() {
        animatorHideMenu = ValueAnimator.ofFloat(1, 0);
        animatorHideMenu.setDuration(300);
        animatorHideMenu.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                operate_ll.setTranslationX((1 - (float) animation.getAnimatedValue()) * 200);
                videoSpecial_ll.setAlpha((float) animation.getAnimatedValue());
                close.setAlpha((float) animation.getAnimatedValue());
                selectMusic.setAlpha((float) animation.getAnimatedValue());
                // Exact end values are only reached on the final frame. Close is disabled when
                // fully hidden and enabled again when a reverse lands back on 1.
                if ((float) animation.getAnimatedValue() == 0) {
                    close.setClickable(false);
                }
                if ((float) animation.getAnimatedValue() == 1) {
                    close.setClickable(true);
                }
            }
        });

        animatorHideAll = ValueAnimator.ofFloat(1, 0);
        animatorHideAll.setDuration(300);
        animatorHideAll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                operate_ll.setTranslationX((1 - (float) animation.getAnimatedValue()) * 200);
                videoSpecial_ll.setAlpha((float) animation.getAnimatedValue());
                close.setAlpha((float) animation.getAnimatedValue());
                startShootView.setAlpha((float) animation.getAnimatedValue());
                selectMusic.setAlpha((float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Wires every control on the screen. Recording runs through startShootView (start, pause) and
     * recorder_complete (stop). The other controls change camera state or open panels.
     */
    private void initMenu() {
        startShootView.setOnStartListener(new StartShootView.OnStartListener() {
            @Override
            public void onStart() {
                // Deselects any active sticker before the segment starts.
                if (stickerView != null) {
                    stickerView.clearCurrentStickerSelect();
                }
                // The start is posted 10 ms later through the handler, so startRecord runs in
                // initHandler instead of inside the view callback.
                message = mHandler.obtainMessage();
                message.what = Constant.DELAY_RUN_SHOOT;
                mHandler.sendMessageDelayed(message, 10);
            }

            @Override
            public void onsEnd() {
                // Releasing the shoot button only pauses; the segment stays in the camera's record
                // list until stopRecord or a deletion.
                pauseRecord();
            }

            @Override
            public void onPhotograph() {

            }
        });
        recorder_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecord();
            }
        });
        videoFlashLight_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call changeFlash; the flag only decides which icon is shown next.
                if (flashLight) {
                    flashLight_img.setImageResource(R.drawable.icon_shoot_no_flashlight);
                    flashLight = false;
                    if (lsoCamera != null) {
                        lsoCamera.changeFlash();
                    }
                } else {
                    flashLight_img.setImageResource(R.drawable.icon_shoot_flashlight);
                    flashLight = true;
                    if (lsoCamera != null) {
                        lsoCamera.changeFlash();
                    }
                }
            }
        });
        videoCountDown_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three-second countdown with one-second ticks. The label is remaining / 1000 + 1,
                // and the addition runs before the string concatenation, so 2999 ms left shows "3"
                // and 999 ms shows "1".
                count_down_tv.setVisibility(View.VISIBLE);
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        count_down_tv.setText(millisUntilFinished / 1000 + 1 + "");
                    }

                    @Override
                    public void onFinish() {
                        // Types 0 and 1 start shooting through the view. Type 2 deselects stickers
                        // and posts DELAY_RUN_TAKE_PICTURE instead.
                        if (startShootView.getCurrentType() == 0 || startShootView.getCurrentType() == 1) {
                            startShootView.start();
                        } else if (startShootView.getCurrentType() == 2) {
                            if (stickerView != null) {
                                stickerView.clearCurrentStickerSelect();
                            }
                            message = mHandler.obtainMessage();
                            message.what = Constant.DELAY_RUN_TAKE_PICTURE;
                            mHandler.sendMessageDelayed(message, 10);
                        }
                        count_down_tv.setVisibility(View.GONE);
                    }
                }.start();
            }
        });
        videoMatting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera's own matting state decides the direction, not the matting field.
                // Turning it off cancels keying, removes both composited layers and clears the
                // selected background in the list.
                if (lsoCamera.isGreenMatting()) {
                    matting_img.setImageResource(R.drawable.icon_shoot_no_matting);
                    matting = false;
                    if (lsoCamera.isGreenMatting()) {
                        lsoCamera.cancelGreenMatting();
                        lsoCamera.removeBackGroundLayer();
                        lsoCamera.removeForeGroundLayer();
                        clearBgSelected();//关闭抠像，取消已经选中的背景
                    }
                } else {
                    matting_img.setImageResource(R.drawable.icon_shoot_matting);
                    matting = true;
                    // setGreenMatting has to come before setDefaultBitmap, because
                    // setDefaultBitmap does nothing unless the camera already reports green
                    // matting.
                    if (!lsoCamera.isGreenMatting()) {
                        lsoCamera.setGreenMatting();
                        setDefaultBitmap();
                    }
                }
            }
        });
        videoOverTurn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lsoCamera != null) {
                    lsoCamera.changeCamera();
                }
            }
        });
        videoBeauty_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShootBeautyPopupWindow();
            }
        });
        videoFilter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShootFilterPopupWindow();
            }
        });
        videoSpecial_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackgroundWindow();
            }
        });
        videoSticker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStickerDialog();
            }
        });
        selectMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music can only be picked before anything is recorded. Any non-zero recorded
                // duration blocks it with a toast.
                if (lsoCamera.getRecordDurationUs() != 0) {
                    toastUtil.toastLongShow(getResources().getString(R.string.cannt_add_music));
                    return;
                }
                Intent intent = new Intent(GreenMattingRecordActivity.this, ShootSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                // Request code 1666 together with AUDIO_SELECTOR_CODE as the result is what
                // onActivityResult checks before reading the chosen audio.
                startActivityForResult(intent, 1666);
            }
        });
    }

    /**
     * 美颜弹窗
     */
    private void initShootBeautyPopupWindow() {
        // The window is created once and reused. Its height is 30% of the menu column's height, so
        // a 1000 px column gives 300 px, and it is measured on the first open only.
        View view = getLayoutInflater().inflate(R.layout.popupwindow_shoot_beauty, null);
        int popupHeight = (int) (operate_ll.getHeight() * 0.3f);
        if (shootAttributePopupWindow == null) {
            shootAttributePopupWindow = new ShootAttributePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, this);
            shootAttributePopupWindow.cancelEnable(true, true);
        }
        shootAttributePopupWindow.setBottomPopup(startShootView);
        // The slider is restored to lastBeautyLevel. Each move is applied to the camera live, and
        // the value is only kept for next time when the drag ends.
        shootAttributePopupWindow.seekBar.setCurrentValue(lastBeautyLevel);
        shootAttributePopupWindow.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float currentValue) {

            }

            @Override
            public void onProgressChange(float currentValue) {
                lsoCamera.setBeautyLevel(currentValue);
            }

            @Override
            public void onChangeEnd(float currentValue) {
                lastBeautyLevel = currentValue;
            }
        });
        shootAttributePopupWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
            @Override
            public void onShowWindow() {
                hideAllView();
            }

            @Override
            public void onDismissWindow() {
                showAllView();
            }
        });
    }

    /**
     * 贴纸
     */
    private void initStickerDialog() {
        // The dialog is built once. Its listeners are set again on every open, replacing the ones
        // from the previous open.
        if (stickerDialog == null) {
            stickerDialog = new ShootStickerDialog(this, true, R.layout.dialog_shoot_sticker, false);
        }
        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
            @Override
            public void onSelected(ImageView imageView, int position, StickerBean data) {
                // Only non-GIF stickers are added, built from the drawable already shown in the
                // tapped thumbnail. Selecting a GIF does nothing.
                if (!data.isGif) {
                    DrawableResourceSticker sticker = new DrawableResourceSticker(imageView.getDrawable());
                    stickerView.addSticker(sticker);
                }
            }
        });
        stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showAllView();
            }
        });
        stickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                hideAllView();
            }
        });
        stickerDialog.setBottom();
        stickerDialog.show();
    }

    /**
     * 滤镜
     */
    private void initShootFilterPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_shoot_filter, null);
        // Same sizing and reuse as the beauty panel. The filter list is passed again on each open,
        // and a selection is applied to the camera at once.
        int popupHeight = (int) (operate_ll.getHeight() * 0.3f);
        if (filterWindow == null) {
            filterWindow = new ShootFilterPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, this);
            filterWindow.cancelEnable(true, true);
        }
        filterWindow.setFilters(shootResourceUtil.getFilters());
        filterWindow.setBottomPopup(startShootView);
        filterWindow.setOnSelectFilterListener(new ShootFilterAdapter.OnSelectFilterListener() {
            @Override
            public void onSelected(int pos, FilterBean filter) {
                lsoCamera.setFilter(filter.getFilter());
            }
        });
        filterWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
            @Override
            public void onShowWindow() {
                hideAllView();
            }

            @Override
            public void onDismissWindow() {
                showAllView();
            }
        });
    }

    /**
     * The window and its show/dismiss listeners are created only on first open, at 35% of screen
     * height (a 2000 px screen gives 700 px). The adapter data and callbacks are set again on
     * every open, so they always point at the current bgResList.
     */
    private void initBackgroundWindow() {
        if (backgroundPopupWindow == null) {
            int popupHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.35f);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.popupwindow_shoot_background, null);
            backgroundPopupWindow = new ShootBackgroundPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, this);
            backgroundPopupWindow.cancelEnable(true, true);
            backgroundPopupWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
                @Override
                public void onShowWindow() {
                    hideAllView();
                }

                @Override
                public void onDismissWindow() {
                    showAllView();
                }
            });
        }

        backgroundPopupWindow.shootBgAdapter.setData(bgResList);
        backgroundPopupWindow.shootBgAdapter.setOnLiveBgResListener(new ShootBgAdapter.OnLiveBgResListener() {
            @Override
            public void onClear() {
                //清除背景选择
                setDefaultBitmap();//清除已选中的背景
            }

            @Override
            public void onAdd() {
                jumpSelector();//跳转到sd 卡文件 选择界面
            }

            @Override
            public void onSelected(int position, BackgroundBean backgroundBean) {
                // Selecting an entry only changes the camera background. Any selected flag is
                // handled by the adapter.
                lsoCamera.setBackGroundPath(backgroundBean.path);
            }

            @Override
            public void onDelete(int position, BackgroundBean backgroundBean) {
                // Removes the path from the shared media selection so that entry is not re-added
                // by a later pick.
                if (localMediaLoader != null) {
                    localMediaLoader.cancelSelected(backgroundBean.path);
                }
                // When more than two entries exist and the deleted one was selected, the selection
                // moves to a neighbour by index. A middle position uses whatever entry now sits at
                // that index, and the last position falls back to position - 1. With two or fewer
                // entries the default bitmap is restored instead.
                if (bgResList.size() > 2) {
                    if (backgroundBean.selected) {
                        if (position > 0 && position < bgResList.size() - 1) {
                            setCameraBackground(bgResList.get(position), false);
                            bgResList.get(position).selected = true;
                            backgroundPopupWindow.shootBgAdapter.notifyItemChanged(position);
                        } else if (position == 1) {
                            setCameraBackground(bgResList.get(1), false);
                            bgResList.get(1).selected = true;
                            backgroundPopupWindow.shootBgAdapter.notifyItemChanged(1);
                        } else if (position == bgResList.size() - 1) {
                            setCameraBackground(bgResList.get(position - 1), false);
                            bgResList.get(position - 1).selected = true;
                            backgroundPopupWindow.shootBgAdapter.notifyItemChanged(position - 1);
                        }
                    }
                } else {
                    setDefaultBitmap();//恢复默认背景图
                }
            }
        });
        backgroundPopupWindow.setBottomPopup(startShootView);
    }

    /**
     * 清除背景选择
     */
    private void clearBgSelected() {
        if (bgResList != null) {
            for (int i = 0; i < bgResList.size(); i++) {
                if (bgResList.get(i).selected) {
                    bgResList.get(i).selected = false;
                }
            }
            if (backgroundPopupWindow != null) {
                backgroundPopupWindow.shootBgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The result arrives in onActivityResult as CAMERA_BG_RESULT_CODE with DEFAULT_CODE, and new
     * entries are then read from localMediaLoader's selections.
     */
    private void jumpSelector() {
        Intent intent = new Intent(GreenMattingRecordActivity.this, ShootSelectorResActivity.class);
        startActivityForResult(intent, Constant.CAMERA_BG_RESULT_CODE);
    }

    /**
     * Without record permission the activity shows a toast and closes before the camera is
     * created. Otherwise camera setup happens in the async create callback: it starts the preview,
     * turns on green matting, then applies bgResList.get(1), which needs at least two entries.
     */
    private void initCamera() {
        LanSongUtil.hideBottomUIMenu(this);
        if (!LanSongUtil.checkRecordPermission(getBaseContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_permissions), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        lsoCamera.onCreateAsync(new OnCreateListener() {
            @Override
            public void onCreate() {
                startCamera();
                lsoCamera.setGreenMatting();
                if (bgResList != null) {
                    setCameraBackground(bgResList.get(1), false);//默认设置一个背景
                }
            }
        });
    }

    /**
     * The complete button is hidden only when nothing has been recorded yet. The progress listener
     * shows it again after 3 s, so a first segment cannot be finished earlier. Later segments keep
     * the button visible.
     */
    private void startRecord() {
        hideMenu();
        if (lsoCamera != null) {
            lsoCamera.startRecord();
            if (lsoCamera.getRecordDurationUs() == 0) {
                recorder_complete.setVisibility(View.INVISIBLE);
            }
            mattingTime.setVisibility(View.VISIBLE);
            selectMusic.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the complete button on every pause, even if the segment is shorter than 3 s, because
     * earlier segments may already be long enough.
     */
    private void pauseRecord() {
        showMenu();
        recorder_complete.setVisibility(View.VISIBLE);
        lsoCamera.pauseRecord();
    }

    /**
     * Used on first create and on every resume. If the camera is already running it returns before
     * anything else, so listeners are not registered twice and the camera is not restarted.
     * Otherwise it selects the back camera, registers listeners, starts the camera and on success
     * attaches the overlay layout.
     */
    private void startCamera() {
        if (lsoCamera.isRunning()) {
            Log.e("BridaTixSDK", "------- resume  is  running....: ");
            return;
        } else {
            lsoCamera.setFrontCamera(false);
        }
        lsoCamera.setCameraFocusListener(new LSOCamera.OnFocusEventListener() {
            @Override
            public void onFocus(int x, int y) {
                if (focusView != null) {
                    focusView.startFocus(x, y);
                }
            }
        });


        lsoCamera.setOnRecordProgressListener(new OnRecordProgressListener() {
            @Override
            public void onRecordProgress(long totalTimeUs, long currentTimeUs) {
                // The label shows elapsed time against the fixed one-hour limit.
                String text = TimeUtil.usToSecond2(currentTimeUs) + " / " + TimeUtil.msToSecond(Constant.ONE_HOUR_MS);
                mattingTime.setText(text);
                // 3000 * 1000L is 3,000,000 µs, so the complete button appears once 3 seconds are
                // recorded.
                if (currentTimeUs >= 3000 * 1000L) {
                    recorder_complete.setVisibility(View.VISIBLE);
                }
                //限制时长
               if (currentTimeUs/1000 >= Constant.ONE_HOUR_MS) {
                    // Microseconds are divided by 1000 to compare in milliseconds. Stopping only
                    // while the view reports shooting keeps stopRecord from running again on later
                    // progress callbacks.
                    if (startShootView != null && startShootView.isShooting()){
                        stopRecord();
                    }
                }
            }
        });
        /**
         * SDK执行过程中发生了错误，会通知到这里
         */
        lsoCamera.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errorCode) {
                // The SDK error code is shown in a dialog. Recording state is not changed here.
                DemoUtil.showDialog(GreenMattingRecordActivity.this, "执行错误,错误码是:" + errorCode);
            }
        });
        lsoCamera.setOnRecordCompletedListener(new OnRecordCompletedListener() {
            @Override
            public void onRecordCompleted(String pathName) {
                // Reached after stopRecordAsync finishes. The file must open in MediaInfo and last
                // strictly more than 1,000,000 µs (1 s); exactly one second is rejected as too
                // short.
                if (!previewEnable) {
                    return;
                }
                // 一旦到这里，说明录制已经结束了
                MediaInfo mediaInfo = new MediaInfo(pathName);
                if (mediaInfo.prepare()) {
                    if (mediaInfo.getDurationUs() > 1000000) {
                        dstPath = pathName;
                        message = mHandler.obtainMessage();
                        message.what = Constant.VIDEO_DELAY_RUN;
                        // The preview is opened through the handler rather than from this
                        // listener, with dstPath stored first so initHandler can read it.
                        mHandler.sendMessage(message);
                    } else {
                        toastUtil.toastLongShow("  录制的时长太短啦...");
                    }
                } else {
                    toastUtil.toastLongShow("  录制的视频出错啦... ");
                }
            }
        });

        // If start fails, the dialog's confirm and cancel buttons both finish the activity, and
        // the overlay layout is not attached.
        if (!lsoCamera.start()) {
            myAlertDialog = new MyAlertDialog(GreenMattingRecordActivity.this).builder()
                    .setTitle("Error")
                    .setMsg("绿幕相机开启失败！")
                    .setPositiveButton(getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.jianying_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            myAlertDialog.show();
            return;
        } else {
            lsoCamera.setRelativeLayout(lsoCamRelativeLayout, true);
        }
    }

    /**
     * Does nothing unless the camera is running. The stop is async, so the file arrives later in
     * onRecordCompleted. The loading message is set here, and initHandler dismisses the dialog
     * before opening the preview.
     */
    private void stopRecord() {
        if (lsoCamera != null && lsoCamera.isRunning()) {
            lsoCamera.stopRecordAsync();
            showMenu();
            loadingUtil.setMessage(getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));
            startShootView.stop(false);
            mattingTime.setVisibility(View.INVISIBLE);
            selectMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while matting is on. The current background layer is removed before the default
     * bitmap path is set, so the default replaces the old background rather than sitting alongside
     * it. The matting icon is also reset to the on state.
     */
    private void setDefaultBitmap() {
        if (lsoCamera.isGreenMatting()) {
            shootResourceUtil.selectedResByIndex(-1);
            lsoCamera.removeBackGroundLayer();
            lsoCamera.setBackGroundBitmapPath(shootResourceUtil.getDefaultBitmapPath());
            matting_img.setImageResource(R.drawable.icon_shoot_matting);
        }
    }

    /**
     * Null input is ignored. Images and videos both go through setBackGroundPath; the file type
     * only picks the toast text, and a toast is shown only when showToast is true.
     */
    private void setCameraBackground(BackgroundBean resBean, boolean showToast) {
        if (resBean == null) {
            return;
        }
        lsoCamera.setBackGroundPath(resBean.path);
        if (FileUtil.isImage(resBean.path)) {
            if (showToast) {
                toastUtil.toastShortShow("换背景图片");
            }
        } else {
            if (showToast) {
                toastUtil.toastShortShow("换背景视频");
            }
        }
    }

    /**
     * The allViewShow flag keeps a second panel open from restarting the hide animation.
     * Clickability is set directly because this animator does not touch it.
     */
    public void hideAllView() {
        if (animatorHideAll != null && allViewShow) {
            animatorHideAll.start();
        }
        operate_ll.setClickable(false);
        videoSpecial_ll.setClickable(false);
        close.setClickable(false);
        allViewShow = false;
    }

    /**
     * Reverses only when the views are actually hidden, so a dismiss without a matching show does
     * not run the animation backwards from its resting state.
     */
    public void showAllView() {
        if (animatorHideAll != null && !allViewShow) {
            animatorHideAll.reverse();
        }
        operate_ll.setClickable(true);
        videoSpecial_ll.setClickable(true);
        close.setClickable(true);
        allViewShow = true;
    }

    /**
     * No flag guards this pair. Recording start and pause alternate, and the animator itself
     * enables close again when its reverse reaches 1.
     */
    public void hideMenu() {
        if (animatorHideMenu != null) {
            animatorHideMenu.start();
        }
        operate_ll.setClickable(false);
        videoSpecial_ll.setClickable(false);
        close.setClickable(false);
    }

    public void showMenu() {
        if (animatorHideMenu != null) {
            animatorHideMenu.reverse();
        }
        operate_ll.setClickable(true);
        videoSpecial_ll.setClickable(true);
        close.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selections are copied before cancelSelected clears them. Only the first chosen file
        // becomes the audio layer, and an empty selection returns without any change.
        if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            ArrayList<MediaEntityBean> mediaEntityBeans = new ArrayList<>();
            mediaEntityBeans.addAll(this.localMediaLoader.getSelects());
            if (mediaEntityBeans.size() == 0) {
                return;
            }
            this.localMediaLoader.cancelSelected();
            lsoCamera.setAudioLayer(mediaEntityBeans.get(0).path, true);
            toastUtil.toastLongShow(" 设置音乐成功。");
        }
        if (requestCode == Constant.CAMERA_BG_RESULT_CODE && resultCode == Constant.DEFAULT_CODE) {
            // The last entry is taken off, the picked files are appended, and then it is put back,
            // so it stays last. For example, [a, b, z] with picks x and y becomes [a, b, x, y, z].
            BackgroundBean bgBeanTemp = bgResList.remove(bgResList.size() - 1);
            for (MediaEntityBean mediaEntityBean : this.localMediaLoader.getSelects()) {
                BackgroundBean newBgBeanTemp = new BackgroundBean();
                newBgBeanTemp.path = mediaEntityBean.path;
                bgResList.add(newBgBeanTemp);
            }
            bgResList.add(bgBeanTemp);
            if (backgroundPopupWindow != null) {
                backgroundPopupWindow.shootBgAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == Constant.VIDEO_REQUEST_CODE && resultCode == Constant.VIDEO_RESULT_CODE) {
            // When the preview returns VIDEO_RESULT_CODE, segments are deleted one at a time until
            // the camera's record list is empty. This starts the next recording from zero, which
            // also re-enables music selection.
            while (true) {
                if (lsoCamera.getRecordFiles().size() != 0) {
                    lsoCamera.deleteLastRecord();
                } else {
                    break;
                }
            }
            recorder_complete.setVisibility(View.INVISIBLE);
            mattingTime.setText(" ");
            return;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is acquired on each resume and released in onPause or onDestroy.
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while recording.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CameraMatting");
            wakeLock.acquire();
        }
        // startCamera runs in the SDK's resume callback. Its own isRunning check makes it harmless
        // on the first resume after create. Exceptions are only printed, so a failed restart
        // leaves the screen open.
        lsoCamera.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    startCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An active segment is paused before the camera is paused, so the UI returns to the paused
        // state with the complete button shown.
        if (lsoCamera.isRecording()) {
            pauseRecord();
        }
        lsoCamera.onPause();
        startShootView.stop(false);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Animators are cancelled and set to null so no update callbacks touch views after
        // destroy; hide and show methods check for null before using them. The camera, shared
        // resources, media selections and any held wake lock are then released.
        super.onDestroy();
        if (animatorHideAll != null) {
            animatorHideAll.cancel();
            animatorHideAll = null;
        }
        if (animatorHideMenu != null) {
            animatorHideMenu.cancel();
            animatorHideMenu = null;
        }
        lsoCamera.onDestroy();
        if (startShootView != null) {
            startShootView.stop(false);
        }
        if (shootResourceUtil != null) {
            shootResourceUtil.release();
            shootResourceUtil = null;
        }
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected boolean customImmersive() {
        return false;
    }
}
