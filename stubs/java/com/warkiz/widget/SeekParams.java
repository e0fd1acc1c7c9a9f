// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget), which no registry serves:
// the value a seek reached.
package com.warkiz.widget;

public class SeekParams {

    public float progressFloat;

    SeekParams(float progressFloat) {
        this.progressFloat = progressFloat;
    }
}
