/*
 * Runs a camera screen that records video in segments, takes photos, and can key out a green
 * screen and place a chosen background behind the subject. initView finds the views and loads
 * shared resources. It creates the camera asynchronously, and startCamera then registers the
 * progress, error and completion listeners. initMenu wires every button. Shoot and photo requests
 * are posted to the handler. Finished results also come back through the handler and open a
 * preview activity. bgResList is shared with the background popup's adapter. The allViewShow flag
 * and the two animators decide which controls are faded out. onResume and onPause pair camera
 * resume and pause with a screen wake lock.
 */
package com.galvavex.videoeditor.shoot;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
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
import com.galvavex.videoeditor.shoot.popup.ShootSelectMusicPopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootSpecialPopupWindow;
import com.galvavex.videoeditor.shoot.util.DemoUtil;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.SpecailBean;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.FocusImageView;
import com.bridatix.common.view.StartShootView;
import com.bridatix.common.view.TimeProgressView;
import com.bridatix.common.view.stickerview.DrawableResourceSticker;
import com.bridatix.common.view.stickerview.StickerView;
import com.bridatix.common.view.tabView.ShootTabManager;
import com.bridatix.common.view.tabView.ShootTabView;
import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnRecordCompletedListener;
import com.lansosdk.box.OnRecordProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.box.OnTakePictureListener;
import com.lansosdk.videoeditor.LSOCamera;
import com.lansosdk.videoeditor.oldVersion.LanSongUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绿幕抠图的录制界面
 */
public class CameraRecordActivity extends BaseActivity {
    /**
     * Confirmation dialog, reused for deleting a segment and for the camera start failure.
     */
    MyAlertDialog myAlertDialog = null;
    TextView count_down_tv;

    /**
     * Camera view taken from the layout; nearly every recording, filter and matting call goes
     * through it.
     */
    LSOCamera lsoCamera;

    ImageView close; //关闭录制界面
    ImageView matting_img; //抠图
    /**
     * 基础功能
     */
    ImageView flashLight_img; //闪光灯
    LinearLayout operate_ll; //基础功能的操作布局
    LinearLayout videoOverTurn_ll; //翻转
    LinearLayout videoBeauty_ll; //美颜
    LinearLayout videoFilter_ll; //滤镜
    LinearLayout videoFlashLight_ll; //闪光灯
    LinearLayout videoCountDown_ll; //倒计时
    ImageView video_count_down_img; //倒计时
    LinearLayout videoMatting_ll; //绿幕抠图

    LinearLayout videoSticker_ll; //贴纸

    LinearLayout videoSpecial_ll; //特效
    TextView specialText; //特效

    LinearLayout selectMusic; //选择音乐


    /**
     * 滤镜、美颜、背景、贴纸、特效相关Window和Dialog
     */
    ShootFilterPopupWindow filterWindow; //滤镜
    ShootAttributePopupWindow shootAttributePopupWindow; //美颜

    ShootSpecialPopupWindow specialWindow; //特效

    ShootSelectMusicPopupWindow musicWindow; //音乐

    private ShootBackgroundPopupWindow backgroundPopupWindow;  //背景

    private ShootStickerDialog stickerDialog;


    /**
     * 全局使用变量
     */
    float lastBeautyLevel=0.0f;
    /**
     * Tracks only the flash icon state; the camera's flash is toggled separately by changeFlash.
     */
    boolean flashLight=false; //闪光灯
    boolean sound=true; //声音
    boolean matting=true; //抠图

    /**
     * True while the controls faded by animatorHideAll are visible; it stops that animator from
     * being started or reversed twice in a row.
     */
    boolean allViewShow=true;
    boolean hasChamfer=false; //是否切角
    /**
     * Background list shared by reference with the background adapter. The picker add tile is kept
     * as the last entry, and index 1 is used as the initial background.
     */
    List<BackgroundBean> bgResList;

    private ShootResourceUtil shootResourceUtil;

    /**
     * Output path delivered by the record-completed callback; the VIDEO_DELAY_RUN handler branch
     * passes it to the preview.
     */
    private String dstPath=null;

    /**
     * Read from the launch intent. 0 hides the matting control and opens the effects window; 1
     * shows matting. Any nonzero value turns matting on when the camera is created.
     */
    private int shootType=0;

    /**
     * Fades the side menu while recording but leaves the shoot button; animatorHideAll also fades
     * the shoot button, for popups and hide-all.
     */
    ValueAnimator animatorHideMenu;
    ValueAnimator animatorHideAll;

    /**
     * ui布局
     */
    LinearLayout del_complete_ll;  //是否删除已录制视频

