// Stand-in for LanSoSDK's listener OnBridaTixSDKErrorListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnBridaTixSDKErrorListener {
    void onBridaTixSDKError(int errorCode);
}
