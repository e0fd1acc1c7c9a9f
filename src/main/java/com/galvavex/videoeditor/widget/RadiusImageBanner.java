/*
 * A BaseImageBanner that adds nothing beyond constructors passing straight through, so it can be
 * built in code or from XML.
 */
package com.galvavex.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xuexiang.xui.widget.banner.widget.banner.base.BaseImageBanner;

/**
 * 首页图片轮播(圆角图片轮播, 轮播本身在 XUI 的 BaseImageBanner)
 */
public class RadiusImageBanner extends BaseImageBanner {

    public RadiusImageBanner(Context context) {
        super(context);
    }

    public RadiusImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
