/*
 * Intro screen for the editing feature: inflates the shared description layout and fills its title
 * and two detail lines through DescriptionViews.
 */
package com.galvavex.videoeditor.activty;

import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.R;

/**
 * 首页banner的功能介绍：视频编辑
 */
public class DescriptionEditActivity extends BaseActivity {

    public DescriptionEditActivity() {
        super(R.layout.activity_description);
    }

    @Override
    public void initView() {
        DescriptionViews.show(this, "视频编辑", "图层架构SDK", "快速、强大处理能力");
    }
}
