/*
 * A LinearLayout, horizontal by default, that holds one TextView built in code, which setVideoData
 * fills with the item's title and duration.
 */
package com.galvavex.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;

/**
 * 视频列表项上的信息栏: 显示模板标题和时长.
 */
public class ControllerView extends LinearLayout {
    private final TextView mTitle;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        addView(mTitle);
    }

    public void setVideoData(PreviewAssetItemBean videoData) {
        // A title "Beach" with duration 15 shows as "Beach  15s", with two spaces between.
        mTitle.setText(videoData.getTitle() + "  " + videoData.getDuration() + "s");
    }
}
