// Stand-in for LanSoSDK's LSOCamRelativeLayout (the SDK is no served package): the RelativeLayout
// that the camera's views sit in; a plain RelativeLayout.
package com.lansosdk.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LSOCamRelativeLayout extends RelativeLayout {

    public LSOCamRelativeLayout(Context context) {
        super(context);
    }

    public LSOCamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOCamRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
