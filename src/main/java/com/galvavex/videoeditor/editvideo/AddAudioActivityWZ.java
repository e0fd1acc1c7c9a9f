/*
 * Loads the media chosen before this screen into an LSOEditPlayer preview. The user can lay text
 * layers over it, restyle them in a sliding bottom panel, trim clips, set keyframes, add enter,
 * exit and group animations to layers, and export at a chosen resolution. Setup runs in stages:
 * initView binds the views and the presenter, then the player's asynchronous onCreate callback
 * runs init, which builds the ThumbnailsManager and TimeLinesManager, wires the scroll view and
 * hands the clips to EditVideoPresenter. Playback time and horizontal scroll position drive each
 * other: play progress sets scrollX, and scrolling while paused seeks the player. The text being
 * edited lives in the shared customText and textLayer fields, and textStyleType chooses which
 * property the color list and seek bar change.
 */
package com.galvavex.videoeditor.editvideo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineLoginActivity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.editvideo.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.editvideo.adapter.TextColorAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.dialog.ExportProgressDialog;
import com.galvavex.videoeditor.editvideo.manager.CommonLayer;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.manager.RecordPlayerOperation;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;
import com.galvavex.videoeditor.editvideo.popup.AdjustAttributePopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationAddPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.AnimationPopupwindow;
import com.galvavex.videoeditor.editvideo.popup.DubbingMenuPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.ExportPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.QuitEditPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.popup.SubmenuPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsManager;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLine;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLinesManager;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnBridaTixSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnBridaTixSDKDurationChangedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportCompletedListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKLayerTouchEventListener;
import com.lansosdk.box.OnBridaTixSDKPlayProgressListener;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import com.xuexiang.xui.utils.KeyboardUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View side of EditVideoContract: mPresenter is attached in initView and calls back
 * through the overridden contract methods. The fields below hold the views, managers and popups
 * that those callbacks and the click handlers share. The popup windows used here are created on
 * first use and reused afterwards.
 */
public class AddAudioActivityWZ extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View, KeyboardUtils.SoftKeyboardToggleListener {
    /**
     * Media picked before this screen opened. getIntentData fills it, initView turns each path
     * into an LSOAsset, and initVideo hands it to the presenter and then clears it, so a later
     * initVideo call returns without connecting anything.
     */
    List<MediaEntityBean> mSelectedList;
    /**
     * Static, so it is shared by every instance of this activity. When it is non-null with
     * non-zero width and height, initEditPlayer creates the player at that size; loadingVideoCache
     * also passes it to the presenter.
     */
    private static RecordPlayerOperation recordPlayerOperation;
    LSOEditPlayer editPlayer;
    TextView tvTimeCurrent;  //当前播放时间
    TextView tvTimeTotal;  //视频总长度
    ThumbnailsManager thumbnailsManager;
    ThumbnailsView thumbnailsView;  //缩略图
    VideoEditResourceUtil videoEditResourceUtil;
    TextView textColorTitle, textBorderTitle, textBackgroundTitle, textShadowTitle, fontAttributeTitle;
    LSOLayerTouchView layerTouchView;     //视频预览后可触摸操作的图层
    CustomHorizontalScrollView customHorizontalScrollView;
    TimeLinesManager timeLinesManager;
    TimeLineView timeLineView;
    /**
     * Set to true whenever the player reports a layer being moved or scaled by touch.
     */
    boolean hasPropertyChange = false;
    LinearLayout rvVideoOperate, recordAudioConfirm, audioEffect;
    ImageView vPlay, confirm;
    ImageView saveFrame;  //设置关键帧
    ImageView deleteFrame;  //删除关键帧
    RelativeLayout rlTime, container;
    QuitEditPopupWindow quitEditPopupWindow;
    MyAlertInputDialog myAlertInputDialog;

    /**
     * Static copy of the configuration the presenter reports through onExportSuccessSaveCache.
     * saveVideoCache1 passes it on when saving on quit; saveVideoCache2 sets it back to null
     * before its own save.
     */
    private static VideoCacheConfiguration cacheConfiguration;

    TabLayout tabLayout;
    RelativeLayout fontColorContainer;
    EditText inputText;
    LinearLayout fontEntiretyContainer;
    CustomSeekBar attributeAdjustSeekBar;
    RecyclerView fontColorsList, fontEntiretyList;
    private SoftInputUtil softInputUtil;
    /**
     * Single text renderer shared by the input dialog, the style panel, both color lists, the seek
     * bar and the text watcher. Each style change mutates it and then re-renders textLayer through
     * updateTextLayer, so it must hold the style of the layer currently being edited.
     */
    CustomText customText = new CustomText();
    LinearLayout textStyleEditContainer, fontAttributeAdjustContainer;;  //视频文本编辑布局
    ValueAnimator subtitleEditAnimatorInPop, subtitleEditAnimatorOutPop;
    /**
     * Height in pixels of the style panel, half the screen height, set in
     * initSubtitleEditPopupView. Both slide animators use it as their travel distance, so they
     * depend on it being set first.
     */
    int containerHeight;
    private SoundEffectsPopupWindow soundEffectsPopupWindow;
    AnimationPopupwindow animationPopupwindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    SubmenuPopupWindow submenuPopupWindow;
    String animationPath;
    ExportPopupWindow exportPopupWindow;
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    ImageView close;
    TextView export;
    /**
     * Layer currently being edited in the style panel. It is assigned when a new text layer is
     * added and reset to null by the confirm button; every style handler checks it and does
     * nothing while it is null.
     */
    LSOLayer textLayer;
    /**
     * Set when the progress dialog is closed after cancelExport. The next export progress callback
     * clears it instead of updating the dialog text.
     */
    boolean isExportCanceled = false;  //视频是否导出取消
    private long addEffectTimeUs = 0;   //音效开始时间
    boolean showSoftInput = false;   //是否显示键盘
    /**
     * Selected tab of the style panel. The font color list and the attribute seek bar switch on it
     * to decide which property of customText they change.
     */
    int textStyleType = Constant.TEXT_COLOR;   //4000文字颜色 4001描边 4002背景 4003阴影
    private DubbingMenuPopupWindow menuPopupWindow;
    /**
     * Last text returned by the input dialog's positive button; an empty value stops the add-text
     * flow.
     */
    String result="";   //输入的文字

    public AddAudioActivityWZ() {
        super(R.layout.activity_dubbing_wz);
    }

    /**
     * Copies the loader's current selections into mSelectedList, creating the list on first use so
     * repeated calls append rather than fail. It then calls cancelAllSelectedOrAdded on the
     * loader. initView finishes the activity when this list ends up empty.
     */
    @Override
    public void getIntentData() {
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedList.addAll(localMediaLoader.getSelects());
        localMediaLoader.cancelAllSelectedOrAdded();
    }

    /**
     * Binds every view field used elsewhere and registers this activity as the soft keyboard
     * toggle listener. initView calls it before anything else, because the click handlers, the
     * style panel setup and the player setup all dereference these fields.
     */
    private void findViews(){
        KeyboardUtils.addKeyboardToggleListener(this,this);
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

        editPlayer = findViewById(R.id.dubbing_audio_player);
        tvTimeCurrent = findViewById(R.id.dubbing_time_current);
        tvTimeTotal = findViewById(R.id.dubbing_time_total);
        vPlay = findViewById(R.id.dubbing_player_start);
        textStyleEditContainer = findViewById(R.id.popup_layout_video_text_edit_container);
        rvVideoOperate = findViewById(R.id.dubbing_menus);
        recordAudioConfirm = findViewById(R.id.dubbing_audio_record_confirm_container);
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);
        audioEffect = findViewById(R.id.dubbing_audio_effect_container);
        customHorizontalScrollView = findViewById(R.id.horizontal_scrollview);
        thumbnailsView = findViewById(R.id.thumbnails_view);
        timeLineView = findViewById(R.id.time_line_view);
        close = findViewById(R.id.dubbing_audio_finish);
        export = findViewById(R.id.dubbing_audio_export);
        saveFrame = findViewById(R.id.add_key_frame);
        deleteFrame = findViewById(R.id.delete_key_frame);
        rlTime = findViewById(R.id.dubbing_time_container);
        container = findViewById(R.id.dubbing_time_view_container);

