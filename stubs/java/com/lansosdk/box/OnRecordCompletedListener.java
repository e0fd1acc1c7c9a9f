// Stand-in for LanSoSDK's listener OnRecordCompletedListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnRecordCompletedListener {
    void onRecordCompleted(String path);
}
