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

public class VideoOperatejjActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {


    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;


    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;
    int containerHeight;//属性文字输入框容器的高度
    ValueAnimator subtitleEditAnimatorOutPop;//编辑字幕弹窗弹出动画
    ValueAnimator subtitleEditAnimatorInPop;//编辑字幕弹窗收起动画
    LSOLayer textLayer;//当前正在操作的文字图层
    CustomText customText = new CustomText();//辅助类，编辑文本样式
    private SoftInputUtil softInputUtil;//将编辑字幕弹窗与系统软键盘联袂
    boolean showSoftInput = false;//表现系统键盘是否存在的标志
    int textStyleType = 4000;//当前编辑的样式：4000 字体颜色，4001 描边，4002 背景，4003 阴影

    /**
     * Loads textInfo into customText, fills the input with the cursor at the end, slides the popup
     * in, pauses playback and hides the timeline scroll view. Does nothing if the input view or
     * textInfo is null.
     */
    private void showSubtitleEditPopup(TextInfo textInfo) {
        if (inputText == null || textInfo == null) {
            return;
        }
        customText.loadTextInfo(textInfo);
        inputText.setText(textInfo.getContent());
        inputText.requestFocus();
        inputText.setSelection(inputText.getText().length());

        subtitleEditAnimatorOutPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible before the slide-in so the motion can be seen.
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
        // Slide in only when the popup is not already fully shown.
        if (textStyleEditContainer.getTranslationY() != 0) {
            subtitleEditAnimatorOutPop.start();
        }
        // Playback is paused while editing.
        pause();
        customHorizontalScrollView.setVisibility(View.GONE);

        //给输入框添加文字改动监听器，当文字改变的时候更新文字图层的位图
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //实时记录编辑内容
            @Override
            public void afterTextChanged(Editable s) {
                if (customText == null || textLayer == null) {
                    return;
                }
                // The comparison ignores case, so an edit that only changes letter case does not
                // update customText or regenerate the layer bitmap.
                if (customText.getContent().equalsIgnoreCase(s.toString())) {
                    return;
                }
                customText.setContent(s.toString());
                updateTextLayer(customText, textLayer);
            }
        });
    }

    /**
     * Slides the popup out, shows the timeline again and hides the keyboard.
     */
    private void hideSubtitleEditPopup() {
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            subtitleEditAnimatorInPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after the slide-out finishes, so the animation stays visible.
                    textStyleEditContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Slide out only when the popup is fully shown.
            if (textStyleEditContainer.getTranslationY() == 0) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // softInputUtil is created in initSubtitleEditPopupView, which must run before this.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    /**
     * Sets up keyboard tracking, popup size and position, the style tab, the color lists, the seek
     * bar and the four style titles.
     */
    private void initSubtitleEditPopupView() {
        // The keyboard listener is attached only once.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean softInputShown, int height, int keyboardHeight) {
                    showSoftInput = softInputShown;
                }
            });
        }
        // The popup takes half the screen height, for example 960 px on a 1920 px screen.
        containerHeight = MeasureUtil.getScreenHeight(this) / 2;
        ViewGroup.LayoutParams lp = textStyleEditContainer.getLayoutParams();
        lp.height = containerHeight;
        textStyleEditContainer.setLayoutParams(lp);
        // The popup starts pushed down by its own height, so a nonzero translationY means it is
        // hidden and zero means it is fully shown.
        textStyleEditContainer.setTranslationY(textStyleEditContainer.getLayoutParams().height);
        initShowSubtitleEditAnimator();
        View inflate = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView text = inflate.findViewById(R.id.text_tab_item_text);
        text.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(inflate));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the null checks, so confirm always hides it even when no
                // layer is being edited.
                hideSubtitleEditPopup();
                if (textLayer == null || customText == null) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                // The timeline shows the layer description, so it is redrawn after the new text is
                // set.
                mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                timeLineView.invalidate();
                // Stores the edited style on the layer, then clears textLayer so later style or
                // text events return early.
                textLayer.setUserObject(customText.getTextInfo());
                textLayer = null;
            }
        });

        SubtitleEditColorAdapter adapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(adapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager
                .HORIZONTAL, false));
        adapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText == null || textLayer == null) {
                    return;
                }
                customText.setTextColor(color);
                // Picking a preset also resets the border to opaque black with width 3.
                customText.setBorderColor(0xFF000000);
                customText.setBorderStrokeWidth(3f);
                updateTextLayer(customText, textLayer);
            }
        });
        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager
                .HORIZONTAL, false));
        textColorAdapter.setHasNone(false);
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                switch (textStyleType) {
                    case 4000://设置字体颜色
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001://设置字体描边颜色
                        if (customText != null && textLayer != null) {
                            // While a "none" entry is enabled, position 0 clears the border to
                            // fully transparent instead of using that entry's color.
                            if (position == 0) {
                                customText.setBorderColor(0x00000000);
                            } else {
                                customText.setBorderColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002://设置字体背景颜色
                        if (customText != null && textLayer != null) {
                            //position为0表示不设置背景色
                            if (position == 0) {
                                customText.setBackgroundColor(0);
                            } else {
                                customText.setBackgroundColor(color);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4003://设置字体阴影颜色
                        if (customText != null && textLayer != null) {
                            //position为0表示不设置阴影色
                            if (position == 0) {
                                customText.setShadowColor(0x00000000);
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
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            // Maps seek bar progress to an alpha of 0 to 255, for example 0.5
                            // gives 127 after the int cast truncates 127.5.
                            customText.setTextAlpha((int) (seekBar.getProgressFloat() * 255));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // Maps progress to a stroke width of 0 to 15, for example 0.2 gives 3,
                            // the width set when a preset is picked.
                            customText.setBorderStrokeWidth(seekBar.getProgressFloat() * 15f);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        // The inverse of the alpha mapping, so the slider opens at the current text opacity, for
        // example alpha 255 gives 1.0.
        attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1f / 255f);//按当前文字透明度设置滑块位置
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(0xFFFFFF00);
                // Only text color has no "none" entry, so position 0 in the text color case is a
                // real color.
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1f / 255f);
            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4001;
                textBorderTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                // The inverse of the stroke mapping, for example width 3 puts the slider at 0.2.
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() * 1f / 15f);
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4002;
                textBackgroundTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
                // Background and shadow have no adjustable value, and the seek bar listener only
                // handles 4000 and 4001.
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4003;
                textShadowTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets all four style titles to white before the chosen one is highlighted in yellow.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }

    //按当前文本样式重新生成位图并替换文字图层的位图
    private void updateTextLayer(CustomText customText, LSOLayer textLayer) {
        if (customText == null || textLayer == null) {
            return;
        }
        customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Uses the layer passed in, so a bitmap that arrives after textLayer is cleared
                // still goes to the layer that was edited.
                textLayer.switchBitmapWithRecycle(bitmap, true);
            }

            @Override
            public void onError() {

            }
        });
    }
}
