// Stand-in for LanSoSDK's listener OnPlayCompletedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnPlayCompletedListener {
    void onCompleted();
}
