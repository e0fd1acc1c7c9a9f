// Stand-in for LanSoSDK's listener OnBridaTixSDKPlayCompletedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKPlayCompletedListener {
    void onBridaTixSDKPlayCompleted();
}
