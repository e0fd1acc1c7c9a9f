// Stand-in for LanSoSDK's listener OnAexImageSelectedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import com.lansosdk.aex.LSOAexImage;

public interface OnAexImageSelectedListener {
    void onSelected(LSOAexImage aexImage);
    void onCancel();
}
