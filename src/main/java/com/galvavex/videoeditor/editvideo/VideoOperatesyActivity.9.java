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

public class VideoOperatesyActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    private SoftInputUtil softInputUtil;
    @BindView(R.id.popup_layout_video_text_edit_container)
    LinearLayout textStyleEditContainer;

    @BindView(R.id.text_edit_popup_text_style_inputText)
    EditText inputText;
    @BindView(R.id.ae_text_edit_popup_iv_confirm)
    ImageView confirm;

    @BindView(R.id.time_line_view)
    TimeLineView timeLineView;
    @BindView(R.id.text_edit_popup_text_style_text_color)
    TextView textColorTitle;
    @BindView(R.id.text_edit_popup_text_style_attribute)
    TextView fontAttributeTitle;
    @BindView(R.id.text_edit_popup_text_style_text_border)
    TextView textBorderTitle;
    @BindView(R.id.text_edit_popup_text_style_text_background)
    TextView textBackgroundTitle;
    @BindView(R.id.ae_text_edit_popup_text_style_text_shadow)
    TextView textShadowTitle;
    @BindView(R.id.text_edit_popup_test_style_colors_recyclerview)
    RecyclerView fontColorsList;
    @BindView(R.id.text_edit_popup_text_style_recyclerview)
    RecyclerView fontEntiretyList;

    @BindView(R.id.text_edit_popup_text_style_seekbar_ll)
    LinearLayout fontAttributeAdjustContainer;

    @BindView(R.id.text_edit_popup_text_style_adjust_attribute)
    IndicatorSeekBar attributeAdjustSeekBar;
    @BindView(R.id.text_edit_popup_tab)
    TabLayout tabLayout;


    @BindView(R.id.horizontal_scrollview)
    CustomHorizontalScrollView customHorizontalScrollView;

    CustomText customText = new CustomText();
    LSOLayer textLayer;

    boolean showSoftInput = false;
    // 4000 text color, 4001 border, 4002 background, 4003 shadow
    int textStyleType = 4000;

    /**
     * Loads the text into the editor, slides the popup in and sends each text change to textLayer
     * as a new bitmap.
     */
    private void showSubtitleEditPopup(TextInfo textInfo) {
        if (inputText == null || textInfo == null) return;
        customText.loadTextInfo(textInfo);
        inputText.setText(textInfo.getContent());
        inputText.requestFocus();
        // Puts the cursor after the existing text.
        inputText.setSelection(inputText.getText().length());
        subtitleEditAnimatorOutPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start of the slide-in so the motion is seen.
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
        // Only slides in when the popup is not already at its resting position, so reopening an
        // open popup does not restart the animation.
        if (textStyleEditContainer.getTranslationY() != 0) {
            subtitleEditAnimatorOutPop.start();
        }
        // Playback is paused and the timeline scroller hidden while the text is edited; hiding the
        // popup shows the scroller again.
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
                // With no target layer, typing changes neither the stored text nor any layer.
                if (customText == null || textLayer == null) return;
                // Text equal to the current content, ignoring case, is not re-rendered.
                if (customText.getContent().equalsIgnoreCase(s.toString()))
                    return;
                customText.setContent(s.toString());
                updateTextLayer(customText, textLayer);
            }
        });
    }


    private void hideSubtitleEditPopup() {
        if (textStyleEditContainer != null && customHorizontalScrollView != null) {
            subtitleEditAnimatorInPop.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after the slide-out ends, so the container stays visible while
                    // it moves.
                    textStyleEditContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Only slides out when the popup is fully shown; a popup already off-screen is left as
            // is.
            if (textStyleEditContainer.getTranslationY() == 0) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // The keyboard is hidden and the flag cleared even when the views are null.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }

    int containerHeight;
    ValueAnimator subtitleEditAnimatorInPop, subtitleEditAnimatorOutPop;


    private void initSubtitleEditPopupView() {

        // The keyboard listener is attached only once, however often this runs.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isSoftInputShowing, int softInputHeight, int screenHeight) {
                    // Keeps showSoftInput in step with the keyboard state the listener reports.
                    showSoftInput = isSoftInputShowing;
                }
            });
        }
        // The popup is half the screen tall, e.g. a 1920 px screen gives 960 px, and it starts
        // shifted down by its own height so it sits fully off-screen until slid in.
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * (0.5f));
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);
        initShowSubtitleEditAnimator();


        View textTabItemView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textView = textTabItemView.findViewById(R.id.text_tab_item_text);
        textView.setText("样式");

        tabLayout.addTab(tabLayout.newTab().setCustomView(textTabItemView));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubtitleEditPopup();
                if (textLayer != null && customText != null) {
                    // Stops before the presenter is used when this check reports it missing;
                    // textLayer is then kept.
                    if (inspectPresenterHasNull())
                        return;

                    // The description is set on the added layer that matches textLayer, and the
                    // timeline is redrawn so it shows the new content.
                    mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                    timeLineView.invalidate();
                    textLayer.setUserObject(customText.getTextInfo());
                    // Clearing the target detaches the popup from this layer; later text, color
                    // and seek bar events do nothing until another layer is assigned.
                    textLayer = null;
                }

            }
        });

        SubtitleEditColorAdapter fontEntiretyListAdapter;
        fontEntiretyListAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, activity);
        fontEntiretyList.setAdapter(fontEntiretyListAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        fontEntiretyListAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                if (customText != null && textLayer != null) {
                    customText.setTextColor(color);
                    customText.setBorderColor(Color.BLACK);
                    // A preset resets the border to black at width 3, replacing any border chosen
                    // in the border tab.
                    customText.setBorderStrokeWidth(3f);
                    updateTextLayer(customText, textLayer);
                }
            }
        });

        TextColorAdapter textColorAdapter = new TextColorAdapter(LocalMediaLoader.colors, activity);
        fontColorsList.setAdapter(textColorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        textColorAdapter.setHasNone(false);
        textColorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                // The same color list serves all four tabs; textStyleType decides which property a
                // picked color changes.
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {

                            // In the border, background and shadow tabs the adapter is set with
                            // setHasNone(true), and position 0 clears the color to transparent;
                            // the text-color tab never treats position 0 this way.
                            if (position == 0) customText.setBorderColor(Color.TRANSPARENT);
                            else
                                customText.setBorderColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002:
                        if (customText != null && textLayer != null) {

                            if (position == 0) customText.setBackgroundColor(Color.TRANSPARENT);
                            else
                                customText.setBackgroundColor(color);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4003:
                        if (customText != null && textLayer != null) {
                            if (position == 0) customText.setShadowColor(Color.TRANSPARENT);
                            else
                                customText.setShadowColor(color);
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
                            // Progress is treated as 0..1, the scale the setProgress calls use, so
                            // 0.5 gives an alpha of 127 after truncation.
                            customText.setTextAlpha((int) (255 * seekBar.getProgressFloat()));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // Stroke width scales over 0..15, so a progress of 0.4 gives 6.
                            customText.setBorderStrokeWidth(15f * seekBar.getProgressFloat());
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002:
                        // Background and shadow have no adjustable value; their tabs hide the seek
                        // bar.
                        break;
                    case 4003:
                        break;
                }
            }
        });
        // The seek bar starts at the text alpha, matching the default text-color tab (4000); e.g.
        // alpha 255 gives 1.0.
        attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1.0f / 255);
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All titles are reset to white first, so only the selected one shows opaque
                // yellow.
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setProgress(customText.getTextAlpha() * 1.0f / 255);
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
                // Maps the stored width back onto 0..1, the inverse of the seek bar handler, e.g.
                // width 6 gives 0.4.
                attributeAdjustSeekBar.setProgress(customText.getBorderStrokeWidth() * 1.0f / 15);
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4002;
                textBackgroundTitle.setTextColor(0xFFFFFF00);
                textColorAdapter.setHasNone(true);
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

    private void updateTextLayer(CustomText customText, final LSOLayer textLayer) {
        if (customText == null || textLayer == null) return;
        // The bitmap is built asynchronously and then replaces the layer's bitmap; on error the
        // layer keeps its previous bitmap.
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

    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }
}
