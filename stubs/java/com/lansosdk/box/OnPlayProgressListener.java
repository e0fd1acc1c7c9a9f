// Stand-in for LanSoSDK's listener OnPlayProgressListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnPlayProgressListener {
    void onPlayProgress(long ptsUs, int percent);
}
