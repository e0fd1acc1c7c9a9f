/*
 * A HorizontalScrollView with no behaviour of its own; its two constructors let it be built in
 * code or inflated from XML.
 */
package com.galvavex.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的会员套餐格子容器
 */
public class HorizontalGridView1 extends HorizontalScrollView {

    public HorizontalGridView1(Context context) {
        super(context);
    }

    public HorizontalGridView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
