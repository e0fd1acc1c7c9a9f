// Stand-in for LanSoSDK's listener OnRecordProgressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnRecordProgressListener {
    void onRecordProgress(long totalTimeUs, long nowTimeUs);
}