    LinearLayout hide_menu_ll;  //隐藏菜单

    ImageView recorder_delete;  //删除ll 具体的删除按钮
    ImageView recorder_complete;  //完成 具体的完成按钮

    ShootTabView shootTabView; //底部tab
    StartShootView startShootView; //底部开始视图
    StickerView stickerView;
    TimeProgressView timeProgressView;  //顶部的进度
    FocusImageView focusView; //聚焦视图

    LSOCamRelativeLayout lsoCamRelativeLayout; //需要给绿幕相机的 view


    /**
     * Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK, because Android refuses startActivity
     * from them without a task flag.
     */
    public static void launchActivity(Context context, int shootType) {
        Intent intent = new Intent(context, CameraRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("shootType", shootType);
        context.startActivity(intent);
    }

    public CameraRecordActivity() {
        // Gives the base class this screen's layout to inflate.
        super(R.layout.activity_shoot_video);
    }


    /**
     * Receives messages posted through mHandler in this class. Two codes deliver results to a
     * preview screen, and two run a queued shoot or photo request.
     */
    @Override
    protected void initHandler(Message msg) {
        if (msg.what == Constant.VIDEO_DELAY_RUN) {
            if (loadingUtil != null) {
                loadingUtil.dismiss();
            }
            // dstPath is set by onRecordCompleted before that callback posts VIDEO_DELAY_RUN.
            Intent intent = new Intent(CameraRecordActivity.this, PreviewShootVideoActivity.class);
            intent.putExtra("videoPath", dstPath);
            startActivityForResult(intent, Constant.VIDEO_REQUEST_CODE);
        } else if (msg.what == Constant.PICTURE_DELAY_RUN) {
            if (loadingUtil != null) {
                loadingUtil.dismiss();
            }
            // The bitmap was stored in the shared singleton by getOnePicture; a null value means
            // capture did not deliver one.
            if (ShootResourceUtil.getInstance(getApplicationContext()).getResultBitmap() != null) {
                startActivityForResult(new Intent(CameraRecordActivity.this, PreviewPictureActivity.class), Constant.PICTURE_REQUEST_CODE);
            } else {
                toastUtil.toastLongShow("拍照失败,请重试");
            }

        } else if (msg.what == Constant.DELAY_RUN_SHOOT) {
            startRecord();
        } else if (msg.what == Constant.DELAY_RUN_TAKE_PICTURE) {
            getOnePicture();
        }
    }

    /**
     * Must run before anything else in initView, since every listener and the camera setup use
     * these fields.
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
        hide_menu_ll = findViewById(R.id.shoot_video_hide_menu_ll);

        video_count_down_img = findViewById(R.id.shoot_video_count_down_img);
        flashLight_img = findViewById(R.id.shoot_video_flashlight_img);
        matting_img = findViewById(R.id.shoot_video_matting_img);

        recorder_delete = findViewById(R.id.shoot_delete_recorder_video);
        recorder_complete = findViewById(R.id.shoot_complete_recorder_video);
        close = findViewById(R.id.shoot_video_close);
        count_down_tv = findViewById(R.id.count_down_tv);
        specialText = findViewById(R.id.shoot_video_special_text);

        startShootView = findViewById(R.id.shoot_startShoot_view);
        shootTabView = findViewById(R.id.shoot_video_view_tab);

        timeProgressView = findViewById(R.id.shoot_video_time_progress);
        focusView = findViewById(R.id.id_green_matting_focus_view);
        stickerView = findViewById(R.id.shoot_video_sticker_view);
        lsoCamera = findViewById(R.id.shoot_video_camera);
        lsoCamRelativeLayout = findViewById(R.id.lsocam_relativelayout);

    }

    /**
     * 初始UI
     */
    @Override
    public void initView() {

        findViews();
        // The singleton is prepared once per activity instance; onDestroy releases it and sets the
        // field back to null.
        if (shootResourceUtil == null) {
            shootResourceUtil = ShootResourceUtil.getInstance(getApplicationContext());
            shootResourceUtil.prepareBgResAndFilters();
            bgResList = shootResourceUtil.getBgList();

        }

        // The sticker overlay gets its default control icons, stays editable and is kept inside
        // its bounds.
        stickerView.configDefaultIcons();
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        shootType = getIntent().getIntExtra("shootType", 0);
        // Only values 0 and 1 change visibility here; the hide-menu control is hidden in both
        // cases.
        if (shootType == 0) {
            videoMatting_ll.setVisibility(View.GONE);
            hide_menu_ll.setVisibility(View.GONE);
        } else if (shootType == 1) {
            videoMatting_ll.setVisibility(View.VISIBLE);
            hide_menu_ll.setVisibility(View.GONE);

        }

        // The effects button label is set to the change-background text whatever the shoot type.
        specialText.setText(getResources().getString(R.string.change_background));

        // The camera is set up before the menu and the animators, but both hide and show methods
        // check the animators for null.
        initCamera();
        initMenu();
        initAnimation();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAnimation() {
        // Runs from 1 to 0 over 300 ms; reverse() runs it back from 0 to 1.
        animatorHideMenu = ValueAnimator.ofFloat(1.0f, 0.0f);
        animatorHideMenu.setDuration(300);
        animatorHideMenu.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Slides the menu right by up to 200 px: value 1 gives 0 px, 0.5 gives 100 px, 0
                // gives 200 px.
                operate_ll.setTranslationX(200.0f * (1.0f - (Float) animation.getAnimatedValue()));
                videoSpecial_ll.setAlpha((Float) animation.getAnimatedValue());
                close.setAlpha((Float) animation.getAnimatedValue());
                shootTabView.setAlpha((Float) animation.getAnimatedValue());
                selectMusic.setAlpha((Float) animation.getAnimatedValue());

                // Exact float comparison works because the animator's end frames give exactly 0
                // forward and exactly 1 in reverse. The close button is disabled when fully faded
                // and enabled when fully shown.
                if ((Float) animation.getAnimatedValue() == 0f) {
                    close.setClickable(false);
                }
                if ((Float) animation.getAnimatedValue() == 1.0f) {
                    close.setClickable(true);
                }
            }
        });


