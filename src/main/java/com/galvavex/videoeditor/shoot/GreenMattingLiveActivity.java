/*
 * Runs a full-screen live camera preview with green-screen matting, where the keyed-out area is
 * filled by a chosen background image or video and the user can change filters, beauty, matting
 * strength and a corner mask. initView looks up the views, wires the menu buttons, creates the
 * camera and registers swipe handling. The camera's create callback starts capture, turns matting
 * on and applies the background currently marked selected in bgResList. Each bottom popup hides
 * the menu while shown and restores it on dismiss through hideAllView/showAllView, which share the
 * allViewShow flag and one reversible animator. Lifecycle methods hold a screen wake lock while
 * resumed, pause and resume the camera, and release popups and resources on destroy.
 */
package com.galvavex.videoeditor.shoot;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootBgAdapter;
import com.galvavex.videoeditor.shoot.adapter.ShootFilterAdapter;
import com.galvavex.videoeditor.shoot.popup.ShootAttributePopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootBackgroundPopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootFilterPopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootSpecialPopupWindow;
import com.galvavex.videoeditor.shoot.popup.ShootToolsPopupWindow;
import com.galvavex.videoeditor.shoot.util.DemoUtil;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.DoubleClickViewGroup;
import com.bridatix.common.view.StartShootView;
import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.box.OnSetCompletedListener;
import com.lansosdk.videoeditor.LSOCameraLive;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.oldVersion.LanSongUtil;

import java.util.List;

/**
 * Background and filter selection lives in bgResList and in the shared ShootResourceUtil instance.
 * Swipe cycling reaches only indices 1 through size-2 of bgResList, so a list of two or fewer
 * entries counts as having no usable background.
 */
public class GreenMattingLiveActivity extends BaseActivity {

    /**
     * Non-null only between onResume and onPause; onPause releases it and nulls it so the next
     * resume builds a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;


    /**
     * Passes the layout resource up to BaseActivity; findViews later looks up every view by id in
     * that layout.
     */
    public GreenMattingLiveActivity() {
        super(R.layout.green_matting_camera_live_layout);
    }


