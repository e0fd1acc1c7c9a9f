// Stand-in for LanSoSDK's listener OnBridaTixSDKDurationChangedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKDurationChangedListener {
    void onDurationChanged(long durationUs);
}
