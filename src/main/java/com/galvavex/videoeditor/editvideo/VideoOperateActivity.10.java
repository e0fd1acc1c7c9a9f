package com.galvavex.videoeditor.editvideo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.editvideo.adapter.TextColorAdapter;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.popup.SoundEffectsPopupWindow;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.SoftInputUtil;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;
import com.lansosdk.box.LSOLayer;

public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {

    TabLayout tabLayout;
    RecyclerView fontColorsList;
    RecyclerView fontEntiretyList;
    TextView fontAttributeTitle;
    TextView textColorTitle,textBorderTitle,textBackgroundTitle,textShadowTitle;
    CustomSeekBar attributeAdjustSeekBar;
    LinearLayout fontAttributeAdjustContainer;
    EditText inputText;
    ImageView confirm;
    LinearLayout textStyleEditContainer;
    CustomText customText = new CustomText();
    ValueAnimator subtitleEditAnimatorInPop, subtitleEditAnimatorOutPop;
    boolean showSoftInput = false;
    int containerHeight;
    private SoftInputUtil softInputUtil;
    // 4000 text, 4001 border, 4002 background, 4003 shadow
    int textStyleType = 4000;
    LSOLayer textLayer;
    CustomHorizontalScrollView customHorizontalScrollView;
    TimeLineView timeLineView;
    private void showSubtitleEditPopup(TextInfo textInfo) {
        if (inputText != null && textInfo != null) {
            customText.loadTextInfo(textInfo);
            inputText.setText(textInfo.getContent());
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
            // The container starts at translationY equal to its height, so any nonzero offset
            // means it is off view and needs the show animation.
            if (textStyleEditContainer.getTranslationY() != 0) {
                subtitleEditAnimatorOutPop.start();
            }
            // Playback stops and the timeline is hidden while the text is being edited.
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
                        // Skips the bitmap re-render when the text already matches the stored
                        // content, compared without regard to case.
                        if (customText.getContent().equalsIgnoreCase(s.toString()))
                            return;
                        customText.setContent(s.toString());
                        updateTextLayer(customText, textLayer);
                    }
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
            // Hide only when fully shown (offset 0); starting the animation again from an offset
            // would make the container jump.
            if (textStyleEditContainer.getTranslationY() == 0) {
                subtitleEditAnimatorInPop.start();
            }
            customHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        // The keyboard is hidden even when the container views are missing.
        softInputUtil.hideSoftInput(inputText);
        showSoftInput = false;
    }
    private void initSubtitleEditPopupView() {
        // The keyboard watcher is attached only once; it keeps showSoftInput in step with the
        // keyboard.
        if (softInputUtil == null) {
            softInputUtil = new SoftInputUtil();
            softInputUtil.attachSoftInput(textStyleEditContainer, new SoftInputUtil.ISoftInputChanged() {
                @Override
                public void onChanged(boolean isOpen, int keyboardHeight, int containerOffsetY) {
                    showSoftInput = isOpen;
                }
            });
        }
        // The editor takes half the screen height, e.g. a 2000 px screen gives a 1000 px
        // container, which is then pushed down by its own height to start out of view.
        containerHeight = (int) (MeasureUtil.getScreenHeight(this) * 0.5f);
        ViewGroup.LayoutParams layoutParams = textStyleEditContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        textStyleEditContainer.setLayoutParams(layoutParams);
        textStyleEditContainer.setTranslationY(containerHeight);
        initShowSubtitleEditAnimator();
        View tabView = getLayoutInflater().inflate(R.layout.text_tab_item_layout, tabLayout, false);
        TextView textTab = tabView.findViewById(R.id.text_tab_item_text);
        textTab.setText("样式");
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubtitleEditPopup();
                if (textLayer != null && customText != null) {
                    if (inspectPresenterHasNull()) {
                        return;
                    }
                    // The description is what the timeline shows for the layer, so the view is
                    // redrawn right after it changes.
                    mPresenter.findAddedLSOLayer(textLayer).setDescription(customText.getContent());
                    timeLineView.invalidate();
                    textLayer.setUserObject(customText.getTextInfo());
                    // Clearing the layer ends the editing session; the color and seek bar handlers
                    // do nothing until a new layer is set.
                    textLayer = null;
                }
            }
        });
        SubtitleEditColorAdapter subtitleEditColorAdapter = new SubtitleEditColorAdapter(LocalMediaLoader.colors, VideoOperateActivity.this);
        fontEntiretyList.setAdapter(subtitleEditColorAdapter);
        fontEntiretyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        subtitleEditColorAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int position) {
                if (customText != null && textLayer != null) {
                    // The whole-style list also applies a fixed black border of width 3, replacing
                    // any border chosen before.
                    customText.setTextColor(position);
                    customText.setBorderColor(Color.BLACK);
                    customText.setBorderStrokeWidth(3.0f);
                    updateTextLayer(customText, textLayer);
                }
            }
        });
        TextColorAdapter colorAdapter = new TextColorAdapter(LocalMediaLoader.colors, VideoOperateActivity.this);
        fontColorsList.setAdapter(colorAdapter);
        fontColorsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The text color has no "none" entry, so here index 0 is a real color.
        colorAdapter.setHasNone(false);
        colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int position, int index) {
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            customText.setTextColor(position);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // With setHasNone(true) the first entry is the "none" choice, so index
                            // 0 maps to transparent rather than to a color.
                            if (index == 0) {
                                customText.setBorderColor(Color.TRANSPARENT);
                            } else {
                                customText.setBorderColor(position);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002:
                        if (customText != null && textLayer != null) {
                            if (index == 0) {
                                customText.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                customText.setBackgroundColor(position);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4003:
                        if (customText != null && textLayer != null) {
                            if (index == 0) {
                                customText.setShadowColor(Color.TRANSPARENT);
                            } else {
                                customText.setShadowColor(position);
                            }
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                }
            }
        });
        attributeAdjustSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onProgressChange(float current) {

            }

            @Override
            public void onChangeStart(float current) {

            }

            // Only the release of the slider re-renders, so a drag costs one bitmap build instead
            // of one per step.
            @Override
            public void onChangeEnd(float current) {
                switch (textStyleType) {
                    case 4000:
                        if (customText != null && textLayer != null) {
                            // The slider runs 0 to 1 and alpha runs 0 to 255, e.g. 0.5 gives 127
                            // after truncation.
                            customText.setTextAlpha((int) (current * 255));
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4001:
                        if (customText != null && textLayer != null) {
                            // Border width is scaled to 0 to 15, e.g. 0.5 gives 7.5.
                            customText.setBorderStrokeWidth(current * 15);
                            updateTextLayer(customText, textLayer);
                        }
                        break;
                    case 4002:

                        break;
                    case 4003:

                        break;
                }
            }
        });
        // This is the inverse of the alpha mapping, so alpha 255 puts the slider at 1.0.
        attributeAdjustSeekBar.setCurrentValue(customText.getTextAlpha() * 1.0f / 255);
        textColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four titles are reset to white before the selected one is highlighted in
                // yellow.
                clearCheckTitle();
                textStyleType = 4000;
                textColorTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(false);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                attributeAdjustSeekBar.setCurrentValue(customText.getTextAlpha() * 1.0f / 255);
            }
        });
        textBorderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4001;
                textBorderTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.VISIBLE);
                fontAttributeTitle.setText(getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
                // This is the inverse of the width mapping, so a width of 15 puts the slider at
                // 1.0.
                attributeAdjustSeekBar.setCurrentValue(customText.getBorderStrokeWidth() * 1.0f / 15);
            }
        });
        textBackgroundTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4002;
                textBackgroundTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(true);
                // Background and shadow have no adjustable value, so the slider row is hidden.
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
        textShadowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckTitle();
                textStyleType = 4003;
                textShadowTitle.setTextColor(Color.YELLOW);
                colorAdapter.setHasNone(true);
                fontAttributeAdjustContainer.setVisibility(View.GONE);
            }
        });
    }
    private void updateTextLayer(final CustomText customText, final LSOLayer textLayer) {
        if (customText != null && textLayer != null) {
            customText.getTextBitmapAsync(new CustomText.OnCreateBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The bitmap is built asynchronously and goes to the layer captured here, so
                    // it still lands on that layer after confirm has cleared the textLayer field.
                    textLayer.switchBitmapWithRecycle(bitmap, true);
                }

                @Override
                public void onError() {

                }
            });
        }
    }
    private void clearCheckTitle() {
        textColorTitle.setTextColor(Color.WHITE);
        textBorderTitle.setTextColor(Color.WHITE);
        textBackgroundTitle.setTextColor(Color.WHITE);
        textShadowTitle.setTextColor(Color.WHITE);
    }


    private MediaPlayer mediaPlayer;
    SoundEffectsPopupWindow soundEffectsPopupWindow;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed here; the player is paused and its reference is dropped, so later null
        // checks treat it as gone.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.d("dddd","ddddd>>>>>>>>>>>>>>>>>>>>>>>>>11111");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer = null;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pause();
            initQuitEditPopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("dddd","ddddd>>>>>>>>>>>>>>>>>>>>>>>>>");
        // The popup's reference to the player is cleared before this one is, so neither keeps
        // using it after the user leaves.
        if (soundEffectsPopupWindow != null) {
            soundEffectsPopupWindow.setMediaPlayer(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer = null;
        }
    }
}
