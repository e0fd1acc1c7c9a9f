// Stand-in for LanSoSDK's listener OnVideoReverseListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnVideoReverseListener {
    void reverseProgress(int percent);
    void onCompleted(boolean success);
}
