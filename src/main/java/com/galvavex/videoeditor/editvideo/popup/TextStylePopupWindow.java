/*
 * Popup that edits the style and content of one text overlay. It keeps all state in a single
 * CustomText model. Every edit follows the same order: write the new value into that model, report
 * it to OnTextChangeListener, then hand a freshly rendered bitmap to OnCreateBitmapListener. The
 * color, border, background and shadow tabs share one color list and one seek bar, so each tab
 * click replaces their listeners and points them at a different attribute. setTextInfo loads the
 * model and wires the input field, getTextInfo reads the edited state back, and dismissal unlocks
 * the presenter's layers.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.adapter.SubtitleEditColorAdapter;
import com.galvavex.videoeditor.editvideo.adapter.TextColorAdapter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.TextInfo;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.CustomText;

/**
 * Holds one CustomText as the single source of truth. Every callback reads or writes that model,
 * so the bitmap and getTextInfo always reflect the last applied edit.
 */
public class TextStylePopupWindow extends BasePopupWindow {
    /**
     * 用来修改字幕颜色
     */
    private int[] colors = {
            Color.parseColor("#494949"), Color.parseColor("#ffffff"), Color.parseColor("#eacd72"),
            Color.parseColor("#c51e39"), Color.parseColor("#4ffdff"), Color.parseColor("#5baacd"),
            Color.parseColor("#3094b3"), Color.parseColor("#398fde"), Color.parseColor("#3964b4"),
            Color.parseColor("#e7cb2a"), Color.parseColor("#222222"), Color.parseColor("#a5b261"),
            Color.parseColor("#8aa420"), Color.parseColor("#31b070"), Color.parseColor("#1b7d53"),
            Color.parseColor("#fbb7cc"), Color.parseColor("#f15d8a"), Color.parseColor("#c55399"),
            Color.parseColor("#6f389f"), Color.parseColor("#195170"), Color.parseColor("#1d2088"),
            Color.parseColor("#7e9a0b"), Color.parseColor("#68019e"), Color.parseColor("#31004a")
    };
    /**
     *文字布局
     */
    private LinearLayout font_ll;
    /**
     * 全体布局
     */
    private LinearLayout font_entirety_ll;
    /**
     *标题布局
     */
    private LinearLayout title_ll;
    /**
     * 进度条布局
     */
    private LinearLayout seekbar_ll;
    /**
     *颜色布局
     */
    private RelativeLayout color_rl;
    /**
     *样式tv
     */
    private TextView text_style_tv;
    /**
     * 文字字体tv
     */
    private TextView text_font_tv;
    /**
     * 文字颜色tv
     */
    private TextView text_color;
    /**
     *文字边框tv
     */
    private TextView text_border;
    /**
     *文字背景tv
     */
    private TextView text_background;
    /**
     * 文字阴影tv
     */
    private TextView text_shadow;
    /**
     * 文字属性tv
     */
    private TextView text_attribute;
    /**
     * 键入文本框
     */
    private EditText input_text;
    /**
     * 对勾图标
     */
    private ImageView confirm;
    /**
     * 取消图标
     */
    private ImageView cancel;
    /**
     *调整属性自定义文本条
     */
    private CustomSeekBar adjust_attribute;
    /**
     * 文本样式列表框
     */
    private RecyclerView text_style_recyclerview;
    /**
     * 颜色选择控件
     */
    private RecyclerView text_color_recyclerview;
    /**
     * 确认监听器
     */
    private TextStylePopupWindow.OnConfirmListener onConfirmListener;
    /**
     * 文字改变监听器
     */
    private TextStylePopupWindow.OnTextChangeListener onTextChangeListener;
    /**
     * 生成位图监听器
     */
    private TextStylePopupWindow.OnCreateBitmapListener onCreateBitmapListener;
    /**
     * 自定义文本控件
     */
    private CustomText customText = new CustomText();
    /**
     * 笔划宽度
     */
    private float strokeWidth;
    /**
     * 透明
     */
    private float transparency;
    /**
     * 结果
     */
    private String result;
    /**
     * 文本样式弹出窗口
     * @param contentView 内容视图
     * @param width       宽度
     * @param height      高度
     * @param activity    活动
     */
    public TextStylePopupWindow(View contentView, int width, int height, Activity activity) {
        // The base class receives the activity, and dismiss later reads an inherited activity
        // member rather than this parameter.
        super(contentView, width, height, activity);
        font_ll = contentView.findViewById(R.id.text_style_font_ll);
        font_entirety_ll = contentView.findViewById(R.id.text_style_entirety_ll);
        title_ll = contentView.findViewById(R.id.text_style_title_ll);
        seekbar_ll = contentView.findViewById(R.id.text_style_seekbar_ll);
        color_rl = contentView.findViewById(R.id.text_style_color_rl);
        text_style_tv = contentView.findViewById(R.id.text_style_tv);
        text_color = contentView.findViewById(R.id.text_style_text_color);
        text_border = contentView.findViewById(R.id.text_style_text_border);
        text_background = contentView.findViewById(R.id.text_style_text_background);
        text_shadow = contentView.findViewById(R.id.text_style_text_shadow);
        text_attribute = contentView.findViewById(R.id.text_style_attribute);
        input_text = contentView.findViewById(R.id.text_style_inputText);
        confirm = contentView.findViewById(R.id.text_style_iv_confirm);
        cancel = contentView.findViewById(R.id.text_style_iv_close);
        adjust_attribute = contentView.findViewById(R.id.text_style_adjust_attribute);
        // Marks the style tab as the selected one when the popup is built.
        text_style_tv.setTextColor(Color.YELLOW);
        //取消调整属性自定义条目的当前值文本和限制值文本
        adjust_attribute.setShowCurrentValueTextEnable(false);
        adjust_attribute.setShowValueLimitText(false);
        // This first listener makes the bar adjust text alpha before any tab is clicked, matching
        // what the color tab installs later. Each tab click replaces it.
        adjust_attribute.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            // Intermediate progress is ignored on purpose, so only onChangeEnd applies a value and
            // a drag produces one bitmap, not one per step.
            @Override
            public void onProgressChange(float currentValue) {

            }

            @Override
            public void onChangeEnd(float currentValue) {
                //当前值*255转换成int作为文字透明度
                customText.setTextAlpha((int) (currentValue * Constant.TEXT_ALPHA_CONSTANT));
                // The model gets the product truncated toward zero by the int cast, while the
                // listener gets the unrounded float. The two can differ by less than one.
                if (onTextChangeListener != null)
                    onTextChangeListener.OnTextColorAlphaChange(currentValue * Constant.TEXT_ALPHA_CONSTANT);
                // Rendered only after setTextAlpha, so the bitmap already shows the new alpha.
                if (onCreateBitmapListener != null)
                    onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
            }

            @Override
            public void onChangeStart(float currentValue) {

            }
        });
        text_style_recyclerview = contentView.findViewById(R.id.text_style_recyclerview);
        // The style list reuses the same colors array as the color list, but through
        // SubtitleEditColorAdapter, whose click reports only the color.
        SubtitleEditColorAdapter tempAdapter = new SubtitleEditColorAdapter(colors, activity);
        text_style_recyclerview.setAdapter(tempAdapter);
        text_style_recyclerview.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        tempAdapter.setOnItemOnclick(new SubtitleEditColorAdapter.OnItemOnclick() {
            @Override
            public void OnClickColor(int color) {
                // A style item acts as a preset: it sets the text color together with a fixed
                // border color and a border width of 3 in one click.
                customText.setTextColor(color);
                customText.setBorderColor(Color.parseColor("#000000"));
                customText.setBorderStrokeWidth(3);
                // The listener gets three calls in a fixed order (text color, border color, border
                // size) but only one bitmap afterwards, so it sees all three changes before the
                // render.
                if (onTextChangeListener != null) {
                    onTextChangeListener.OnTextColorChange(color);
                    onTextChangeListener.OnBorderColorChange(Color.parseColor("#000000"));
                    onTextChangeListener.OnBorderSizeChange(3);
                }
                if (onCreateBitmapListener != null) {
                    onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                }
            }
        });
        text_color_recyclerview = contentView.findViewById(R.id.test_style_colors_recyclerview);
        // Starts wired to text color, so before any tab is clicked, a color tap recolors the text
        // and the position is ignored.
        TextColorAdapter colorAdapter = new TextColorAdapter(colors, activity);
        text_color_recyclerview.setAdapter(colorAdapter);
        text_color_recyclerview.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
            @Override
            public void OnClickColor(int color, int position) {
                customText.setTextColor(color);
                if (onTextChangeListener != null)
                    onTextChangeListener.OnTextColorChange(color);
                if (onCreateBitmapListener != null)
                    onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
            }
        });
        // The style tab only restores visibility and highlight. It does not rebind the shared
        // color list or seek bar, which keep whatever the last sub-tab installed.
        text_style_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //文本样式_TV_设置文本颜色
                text_style_tv.setTextColor(activity.getResources().getColor(R.color.yellow));
                //文本字体_TV_设置文本颜色
                if (text_font_tv != null)
                    text_font_tv.setTextColor(activity.getResources().getColor(R.color.white));
                // 文本字体_LL_设置可见
                font_ll.setVisibility(View.VISIBLE);
                // 全体布局设置可见
                font_entirety_ll.setVisibility(View.VISIBLE);
                //标题布局设置可见
                title_ll.setVisibility(View.VISIBLE);
                //进度条布局设置可见
                seekbar_ll.setVisibility(View.VISIBLE);
                // 颜色布局设置可见
                color_rl.setVisibility(View.VISIBLE);
            }
        });
        // The color, border, background and shadow tabs each highlight themselves and reset the
        // other three. A new listener replaces the previous one, so only the latest tab's
        // attribute is edited.
        text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //文本颜色_TV_设置文本颜色
                text_color.setTextColor(activity.getResources().getColor(R.color.yellow));
                //文本边框_TV_设置文本颜色
                text_border.setTextColor(activity.getResources().getColor(R.color.white));
                //文本背景_TV_设置文本颜色
                text_background.setTextColor(activity.getResources().getColor(R.color.white));
                //文本阴影_TV_设置文本颜色
                text_shadow.setTextColor(activity.getResources().getColor(R.color.white));
                // With no "none" entry, every position is a real color, so the handler below
                // applies the tapped color without checking the position.
                colorAdapter.setHasNone(false);
                colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {
                        customText.setTextColor(color);
                        if (onTextChangeListener != null)
                            onTextChangeListener.OnTextColorChange(color);
                        if (onCreateBitmapListener != null)
                            onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                    }
                });
                //被调整属性自定义条目设置为可见
                adjust_attribute.setVisibility(View.VISIBLE);
                // Moves the thumb to the stored alpha as a fraction, the inverse of the
                // onChangeEnd mapping. Multiplying by 1f makes the division floating-point, so a
                // partial alpha is not cut to 0. A drag to fraction f then stores (int)(f *
                // TEXT_ALPHA_CONSTANT).
                adjust_attribute.setCurrentValue(customText.getTextAlpha() * 1f / Constant.TEXT_ALPHA_CONSTANT);
                text_attribute.setVisibility(View.VISIBLE);
                //文本属性设置文本
                text_attribute.setText(activity.getResources().getString(R.string.jianying_popup_AdjustAttributePopupWindow_XML_transparency));
                //调整属性自定义条目监听进度值改变结束事件
                adjust_attribute.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                    @Override
                    public void onProgressChange(float currentValue) {
                    }

                    @Override
                    public void onChangeEnd(float currentValue) {
                        // Same mapping as the constructor's listener: the model stores the
                        // truncated int and the listener receives the unrounded float.
                        customText.setTextAlpha((int) (currentValue * Constant.TEXT_ALPHA_CONSTANT));
                        if (onTextChangeListener != null)
                            onTextChangeListener.OnTextColorAlphaChange(currentValue * Constant.TEXT_ALPHA_CONSTANT);
                        if (onCreateBitmapListener != null)
                            onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                    }

                    @Override
                    public void onChangeStart(float currentValue) {
                    }
                });
            }
        });
        text_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //文本颜色_TV_设置文本颜色
                text_color.setTextColor(activity.getResources().getColor(R.color.white));
                //文本边框_TV_设置文本颜色
                text_border.setTextColor(activity.getResources().getColor(R.color.yellow));
                //文本背景_TV_设置文本颜色
                text_background.setTextColor(activity.getResources().getColor(R.color.white));
                //文本阴影_TV_设置文本颜色
                text_shadow.setTextColor(activity.getResources().getColor(R.color.white));
                // Turns on the "none" entry. The handler below treats position 0 as that entry.
                colorAdapter.setHasNone(true);
                colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {
                        // Position 0 is the "none" entry: the border becomes transparent and the
                        // color passed for that position is ignored.
                        if (position == 0) {
                            customText.setBorderColor(Color.TRANSPARENT);
                            if (onTextChangeListener != null)
                                onTextChangeListener.OnBorderColorChange(Color.TRANSPARENT);
                            if (onCreateBitmapListener != null)
                                onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                        } else {
                            customText.setBorderColor(color);
                            if (onTextChangeListener != null)
                                onTextChangeListener.OnBorderColorChange(color);
                            if (onCreateBitmapListener != null)
                                onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                        }
                    }
                });
                //调整属性自定义条目设置为可见
                adjust_attribute.setVisibility(View.VISIBLE);
                // Maps the current width to a bar fraction of width / TEXT_MAX_BORDER_SIZE. For
                // example, the preset width 3 places the thumb at 3 / TEXT_MAX_BORDER_SIZE.
                adjust_attribute.setCurrentValue(customText.getBorderStrokeWidth() * 1f / Constant.TEXT_MAX_BORDER_SIZE);
                adjust_attribute.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                    @Override
                    public void onProgressChange(float currentValue) {

                    }

                    @Override
                    public void onChangeEnd(float currentValue) {
                        // The inverse mapping with no rounding, unlike alpha. Dragging to 0.25
                        // sets the width to a quarter of TEXT_MAX_BORDER_SIZE, and the same float
                        // goes to the listener.
                        customText.setBorderStrokeWidth(currentValue * Constant.TEXT_MAX_BORDER_SIZE);
                        if (onTextChangeListener != null)
                            onTextChangeListener.OnBorderSizeChange(currentValue * Constant.TEXT_MAX_BORDER_SIZE);
                        if (onCreateBitmapListener != null)
                            onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                    }

                    @Override
                    public void onChangeStart(float currentValue) {

                    }
                });
                // The label now shows the stroke-width text instead of the transparency text set
                // by the color tab.
                text_attribute.setVisibility(View.VISIBLE);
                text_attribute.setText(activity.getResources().getString(R.string.jianying_popup_TextStylePopupWindow_stroke_width));
            }
        });
        text_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //文本颜色_TV_设置文本颜色
                text_color.setTextColor(activity.getResources().getColor(R.color.white));
                //文本边框_TV_设置文本颜色
                text_border.setTextColor(activity.getResources().getColor(R.color.white));
                //文本背景_TV_设置文本颜色
                text_background.setTextColor(activity.getResources().getColor(R.color.yellow));
                //文本阴影_TV_设置文本颜色
                text_shadow.setTextColor(activity.getResources().getColor(R.color.white));
                //颜色列表显示“无”选项
                colorAdapter.setHasNone(true);
                //设置颜色点击监听器
                colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {
                        // As with the border, position 0 is the "none" entry and yields a
                        // transparent background regardless of the color argument.
                        if (position == 0) {
                            customText.setBackgroundColor(Color.TRANSPARENT);
                            if (onTextChangeListener != null)
                                onTextChangeListener.OnBackgroundColorChange(Color.TRANSPARENT);
                            if (onCreateBitmapListener != null)
                                onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                        } else {
                            customText.setBackgroundColor(color);
                            if (onTextChangeListener != null)
                                onTextChangeListener.OnBackgroundColorChange(color);
                            if (onCreateBitmapListener != null)
                                onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                        }
                    }
                });
                // Background has no numeric attribute, so the bar is hidden. INVISIBLE keeps its
                // layout space, while the label is removed entirely. The bar keeps its previous
                // listener, but it cannot be dragged while hidden.
                adjust_attribute.setVisibility(View.INVISIBLE);
                text_attribute.setVisibility(View.GONE);
            }
        });
        text_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //文本颜色_TV_设置文本颜色
                text_color.setTextColor(activity.getResources().getColor(R.color.white));
                //文本边框_TV_设置文本颜色
                text_border.setTextColor(activity.getResources().getColor(R.color.white));
                //文本背景_TV_设置文本颜色
                text_background.setTextColor(activity.getResources().getColor(R.color.white));
                //文本阴影_TV_设置文本颜色
                text_shadow.setTextColor(activity.getResources().getColor(R.color.yellow));
                //颜色列表显示“无”选项
                colorAdapter.setHasNone(true);
                //设置颜色点击监听器
                colorAdapter.setOnClickColorListener(new TextColorAdapter.OnClickColorListener() {
                    @Override
                    public void OnClickColor(int color, int position) {
                        // Position 0 again means "none" and clears the shadow to transparent, and
                        // any other position applies the tapped color.
                        if (position == 0) {
                            customText.setShadowColor(Color.TRANSPARENT);
                            if (onTextChangeListener != null)
                                onTextChangeListener.OnShadowColorChange(Color.TRANSPARENT);
                            if (onCreateBitmapListener != null)
                                onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                        } else {
                            customText.setShadowColor(color);
                            if (onTextChangeListener != null)
                                onTextChangeListener.OnShadowColorChange(color);
                            if (onCreateBitmapListener != null)
                                onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
                        }
                    }
                });
                //自定义条目图标调整属性设置为不可见
                adjust_attribute.setVisibility(View.GONE);
                //文本属性设置为不可见
                text_attribute.setVisibility(View.GONE);
            }
        });
        // The listener is told before the popup closes. The popup itself neither saves nor reverts
        // anything, since the model already holds every applied edit.
        confirm.setOnClickListener(new View.OnClickListener() {//确认按钮启用弹出窗口监听器
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.OnConfirm();
                dismiss();
            }
        });
        // Cancel reports through the same OnConfirmListener via OnCancel and does not undo model
        // changes, so any rollback is up to the listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.OnCancel();
                dismiss();
            }
        });
    }

    /**
     * Runs for every close, including confirm and cancel. It requires the activity to be a
     * BaseActivity, or the cast throws a ClassCastException. The presenter generic is not checked
     * at runtime, and a null presenter skips the unlock.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Layers are unlocked on every dismiss path, including confirm and cancel.
        if(((BaseActivity<EditVideoPresenter>) activity).getPresenter()!=null){
            ((BaseActivity<EditVideoPresenter>) activity).getPresenter().unLockAllLayer();
        }
    }

    /**
     * Only hides the close button. Passing true leaves its current visibility unchanged, and
     * INVISIBLE keeps the header layout stable.
     */
    public void setHasClose(boolean hasClose){
        if(!hasClose&&cancel!=null)
            cancel.setVisibility(View.INVISIBLE);
    }
    /**
     * 返回文本信息
     * @return {@link TextInfo} 文本信息
     */
    public TextInfo getTextInfo() {
        // Reads straight from the model, so it includes every edit applied so far, even after a
        // cancel.
        return customText.getTextInfo();
    }
    /**
     * 文本信息设置
     *
     * @param textInfo 文本信息
     */
    public void setTextInfo(TextInfo textInfo) {
        // The model is loaded first so the bitmap below renders the new info. The setText call
        // comes before the watcher is added, so loading the content does not fire OnContentChange.
        // Listeners must be set before this call for the initial bitmap to be delivered.
        customText.loadTextInfo(textInfo);
        //获取输入法管理器
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //输入控制为 textInfo.getContent()
        input_text.setText(textInfo.getContent());
        //判断 onCreateBitmapListener 监听是否为空
        if (onCreateBitmapListener != null)
            onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
        // From here on, each edit to the field updates the model, notifies the listener and
        // re-renders, following the same order as the style controls.
        input_text.addTextChangedListener(new TextWatcher() {
            /**
             *在文本更改之前
             */
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            /**
             *文本更改时
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke writes and sends the full current text, not just the change.
                customText.setContent(charSequence.toString());
                // The content listener runs before the bitmap callback, so it sees the new text
                // before the new image arrives.
                if (onTextChangeListener != null)
                    onTextChangeListener.OnContentChange(charSequence.toString());
                if (onCreateBitmapListener != null)
                    onCreateBitmapListener.onCreateBitmap(customText.getTextBitmap());
            }

            /**
             *在文本更改之后
             */
            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        // A tap on the field explicitly asks the input method to show the soft keyboard for it.
        input_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the service through the field's own context at click time, not through
                // the activity.
                InputMethodManager imm = (InputMethodManager) input_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input_text, InputMethodManager.SHOW_FORCED);
            }
        });
    }
    /**
     * 设置打开文本更改侦听器
     *
     * @param onTextChangeListener 文字改变监听器
     */
    public void setOnTextChangeListener(TextStylePopupWindow.OnTextChangeListener onTextChangeListener) {
        // May be null. Every notify site checks it, so passing null simply stops the
        // notifications.
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * 设置确认侦听器
     *
     * @param onConfirmListener 确认监听器
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        // May be null, in which case confirm and cancel just dismiss.
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * 设置生成位图监听器
     *
     * @param onCreateBitmapListener 创建位图监听器
     */
    public void setOnCreateBitmapListener(TextStylePopupWindow.OnCreateBitmapListener onCreateBitmapListener) {
        // Must be set before setTextInfo to receive the initial render. Null disables bitmap
        // callbacks, since every render site checks it first.
        this.onCreateBitmapListener = onCreateBitmapListener;
    }

    /**
     * 文本更改侦听器
     */
    public interface OnTextChangeListener {
        /**
         *关于文本颜色更改
         *
         * @param color 颜色
         */
        void OnTextColorChange(int color);

        /**
         *开启文本颜色 Alpha 更改
         *
         * @param alpha 透明度
         */
        void OnTextColorAlphaChange(float alpha);

        /**
         *开启背景颜色更改
         *
         * @param color 颜色
         */
        void OnBackgroundColorChange(int color);

        /**
         *开启边框大小改变
         *
         * @param size 尺寸
         */
        void OnBorderSizeChange(float size);

        /**
         *关于边框颜色更改
         *
         * @param color 颜色
         */
        void OnBorderColorChange(int color);

        /**
         *开启阴影颜色更改
         *
         * @param color 颜色
         */
        void OnShadowColorChange(int color);

        /**
         *关于内容更改
         *
         * @param content 内容
         */
        void OnContentChange(String content);
    }

    /**
     * 点击监听器
     */
    public interface OnConfirmListener {
        /**
         * 确认
         */
        void OnConfirm();

        /**
         * 退出
         */
        void OnCancel();
    }

    /**
     * 生成位图监听器
     */
    public interface OnCreateBitmapListener {
        /**
         * 生成位图
         *
         * @param bitmap 位图
         */
        void onCreateBitmap(Bitmap bitmap);
    }
}
