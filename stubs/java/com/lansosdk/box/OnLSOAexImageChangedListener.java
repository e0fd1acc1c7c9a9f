// Stand-in for LanSoSDK's listener OnLSOAexImageChangedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import com.lansosdk.aex.LSOAexImage;

public interface OnLSOAexImageChangedListener {
    void onAexPlayerAexImageChanged(int index, LSOAexImage aexImage);
}
