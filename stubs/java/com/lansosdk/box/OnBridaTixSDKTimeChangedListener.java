// Stand-in for LanSoSDK's listener OnBridaTixSDKTimeChangedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKTimeChangedListener {
    void onBridaTixSDKTimeChanged(long ptsUs, int percent);
}
