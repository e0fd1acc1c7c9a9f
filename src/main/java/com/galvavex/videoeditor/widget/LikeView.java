/*
 * A RelativeLayout that adds nothing but the two constructors needed for code and XML inflation.
 */
package com.galvavex.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 视频列表项的点赞区域(容器)
 */
public class LikeView extends RelativeLayout {

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
