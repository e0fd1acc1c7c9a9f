// Stand-in for RCLayout's RCRelativeLayout (com.gcssloop.widget), which no registry serves:
// a plain RelativeLayout (the rounded corners are not drawn).
package com.gcssloop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RCRelativeLayout extends RelativeLayout {

    public RCRelativeLayout(Context context) {
        super(context);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
