package com.galvavex.videoeditor.editvideo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.view.CustomText;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.editvideo.adapter.TextColorAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.lansosdk.box.LSOLayer;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class VideoOperatetzActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;

    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;

    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;

    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;

    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;

    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;

    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;

    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;

    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;

    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;

    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;

    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;

    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;


    CustomText customText = new CustomText();//通过CustomText管理文本样式


    boolean showSoftInput = false;//是否显示软键盘 用来监听


    /**
     * 当前正在操作的文本 floatlayer控制类
     */
    LSOLayer textLayer;


    /**
     * 显示字幕编辑的动画
     */
    ValueAnimator subtitleEditAnimatorOutPop;

    /**
     * 关闭字幕编辑的动画
     */
    ValueAnimator subtitleEditAnimatorInPop;

    int containerHeight;

    //样式、边框、背景、阴影

    int textStyleType = 4000;

    /**
     * 显示字幕编辑弹窗
     */
    private void showSubtitleEditPopup(final TextInfo textInfo) {
        if (inputText != null && textInfo != null) {
            // The style state is loaded before the text is set, so that later edits build on this
            // TextInfo's style.
            customText.loadTextInfo(textInfo);
            inputText.setText(textInfo.getContent());
            inputText.requestFocus();
            // This puts the caret after the last character.
            inputText.setSelection(inputText.getText().length());
            subtitleEditAnimatorOutPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel becomes visible when the slide starts, so the whole slide-in can
                    // be seen.
                    textStyleEditContainer.setVisibility(View.VISIBLE);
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
            // The open animation runs only while the panel is off-screen, so calling this on an
            // open panel does not replay the slide.
            if (textStyleEditContainer.getTranslationY() != 0) {
                subtitleEditAnimatorOutPop.start();
            }
            // Playback is paused and the timeline scroller is hidden while editing. The hide path
            // shows the scroller again.
            pause();
            customHorizontalScrollView.setVisibility(View.GONE);
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (customText != null && textLayer != null) {
                        // A change only in letter case matches the stored content, so it is not
                        // pushed to the layer.
                        if (customText.getContent().equalsIgnoreCase(s.toString())) {
                            return;
                        }
                        customText.setContent(s.toString());
                        updateTextLayer(customText, textLayer);
                    }
                }
            });
        }
    }

    /**
     * 关闭字幕编辑弹窗
     */
    private void hideSubtitleEditPopup() {
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            subtitleEditAnimatorInPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel is set to GONE only after the slide-out finishes, so the animation
                    // stays visible.
                    textStyleEditContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            //关闭编辑字幕弹窗
            if (textStyleEditContainer.getTranslationY() == 0) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // The keyboard is hidden and the flag reset even when the panel views are null.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    private SoftInputUtil softInputUtil;

    private void initSubtitleEditPopupView() {

        // The keyboard listener is attached only once, however many times this setup runs.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean show, int inputHeight, int contentBottom) {
                    // This flag mirrors the keyboard state reported by SoftInputUtil.
                    showSoftInput = show;
                }
            });
        }
        // The panel takes half the screen height. For example, a 1920 px screen gives 960 px,
        // which is also the closed offset.
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        // The panel starts pushed down by its own height, so it sits fully off-screen. The show
        // and hide paths treat a translation of 0 as open and anything else as closed.
        textStyleEditContainer.setTranslationY(containerHeight);
        //初始化弹窗打开关闭动画
        initShowSubtitleEditAnimator();
        //Tab选项卡
        View customView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textView = customView.findViewById(R.id.text_tab_item_text);
        textView.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(customView));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubtitleEditPopup();
                if (textLayer != null && customText != null) {
                    // If this check reports true, the edits are not written back, but the panel is
                    // already closed.
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // The layer description is updated and the timeline redrawn so that it shows
                    // the new text.
                    mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                    timeLineView.invalidate();
                    textLayer.setUserObject(customText.getTextInfo());
                    // Clearing the layer makes later color and seek-bar events do nothing until
                    // another layer is set.
                    textLayer = null;
                }
            }
        });
        final SubtitleEditColorAdapter subtitleEditColorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(subtitleEditColorAdapter);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        fontEntiretyList.setLayoutManager(manager);
        subtitleEditColorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    // Picking a color from this list also resets the border to black with width 3.
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3);
                    updateTextLayer(customText, textLayer);
                }
            }
        });
        final TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        fontColorsList.setLayoutManager(layoutManager);
        // Text color has no "none" entry, so the position is ignored for case 4000.
        textColorAdapter.setHasNone(false);//样式的颜色没有“取消”选项
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // The style codes are 4000 for text color, 4001 for border, 4002 for background
                // and 4003 for shadow. They are set by the title click handlers below.
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // With the "none" entry on, position 0 means transparent, which
                            // removes the border.
                            if (position == 0) {
                                customText.setBorderColor(Color.TRANSPARENT);
                            } else {
                                customText.setBorderColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002:
                        if (customText != null && textLayer != null) {
                            // Position 0 is the "none" entry, which gives a transparent
                            // background.
                            if (position == 0) {
                                customText.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                customText.setBackgroundColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4003:
                        if (customText != null && textLayer != null) {
                            // Position 0 is the "none" entry, which gives a transparent shadow.
                            if (position == 0) {
                                customText.setShadowColor(Color.TRANSPARENT);
                            } else {
                                customText.setShadowColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        attributeAdjustSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Only text color and border use the slider. Background and shadow hide the
                // slider, so they have no case here.
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            float progress = seekBar.getProgressFloat();
                            // Slider progress 0–1 maps to alpha 0–255, and the cast truncates. For
                            // example, 0.5 gives 127.
                            customText.setTextAlpha((int) (255 * progress));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            float progress = seekBar.getProgressFloat();
                            // Slider progress 0–1 maps to a stroke width of 0–15. For example, 0.4
                            // gives 6.
                            customText.setBorderStrokeWidth(15 * progress);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        // This is the inverse of the alpha mapping above. For example, alpha 51 gives 0.2.
        attributeAdjustSeekBar.setProgress((float) customText.getTextAlpha() * 1.0f / 255);

        //文字样式
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                // The slider is re-synced to the current alpha so it matches this layer when the
                // tab is switched.
                attributeAdjustSeekBar.setProgress((float) customText.getTextAlpha() * 1.0f / 255);

            }
        });
        //边框
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = 4001;
                textBorderTitle.setTextColor(Color.YELLOW);
                // Border, background and shadow add a "none" entry at position 0 of the color
                // list.
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                // This is the inverse of the width mapping. For example, width 3 gives 0.2.
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() * 1.0f / 15);

            }
        });
        //背景
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = 4002;
                textBackgroundTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                // Background and shadow have no adjustable attribute, so the slider row is hidden.
                fontAttributeAdjustContainer.setVisibility(View.GONE);

            }
        });
        //阴影
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();
                textStyleType = 4003;
                textShadowTitle.setTextColor(Color.YELLOW);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);

            }
        });


    }


    /**
     * 将编辑～后的结果显示在CustomText对应的Layer上
     */
    private void updateTextLayer(CustomText customText, final LSOLayer textLayer) {
        if (customText != null && textLayer != null) {
            // The bitmap is built asynchronously. On success it replaces the layer's image. On
            // error nothing happens, and the layer keeps its previous image.
            customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    textLayer.switchBitmapWithRecycle(bitmap, true);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 将样式、边框、背景、阴影标题的颜色恢复为白色
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }


}
