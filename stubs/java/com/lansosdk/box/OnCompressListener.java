// Stand-in for LanSoSDK's listener OnCompressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnCompressListener {
    void onPercent(int percent);
    void onSuccess(boolean success);
}