        // Hides the add-video button from the shared layout; clips here come only from
        // mSelectedList.
        findViewById(R.id.iv_operate_add_video).setVisibility(View.GONE);
    }

    /**
     * Views are bound first, then the presenter is created and attached before any listener can
     * call it, then the click handlers are wired; only after that is the selection checked and the
     * player set up.
     */
    @Override
    public void initView() {
        findViews();
        mPresenter = new EditVideoPresenter();
        mPresenter.attachView(this);
        initClickEvent();
        // With nothing selected there is nothing to preview, so a toast is shown and the activity
        // finishes without creating the player.
        if (mSelectedList.size() == 0) {
            toastUtil.toastLongShow(" 未选择视频,请重试...");
            finish();
            return;
        }
        videoEditResourceUtil = VideoEditResourceUtil.getInstance(getApplicationContext());
        List<LSOAsset> videoList = new ArrayList<>();

        // If constructing any LSOAsset throws, the whole list is abandoned: a dialog is shown and
        // the player is never created, rather than loading a partial set.
        try {
            for (int i = 0; i < mSelectedList.size(); i++) {
                videoList.add(new LSOAsset(mSelectedList.get(i).path));
            }

        } catch (Exception e) {
            e.printStackTrace();
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        if (videoList.isEmpty()) {
            DemoUtil.showDialog(this, "视频加载失败.请查看打印信息");
            return;
        }
        // initEditPlayer returns before the player exists; the rest of the timeline setup runs
        // later in its onCreate callback, while the style panel below is prepared right away.
        initEditPlayer(videoList);

        initSubtitleEditPopupView();
    }

    /**
     * 做显示字幕编辑布局的动画
     */
    private void initShowSubtitleEditAnimator() {
        // Show animation: over 200 ms translationY = containerHeight − containerHeight × fraction,
        // going from containerHeight to 0 so the panel slides up into view. With containerHeight
        // 1000, a fraction of 0.25 gives 750.
        subtitleEditAnimatorOutPop = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        subtitleEditAnimatorOutPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    float fraction = (float) animation.getAnimatedValue();
                    textStyleEditContainer.setTranslationY(containerHeight - containerHeight * fraction);
                }
            }
        });

        // Hide animation: translationY = containerHeight × fraction, moving the panel from 0 down
        // to containerHeight, its parked position. With containerHeight 1000, a fraction of 0.25
        // gives 250.
        subtitleEditAnimatorInPop = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        subtitleEditAnimatorInPop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textStyleEditContainer != null) {
                    float fraction = (float) animation.getAnimatedValue();
                    textStyleEditContainer.setTranslationY(containerHeight * fraction);
                }
            }
        });

    }

    /**
     * 隐藏字幕布局
     */
    private void hideSubtitleEditPopup() {
        // Both views are needed because the end listener and the visibility change below touch
        // them. The listener hides the panel and brings back the audioEffect button only after the
        // slide down ends, whereas the timeline scroll view reappears immediately.
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            subtitleEditAnimatorInPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    textStyleEditContainer.setVisibility(View.GONE);
                    audioEffect.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The slide runs only from the fully shown position (translationY exactly 0); a panel
            // that is already parked or still moving is left as it is.
            if (textStyleEditContainer.getTranslationY() == 0.0f) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // Runs even when the views were null. softInputUtil is created in
        // initSubtitleEditPopupView, so that method must have run first; showSoftInput is cleared
        // here as well as by the keyboard callback.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    /***
     * 初始化字幕样式底部弹出布局
     */
    private void initSubtitleEditPopupView() {
        // Created once. The attach callback copies the keyboard's visibility into showSoftInput
        // whenever it changes.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isShowSoftInput, int softInputOffset, int type) {
                    showSoftInput = isShowSoftInput;
                }
            });
        }

        // The panel is sized to half the screen and translated down by its own height, which parks
        // it out of view. For example, a 2000 px screen gives a 1000 px panel moved 1000 px down.
        // The animators are created only after containerHeight is known.
        int screenHeight = MeasureUtil.getScreenHeight(this);
        containerHeight = (int) (screenHeight * 0.5f);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);
        initShowSubtitleEditAnimator();
        // Adds the single style tab, whose custom view is inflated from text_tab_item_layout with
        // attachToRoot false because addTab does the attaching.
        View textView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView tabTextView = textView.findViewById(R.id.text_tab_item_text);
        tabTextView.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(textView));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden first, whether or not a layer is being edited. When one is,
                // its content becomes the description of the matching TotalLayer and the timeline
                // view is redrawn. The TextInfo is then stored on the layer as its user object,
                // and textLayer is cleared so later style events stop changing it.
                hideSubtitleEditPopup();
                if (textLayer != null && customText != null) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }

                    TotalLayer totalLayer = mPresenter.findAddedLSOLayer(textLayer);
                    totalLayer.setDescription(customText.getContent());
                    timeLineView.invalidate();
                    textLayer.setUserObject(customText.getTextInfo());
                    textLayer = null;
                }
            }
        });

        // Whole-text color row: picking a color sets the text color and also forces an opaque
        // black border of width 3.0, replacing any border chosen in the border tab.
        SubtitleEditColorAdapter colorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, this);
        //配置字幕布局中颜色列表
        fontEntiretyList.setAdapter(colorAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        colorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int pos_color) {
                if (customText != null && textLayer != null) {
                    //设置文本颜色
                    customText.setTextColor(pos_color);
                    //设置边框颜色
                    customText.setBorderColor(0XFF000000);
                    //设置边框宽度
                    customText.setBorderStrokeWidth(3.0F);
                    //更新视频预览的字幕
                    updateTextLayer(customText, textLayer);
                }
            }
        });

        TextColorAdapter fontColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, this);
        fontColorsList.setAdapter(fontColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //默认不显示None颜色
        fontColorAdapter.setHasNone(false);
        // What a pick changes depends on textStyleType. For border, background and shadow the list
        // shows a None entry at position 0, because those tabs call setHasNone(true), and choosing
        // it writes 0 instead of a color. In the text color tab None is hidden, so position 0 is
        // an ordinary color. Every branch re-renders through updateTextLayer.
        fontColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            //判断是不是None颜色
                            if (position == 0) {
                                customText.setBorderColor(0);
                            } else {
                                customText.setBorderColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BACKGROUND:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setBackgroundColor(0);
                            } else {
                                customText.setBackgroundColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_SHADOW:
                        if (customText != null && textLayer != null) {
                            if (position == 0) {
                                customText.setShadowColor(0);
                            } else {
                                customText.setShadowColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });

        // Only onChangeEnd applies a value, so the text bitmap is rendered once per drag rather
        // than on every step. In the color tab the value becomes alpha: 0.5 gives half of
        // TEXT_ALPHA_CONSTANT, truncated to int. In the border tab it becomes stroke width: 0.5
        // gives half of TEXT_MAX_BORDER_SIZE. The background and shadow tabs hide the seek bar and
        // are not handled here.
        attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float currentValue) {

            }

            @Override
            public void onChangeStart(float currentValue) {

            }

            @Override
            public void onChangeEnd(float currentValue) {
                switch (textStyleType) {
                    case Constant.TEXT_COLOR:
                        if (customText != null && textLayer != null) {
                            //设置文本透明度
                            customText.setTextAlpha((int) (currentValue * Constant.TEXT_ALPHA_CONSTANT));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case Constant.TEXT_BORDER:
                        if (customText != null && textLayer != null) {
                            //设置描边宽度
                            customText.setBorderStrokeWidth(currentValue * Constant.TEXT_MAX_BORDER_SIZE);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });

        //设置seek滚动条当前透明度
        attributeAdjustSeekBar.setCurrentValue(customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);

        // Each title click resets all four titles to white through clearCheckTitle, marks itself
        // in opaque yellow and sets textStyleType. The color and border tabs show the seek bar and
        // position it with the inverse of the onChangeEnd mapping, so a stroke width of
        // TEXT_MAX_BORDER_SIZE / 2 puts it at 0.5. Only the color tab hides the None entry.
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_COLOR;
                textColorTitle.setTextColor(0XFFFFFF00);
                fontColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                //设置seek滚动条当前透明度
                attributeAdjustSeekBar.setCurrentValue(customText.getTextAlpha() * 1.0f / Constant.TEXT_ALPHA_CONSTANT);
            }
        });

        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BORDER;
                textBorderTitle.setTextColor(0XFFFFFF00);
                fontColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                //设置seek滚动条当前描边宽度
                attributeAdjustSeekBar.setCurrentValue(customText.getBorderStrokeWidth() * 1.0f / Constant.TEXT_MAX_BORDER_SIZE);
            }
        });

        // Background and shadow have only a color, so the attribute row is hidden and the seek bar
        // cannot change them.
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_BACKGROUND;
                textBackgroundTitle.setTextColor(0XFFFFFF00);
                fontColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);

            }
        });

        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = Constant.TEXT_SHADOW;
                textShadowTitle.setTextColor(0XFFFFFF00);
                fontColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);

            }
        });
    }

    private void initClickEvent() {


        // Decides from editPlayer.isPlaying() rather than a stored flag; play and pause also swap
        // the button icon.
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the quit popup appears, so the preview does not keep
                // running behind it.
                AddAudioActivityWZ.this.pause();
                initQuitEditPopupWindow();
            }
        });
        // An empty access token marks a guest, who is sent to the login screen instead. Otherwise
        // the resolution popup is shown, and a fresh progress dialog plus the player's progress
        // and completion listeners are installed before any resolution is picked. Each click
        // replaces the previous listeners with ones bound to the new dialog.
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否是游客
                if (UserInfoCache.get().getAccess_tokenmembers().equals("")) {
                    MineLoginActivity.launchActivity(AddAudioActivityWZ.this);

                } else {
                    initExportPopupWindow();

                    ExportProgressDialog exportProgressDialog = new ExportProgressDialog(AddAudioActivityWZ.this);
                    exportProgressDialog.setOnClickCloseListener(new ExportProgressDialog.OnClickCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the dialog cancels the export and sets isExportCanceled; the
                            // next progress callback then consumes the flag and leaves the dialog
                            // text alone.
                            editPlayer.cancelExport();
                            isExportCanceled = true;
                        }
                    });
                    editPlayer.setOnExportProgressListener(new OnBridaTixSDKExportProgressListener() {
                        @Override
                        public void onBridaTixSDKExportProgress(long currentPosition, int progress) {
                            if (!isExportCanceled) {
                                exportProgressDialog.setMessage("  " + progress + "%  " + getResources().getString(R.string.jianying_VideoOperateActivity_tips_loading));
                            } else {
                                isExportCanceled = false;
                            }
                        }
                    });

                    editPlayer.setOnExportCompletedListener(new OnBridaTixSDKExportCompletedListener() {
                        @Override
                        public void onBridaTixSDKExportCompleted(String savePath) {
                            // The result is saved to the cache with type "2" before the file is
                            // checked. If the exported file exists, the preview screen opens and
                            // this activity finishes; otherwise a failure dialog is shown. The
                            // progress dialog is dismissed in both cases.
                            saveVideoCache2("2", savePath);
                            if (LanSongFileUtil.fileExist(savePath)) {
                                DemoUtil.startPreviewVideo(AddAudioActivityWZ.this, savePath);
                                AddAudioActivityWZ.this.finish();
                            } else {
                                DemoUtil.showDialog(AddAudioActivityWZ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_importFail));
                            }
                            exportProgressDialog.dismiss();
                        }
                    });
                }


            }
        });

        //打开文字输入框
        audioEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses playback and hides the keyboard before opening the text input dialog,
                // which starts the add-text flow that ends in showSubtitleEditPopup.
                AddAudioActivityWZ.this.pause();
                KeyboardUtils.hideSoftInput(view);
                showInputTextDialog();
            }
        });

    }


    /**
     * 弹出文字输入框
     */
    private void showInputTextDialog() {
        inputTextDialog();
    }


    /**
     * Builds a new input dialog on each call. Confirming with empty text closes it and stops.
     * Otherwise it toggles the keyboard, loads the text into customText and renders it
     * asynchronously; on success a text layer is added through the presenter and the style panel
     * opens. A failed render does nothing.
     */
    private void inputTextDialog() {
        myAlertInputDialog = new MyAlertInputDialog(activity)
                .builder()
                .setTitle(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_inputText))
                .setEditText(activity.getResources().getString(R.string.jianying_VideoOperateActivity_tips_input));
        myAlertInputDialog.setPositiveButton(getResources().getString(R.string.jianying_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertInputDialog.dismiss();
                // getResult is read after dismiss. When it is empty the flow ends here, before
                // toggleSoftInput, so the keyboard state is left untouched.
                result = myAlertInputDialog.getResult();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                KeyboardUtils.hideSoftInput(v);
                toggleSoftInput();
                myAlertInputDialog.dismiss();
                TextInfo textInfo = new TextInfo(result);
                customText.loadTextInfo(textInfo);
                customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        //添加文字图层
                        runOnUiThread(() -> {
                            if (inspectPresenterHasNull()) {
                                return;
                            }
                            textLayer = mPresenter.addTextLayer(customText.getTextBitmap(), textInfo, true).getLsoLayer();
                            if (textLayer == null) {
                                onToast(" 文字添加失败！", true);
                                return;
                            }
                            showSubtitleEditPopup(textInfo);
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });

            }
        }).setNegativeButton(activity.getResources().getString(R.string.jianying_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel toggles the keyboard as confirm does, then closes the dialog
                        // without adding a layer.
                        toggleSoftInput();
                        myAlertInputDialog.dismiss();
                    }
                });
        myAlertInputDialog.show();
    }

    //切换软键盘显示状态
    private void toggleSoftInput() {
        // toggleSoftInput flips the current keyboard state instead of forcing it hidden, so a call
        // while the keyboard is hidden would show it. HIDE_NOT_ALWAYS limits the hide to a
        // keyboard that was not shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming are forwarded to the player so its rendering follows the activity
        // lifecycle; the resume is asynchronous and its callback does nothing.
        editPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        editPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is destroyed after the superclass call. Cancelling the show animator
        // afterwards stops its update listener from moving the panel once the activity is gone.
        editPlayer.onDestroy();

        if (subtitleEditAnimatorOutPop != null) {
            subtitleEditAnimatorOutPop.cancel();
            subtitleEditAnimatorOutPop = null;
        }

    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int position, long durationUs) {
        // Index 0 clears the transition status; any other index sets it at position with the duration.
        if (transitionIndex != 0) {
            thumbnailsManager.setTransitionStatus(position, durationUs);
        } else {
            thumbnailsManager.removeTransitionStatus(position);
        }
    }

    @Override
    public void onThumbnailsViewClip(int index, long leftCutUs, long rightCutUs, boolean isCancel) {
        // Clip callbacks can arrive before init has built thumbnailsManager; until then they are
        // ignored.
        if (thumbnailsManager == null) {
            return;
        }
        //开始剪辑
        float startDistance = 1.0f * leftCutUs / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        // Microseconds to pixels: µs / 1e6 × PERBITMAP_SIZE. Example: leftCutUs 2,500,000 µs is 2.5 ×
        // PERBITMAP_SIZE px from the clip origin.
        thumbnailsManager.clipLeft(startDistance, index);
        //停止左侧剪辑
        thumbnailsManager.stopClipLeft(isCancel);

        // The right cut uses the same µs-to-pixel scale as the left, so 1,000,000 µs gives exactly
        // PERBITMAP_SIZE px. Each side is followed by its stop call with isCancel, and the view is
        // redrawn once at the end.
        float endDistance = 1.0f * rightCutUs / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.clipRight(endDistance, index);
        //停止右侧剪辑
        thumbnailsManager.stopClipRight(isCancel);
        thumbnailsView.invalidate();
    }

    @Override
    public void onThumbnailsViewReverse(int index) {
        if (thumbnailsManager == null) {
            return;
        }
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] indexArray) {
        // Time labels are refreshed first. Two passes follow: the first reserves an empty strip of
        // each clip's thumbnail width for every index, so all strips have their places before any
        // bitmap arrives. The second requests each clip's thumbnails asynchronously and appends
        // each bitmap to its own strip by index.
        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();
        //准备缩略图图框
        for (int i = 0; i < indexArray.length; i++) {
            int index = indexArray[i];
            ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
            thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
        }
        for (int i = 0; i < indexArray.length; i++) {
            final int index = indexArray[i];
            // index is final so each asynchronous callback adds to the strip it was requested for,
            // even after the loop has moved on.
            mPresenter.getConnectLayerByIndex(index).getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
                @Override
                public void onThumbnailBitmap(Bitmap bitmap) {
                    //添加缩略图
                    thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                }

                @Override
                public void onCompleted(boolean success) {
                    // Runs once per clip. Only after the last one finishes are the time labels
                    // drawn, the cover icon taken when strip 0 holds a bitmap and the cache
                    // loaded.
                    boolean loadOver = thumbnailsManager.loadOverThumbnailsBitmap(index);
                    if (loadOver) {
                        //缩略图加载完成
                        //画时间文字
                        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                        //添加添加视频的图标
                        if (thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().size() > 0) {
                            customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                        }
                        loadingVideoCache();
                    }
                }
            });
        }

    }

    /**
     * 某个视频缩略图删除
     */
    @Override
    public void onDeleteVideoThumbnails(int index) {
        // Refreshes the time labels, removes the strip for index, redraws the time text along the
        // strips and clears every touch box on the preview.
        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();
        //删除缩略图
        thumbnailsManager.deleteThumbnailStrip(index);
        //重画时间文字
        customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
        //视频预览上图层边框消失
        layerTouchView.clearAllLayers();
    }

    /**
     * 某个视频缩略图被替换
     */
    @Override
    public void onReplaceVideoThumbnails(int index) {
        // The strip keeps its index and the common height from getTotalHeight but takes the width
        // of the new clip's ConnectLayer. It is then refilled asynchronously, and the time text is
        // redrawn once the fill completes.
        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();
        //替换缩略图
        ConnectLayer connectLayer = mPresenter.getConnectLayerByIndex(index);
        thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());

        connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnBridaTixSDKThumbnailBitmapListener() {
            @Override
            public void onThumbnailBitmap(Bitmap bitmap) {
                //添加缩略图
                thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
            }

            @Override
            public void onCompleted(boolean success) {
                //重画时间文字
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });
    }

    @Override
    public void onInsertVideoThumbnails(int index) {
        // After an insert, the transition stored at index - 1 is removed both in the presenter and
        // in the thumbnail strips, keeping the two in step.
        if (inspectPresenterHasNull()) {
            return;
        }

        refreshTime();
        //移除前一个视频的转场
        mPresenter.removeTransition(index - 1);
        //删除转场状态
        thumbnailsManager.removeTransitionStatus(index - 1);
    }

    @Override
    public void onReverseVideoThumbnails(int index) {
        //翻转缩略图
        thumbnailsManager.reverseThumbnails(index);
    }

    @Override
    public void onAddedLayerToTimeView(TotalLayer totalLayer, String type) {
        // Start x is half the screen width (integer division) plus the current minimum scroll
        // distance plus the start time in pixels, truncated to int. With a 1080 px screen, min
        // distance 0 and a 2 s start, x is 540 + 2 × PERBITMAP_SIZE. The scroll limit callbacks
        // use the same half-screen offset.
        float startX = MeasureUtil.getScreenWidth(this) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
        timeLinesManager.addTimeLine(totalLayer, startX, type);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(TotalLayer totalLayer) {
        //视频预览上图层边框消失
        layerTouchView.clearAllLayers();
        //移除与添加时间轴
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(TotalLayer totalLayer) {
        // Uses the same x formula as onAddedLayerToTimeView, built in the opposite order, without
        // truncating the time part and always with type "pip". A missing manager, scroll view or
        // layer skips it.
        if (timeLinesManager == null || customHorizontalScrollView == null || totalLayer == null) {
            return;
        }
        //添加画中画时间轴
        float startX = totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        startX += customHorizontalScrollView.getMinScrollDistance();
        startX += MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
        timeLinesManager.addTimeLine(totalLayer, startX, "pip");
    }

    @Override
    public void onResetLayerTouchView() {
        resetLayerTouchView();
    }

    @Override
    public void onStartPreview() {
        editPlayer.startPreview(true);
    }

    @Override
    public void onCancelCheckStatus() {
        // Posted with runOnUiThread so the strip view is changed on the main thread whichever
        // thread makes the call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.cancelCheck();
            }
        });
    }

    @Override
    public void onCheckedAutoScroll(int checkedIndex, int previousIndex, boolean isUserCheck) {
        // Scrolls only for selections made by the user. Moving to a later strip aims at its start:
        // on a 1080 px screen a strip starting at 3000 gives scrollX 3000 − 520 = 2480. Moving to
        // an earlier strip aims at its end: an end of 3000 gives 3000 − 540 − 20 = 2440.
        if (previousIndex < checkedIndex && isUserCheck) {
            //往前拖动
            float start = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            // -1 means the checkedIndex has no strip, so the scroll stays put.
            if (start == -1) {
                return;
            }
            int screenWidth = MeasureUtil.getScreenWidth(this);
            customHorizontalScrollView.setScrollX((int) start - (screenWidth / 2 - 20));
        }
        if (previousIndex > checkedIndex && isUserCheck) {
            //往后拖动
            float end = thumbnailsManager.getScrollDistanceByIndex(checkedIndex);
            if (end == -1) {
                return;
            }
            end += thumbnailsManager.getThumbnailStripByIndex(checkedIndex).getThumbnailDstRectF().width();
            int screenWidth = MeasureUtil.getScreenWidth(this);
            customHorizontalScrollView.setScrollX((int) end - screenWidth / 2 - 20);
        }
    }

    @Override
    public void onAddKeyFrame(int keyFrameIndex, long timeUs) {
        // µs to pixels on the strip: 1,500,000 µs becomes 1.5 × PERBITMAP_SIZE.
        float positionOfBitmap = timeUs * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        thumbnailsManager.addKeyFrame(keyFrameIndex, positionOfBitmap);
    }

    @Override
    public void onDeleteKeyFrame(int keyFrameIndex) {
        thumbnailsManager.deleteKeyFrame(keyFrameIndex);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
    }

    @Override
    public void onPassKeyFrame(boolean pass, int keyFrameIndex, int videoIndex) {
        // Posted to the main thread because it changes the strip view; videoIndex and
        // keyFrameIndex mark which keyframe is current.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailsManager.setInKeyFrameStatus(videoIndex, keyFrameIndex);
            }
        });
    }

    @Override
    public void onExportSuccessSaveCache(VideoCacheConfiguration configuration) {
        cacheConfiguration = configuration;
    }

    /**
     * 更新总时间与目前时间文字
     */
    private void refreshTime() {
        if (inspectPresenterHasNull()) {
            return;
        }

        // updateVideoInfo runs before getTotalDurationUs is read for the total label; the current
        // label comes straight from the player.
        mPresenter.updateVideoInfo();
        tvTimeTotal.setText(" / " + TimeUtil.generateTime(mPresenter.getTotalDurationUs()));
        tvTimeCurrent.setText(TimeUtil.generateTime(editPlayer.getCurrentTimeUs()));
    }

    /**
     * 加载缓存视频数据
     */
    private void loadingVideoCache() {
        if (inspectPresenterHasNull()) {
            return;
        }

        // Runs once all thumbnail strips have loaded, as onAsyncLoadVideoThumbnailBitmaps
        // arranges, and passes the static recordPlayerOperation along.
        mPresenter.loadVideoCache(recordPlayerOperation);
    }

    /**
     * 使图层触摸视图的宽高与编辑播放器一致
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Layout params are replaced only when the size differs, because setLayoutParams requests
        // a new layout each time it is called.
        if (layoutParams.height != editPlayer.getViewHeight() || layoutParams.width != editPlayer.getViewWidth()) {
            layoutParams.height = editPlayer.getViewHeight();
            layoutParams.width = editPlayer.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化编辑播放器
     *
     * @param list 视频集合
     */
    private void initEditPlayer(List<LSOAsset> list) {
        //关联编辑播放器和图层触摸操作监听
        layerTouchView.setTouchPlayer(editPlayer);

        // All listeners are registered before onCreateAsync. A duration change refreshes both time
        // labels and redraws the time text along the strips.
        editPlayer.setOnDurationChangedListener(new OnBridaTixSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long l) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                refreshTime();
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
            }
        });

        //预览中帧数移动回调、更新时间
        editPlayer.setOnBeforeRenderFrameListener(new OnBridaTixSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentPositionUs) {
                // Runs before each preview frame is drawn, giving the presenter the same position
                // three times in a fixed order: cursor update, stored value, keyframe lookup.
                if (inspectPresenterHasNull()) {
                    return;
                }

                //自动切换游标位置
                mPresenter.autoChangeCurrentPosition(currentPositionUs);
                //更新Presenter里面currentPositionUs数据
                mPresenter.setValueAtTimeUs(currentPositionUs);
                //匹配关键帧图标是否需要亮
                mPresenter.findKeyFrame(currentPositionUs);
            }
        });

        //图层触摸操作时回调
        editPlayer.setOnLayerTouchEventListener(new OnBridaTixSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float v) {

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float v, float v1) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float v, float v1, float v2) {

            }

            @Override
            public void onLayerTouchUp() {

            }
        });

        //初始化预览
        if (recordPlayerOperation == null || recordPlayerOperation.getWidth() == 0 || recordPlayerOperation.getHeight() == 0) {
            // Without a recorded size whose width and height are both non-zero, the player is
            // created from the assets alone; otherwise the overload below uses that width and
            // height. Either way init runs in onCreate, and any exception it throws becomes an
            // error toast instead of a crash.
            editPlayer.onCreateAsync(list, new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        } else {
            editPlayer.onCreateAsync(list, recordPlayerOperation.getWidth(), recordPlayerOperation.getHeight(), new OnCreateListener() {
                @Override
                public void onCreate() {
                    try {
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onToast(getResources().getString(R.string.jianying_VideoOperateActivity_tips_errorMessage), true);
                    }
                }
            });
        }
    }

    /**
     * Second setup stage, run from the player's onCreate. The touch view is sized to the player
     * and the player's own touch handling is turned off, leaving touches to layerTouchView.
     * Presenter listeners, the timeline managers and the scroll listeners are set up before
     * initVideo hands clips to the presenter, so the managers the view callbacks use already
     * exist. Preview starts last.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        resetLayerTouchView();
        editPlayer.setDisableTouchEvent(true);
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        initVideo();
        startPreview();
    }

    /**
     * 初始化Presenter监听与关键帧按钮
     */
    private void initCompositionManager() {
        if (inspectPresenterHasNull()) {
            return;
        }

        // Presenter listeners are initialised before the keyframe button is wired; the button sets
        // a keyframe at the player's current time, read at click time.
        mPresenter.initListener();
        //设置关键帧
        saveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectPresenterHasNull()) {
                    return;
                }
                //设置关键帧
                mPresenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });
    }

    /**
     * 初始化时间轴对象
     */
    private void initTimeView() {
        //缩略图管理器
        thumbnailsManager = new ThumbnailsManager(this, thumbnailsView);
        // The view and its manager reference each other. The time line width starts at the strips'
        // total width and follows later changes through onTotalWidthChange.
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        //时间轴管理器
        timeLinesManager = new TimeLinesManager(timeLineView);
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        //添加缩略图时间轴被点击事件、拖动事件
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                //其它点击，视频缩略图选择状态被清除
                timeLinesManager.clearCheck();

                // The time line selection is cleared even when the presenter is missing; with a
                // presenter, the layer at index is locked, its touch box shown on the preview and
                // playback paused.
                if (inspectPresenterHasNull()) {
                    return;
                }
                //设置锁定图层
                mPresenter.setCheckLayer(index);
                //在视频预览中显示选中图层的触摸框
                layerTouchView.setLayer(editPlayer, mPresenter.getCurrentLayer());
                //保证时间轴选中时处于暂停状态
                pause();
            }

            // Losing the strip selection hides both keyframe buttons and every touch box on the
            // preview.
            @Override
            public void onCancelChecked(int index) {
                //缩略图时间轴选中状态被取消
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });

        //转场时间改变监听
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long transitionDuration) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                // Transition length changes from the strips go straight to the presenter by clip
                // index, with the final flag false.
                mPresenter.setChangeTransitionDuration(index, transitionDuration, false);
            }
        });

        //拖动编辑缩略图时间轴左右边界监听
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onLeftChange(int index, float moveLength, float allLength) {

            }

            @Override
            public void onRightChange(int index, float moveLength, float allLength) {

            }

            @Override
            public void onLeftChangeEnd(int index, float moveLength, boolean isRelease) {
                // A release with no movement changes nothing. Cut times of -1 are only logged, and
                // the update still proceeds with them.
                if (moveLength == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }

                long preStart = mPresenter.getCutStarTimeUs();
                long preEnd = mPresenter.getCutEndTimeUs();
                if (preStart == -1 || preEnd == -1) {
                    Log.e(" Langsong Error  ", "onLeftChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                //左侧剪辑结束
                long offsetUs = (long) (moveLength / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // offsetUs converts the dragged pixels back to µs, so moveLength = PERBITMAP_SIZE
                // / 2 gives 500,000, and the cut start moves by that amount. Scroll limits and
                // time text update on every report, but only a release commits the cut: the
                // duration shrinks by offsetUs, the start is clamped at 0, and the time lines
                // shift with the strip.
                preStart += offsetUs;
                //更新滚动时得时间轴滚动范围
                customHorizontalScrollView.setMinScrollOffsetDistance(moveLength, index == 0);
                //重画时间文字
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isRelease) {
                    long duration = mPresenter.getDuration() - offsetUs;
                    mPresenter.setCutoffLayerDuration(preStart >= 0 ? preStart : 0, preEnd, duration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveLength, index == 0);
                }
            }

            @Override
            public void onRightChangeEnd(int index, float moveLength, boolean isRelease) {
                if (moveLength == 0) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                long preStart = mPresenter.getCutStarTimeUs();
                long preEnd = mPresenter.getCutEndTimeUs();
                if (preStart == -1 || preEnd == -1) {
                    Log.e(" Langsong Error  ", " onRightChangeEnd error :  getCutStarTimeUs == -1  or  getCutEndTimeUs == -1 ");
                }
                //右侧剪辑结束,累计偏移的剪辑距离
                long offsetUs = (long) (moveLength / Constant.PERBITMAP_SIZE * 1000 * 1000);
                // Mirror of the left edge: the offset moves the cut end and is added to the
                // duration, so a positive moveLength lengthens the clip. The time lines shift with
                // the first-strip flag false.
                preEnd += offsetUs;
                //更新滚动时得时间轴滚动范围
                customHorizontalScrollView.setMaxScrollOffsetDistance(moveLength);
                //重画时间文字
                customHorizontalScrollView.drawTimeText(mPresenter.getAllVideoStartTime());
                if (isRelease) {
                    long duration = mPresenter.getDuration() + offsetUs;
                    mPresenter.setCutoffLayerDuration(preStart, preEnd, duration);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(moveLength, false);
                }
            }

            @Override
            public void onPrepare(int index) {
            }

            // The 10 px taken off the width matches the 10 px taken off the max distance in
            // onRest. isRest also resets the minimum scroll distance to 0.
            @Override
            public void onTotalWidthChange(int totalWidth, boolean isRest) {
                //总宽度改变了
                totalWidth -= 10;
                //改变滚动范围
                customHorizontalScrollView.setTotalWidth(totalWidth);
                timeLinesManager.setTotalWidth(totalWidth);
                if (isRest) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });

        //重置距离
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float minDistance, float maxDistance) {
                // Distances arrive as floats and are truncated to int; the maximum loses 10 px,
                // the same margin onTotalWidthChange removes.
                customHorizontalScrollView.setMinScrollDistance((int) minDistance);
                customHorizontalScrollView.setMaxScrollDistance((int) maxDistance - 10);
            }
        });

        //时间轴被点击监听
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine timeLine) {
                //清除缩略图时间轴的选中状态
                thumbnailsManager.cancelCheck();
                //隐藏视频预览中的图层选中框
                layerTouchView.clearAllLayers();
                saveFrame.setVisibility(View.GONE);
                deleteFrame.setVisibility(View.GONE);

                // By now the strip selection, touch boxes and keyframe buttons are cleared. Only
                // time lines of type "effect" open the settings popup; other types get no menu.
                String type = timeLine.getType();
                //特效时间轴弹出设置菜单
                if (type.equals("effect")) {
                    initSettingPopupWindow(getString(R.string.jianying_dialog_SpecialEffectsDialog_title), "effect", timeLine.getTotalLayer());
                }

            }

            @Override
            public void onCancelChecked(TimeLine timeLine) {

            }

        });

        //时间轴长按监听
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onLongClickStop(TimeLine timeLine) {

            }

            @Override
            public void onSuccessChange(TimeLine timeLine, float start, float duration) {
                //Layer时间轴位置改变结束时回调
                if (inspectPresenterHasNull()) {
                    return;
                }

                // The new start in seconds is converted to µs, so 2.5 becomes 2,500,000.
                mPresenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (start * 1000 * 1000));
            }

        });

        //时间轴改变大小监听
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {

            @Override
            public void onChangeTimeLine(TimeLine timeLine) {

            }

            @Override
            public void onChangeStop(TimeLine timeLine, float start, float end, float startOffset, float endOffset) {
                //时间轴改变过程完成回调,传入图层的开始时间、时长与起止偏移
                long duration = (long) ((end - start) * 1000 * 1000);
                if (inspectPresenterHasNull()) {
                    return;
                }

                // All values arrive in seconds and are converted to µs: start 1.0 and end 3.5 give
                // a duration of 2,500,000. The offsets are converted the same way.
                mPresenter.setAddedLayerDuration(timeLine.getTotalLayer(),
                        (long) (start * 1000 * 1000), duration,
                        (long) (startOffset * 1000 * 1000), (long) (endOffset * 1000 * 1000), false);
            }

            @Override
            public void onDelete(TimeLine timeLine, int i) {
                if (inspectPresenterHasNull()) {
                    return;
                }

                // Removes the layer behind the deleted time line through the presenter.
                mPresenter.deleteAddedLayer(timeLine.getTotalLayer());
            }

        });
    }

    public void play() {
        //直接播放视频,取消缩略图时间轴的选中状态
        //隐藏关键帧按钮
        saveFrame.setVisibility(View.GONE);
        deleteFrame.setVisibility(View.GONE);
        // Starting playback first clears keyframe buttons and strip selection.
        // The strips exist only once the player has been created.
        if (thumbnailsManager != null) {
            thumbnailsManager.cancelCheck();
        }
        // A null player is skipped, so a press before setup only resets the keyframe buttons and
        // strip selection.
        if (editPlayer != null) {
            startPlayback();
        }
    }

    public void pause() {
        // Called from clicks, the back key, scroll touches and selection handlers, so it tolerates
        // a player that is not set yet.
        if (editPlayer != null) {
            pausePlayback();
        }
    }

    private void startPlayback() {
        editPlayer.start();
        // The icon shows the next action: stop while playing, play while paused.
        vPlay.setImageResource(R.drawable.ic_video_stop);
    }

    private void pausePlayback() {
        editPlayer.pause();
        vPlay.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * 弹出图层设置菜单
     *
     * @param title      标题
     * @param menuType   菜单类型
     * @param totalLayer 图层
     */
    private void initSettingPopupWindow(String title, String menuType, TotalLayer totalLayer) {
        // The attribute popup is built first because the submenu receives it below. A null layer
        // ends with a toast. The submenu is created once, sized to rvVideoOperate's height at that
        // moment, and shown only if it is not already showing; title, layer and type are refreshed
        // on each call.
        initAdjustAttributePopupWindowNoShow();
        if (totalLayer == null) {
            toastUtil.toastLongShow(getResources().getString(R.string.jianying_VideoOperateActivity_none_submenu));
            return;
        }
        if (submenuPopupWindow == null) {
            int popHeight = rvVideoOperate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight, this);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(menuType);
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rvVideoOperate);
        }

        // The delete listener is installed only once, but it works on the layer passed to
        // onDeleteLayer rather than the one captured here. Deletion needs the presenter to find
        // the layer; afterwards the loader's selection for the layer's path is cancelled.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            //二级菜单操作监听,删除TotalLayer
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }

                    int position = mPresenter.findTotalLayerPosition(totalLayer);
                    if (position != -1) {
                        mPresenter.deleteAddedLayer(totalLayer);
                    } else {
                        onToast(getResources().getString(R.string.delete_fail), true);
                        return;
                    }

                    localMediaLoader.cancelSelected(totalLayer.getPath());
                }
            });
        }
        //添加动画
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationPopupWindow(totalLayer);
            }
        });
        // The animation and back listeners are replaced on every call, so they always act on the
        // current totalLayer; closing also clears the touch boxes and the time line selection.
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏视频预览中的图层选中框
                layerTouchView.clearAllLayers();
                //关闭时间轴选中状态
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }


    //创建视频图层调整属性弹框（不显示）
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Height is the timeline scroll view plus the time row, measured the first time; later
            // calls reuse the same window without resizing it.
            int popHeight = customHorizontalScrollView.getHeight() + rlTime.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    private void initAnimationPopupWindow(CommonLayer commonLayer) {
        // popHeight is measured on every call but used only when the window is first created. The
        // three buttons are rebound each time so they open the add-animation popup for the current
        // layer.
        int popHeight = rvVideoOperate.getHeight();
        if (animationPopupwindow == null) {
            animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight, this);
            animationPopupwindow.cancelEnable(true);
        }
        animationPopupwindow.setBottomPopup(rvVideoOperate);

        //入场动画
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });

        //退场动画
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });

        //组合动画
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    /**
     * @param type 5000入场动画 5001退场动画 5002组合动画
     */
    private void initAnimationAddPopupWindow(int type, CommonLayer commonLayer) {
        if (animationAddPopupWindow == null) {
            // Created once, with the height the time container has at that moment.
            int popHeight = container.getHeight();
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight, this);
            animationAddPopupWindow.cancelEnable(true);
        }

        if (inspectPresenterHasNull()) {
            return;
        }

        animationAddPopupWindow.setType(type);
        // The slider runs from 0.1 s up to the presenter's duration in seconds, so 8,000,000 µs
        // gives a range up to 8.0.
        animationAddPopupWindow.animation_time.setRangeValue(0.1f, (float) mPresenter.getDuration() * 1.0f / 1000 / 1000);
        // An existing enter or exit animation restores its duration on the slider and, 200 ms
        // later via mHandler, highlights its stored index. cancelSelect below runs before that
        // delayed refresh, so the highlight survives.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && !(commonLayer.getLsoAnimationGroup().size() == 0)) {
            animationAddPopupWindow.animation_time.setCurrentValue(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // With no animation of this type, the duration row is hidden and both the slider and
            // the layer are set to 1 s (1,000,000 µs), so the two agree.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setCurrentValue(1.0f);
            //默认值
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.setAnimationInDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.setAnimationOutDuration(1000000, true);
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.setAnimationGroupDuration(1000000, true);
                    break;
            }
        }
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        animationAddPopupWindow.setBottomPopup(rvVideoOperate);
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                // Index 0 is the removal entry: the counter is reset, the animation of this type
                // is removed and the duration row is hidden. Any other index applies the animation
                // path from VideoEditResourceUtil.
                if (index == 0) {
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            commonLayer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            commonLayer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else {
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            // For enter and exit, the current duration is read before the new
                            // animation is set and written back afterwards, so switching effects
                            // keeps the chosen length.
                            long inDuration = commonLayer.getAnimationInDuration();
                            animationPath = VideoEditResourceUtil.getAnimationIn(AddAudioActivityWZ.this, index);
                            commonLayer.setLsoAnimationIn(animationPath, index, false);
                            commonLayer.setAnimationInDuration(inDuration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            long outDuration = commonLayer.getAnimationOutDuration();
                            animationPath = VideoEditResourceUtil.getAnimationOut(AddAudioActivityWZ.this, index);
                            commonLayer.setLsoAnimationOut(animationPath, index, false);
                            commonLayer.setAnimationOutDuration(outDuration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            long groupDuration = commonLayer.getAnimationGroupDuration();
                            // A group with no duration yet takes the slider value, so 1.0 gives
                            // 1,000,000 µs. Adding is refused with a toast once the presenter
                            // counts 20 or more connect-layer animations. Otherwise the animation
                            // is placed at the player's current time and the counter shows the
                            // group size.
                            if (groupDuration == 0) {
                                groupDuration = (long) (animationAddPopupWindow.animation_time.getCurrentValue() * 1000.0 * 1000.0);
                            }
                            if (mPresenter.getConnectLayerAnimationCount() < 20) {
                                animationPath = VideoEditResourceUtil.getAnimationGroup(AddAudioActivityWZ.this, index);
                                commonLayer.setLsoAnimationGroup(animationPath, index, editPlayer.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText("" + commonLayer.getLsoAnimationGroup().size());
                                commonLayer.setAnimationGroupDuration(groupDuration, true);
                            } else {
                                onToast(getResources().getString(R.string.jianying_VideoOperateActivity_animation_group_max), true);
                                return;
                            }
                            break;
                    }
                }
            }
        });
        animationAddPopupWindow.animation_time.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float currentValue) {

            }

            @Override
            public void onChangeStart(float currentValue) {

            }

            @Override
            public void onChangeEnd(float currentValue) {
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        // Applied only when the drag ends, converting seconds to µs, so 0.5
                        // becomes 500,000.
                        commonLayer.setAnimationInDuration((long) (currentValue * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        commonLayer.setAnimationOutDuration((long) (currentValue * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        commonLayer.setAnimationGroupDuration((long) (currentValue * 1000 * 1000), true);
                        break;
                }
            }
        });

    }

    /**
     * 设置自定义滚动控件相应事件
     */
    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Every scroll change, including those made by scrollToTime during playback, goes
                // to distanceTransTimeAndSeekTo, which seeks only while paused.
                distanceTransTimeAndSeekTo(scrollX);

            }
        });

        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                // A user drag pauses playback first, so the scroll events it causes seek the
                // player instead of being ignored.
                if (editPlayer.isPlaying()) {
                    pause();
                }
            }
        });

        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minDistance, boolean isLeft) {
                int screenWidth = MeasureUtil.getScreenWidth(AddAudioActivityWZ.this);
                // Scroll limits are shifted by half the screen width before going to the time
                // lines, the same offset used when their start x is computed.
                timeLinesManager.setEntiretyLeftLimit((int) (minDistance + screenWidth / 2), isLeft);
            }

            @Override
            public void onMaxLimitChange(float maxDistance) {
                int screenWidth = MeasureUtil.getScreenWidth(AddAudioActivityWZ.this);
                timeLinesManager.setEntiretyRightLimit((int) (maxDistance + screenWidth / 2));
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }

    /**
     * 通过滚动距离获得进度、调用编辑播放器seek到指定进度
     *
     * @param scrollX 距离
     */
    public void distanceTransTimeAndSeekTo(float scrollX) {
        //未播放状态下才调用seek方法
        if (editPlayer == null || editPlayer.isPlaying()) {
            // While playing, the scroll position is driven by the player's progress, so seeking
            // here would feed back into playback.
            return;
        }

        if (customHorizontalScrollView == null || tvTimeCurrent == null) {
            return;
        }

        // Progress is the scroll position within the min–max range, clamped to 0..1. With min 0,
        // max 2000 and scrollX 500 it is 0.25, so a total of 8,000,000 µs seeks to 2,000,000 and
        // shows that time. A negative scrollX is ignored.
        if (scrollX >= 0) {
            float tempProgress = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f
                    / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
            if (tempProgress > 1) {
                tempProgress = 1;
            } else if (tempProgress < 0) {
                tempProgress = 0;
            }
            long timeUs = (long) (mPresenter.getTotalDurationUs() * tempProgress);
            editPlayer.seekToTimeUs(timeUs);
            tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
        }

    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        if (mSelectedList == null || mSelectedList.size() <= 0) {
            return;
        }

        try {
            // Resource preparation runs on AsyncTask's serial executor, one task at a time off the
            // main thread, while the clips are connected on the calling thread without waiting for
            // it.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    videoEditResourceUtil.prepare();
                }
            });
            if (inspectPresenterHasNull()) {
                return;
            }
            mPresenter.connectLayer(mSelectedList);

        } catch (Exception e) {
            e.printStackTrace();
            onToast(getResources().getString(R.string.add_fail), true);
        }

        // The selection is cleared whether connecting succeeded or not, so it is used only once.
        mSelectedList.clear();
    }

    private void startPreview() throws IOException, LSOFileNotSupportException {
        //开始预览
        editPlayer.startPreview(true);
        //预览播放遇到错误的回调
        editPlayer.setOnErrorListener(new OnBridaTixSDKErrorListener() {
            @Override
            public void onBridaTixSDKError(int errCode) {
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                DemoUtil.showDialog(AddAudioActivityWZ.this, getResources().getString(R.string.jianying_VideoOperateActivity_tips_fail));
            }
        });

        //预览时间、进度回调
        editPlayer.setOnBridaTixSDKPlayProgressListener(new OnBridaTixSDKPlayProgressListener() {

            @Override
            public void onBridaTixSDKPlayProgress(long timeUs, int progress) {
                // Each progress report moves the timeline to match the time and updates the
                // current time label.
                scrollToTime(timeUs, progress);
                tvTimeCurrent.setText(TimeUtil.generateTime(timeUs));
            }

        });
    }

    /**
     * @param timeUs   运行时间
     * @param progress 进度
     */
    private void scrollToTime(long timeUs, int progress) {
        //通过运行时间计算出滚动长度
        int scrollLength = getScrollLengthByTime(timeUs);
        //通过滚动长度改变进度
        customHorizontalScrollView.setScrollX(scrollLength + customHorizontalScrollView.getMinScrollDistance());

        // The scroll length is offset by the minimum distance, the inverse of
        // distanceTransTimeAndSeekTo. Progress 100 counts as the end of playback, so the player is
        // paused and the play icon restored.
        if (progress == 100) {
            pause();
        }

    }

    /**
     * 通过运行时间获得滚动长度
     */
    private int getScrollLengthByTime(long timeUs) {
        if (inspectPresenterHasNull()) {
            return -1;
        }

        // Fraction of total time times the scroll range: 2,500,000 of 10,000,000 µs with a 2000 px
        // range gives 500.
        return (int) (timeUs * 1.0 / mPresenter.getTotalDurationUs()
                * ((customHorizontalScrollView.getMaxScrollDistance()
                - customHorizontalScrollView.getMinScrollDistance()) * 1.0f));
    }

    private void selectLayer(LSOLayer checkLayer) {
        // Only tagged layers are selectable. The layer must be known to the presenter and have a
        // time line position; then strip selection is cleared and that time line checked. Only the
        // "sticker" tag opens the settings popup and its touch box.
        if (checkLayer == null || checkLayer.getTag().isEmpty()) {
            return;
        }

        if (inspectPresenterHasNull()) {
            return;
        }

        TotalLayer totalLayer = mPresenter.findAddedLSOLayer(checkLayer);
        if (totalLayer == null) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_add), true);
            return;
        }
        int index = mPresenter.findAddedLSOLayerPosition(checkLayer);

        if (index == -1) {
            onToast(getResources().getString(R.string.jianying_VideoOperateActivity_check_no_timer_shaft), true);
            return;
        }
        thumbnailsManager.cancelCheck();
        timeLinesManager.setCheckBodyByIndex(index, true);

        if (checkLayer.getTag().equals("sticker")) {
            initSettingPopupWindow(getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), "sticker", totalLayer);
            layerTouchView.setLayer(editPlayer, checkLayer);
        }

    }

    /**
     * 弹出导出弹框
     */
    public void initExportPopupWindow() {
        if (exportPopupWindow == null) {
            // Height covers the timeline scroll view, 220 dp converted to pixels and the time row,
            // and is fixed at first creation. A popup that is already showing is left alone so its
            // buttons are not rebound while in use.
            int popHeight = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(this, 220.0F) + rlTime.getHeight() ;
            exportPopupWindow = new ExportPopupWindow(
                    getLayoutInflater().inflate(R.layout.dialog_export_choose_resolution, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, popHeight, this);
            exportPopupWindow.cancelEnable(true);   //点击其他地方，弹框消失
        }
        if (exportPopupWindow.isShowing()) {
            return;
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);


        // Each button closes the popup and starts an export at its preset; progress and completion
        // go to the listeners set by the export button's click handler.
        exportPopupWindow.btn360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_360P);
            }
        });
        exportPopupWindow.btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_480P);

            }
        });
        exportPopupWindow.btn544.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_540P);

            }
        });
        exportPopupWindow.btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_720P);

            }
        });
        exportPopupWindow.btn1088.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPopupWindow.dismiss();
                editPlayer.startExport(LSOExportType.TYPE_1080P);

            }

        });

    }

    private void saveVideoCache1(String type) {
        // Saving needs the first bitmap of strip 0 as the cover; without it nothing is saved. The
        // quit popup calls this with type "1".
        if (inspectPresenterHasNull() || thumbnailsManager == null) {
            return;
        }

        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type);
    }

    private void saveVideoCache2(String type, String videoPath) {
        // Clears the stored configuration first, then needs the same cover bitmap; the exported
        // file's path and this activity go to the presenter with type "2".
        cacheConfiguration = null;
        if (inspectPresenterHasNull()) {
            return;
        }

        if (thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail() == null || thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() == 0) {
            return;
        }
        mPresenter.saveVideoCache1(cacheConfiguration, thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().get(0), type, videoPath, this);
    }

    private void initQuitEditPopupWindow() {
        // Created once, with wrap-content height.
        if (quitEditPopupWindow == null) {
            quitEditPopupWindow = new QuitEditPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_quit_edit, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this);
            quitEditPopupWindow.cancelEnable(false);
        }

        //保存入库
        quitEditPopupWindow.quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm saves with type "1" and then finishes through message 1104 to
                // initHandler rather than directly; cancel finishes without saving.
                quitEditPopupWindow.dismiss();
                saveVideoCache1("1");
                message = mHandler.obtainMessage();
                message.what = 1104;
                mHandler.sendMessage(message);
            }
        });
        //取消编辑
        quitEditPopupWindow.quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitEditPopupWindow.dismiss();
                finish();
            }
        });

        // Listeners are rebound on each call, but the popup is shown only if it is not already
        // showing.
        if (!quitEditPopupWindow.isShowing()) {
            quitEditPopupWindow.setBottomPopup(rvVideoOperate);
        }
    }

    @Override
    protected void initHandler(Message msg) {
        //1104：退出编辑
        switch (msg.what) {
            // 1104 is the quit code sent by the quit popup; other codes are ignored.
            case 1104:
                finish();
                break;
        }
    }

    private void showSubtitleEditPopup(TextInfo textInfo) {
        // Needs both the input field and the text info. The text is loaded into customText and put
        // in the field with the cursor at its end.
        if (inputText == null || textInfo == null) {
            return;
        }
        customText.loadTextInfo(textInfo);

        inputText.setText(textInfo.getContent());
        inputText.requestFocus();
        inputText.setSelection(inputText.getText().length());

        // The start listener makes the panel visible and hides the audioEffect button as the slide
        // begins; the slide runs only if the panel is not already at 0. Playback is paused and the
        // timeline scroll view hidden while editing.
        subtitleEditAnimatorOutPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                textStyleEditContainer.setVisibility(View.VISIBLE);
                audioEffect.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (textStyleEditContainer.getTranslationY() != 0.0f) {
            subtitleEditAnimatorOutPop.start();
        }

        pause();
        customHorizontalScrollView.setVisibility(View.GONE);


        // Typing renders the new content into textLayer. An edit that only changes letter case
        // compares equal under equalsIgnoreCase and is not re-rendered.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //更新图层上的文字
                if (customText != null && textLayer != null) {
                    if (customText.getContent().equalsIgnoreCase(s.toString())) {
                        return;
                    }
                    customText.setContent(s.toString());
                    updateTextLayer(customText, textLayer);
                }
            }
        });
    }

    private void updateTextLayer(CustomText customText, LSOLayer lsoLayer) {
        if (customText == null || lsoLayer == null) {
            return;
        }
        // Rendering is asynchronous. On success the layer's bitmap is swapped through
        // switchBitmapWithRecycle; a failed render leaves the layer unchanged.
        customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                //更新图层上的文字
                lsoLayer.switchBitmapWithRecycle(bitmap, true);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void clearCheckTitle() {
        // Opaque white for every title; the calling click handler then highlights the selected
        // one.
        textColorTitle.setTextColor(0XFFFFFFFF);
        textBorderTitle.setTextColor(0XFFFFFFFF);
        textBackgroundTitle.setTextColor(0XFFFFFFFF);
        textShadowTitle.setTextColor(0XFFFFFFFF);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key is reported as handled. The back key, on its down event only, pauses and
        // opens the quit popup instead of closing; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) { //按键按下时触发
                AddAudioActivityWZ.this.pause();
                initQuitEditPopupWindow();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onToggleSoftKeyboard(boolean isVisible) {

    }
}
