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

public class VideoOperatetxActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;

    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;
    /**
     * 样式
     */
    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;
    //透明度
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;
    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    //文字颜色
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    //边框颜色
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    //背景颜色
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    //阴影颜色
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;

    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;


    private SoftInputUtil softInputUtil;
    ValueAnimator subtitleEditAnimatorInPop;
    ValueAnimator subtitleEditAnimatorOutPop;
    int containerHeight;

    CustomText customText = new CustomText();
    LSOLayer textLayer;

    boolean showSoftInput = false;
    int textStyleType = 4000;

    /**
     * Loads the TextInfo into the shared customText, fills the input, slides the style panel up
     * and pauses playback while editing.
     */
    private void showSubtitleEditPopup(TextInfo subtitleInfo) {
        if (inputText != null && subtitleInfo != null) {

            customText.loadTextInfo(subtitleInfo);
            inputText.setText(subtitleInfo.getContent());

            inputText.requestFocus();
            inputText.setSelection(inputText.getText().length());

            subtitleEditAnimatorOutPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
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
            // The container sits at translationY containerHeight while hidden and at 0 while
            // shown, so the show animation only runs when it is not already in place.
            if (textStyleEditContainer.getTranslationY() != 0) {
                subtitleEditAnimatorOutPop.start();
            }
            //停止播放
            this.pause();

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
                    // Edits made after confirm has cleared textLayer are ignored, so they never
                    // touch a layer that is no longer being edited.
                    if (customText == null || textLayer == null) {
                        return;
                    }
                    // Skips rebuilding the bitmap when the text matches the current content,
                    // ignoring case.
                    if (customText.getContent().equalsIgnoreCase(s.toString())) {
                        return;
                    }
                    customText.setContent(s.toString());
                    updateTextLayer(customText,textLayer);
                }
            });
        }
    }

    private void hideSubtitleEditPopup() {
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            subtitleEditAnimatorInPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    textStyleEditContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Only starts the hide animation when the container is fully shown, at translationY 0.
            if (textStyleEditContainer.getTranslationY() == 0f) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // Runs even when the views are null, so the keyboard is always dismissed and showSoftInput
        // reset.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    private void initSubtitleEditPopupView() {
        //软键盘显示监听
        if (softInputUtil ==null) {
            // Created once; later calls reuse the existing keyboard listener.
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean softInputVisibility, int requestHeight, int keyboardHeight) {
                    showSoftInput = softInputVisibility;
                }
            });
        }
        //设置容器的高度
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.5F);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);

        initShowSubtitleEditAnimator();

        View view = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView font_style = view.findViewById(R.id.text_tab_item_text);
        font_style.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the popup first, so it closes even when there is no layer to save.
                hideSubtitleEditPopup();

                if (textLayer == null || customText == null) {
                    return;
                }
                if (inspectPresenterHasNull()) {
                    return;
                }
                // Copies the edited text into the presenter's layer description; the invalidate
                // then redraws the time line with it.
                mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                timeLineView.invalidate();

                // Stores the edited TextInfo on the layer before textLayer is cleared, so the
                // styles travel with that layer.
                textLayer.setUserObject(customText.getTextInfo());
                // From here on every style listener returns early until another layer is assigned
                // to textLayer.
                textLayer = null;
            }
        });
        SubtitleEditColorAdapter colorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(colorAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        colorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText == null || textLayer == null) {
                    return;
                }
                // A whole-style preset: the chosen text color plus a black border of width 3.
                customText.setTextColor(color);
                customText.setBorderColor(Color.BLACK);
                customText.setBorderStrokeWidth(3f);

                updateTextLayer(customText, textLayer);

            }
        });

        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        textColorAdapter.setHasNone(false);

        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // textStyleType picks what a color tap changes: 4000 text, 4001 border, 4002
                // background, 4003 shadow. 4000 is the start value.
                switch (textStyleType) {
                    case 4000: {
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        customText.setTextColor(color);
                        updateTextLayer(customText, textLayer);
                    }
                    break;
                    case 4001:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        // In border, background and shadow modes the adapter runs with hasNone
                        // true, and position 0 maps to transparent instead of a color.
                        if (position == 0) {
                            //透明
                            customText.setBorderColor(Color.TRANSPARENT);
                        } else {
                            customText.setBorderColor(color);
                        }
                        updateTextLayer(customText,textLayer);
                        break;
                    case 4002:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        if (position == 0) {
                            //透明
                            customText.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            customText.setBackgroundColor(color);
                        }
                        updateTextLayer(customText, textLayer);
                        break;
                    case 4003:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        if (position == 0) {
                            //透明
                            customText.setShadowColor(Color.TRANSPARENT);
                        } else {
                            customText.setShadowColor(color);
                        }
                        updateTextLayer(customText,textLayer);
                        break;
                    default:
                        break;
                }

            }
        });
        //进度条
        attributeAdjustSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                // Applied only when the drag ends, so the bitmap is rebuilt once per drag rather
                // than on every step. Modes 4002 and 4003 hide the bar and change nothing here.
                switch (textStyleType) {
                    case 4000:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        // Progress is taken as 0 to 1 and mapped to alpha 0 to 255, e.g. 0.5 gives
                        // 127.
                        int alpha = (int) (seekBar.getProgressFloat() * 255);
                        customText.setTextAlpha(alpha);
                        updateTextLayer(customText, textLayer);
                        break;
                    case 4001:
                        if (customText == null || textLayer == null) {
                            return;
                        }
                        // Progress is mapped to a stroke width of 0 to 15, e.g. 0.4 gives 6.
                        float strokeWidth = seekBar.getProgressFloat() * 15;
                        customText.setBorderStrokeWidth(strokeWidth);
                        updateTextLayer(customText, textLayer);
                        break;
                }
            }
        });
        // Starts the bar at the text alpha, the inverse of the 255 scaling above, to match the
        // default 4000 mode.
        attributeAdjustSeekBar.setProgress(customText.getTextAlpha() / (255 * 1f));

        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every title to white before the chosen one is marked yellow.
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(Color.YELLOW);

                // Text color has no transparent entry, unlike the border, background and shadow
                // modes.
                textColorAdapter.setHasNone(false);

                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress(customText.getTextAlpha() / (255 * 1f));

            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();

                textStyleType = 4001;
                textBorderTitle.setTextColor(Color.YELLOW);

                textColorAdapter.setHasNone(true);

                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));

                // Inverse of the stroke width scaling, e.g. width 6 shows as 0.4.
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() / (15 * 1f));
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCheckTitle();

                textStyleType = 4002;

                textBackgroundTitle.setTextColor(Color.YELLOW);

                textColorAdapter.setHasNone(true);

                // Background and shadow have no slider, so the adjust row is hidden.
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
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
     * Renders customText to a bitmap off the caller and swaps it into the given layer. The
     * callback keeps the layer it was given, even if textLayer is cleared in the meantime.
     */
    private void updateTextLayer(CustomText customText,LSOLayer mTxLayer) {
        if (customText == null || mTxLayer == null) {
            return;
        }
        customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                mTxLayer.switchBitmapWithRecycle(bitmap, true);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Resets all four style titles to the unselected white.
     */
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }
}
