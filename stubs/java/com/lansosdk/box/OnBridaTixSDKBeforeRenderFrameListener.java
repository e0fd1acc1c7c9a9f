// Stand-in for LanSoSDK's listener OnBridaTixSDKBeforeRenderFrameListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKBeforeRenderFrameListener {
    void onBeforeRenderFrame(long ptsUs);
}
