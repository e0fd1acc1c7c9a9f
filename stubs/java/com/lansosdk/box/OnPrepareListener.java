// Stand-in for LanSoSDK's listener OnPrepareListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnPrepareListener {
    void onPercent(int percent);
    void onSuccess(boolean success);
}
