/*
 * A HorizontalScrollView with no behaviour of its own; the constructors cover building in code and
 * inflating from XML.
 */
package com.geiqin.mylibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的格子容器
 */
public class HorizontalGridView extends HorizontalScrollView {

    public HorizontalGridView(Context context) {
        super(context);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
