// Stand-in for LanSoSDK's listener OnAexTextSelectedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

import com.lansosdk.aex.LSOAexText;

public interface OnAexTextSelectedListener {
    void onSelected(LSOAexText aexText);
    void onCancel();
}
