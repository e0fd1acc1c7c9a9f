// Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry serves.
// A float seek bar over an android.widget.SeekBar: range isb_min..isb_max (layout attributes,
// default 0..100), start value isb_progress; reports changes and drags to OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Shows a plain SeekBar with no indicator bubble or tick marks, unlike the library's own drawn
 * bar, and keeps the value as one of 1000 steps, so it snaps to (max - min) / 1000: over 0..100,
 * step 537 reads back as 53.7.
 */
public class IndicatorSeekBar extends FrameLayout {

    private static final int STEPS = 1000;

    private final SeekBar seekBar;
    private float min = 0;
    private float max = 100;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        float progress = min;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("isb_min".equals(name)) {
                    min = attrs.getAttributeFloatValue(i, min);
                } else if ("isb_max".equals(name)) {
                    max = attrs.getAttributeFloatValue(i, max);
                } else if ("isb_progress".equals(name)) {
                    progress = attrs.getAttributeFloatValue(i, progress);
                }
            }
        }
        setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(getProgressFloat()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the value (clamped to min..max); the listener's onSeeking is told. */
    public void setProgress(float progress) {
        float value = Math.max(min, Math.min(max, progress));
        seekBar.setProgress(max > min ? Math.round((value - min) / (max - min) * STEPS) : 0);
    }

    public float getProgressFloat() {
        return min + (max - min) * seekBar.getProgress() / STEPS;
    }
}
