// Stand-in for LanSoSDK's listener OnBridaTixSDKExportProgressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKExportProgressListener {
    void onBridaTixSDKExportProgress(long ptsUs, int percent);
}