    /**
     * Entry point for other screens; it works from any Context, not only from an Activity.
     */
    public static void launchActivity(Context context){
        Intent intent = new Intent(context,GreenMattingLiveActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application or service context, otherwise startActivity throws.
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean customImmersive() {
        //去除底部虚拟导航.
        NotchAdapter.noNavBarImmersive(getWindow());
        //全面屏全screen显示.
        NotchAdapter.immersive(getWindow());

        // On notched screens the close button is shifted into the safe inset so the cutout does
        // not cover it.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.viewMoveToSafeInset2(close);
        }

        return true;
    }

    /**
     * Camera view that renders the preview and applies matting, background, filter, beauty and
     * mask; nearly every handler in this class drives it.
     */
    LSOCameraLive lsoCamera;
    /**
     * Overlay bound to lsoCamera in initTouchView; when its touch is enabled it moves, scales and
     * rotates the camera layer.
     */
    LSOLayerTouchView touchView;

    /**
     * Container that reports double taps; they toggle the menu between shown and hidden.
     */
    DoubleClickViewGroup doubleClickViewGroup;

    LinearLayout operate_ll;
    LinearLayout tools_ll;
    LinearLayout videoOverTurn_ll, videoBeauty_ll, videoSpecial_ll, hide_menu_ll, reset_position;
    LinearLayout lock_touch_ll;
    TextView  lock_touch_text,specialText;
    ImageView lock_touch_img;

    StartShootView startShootView;
    ImageView close;

    /**
     * Must run before any other init step, because every listener and popup below reads these
     * fields without a null check.
     */
    private void findViews() {
        operate_ll = findViewById(R.id.shoot_video_operate_ll);
        videoOverTurn_ll = findViewById(R.id.shoot_video_overturn_ll);
        videoBeauty_ll = findViewById(R.id.shoot_video_beauty_ll);
        videoSpecial_ll = findViewById(R.id.shoot_video_special_ll);
        hide_menu_ll = findViewById(R.id.shoot_video_hide_menu_ll);
        lock_touch_ll = findViewById(R.id.shoot_video_lock_touch_ll);
        reset_position = findViewById(R.id.shoot_video_reset_position_ll);
        tools_ll = findViewById(R.id.shoot_video_tools_ll);
        doubleClickViewGroup = findViewById(R.id.shoot_video_camera_container);

        close = findViewById(R.id.shoot_video_close);
        lock_touch_img = findViewById(R.id.shoot_video_lock_touch_img);


        specialText = findViewById(R.id.shoot_video_special_text);
        lock_touch_text = findViewById(R.id.shoot_video_lock_touch_text);
        startShootView = findViewById(R.id.shoot_startShoot_view);
        lsoCamera = findViewById(R.id.shoot_video_camera);
        touchView = findViewById(R.id.shoot_video_camera_touch_view);


    }

    @Override
    public void initView() {
        // Order matters: initMenu loads bgResList and builds the hide animator before initCamera,
        // whose create callback reads bgResList to apply the selected background.
        findViews();
        initMenu();
        initCamera();
        initSlideEvent();
    }

    /**
     * 隐藏/显示菜单的动画: 操作栏右移, 其余控件淡出.
     */
    private void initAnimation() {
        // One animator drives hide and show: it runs from 1 to 0 to hide and is reversed to show.
        // At value v the operate bar shifts 200*(1-v) px to the right and the other controls take
        // alpha v; halfway through, v=0.5, the bar sits 100 px to the right and the controls are
        // half transparent.
        animatorHideAll = ValueAnimator.ofFloat(1f, 0f);
        animatorHideAll.setDuration(300);
        animatorHideAll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At the end of hiding v is 0, so the bar is fully 200 px off to the right.
                operate_ll.setTranslationX(200 * (1 - (float) animation.getAnimatedValue()));
                tools_ll.setAlpha((float) animation.getAnimatedValue());
                videoSpecial_ll.setAlpha((float) animation.getAnimatedValue());

                close.setAlpha(((float) animation.getAnimatedValue()));
                startShootView.setAlpha((float) animation.getAnimatedValue());
            }
        });
    }

    private void initTouchView() {
        // Binds the overlay to the camera view so its gestures act on the camera layer.
        touchView.setTouchPlayer(lsoCamera, false);
        touchView.setDisableSelectLine(false);
        // Only move and scale/rotate events do anything here; both reveal the reset button so a
        // changed layout can be undone.
        touchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {
            @Override
            public void onLayerTouchUp() {

            }

            @Override
            public void onLayerDeleted(ILayerInterface layer) {

            }

            @Override
            public void onTouchOutSide() {

            }

            @Override
            public void onLayerSelected(ILayerInterface layer) {

            }

            // The button stays visible until resetLayerPosition hides it again.
            @Override
            public void onLayerMove(ILayerInterface layer, float f, float f1) {
                //layer移动后显示恢复位置按钮.
                reset_position.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLayerScaleRotate(ILayerInterface iLayerInterface, float v, float v1, float v2) {
                //layer缩放或旋转后显示恢复位置按钮.
                reset_position.setVisibility(View.VISIBLE);
            }
        });
    }




    /**
     * Locked state: the label and icon switch to the lock resources and the optional toast says
     * scaling, moving and rotating are disabled. startCamera passes false so no toast appears at
     * startup, while the menu button passes true.
     */
    private void lockTouchView(boolean needTip) {
        lock_touch_text.setText(getResources().getString(R.string.jianying_popup_SubmenuPopupWindow_XML_lock));
        lock_touch_img.setImageResource(R.drawable.icon_shoot_touch_lock);

        if (needTip){
            toastUtil.toastLongShow("已禁止画面缩放、移动、旋转");
        }
        // Touch is handed back to the camera view and taken from the overlay; clearAllLayers drops
        // the overlay's current layer selection so no handles stay drawn.
        lsoCamera.setTouchEnable(true);
        touchView.setTouchEnable(false);
        touchView.clearAllLayers();
    }

    /**
     * Unlocked state, the reverse of lockTouchView: the overlay takes the gestures and the camera
     * view's own touch is turned off.
     */
    private void unLockTouchView() {
        lock_touch_text.setText(getResources().getString(R.string.scale));
        lock_touch_img.setImageResource(R.drawable.icon_shoot_touch_unlock);

        lsoCamera.setTouchEnable(false);
        touchView.setTouchEnable(true);
    }

    /**
     * lastBeautyLevel is the slider position restored when the beauty popup reopens.
     * lastMattingLevel defaults to 70, and 0 records that the slider switched matting off.
     * allViewShow tracks whether the menu is visible, and hasChamfer whether the corner mask is
     * applied.
     */
    float lastBeautyLevel = 0f;
    int lastMattingLevel = 70;
    boolean allViewShow = true;
    boolean hasChamfer = false;

    MyAlertDialog myAlertDialog = null;
    /**
     * A null bean is ignored, so a null lookup from the swipe handler changes nothing; showToast
     * is true only for swipe changes.
     */
    private void setCameraFilter(FilterBean filterBean, boolean showToast ){
        if (filterBean == null){
            return;
        }
        lsoCamera.setFilter(filterBean.getFilter());
        if (showToast){
            toastUtil.toastShortShow("换滤镜:"+filterBean.getTitleName());
        }
    }

    /**
     * Loads the path as the new background with the value 1.0f and ignores the completion result;
     * needTips is false when a background is replaced after a delete and true for swipes.
     */
    private void setCameraBackground(BackgroundBean bean, boolean needTips){
        if (bean == null){
            return;
        }
        lsoCamera.setBackGroundPath(bean.path, 1.0f, new OnSetCompletedListener() {
            @Override
            public void onSuccess(boolean result) {
            }
        });
        // The toast only tells the user which kind of file was set, image or video, as judged by
        // FileUtil.isImage.
        if (FileUtil.isImage(bean.path)){
            if (needTips){
                toastUtil.toastShortShow("换背景图片");
            }
        }else {
            if (needTips){
                toastUtil.toastShortShow("换背景视频");
            }
        }
    }

    /**
     * Null-guarded because it also runs from startCamera. It restores the camera layer's default
     * layout, hides the reset button and clears any overlay selection.
     */
    private void resetLayerPosition() {
        if (lsoCamera != null && lsoCamera.getCameraLayer() != null) {
            lsoCamera.getCameraLayer().resetLayout();
        }
        if (reset_position != null)
            reset_position.setVisibility(View.GONE);
        if (touchView != null)
            touchView.clearAllLayers();
    }

    /**
     * Created in initAnimation and nulled in onDestroy only if it was still running then.
     */
    ValueAnimator animatorHideAll;
    private ShootResourceUtil shootResourceUtil;
    List<BackgroundBean> bgResList;//背景资源

    /**
     * The resource helper and background list are loaded only once per activity instance, because
     * of the null check on shootResourceUtil.
     */
    private void initMenu() {
        if (shootResourceUtil == null) {
            shootResourceUtil = ShootResourceUtil.getInstance(getApplicationContext());
            shootResourceUtil.prepareBgResAndFilters();
            bgResList = shootResourceUtil.getBgList();
        }
        // The reset button starts hidden; the touch listener shows it after the first move or
        // scale.
        reset_position.setVisibility(View.GONE);
        specialText.setText(getResources().getString(R.string.change_background));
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
                initAttributeBeautyWindow();
            }
        });

        videoSpecial_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackgroundWindow();
            }
        });


        tools_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initToolsWindow();
            }
        });

        hide_menu_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllView();
                toastUtil.toastLongShow(" 双击屏幕可以恢复显示菜单哦 ");
            }
        });

        lock_touch_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the overlay currently accepts touch decides the toggle direction:
                // enabled means it locks, otherwise it unlocks.
                if (touchView.isTouchEnable()) {
                    lockTouchView(true);
                } else {
                    unLockTouchView();
                }
            }
        });

        reset_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLayerPosition();
            }
        });


        // Toggles on the shared allViewShow flag, so a double tap also restores a menu that was
        // hidden by a popup or the hide button.
        doubleClickViewGroup.setOnDoubleClickListener(new DoubleClickViewGroup.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (allViewShow) {
                    hideAllView();
                } else {
                    showAllView();
                }
            }
        });


        // Must run before any hideAllView call; both hideAllView and showAllView skip the
        // animation while animatorHideAll is null.
        initAnimation();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    ShootAttributePopupWindow attributePopupWindow;
    /**
     * The beauty popup and the matting-level popup are the same ShootAttributePopupWindow object,
     * so each opener sets which controls and label it shows. The window is built only on first use
     * and a fresh view is inflated on every call; its height is 20% of the screen, for example 480
     * px on a 2400 px screen.
     */
    private void initAttributeBeautyWindow() {
        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_beauty,null,false);
        final int screenHeight = MeasureUtil.getScreenHeight(this);
        int popupHeight = (int) (screenHeight * 0.2f);

        // The show/hide listener is attached only when this method creates the window.
        if (attributePopupWindow == null){
            attributePopupWindow = new ShootAttributePopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,popupHeight,this);
            attributePopupWindow.cancelEnable(true,false);
            attributePopupWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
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

        attributePopupWindow.setClippingBottomPopup(startShootView);

        // The general slider is shown and the matting container hidden; the matting opener does
        // the opposite on the same object.
        attributePopupWindow.seekBar.setVisibility(View.VISIBLE);
        attributePopupWindow.mattingLevelContainer.setVisibility(View.GONE);

        attributePopupWindow.attributeText.setText(
                getResources().getString(R.string.jianying_dialog_VideoBeautyDialog_XML_textView_filter));

        // Dragging applies the beauty level live through onProgressChange, but only onChangeEnd
        // stores it, so the next opening starts where the last drag ended.
        attributePopupWindow.seekBar.setCurrentValue(lastBeautyLevel);
        attributePopupWindow.seekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                lsoCamera.setBeautyLevel(progress);
            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {
                lastBeautyLevel = progress;
            }
        });


    }

    /**
     * Opened from the tools popup. Its show listener dismisses that popup, which relies on
     * shootToolsPopupWindow already existing; it always does when this runs from the tools button.
     */
    private void initAttributeMattingLevelWindow() {
        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_beauty,null,false);
        final int screenHeight = MeasureUtil.getScreenHeight(this);
        int popupHeight = (int) (screenHeight * 0.2f);

        if (attributePopupWindow == null){
            attributePopupWindow = new ShootAttributePopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,popupHeight,this);
            attributePopupWindow.cancelEnable(true,false);
        }

        // Set on every call, replacing whichever listener the shared window had before.
        attributePopupWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
            @Override
            public void onShowWindow() {
                shootToolsPopupWindow.dismiss();
                hideAllView();
            }

            @Override
            public void onDismissWindow() {
                showAllView();
            }
        });

        attributePopupWindow.setClippingBottomPopup(startShootView);
        attributePopupWindow.seekBar.setVisibility(View.GONE);
        attributePopupWindow.mattingLevelContainer.setVisibility(View.VISIBLE);

        attributePopupWindow.attributeText.setText(
                getResources().getString(R.string.matting_level));

        // When matting is off the slider shows 0; otherwise it shows the last stored level, 70
        // until the user changes it.
        if (lsoCamera != null && !lsoCamera.isGreenMatting()){
            attributePopupWindow.mattingLevelSeekBar.setCurrentValue(0);
        }else {
            attributePopupWindow.mattingLevelSeekBar.setCurrentValue(lastMattingLevel);
        }

        // The reset button restores level 70. If the slider had switched matting off, meaning
        // lastMattingLevel is 0, it first turns matting back on and restores the tools icon.
        attributePopupWindow.resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lsoCamera != null ){
                    if (lastMattingLevel == 0 ){
                        shootToolsPopupWindow.mattingImage.setImageResource(R.drawable.icon_shoot_matting);
                        lsoCamera.setGreenMatting();
                    }
                    lastMattingLevel = 70 ;
                    lsoCamera.getCameraLayer().setGreenMattingLevel(lastMattingLevel);

                    attributePopupWindow.mattingLevelSeekBar.setCurrentValue(lastMattingLevel);
                }

            }
        });


        // The level is applied to the camera layer on every change. Progress 0 cancels matting and
        // stores 0 at once, so the reset button knows to re-enable it; any positive value turns
        // matting back on if it is off. Dragging to 35 calls setGreenMattingLevel(35), and
        // releasing there stores 35.
        attributePopupWindow.mattingLevelSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                if (progress == 0f){
                    lastMattingLevel = 0;
                    shootToolsPopupWindow.mattingImage.setImageResource(R.drawable.icon_shoot_no_matting);
                    lsoCamera.cancelGreenMatting();
                }else {
                    shootToolsPopupWindow.mattingImage.setImageResource(R.drawable.icon_shoot_matting);
                    if (!lsoCamera.isGreenMatting()) {
                        lsoCamera.setGreenMatting();
                    }
                }
                lsoCamera.getCameraLayer().setGreenMattingLevel((int) progress);
            }

            @Override
            public void onChangeStart(float progress) {

            }

            // The float progress is truncated when stored; for example 35.8 becomes 35.
            @Override
            public void onChangeEnd(float progress) {
                lastMattingLevel = (int) progress;
            }
        });




    }

    /**
     * Built once, 20% of the screen high. Its show listener dismisses the tools popup, so only one
     * bottom popup is visible at a time.
     */
    private void initFilterWindow(){
        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_filter,null,false);
        final int screenHeight = MeasureUtil.getScreenHeight(this);
        int popupHeight = (int) (screenHeight * 0.2f);

        if (filterWindow == null){
            filterWindow = new ShootFilterPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,popupHeight,this);
            filterWindow.cancelEnable(true,false);
            filterWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
                @Override
                public void onShowWindow() {
                    shootToolsPopupWindow.dismiss();
                    hideAllView();
                }

                @Override
                public void onDismissWindow() {
                    showAllView();
                }
            });
        }

        // The filter list and the select listener are set again on every opening.
        filterWindow.setFilters(shootResourceUtil.getFilters());
        filterWindow.setClippingBottomPopup(startShootView);
        // A tap in the list applies the filter straight to the camera without the toast used by
        // swipe changes.
        filterWindow.setOnSelectFilterListener(new ShootFilterAdapter.OnSelectFilterListener() {
            @Override
            public void onSelected(int position, FilterBean filter) {
                lsoCamera.setFilter(filter.getFilter());
            }
        });

    }

    ShootBackgroundPopupWindow backgroundPopupWindow;
    ShootFilterPopupWindow filterWindow;
    ShootSpecialPopupWindow specialWindow;
    /**
     * Built once, 35% of the screen high, taller than the other popups; the data and listener
     * below are reassigned on every opening.
     */
    private void initBackgroundWindow() {

        if (backgroundPopupWindow == null){
            final int screenHeight = MeasureUtil.getScreenHeight(this);
            int popupHeight = (int) (screenHeight * 0.35f);
            final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_background,null,false);
            backgroundPopupWindow = new ShootBackgroundPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,popupHeight,this);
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
        // The adapter gets bgResList itself, so the swipe handler and the delete callback work on
        // the same list the adapter was given.
        backgroundPopupWindow.shootBgAdapter.setData(bgResList);
        backgroundPopupWindow.shootBgAdapter.setOnLiveBgResListener(new ShootBgAdapter.OnLiveBgResListener() {
            @Override
            public void onClear() {
                setDefaultBitmap();
            }

            @Override
            public void onAdd() {
                jumpSelector();
            }

            @Override
            public void onSelected(int index, BackgroundBean bg) {
                lsoCamera.setBackGroundPath(bg.path, 1.0f, new OnSetCompletedListener() {
                    @Override
                    public void onSuccess(boolean result) {

                    }
                });
            }

            // Cancels the path in the media loader when one exists. With more than two entries,
            // deleting an unselected entry changes nothing more; deleting the selected one applies
            // a neighbour as the new background. With two or fewer entries it falls back to the
            // default bitmap.
            @Override
            public void onDelete(int index, BackgroundBean bg) {
                if (localMediaLoader != null) {
                    localMediaLoader.cancelSelected(bg.path);
                }
                //先判断是否只剩一个了.
                if (bgResList.size() > 2) {
                    // Only the deletion of the entry that is currently in use needs a replacement
                    // background.
                    if (!bg.selected) {
                        return;
                    }
                    // 当前的不能删除了, 要转场设置一个.
                    if (index > 0 && index < bgResList.size() - 1) {
                        // For an index strictly between 0 and size-1 the entry now at that same
                        // index becomes the background and is marked selected; the adapter redraws
                        // just that row.
                        setCameraBackground(bgResList.get(index), false);
                        bgResList.get(index).selected = true;
                        backgroundPopupWindow.shootBgAdapter.notifyItemChanged(index);
                    } else if (index == 1) {
                        setCameraBackground(bgResList.get(1), false);
                        bgResList.get(1).selected = true;
                        backgroundPopupWindow.shootBgAdapter.notifyItemChanged(1);
                    } else if (index == bgResList.size() - 1) {
                        setCameraBackground(bgResList.get(index - 1), false);
                        bgResList.get(index - 1).selected = true;
                        backgroundPopupWindow.shootBgAdapter.notifyItemChanged(index - 1);
                    }
                } else {
                    // Two or fewer entries leaves no usable background, so the default bitmap
                    // replaces it.
                    setDefaultBitmap();
                }

            }
        });
        backgroundPopupWindow.setClippingBottomPopup(startShootView);
    }

    /**
     * Opens the resource picker; the picked files come back through onActivityResult with
     * LIVE_BG_REQUEST_CODE.
     */
    private void jumpSelector() {
        Intent intent = new Intent(this, ShootSelectorResActivity.class);
        // Lets the picker accept up to 200 items.
        intent.putExtra("max_count", 200);
        startActivityForResult(intent, Constant.LIVE_BG_REQUEST_CODE);
    }

    ShootToolsPopupWindow shootToolsPopupWindow;
    /**
     * Built once, 20% of the screen high; the icon and the four tool click listeners are
     * reassigned on every opening.
     */
    private void initToolsWindow() {

        final int screenHeight = MeasureUtil.getScreenHeight(this);
        int popupHeight = (int) (screenHeight * 0.2f);
        if (shootToolsPopupWindow == null){
            final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_shoot_tools,null,false);
            shootToolsPopupWindow = new ShootToolsPopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,popupHeight,this);
            shootToolsPopupWindow.cancelEnable(true,false);
            shootToolsPopupWindow.setOnPopupWindowVisibleListener(new BasePopupWindow.OnPopupWindowVisibleListener() {
                @Override
                public void onShowWindow() {
                    hideAllView();
                }

                // The filter and matting popups dismiss this one from their show listeners.
                // Restoring the menu here would then flash it behind the new popup, so it stays
                // hidden while either of them is showing.
                @Override
                public void onDismissWindow() {
                    if (attributePopupWindow != null && attributePopupWindow.isShowing()){
                        return;
                    }else if (filterWindow != null && filterWindow.isShowing()){
                        return;
                    }else {
                        showAllView();
                    }

                }
            });
        }

        // Only the matting-on icon is set here; when matting is off the icon keeps whatever the
        // last toggle or slider change set.
        if (lsoCamera.isGreenMatting()){
            shootToolsPopupWindow.mattingImage.setImageResource(R.drawable.icon_shoot_matting);
        }

        shootToolsPopupWindow.setClippingBottomPopup(startShootView);

        shootToolsPopupWindow.filterTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilterWindow();
            }
        });

        // Toggles matting on or off and swaps the icon to match.
        shootToolsPopupWindow.mattingTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (lsoCamera == null) {
                    return;
                }

                if (lsoCamera.isGreenMatting()) {
                    shootToolsPopupWindow.mattingImage.setImageResource(R.drawable.icon_shoot_no_matting);
                    lsoCamera.cancelGreenMatting();

                } else {
                    shootToolsPopupWindow.mattingImage.setImageResource(R.drawable.icon_shoot_matting);
                    lsoCamera.setGreenMatting();
                    // Turning matting back on here resets only the stored level to 70; no level is
                    // sent to the camera layer.
                    lastMattingLevel = 70;

                }
            }
        });

        // The first tap copies alpha_corners.png from assets to a file, decodes it and sets it as
        // the camera layer's mask; the next tap cancels the mask. hasChamfer flips after each tap
        // so the two branches alternate.
        shootToolsPopupWindow.chamferTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasChamfer){
                    String path = FileUtil.copyAssets(getApplicationContext(),"alpha_corners.png");
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    lsoCamera.getCameraLayer().setMaskBitmapWithRecycle(bitmap,true);
                }else {
                    lsoCamera.getCameraLayer().cancelMaskBitmap();
                }
                hasChamfer =! hasChamfer;
            }
        });

        shootToolsPopupWindow.mattingLevelTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               initAttributeMattingLevelWindow();
            }
        });

    }



    /**
     * Without camera permission the screen shows a toast and finishes, returning before the camera
     * view is created.
     */
    private void initCamera() {
        LanSongUtil.hideBottomUIMenu(this);

        // The check uses the base context, and the early return keeps the create callback from
        // ever being registered on failure.
        if (!LanSongUtil.checkCameraPermission(getBaseContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_permissions),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Camera start is deferred to the create callback. There, matting is turned on, and only
        // if it reports enabled is any existing background layer removed and the selected
        // background applied.
        lsoCamera.onCreateFullScreen(new OnCreateListener() {
            @Override
            public void onCreate() {
                startCamera();
                lsoCamera.setGreenMatting();
                // findSelectedBg gives the index of the first entry marked selected, and that
                // entry is loaded without a toast.
                if (lsoCamera.isGreenMatting()){
                    lsoCamera.removeBackGroundLayer();
                    setCameraBackground(bgResList.get(findSelectedBg()),false);
                }
            }
        });

        // Set after the create call is registered, selecting the non-front camera.
        lsoCamera.setFrontCamera(false);
    }

    /**
     * Called from the create callback and from every onResume, so the isRunning check stops a
     * second start while the camera is already running.
     */
    private void startCamera() {
        if (lsoCamera.isRunning()){
            return;
        }
        // The touch overlay is bound and locked before capture, so the camera view gets touch
        // first and the overlay stays inactive.
        initTouchView();
        lockTouchView(false);
        lsoCamera.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int error_code) {
                DemoUtil.showDialog(GreenMattingLiveActivity.this, "执行错误,错误码是:" + error_code);
            }
        });

        // If start fails, an error dialog is shown and then a confirm/cancel dialog; both buttons
        // finish the activity, and the early return skips the layout reset.
        if (!lsoCamera.start()) {
            DemoUtil.showDialog( GreenMattingLiveActivity.this,"执行错误,错误码是:");
            //绿幕相机开启失败时提示并退出
            myAlertDialog =  new MyAlertDialog(GreenMattingLiveActivity.this).builder()
                    .setTitle("Error") .setMsg("绿幕相机开启失败！")
                    .setPositiveButton(getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }). setNegativeButton(getResources().getString(R.string.jianying_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            myAlertDialog.show();
            return;
        }
        // After a successful start the camera layer starts from its default layout with the reset
        // button hidden.
        resetLayerPosition();
    }


    private void initSlideEvent(){
        // A vertical swipe cycles the background through indices 1 to size-2 and wraps at both
        // ends. With five entries the cycle is 1, 2, 3: moving up from 3 goes to 1, and moving
        // down from 1 goes to 3. The old entry is unmarked and the new one marked selected.
        lsoCamera.setOnSlideListener(new LSOCameraLive.OnSlideListener() {
            @Override
            public void onVerticalSlide(boolean moveUp) {
                //滑动垂直方向时响应，一般可以使用切换背景等.
                int index = findSelectedBg();
                // With nothing selected: two or fewer entries fall back to the default bitmap;
                // exactly three can only use index 1; otherwise moving up picks the first usable
                // entry and moving down the last.
                if (index == -1) {
                    if (bgResList.size() <= 2) {
                        setDefaultBitmap();
                        toastUtil.toastShortShow("无可用背景素材.");
                        return;
                    }else {
                        // With three entries index 1 is the only usable background, so it is
                        // applied and a toast says there are no more.
                        if (bgResList.size() == 3){
                            setCameraBackground(bgResList.get(1)
                                    , true);
                            bgResList.get(1).selected = true;
                            toastUtil.toastShortShow("没有更多背景素材了.");
                        }else {
                            if (moveUp) {
                                setCameraBackground(bgResList.get(1)
                                        , true);
                                bgResList.get(1).selected = true;
                            } else {
                                setCameraBackground(bgResList.get(bgResList.size() - 2)
                                        , true);
                                bgResList.get(bgResList.size() - 2).selected = true;
                            }
                        }

                    }
                } else {
                    // Exactly three entries means index 1 is the only usable choice, so any swipe
                    // re-applies it and returns.
                    if (bgResList.size() == 3) {
                        setCameraBackground(bgResList.get(1)
                                , true);
                        bgResList.get(1).selected = true;
                        toastUtil.toastShortShow("没有更多背景素材了.");
                        return;
                    }
                    // Moving up steps to index+1 below the last usable slot and wraps from size-2
                    // back to 1.
                    if (moveUp) {
                        if (index > 0 && index < bgResList.size() - 2) {
                            setCameraBackground(bgResList.get(index + 1)
                                    , true);
                            bgResList.get(index).selected = false;
                            bgResList.get(index + 1).selected = true;
                        } else if (index == bgResList.size() - 2) {
                            setCameraBackground(bgResList.get(1)
                                    , true);
                            bgResList.get(index).selected = false;
                            bgResList.get(1).selected = true;
                        }
                    } else {
                        // Moving down steps to index-1 above slot 1 and wraps from 1 to size-2.
                        if (index > 1 && index < bgResList.size() - 1) {
                            setCameraBackground(bgResList.get(index - 1)
                                    , true);
                            bgResList.get(index).selected = false;
                            bgResList.get(index - 1).selected = true;
                        } else if (index == 1) {
                            setCameraBackground(bgResList.get(bgResList.size() - 2)
                                    , true);
                            bgResList.get(1).selected = false;
                            bgResList.get(bgResList.size() - 2).selected = true;
                        }
                    }
                }
            }

            @Override
            public void onHorizontalSlide(boolean isLeftBack) {
                //滑动水平方向时响应，一般可以使用滤镜切换等.
                int index = shootResourceUtil.findFilterSelectedRes();
                // A horizontal swipe steps through the filters and wraps at both ends.
                if (isLeftBack) {
                    // At the last index, index becomes -1 so the +1 below lands on 0; with 8
                    // filters, index 7 becomes -1 and filter 0 is selected.
                    index = index == shootResourceUtil.getFilters().size()-1 ? -1 : index;
                    setCameraFilter(shootResourceUtil.selectedFilterResByIndex(index+1),true);
                } else {
                    // At index 0, index becomes the list size so the -1 below lands on the last
                    // filter; with 8 filters, 0 becomes 8 and filter 7 is selected.
                    index = index == 0 ? shootResourceUtil.getFilters().size() : index;
                    setCameraFilter(shootResourceUtil.selectedFilterResByIndex(index-1),true);
                }
            }

        });
    }

    /**
     * Refetches the list from the helper when the field is null. Returns the first index whose
     * selected flag is set, or -1 when none is.
     */
    private int findSelectedBg(){
        if (bgResList == null){
            bgResList = shootResourceUtil.getBgList();
        }

        for (int i = 0; i < bgResList.size(); i++) {
            if (bgResList.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing while matting is off. Otherwise it passes -1 to the helper's
     * selectedResByIndex, removes the current background layer and sets the helper's default
     * bitmap path.
     */
    private void setDefaultBitmap() {
        if (lsoCamera.isGreenMatting()) {
            shootResourceUtil.selectedResByIndex(-1);
            lsoCamera.removeBackGroundLayer();
            lsoCamera.setBackGroundBitmapPath(shootResourceUtil.getDefaultBitmapPath());
        }
    }

    /**
     * Plays the hide animation only when the menu is currently shown, so repeated calls from
     * several popups do not restart it. Clickability and the flag are still set every time.
     */
    public void hideAllView() {
        if (animatorHideAll != null && allViewShow) {
            animatorHideAll.start();
        }
        tools_ll.setClickable(false);
        operate_ll.setClickable(false);
        videoSpecial_ll.setClickable(false);

        close.setClickable(false);
        allViewShow = false;
    }

    /**
     * Mirror of hideAllView: reverses the animation only when hidden, then makes the controls
     * clickable again.
     */
    public void showAllView() {
        if (animatorHideAll != null && !allViewShow) {
            animatorHideAll.reverse();
        }
        tools_ll.setClickable(true);
        operate_ll.setClickable(true);
        videoSpecial_ll.setClickable(true);

        close.setClickable(true);
        allViewShow = true;
    }


    @Override
    protected void onResume() {
        // The null check creates and acquires the wake lock only once per resume; onPause releases
        // it and nulls the field so locks never stack up.
        super.onResume();

        // The wake lock is created and acquired on resume and released on pause, so it is not
        // stacked up on repeated resumes.
        if (wakeLock == null) {
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the preview runs.
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // 保持屏幕常亮
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CameraMatting");
            wakeLock.acquire();
        }

        // On notched screens the status bar is restored first and then the navigation bar and
        // full-screen modes are applied again.
        if (NotchAdapter.isHasNotch()) {
            //恢复状态栏.
            NotchAdapter.notchNoImmersive(getWindow(), 0);
            //去除底部虚拟导航.
            NotchAdapter.noNavBarImmersive(getWindow());
            //全面屏全screen显示.
            NotchAdapter.immersive(getWindow());
        }

        // Resuming is asynchronous; startCamera runs in the callback, and its isRunning guard
        // avoids a double start.
        if (lsoCamera != null) {
            lsoCamera.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    startCamera();
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released before pausing the camera so the screen can turn off while the activity is in
        // the background.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // lsoCamera is dereferenced without a null check here; initView has already assigned it by
        // the time onPause runs.
        lsoCamera.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The animator is cancelled and nulled only when it is still running at destroy time.
        if (animatorHideAll != null) {
            if (animatorHideAll.isRunning()) {
                animatorHideAll.cancel();
                animatorHideAll = null;
            }
        }
        // The camera is destroyed before the popups and the resource helper are released.
        lsoCamera.onDestroy();

        if (specialWindow != null) {
            specialWindow.dismiss();
            specialWindow = null;
        }

        if (filterWindow != null) {
            filterWindow.dismiss();
            filterWindow = null;
        }

        if (shootResourceUtil != null) {
            shootResourceUtil.release();
            shootResourceUtil = null;
        }
        // Drops every selection and addition held by the media loader, mirroring the per-path
        // cancel done on delete.
        if (localMediaLoader != null) {
            localMediaLoader.cancelAllSelectedOrAdded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the background picker's request code together with Constant.DEFAULT_CODE as
        // the result.
        if (requestCode == Constant.LIVE_BG_REQUEST_CODE && resultCode == Constant.DEFAULT_CODE) {
            // The last entry is taken off, each picked file is appended as a new BackgroundBean
            // with its path, and the old last entry is appended again so it stays at the end. For
            // example [A, B, C, Z] plus picks P and Q becomes [A, B, C, P, Q, Z].
            BackgroundBean backgroundBean = bgResList.remove(bgResList.size() - 1);

            // Iterates localMediaLoader.getSelects(); only each item's path is copied into the new
            // bean.
            for (MediaEntityBean bean : localMediaLoader.getSelects()) {//遍历所有选择
                BackgroundBean bg = new BackgroundBean();
                bg.path = bean.path;
                bgResList.add(bg);
            }
            //在把原来的添加进来
            bgResList.add(backgroundBean);
            // The adapter is refreshed only if the background popup has been built; otherwise it
            // gets the list on its next opening.
            if (backgroundPopupWindow!= null){
                backgroundPopupWindow.shootBgAdapter.notifyDataSetChanged();
            }
        }
    }


}
