// Stand-in for LanSoSDK's listener OnBridaTixSDKExportCompletedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKExportCompletedListener {
    void onBridaTixSDKExportCompleted(String dstVideo);
}
