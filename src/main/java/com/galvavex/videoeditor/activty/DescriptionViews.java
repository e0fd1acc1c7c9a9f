/*
 * Helper the intro activities share to fill the description layout: it sets the title and both
 * detail texts, and makes the close view finish the activity.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvavex.videoeditor.R;

/**
 * 功能介绍页共用的布局：标题、两行介绍和关闭按钮
 */
class DescriptionViews {

    /**
     * The activity must already have inflated a layout containing all four ids; otherwise
     * findViewById returns null and the calls below throw.
     */
    static void show(final Activity activity, String title, String detail1, String detail2) {
        ((TextView) activity.findViewById(R.id.description_title)).setText(title);
        ((TextView) activity.findViewById(R.id.description_detail1)).setText(detail1);
        ((TextView) activity.findViewById(R.id.description_detail2)).setText(detail2);
        activity.findViewById(R.id.description_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
