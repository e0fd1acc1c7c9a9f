// Stand-in for LanSoSDK's listener OnVLogModulePrepareListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnVLogModulePrepareListener {
    void onPrepared(boolean success, String errorMsg);
}
