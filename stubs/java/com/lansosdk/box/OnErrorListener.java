// Stand-in for LanSoSDK's listener OnErrorListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnErrorListener {
    void onErrorCode(int errorCode);
}
