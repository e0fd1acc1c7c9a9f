// Stand-in for LanSoSDK's listener OnAexJsonPrepareListener (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public interface OnAexJsonPrepareListener {
    void onPrepared(boolean success, String errorMsg);
}
