/*
 * Intro screen for one feature: inflates the shared description layout and fills its title and two
 * detail lines through DescriptionViews.
 */
package com.galvavex.videoeditor.activty;

import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.R;

/**
 * 首页banner的功能介绍：AE模板
 */
public class DescriptionAeActivity extends BaseActivity {

    public DescriptionAeActivity() {
        super(R.layout.activity_description);
    }

    @Override
    public void initView() {
        DescriptionViews.show(this, "AE模板", "边播放，边替换", "边播放，边调整");
    }
}
