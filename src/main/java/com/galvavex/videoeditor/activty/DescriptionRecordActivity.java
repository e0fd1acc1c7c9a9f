/*
 * Intro screen for the recording UI: shares the description layout, filled with a title, one
 * detail line and an empty second line.
 */
package com.galvavex.videoeditor.activty;

import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.R;

/**
 * 首页banner的功能介绍：录制UI
 */
public class DescriptionRecordActivity extends BaseActivity {

    public DescriptionRecordActivity() {
        super(R.layout.activity_description);
    }

    @Override
    public void initView() {
        DescriptionViews.show(this, "录制UI", "自由度更高", "");
    }
}
