/*
 * Intro screen for the matting feature: inflates the shared description layout and fills its title
 * and two detail lines through DescriptionViews.
 */
package com.galvavex.videoeditor.activty;

import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.R;

/**
 * 首页banner的功能介绍：绿幕抠图
 */
public class DescriptionMattingActivity extends BaseActivity {

    public DescriptionMattingActivity() {
        super(R.layout.activity_description);
    }

    @Override
    public void initView() {
        DescriptionViews.show(this, "绿幕抠图", "实时合成精彩视频", "绿幕快速精细抠图");
    }
}