        animatorHideAll = ValueAnimator.ofFloat(1.0f, 0.0f);
        animatorHideAll.setDuration(300);
        animatorHideAll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                operate_ll.setTranslationX(200.0f * (1.0f - (Float) animation.getAnimatedValue()));
                videoSpecial_ll.setAlpha((Float) animation.getAnimatedValue());
                close.setAlpha((Float) animation.getAnimatedValue());
                startShootView.setAlpha((Float) animation.getAnimatedValue());
                shootTabView.setAlpha((Float) animation.getAnimatedValue());
                selectMusic.setAlpha((Float) animation.getAnimatedValue());
            }
        });
    }

    private void initMenu() {

        // The tab positions are 0 = 15 s, 1 = 60 s and 2 = photo. The same numbers go to
        // changeMode and are checked again through getCurrentType in the countdown.
        shootTabView.addTab(getResources().getString(R.string.shoot_15_second));
        shootTabView.addTab(getResources().getString(R.string.shoot_60_second));
        shootTabView.addTab(getResources().getString(R.string.take_a_picture));

        shootTabView.setOnSelectChangeListener(new ShootTabManager.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int position) {
                startShootView.changeMode(position);
                // Photo mode hides music and the progress bar; the two video tabs show them and
                // set the progress limit to 15 or 60.
                if (2 == position) {
                    selectMusic.setVisibility(View.GONE);
                    timeProgressView.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        selectMusic.setVisibility(View.VISIBLE);
                        timeProgressView.setVisibility(View.VISIBLE);
                        timeProgressView.setMaxTime(15);//15s
                    } else {
                        selectMusic.setVisibility(View.VISIBLE);
                        timeProgressView.setVisibility(View.VISIBLE);
                        timeProgressView.setMaxTime(60);//60s
                    }

                }
            }
        });

        // Matches tab 0, the initial selection, before any tab change fires.
        timeProgressView.setMaxTime(15);
        timeProgressView.setOnTimeProgressListener(new TimeProgressView.OnTimeProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // When progress reaches the tab's limit, recording is stopped as if the user
                // pressed complete.
                stopCamera();
            }
        });

        startShootView.setOnStartListener(new StartShootView.OnStartListener() {
            @Override
            public void onStart() {
                // Clears the sticker selection before capture, so the selection box is not left
                // active on the overlay.
                if (stickerView != null) {
                    stickerView.clearCurrentStickerSelect();
                }
                //配置点击开始视图之后的 拍摄状态选择
                if (timeProgressView.isEnding()) {
                    startShootView.stop(false);
                    jumpToPreviewVideo();
                } else {
                    // startRecord runs through the handler about 10 ms later, after this click
                    // callback has returned.
                    message = mHandler.obtainMessage();
                    message.what = Constant.DELAY_RUN_SHOOT;
                    mHandler.sendMessageDelayed(message, 10);
                }

            }

            @Override
            public void onsEnd() {
                // Releasing or stopping the shoot button pauses the current segment; segments are
                // joined when stopRecordAsync completes.
                pauseRecord();
            }

            @Override
            public void onPhotograph() {
                if (stickerView != null) {
                    stickerView.clearCurrentStickerSelect();
                }

                // Photos use the same delayed-handler path as video; getOnePicture runs after
                // about 10 ms.
                message = mHandler.obtainMessage();
                message.what = Constant.DELAY_RUN_TAKE_PICTURE;
                mHandler.sendMessageDelayed(message, 10);
            }
        });

        recorder_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog = new MyAlertDialog(CameraRecordActivity.this).builder()
                        .setTitle(getResources().getString(R.string.jianying_popup_SubmenuPopupWindow_XML_delete))
                        .setMsg(getResources().getString(R.string.delete_alert))
                        .setPositiveButton(getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //删除最后一段录制文件
                                lsoCamera.deleteLastRecord();
                                timeProgressView.deleteLastSeparate();

                                // Once no recorded duration is left, the screen returns to its
                                // pre-recording state: tabs and music are available again, and
                                // complete and delete are hidden.
                                if (lsoCamera.getRecordDurationUs() == 0) {
                                    shootTabView.setVisibility(View.VISIBLE);
                                    selectMusic.setVisibility(View.VISIBLE);
                                    recorder_complete.setVisibility(View.INVISIBLE);
                                    recorder_delete.setVisibility(View.INVISIBLE);
                                }

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.jianying_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                myAlertDialog.show();
            }
        });
        recorder_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Completing goes through stopCamera, so the output path arrives later in
                // onRecordCompleted.
                stopCamera();
            }
        });

        videoFlashLight_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches call changeFlash, so each click toggles the camera flash once;
                // only the icon and flag differ.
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
            public void onClick(View view) {
                count_down_tv.setVisibility(View.VISIBLE);
                // Counts down 3 s with 1 s ticks. A tick with about 2999 ms left shows 2 + 1 = 3,
                // with about 1998 ms shows 2, and with about 997 ms shows 1.
                CountDownTimer timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        count_down_tv.setText((millisUntilFinished / 1000 + 1) + "");
                    }

                    @Override
                    public void onFinish() {
                        // Types 0 and 1 are the video modes and press the shoot button in code.
                        // Type 2 takes a photo through the same handler message as onPhotograph.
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
                };
                timer.start();
            }
        });
        videoMatting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch follows the camera's actual matting state, not the matting field.
                // Turning matting off also removes both layers and clears the background
                // selection.
                if (lsoCamera.isGreenMatting()) { //关闭绿幕
                    matting_img.setImageResource(R.drawable.icon_shoot_no_matting);
                    matting = false;
                    if (lsoCamera.isGreenMatting()) {
                        lsoCamera.cancelGreenMatting();
                        lsoCamera.removeBackGroundLayer();
                        lsoCamera.removeForeGroundLayer();
                        clearBgSelected();
                    }
                } else {
                    matting_img.setImageResource(R.drawable.icon_shoot_matting);
                    matting = true;
                    if (!lsoCamera.isGreenMatting()) {
                        lsoCamera.setGreenMatting();
                        // Turning matting back on restores the default background image and resets
                        // the selected background index.
                        setDefaultBitmap();
                    }
                }
            }
        });

        videoOverTurn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lsoCamera != null) {
                    lsoCamera.changeCamera();
                }
            }
        });
        videoBeauty_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShootBeautyPopupWindow();
            }
        });

        videoFilter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShootFilterPopupWindow();
            }
        });

        videoSpecial_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shootType 0 opens the foreground effects window; any other value opens the
                // background picker window.
                if (shootType == 0) {
                    initShootSpecialPopupWindow();
                } else {
                    initBackgroundWindow();
                }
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
            public void onClick(View view) {

                //如果视频正在进行录制或者在录制中暂停了
                if (lsoCamera.getRecordDurationUs() != 0) {
                    toastUtil.toastLongShow(getResources().getString(R.string.cannt_add_music));
                    return;
                }

                Intent intent = new Intent(CameraRecordActivity.this, ShootSelectorAudioResActivity.class);
                intent.putExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
                // Request code 1666 is checked in onActivityResult together with
                // AUDIO_SELECTOR_CODE, which is also passed to the picker as result_code.
                startActivityForResult(intent, 1666);

            }
        });


        hide_menu_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades all controls; the toast says a double tap on the screen brings them back.
                hideAllView();
                toastUtil.toastLongShow(" 双击屏幕可以恢复显示菜单哦 ");
            }
        });
    }

    private void initShootBeautyPopupWindow() {
        View popView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_beauty, null);
        // The window height is 30% of the menu layout's current height; for example, 1000 px gives
        // 300 px. It is fixed when the window is first created.
        int height = (int) (operate_ll.getHeight() * 0.3f);
        if (shootAttributePopupWindow == null) {
            shootAttributePopupWindow = new ShootAttributePopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            shootAttributePopupWindow.cancelEnable(true, true);
        }
        // setBottomPopup runs before the listeners below are attached, so they take effect from
        // the listener calls onward.
        shootAttributePopupWindow.setBottomPopup(startShootView);

        /**
         * 设置美颜的回调监听
         */
        shootAttributePopupWindow.seekBar.setCurrentValue(lastBeautyLevel);
        shootAttributePopupWindow.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float beautyLevel) {
                //设置美颜滤镜数值
                lsoCamera.setBeautyLevel(beautyLevel);

            }

            @Override
            public void onChangeStart(float startPosition) {
            }

            @Override
            public void onChangeEnd(float endPosition) {
                lastBeautyLevel = endPosition;
            }
        });

        // While any popup is showing, all controls are faded and made unclickable; dismissing
        // restores them.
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

    private void initStickerDialog() {
        if (stickerDialog == null) {
            // The dialog is built once, but its listeners are set again on each open, replacing
            // the previous ones.
            stickerDialog = new ShootStickerDialog(this, true, R.layout.dialog_shoot_sticker, false);
        }

        stickerDialog.mAdapterContent.setOnStickerSelectListener(new StickerAdapter.OnStickerSelectListener() {
            @Override
            public void onSelected(ImageView v, int position, StickerBean stickerBean) {
                // Only static stickers are added, built from the tapped image's current drawable;
                // GIF entries are ignored.
                if (!stickerBean.isGif) {
                    DrawableResourceSticker drawableResourceSticker = new DrawableResourceSticker(v.getDrawable());
                    stickerView.addSticker(drawableResourceSticker);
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

    private void initShootFilterPopupWindow() {
        View popView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_filter, null);
        int height = (int) (operate_ll.getHeight() * 0.3f);
        if (filterWindow == null) {
            filterWindow = new ShootFilterPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            filterWindow.cancelEnable(true, true);
        }
        // The filter list is set again from the shared resource util on every open.
        filterWindow.setFilters(shootResourceUtil.getFilters());
        filterWindow.setBottomPopup(startShootView);
        filterWindow.setOnSelectFilterListener(new ShootFilterAdapter.OnSelectFilterListener() {
            @Override
            public void onSelected(int position, FilterBean filterBean) {
                // The chosen filter object is handed straight to the camera; there is no separate
                // "none" case here.
                lsoCamera.setFilter(filterBean.getFilter());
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


    private void initShootSpecialPopupWindow() {
        View popView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_special, null);

        // The effects window is taller, at 43% of the menu height.
        int height = (int) (operate_ll.getHeight() * 0.43f);
        if (specialWindow == null) {
            specialWindow = new ShootSpecialPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            specialWindow.cancelEnable(true);
        }
        specialWindow.setOnAssetsSelectedListener(new ShootSpecialPopupWindow.OnAssetsSelectedListener() {
            @Override
            public void onSelected(int position, SpecailBean foregroundBean) {
                // Position 0 clears the foreground. Type 1 uses an image path, and type 2 uses a
                // colour video with a separate mask video. Other types change nothing.
                if (position == 0) {
                    lsoCamera.removeForeGroundLayer();
                } else {
                    switch (foregroundBean.type) {
                        case 1://图片
                            lsoCamera.setForeGroundBitmap(foregroundBean.path);
                            break;
                        case 2://视频
                            lsoCamera.setForeGroundVideoPath(foregroundBean.colorMvPath, foregroundBean.maskMvPath);

                            break;
                    }
                }
            }
        });
        specialWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
            @Override
            public void onShowWindow() {
                hideAllView();
            }

            @Override
            public void onDismissWindow() {
                showAllView();
            }
        });
        specialWindow.setBottomPopup(startShootView);
    }

    private void initBackgroundWindow() {
        if (backgroundPopupWindow == null) {
            // The window is built once at 35% of screen height, and its show/hide listener is
            // attached only then.
            int height = (int) (MeasureUtil.getScreenHeight(this) * 0.35f);
            View popView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_background, null);
            backgroundPopupWindow = new ShootBackgroundPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            backgroundPopupWindow.cancelEnable(true);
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

        // Passes the same list instance, so edits from onActivityResult and onDelete reach the
        // adapter after a notify.
        backgroundPopupWindow.shootBgAdapter.setData(bgResList);
        backgroundPopupWindow.shootBgAdapter.setOnLiveBgResListener(new ShootBgAdapter.OnLiveBgResListener() {
            @Override
            public void onClear() {
                // Clearing the choice falls back to the default image, if matting is on.
                setDefaultBitmap();
            }

            @Override
            public void onAdd() {
                jumpSelector();
            }

            @Override
            public void onSelected(int position, BackgroundBean bgRes) {
                lsoCamera.setBackGroundPath(bgRes.path);
            }

            @Override
            public void onDelete(int position, BackgroundBean bgRes) {

                // Tells the media picker this path is no longer selected, so its selection state
                // matches the list.
                if (localMediaLoader != null) {
                    localMediaLoader.cancelSelected(bgRes.path);
                }

                // Up to two entries count as no real background left, so the default image is
                // restored. Deleting an unselected entry needs no camera change.
                if (bgResList.size() > 2) {
                    //如果删除的是没有被选中的背景,那么直接删除
                    if (!bgRes.selected) {
                        return;
                    }
                    //如果删除的是选中的背景,那么在删除之后替换为相邻的背景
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
                } else {
                    setDefaultBitmap();
                }

            }
        });

        backgroundPopupWindow.setBottomPopup(startShootView);
    }

    /**
     * 清除选中的背景
     */
    private void clearBgSelected() {
        if (bgResList != null) {
            // Clears every selected flag and redraws the whole adapter, if the window exists.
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
     * 跳转页面选择背景
     */
    private void jumpSelector() {
        // The result arrives in onActivityResult with CAMERA_BG_RESULT_CODE and DEFAULT_CODE.
        startActivityForResult(new Intent(this, ShootSelectorResActivity.class), Constant.CAMERA_BG_RESULT_CODE);
    }


    private void initCamera() {

        // Without record permission the activity finishes before the camera is created. The return
        // keeps onCreateAsync from running.
        LanSongUtil.hideBottomUIMenu(this);
        if (!LanSongUtil.checkRecordPermission(getBaseContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_permissions), Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }


        // Camera setup is asynchronous; startCamera and matting run only once it reports creation.
        lsoCamera.onCreateAsync(new OnCreateListener() {
            @Override
            public void onCreate() {
                startCamera();

                if (shootType != 0) { //开启绿幕
                    lsoCamera.setGreenMatting();
                    if (bgResList != null) {
                        // Uses index 1 as the first background, so the list needs at least two
                        // entries or get throws IndexOutOfBoundsException.
                        setCameraBackground(bgResList.get(1), false);
                    }
                }
            }
        });

    }

    private void getOnePicture() {
        if (lsoCamera != null) {
            lsoCamera.takePictureAsync(new OnTakePictureListener() {
                @Override
                public void onTakePicture(Bitmap bitmap) {
                    // A null or recycled bitmap posts nothing, so no preview opens for that
                    // capture.
                    if (bitmap != null && !bitmap.isRecycled()) {

                        // Stores the photo in the shared singleton, where the PICTURE_DELAY_RUN
                        // branch checks it before opening the preview.
                        ShootResourceUtil.getInstance(getApplicationContext()).setResultBitmap(bitmap);
                        message = mHandler.obtainMessage();
                        message.what = Constant.PICTURE_DELAY_RUN;
                        mHandler.sendMessage(message);

                    }
                }
            });
        }

    }

    private void startRecord() {

        // Fades the side menu for the duration of the segment; pauseRecord and stopCamera bring it
        // back.
        hideMenu();
        if (lsoCamera != null) {
            lsoCamera.startRecord();
            // With no recorded time yet this is the first segment, so complete stays hidden until
            // the progress callback shows it.
            if (lsoCamera.getRecordDurationUs() == 0) {
                recorder_complete.setVisibility(View.INVISIBLE);
            }
        }

        shootTabView.setVisibility(View.INVISIBLE);
        recorder_delete.setVisibility(View.INVISIBLE);
        selectMusic.setVisibility(View.INVISIBLE);
    }


    private void pauseRecord() {

        // Shows the menu and both segment buttons, freezes the progress bar, and pauses the camera
        // recording.
        showMenu();
        recorder_complete.setVisibility(View.VISIBLE);
        recorder_delete.setVisibility(View.VISIBLE);
        timeProgressView.pause();
        lsoCamera.pauseRecord();
    }

    private void startCamera() {

        // Makes startCamera safe to call from both onCreateAsync and onResumeAsync; a running
        // camera keeps its listeners and state.
        if (lsoCamera.isRunning()) {
            Log.e("BridaTixSDK", "------- resume  is  running....: ");
            return;
        }

        // Always starts on the rear camera; the flip button switches it afterwards.
        lsoCamera.setFrontCamera(false);

        lsoCamera.setCameraFocusListener(new LSOCamera.OnFocusEventListener() {
            @Override
            public void onFocus(int x, int y) {
                // Draws the focus indicator at the tapped preview position.
                if (null != focusView) {
                    focusView.startFocus(x, y);
                }
            }
        });

        lsoCamera.setOnRecordProgressListener(new OnRecordProgressListener() {
            @Override
            public void onRecordProgress(final long totalTime, final long nowTime) {

                //录制满3秒后才显示完成按钮
                if (nowTime >= 3000000) {
                    recorder_complete.setVisibility(View.VISIBLE);
                }


                timeProgressView.setProgress(nowTime);
            }
        });

        lsoCamera.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int what) {
                // Any SDK error code is shown to the user in a dialog, and recording continues
                // unchanged.
                DemoUtil.showDialog(CameraRecordActivity.this, "执行错误,错误码是:" + what);
            }
        });

        lsoCamera.setOnRecordCompletedListener(new OnRecordCompletedListener() {

            @Override
            public void onRecordCompleted(String dstPath) {
                // Saves the path before posting to the handler, which reads it when opening the
                // preview.
                CameraRecordActivity.this.dstPath = dstPath;

                jumpToPreviewVideo();
                shootTabView.setVisibility(View.VISIBLE);
            }
        });


        // If the camera fails to start, either dialog button closes the screen; the preview layout
        // is attached only on success.
        if (!lsoCamera.start()) {

            myAlertDialog = new MyAlertDialog(this).builder()
                    .setTitle("Error")
                    .setMsg("绿幕相机开启失败！")
                    .setPositiveButton(getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.jianying_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            myAlertDialog.show();
        } else {
            //设置相机预览所在的布局
            lsoCamera.setRelativeLayout(lsoCamRelativeLayout, true);
        }

    }

    private void jumpToPreviewVideo() {
        // Sent without delay; the handler dismisses the loading indicator and opens the video
        // preview.
        message = mHandler.obtainMessage();
        message.what = Constant.VIDEO_DELAY_RUN;
        mHandler.sendMessage(message);
    }

    private void stopCamera() {
        // Resets the shoot button and progress bar first, so the UI stops even if the camera is
        // not running.
        if (startShootView.isShooting()) {
            startShootView.stop(false);
        }
        timeProgressView.pause();
        showMenu();
        // The loading message is shown while stopping; onRecordCompleted later delivers the output
        // path.
        if (lsoCamera != null && lsoCamera.isRunning()) //如果正在录制,那么最后的停止录制要放在 录制完毕的回调中.
        {
            lsoCamera.stopRecordAsync();
            loadingUtil.setMessage(getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));
        }

    }


    private void setDefaultBitmap() {
        // Does nothing unless matting is on. Index -1 clears the selection in the resource util,
        // and the default image replaces any background layer.
        if (lsoCamera.isGreenMatting()) {
            shootResourceUtil.selectedResByIndex(-1);
            lsoCamera.removeBackGroundLayer();
            lsoCamera.setBackGroundBitmapPath(shootResourceUtil.getDefaultBitmapPath());
            matting_img.setImageResource(R.drawable.icon_shoot_matting);
        }

    }

    /**
     * 设置相机的背景
     *
     * @param bgRes     背景资源（可以是图片或者视频）
     * @param showToast 是否通知用户已经设置好了背景
     */
    private void setCameraBackground(BackgroundBean bgRes, boolean showToast) {
        // A null entry leaves the current background unchanged.
        if (bgRes == null) {
            return;
        }
        lsoCamera.setBackGroundPath(bgRes.path);
        // The toast text depends on whether the path is an image or a video; the camera call is
        // the same in both cases.
        if (FileUtil.isImage(bgRes.path)) {
            if (showToast) {
                toastUtil.toastShortShow("换背景图片");
            }
        } else {
            if (showToast) {
                toastUtil.toastShortShow("换背景视频");
            }
        }
    }

    public void hideAllView() {
        if (animatorHideAll != null) {
            // Starts the fade only from the shown state. Clickability and the flag are still set
            // on every call.
            if (allViewShow)
                animatorHideAll.start();

        }
        operate_ll.setClickable(false);
        videoSpecial_ll.setClickable(false);

        close.setClickable(false);
        allViewShow = false;
    }

    public void showAllView() {
        if (animatorHideAll != null) {
            // Reverses only from the hidden state, so repeated shows do not replay the animation.
            if (!allViewShow)
                animatorHideAll.reverse();
        }
        operate_ll.setClickable(true);
        videoSpecial_ll.setClickable(true);

        close.setClickable(true);
        allViewShow = true;


    }

    public void hideMenu() {
        // Unlike hideAllView there is no state guard; each call restarts the menu animation from
        // the beginning.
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
        // Both the request code and the picker's result code must match. Only the first selected
        // file becomes the audio layer.
        if (requestCode == 1666 && resultCode == Constant.AUDIO_SELECTOR_CODE) {
            List<MediaEntityBean> medias = new ArrayList<>();
            // The selections are copied into a new list, which is then checked for emptiness and
            // read after cancelSelected has run.
            medias.addAll(localMediaLoader.getSelects());

            if (medias.size() == 0) {
                return;
            }

            localMediaLoader.cancelSelected();

            String audioPath = medias.get(0).path;


            lsoCamera.setAudioLayer(audioPath, true);
            toastUtil.toastLongShow(" 设置音乐成功。");

        }

        if (requestCode == Constant.CAMERA_BG_RESULT_CODE && resultCode == Constant.DEFAULT_CODE) { //用户筛选的背景

            // Takes off the trailing add tile, appends each picked file, then puts the tile back,
            // so it stays last.
            BackgroundBean addButton = bgResList.remove(bgResList.size() - 1);
            List<MediaEntityBean> medias = localMediaLoader.getSelects();

            for (MediaEntityBean entityBean : medias) {
                BackgroundBean bgRes = new BackgroundBean();
                bgRes.path = entityBean.path;
                bgResList.add(bgRes);
            }
            bgResList.add(addButton);


            if (backgroundPopupWindow != null) {
                backgroundPopupWindow.shootBgAdapter.notifyDataSetChanged();
            }
        }


        // Returning from either preview with its result code restores the side menu, which
        // recording had hidden.
        if (requestCode == Constant.VIDEO_REQUEST_CODE && resultCode == Constant.VIDEO_RESULT_CODE) {
            showMenu();
        }
        if (requestCode == Constant.PICTURE_REQUEST_CODE && resultCode == Constant.PICTURE_RESULT_CODE) {
            showMenu();
        }
    }


    @Override
    protected boolean customImmersive() {
        // Tells the base class not to apply its own immersive handling; initCamera hides the
        // bottom UI itself.
        return false;
    }


    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onResume() {
        super.onResume();

        // The wake lock is created once and acquired on each resume to keep the screen bright
        // while shooting. onPause releases it.
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = manager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "CameraMatting");
        }
        // Wake locks are reference counted by default, so acquiring only when not held keeps one
        // release in onPause enough.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // On resume the camera restarts through startCamera. The segment buttons stay visible if
        // recorded time or recorded files remain.
        lsoCamera.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    startCamera();

                    if (lsoCamera.getRecordDurationUs() <= 0 && lsoCamera.getRecordFiles().size() == 0) {
                        recorder_complete.setVisibility(View.INVISIBLE);
                        recorder_delete.setVisibility(View.INVISIBLE);
                    } else {
                        recorder_complete.setVisibility(View.VISIBLE);
                        recorder_delete.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the camera and drops the wake lock. An active recording is turned into a paused
        // segment with the menu shown.
        lsoCamera.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (lsoCamera.isRecording()) {
            pauseRecord();
        }
        startShootView.stop(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A running fade is cancelled so its listener stops touching views during teardown.
        if (animatorHideAll != null && animatorHideAll.isRunning()) {
            animatorHideAll.cancel();
            animatorHideAll = null;
        }

        // Releases the camera before the progress bar, shoot button and popups are reset.
        lsoCamera.onDestroy();

        timeProgressView.reset();
        startShootView.stop(false);


        if (specialWindow != null) {
            specialWindow.dismiss();
            specialWindow = null;
        }
        if (musicWindow != null) {
            musicWindow.dismiss();
            musicWindow = null;
        }
        if (filterWindow != null) {
            filterWindow.dismiss();
            filterWindow = null;
        }
        // Frees the shared resources and clears the field, so a new initView would prepare them
        // again.
        if (shootResourceUtil != null) {
            shootResourceUtil.release();
            shootResourceUtil = null;
        }

        if (localMediaLoader != null) {
            // Clears every pick and addition recorded by the media loader, so the next screen
            // starts with no selections.
            localMediaLoader.cancelAllSelectedOrAdded();
        }

        //释放屏幕常亮锁
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

}
