// Stand-in for LanSoSDK's listener OnBridaTixSDKCompressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKCompressListener {
    void onCompressProgress(int percent, int index, int total);
    void onCompressCompleted();
}
