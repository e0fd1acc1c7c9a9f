// Stand-in for LanSoSDK's listener OnBridaTixSDKPlayProgressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKPlayProgressListener {
    void onBridaTixSDKPlayProgress(long ptsUs, int percent);
}
