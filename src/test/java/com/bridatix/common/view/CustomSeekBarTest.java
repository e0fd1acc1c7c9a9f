/*
 * Checks how CustomSeekBar keeps its range and its value, both when the range comes from layout
 * attributes and when it is set in code: the value starts at the minimum, a reversed range is not
 * used, and a value outside the range reads back as 0.
 */
package com.bridatix.common.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import com.bridatix.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSeekBarTest {

    /**
     * Builds the bar through its AttributeSet constructor, so minValue and maxValue go through the
     * same attribute reading that layout inflation would use.
     */
    private CustomSeekBar fromXml(String min, String max) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, min)
                .addAttribute(R.attr.maxValue, max)
                .build();
        return new CustomSeekBar(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void layoutRangeStartsAtMinimumAndFallsBackWhenReversed() {
        assertEquals(2.0, fromXml("2", "10").getCurrentValue(), 1e-6);
        CustomSeekBar reversed = fromXml("10", "2");
        // With min 10 above max 2, that range is not used: the value reads 0 and 0.5 is then
        // accepted, which fits a fallback range that starts at 0.
        assertEquals(0.0, reversed.getCurrentValue(), 1e-6);
        reversed.setCurrentValue(0.5f);
        assertEquals(0.5, reversed.getCurrentValue(), 1e-6);
    }

    @Test
    public void valuesOutsideTheRangeAreNotKept() {
        CustomSeekBar seekBar = new CustomSeekBar(RuntimeEnvironment.getApplication());
        seekBar.setRangeValue(0.1f, 5f);
        seekBar.setCurrentValue(3f);
        assertEquals(3.0, seekBar.getCurrentValue(), 1e-6);
        seekBar.setCurrentValue(6f);
        // 6 lies above the max of 5, so the stored value becomes 0 instead of being clamped to 5.
        assertEquals(0.0, seekBar.getCurrentValue(), 1e-6);

        // an empty range becomes [min, min + 1]
        seekBar.setRangeValue(5f, 5f);
        seekBar.setCurrentValue(5.5f);
        assertEquals(5.5, seekBar.getCurrentValue(), 1e-6);
        seekBar.setCurrentValue(6.5f);
        // 6.5 exceeds the widened max of 6, so it reads back as 0, not 6.
        assertEquals(0.0, seekBar.getCurrentValue(), 1e-6);
    }
}
